/*
 * Loads bond instrument details from the "instruments/bonds" endpoints. The full list and the
 * active-only list each keep their own request state in TwInstrumentsService. Both list fetches
 * also fill a per-security lookup map, which single-security requests read before making their own
 * call. Running a list fetch first therefore lets later single lookups finish without a request.
 */
package com.cylania.tw.service;

import com.cylania.model.BondDetails;
import com.cylania.net.RequestParameters;
import com.cylania.service.BondDetailsService;
import com.cylania.trade.model.Security;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwBondDetailsParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwBondDetailsService implements BondDetailsService {
  public final static String BONDS = "bonds";
  private final TwHttpClient twHttpClient;
  private final TwInstrumentsService instrumentsService;
  /**
   * The unfiltered and the active-only fetch each keep their own list.
   */
  private final WrappedRequestState<List<BondDetails>> allCache = new WrappedRequestState<>();
  private final WrappedRequestState<List<BondDetails>> activeCache = new WrappedRequestState<>();
  /**
   * Shared by both list fetches and the single-security fetch. A later result for the same
   * security replaces the earlier entry.
   */
  private final HashMap<Security, BondDetails> lookupCache = new HashMap<>();

  @Inject
  public TwBondDetailsService(TwHttpClient twHttpClient, TwInstrumentsService instrumentsService) {
    this.twHttpClient = twHttpClient;
    this.instrumentsService = instrumentsService;
  }

  public WrappedRequestState<List<BondDetails>> fetchActiveBondDetails() {
    RequestParameters params = new RequestParameters();
    // The active=true parameter is the only difference from the unfiltered fetch.
    params.add("active", "true");

    return fetchBondDetails(activeCache, params);
  }

  public WrappedRequestState<List<BondDetails>> fetchBondDetails() {
    RequestParameters params = new RequestParameters();

    return fetchBondDetails(allCache, params);
  }

  /**
   * The chosen cache and the request supplier go to TwInstrumentsService, which decides when the
   * supplier runs. Each successful parse also records every bond in lookupCache before the list is
   * passed on.
   */
  private WrappedRequestState<List<BondDetails>> fetchBondDetails(WrappedRequestState<List<BondDetails>> cache,
      RequestParameters params) {
    return instrumentsService.fetchInstrumentDetails(cache,
        () -> twHttpClient.indexAsync2Parse(TwBondDetailsParser::parseDetails, params,
            "instruments", BONDS).thenApply(bondDetails -> {
          for (BondDetails bondDetail : bondDetails) {
            lookupCache.put(bondDetail.getSecurity(), bondDetail);
          }

          return bondDetails;
        }));
  }

  public WrappedRequestState<BondDetails> fetchBondDetails(Security security) {
    // A null or non-bond security returns an error state at once and sends no request.
    if (isInvalidSecurity(security)) {
      String errorMessage = "Unable to fetch bond details for security that is not a bond asset";
      return WrappedRequestState.wrappedError(errorMessage);
    }

    BondDetails cachedBondDetails = lookupCache.get(security);
    if (cachedBondDetails != null) {
      return WrappedRequestState.wrappedSuccess(cachedBondDetails);
    }

    // A cache miss calls "instruments/bonds/{symbol}".
    WrappedRequestState<BondDetails> wrs =
        twHttpClient.showAsync("instruments", BONDS, security.getSymbol())
            .thenApply(TwBondDetailsParser::parseDetails);

    // The parsed details are stored under the caller's security object, so the next call for an
    // equal security hits the map.
    wrs.thenAccept(bondDetails -> lookupCache.put(security, bondDetails));
    return wrs;
  }

  private static boolean isInvalidSecurity(Security security) {
    return security == null || !security.getAssetType().isBond();
  }
}
