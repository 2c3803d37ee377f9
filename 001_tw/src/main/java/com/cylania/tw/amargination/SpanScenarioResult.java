/*
 * Holds one scenario together with the net liquidation change it produces, and a worst-case flag
 * that callers set after construction.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.Cost;
import com.cylania.trade.util.CostFormatUtil;

public class SpanScenarioResult {
	private final Cost netLiqChange;
	/**
	 * Not final, and false until setWorstCase is called, unlike the other two fields.
	 */
	private boolean isWorstCase;
	private final SpanScenario scenario;

	public SpanScenarioResult(SpanScenario scenario, Cost netLiqChange) {
		this.scenario = scenario;
		this.netLiqChange = netLiqChange;
	}

	public boolean isWorstCase() { return isWorstCase; }

	public void setWorstCase(boolean isWorstCase) {
		this.isWorstCase = isWorstCase;
	}

	public SpanScenario getScenario() { return scenario; }

	public Cost getNetLiqChange() {
		return netLiqChange;
	}

	public String getDisplayValue() { return CostFormatUtil.total(netLiqChange, false); }
}
