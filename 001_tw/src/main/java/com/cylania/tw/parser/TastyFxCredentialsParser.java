/*
 * Reads the data field of a credentials response into a TastyFxCredentials built from the account
 * and client security tokens and an authentication status.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TastyFxCredentials;

public enum TastyFxCredentialsParser {
    $;

    public static TastyFxCredentials parse(SourceHelper response) {
        SourceHelper helper = TwParseUtil.getDataField(response);
        String accountStreamerToken = helper.getString("account-security-token");
        // Enum valueOf needs the exact constant name: an unmatched string throws
        // IllegalArgumentException, and a null one throws NullPointerException.
        TastyFxCredentials.AuthenticationStatus authenticationStatus = TastyFxCredentials.AuthenticationStatus.valueOf(helper.getString("authentication-status"));
        String clientStreamerToken = helper.getString("client-security-token");

        return new TastyFxCredentials(accountStreamerToken, authenticationStatus, clientStreamerToken);
    }
}
