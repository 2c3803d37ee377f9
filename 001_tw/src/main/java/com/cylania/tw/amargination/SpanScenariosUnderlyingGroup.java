/*
 * Groups the SPAN scenario results for one underlying symbol, together with its volatility scan
 * range and initial-requirement formula, for display. The constructor indexes the supplied result
 * list by scenario into an EnumMap, and the per-scenario accessors read from that map. The scan
 * range magnitude is turned into a short label and a tooltip through NumberFormatUtil.
 */
package com.cylania.tw.amargination;

import com.cylania.boule.BouleObject;
import com.cylania.util.NumberFormatUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public class SpanScenariosUnderlyingGroup extends BouleObject {
    /**
     * Header whose three lines match the three lines of each SpanScenario title.
     */
    public static final String DESCRIPTION_TITLE = "Scenario\nCurrent Price\nVolatility";

    private final String underlyingSymbol;
    private final String description;
    private final Map<SpanScenario, SpanScenarioResult> netLiqChanges;
    private final Percent volatilityScanRangeMagnitude;
    private final InitialRequirementFormula initialRequirementFormula;

    public SpanScenariosUnderlyingGroup(String description,
                                        String underlyingSymbol,
                                        List<SpanScenarioResult> netLiqChangesList,
                                        Percent volatilityScanRangeMagnitude,
                                        InitialRequirementFormula initialRequirementFormula) {
        this.description = description;
        this.underlyingSymbol = underlyingSymbol;
        // The EnumMap iterates in SpanScenario declaration order regardless of list order; if the
        // list holds two results for one scenario, the later one replaces the earlier.
        this.netLiqChanges = new EnumMap<>(SpanScenario.class);
        netLiqChangesList.forEach(entry -> this.netLiqChanges.put(entry.getScenario(), entry));
        this.volatilityScanRangeMagnitude = volatilityScanRangeMagnitude;
        this.initialRequirementFormula = initialRequirementFormula;
    }

    public String getDescription() { return description; }

    public String getUnderlyingSymbol() { return underlyingSymbol; }

    /**
     * Returns the internal map itself rather than a copy, so changes made by callers affect this
     * group.
     */
    public Map<SpanScenario, SpanScenarioResult> getNetLiqChanges() { return netLiqChanges; }

    public Percent getVolatilityScanRangeMagnitude() { return volatilityScanRangeMagnitude; }

    @JsMethod
    public InitialRequirementFormula getInitialRequirementFormula() { return initialRequirementFormula; }

    public String getVolatilityScanRangeLabel() {
        return "+/-" + NumberFormatUtil.percentWithFraction(this.getVolatilityScanRangeMagnitude());
    }

    @JsProperty
    public String getVolatilityScanRangeTooltip() {
        return NumberFormatUtil.percentWithFraction2(this.getVolatilityScanRangeMagnitude()) +
                " volatility scan range";
    }

    @JsMethod
    public boolean isWorstCase(SpanScenario scenario) {
        // get returns null for a scenario with no supplied result, so this and getDisplayValue
        // throw NullPointerException unless every scenario they are asked about was in the list.
        return this.netLiqChanges.get(scenario).isWorstCase();
    }

    public String getDisplayValue(SpanScenario scenario) {
        return this.netLiqChanges.get(scenario).getDisplayValue();
    }
}
