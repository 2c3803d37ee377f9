/*
 * Requests a quote-streamer token over the injected HTTP client and maps the reply with the shared
 * static PARSER. fetchToken creates an empty WrappedTwResponse, passes it with PARSER and the
 * "quote-streamer-tokens" path to show, and then returns that same object. Its state is therefore
 * whatever show and the parser wrote into it: an error message or a loaded result.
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
   * The parser keeps no fields of its own, so one static instance can serve every call.
   */
  public static final RequestStateModelParser<WrappedTwResponse<QuoteStreamerTokenAuthResult>> PARSER = new RequestStateModelParser<WrappedTwResponse<QuoteStreamerTokenAuthResult>>() {
    @Override
    public void parse(WrappedTwResponse<QuoteStreamerTokenAuthResult> target, SourceHelper source) {
      final String token = source.get("token");

      // Only the token is checked here; the URLs and level are passed on exactly as read, even
      // when absent.
      if (!StringUtil.isPresent(token)) {
        target.setErrorMessage("Invalid token");
      } else {
        final String streamerUrl = source.get("streamer-url");
        final String websocketUrl = source.get("websocket-url");
        final String dxLinkUrl = source.get("dxlink-url");
        final String levelRaw = source.get("level");

        QuoteStreamerTokenAuthResult.Level level = QuoteStreamerTokenAuthResult.Level.parse(levelRaw);

        target.setLoaded(new QuoteStreamerTokenAuthResult(token, streamerUrl, websocketUrl, dxLinkUrl, level));
      }
    }
  };

  @Inject
  public TwQuoteStreamerTokenService(TwHttpClient twHttpClient) {
    this.twHttpClient = twHttpClient;
  }

  public WrappedTwResponse<QuoteStreamerTokenAuthResult> fetchToken() {
    WrappedTwResponse<QuoteStreamerTokenAuthResult> response = new WrappedTwResponse<>();
    // show fills the response in place, so it is returned only after this call.
    twHttpClient.show(response, PARSER, "quote-streamer-tokens");

    return response;
  }
}
