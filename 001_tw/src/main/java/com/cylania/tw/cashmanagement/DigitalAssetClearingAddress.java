/*
 * A mutable record of where a digital asset transfer goes: the account, the address, the address
 * type and the asset, each a plain string with a getter and setter, while the id and timestamps
 * come from TwResource.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

/**
 * The clearing firm's address that a digital asset transfer goes through.
 */
public class DigitalAssetClearingAddress extends TwResource {

    /**
     * All four fields start null and stay so until their setter runs, and nothing here validates
     * them or checks that they agree with each other.
     */
    private String accountNumber;
    private String address;
    private String addressType;
    private String asset;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getAsset() {
        return asset;
    }

    public void setAsset(String asset) {
        this.asset = asset;
    }
}
