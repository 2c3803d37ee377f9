/*
 * Copies the customer's external CRM id and regulatory domain from the response's data field onto
 * the given TwUser, changing it in place and returning that same instance.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwUser;

public enum TwCustomerParser {
    $;

    public static TwUser parse(TwUser user, SourceHelper response) {
        final SourceHelper helper = TwParseUtil.getDataField(response);

        final String crmId = helper.getString("ext-crm-id");
        final String regulatoryDomain = helper.getString("regulatory-domain");

        user.setExternalCrmId(crmId);
        user.setRegulatoryDomain(regulatoryDomain);
        return user;
    }
}
