/*
 * Parses account-opening applications into TwAccountOpeningApplication objects, either singly from
 * a data field or from an items array. Each application gets its id, status, account type name and
 * a list of applicants. Each applicant is read from its "applicant-data" child and reduced to a
 * full name, an agreements flag and an email.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwAccountOpeningApplication;
import com.cylania.tw.model.TwAccountOpeningApplication.Applicant;
import com.cylania.tw.model.TwAccountOpeningApplicationStatus;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum TwAccountOpeningApplicationParser {
    $;

    public static List<TwAccountOpeningApplication> parseApplications(SourceHelper response) {
        return TwParseUtil.parseItemsArray(response, TwAccountOpeningApplicationParser::parseApplication);
    }

    public static TwAccountOpeningApplication parseApplication(SourceHelper response) {
        SourceHelper helper = TwParseUtil.getDataField(response);
        String id = helper.getString("id");
        // The status is parsed from the raw field through TwAccountOpeningApplicationStatus.parse,
        // while id and type name are read as strings.
        TwAccountOpeningApplicationStatus status = TwAccountOpeningApplicationStatus.parse(helper.get("status"));
        String accountTypeName = helper.getString("account-type-name");

        TwAccountOpeningApplication application = new TwAccountOpeningApplication();
        application.setId(id);
        application.setStatus(status);
        application.setAccountTypeName(accountTypeName);

        SourceArrayHelper applicantsHelper = helper.getArray("applicants");
        // parseApplicant is called for each index of the applicants array.
        List<Applicant> applicants = applicantsHelper.mapIndex(i -> parseApplicant(applicantsHelper.getChild(i)));
        application.setApplicants(applicants);

        return application;
    }

    static Applicant parseApplicant(SourceHelper helper) {
        SourceHelper applicantData = helper.getChild("applicant-data");
        // Missing name parts default to "" and are filtered out before joining, so there are no
        // doubled spaces. For example, a first name X, no middle name and a last name Y give "X
        // Y", and an applicant with no name parts gets an empty string.
        String fullName = Stream.of("prefix-name", "first-name", "middle-name", "last-name", "suffix-name")
                .map(f -> applicantData.getString(f, ""))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.joining(" "));
        boolean acceptedAgreements = applicantData.getBoolean("accepted-agreements");
        String email = applicantData.getString("email");

        return new Applicant(acceptedAgreements, fullName, email);
    }
}
