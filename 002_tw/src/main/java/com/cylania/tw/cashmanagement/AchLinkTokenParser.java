/*
 * Builds an AchLinkToken from a server response by taking its data object through TwParseUtil and
 * reading the request-id, expiration and link-token keys into the constructor.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.parser.TwParseUtil;

import java.util.Date;

public enum AchLinkTokenParser {
    $;

    public static AchLinkToken parseAchLinkToken(SourceHelper response) {
        SourceHelper dataObject = TwParseUtil.getDataField(response);

        String id = dataObject.getString("request-id");
        Date expiration = dataObject.getDateTime("expiration");
        String linkToken = dataObject.getString("link-token");
        return new AchLinkToken(id, expiration, linkToken);
    }
}
