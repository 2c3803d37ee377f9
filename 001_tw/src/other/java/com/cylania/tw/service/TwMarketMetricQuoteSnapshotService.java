/*
 * Fills underlying quote snapshots with market-metric data fetched through the client named
 * "vastHttpClient", sending the translated symbols as one comma-joined "symbols" parameter. Up to
 * BATCH_SIZE securities go into one request on the given snapshots. Larger sets are split into
 * batches that run one after another, each starting from the completion listener of the one
 * before. The master snapshots are marked loaded after the last batch.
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
import javax.inject.Named;

import tasty.common.util.CollectionUtil;

@Reusable
public class TwMarketMetricQuoteSnapshotService extends TwBaseQuoteSnapshotService {
	/**
	 * 150 securities go out in one request, and 151 take the batched path.
	 */
	public static final int BATCH_SIZE = 150;

	private final TwHttpClient httpClient;
	private final TwMarketMetricsParser marketMetricsParser;

	@Inject
	public TwMarketMetricQuoteSnapshotService(
			@Named("vastHttpClient") TwHttpClient httpClient,
			TwMarketMetricsParser marketMetricsParser
	) {
		this.httpClient = httpClient;
		this.marketMetricsParser = marketMetricsParser;
	}

	@Override
	public QuoteSnapshots<UnderlyingQuote> updateSnapshots(
			QuoteSnapshots<UnderlyingQuote> snapshots, Collection<Security> securities
	) {
		// When isPresent reports no securities, the snapshots come back unchanged and no request
		// is made.
		if (!CollectionUtil.isPresent(securities)) {
			return snapshots;
		}

		if (securities.size() <= BATCH_SIZE) {
			return singleFetch(snapshots, securities);
		}

		// A List is used directly; any other collection is copied because intoBatches takes a
		// List.
		final List<Security> securityList = (securities instanceof List)
				? (List<Security>)securities
				: new ArrayList<>(securities);
		List<List<Security>> batches = ListBatchUtil.intoBatches(securityList, BATCH_SIZE);

		// The master is reset once here and is only set loaded when recursiveFetch runs out of
		// batches.
		snapshots.resetRequestState();
		recursiveFetch(snapshots, batches.iterator());

		return snapshots;
	}

	private void recursiveFetch(final QuoteSnapshots<UnderlyingQuote> master, final java.util.Iterator<List<Security>> iter) {
		if (!iter.hasNext()) {
			master.setLoaded();
			return;
		}
		final List<Security> nextBatch = iter.next();
		// Each batch gets its own snapshots container, sized to the batch and seeded with the
		// master's existing entries for those securities.
		final QuoteSnapshots<UnderlyingQuote> nextSnapshot = new QuoteSnapshots<>(
				UnderlyingQuote.class,
				QuoteSnapshots.UNDERLYING_QUOTE_CREATOR,
				nextBatch.size()
		);
		nextSnapshot.addAll(master.findByKeys(nextBatch));
		singleFetch(nextSnapshot, nextBatch);
		// The next batch starts only from this listener, so requests run one at a time in batch
		// order.
		nextSnapshot.addCompleteListener((rs) -> {
			recursiveFetch(master, iter);
		});
	}

	private QuoteSnapshots<UnderlyingQuote> singleFetch(
			QuoteSnapshots<UnderlyingQuote> snapshots, Collection<Security> securities
	) {
		// The first next() call has no hasNext check, so securities must be non-empty. For two
		// securities the parameter becomes their translated symbols joined as "X,Y".
		final StringBuilder symbolsJoin = new StringBuilder();
		Iterator<Security> iterator = securities.iterator();
		symbolsJoin.append(TwSymbolUtil.INSTANCE.translate(iterator.next()));
		while (iterator.hasNext()) {
			symbolsJoin.append(",");
			symbolsJoin.append(TwSymbolUtil.INSTANCE.translate(iterator.next()));
		}
		final RequestParameters params = new RequestParameters()
				.add("symbols", symbolsJoin.toString());
		// Reset before the request so the snapshots report a pending state while it runs.
		snapshots.resetRequestState();

		httpClient.show(params, snapshots, marketMetricsParser, "market-metrics");
		return snapshots;
	}


}
