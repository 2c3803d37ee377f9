/*
 * Reads the string under "token" from the result of TwParseUtil.getDataField and wraps it in a
 * ZeroHashAccessToken.
 */
package com.cylania.tw.zerohash;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

public enum ZeroHashAccessTokenParser {

    $; // lone instance

    public static ZeroHashAccessToken parseZeroHashToken(final SourceHelper response) {

        SourceHelper src = TwParseUtil.getDataField(response);
        return new ZeroHashAccessToken(
                src.getString("token")
        );
    }
}
