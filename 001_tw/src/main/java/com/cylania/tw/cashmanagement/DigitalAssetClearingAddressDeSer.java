/*
 * Holds one shared schema that maps the JSON fields of a clearing address (id, account-number,
 * address, address-type and asset) to DigitalAssetClearingAddress getters and setters, creating
 * new instances with the no-argument constructor. The private constructor keeps INSTANCE the only
 * schema, so keys and accessors change here together.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;
import com.cylania.tw.model.TwResource;

public class DigitalAssetClearingAddressDeSer extends TwSchemaDeSer<DigitalAssetClearingAddress> {
    public static final DigitalAssetClearingAddressDeSer INSTANCE = new DigitalAssetClearingAddressDeSer();

    private DigitalAssetClearingAddressDeSer() {
        super(
            DigitalAssetClearingAddress::new,
            TwFieldSchema.build(DigitalAssetClearingAddress.class)
                .twResource()
                .string("id", TwResource::getId, TwResource::setId)
                .string("account-number", DigitalAssetClearingAddress::getAccountNumber, DigitalAssetClearingAddress::setAccountNumber)
                .string("address", DigitalAssetClearingAddress::getAddress, DigitalAssetClearingAddress::setAddress)
                .string("address-type", DigitalAssetClearingAddress::getAddressType, DigitalAssetClearingAddress::setAddressType)
                .string("asset", DigitalAssetClearingAddress::getAsset, DigitalAssetClearingAddress::setAsset)
        );
    }
}
