/*
 * Names four price scenarios, each carrying a word key and a 1-based number.
 */
package com.cylania.tw.amargination;

public enum PriceScenario {
    SCENARIO_1("one"),
    SCENARIO_2("two"),
    SCENARIO_3("three"),
    SCENARIO_4("four"),
    ;

    private final String scenarioNumberKey;
    private final int    scenarioNumber;

    PriceScenario(String scenarioNumberKey) {
        this.scenarioNumberKey = scenarioNumberKey;

        // The number follows declaration order, so SCENARIO_3 (ordinal 2) gets 3, and reordering
        // the constants renumbers them.
        this.scenarioNumber = this.ordinal() + 1;
    }

    public String getScenarioNumberKey() {
        return this.scenarioNumberKey;
    }

    public int getScenarioNumber() {
        return this.scenarioNumber;
    }
}
