/*
 * Wraps the position-groups requests of one account's data on the HTTP client: listing, creating
 * and deleting. Each method returns a WrappedRequestState, and each request is addressed by the
 * account's external id. The listing and create calls pass both the server response and the
 * account to TwPositionGroupParser. Create first turns the group into a JSON body through the
 * serializer, while delete ignores the response body.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.PositionGroup;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwPositionGroupParser;
import com.cylania.tw.serializer.TwPositionGroupSerializer;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

@Reusable
public class TwPositionGroupService {

    /**
     * Path part shared by all three requests, so changing it moves listing, create and delete
     * together.
     */
    public static final String POSITION_GROUPS = "position-groups";

    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwPositionGroupService(final TwHttpClient httpClient, final JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    /**
     * Exposed to JavaScript through jsinterop; the parser lambda keeps a reference to this account
     * so every parsed group can be built with it.
     */
    @JsMethod
    public WrappedRequestState<List<PositionGroup>> fetchForAccount(final Account account) {

        return httpClient.indexAsync2Parse(
                response -> TwPositionGroupParser.parseWithAccount(response, account),
                POSITION_GROUPS, account.getExternalId());
    }

    /**
     * Create a PositionGroup for its account on the server.
     */
    public WrappedRequestState<PositionGroup> create(final PositionGroup positionGroup) {

        // Read once before sending, because the parse callback needs the same account; a group
        // with a null account fails here with a NullPointerException before any request is made.
        final Account account = positionGroup.getAccount();
        final JsonObjectBuilder body = jsonBuilderFactory.createObject();
        // The serializer fills the fresh, empty object builder in place; nothing is returned.
        TwPositionGroupSerializer.INSTANCE.serialize(positionGroup, body);

        // The result is the group parsed from the server's reply, not the argument that was passed
        // in.
        return httpClient.createAsync2Parse(body, POSITION_GROUPS, account.getExternalId())
            .thenApply(response -> TwPositionGroupParser.parseWithAccount(response, account));
    }

    public WrappedRequestState<PositionGroup> delete(final PositionGroup positionGroup) {

        // The group is identified by its account's external id plus its own id, and on success the
        // same object that was passed in is handed back.
        return httpClient
            .deleteAsync2Parse(POSITION_GROUPS, positionGroup.getAccount().getExternalId(), positionGroup.getId())
            .thenApply(unusedResponse -> positionGroup);
    }
}
