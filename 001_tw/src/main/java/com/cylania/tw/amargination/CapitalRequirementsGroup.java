/*
 * Represents one margin group in a report as a node in a tree. Each node carries requirement and
 * buying-power costs, alternative minimum charges, stress-test percentages, nested child groups
 * and the position legs it covers. Scalar fields are final and set in the constructor, but the
 * child-group and position-entry lists start empty and are filled afterwards through their
 * getters. A parent reference links each child upward, and getUnderlyingParent follows it to the
 * top. getSimpleDescription turns known strategy codes into display labels and otherwise falls
 * back to the underlying's symbol or the raw description.
 */
package com.cylania.tw.amargination;

import com.cylania.text.TextBundleEntries;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.google.j2objc.annotations.Weak;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;

/**
 * <p>Margin group.
 * 
 */
public class CapitalRequirementsGroup {

    /**
     * Flat key/label pairs: each strategy code that may appear as a group description is followed
     * by its display label. Both the long and short underlying codes map to the same "Shares"
     * label.
     */
    private static final TextBundleEntries SIMPLE_DESCRIPTION = 
                    TextBundleEntries.create(new String[]{"VERTICAL", "Vertical", "STRANGLE", "Strangle",
                                                          "STRADDLE", "Straddle", "NAKED_OPTION", "Option",
                                                          "IRON_CONDOR", "Iron Condor", "COVERED", "Covered",
                                                          "CONDOR", "Condor", "BUTTERFLY", "Butterfly",
                                                          "CALENDAR", "Calendar", "DIAGONAL", "Diagonal",
                                                          "LONG_UNDERLYING", "Shares", "SHORT_UNDERLYING", "Shares",
                                                          "UNIVERSAL_SPREAD", "Spread",
                                                          "FUTURES_CONTRACT", "Futures Outright",
                                                          "FUTURES_CALENDAR_SPREAD", "Futures Calendar"});
    
    private final String description;
    private final Security underlying;
    private final String marginCalculationType;
    private final Cost marginRequirement;
    private final Cost initialRequirement;
    private final Cost regTMarginRequirement;
    private final Cost buyingPower;
    private final Cost maintenanceRequirement;
    private final boolean includesWorkingOrder;
    
    /**
     * These lists are mutable and start empty; they can only be filled through getPositionEntries
     * and getGroups after construction, which lets children be built with this object as their
     * parent.
     */
    private final List<CapitalRequirementsPositionEntry> positionEntries = new ArrayList<>(0);
    private final List<CapitalRequirementsGroup> groups = new ArrayList<>(0);

    private final Percent priceIncrease;
    private final Percent priceDecrease;

    private final Cost alternativeMinimumCharge;
    private final Cost finraAlternativeMinimumCharge;
    private final Cost alternativeVegaMinimumCharge;
    private final Cost alternativeExtrinsicMinimumCharge;

    private final Percent expectedPriceRangeUp;
    private final Percent expectedPriceRangeDown;
    
    private final Percent pointOfNoReturn;
    
    @Weak
    private final CapitalRequirementsGroup parent;

    private final boolean hasElevatedEarningsRequirements;

    /**
     * Short form for groups without detail: no parent, NaN for all five percentages, null for the
     * four alternative charges, and no elevated earnings requirement.
     */
    public CapitalRequirementsGroup(String description, Security underlying, String marginCalculationType,
                                    Cost marginRequirement, Cost initialRequirement, Cost buyingPower,
                                    Cost maintenanceRequirement, Cost regTMarginRequirement, boolean includesWorkingOrder) {
        this(description, underlying, marginCalculationType, marginRequirement, initialRequirement, buyingPower,
             maintenanceRequirement, regTMarginRequirement, includesWorkingOrder, null, Percent.NaN, Percent.NaN,
             null, null, null, null, Percent.NaN, Percent.NaN, Percent.NaN, false);
    }

    public CapitalRequirementsGroup(String description, Security underlying, String marginCalculationType, 
                                    Cost marginRequirement, Cost initialRequirement, Cost buyingPower, 
                                    Cost maintenanceRequirement, Cost regTMarginRequirement, boolean includesWorkingOrder,
                                    CapitalRequirementsGroup parent,
                                    Percent priceIncrease, Percent priceDecrease, Cost alternativeMinimumCharge,
                                    Cost finraAlternativeMinimumCharge,
                                    Cost alternativeVegaMinimumCharge,
                                    Cost alternativeExtrinsicMinimumCharge,
                                    Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn,
                                    boolean hasElevatedEarningsRequirements) {
        this.description = description;
        this.underlying = underlying;
        this.marginCalculationType = marginCalculationType;
        this.marginRequirement = marginRequirement;
        this.initialRequirement = initialRequirement;
        this.buyingPower = buyingPower;
        this.maintenanceRequirement = maintenanceRequirement;
        this.regTMarginRequirement = regTMarginRequirement;
        this.includesWorkingOrder = includesWorkingOrder;
        this.parent = parent;
        this.priceIncrease = priceIncrease;
        this.priceDecrease = priceDecrease;
        this.alternativeMinimumCharge = alternativeMinimumCharge;
        this.finraAlternativeMinimumCharge = finraAlternativeMinimumCharge;
        this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
        this.alternativeExtrinsicMinimumCharge = alternativeExtrinsicMinimumCharge;
        this.expectedPriceRangeUp = expectedPriceRangeUp;
        this.expectedPriceRangeDown = expectedPriceRangeDown;
        this.pointOfNoReturn = pointOfNoReturn;
        this.hasElevatedEarningsRequirements = hasElevatedEarningsRequirements;
    }

    /**
     * Builds a synthetic top-level group described as "Bond" that carries only a margin
     * requirement; every other cost, the underlying and the calculation type are null.
     */
    public static CapitalRequirementsGroup bond(Cost marginRequirement) {
        return new CapitalRequirementsGroup("Bond", null, null, marginRequirement, null, null, null, null, false);
    }
    
    public String getDescription() {
        return this.description;
    }
    
    /**
     * An explicit underlying wins. Otherwise the underlying is taken from the first position
     * entry's security, and null is returned when there are no entries. Because the parser sorts
     * entries by security, "first" means first in that order.
     */
    public Security getUnderlying() {
        if (null != this.underlying) {
            return this.underlying;
        }
        
        if (this.positionEntries.isEmpty()) {
            return null;
        }
        
        return this.positionEntries.get(0).getSecurity().getUnderlyingSecurity();
    }

    public String getMarginCalculationType() {
        return this.marginCalculationType;
    }

    public Cost getMarginRequirement() {
        return this.marginRequirement;
    }

    public Cost getInitialRequirement() {
        return this.initialRequirement;
    }

    public Cost getRegTMarginRequirement() {
        return this.regTMarginRequirement;
    }

    public Cost getBuyingPower() {
        return this.buyingPower;
    }

    public Cost getMaintenanceRequirement() {
        return this.maintenanceRequirement;
    }

    public boolean isIncludesWorkingOrder() {
        return this.includesWorkingOrder;
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries() {
        return this.positionEntries;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        return this.groups;
    }

    public Percent getPriceIncrease() {
        return this.priceIncrease;
    }

    public Percent getPriceDecrease() {
        return this.priceDecrease;
    }

    public Cost getAlternativeMinimumCharge() {
        return this.alternativeMinimumCharge;
    }

    public Cost getFinraAlternativeMinimumCharge() {
        return this.finraAlternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge() {
        return this.alternativeVegaMinimumCharge;
    }

    public Cost getAlternativeExtrinsicMinimumCharge() {
        return this.alternativeExtrinsicMinimumCharge;
    }

    public Percent getExpectedPriceRangeUp() {
        return this.expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown() {
        return this.expectedPriceRangeDown;
    }

    public Percent getPointOfNoReturn() {
        return this.pointOfNoReturn;
    }

    public boolean getHasElevatedEarningsRequirements() {
        return this.hasElevatedEarningsRequirements;
    }

    /**
     * For Futures, Portfolio and Reg T calculation types the raw description is returned
     * unchanged, even if it matches a strategy code. For any other type, including null, the
     * checks run in order: a mapped strategy label; then the raw description if no underlying can
     * be found; then the translated underlying symbol, but only when it begins with the
     * description. For example, "IRON_CONDOR" becomes "Iron Condor".
     */
    public String getSimpleDescription() {
        if (marginCalculationType != null && (marginCalculationType.startsWith("Futures") || 
                                              marginCalculationType.startsWith("Portfolio") || 
                                              marginCalculationType.startsWith("Reg T"))) {
          return description;
        }
        
        // A null label means the description is not one of the listed codes, so control falls
        // through to the underlying-based label.
        String strategy = SIMPLE_DESCRIPTION.getText(this.description);
        if (null != strategy) {
            return strategy;
        }
        
        Security underlying = getUnderlying();
        if (null == underlying) {
            return this.description;
        }
        
        // Returning the full translated string only when it extends the description keeps the
        // group's own text whenever the two disagree.
        String underlyingString = TwSymbolUtil.INSTANCE.translate(underlying);
        if (!underlyingString.startsWith(this.description)) {
            return this.description;
        }
        
        return underlyingString;
    }
    
    public CapitalRequirementsGroup getParent() {
        return this.parent;
    }

    /**
     * Follows parent links until a group with no parent is reached, and returns this when the
     * group is already top-level. The recursion depth equals the nesting depth.
     */
    public CapitalRequirementsGroup getUnderlyingParent() {
        return recursiveGetUnderlyingParent(this);
    }
    
    private CapitalRequirementsGroup recursiveGetUnderlyingParent(CapitalRequirementsGroup iter) {
        if (iter.parent == null) {
            return iter;
        }
        return recursiveGetUnderlyingParent(iter.parent);
    }
    
}
