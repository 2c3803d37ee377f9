/*
 * Holds a snapshot of an account's capital requirements: its number, description, calculation
 * type, margin and option buying power figures, and the tree of per-strategy groups. Every value
 * is fixed at construction. totalBuyingPower is the one value computed rather than supplied; it is
 * summed from the buying power of the top-level groups only. isPortfolioMarginType compares the
 * calculation type with a fixed label.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostBuilder;

import java.util.List;

public class CapitalRequirements
{
    /**
     * isPortfolioMarginType compares against this label with equals, so the match is exact and
     * case-sensitive, and any other spelling counts as not portfolio margin.
     */
    public static final String PORTFOLIO_MARGIN = "Portfolio Margin";

    private final String accountNumber;
    private final String description;
    private final String marginCalculationType;
    private final Cost marginRequirement;
    private final Cost maintenanceRequirement;
    private final Cost optionBuyingPower;
    private final Cost regTMarginRequirement;
    private final Cost regTOptionBuyingPower;
    private final List<CapitalRequirementsGroup> groups;
    private final Cost totalBuyingPower;

    public CapitalRequirements(String accountNumber,
                               String description,
                               String marginCalculationType,
                               Cost marginRequirement,
                               Cost maintenanceRequirement,
                               Cost optionBuyingPower,
                               Cost regTMarginRequirement,
                               Cost regTOptionBuyingPower,
                               List<CapitalRequirementsGroup> groups)
    {
        this.accountNumber = accountNumber;
        this.description = description;
        this.marginCalculationType = marginCalculationType;
        this.marginRequirement = marginRequirement;
        this.maintenanceRequirement = maintenanceRequirement;
        this.optionBuyingPower = optionBuyingPower;
        this.regTMarginRequirement = regTMarginRequirement;
        this.regTOptionBuyingPower = regTOptionBuyingPower;
        this.groups = groups;
        // The total is worked out once, here, so groups added to the list later are not counted in
        // it. groups must not be null, or the stream call fails.
        this.totalBuyingPower = deriveTotalBuyingPower(groups);
    }

    public String getAccountNumber()
    {
        return accountNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public String getMarginCalculationType()
    {
        return marginCalculationType;
    }

    public boolean isPortfolioMarginType()
    {
        // Calling equals on the constant means a null calculation type gives false instead of
        // throwing.
        return PORTFOLIO_MARGIN.equals(getMarginCalculationType());
    }

    public Cost getMarginRequirement()
    {
        return marginRequirement;
    }

    public Cost getMaintenanceRequirement()
    {
        return maintenanceRequirement;
    }

    public Cost getOptionBuyingPower()
    {
        return optionBuyingPower;
    }

    public Cost getRegTMarginRequirement()
    {
        return regTMarginRequirement;
    }

    public Cost getRegTOptionBuyingPower()
    {
        return regTOptionBuyingPower;
    }

    public List<CapitalRequirementsGroup> getGroups()
    {
        // This returns the stored list itself, not a copy.
        return groups;
    }

    public Cost getTotalBuyingPower()
    {
        return totalBuyingPower;
    }

    // Sums the buying power of all top-level groups
    private static Cost deriveTotalBuyingPower(List<CapitalRequirementsGroup> groups)
    {
        // The fold starts from a fresh CostBuilder and adjusts it by each group's buying power in
        // turn. With an empty list, the result is the cost of an untouched builder. Nested groups
        // are not visited, so their amounts count only as far as the top-level figure already
        // holds them.
        return groups.stream()
                .map(CapitalRequirementsGroup::getBuyingPower)
                .reduce(new CostBuilder(), CostBuilder::adjust, CostBuilder::adjust)
                .toCost();
    }
}
