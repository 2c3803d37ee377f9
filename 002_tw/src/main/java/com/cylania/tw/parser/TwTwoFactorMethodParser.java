/*
 * Reads a two-factor method from a response, taking its active flag and type from the data field
 * that TwParseUtil extracts.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwTwoFactorMethodType;

public enum TwTwoFactorMethodParser {
    $;

    public static TwTwoFactorMethod parse(SourceHelper response) {
        // A missing response or a missing data field yields the shared NONE value instead of null.
        if (response == null) {
            return TwTwoFactorMethod.NONE;
        }
        SourceHelper helper = TwParseUtil.getDataField(response);
        if (null == helper) {
            return TwTwoFactorMethod.NONE;
        }
        return new TwTwoFactorMethod(
                helper.getBoolean("is-active"),
                TwTwoFactorMethodType.parse(helper.getString("type"))
        );
    }

}
