/*
 * Requests a quote streamer token from the "quote-streamer-tokens" resource. fetchToken creates a
 * response object and hands it, together with PARSER, to a show call. PARSER then fills that
 * response from the JSON reply.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.QuoteStreamerTokenAuthResult;
import com.cylania.tw.model.WrappedTwResponse;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwQuoteStreamerTokenService {
    private final TwHttpClient twHttpClient;
    /**
     * When StringUtil.isPresent rejects the token, the response gets the error "Invalid token" and
     * no other field is read.
     */
    public static final RequestStateModelParser<WrappedTwResponse<QuoteStreamerTokenAuthResult>> PARSER
            = new RequestStateModelParser<WrappedTwResponse<QuoteStreamerTokenAuthResult>>() {
        @Override
        public void parse(WrappedTwResponse<QuoteStreamerTokenAuthResult> target, SourceHelper source) {
            String token = source.get("token");
            if (!StringUtil.isPresent(token)) {
                target.setErrorMessage("Invalid token");
                return;
            }

            // The two URLs are passed on as read, with no presence check, and the level text is
            // turned into a Level by Level.parse.
            String streamerUrl = source.get("streamer-url");
            String websocketUrl = source.get("websocket-url");
            String levelRaw = source.get("level");
            QuoteStreamerTokenAuthResult.Level level = QuoteStreamerTokenAuthResult.Level.parse(levelRaw);
            target.setLoaded(new QuoteStreamerTokenAuthResult(token, streamerUrl, websocketUrl, level));
        }
    };

    @Inject public TwQuoteStreamerTokenService(TwHttpClient twHttpClient) {
        this.twHttpClient = twHttpClient;
    }

    public WrappedTwResponse<QuoteStreamerTokenAuthResult> fetchToken() {
        // A new response object is made per call, so separate requests never share state.
        WrappedTwResponse<QuoteStreamerTokenAuthResult> response = new WrappedTwResponse<>();
        twHttpClient.show(response, PARSER, "quote-streamer-tokens");
        return response;
    }
}
