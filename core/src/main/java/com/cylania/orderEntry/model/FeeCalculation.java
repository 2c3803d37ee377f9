// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.model;

import com.cylania.trade.model.Cost;

import java.util.List;

/**
 * The fees of an order as the server computed them, each with its breakdown where one is given.
 */
public class FeeCalculation {
    /**
     * Every field starts null and stays null until its setter runs. Nothing here supplies a
     * default, so a fee or breakdown the server left out reads as null.
     */
    private Cost clearingFees;
    /**
     * Each breakdown list is held by reference: the setter keeps the caller's list and the getter
     * hands back that same list, so a change made through either one is seen by both.
     */
    private List<FeeBreakdown> clearingFeesBreakdown;
    private Cost commission;
    private List<FeeBreakdown> commissionBreakdown;
    /**
     * This pairs with proprietaryFeesBreakdown below even though the names differ, so renaming one
     * leaves the other as it was.
     */
    private Cost proprietaryIndexOptionFees;
    private List<FeeBreakdown> proprietaryFeesBreakdown;
    private Cost regulatoryFees;
    private List<FeeBreakdown> regulatoryFeesBreakdown;
    /**
     * This is stored as given, not summed from the four fee fields above, so it matches their
     * total only if the server's figures do.
     */
    private Cost totalFees;
    /**
     * Rebates have no breakdown list of their own, unlike the four fee kinds above.
     */
    private Cost rebates;

    public Cost getClearingFees() {
        return clearingFees;
    }

    public void setClearingFees(Cost clearingFees) {
        this.clearingFees = clearingFees;
    }

    public List<FeeBreakdown> getClearingFeesBreakdown() {
        return clearingFeesBreakdown;
    }

    public void setClearingFeesBreakdown(List<FeeBreakdown> clearingFeesBreakdown) {
        this.clearingFeesBreakdown = clearingFeesBreakdown;
    }

    public Cost getCommission() {
        return commission;
    }

    public void setCommission(Cost commission) {
        this.commission = commission;
    }

    public List<FeeBreakdown> getCommissionBreakdown() {
        return commissionBreakdown;
    }

    public void setCommissionBreakdown(List<FeeBreakdown> commissionBreakdown) {
        this.commissionBreakdown = commissionBreakdown;
    }

    public Cost getProprietaryIndexOptionFees() {
        return proprietaryIndexOptionFees;
    }

    public void setProprietaryIndexOptionFees(Cost proprietaryIndexOptionFees) {
        this.proprietaryIndexOptionFees = proprietaryIndexOptionFees;
    }

    public List<FeeBreakdown> getProprietaryFeesBreakdown() {
        return proprietaryFeesBreakdown;
    }

    public void setProprietaryFeesBreakdown(List<FeeBreakdown> proprietaryFeesBreakdown) {
        this.proprietaryFeesBreakdown = proprietaryFeesBreakdown;
    }

    public Cost getRegulatoryFees() {
        return regulatoryFees;
    }

    public void setRegulatoryFees(Cost regulatoryFees) {
        this.regulatoryFees = regulatoryFees;
    }

    public List<FeeBreakdown> getRegulatoryFeesBreakdown() {
        return regulatoryFeesBreakdown;
    }

    public void setRegulatoryFeesBreakdown(List<FeeBreakdown> regulatoryFeesBreakdown) {
        this.regulatoryFeesBreakdown = regulatoryFeesBreakdown;
    }

    public Cost getTotalFees() {
        return totalFees;
    }

    public void setTotalFees(Cost totalFees) {
        this.totalFees = totalFees;
    }

    public Cost getRebates() {
        return rebates;
    }

    public void setRebates(Cost rebates) {
        this.rebates = rebates;
    }
}
