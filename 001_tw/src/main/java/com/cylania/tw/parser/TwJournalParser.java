/*
 * Converts a journal record read through SourceHelper into a TwJournalEntry, with an optional
 * nested order and its legs. parse fills the entry's plain fields, then, only when an "order"
 * field exists, builds a TwJournalOrder through parseOrder. parseOrder in turn builds the legs
 * through parserOrderLegs and parseLeg. Order types come from parseOrderType, which accepts both
 * long names and short codes. All methods are static and the single enum constant carries no
 * state.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.journal.TwJournalEntry;
import com.cylania.tw.journal.TwJournalOrder;
import com.cylania.tw.journal.TwJournalOrderLeg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum TwJournalParser {
    $;

    /**
     * A null source gives null rather than an empty entry, so callers must check the result.
     */
    public static TwJournalEntry parse(SourceHelper source) {
        if (source == null) {
            return null;
        }
        final var journalEntry = new TwJournalEntry();
        journalEntry.setId(source.get("id"));
        journalEntry.setTitle(source.get("title"));
        journalEntry.setContent(source.get("content"));
        journalEntry.setTags(parseTagList(source.getArray("tags")));
        journalEntry.setCreatedAt(source.getDateTime("created-at"));
        journalEntry.setUpdatedAt(source.getDateTime("updated-at"));

        // hasField is checked before getChild, so an entry without an order leaves orderEntry
        // unset instead of parsing an absent object.
        SourceHelper sourceHelper = source.hasField("order")
                ? source.getChild("order")
                : null;
        if (null != sourceHelper) {
            final TwJournalOrder journalOrder = new TwJournalOrder();
            parseOrder(journalOrder, sourceHelper);
            journalEntry.setOrderEntry(journalOrder);
        }

        return journalEntry;
    }

    /**
     * A missing tags array yields an empty mutable list, never null. Elements are read by index,
     * so tags keep their payload order.
     */
    private static List<String> parseTagList(SourceArrayHelper tags) {
        if (tags == null) {
            return new ArrayList<>();
        }
        final var tagList = new ArrayList<String>(tags.length());
        for (int i = 0; i < tags.length(); i++) {
            tagList.add(tags.getString(i));
        }
        return tagList;
    }

    /**
     * Most types have a full name and a short code: "L" and "Limit" both give LIMIT. "EX" and
     * "Notional Market" have only one spelling each. Matching is case-sensitive, so any other
     * text, such as "limit", falls through to null, as does a null type.
     */
    public static OrderType parseOrderType(String type) {
        if (null == type) {
            return null;
        }

        switch (type) {
            case "Market":
            case "M":
                return OrderType.MARKET;
            case "Limit":
            case "L":
                return OrderType.LIMIT;
            case "Net Credit":
            case "C":
                return OrderType.NET_CREDIT;
            case "Net Debit":
            case "D":
                return OrderType.NET_DEBIT;
            case "Stop Market":
            case "S":
                return OrderType.STOP_MARKET;
            case "Stop Limit":
            case "X":
                return OrderType.STOP_LIMIT;
            case "EX":
                return OrderType.EXERCISE;
            case "Notional Market":
                return OrderType.NOTIONAL_MARKET;
        }

        return null;
    }

    /**
     * helper is dereferenced at once, so it must be non-null; parse only calls this after
     * confirming the order child exists.
     */
    public static void parseOrder(TwJournalOrder target, SourceHelper helper) {
        target.setId(helper.get("id"));
        target.setTimeInForce(TimeInForce.parse(helper.get("time-in-force")));
        target.setGoodTilCanceledAt(helper.getDate("exp-date"));
        target.setOrderType(parseOrderType(helper.get("order-type")));

        // NaN, not zero, marks a missing price, so a real zero limit price stays distinct from no
        // price; test it with Double.isNaN.
        target.setLimitPrice(helper.getDouble("price", Double.NaN));
        target.setPriceEffect(helper.get("price-effect"));
        target.setStrategy(helper.get("strategy"));
        target.setStatus(OrderStatusState.parse(helper.get("status")));
        target.setPlacedAt(helper.getDateTime("placed-at"));
        target.setSubmittedAt(helper.getDateTime("submitted-at"));
        target.setCancelledAt(helper.getDateTime("cancelled-at"));
        target.setRejectedAt(helper.getDateTime("rejected-at"));
        target.setFilledAt(helper.getDateTime("filled-at"));
        target.setReceivedAt(helper.getDateTime("received-at"));
        target.setUnderlyingSymbol(helper.get("underlying-symbol"));
        target.setLegs(parserOrderLegs(helper.getArray("legs")));
    }

    /**
     * A null or empty array gives the shared immutable empty list, and otherwise the built list is
     * wrapped unmodifiable, so callers can never add legs in either case.
     */
    public static List<TwJournalOrderLeg> parserOrderLegs(SourceArrayHelper arrayHelper) {
        if (null == arrayHelper || arrayHelper.length() < 1) {
            return Collections.emptyList();
        }
        final var legs = new ArrayList<TwJournalOrderLeg>(arrayHelper.length());
        for (int i = 0; i < arrayHelper.length(); i++) {
            SourceHelper helper = arrayHelper.getChild(i);
            final var leg = parseLeg(helper);
            legs.add(leg);
        }
        return Collections.unmodifiableList(legs);
    }

    public static TwJournalOrderLeg parseLeg(SourceHelper helper) {
        final TwJournalOrderLeg leg = new TwJournalOrderLeg();

        // The leg's symbol and instrument-type are resolved together into one Security by
        // TwSymbolUtil.
        final Security underlyingSecurity = TwSymbolUtil.toSecurity(
                helper.get("symbol"),
                helper.get("instrument-type")
        );

        leg.setSecurity(underlyingSecurity);
        leg.setAction(TwOrderStatusParser.translateAction(helper.get("action")));
        leg.setQuantity(helper.getQuantity("quantity"));
        // Uses the same NaN-for-missing convention as the order's limit price.
        leg.setLegPrice(helper.getDouble("leg-price", Double.NaN));
        return leg;
    }
}
