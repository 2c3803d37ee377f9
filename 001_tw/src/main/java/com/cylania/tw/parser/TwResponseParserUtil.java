/*
 * Unwraps replies shaped as an "error" object or a "data" payload, and drives a model parser over
 * the payload. Every entry point checks "error" first, sends it to TwErrorParser and skips the
 * payload. A missing "data" or "items" still marks the request state loaded, so callers see an
 * empty result rather than a pending one. parsePaginatedResponse sets up pagination and the item
 * list, then delegates to parseItems.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.parser.PaginationParser;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.Pagination;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;

public enum TwResponseParserUtil {
    $;

    /**
     * The model itself serves as the request state, so a model that is not a RequestState gets
     * neither error details nor a loaded mark.
     */
    public static <T> void parseSingular(T model, RequestStateParser<T, SourceHelper> parser, SourceHelper sourceHelper) {
        if (sourceHelper.hasField("error")) {
            if (model instanceof RequestState) {
                TwErrorParser.INSTANCE.parse((RequestState)model, sourceHelper);
            }
            return;
        }
        SourceHelper data = sourceHelper.getChild("data");
        if (null == data) {
            if (model instanceof RequestState) {
                ((RequestState)model).setLoaded();
            }
            return;
        }
        // Loaded is not set here; the supplied parser must do it, as TwRecurringInvestmentParser's
        // instance parse does.
        parser.parse(model, data);
    }

    /**
     * Request state is kept apart from the model, and loaded is set whether or not "data" was
     * present.
     */
    public static <T> void parseSingular(RequestState rs, T model, RequestStateParser<T, SourceHelper> parser, SourceHelper sourceHelper) {
        if (sourceHelper.hasField("error")) {
            TwErrorParser.INSTANCE.parse(rs, sourceHelper);
            return;
        }

        SourceHelper data = sourceHelper.getChild("data");
        if (null == data) {
            rs.setLoaded();
        } else {
            parser.parse(model, data);
            rs.setLoaded();
        }
    }

    public static WrappedRequestState<SourceHelper> handleResponseAsync(SourceHelper sourceHelper) {
        WrappedRequestState<SourceHelper> rs = new WrappedRequestState<>();
        if (sourceHelper.hasField("error")) {
            TwErrorParser.INSTANCE.parse(rs, sourceHelper);
            return rs;
        }

        // A missing "data" child is passed as null to setLoaded, so callers get a loaded state
        // with a null payload.
        SourceHelper data = sourceHelper.getChild("data");
        rs.setLoaded(data);
        return rs;
    }

    /**
     * itemCreator sees each raw item and may return null to skip it; survivors are parsed and
     * appended to targetItems without clearing what it already holds.
     */
    public static <T, S extends RequestState> void parseItems(Collection<T> targetItems,
                                                              S targetResult,
                                                              RequestStateParser<T, SourceHelper> itemParser,
                                                              SourceHelper sourceHelper,
                                                              Function<SourceHelper, T> itemCreator) {
        if (sourceHelper.hasField("error")) {
            TwErrorParser.INSTANCE.parse(targetResult, sourceHelper);
            return;
        }

        SourceHelper data = sourceHelper.getChild("data");
        if (null == data) {
            // no data, so set to loaded, b/c there's no items.
            targetResult.setLoaded();
            return;
        }

        SourceArrayHelper items = data.getArray("items");
        if (null == items) {
            // no items, so set to loaded, b/c there's no items.
            targetResult.setLoaded();
            return;
        }

        for (int i = 0; i < items.length(); i++) {
            SourceHelper item = items.getChild(i);
            // For example, with three items where the creator returns null for the second, two
            // targets are added and the state is marked loaded.
            T target = itemCreator.apply(item);
            if (null != target) {
                itemParser.parse(target, item);
                targetItems.add(target);
            }
        }

        targetResult.setLoaded();
    }

    public static <T> void parsePaginatedResponse(PaginatedResponse<T> response,
                                                  RequestStateParser<T, SourceHelper> itemParser,
                                                  SourceHelper sourceHelper,
                                                  Function<SourceHelper, T> itemCreator) {
        // With no list yet, one is created, presized to the page's current item count when
        // pagination is present.
        SourceHelper paginationHelper = sourceHelper.getChild("pagination");
        if (null != paginationHelper) {
            Pagination pagination = new Pagination();
            PaginationParser.INSTANCE.parse(pagination, paginationHelper);
            response.setPagination(pagination);

            // The new list's capacity comes from the page's current item count; an existing list
            // is reused, so items are appended to it.
            if (null == response.getItems()) {
                response.setItems(new ArrayList<>(pagination.getCurrentItemCount()));
            }
        }
        if (null == response.getItems()) {
            response.setItems(new ArrayList<>());
        }
        parseItems(response.getItems(), response, itemParser, sourceHelper, itemCreator);
    }

    /**
     * The parser receives the whole reply rather than its "data" child, and loaded is left to the
     * parser.
     */
    public static <T> void parseBlob(T model, RequestStateParser<T, SourceHelper> parser, SourceHelper sourceHelper) {
        if (sourceHelper.hasField("error")) {
            if (model instanceof RequestState) {
                TwErrorParser.INSTANCE.parse((RequestState)model, sourceHelper);
            }
            return;
        }

        parser.parse(model, sourceHelper);
    }

}
