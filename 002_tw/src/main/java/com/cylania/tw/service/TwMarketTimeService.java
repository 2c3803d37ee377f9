/*
 * Reads equity market session data over HTTP. Each method sends an async request under
 * market-time/equities/sessions, ending in current, next or previous. It then maps the
 * SourceHelper result through TwMarketTimeParser into a market time or a market session.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwMarketSession;
import com.cylania.tw.model.TwMarketTime;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwMarketTimeParser;
import com.cylania.util.AsyncTaskService;
import com.cylania.util.WrappedRequestState;

import javax.inject.Inject;

public class TwMarketTimeService {

  private final TwHttpClient twHttpClient;
  private final AsyncTaskService asyncTaskService;

  @Inject
  public TwMarketTimeService(
      TwHttpClient twHttpClient,
      AsyncTaskService asyncTaskService) {
    this.twHttpClient = twHttpClient;
    this.asyncTaskService = asyncTaskService;
  }

  public WrappedRequestState<TwMarketTime> fetchCurrent() {
    WrappedRequestState<SourceHelper> sourceHelperState = twHttpClient
        .showAsync("market-time", "equities", "sessions", "current");
    // No executor is given here, unlike the next and previous session methods, which hand parsing
    // to asyncTaskService.
    return sourceHelperState.thenApply(TwMarketTimeParser::parseMarketTime);
  }

  public WrappedRequestState<TwMarketSession> fetchNextSession() {
    // The parse step runs through asyncTaskService as the executor, not on the thread that
    // completes the request.
    return twHttpClient.showAsync("market-time", "equities", "sessions", "next")
        .thenApplyAsync(TwMarketTimeParser::parseMarketSession, asyncTaskService);
  }

  public WrappedRequestState<TwMarketSession> fetchPreviousSession() {
    return twHttpClient.showAsync("market-time", "equities", "sessions", "previous")
        .thenApplyAsync(TwMarketTimeParser::parseMarketSession, asyncTaskService);
  }
}
