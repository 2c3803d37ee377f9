/*
 * Fills underlying-quote snapshots from the "market-metrics" endpoint for a set of securities. Up
 * to BATCH_SIZE securities go in one request. Larger sets are split into batches that are
 * requested one after another. Each batch gets its own temporary container, seeded with the
 * master's existing entries for those securities. The next request starts from the previous
 * batch's complete listener, and only the end of that chain marks the master container loaded.
 */
package com.cylania.tw.service;

import com.cylania.model.QuoteSnapshots;
import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Security;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwMarketMetricsParser;
import com.cylania.util.ListBatchUtil;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;

@Reusable
public class TwMarketMetricQuoteSnapshotService extends TwBaseQuoteSnapshotService {

  /**
   * Most symbols sent in one request. It both picks single versus batched fetching and sets the
   * batch size, so 151 securities become two batches, sizes 150 and 1.
   */
  public static final int BATCH_SIZE = 150;

  private final TwHttpClient httpClient;
  private final TwMarketMetricsParser marketMetricsParser;

  @Inject
  public TwMarketMetricQuoteSnapshotService(TwHttpClient httpClient,
      TwMarketMetricsParser marketMetricsParser) {
    this.httpClient = httpClient;
    this.marketMetricsParser = marketMetricsParser;
  }

  @Override
  public QuoteSnapshots<UnderlyingQuote> updateSnapshots(QuoteSnapshots<UnderlyingQuote> snapshots,
      Collection<Security> securities) {
    // With nothing to fetch, no request is made and the snapshots come back unchanged. This check
    // also keeps singleFetch from calling next() on an empty iterator, which would throw.
    if (!CollectionUtil.isPresent(securities)) {
      return snapshots;
    }
    if (securities.size() <= BATCH_SIZE) {
      return singleFetch(snapshots, securities);
    }
    List<Security> securityList =
        securities instanceof List ? (List<Security>) securities : new ArrayList<>(securities);
    List<List<Security>> batches = ListBatchUtil.intoBatches(securityList, BATCH_SIZE);
    // The master's state is reset before batching so it stops reporting a previous outcome. Only
    // recursiveFetch marks it loaded, once the batch iterator is used up.
    snapshots.resetRequestState();
    recursiveFetch(snapshots, batches.iterator());
    return snapshots;
  }

  // Fetches one batch at a time, starting the next once the previous completes.
  private void recursiveFetch(QuoteSnapshots<UnderlyingQuote> master,
      Iterator<List<Security>> iter) {
    // End of the chain: the complete listener of the last batch lands here, so setLoaded runs once
    // per updateSnapshots call.
    if (!iter.hasNext()) {
      master.setLoaded();
      return;
    }
    List<Security> nextBatch = iter.next();
    QuoteSnapshots<UnderlyingQuote> nextSnapshot =
        new QuoteSnapshots(UnderlyingQuote.class, QuoteSnapshots.UNDERLYING_QUOTE_CREATOR,
            nextBatch.size());
    // Seeds the batch container with the master's entries whose keys match this batch, so the
    // parsed response is applied to those entries.
    nextSnapshot.addAll(master.findByKeys(nextBatch));
    singleFetch(nextSnapshot, nextBatch);
    // The listener is registered only after the request is issued, and the next batch starts from
    // it, so batch requests never overlap.
    nextSnapshot.addCompleteListener(rs -> recursiveFetch(master, iter));
  }

  private QuoteSnapshots<UnderlyingQuote> singleFetch(QuoteSnapshots<UnderlyingQuote> snapshots,
      Collection<Security> securities) {
    StringBuilder symbolsJoin = new StringBuilder();
    Iterator<Security> iterator = securities.iterator();
    // The first symbol is appended without a separator, so securities A, B, C produce "A,B,C"
    // after symbol translation. The collection must not be empty.
    symbolsJoin.append(TwSymbolUtil.INSTANCE.translate(iterator.next()));
    while (iterator.hasNext()) {
      symbolsJoin.append(",");
      symbolsJoin.append(TwSymbolUtil.INSTANCE.translate(iterator.next()));
    }
    RequestParameters params = new RequestParameters().add("symbols", symbolsJoin.toString());
    // Resets the container before the request so its state reflects this request alone.
    snapshots.resetRequestState();
    httpClient.show(params, snapshots, marketMetricsParser, "market-metrics");
    return snapshots;
  }

}
