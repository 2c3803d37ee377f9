/*
 * Builds a TwMarketTime from a response. It first unwraps the response's data field, then reads
 * the current state and the open and close times. The next and previous sessions are each parsed
 * by parseMarketSession from their own child node. parseMarketState turns the four known state
 * strings into TwMarketState values.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwMarketSession;
import com.cylania.tw.model.TwMarketState;
import com.cylania.tw.model.TwMarketTime;

public class TwMarketTimeParser {
    public static final String OPEN = "Open";
    public static final String CLOSED = "Closed";
    public static final String PREMARKET = "Pre-Market";
    public static final String EXTENDED = "Extended";

    public static TwMarketTime parseMarketTime(SourceHelper response) {
        TwMarketTime twMarketTime = new TwMarketTime();
        SourceHelper sourceHelper = TwParseUtil.getDataField(response);

        // If the state text is absent or unknown, the state is set to null rather than raising an
        // error, so readers of TwMarketTime must allow a null state.
        twMarketTime.setState(parseMarketState(sourceHelper.get("state")));
        twMarketTime.setOpenAt(sourceHelper.getDateTime("open-at"));
        twMarketTime.setCloseAt(sourceHelper.getDateTime("close-at"));

        SourceHelper nextSessionSource = sourceHelper.getChild("next-session");
        twMarketTime.setNextSession(parseMarketSession(nextSessionSource));

        SourceHelper previousSessionSource = sourceHelper.getChild("previous-session");
        twMarketTime.setPreviousSession(parseMarketSession(previousSessionSource));

        return twMarketTime;
    }

    public static TwMarketSession parseMarketSession(SourceHelper response) {
        // Serves both the next and the previous session node, so the two sessions always carry the
        // same three fields: session date, open time and close time.
        SourceHelper sourceHelper = TwParseUtil.getDataField(response);
        TwMarketSession twMarketSession = new TwMarketSession();
        twMarketSession.setSessionDate(sourceHelper.getDate("session-date"));
        twMarketSession.setOpenAt(sourceHelper.getDateTime("open-at"));
        twMarketSession.setCloseAt(sourceHelper.getDateTime("close-at"));
        return twMarketSession;
    }

    public static TwMarketState parseMarketState(String state) {
        // This early return is needed because a switch on a null String throws
        // NullPointerException.
        if (null == state) return null;

        // Matching is exact and case-sensitive. For example, "Pre-Market" yields PreMarket, while
        // "pre-market" falls through to null.
        switch (state) {
            case OPEN: return TwMarketState.Open;
            case CLOSED: return TwMarketState.Closed;
            case PREMARKET: return TwMarketState.PreMarket;
            case EXTENDED: return TwMarketState.Extended;
        }

        return null;
    }
}
