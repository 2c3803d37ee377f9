/*
 * Turns one balance-snapshot record into a BalanceSnapshot.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.BalanceSnapshot;

public enum TwBalanceSnapshotParser {
  $;

  public static BalanceSnapshot parse(SourceHelper sourceHelper) {
    // Reads the net liquidating value, the snapshot date and the time of day.
    return new BalanceSnapshot(sourceHelper.getDouble("net-liquidating-value"),
        BalanceSnapshot.TimeOfDay.MAPPING
            .parse(sourceHelper.getString("time-of-day"), null),
        sourceHelper.getString("snapshot-date"));
  }
}
