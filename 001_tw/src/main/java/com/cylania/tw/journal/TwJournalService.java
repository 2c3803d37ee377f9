/*
 * Exposes journal operations to JavaScript callers: it lists, pages, tag-filters, creates, edits
 * and deletes entries on one REST endpoint through the injected HTTP client. It also builds blank
 * entries, and journal orders copied from an order status, without any request. Writes first
 * serialize the entry into a JSON object from the injected factory. Edits and deletes identify the
 * entry by its id.
 */
package com.cylania.tw.journal;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.OrderStatus;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwJournalParser;
import com.cylania.tw.serializer.TwJournalEntrySerializer;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

public class TwJournalService {
    /**
     * Path segment used by every request here; edits and deletes also pass the entry id with it.
     */
    public static final String JOURNAL_ENDPOINT = "journal-entries";

    private final TwHttpClient httpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    @Inject
    public TwJournalService(
            TwHttpClient httpClient,
            JsonBuilderFactory jsonBuilderFactory) {
        this.httpClient = httpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    @JsMethod
    public WrappedRequestState<List<TwJournalEntry>> getJournalEntries() {
        return httpClient.indexAsync2Parse(TwJournalParser::parse, JOURNAL_ENDPOINT);
    }

    @JsMethod
    public WrappedRequestState<List<TwJournalEntry>> getMoreJournalEntries(String nextLink) {
        RequestParameters parameters = new RequestParameters();
        // The next link from a previous page is sent unchanged as the page-offset parameter and
        // parsed like the first page.
        parameters.add("page-offset", nextLink);
        return httpClient.indexAsync2Parse(TwJournalParser::parse, parameters, JOURNAL_ENDPOINT);
    }

    @JsMethod
    public WrappedRequestState<TwJournalEntry> addJournalEntry(TwJournalEntry journalEntry) {
        JsonObjectBuilder builder = jsonBuilderFactory.createObject();
        TwJournalEntrySerializer.INSTANCE.serialize(journalEntry, builder);
        // The create response is parsed into a new entry, so callers receive the parsed result
        // rather than the object they passed in.
        return httpClient.createAsync2Parse(builder, JOURNAL_ENDPOINT)
                .thenApply(TwJournalParser::parse);
    }

    @JsMethod
    public WrappedRequestState<TwJournalEntry> editJournalEntry(TwJournalEntry journalEntry) {
        JsonObjectBuilder builder = jsonBuilderFactory.createObject();
        TwJournalEntrySerializer.INSTANCE.serialize(journalEntry, builder);
        // Unlike the other writes, this state is created here and handed to update; the
        // empty-response parser only marks it loaded, so it completes without a parsed entry.
        WrappedRequestState<TwJournalEntry> requestState = new WrappedRequestState<>();
        httpClient.update(builder, requestState, EMPTY_RESPONSE_PARSER, JOURNAL_ENDPOINT, journalEntry.getId());
        return requestState;
    }

    @JsMethod
    public WrappedRequestState<TwJournalEntry> deleteJournalEntry(TwJournalEntry journalEntry) {
        // The delete response is ignored and the request resolves to the same entry object that
        // was passed in.
        return httpClient.deleteAsync2Parse(JOURNAL_ENDPOINT, journalEntry.getId())
                .thenApply(unusedResponse -> journalEntry);
    }

    @JsMethod
    public WrappedRequestState<List<TwJournalEntry>> getJournalEntriesByTag(String tag) {
        RequestParameters parameters = new RequestParameters();
        // Tags are sent upper-cased, so "swing" and "Swing" both query SWING; a null tag throws
        // before any request is made.
        String upperCaseTag = tag.toUpperCase();
        parameters.add("tag", upperCaseTag);
        return httpClient.indexAsync2Parse(TwJournalParser::parse, parameters, JOURNAL_ENDPOINT);
    }

    /**
     * Used for requests whose response has nothing to read; it ignores the source entirely.
     */
    private static final RequestStateParser<RequestState, SourceHelper> EMPTY_RESPONSE_PARSER = new RequestStateParser<RequestState, SourceHelper>() {
        @Override
        public void parse(RequestState target, SourceHelper source) {
            target.setLoaded();
        }
    };

    @JsMethod
    public TwJournalEntry buildNewJournalEntry() {
        TwJournalEntry journalEntry = new TwJournalEntry();
        // Empty strings and an empty mutable tag list replace nulls, so a fresh entry can be read
        // and appended to directly.
        journalEntry.setTitle("");
        journalEntry.setContent("");
        journalEntry.setTags(new ArrayList<>());
        return journalEntry;
    }

    @JsMethod
    public TwJournalOrder buildNewJournalOrder(OrderStatus orderStatus) {
        TwJournalOrder journalOrder = new TwJournalOrder();
        // The journal order's id is taken from the order number, and only the entry legs are
        // converted.
        journalOrder.setUnderlyingSymbol(orderStatus.getUnderlyingSecurity().getSymbol());

        journalOrder.setId(orderStatus.getOrderNumber());
        journalOrder.setReceivedAt(orderStatus.getReceivedAt());
        journalOrder.setOrderType(orderStatus.getOrderType());
        journalOrder.setLimitPrice(orderStatus.getLimitPrice());
        journalOrder.setStrategy(orderStatus.getStrategy());
        List<TwJournalOrderLeg> legs = convertToJournalOrderLeg(orderStatus.getEntryLegs());
        journalOrder.setLegs(legs);
        return journalOrder;
    }

    /**
     * Maps each leg, in order, to a new journal leg with its security, action and quantity; an
     * empty list gives an empty list.
     */
    private List<TwJournalOrderLeg> convertToJournalOrderLeg(List<? extends ActionSecurityEntry> legs) {
        return legs.stream().map(leg -> {
            ActionSecurityEntry actionEntry = leg;
            TwJournalOrderLeg journalLeg = new TwJournalOrderLeg();
            journalLeg.setSecurity(actionEntry.getSecurity());
            journalLeg.setAction(actionEntry.getAction());
            journalLeg.setQuantity(actionEntry.getQuantity());
            return journalLeg;
        }).collect(Collectors.toList());
    }
}
