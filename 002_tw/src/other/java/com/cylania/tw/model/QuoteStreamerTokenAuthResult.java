/*
 * Result of a quote streamer token request: the token, two connection URLs and a data level, with
 * isDelayed derived from that level.
 */
package com.cylania.tw.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class QuoteStreamerTokenAuthResult {
    
    /**
     * Level strings that count as live. Matching is exact and case-sensitive, so "LIVE" is not
     * included.
     */
    private static final Set<String> LIVE_STRINGS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("live", "sim")));
    
    private final String token;
    private final String streamerUrl;
    private final String websocketUrl;
    private final Level level;
    
    public QuoteStreamerTokenAuthResult(
            final String token,
            final String streamerUrl,
            final String websocketUrl,
            final Level level
    ) {
        this.token = token;
        this.streamerUrl = streamerUrl;
        this.websocketUrl = websocketUrl;
        this.level = level;
    }
    
    public String getToken() {
        return this.token;
    }
    
    public String getStreamerUrl() {
        return this.streamerUrl;
    }
    
    public String getWebsocketUrl() {
        return this.websocketUrl;
    }
    
    public Level getLevel() {
        return this.level;
    }
    
    public boolean isDelayed() {
        // True for DEMO and also when level is null.
        return this.level != Level.LIVE;
    }
    
    public static enum Level {
        DEMO,
        LIVE;
        
        public static Level parse(final String value) {
            // "live" or "sim" give LIVE; anything else, including null or an empty string, gives
            // DEMO rather than an error.
            if (LIVE_STRINGS.contains(value)) {
                return LIVE;
            }
            return DEMO;
        }
    }
}
