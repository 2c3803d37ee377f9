/*
 * Carries the inputs and the result of an initial-requirement calculation and renders them as
 * readable text. The constructor only stores values. The initial requirement is passed in rather
 * than computed here, so nothing checks that it agrees with the terms. explain() builds a
 * multi-line explanation: the equation in words, a blank line, "Where:", and one tab-indented line
 * per term, with costs formatted to two decimals.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.Cost;
import com.cylania.trade.util.CostFormatUtil;

import jsinterop.annotations.JsMethod;

public class InitialRequirementFormula {
    /**
     * This is a fixed factor, not a constructor argument, so every explanation reports 1.1
     * whatever multiplier actually produced the stored result.
     */
    public static final double MAINTENANCE_MULTIPLIER = 1.1d;

    private final Cost maintenanceRequirement;
    private final String maintenanceRequirementSource;
    private final double spanMultiplier;
    private final Cost netOptionValue;
    private final Cost initialRequirement;

    public InitialRequirementFormula(Cost maintenanceRequirement, String maintenanceRequirementSource,
                                     double spanMultiplier, Cost netOptionValue, Cost initialRequirement) {
        this.maintenanceRequirement = maintenanceRequirement;
        this.maintenanceRequirementSource = maintenanceRequirementSource;
        this.spanMultiplier = spanMultiplier;
        this.netOptionValue = netOptionValue;
        this.initialRequirement = initialRequirement;
    }

    public Cost getInitialRequirement() { return initialRequirement; }

    /**
     * Passes true as the second formatting flag, whereas explain() passes false for its terms, so
     * this string may be formatted differently from the terms shown there.
     */
    public String getInitialRequirementFormatted() { return CostFormatUtil.currency2Decimal(initialRequirement, true); }

    Cost getMaintenanceRequirement() { return maintenanceRequirement; }

    String getMaintenanceRequirementSource() { return maintenanceRequirementSource; }

    double getSpanMultiplier() { return spanMultiplier; }

    Cost getNetOptionValue() { return netOptionValue; }

    @JsMethod
    public String explain() {
        String equation;
        String maintenanceRequirementTerm;
        String maintenanceMultiplierTerm;
        String spanMultiplierTerm;
        String netOptionValueTerm;

        equation = "Initial Requirement" +
                "  =  " + "Maintenance Requirement" +
                "  *  " + "Maintenance Multiplier" +
                "  *  " + "SPAN Multiplier" +
                "  +  " + "Net Option Value";
        maintenanceRequirementTerm = "\tMaintenance Requirement" +
                "  =  " + maintenanceRequirementSource +
                "  =  " + CostFormatUtil.currency2Decimal(maintenanceRequirement, false);
        maintenanceMultiplierTerm = "\tMaintenance Multiplier = " + MAINTENANCE_MULTIPLIER;
        spanMultiplierTerm = "\tSPAN Multiplier = " + spanMultiplier;
        netOptionValueTerm = "\tNet Option Value = " + CostFormatUtil.currency2Decimal(netOptionValue, false);

        // Lines are joined with "\n" and no trailing newline; the empty string yields the blank
        // line between the equation and "Where:".
        return String.join("\n",
                equation,
                "",
                "Where:",
                maintenanceRequirementTerm,
                maintenanceMultiplierTerm,
                spanMultiplierTerm,
                netOptionValueTerm);
    }
}
