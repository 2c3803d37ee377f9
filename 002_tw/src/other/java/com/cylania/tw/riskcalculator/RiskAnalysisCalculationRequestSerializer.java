/*
 * Builds the JSON body for a risk-analysis calculation request, writing the top-level evaluation
 * time and risk-free rate, then nesting underlyings, each with its scenarios and positions.
 * Numbers are sent as strings via Double.toString, asset types go through
 * TwSymbolUtil.toTwAssetType, and several key names match those read back by
 * RiskAnalysisCalculationResponseParser.
 */
package com.cylania.tw.riskcalculator;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.trade.util.TwSymbolUtil;

import java.util.List;

import tasty.common.util.CollectionUtil;

public enum RiskAnalysisCalculationRequestSerializer implements
    JsonObjectSerializer<RiskAnalysisCalculationRequest> {
  INSTANCE;

  @Override
  public void serialize(RiskAnalysisCalculationRequest target, JsonObjectBuilder builder) {
    builder.put("evaluation-time", target.getEvaluationTime());
    // Double.toString gives strings such as "0.05" for a 5% rate, while a rate of 0.0001 is sent
    // in exponent form as "1.0E-4".
    builder.put("risk-free-rate", Double.toString(target.getRiskFreeRate()));
    serializeUnderlyings(target.getUnderlyings(), builder);
  }

  private void serializeUnderlyings(List<UnderlyingCalculationRequest> underlyings,
      JsonObjectBuilder builder) {
    // When CollectionUtil.isPresent rejects the list, the underlyings key is left out entirely
    // instead of being written as an empty array; scenarios and positions follow the same rule.
    if (CollectionUtil.isPresent(underlyings)) {
      JsonArrayBuilder underlyingsArray = builder.createNestedArray("underlyings");
      for (UnderlyingCalculationRequest underlying : underlyings) {
        serializeUnderlying(underlying, underlyingsArray.addNestedObject());
      }
    }
  }

  private void serializeUnderlying(UnderlyingCalculationRequest underlying,
      JsonObjectBuilder builder) {
    builder.put("underlying-instrument-symbol", underlying.getUnderlyingInstrumentSymbol());
    builder.put("underlying-instrument-type",
        TwSymbolUtil.toTwAssetType(underlying.getUnderlyingInstrumentType()));
    builder.put("underlying-price", Double.toString(underlying.getUnderlyingPrice()));
    serializeScenarios(underlying.getScenarios(), builder);
    serializePositions(underlying.getPositions(), builder);
  }

  private void serializeScenarios(List<Double> scenarios, JsonObjectBuilder builder) {
    if (CollectionUtil.isPresent(scenarios)) {
      JsonArrayBuilder scenariosArray = builder.createNestedArray("scenarios");
      for (Double scenario : scenarios) {
        // Unboxing a null element here would throw, so the scenarios list is expected to hold no
        // nulls.
        scenariosArray.add(Double.toString(scenario));
      }
    }
  }

  private void serializePositions(List<PositionRequest> positions, JsonObjectBuilder builder) {
    if (CollectionUtil.isPresent(positions)) {
      JsonArrayBuilder positionsArray = builder.createNestedArray("positions");
      for (PositionRequest position : positions) {
        serializePosition(position, positionsArray.addNestedObject());
      }
    }
  }

  private void serializePosition(PositionRequest position, JsonObjectBuilder builder) {
    builder.put("instrument-symbol", position.getInstrumentSymbol());
    builder.put("instrument-type", TwSymbolUtil.toTwAssetType(position.getInstrumentType()));
    builder.put("quantity", Double.toString(position.getQuantity()));
    // Volatility is optional: a null value omits the key.
    if (position.getVolatility() != null) {
      builder.put("volatility", Double.toString(position.getVolatility()));
    }
  }
}
