/*
 * Turns a margin response into a CapitalRequirements report. parse unwraps the data field and
 * parses the group tree recursively: each group is built first, then its child groups, then its
 * sorted position legs. Next it parses the SPAN blocks and keeps only those whose underlying
 * symbol equals the description of a top-level group holding a futures option leg. A synthetic
 * bond group is appended when the bond requirement is non-zero, and finally the report is
 * assembled. For each SPAN block, every scenario is read, the worst ones are flagged, and the
 * block's maintenance requirement is labelled with whichever of three risk sources is smallest.
 */
package com.cylania.tw.amargination;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostComparators;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.SecurityComparators;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.util.TwCostUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.NullSafeUtil;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;

/**
 * A single-constant enum used only as a holder for static parsing methods; the constant itself is
 * never needed.
 */
public enum CapitalRequirementsParser {
    $;

    /**
     * Orders position legs by their securities using the default security ordering;
     * parsePositionEntries applies it to every group's legs.
     */
    static final Comparator<CapitalRequirementsPositionEntry> ASSET_TYPE_COMPARATOR = (left, right) -> SecurityComparators.DEFAULT.compare(left.getSecurity(), 
                                                                                                                                            right.getSecurity());
    
    /**
     * <p>Parses an amargination report from an amargination response.
     * 
     * @param response response
     * @return parsed amargination report
     */
    public static CapitalRequirements parse(SourceHelper response) {
        // All report fields are read from the unwrapped data object, not from the outer response.
        SourceHelper sourceHelper = TwParseUtil.getDataField(response);
        
        List<CapitalRequirementsGroup> groupResults = parseGroups(sourceHelper.getArray("groups"));
        // The SPAN filter runs against the groups before the bond group is appended.
        List<SpanScenariosUnderlyingGroup> spanScenariosUnderlyingGroups = parseSpanScenarios(sourceHelper.getArray("span"), groupResults);
        // A missing bond requirement is treated as Cost.ZERO, so the check below needs no null
        // test.
        Cost bondMarginRequirement = NullSafeUtil.orDefault(TwCostUtil.parseCost(sourceHelper, "bond-margin-requirement"), Cost.ZERO);
        
        // The bond group is added last, after all parsed groups, and only for a non-zero
        // requirement. This relies on the list returned by parseGroups accepting add.
        if (!bondMarginRequirement.isZero()) {
            groupResults.add(CapitalRequirementsGroup.bond(bondMarginRequirement));
        }
        
        return new CapitalRequirements(sourceHelper.getString("account-number"), 
                              sourceHelper.getString("description"), 
                              sourceHelper.getString("margin-calculation-type"), 
                              TwCostUtil.parseCost(sourceHelper, "margin-requirement"), 
                              TwCostUtil.parseCost(sourceHelper, "initial-requirement"), 
                              TwCostUtil.parseCost(sourceHelper, "maintenance-requirement"), 
                              TwCostUtil.parseCost(sourceHelper, "option-buying-power"), 
                              TwCostUtil.parseCost(sourceHelper, "reg-t-margin-requirement"), 
                              TwCostUtil.parseCost(sourceHelper, "reg-t-option-buying-power"), 
                              groupResults, 
                              sourceHelper.getDouble("long-bond-value"), 
                              bondMarginRequirement, 
                              spanScenariosUnderlyingGroups);
    }
    
    /**
     * Keeps a SPAN block only when its underlying-symbol string exactly equals the description of
     * a top-level group whose direct position entries include a futures option. Legs inside nested
     * child groups are not examined. If no group qualifies, the result is empty.
     */
    private static List<SpanScenariosUnderlyingGroup> parseSpanScenarios(SourceArrayHelper span, List<CapitalRequirementsGroup> groupResults) {
        
        List<SpanScenariosUnderlyingGroup> spanScenariosUnderlyingGroups = TwParseUtil.parseArray(span, 
                                                                                                  CapitalRequirementsParser::parseSpanScenario);
      
        Set<String> futuresOptionsGroups = 
            groupResults.stream()
                        .filter(
                            group -> group.getPositionEntries().stream().anyMatch(
                                entry -> entry.getSecurity().getAssetType().isFuturesOption()
                            )
                        ).map(CapitalRequirementsGroup::getDescription).collect(Collectors.toSet());
        
        return spanScenariosUnderlyingGroups
            .stream()
            .filter(group -> futuresOptionsGroups.contains(group.getUnderlyingSymbol()))
            .collect(Collectors.toList());
    }

    /**
     * Scenario figures, volatility and formula inputs come from the nested "data" child, while the
     * description and underlying symbol come from the block itself.
     */
    private static SpanScenariosUnderlyingGroup parseSpanScenario(SourceHelper group) {
        SourceHelper data = group.getChild("data");
        List<SpanScenarioResult> spanScenarioResults = parseSpanScenarioResults(data);
        
        // The volatility is read with fromPercent, whereas group percentages go through
        // fromDecimal in parsePercent.
        return new SpanScenariosUnderlyingGroup(group.getString("description"), 
                                               group.getString("underlying-symbol"), 
                                               spanScenarioResults, 
                                               Percent.fromPercent(data.getDouble("scenario-current-price-volatility")),
                                               parseInitialRequirementFormula(data, spanScenarioResults)
                                              );
    }
    
    /**
     * Bundles the SPAN maintenance requirement with a label naming what drove it, together with
     * the span multiplier, net option value and initial requirement.
     */
    private static InitialRequirementFormula parseInitialRequirementFormula(SourceHelper data, 
                                                                            List<SpanScenarioResult> spanScenarioResults) {
        return new InitialRequirementFormula(TwCostUtil.parseCost(data, "maintenance-requirement"), 
                                             determineMaintenanceRequirementSource(data, spanScenarioResults), 
                                             data.getDouble("span-multiplier"), 
                                             TwCostUtil.parseCost(data, "net-option-value"), 
                                             TwCostUtil.parseCost(data, "initial-requirement"));
    }
    
    /**
     * Builds three candidate risks and returns the label of the smallest under
     * DEBIT_BEFORE_CREDIT. Stream.min keeps the earlier element on ties, so the SPAN label wins
     * over "Price Scenario", which wins over "Short Option Min.". get() cannot fail because the
     * stream always has three elements. For example, if scenarios 3 and 7 are both worst-case, the
     * SPAN label is "SPAN Scenarios 3, 7".
     */
    static String determineMaintenanceRequirementSource(SourceHelper data, List<SpanScenarioResult> spanScenarios) {
        List<SpanScenarioResult> worstCaseResults = spanScenarios.stream()
                                                                 .filter(SpanScenarioResult::isWorstCase)
                                                                 .collect(Collectors.toList());
        
        String spanScenario = "SPAN Scenario";
        
        // The label is pluralised only when more than one scenario shares the worst value. With no
        // flagged scenarios it becomes "SPAN Scenario " with an empty list, and its risk is ZERO.
        if (worstCaseResults.size() > 1) {
            spanScenario += "s";
        }
        
        List<String> worstCaseScenarioNumbers = worstCaseResults.stream()
                                                                .map(scenarioResult -> scenarioResult.getScenario().getScenarioNumber())
                                                                .map(String::valueOf)
                                                                .collect(Collectors.toList());
        
        String spanScenarioSource = spanScenario + " " + String.join(", ", worstCaseScenarioNumbers);
        
     // @formatter:off
        return Stream.of(
            Tuple.of(spanScenarioSource, spanScenarioRisk(worstCaseResults)),
            Tuple.of("Price Scenario", parsePriceScenarioRisk(data)),
            Tuple.of("Short Option Min.", TwCostUtil.parseCost(data, "short-option-minimum"))
        ).min((a,b) -> CostComparators.DEBIT_BEFORE_CREDIT.compare(a.getSecond(), b.getSecond())).get().getFirst();
     // @formatter:on
    }
    
    /**
     * Every flagged result's net-liq change equals the minimum, by the equals check in
     * parseSpanScenarioResults, so reading the first result is enough.
     */
    private static Cost spanScenarioRisk(List<SpanScenarioResult> worseCaseResults) {
        if (worseCaseResults.isEmpty()) {
            return Cost.ZERO;
        }
        
        // Each result presumed to have the same cost as they were worse case.
        return worseCaseResults.get(0).getNetLiqChange();
    }
    
    /**
     * Reads one "price-scenario-" field per PriceScenario constant and converts it so that a
     * negative value is a debit. It returns the minimum under DEBIT_BEFORE_CREDIT, falling back to
     * INFINITE_LOSS only if the enum had no constants.
     */
    private static Cost parsePriceScenarioRisk(SourceHelper data) {
        List<Cost> priceScenarioCosts = Arrays.stream(PriceScenario.values()).map(scenario -> {
            double cost = data.getDouble("price-scenario-" + scenario.getScenarioNumberKey());
            return TwCostUtil.toCostNegativeIsDebit(cost);
        }).collect(LambdaUtil.toArrayList(PriceScenario.values().length));
        
        return priceScenarioCosts.stream().min(CostComparators.DEBIT_BEFORE_CREDIT).orElse(Cost.INFINITE_LOSS);
    }

    /**
     * Reads one "span-scenario-" field per SpanScenario constant in enum order, converting
     * negative values to debits. It then finds the minimum net-liq change and flags every result
     * equal to it, so ties flag several scenarios.
     */
    private static List<SpanScenarioResult> parseSpanScenarioResults(SourceHelper spanData) {
        List<SpanScenarioResult> spanScenarioResults = Arrays.stream(SpanScenario.values()).map(scenario -> {
            double cost = spanData.getDouble("span-scenario-" + scenario.getScenarioNumberKey());
            return new SpanScenarioResult(scenario, TwCostUtil.toCostNegativeIsDebit(cost));
        }).collect(LambdaUtil.toArrayList(SpanScenario.values().length));
        
        Cost worstCaseValue = spanScenarioResults.stream()
                                                 .map(SpanScenarioResult::getNetLiqChange)
                                                 .min(CostComparators.DEBIT_BEFORE_CREDIT)
                                                 .orElse(Cost.INFINITE_LOSS);
        
        // This second pass is needed because the minimum is only known once all results are built.
        // An empty list would compare against INFINITE_LOSS.
        spanScenarioResults.forEach(scenario -> scenario.setWorstCase(scenario.getNetLiqChange().equals(worstCaseValue)));
        
        return spanScenarioResults;
    }

    /**
     * <p>Parses a collection of groups from an amargination report
     * 
     * @param array groups array
     * @return parsed collection of groups
     */
    public static List<CapitalRequirementsGroup> parseGroups(SourceArrayHelper array) {
        // Top-level groups are parsed with no parent.
        return TwParseUtil.parseArray(array, CapitalRequirementsParser::parseGroup);
    }
    
    /**
     * <p>Parses a margin group report from an amargination report.
     * 
     * @param child amargination report group object
     * @return the parsed group
     */
    public static CapitalRequirementsGroup parseGroup(SourceHelper child) {
        return parseGroup(null, child);
    }
    
    /**
     * <p>Parses a margin group report from an amargination report.
     * 
     * @param parent parent group
     * @param child amargination report group object
     * @return the parsed group
     */
    public static CapitalRequirementsGroup parseGroup(CapitalRequirementsGroup parent, SourceHelper child) {
        // A group with a missing or blank description yields null, and none of its other fields,
        // children or legs are read.
        String description = child.getString("description");
        if (!StringUtil.isPresent(description)) {
            return null;
        }
        Security underlyingSecurity = TwParseUtil.parseInstrument(child, "underlying");
        String marginCalculationType = child.getString("margin-calculation-type");
        Cost marginRequirement = TwCostUtil.parseCost(child, "margin-requirement");
        Cost initialRequirement = TwCostUtil.parseCost(child, "initial-requirement");
        Cost regTMarginRequirement = TwCostUtil.parseCost(child, "reg-t-margin-requirement");
        Cost maintenanceRequirement = TwCostUtil.parseCost(child, "maintenance-requirement");
        boolean includesWorkingOrder = child.getBoolean("includes-working-order");
        Cost buyingPower = TwCostUtil.parseCost(child, "buying-power");
        Cost alternativeMinimumCharge = TwCostUtil.parseCost(child, "alternative-minimum-charge");
        // The "minimum-charge" key feeds finraAlternativeMinimumCharge, not
        // alternativeMinimumCharge.
        Cost finraAlternativeMinimumCharge = TwCostUtil.parseCost(child, "minimum-charge");
        Cost alternativeVegaMinimumCharge = TwCostUtil.parseCost(child, "alternative-vega-minimum-charge");
        Cost alternativeExtrinsicMinimumCharge = TwCostUtil.parseCost(child, "alternative-extrinsic-minimum-charge");
        
        // Absent percentages become NaN through parsePercent instead of failing.
        Percent expectedPriceRangeUp = parsePercent(child, "expected-price-range-up-percent");
        Percent expectedPriceRangeDown = parsePercent(child, "expected-price-range-down-percent");
        Percent pointOfNoReturn = parsePercent(child, "point-of-no-return-percent");
        Percent priceIncrease = parsePercent(child, "price-increase-percent");
        Percent priceDecrease = parsePercent(child, "price-decrease-percent");
        
        boolean hasElevatedEarnings = child.getBoolean("has-elevated-earnings-requirements");
        
        // The group is created before its children so each child can receive it as parent; its
        // lists are filled afterwards.
        CapitalRequirementsGroup capitalRequirementsGroup = 
            new CapitalRequirementsGroup(description, underlyingSecurity, marginCalculationType, marginRequirement, 
                                         initialRequirement, buyingPower, maintenanceRequirement, regTMarginRequirement, 
                                         includesWorkingOrder, parent, priceIncrease, priceDecrease, 
                                         alternativeMinimumCharge, finraAlternativeMinimumCharge, 
                                         alternativeVegaMinimumCharge, alternativeExtrinsicMinimumCharge, 
                                         expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn,
                                         hasElevatedEarnings);
        
        // The recursion descends one level per nested "groups" array, and each child points back
        // to this group.
        List<CapitalRequirementsGroup> childGroups = TwParseUtil.parseArray(child.getArray("groups"), helper -> parseGroup(capitalRequirementsGroup, helper));
        capitalRequirementsGroup.getGroups().addAll(childGroups);
        
        // Legs also receive this group as their owner and arrive already sorted.
        List<CapitalRequirementsPositionEntry> positionEntries = parsePositionEntries(capitalRequirementsGroup, child.getArray("position-entries"));
        capitalRequirementsGroup.getPositionEntries().addAll(positionEntries);
        
        return capitalRequirementsGroup;
    }

    private static Percent parsePercent(SourceHelper sourceHelper, String fieldName) {
        // A missing field defaults to Double.NaN, and the value is treated as a fraction by
        // fromDecimal.
        double value = sourceHelper.getDouble(fieldName, Double.NaN);
        return Percent.fromDecimal(value);
    }
    
    /**
     * <p>Parses a collection of position entries (legs)
     * 
     * @param capitalRequirementsGroup parent margin group
     * @param array the entries
     * @return the collection of legs this combo is composed of
     */
    public static List<CapitalRequirementsPositionEntry> parsePositionEntries(CapitalRequirementsGroup capitalRequirementsGroup, SourceArrayHelper array) {
        // The list is sorted in place with Collections.sort, which is stable, so legs with equal
        // securities keep their response order.
        List<CapitalRequirementsPositionEntry> positionEntries = 
                TwParseUtil.parseArray(array, helper -> parsePositionEntry(capitalRequirementsGroup, helper));
        Collections.sort(positionEntries, ASSET_TYPE_COMPARATOR);
        return positionEntries;
    }
    
    /**
     * <p>Parses a single position entry (a leg)
     * 
     * @param capitalRequirementsGroup parent margin group
     * @param child leg in group
     * @return a leg
     */
    public static CapitalRequirementsPositionEntry parsePositionEntry(CapitalRequirementsGroup capitalRequirementsGroup, SourceHelper child) {
        Security instrument = TwParseUtil.parseInstrument(child, "instrument");
        // A single quantity string yields both the quantity and the position type.
        Tuple<Quantity, PositionType> parsedQuantityAndPositionType = TwParseUtil.parseQuantityWithPositionType(child.getString("quantity"));
        Quantity quantity = parsedQuantityAndPositionType.getFirst();
        PositionType positionType = parsedQuantityAndPositionType.getSecond();
        
        return new CapitalRequirementsPositionEntry(capitalRequirementsGroup, instrument, quantity, positionType);
    }
    
}
