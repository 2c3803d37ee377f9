/*
 * Represents one node in a tree of capital requirement groups. Each node has a strategy
 * description, an optional underlying, margin and buying power figures, risk percentages and a
 * link to its parent. Its child groups and position entries are mutable lists that start empty and
 * are filled after construction. getUnderlying falls back to the first position entry when no
 * underlying was given. getSimpleDescription turns the raw description into a short label using
 * the calculation type, a fixed strategy table and the underlying's symbol.
 */
package com.cylania.tw.amargination;

import com.cylania.text.TextBundleEntries;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;

public class CapitalRequirementsGroup
{
    /**
     * This table maps raw strategy codes to display labels for getSimpleDescription, and a lookup
     * that gives null falls through to the symbol check. LONG_UNDERLYING and SHORT_UNDERLYING
     * share one label, so the simple description does not show direction.
     */
    private static final TextBundleEntries SIMPLE_DESCRIPTION =
            TextBundleEntries.create("VERTICAL", "Vertical",
                                     "STRANGLE", "Strangle",
                                     "STRADDLE", "Straddle",
                                     "NAKED_OPTION","Option",
                                     "IRON_CONDOR", "Iron Condor",
                                     "COVERED", "Covered",
                                     "CONDOR", "Condor",
                                     "BUTTERFLY", "Butterfly",
                                     "CALENDAR", "Calendar",
                                     "DIAGONAL", "Diagonal",
                                     "LONG_UNDERLYING", "Shares",
                                     "SHORT_UNDERLYING", "Shares",
                                     "UNIVERSAL_SPREAD", "Spread",
                                     "FUTURES_CONTRACT", "Futures Outright",
                                     "FUTURES_CALENDAR_SPREAD", "Futures Calendar"
    );
    private final String description;
    private final Security underlying;
    private final String marginCalculationType;
    private final Cost marginRequirement;
    private final Cost regTMarginRequirement;
    private final Cost buyingPower;
    private final Cost maintenanceRequirement;
    private final boolean includesWorkingOrder;
    /**
     * The list starts empty and is reachable through getPositionEntries, because each entry needs
     * this group as its parent and so can only be created after the group exists.
     */
    private final List<CapitalRequirementsPositionEntry> positionEntries = new ArrayList<>(0);
    /**
     * Child groups are added after construction for the same reason: each child is built with this
     * group as its parent.
     */
    private final List<CapitalRequirementsGroup> groups = new ArrayList<>(0);
    private final Percent priceIncrease;
    private final Percent priceDecrease;
    private final Cost alternativeMinimumCharge;
    private final Cost alternativeVegaMinimumCharge;
    private final Percent expectedPriceRangeUp;
    private final Percent expectedPriceRangeDown;
    private final Percent pointOfNoReturn;

    /**
     * The parent is null for a top-level group. For a nested group it is set, which lets
     * getUnderlyingParent climb to the root.
     */
    private final CapitalRequirementsGroup parent;

    public CapitalRequirementsGroup(String description,
                                    Security underlying,
                                    String marginCalculationType,
                                    Cost marginRequirement,
                                    Cost buyingPower,
                                    Cost maintenanceRequirement,
                                    Cost regTMarginRequirement,
                                    boolean includesWorkingOrder)
    {
        // Use this short form for a group with no parent and no risk details. The five percentages
        // default to Percent.NaN and the two alternative charges to null, so readers of those
        // getters must treat NaN and null as not supplied.
        this(description,
             underlying,
             marginCalculationType,
             marginRequirement,
             buyingPower,
             maintenanceRequirement,
             regTMarginRequirement,
             includesWorkingOrder,
             null,
             Percent.NaN,
             Percent.NaN,
             null,
             null,
             Percent.NaN,
             Percent.NaN,
             Percent.NaN);
    }

    public CapitalRequirementsGroup(String description,
                                    Security underlying,
                                    String marginCalculationType,
                                    Cost marginRequirement,
                                    Cost buyingPower,
                                    Cost maintenanceRequirement,
                                    Cost regTMarginRequirement,
                                    boolean includesWorkingOrder,
                                    CapitalRequirementsGroup parent,
                                    Percent priceIncrease,
                                    Percent priceDecrease,
                                    Cost alternativeMinimumCharge,
                                    Cost alternativeVegaMinimumCharge,
                                    Percent expectedPriceRangeUp,
                                    Percent expectedPriceRangeDown,
                                    Percent pointOfNoReturn)
    {
        this.description = description;
        this.underlying = underlying;

        this.marginCalculationType = marginCalculationType;

        this.marginRequirement = marginRequirement;
        this.buyingPower = buyingPower;
        this.maintenanceRequirement = maintenanceRequirement;
        this.regTMarginRequirement = regTMarginRequirement;
        this.includesWorkingOrder = includesWorkingOrder;

        this.parent = parent;

        this.priceIncrease = priceIncrease;
        this.priceDecrease = priceDecrease;
        this.alternativeMinimumCharge = alternativeMinimumCharge;
        this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
        this.expectedPriceRangeUp = expectedPriceRangeUp;
        this.expectedPriceRangeDown = expectedPriceRangeDown;
        this.pointOfNoReturn = pointOfNoReturn;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * An explicit underlying wins. Otherwise the underlying comes from the first position entry's
     * security, and the parser sorts entries with the default security comparator before adding
     * them. With neither, the result is null, which includes any moment before entries are added.
     */
    public Security getUnderlying()
    {
        if (null != underlying)
        {
            return underlying;
        }
        if (positionEntries.isEmpty())
        {
            return null;
        }
        return positionEntries.get(0).getSecurity().getUnderlyingSecurity();
    }

    public String getMarginCalculationType()
    {
        return marginCalculationType;
    }

    public Cost getMarginRequirement()
    {
        return marginRequirement;
    }

    public Cost getRegTMarginRequirement()
    {
        return regTMarginRequirement;
    }

    public Cost getBuyingPower()
    {
        return buyingPower;
    }

    public Cost getMaintenanceRequirement()
    {
        return maintenanceRequirement;
    }

    public boolean isIncludesWorkingOrder()
    {
        return includesWorkingOrder;
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries()
    {
        return positionEntries;
    }

    public List<CapitalRequirementsGroup> getGroups()
    {
        return groups;
    }

    public Percent getPriceIncrease()
    {
        return priceIncrease;
    }

    public Percent getPriceDecrease()
    {
        return priceDecrease;
    }

    public Cost getAlternativeMinimumCharge()
    {
        return alternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge()
    {
        return alternativeVegaMinimumCharge;
    }

    public Percent getExpectedPriceRangeUp()
    {
        return expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown()
    {
        return expectedPriceRangeDown;
    }

    public Percent getPointOfNoReturn()
    {
        return pointOfNoReturn;
    }

    public String getSimpleDescription()
    {
        // Groups whose calculation type starts with Futures, Portfolio or Reg T keep their raw
        // description. The null check lets groups without a calculation type go on to the table
        // lookup.
        if (marginCalculationType != null &&
                (marginCalculationType.startsWith("Futures") ||
                 marginCalculationType.startsWith("Portfolio") ||
                 marginCalculationType.startsWith("Reg T")))
        {
            return description;
        }

        String strategy = SIMPLE_DESCRIPTION.getText(description);
        if (null != strategy)
        {
            return strategy;
        }

        // This calls getUnderlying, not the field, so the first position entry's underlying is
        // used when none was given. The local variable hides the field of the same name.
        Security underlying = getUnderlying();
        if (null == underlying)
        {
            return description;
        }
        String underlyingString = TwSymbolUtil.INSTANCE.translate(underlying);
        // Example: with description "AB" and translated symbol "ABC", the symbol "ABC" is
        // returned. With symbol "XY", the description "AB" is kept.
        if (!underlyingString.startsWith(description))
        {
            return description;
        }
        return underlyingString;
    }

    public CapitalRequirementsGroup getParent()
    {
        return parent;
    }

    public CapitalRequirementsGroup getUnderlyingParent()
    {
        // The result is this group itself when it has no parent. Otherwise it is the topmost
        // ancestor, reached by following parent links one step per level.
        return recursiveGetUnderlyingParent(this);
    }

    private CapitalRequirementsGroup recursiveGetUnderlyingParent(CapitalRequirementsGroup iter)
    {
        if (iter.parent == null)
        {
            return iter;
        }
        // Each level of nesting adds one level of recursion, ending at the first group whose
        // parent is null.
        return recursiveGetUnderlyingParent(iter.parent);
    }
}
