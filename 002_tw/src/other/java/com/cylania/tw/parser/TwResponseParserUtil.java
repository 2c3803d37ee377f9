/*
 * Helpers that unwrap a Tw response envelope. An "error" field is handed to TwErrorParser and
 * stops parsing. Otherwise the "data" child is passed to a single-model parser, an item loop or a
 * paginated list. The helpers differ in which object records the error or loaded state and in when
 * setLoaded runs.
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

	public static <T> void parseSingular(T model, RequestStateParser<T, SourceHelper> parser, SourceHelper sourceHelper) {
		// The model gets an error or loaded state only if it is itself a RequestState. When data
		// is present, marking it loaded is left to the parser.
		if (sourceHelper.hasField("error")) {
			if (model instanceof RequestState) {
				TwErrorParser.INSTANCE.parse((RequestState) model, sourceHelper);
			}
			return;
		}
		SourceHelper data = sourceHelper.getChild("data");
		if (null == data) {
			if (model instanceof RequestState) {
				((RequestState) model).setLoaded();
			}
			return;
		}
		parser.parse(model, data);
	}

	/**
	 * Unlike the overload above, rs is marked loaded after parsing, and also when data is missing.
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

	/**
	 * Wraps the raw "data" child in a new request state. The state is marked loaded even when that
	 * child is null, and the caller reads the payload from it.
	 */
	public static WrappedRequestState<SourceHelper> handleResponseAsync(SourceHelper sourceHelper) {
		WrappedRequestState<SourceHelper> rs = new WrappedRequestState<>();
		if (sourceHelper.hasField("error")) {
			TwErrorParser.INSTANCE.parse(rs, sourceHelper);
			return rs;
		}
		SourceHelper data = sourceHelper.getChild("data");
		rs.setLoaded(data);
		return rs;
	}

	/**
	 * itemCreator picks or builds the target for each item, and a null return skips that item
	 * entirely. Parsed targets are appended to targetItems, nothing is cleared, and every
	 * non-error path ends with targetResult loaded.
	 */
	public static <T, S extends RequestState> void parseItems(Collection<T> targetItems, S targetResult, RequestStateParser<T, SourceHelper> itemParser, SourceHelper sourceHelper, Function<SourceHelper, T> itemCreator) {
		if (sourceHelper.hasField("error")) {
			TwErrorParser.INSTANCE.parse(targetResult, sourceHelper);
			return;
		}
		SourceHelper data = sourceHelper.getChild("data");
		if (null == data) {
			targetResult.setLoaded();
			return;
		}
		SourceArrayHelper items = data.getArray("items");
		if (null == items) {
			targetResult.setLoaded();
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			SourceHelper item = items.getChild(i);
			T target = itemCreator.apply(item);
			if (null != target) {
				itemParser.parse(target, item);
				targetItems.add(target);
			}
		}
		targetResult.setLoaded();
	}

	public static <T> void parsePaginatedResponse(PaginatedResponse<T> response, RequestStateParser<T, SourceHelper> itemParser, SourceHelper sourceHelper, Function<SourceHelper, T> itemCreator) {
		SourceHelper paginationHelper = sourceHelper.getChild("pagination");
		if (null != paginationHelper) {
			Pagination pagination = new Pagination();
			PaginationParser.INSTANCE.parse(pagination, paginationHelper);
			response.setPagination(pagination);
			// The new list gets an initial capacity equal to the page's current item count, for
			// example 25. A list that is already set is kept, and items are appended to it.
			if (null == response.getItems()) {
				// When pagination exists and no list is set, the list is sized
				// to the page's current item count.
				response.setItems(new ArrayList<>(pagination.getCurrentItemCount()));
			}
		}
		if (null == response.getItems()) {
			response.setItems(new ArrayList<>());
		}
		// The response holds the item list and also receives the loaded or error state.
		parseItems(response.getItems(), response, itemParser, sourceHelper, itemCreator);
	}
}
