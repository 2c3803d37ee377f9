/*
 * Lists sixteen SPAN scenarios, each pairing a word key with a price-move label and a volatility
 * direction. The constructor derives a 1-based number and a three-line display title from these.
 */
package com.cylania.tw.amargination;

import jsinterop.annotations.JsType;

@JsType
public enum SpanScenario {
    SCENARIO_1("one", "UNCH", "UP"),
    SCENARIO_2("two", "UNCH", "DOWN"),
    SCENARIO_3("three", "+33%", "UP"),
    SCENARIO_4("four", "+33%", "DOWN"),
    SCENARIO_5("five", "-33%", "UP"),
    SCENARIO_6("six", "-33%", "DOWN"),
    SCENARIO_7("seven", "+67%", "UP"),
    SCENARIO_8("eight", "+67%", "DOWN"),
    SCENARIO_9("nine", "-67%", "UP"),
    SCENARIO_10("ten", "-67%", "DOWN"),
    SCENARIO_11("eleven", "+100%", "UP"),
    SCENARIO_12("twelve", "+100%", "DOWN"),
    SCENARIO_13("thirteen", "-100%", "UP"),
    SCENARIO_14("fourteen", "-100%", "DOWN"),
    SCENARIO_15("fifteen", "+300%", "UP"),
    SCENARIO_16("sixteen", "-300%", "UP"),
    ;

    private final String scenarioNumberKey;
    private final int    scenarioNumber;
    private final String title;

    SpanScenario(String scenarioNumberKey, String currentPrice, String volatility) {
        this.scenarioNumberKey = scenarioNumberKey;

        // The number is ordinal-based, so it follows declaration order: SCENARIO_16 is 16.
        this.scenarioNumber = this.ordinal() + 1;
        // The title's three lines line up with DESCRIPTION_TITLE in SpanScenariosUnderlyingGroup
        // (scenario, current price, volatility); for example, SCENARIO_3 gives "3\n+33%\nUP".
        this.title = String.join("\n", Integer.toString(this.scenarioNumber), currentPrice, volatility);
    }

    String getScenarioNumberKey() {
        return this.scenarioNumberKey;
    }

    int getScenarioNumber() {
        return this.scenarioNumber;
    }

    public String getTitle() {
        return this.title;
    }
}
