/*
 * Turns a risk-calculation response into model objects by descending level by level: parse reads
 * the underlyings array, each underlying reads its position-results array, and each position reads
 * its scenarios and an optional rolled-position child. Unrecognised asset type strings become
 * AssetType.UNKNOWN rather than failing, and missing or NaN scenario values are read as zero, so
 * callers get a complete tree even from partial data.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.AssetType;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.parser.TwParseUtil;

import java.util.List;

public enum RiskAnalysisCalculationResponseParser {
  INSTANCE;

  public static RiskAnalysisCalculationResponse parse(SourceHelper helper) {
    SourceArrayHelper underlyingsHelpers = helper.getArray("underlyings");
    List<UnderlyingCalculationResponse> underlyings =
        TwParseUtil.parseArray(underlyingsHelpers, RiskAnalysisCalculationResponseParser::parseUnderlying);
    return new RiskAnalysisCalculationResponse(underlyings);
  }

  private static UnderlyingCalculationResponse parseUnderlying(SourceHelper helper) {
    String underlyingSymbol = helper.getString("underlying-instrument-symbol");
    String underlyingTypeStr = helper.getString("underlying-instrument-type");
    AssetType underlyingType =
        TwSymbolUtil.parseAssetTypeOpt(underlyingTypeStr).orElse(AssetType.UNKNOWN);
    SourceArrayHelper positionResultsHelper = helper.getArray("position-results");
    List<PositionResult> positionResults =
        TwParseUtil.parseArray(positionResultsHelper, RiskAnalysisCalculationResponseParser::parsePositionResult);
    return new UnderlyingCalculationResponse(underlyingSymbol, underlyingType, positionResults);
  }

  private static PositionResult parsePositionResult(SourceHelper helper) {
    String instrumentSymbol = helper.getString("instrument-symbol");
    String instrumentTypeStr = helper.getString("instrument-type");
    AssetType instrumentType =
        TwSymbolUtil.parseAssetTypeOpt(instrumentTypeStr).orElse(AssetType.UNKNOWN);
    SourceArrayHelper scenariosHelper = helper.getArray("scenarios");
    List<ScenarioResult> scenarios =
        TwParseUtil.parseArray(scenariosHelper, RiskAnalysisCalculationResponseParser::parseScenarioResult);
    // Called with the position's own helper, so rolled-position is looked up as a child of the
    // position object.
    RolledPosition rolledPosition = parseRolledPosition(helper);
    return new PositionResult(instrumentSymbol, instrumentType, scenarios, rolledPosition);
  }

  private static RolledPosition parseRolledPosition(SourceHelper parentHelper) {
    SourceHelper childRolledPosition = parentHelper.getChild("rolled-position");
    // An absent child yields null, matching the @Nullable getter on PositionResult.
    if (childRolledPosition == null) {
      return null;
    }
    String instrumentSymbol = childRolledPosition.getString("instrument-symbol");
    String instrumentTypeStr = childRolledPosition.getString("instrument-type");
    AssetType instrumentType =
        TwSymbolUtil.parseAssetTypeOpt(instrumentTypeStr).orElse(AssetType.UNKNOWN);
    // A missing quantity defaults to 0.0; unlike the scenario values, a NaN here is kept as is.
    double quantity = childRolledPosition.getDouble("quantity", 0.0);
    return new RolledPosition(instrumentSymbol, instrumentType, quantity);
  }

  private static ScenarioResult parseScenarioResult(SourceHelper helper) {
    double scenarioPercent = helper.getDouble("scenario-percent");
    double profitLoss = nanToZero(helper, "profit-loss");
    double delta = nanToZero(helper, "delta");
    double gamma = nanToZero(helper, "gamma");
    double theta = nanToZero(helper, "theta");
    double rho = nanToZero(helper, "rho");
    double vega = nanToZero(helper, "vega");
    double theoPrice = nanToZero(helper, "theo-price");
    // The argument order differs from the read order: theoPrice goes third, right after
    // profitLoss, and the greeks follow it.
    return new ScenarioResult(scenarioPercent, profitLoss, theoPrice, delta, gamma, theta, rho, vega);
  }

  private static double nanToZero(SourceHelper helper, String fieldName) {
    // A missing field gives 0.0 through the default, and a present NaN is caught below, so both
    // cases end up as 0.0; for example a vega read as NaN yields 0.0.
    double result = helper.getDouble(fieldName, 0.0);
    if (Double.isNaN(result)) {
      return 0.0;
    }
    return result;
  }
}
