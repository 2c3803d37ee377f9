/*
 * Static helpers that turn a SourceHelper response tree into lists, paginated responses,
 * securities and signed quantities. A response may wrap its payload in a "data" field.
 * getDataField unwraps it when present, getItemsField reads the "items" array from that payload,
 * and parseArray applies a caller-supplied parser to each element. parsePaginatedResponse combines
 * these with an optional "pagination" child into a PaginatedResponse marked loaded.
 */
package com.cylania.tw.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.parser.PaginationParser;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.Pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import tasty.common.Quantity;
import tasty.common.util.Tuple;

public enum TwParseUtil {

    /**
     * The lone constant $ is not used by any method here, since every method is static.
     */
    $;

    /**
     * A null array yields a new empty list rather than null. Elements for which the parser returns
     * null are dropped, so the list can be shorter than the array; three children with a null
     * result for the second give a two-item list in the original order.
     */
    public static <T> List<T> parseArray(@Nullable final SourceArrayHelper arrayHelper, final Function<SourceHelper, T> parser) {
        if (null == arrayHelper) {
            return new ArrayList<>();
        }
        final int length = arrayHelper.length();
        final List<T> results = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            final SourceHelper child = arrayHelper.getChild(i);
            final T result = parser.apply(child);
            if (result != null) {
                results.add(result);
            }
        }
        return results;
    }

    public static <T> List<T> parseItemsArray(final SourceHelper response, final Function<SourceHelper, T> parser) {
        // getItemsField unwraps "data" first, so this accepts both wrapped and bare responses; a
        // null array becomes an empty list in parseArray.
        final SourceArrayHelper items = getItemsField(response);
        return parseArray(items, parser);
    }

    @NonNull
    public static <T> PaginatedResponse<T> parsePaginatedResponse(
        final SourceHelper response, final Function<SourceHelper, T> parser, final RequestParameters params) {
        final List<T> items = parseItemsArray(response, parser);
        final SourceHelper paginationNode = response.getChild("pagination");
        Pagination pagination = null;
        // Pagination stays null when there is no "pagination" child; that child is read from the
        // top-level response, not from "data".
        if (null != paginationNode) {
            pagination = new Pagination();
            PaginationParser.INSTANCE.parse(pagination, paginationNode);
        }
        final PaginatedResponse<T> paginatedResponse = new PaginatedResponse<>();
        paginatedResponse.setItems(items);
        paginatedResponse.setPagination(pagination);
        paginatedResponse.setRequestParameters(params);
        paginatedResponse.setLoaded();
        return paginatedResponse;
    }

    @Nullable
    public static SourceArrayHelper getItemsField(@NonNull final SourceHelper response) {
        final SourceHelper data = getDataField(response);
        return data.getArray("items");
    }

    /**
     * Builds both field names from the key; key "underlying" reads "underlying-symbol" and
     * "underlying-type".
     */
    public static Security parseInstrument(final SourceHelper child, final String key) {
        final String symbol = child.get(key + "-symbol");
        final String type = child.get(key + "-type");
        return TwSymbolUtil.toSecurity(symbol, type);
    }

    public static SourceHelper getDataField(final SourceHelper response) {
        // Returns the "data" child when that field exists and otherwise the response itself, so
        // callers may pass either the envelope or the bare payload.
        return response.hasField("data") ? response.getChild("data") : response;
    }

    public static Tuple<Quantity, PositionType> parseQuantityWithPositionType(final String quantity) {
        // A leading minus means SHORT with the sign stripped, so "-5" gives quantity 5 SHORT and
        // "5" gives 5 LONG; a null string throws here.
        if (quantity.startsWith("-")) {
            return Tuple.of(Quantity.from(quantity.substring(1)), PositionType.SHORT);
        } else {
            return Tuple.of(Quantity.from(quantity), PositionType.LONG);
        }
    }

}
