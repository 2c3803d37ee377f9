/*
 * Wraps the test-drive HTTP endpoints. Each public method sends one asynchronous request through
 * the injected client and maps its response. Fetch, create and activate all parse the reply into a
 * TwTestDrive. createCustomer posts a JSON body and keeps only the request's completion.
 * fetchExpirationTime reads a single date from the reply. The path arrays and the expiration
 * parser are static and shared by every instance.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.EmptyBodyJsonBuilder;
import com.cylania.tw.model.TwTestDrive;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwTestDriveParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Date;
import java.util.function.Function;

import javax.inject.Inject;

import tasty.common.util.ArrayUtil;

@Reusable
public class TwTestDriveService {
    /**
     * Path segments of the test-drive resource, used for both the fetch (show) and the create
     * call.
     */
    private static final String[] TEST_DRIVE = { "customers", "me", "test-drive" };
    /**
     * Same segments with "activate" appended, giving four in total.
     */
    private static final String[] ACTIVATE = ArrayUtil.append(TEST_DRIVE, new String[] { "activate" });
    private static final String[] EXPIRATION_TIME = {"test-drive", "expiration-time"};
    /**
     * Expects the reply to hold a "data" object whose "expiration-time" field is read as a
     * date-time.
     */
    private static final Function<SourceHelper, Date> EXPIRATION_TIME_PARSER = (SourceHelper source) -> {
        SourceHelper helper = source.getChild("data");
        return helper.getDateTime("expiration-time");
    };

    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory builderFactory;

    @Inject
    public TwTestDriveService(TwHttpClient twHttpClient, JsonBuilderFactory builderFactory) {
        this.twHttpClient = twHttpClient;
        this.builderFactory = builderFactory;
    }

    public WrappedRequestState<TwTestDrive> fetchTestDrive() {
        return twHttpClient.showAsync(TEST_DRIVE).thenApply(TwTestDriveParser::parse);
    }

    /**
     * Posts a new customer flagged as a test-drive customer. The email comes from the given user
     * and the names and phone number are sent as passed.
     */
    public WrappedRequestState<Void> createCustomer(TwUser user, String firstName, String lastName, String mobilePhoneNumber) {
        JsonObjectBuilder builder = builderFactory.createObject();
        builder.put("email", user.getEmail())
                .put("is-test-drive", true)
                .put("first-name", firstName)
                .put("last-name", lastName)
                .put("mobile-phone-number", mobilePhoneNumber);
        // The response is mapped to null, so the Void result only signals completion or failure.
        return twHttpClient.createAsync(builder, "customers").thenApply(v -> null);
    }

    public WrappedRequestState<TwTestDrive> createTestDrive() {
        // The create call needs a body, so an empty JSON body is sent and the reply is parsed as
        // the new test drive.
        return twHttpClient.createAsync(EmptyBodyJsonBuilder.INSTANCE, TEST_DRIVE).thenApply(TwTestDriveParser::parse);
    }

    public WrappedRequestState<TwTestDrive> startTestDrive() {
        // Activation is also a create call with an empty body, sent to the ACTIVATE path.
        return twHttpClient.createAsync(EmptyBodyJsonBuilder.INSTANCE, ACTIVATE).thenApply(TwTestDriveParser::parse);
    }

    public WrappedRequestState<Date> fetchExpirationTime() {
        return twHttpClient.showAsync(EXPIRATION_TIME).thenApply(EXPIRATION_TIME_PARSER);
    }
}
