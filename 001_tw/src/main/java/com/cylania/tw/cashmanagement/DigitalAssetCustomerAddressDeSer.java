/*
 * Holds one shared schema that maps a customer address's kebab-case JSON keys, such as
 * deposits-blocked, to DigitalAssetCustomerAddress fields, creating new instances with the
 * no-argument constructor. The two block flags are read as booleans and removed-at as a date-time;
 * together with status, these feed the model's canDeposit and canWithdraw checks. Each of the
 * model's nine fields has an entry here, so keys and accessors must change together.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;
import com.cylania.tw.model.TwResource;

public class DigitalAssetCustomerAddressDeSer extends TwSchemaDeSer<DigitalAssetCustomerAddress> {
    public static final DigitalAssetCustomerAddressDeSer INSTANCE = new DigitalAssetCustomerAddressDeSer();

    private DigitalAssetCustomerAddressDeSer() {
        super(
            DigitalAssetCustomerAddress::new,
            TwFieldSchema.build(DigitalAssetCustomerAddress.class)
                .twResource()
                .string("id", TwResource::getId, TwResource::setId)
                .string("account-number", DigitalAssetCustomerAddress::getAccountNumber, DigitalAssetCustomerAddress::setAccountNumber)
                .string("address", DigitalAssetCustomerAddress::getAddress, DigitalAssetCustomerAddress::setAddress)
                .string("asset", DigitalAssetCustomerAddress::getAsset, DigitalAssetCustomerAddress::setAsset)
                .booleanB("deposits-blocked", DigitalAssetCustomerAddress::isDepositsBlocked, DigitalAssetCustomerAddress::setDepositsBlocked)
                .string("memo", DigitalAssetCustomerAddress::getMemo, DigitalAssetCustomerAddress::setMemo)
                .string("name", DigitalAssetCustomerAddress::getName, DigitalAssetCustomerAddress::setName)
                .dateTime("removed-at", DigitalAssetCustomerAddress::getRemovedAt, DigitalAssetCustomerAddress::setRemovedAt)
                .string("status", DigitalAssetCustomerAddress::getStatus, DigitalAssetCustomerAddress::setStatus)
                .booleanB("withdrawals-blocked", DigitalAssetCustomerAddress::isWithdrawalsBlocked, DigitalAssetCustomerAddress::setWithdrawalsBlocked)
        );
    }
}
