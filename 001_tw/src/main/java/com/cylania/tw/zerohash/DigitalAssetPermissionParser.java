/*
 * Builds a DigitalAssetPermission from the result of TwParseUtil.getDataField by reading the
 * account number and the deposit and withdrawal flags by key.
 */
package com.cylania.tw.zerohash;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

public enum DigitalAssetPermissionParser {
    $; // Lone Instance

    public static DigitalAssetPermission parseDigitalAssetPermission(SourceHelper response) {
        final SourceHelper src = TwParseUtil.getDataField(response);
        // Arguments are positional, so their order must match the constructor's parameters.
        return new DigitalAssetPermission(
                src.getString("account-number"),
                src.getBoolean("is-deposits-enabled"),
                src.getBoolean("is-withdrawals-enabled")
        );
    }
}
