/*
 * Builds a RiskAnalysisCalculationResponse from the server reply; TwRiskCalculatorService uses
 * parse as a method reference after its HTTP call. parse reads the "underlyings" array, and
 * parseUnderlying reads each underlying with its "position-results". parsePositionResult reads
 * each position with its "scenarios", and parseScenarioResult reads the scenario percent and the
 * Greek values. Asset type strings that TwSymbolUtil cannot map become AssetType.UNKNOWN instead
 * of causing a failure. Every value read through nanToZero ends up as 0 instead of NaN.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.parser.TwParseUtil;

import java.util.List;

/**
 * The single constant is never used by the code here, since every method is static.
 */
public enum RiskAnalysisCalculationResponseParser {
    INSTANCE;

    public static RiskAnalysisCalculationResponse parse(SourceHelper helper) {
        SourceArrayHelper underlyingsHelpers = helper.getArray("underlyings");
        List<UnderlyingCalculationResponse> underlyings =
                TwParseUtil.parseArray(underlyingsHelpers,
                        RiskAnalysisCalculationResponseParser::parseUnderlying);
        return new RiskAnalysisCalculationResponse(underlyings);
    }

    private static UnderlyingCalculationResponse parseUnderlying(SourceHelper helper) {
        String underlyingSymbol = helper.getString("underlying-instrument-symbol");
        String underlyingTypeStr = helper.getString("underlying-instrument-type");
        // An empty Optional from parseAssetTypeOpt falls back to AssetType.UNKNOWN, so an
        // unfamiliar type still yields a response.
        AssetType underlyingType = TwSymbolUtil.parseAssetTypeOpt(underlyingTypeStr).orElse(AssetType.UNKNOWN);
        SourceArrayHelper positionResultsHelper = helper.getArray("position-results");
        List<PositionResult> positionResults =
                TwParseUtil.parseArray(positionResultsHelper,
                        RiskAnalysisCalculationResponseParser::parsePositionResult);
        return new UnderlyingCalculationResponse(underlyingSymbol, underlyingType, positionResults);
    }

    private static PositionResult parsePositionResult(SourceHelper helper) {
        String instrumentSymbol = helper.getString("instrument-symbol");
        String instrumentTypeStr = helper.getString("instrument-type");
        AssetType instrumentType = TwSymbolUtil.parseAssetTypeOpt(instrumentTypeStr).orElse(AssetType.UNKNOWN);
        SourceArrayHelper scenariosHelper = helper.getArray("scenarios");
        List<ScenarioResult> scenarios = TwParseUtil.parseArray(scenariosHelper,
                RiskAnalysisCalculationResponseParser::parseScenarioResult);
        return new PositionResult(instrumentSymbol, instrumentType, scenarios);
    }

    private static ScenarioResult parseScenarioResult(SourceHelper helper) {
        // Read without a default, unlike the six values below, which go through nanToZero.
        double scenarioPercent = helper.getDouble("scenario-percent");
        double profitLoss = nanToZero(helper, "profit-loss");
        double delta = nanToZero(helper, "delta");
        double gamma = nanToZero(helper, "gamma");
        double theta = nanToZero(helper, "theta");
        double rho = nanToZero(helper, "rho");
        double vega = nanToZero(helper, "vega");
        return new ScenarioResult(scenarioPercent, profitLoss, delta, gamma, theta, rho, vega);
    }

    /**
     * Passes 0.0 as getDouble's default, then maps a NaN result to 0. For example, a NaN delta
     * becomes 0.0, so later sums over results are not turned into NaN.
     */
    private static double nanToZero(SourceHelper helper, String fieldName) {
        double result = helper.getDouble(fieldName, 0.0);
        return Double.isNaN(result) ? 0 : result;
    }
}
