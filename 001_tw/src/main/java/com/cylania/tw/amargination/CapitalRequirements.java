/*
 * Holds one account's margin report: the account identity, the calculation type, account-wide
 * requirement and buying-power costs, the list of margin groups, bond figures and the SPAN
 * scenario groups. Every field is final and set once in the constructor. The only computed value
 * is total buying power, which is summed from the groups' buying power at construction time.
 * Getters return the stored references, so getGroups hands back the very list that was passed in.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostBuilder;

import java.util.List;

/**
 * <p>An entire margin report
 * 
 */
public class CapitalRequirements {

    /**
     * Matched exactly and case-sensitively against the calculation type in isPortfolioMarginType.
     */
    public static final String PORTFOLIO_MARGIN = "Portfolio Margin";
    
    private final String accountNumber;
    private final String description;
    private final String marginCalculationType;
    private final Cost initialRequirement;
    private final Cost marginRequirement;
    private final Cost maintenanceRequirement;
    private final Cost optionBuyingPower;
    private final Cost regTMarginRequirement;
    private final Cost regTOptionBuyingPower;
    private final List<CapitalRequirementsGroup> groups;
    private final Cost totalBuyingPower;
    private final double longBondValue;
    private final Cost bondMarginRequirement;
    private final List<SpanScenariosUnderlyingGroup> spanScenariosUnderlyingGroups;
    
    /**
     * The parameter order differs from the field order: marginRequirement comes before
     * initialRequirement. The groups argument must be non-null because it is streamed immediately
     * to derive the total.
     */
    public CapitalRequirements(String accountNumber, String description, String marginCalculationType,
                               Cost marginRequirement, Cost initialRequirement, Cost maintenanceRequirement,
                               Cost optionBuyingPower, Cost regTMarginRequirement, Cost regTOptionBuyingPower,
                               List<CapitalRequirementsGroup> groups,
                               double longBondValue, Cost bondMarginRequirement,
                               List<SpanScenariosUnderlyingGroup> spanScenariosUnderlyingGroups) {
        this.accountNumber = accountNumber;
        this.description = description;
        this.marginCalculationType = marginCalculationType;
        this.initialRequirement = initialRequirement;
        this.marginRequirement = marginRequirement;
        this.maintenanceRequirement = maintenanceRequirement;
        this.optionBuyingPower = optionBuyingPower;
        this.regTMarginRequirement = regTMarginRequirement;
        this.regTOptionBuyingPower = regTOptionBuyingPower;
        this.groups = groups;
        // Computed once here, so anything added to or removed from the groups list afterwards is
        // not reflected in totalBuyingPower.
        this.totalBuyingPower = deriveTotalBuyingPower(groups);
        this.longBondValue = longBondValue;
        this.bondMarginRequirement = bondMarginRequirement;
        this.spanScenariosUnderlyingGroups = spanScenariosUnderlyingGroups;
    }

    public String getAccountNumber() {
        return this.accountNumber;
    }

    public String getDescription() {
        return this.description;
    }

    public String getMarginCalculationType() {
        return this.marginCalculationType;
    }

    /**
     * Calling equals on the constant means a null calculation type yields false instead of
     * throwing.
     */
    public boolean isPortfolioMarginType() {
        return PORTFOLIO_MARGIN.equals(getMarginCalculationType());
    }

    public Cost getMarginRequirement() {
        return this.marginRequirement;
    }

    public Cost getInitialRequirement() {
        return this.initialRequirement;
    }

    public Cost getMaintenanceRequirement() {
        return this.maintenanceRequirement;
    }

    public Cost getOptionBuyingPower() {
        return this.optionBuyingPower;
    }

    public Cost getRegTMarginRequirement() {
        return this.regTMarginRequirement;
    }

    public Cost getRegTOptionBuyingPower() {
        return this.regTOptionBuyingPower;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        return this.groups;
    }

    public Cost getTotalBuyingPower() {
        return this.totalBuyingPower;
    }
    
    /**
     * Folds each top-level group's buying power into a fresh CostBuilder with adjust, then
     * converts the result to a Cost. Nested child groups are not visited. For two groups with
     * buying power A and B, the builder is adjusted by A and then by B. The combiner is also
     * adjust, which stream reduce needs if the stream is ever split. An empty list yields whatever
     * a fresh, unadjusted builder converts to.
     */
    private static Cost deriveTotalBuyingPower(List<CapitalRequirementsGroup> groups) {
        return groups.stream().map(CapitalRequirementsGroup::getBuyingPower).reduce(new CostBuilder(), 
                                                                                    CostBuilder::adjust, 
                                                                                    CostBuilder::adjust).toCost();
    }

    public double getLongBondValue() {
        return this.longBondValue;
    }

    public Cost getBondMarginRequirement() {
        return this.bondMarginRequirement;
    }

    public List<SpanScenariosUnderlyingGroup> getSpanScenariosUnderlyingGroups() {
        return this.spanScenariosUnderlyingGroups;
    }

}
