/*
 * Immutable record of an account's net liquidating value at one point, tagged as beginning or end
 * of day. The date is kept as the raw string it was given.
 */
package com.cylania.tw.model;

public class BalanceSnapshot {

    //==== Field - Time of Day
    //==================================================================================================================
    public enum TimeOfDay implements TwEnum {
        BOD,
        EOD,
        ;

        /**
         * The mapping is built from values(), so any constant added to the enum is included
         * automatically.
         */
        public static final TwEnumUtil.Mapping<TimeOfDay> MAPPING = TwEnumUtil.createMapping(values());

        @Override
        public String getDisplayName() {
            return name();
        }
    }


    private final double netLiquidatingValue;
    private final TimeOfDay timeOfDay;
    private final String snapshotDate;

    public BalanceSnapshot(double netLiquidatingValue, TimeOfDay timeOfDay, String snapshotDate) {
        this.netLiquidatingValue = netLiquidatingValue;
        this.timeOfDay = timeOfDay;
        this.snapshotDate = snapshotDate;
    }

    public TimeOfDay getTimeOfDay() {
        return timeOfDay;
    }

    public double getNetLiquidatingValue() {
        return netLiquidatingValue;
    }

    public String getSnapshotDate() {
        return snapshotDate;
    }
}
