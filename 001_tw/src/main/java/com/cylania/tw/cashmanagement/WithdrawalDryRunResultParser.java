/*
 * Turns a withdrawal dry-run response into a WithdrawalDryRunResult by reading three keys from the
 * response's data object.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

public enum WithdrawalDryRunResultParser {
    $;

    /**
     * Reads the fields from the response's data object.
     */
    public static WithdrawalDryRunResult parse(SourceHelper response) {
        final SourceHelper data = TwParseUtil.getDataField(response);
        // The hyphenated keys map by position onto the amount, permitted amount and valid
        // constructor arguments.
        return new WithdrawalDryRunResult(
                data.getBigDecimal("amount"),
                data.getBigDecimal("permitted-withdrawal-amount"),
                data.getBoolean("is-valid"));
    }
}
