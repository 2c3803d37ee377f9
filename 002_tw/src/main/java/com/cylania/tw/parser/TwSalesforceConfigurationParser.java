/*
 * Maps a response record to a configuration by reading four string fields in constructor order:
 * access token, app id, app endpoint and mid.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwSalesforceConfiguration;

public enum TwSalesforceConfigurationParser {
    $;

    public static TwSalesforceConfiguration parse(SourceHelper response) {
        return new TwSalesforceConfiguration(
                response.getString("access-token"),
                response.getString("app-id"),
                response.getString("app-endpoint"),
                response.getString("mid")
        );
    }
}
