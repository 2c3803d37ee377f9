/*
 * Turns an array of source trading-session entries into TradingSession objects, each holding its
 * SessionKind and a list of option eligibility rules built from a multi-leg flag, time-in-force
 * codes and order-type codes. An entry whose identifier SessionKind cannot parse is logged and
 * yields null instead of a session. Warnings go through one static logger, DummyLogger.INSTANCE
 * until setLogger replaces it.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.OptionEligibility;
import com.cylania.trade.model.OrderType;
import com.cylania.trade.model.SessionKind;
import com.cylania.trade.model.TimeInForce;
import com.cylania.trade.model.TradingSession;
import com.cylania.util.DoughLogger;
import com.cylania.util.DummyLogger;

import java.util.List;

public enum TradingSessionsParser {
    $;

    private static DoughLogger logger = DummyLogger.INSTANCE;

    /**
     * The field is static, so this changes the logger for every caller; set it before parsing for
     * drop warnings to reach it.
     */
    public static void setLogger(DoughLogger logger) {
        TradingSessionsParser.logger = logger;
    }

    public static List<TradingSession> parse(SourceArrayHelper sessions) {
        return TwParseUtil.parseArray(sessions, TradingSessionsParser::parseSession);
    }

    private static TradingSession parseSession(SourceHelper source) {
        String rawIdentifier = source.get("identifier");
        SessionKind kind = SessionKind.parse(rawIdentifier);
        if (kind == null) {
            // The eligibility rules of a dropped entry are never read; what happens to the null is
            // left to TwParseUtil.parseArray.
            logger.warn("Dropping trading-session with unrecognized identifier: {}", rawIdentifier);
            return null;
        }
        return new TradingSession(
            kind,
            TwParseUtil.parseArray(
                source.getArray("eligibility-rules"),
                TradingSessionsParser::parseOptionEligibility
            )
        );
    }

    private static OptionEligibility parseOptionEligibility(SourceHelper source) {
        return new OptionEligibility(
            source.getBoolean("multi-leg"),
            parseTifs(source.getArray("tifs")),
            parseOrderTypes(source.getArray("order-types"))
        );
    }

    private static List<TimeInForce> parseTifs(SourceArrayHelper tifs) {
        // Walks the array by index, so the time-in-force values keep the source order.
        return tifs.mapIndex(i -> TimeInForce.parse(tifs.getString(i)));
    }

    private static List<OrderType> parseOrderTypes(SourceArrayHelper orderTypes) {
        return orderTypes.mapIndex(i -> OrderType.parse(orderTypes.getString(i)));
    }
}
