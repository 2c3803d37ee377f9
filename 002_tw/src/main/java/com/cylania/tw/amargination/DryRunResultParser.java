package com.cylania.tw.amargination;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.util.TwCostUtil;

/**
 * Reads the data of a margin dry run. Each Cost pairs an amount field with its "-effect" field
 * and is null when either is absent.
 */
public enum DryRunResultParser {
    $;

    public static DryRunResult parse(SourceHelper source) {
        return new DryRunResult(
                TwCostUtil.parseCost(source, "change-in-margin-requirement"),
                TwCostUtil.parseCost(source, "change-in-buying-power"),
                TwCostUtil.parseCost(source, "current-buying-power"),
                TwCostUtil.parseCost(source, "new-buying-power"),
                TwCostUtil.parseCost(source, "isolated-order-margin-requirement"),
                source.getBoolean("is-spread"));
    }
}
