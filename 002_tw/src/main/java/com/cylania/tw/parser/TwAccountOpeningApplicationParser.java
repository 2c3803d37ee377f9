/*
 * Builds account-opening application objects from a SourceHelper response: one application gets an
 * id and a parsed status, and a list response hands each item to the same single-item parser.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwAccountOpeningApplication;
import com.cylania.tw.model.TwAccountOpeningApplicationStatus;

import java.util.List;

public enum TwAccountOpeningApplicationParser {
    $;

    public static List<TwAccountOpeningApplication> parseApplications(SourceHelper response) {
        // Each item goes through parseApplication, so list and single results carry the same
        // fields.
        return TwParseUtil.parseItemsArray(response, TwAccountOpeningApplicationParser::parseApplication);
    }

    public static TwAccountOpeningApplication parseApplication(SourceHelper response) {
        SourceHelper helper = TwParseUtil.getDataField(response);

        String id = helper.getString("id");
        // Status is read as a raw value and converted by the status type's parse.
        TwAccountOpeningApplicationStatus status = TwAccountOpeningApplicationStatus.parse(helper.get("status"));

        TwAccountOpeningApplication application = new TwAccountOpeningApplication();
        application.setId(id);
        application.setStatus(status);

        return application;
    }
}
