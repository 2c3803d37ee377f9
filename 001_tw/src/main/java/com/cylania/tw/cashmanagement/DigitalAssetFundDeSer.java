/*
 * Describes how a DigitalAssetFund is read and written by the generic TwSchemaDeSer. A no-argument
 * constructor supplies fresh instances, and a TwFieldSchema lists each hyphenated field key with
 * the getter and setter that carry it. Plain values use typed entries (string, bigDecimal,
 * dateTime), while the two address objects are handed to their own DeSer singletons. The
 * constructor is private, so the shared INSTANCE is the only way to obtain one.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;
import com.cylania.tw.model.TwResource;

public class DigitalAssetFundDeSer extends TwSchemaDeSer<DigitalAssetFund> {
    public static final DigitalAssetFundDeSer INSTANCE = new DigitalAssetFundDeSer();

    private DigitalAssetFundDeSer() {
        // Keys must match the field names exactly; for example, account-number feeds
        // setAccountNumber, and created-at goes through the getCreatedAt and setCreatedAt
        // overrides on DigitalAssetFund. For each nested entry, the lambda supplies an empty
        // address object and the named address DeSer handles that object's fields through the
        // given getter and setter.
        super(DigitalAssetFund::new, TwFieldSchema
                .build(DigitalAssetFund.class)
                .twResource()
                .string("id", TwResource::getId, TwResource::setId)
                .string("account-number", DigitalAssetFund::getAccountNumber, DigitalAssetFund::setAccountNumber)
                .string("asset", DigitalAssetFund::getAsset, DigitalAssetFund::setAsset)
                .bigDecimal("clearing-fee-notional", DigitalAssetFund::getClearingFeeNotional, DigitalAssetFund::setClearingFeeNotional)
                .dateTime("created-at", DigitalAssetFund::getCreatedAt, DigitalAssetFund::setCreatedAt)

                .string("currency", DigitalAssetFund::getCurrency, DigitalAssetFund::setCurrency)
                .string("direction", DigitalAssetFund::getDirection, DigitalAssetFund::setDirection)
                .bigDecimal("network-fee-notional", DigitalAssetFund::getNetworkFeeNotional, DigitalAssetFund::setNetworkFeeNotional)
                .bigDecimal("network-fee-quantity", DigitalAssetFund::getNetworkFeeQuantity, DigitalAssetFund::setNetworkFeeQuantity)
                .bigDecimal("notional-value", DigitalAssetFund::getNotionalValue, DigitalAssetFund::setNotionalValue)
                .string("on-chain-transaction-hash", DigitalAssetFund::getOnChainTransactionHash, DigitalAssetFund::setOnChainTransactionHash)
                .bigDecimal("quantity", DigitalAssetFund::getQuantity, DigitalAssetFund::setQuantity)
                .string("status", DigitalAssetFund::getStatus, DigitalAssetFund::setStatus)

                .nested("digital-asset-clearing-address", DigitalAssetFund::getDigitalAssetClearingAddress,
                        DigitalAssetFund::setDigitalAssetClearingAddress,
                        helper -> new DigitalAssetClearingAddress(),
                        DigitalAssetClearingAddressDeSer.INSTANCE)

                .nested("digital-asset-customer-address", DigitalAssetFund::getDigitalAssetCustomerAddress,
                        DigitalAssetFund::setDigitalAssetCustomerAddress,
                        helper -> new DigitalAssetCustomerAddress(),
                        DigitalAssetCustomerAddressDeSer.INSTANCE)
        );
    }
}
