/*
 * Builds SPAN scenario groups from a source document of margin results, one per entry of its
 * "underlyings" array. A group is kept only when its first span result has a futures underlying
 * and at least one position that is not a futures contract. For a kept group, parseNetLiqChanges
 * reads one net-liquidation change per SpanScenario constant and flags the worst ones. Those flags
 * must be set before parseInitialRequirementFormula runs, because
 * determineMaintenanceRequirementSource labels the SPAN candidate from them.
 */
package com.cylania.tw.amargination;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.CostComparators;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.util.TwCostUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tasty.common.Percent;
import tasty.common.util.LambdaUtil;
import tasty.common.util.Tuple;

public enum SpanScenariosParser {
	/**
	 * Holds no state; every method is static.
	 */
	$;

	public static List<SpanScenariosUnderlyingGroup> parse(SourceHelper sourceHelper) {
		return TwParseUtil.parseArray(sourceHelper.getArray("underlyings"), SpanScenariosParser::parseUnderlyingGroup);
	}

	private static SpanScenariosUnderlyingGroup parseUnderlyingGroup(SourceHelper underlyingGroup) {
		var spanResults = underlyingGroup.getArray("span-results");
		// A group without span results yields null, and only the first span result is ever read.
		if (null == spanResults || spanResults.length() == 0)
			return null;
		var spanResult = spanResults.getChild(0);
		if (!hasFuturesOptions(spanResult))
			return null;
		var riskArray = spanResult.getChild("risk-array");
		var spanScenarioResults = parseNetLiqChanges(riskArray);
		// The volatility scan range comes from the first move context and is read in percent
		// units.
		return new SpanScenariosUnderlyingGroup(underlyingGroup.getString("description"),
				underlyingGroup.getString("underlying-symbol"),
				spanScenarioResults,
				Percent.fromPercent(riskArray.getArray("scenario-all-move-contexts").getChild(0).getDouble("underlying-volatility-scan-range")),
				parseInitialRequirementFormula(underlyingGroup, spanResult, spanScenarioResults));
	}

	// -----

	private static InitialRequirementFormula parseInitialRequirementFormula(SourceHelper underlyingGroup,
			SourceHelper spanResult,
			List<SpanScenarioResult> spanScenarios) {
		return new InitialRequirementFormula(
				TwCostUtil.parseCost(spanResult, "maintenance-requirement"),
				determineMaintenanceRequirementSource(spanResult, spanScenarios),
				Double.parseDouble(spanResult.getString("span-multiplier")),
				TwCostUtil.parseCost(spanResult, "net-option-value"),
				TwCostUtil.parseCost(underlyingGroup, "initial-requirement"));
	}

	/**
	 * With worst-case scenarios 3 and 7 the first candidate is labelled "SPAN Scenarios 3, 7", and
	 * with only scenario 3 it is "SPAN Scenario 3". Stream.min keeps the earlier element on ties,
	 * so an equal scanning risk wins over the later candidates. Both short-option costs share one
	 * label.
	 */
	static String determineMaintenanceRequirementSource(SourceHelper spanResult, List<SpanScenarioResult> spanScenarios) {
		var worstCaseSpanScenarioNumbers = spanScenarios.stream().filter(SpanScenarioResult::isWorstCase)
				.map(x -> x.getScenario().getScenarioNumber())
				.map(String::valueOf)
				.collect(Collectors.toList());
		String spanScenario = "SPAN Scenario";
		if (worstCaseSpanScenarioNumbers.size() > 1)
			spanScenario = spanScenario + "s";
		var spanScenarioSource = String.format("%s %s", spanScenario, String.join(", ", worstCaseSpanScenarioNumbers));
		return Stream.of(
				Tuple.of(spanScenarioSource, TwCostUtil.parseCost(spanResult, "scanning-risk")),
				Tuple.of("Price Scenario", TwCostUtil.parseCost(spanResult, "price-scenario-risk")),
				Tuple.of("Short Option Min.", TwCostUtil.parseCost(spanResult, "short-option-minimum")),
				Tuple.of("Short Option Min.", TwCostUtil.parseCost(spanResult, "alternative-short-option-minimum")))
				// the source is the candidate ordered first by DEBIT_BEFORE_CREDIT
				.min((first, second) -> CostComparators.DEBIT_BEFORE_CREDIT.compare(first.getSecond(), second.getSecond()))
				.get()
				.getFirst();
	}

	// -----

	private static boolean hasFuturesOptions(SourceHelper spanResult) {
		// A missing or unknown underlying type becomes null, which fails the FUTURES check.
		var underlyingType = TwSymbolUtil.parseAssetTypeOpt(spanResult.get("underlying-type")).orElse(null);
		if (underlyingType != AssetType.FUTURES)
			return false;
		// Only the first group's scan-risk results decide whether options are present.
		var scanRiskResults = spanResult.getArray("groups").getChild(0)
				.getArray("scan-risk-results");
		var assetTypes = scanRiskResults.mapIndex(i -> TwSymbolUtil.parseAssetTypeOpt(scanRiskResults.getChild(i).getChild("position-entry").getString("instrument-type")).orElse(null));
		// This is true if any position is not futures, including types that map to null; an empty
		// list gives false.
		return !assetTypes.stream().allMatch(x -> x == AssetType.FUTURES);
	}

	// -----

	private static List<SpanScenarioResult> parseNetLiqChanges(SourceHelper riskArray) {
		// For scenario key k, the cost is read from "scenario-k" and "scenario-k-effect", in enum
		// order.
		var netLiqChanges = Arrays.stream(SpanScenario.values())
				.map(scenario -> new SpanScenarioResult(scenario, TwCostUtil.parseCost(riskArray, "scenario-" + scenario.getScenarioNumberKey(), "scenario-" + scenario.getScenarioNumberKey() + "-effect")))
				.collect(LambdaUtil.toArrayList(SpanScenario.values().length));
		// the worst case is the change ordered first by DEBIT_BEFORE_CREDIT
		var worstCaseValue = netLiqChanges.stream().map(SpanScenarioResult::getNetLiqChange).min(CostComparators.DEBIT_BEFORE_CREDIT).orElse(Cost.INFINITE_LOSS);
		// Equality is used, so every scenario tied at the worst value is flagged, which makes the
		// source label plural.
		netLiqChanges.forEach(x -> x.setWorstCase(x.getNetLiqChange().equals(worstCaseValue)));
		return netLiqChanges;
	}
}
