/*
 * Immutable result of a quote streamer token request, holding the token, three endpoint URLs and
 * an access level parsed from a string by Level.parse.
 */
package com.cylania.tw.model;

import com.cylania.util.ImmutableSet;

import java.util.Set;

public class QuoteStreamerTokenAuthResult {
    public enum Level {
        DEMO,
        LIVE;

        /**
         * Only "live" and "sim" map to LIVE; any other string, such as "demo", falls back to DEMO.
         */
        public static Level parse(String levelString) {
            if (LIVE_STRINGS.contains(levelString)) {
                return LIVE;
            } else {
                return DEMO;
            }
        }
    }

    private static final Set<String> LIVE_STRINGS = ImmutableSet.of("live", "sim");

    private final String token;
    private final String streamerUrl;
    private final String websocketUrl;
    private final String dxLinkUrl;
    private final Level level;

    public QuoteStreamerTokenAuthResult(String token, String streamerUrl, String websocketUrl, String dxLinkUrl, Level level) {
        this.token = token;
        this.streamerUrl = streamerUrl;
        this.websocketUrl = websocketUrl;
        this.dxLinkUrl = dxLinkUrl;
        this.level = level;
    }

    public String getToken() {
        return token;
    }

    public String getStreamerUrl() {
        return streamerUrl;
    }

    public String getWebsocketUrl() {
        return websocketUrl;
    }

    public String getDxLinkUrl() {
        return dxLinkUrl;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * True only for DEMO, so a "sim" level counts as not delayed.
     */
    public boolean isDelayed() {
        return level != Level.LIVE;
    }
}
