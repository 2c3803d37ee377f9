/*
 * Holds an external institution record as a TwResource plus an account number, an institution type
 * and an ACH relationship id, each exposed through a getter and setter pair that the schema-driven
 * deserializer binds to.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

public class ExternalInstitution extends TwResource {

    private String accountNumber;
    private String institutionType;
    /**
     * Being an int, it reads as 0 until set.
     */
    private int achRelationshipId;

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public void setInstitutionType(String institutionType) {
        this.institutionType = institutionType;
    }

    public int getAchRelationshipId() {
        return achRelationshipId;
    }

    public void setAchRelationshipId(int achRelationshipId) {
        this.achRelationshipId = achRelationshipId;
    }
}
