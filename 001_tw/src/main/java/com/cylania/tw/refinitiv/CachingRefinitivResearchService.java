package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.HashMap;

import javax.inject.Inject;

import tasty.common.util.Tuple;

@Reusable
public final class CachingRefinitivResearchService implements RefinitivResearchService {
    private final HttpRefinitivResearchService httpService;

    /**
     * One tuple per security holds the snapshot report (first) and the consensus (second). Setting
     * one keeps whatever is stored for the other, and nothing here evicts entries.
     */
    static class Cache extends HashMap<Security, Tuple<RefinitivSnapshotReport, RefinitivConsensus>> {
        void setSnapshotReport(Security security, RefinitivSnapshotReport snapshotReport) {
            Tuple<RefinitivSnapshotReport, RefinitivConsensus> tuple = get(security);
            put(security, new Tuple<>(snapshotReport, tuple == null ? null : tuple.getSecond()));
        }

        RefinitivSnapshotReport getSnapshotReport(Security security) {
            // A security with only a consensus cached yields null here, which leads to a fetch.
            return containsKey(security) ? get(security).getFirst() : null;
        }

        void setConsensus(Security security, RefinitivConsensus consensus) {
            Tuple<RefinitivSnapshotReport, RefinitivConsensus> tuple = get(security);
            put(security, new Tuple<>(tuple == null ? null : tuple.getFirst(), consensus));
        }

        RefinitivConsensus getConsensus(Security security) {
            return containsKey(security) ? get(security).getSecond() : null;
        }
    }

    final Cache cache = new Cache();

    @Inject
    public CachingRefinitivResearchService(HttpRefinitivResearchService httpService) {
        this.httpService = httpService;
    }

    /**
     * Request the snapshot report for the given security.
     *
     * @param security The security to fetch the snapshot report for.
     * @return A wrapped request state for async processing.
     */
    @Override
    public WrappedRequestState<RefinitivSnapshotReport> fetchSnapshotReport(@NonNull Security security) {
        // A null cached value counts as a miss.
        final RefinitivSnapshotReport snapshotReport = cache.getSnapshotReport(security);
        if (snapshotReport != null) {
            return WrappedRequestState.wrappedSuccess(snapshotReport);
        }

        // The result is cached in the continuation, so it reaches the cache when the request
        // completes, not when it starts. Two calls made before then both go to the network.
        return httpService.fetchSnapshotReport(security).thenApply(result -> {
            cache.setSnapshotReport(security, result);
            return result;
        });
    }

    /**
     * Request the consensus breakdown for the given security.
     *
     * @param security The security to fetch the consensus for.
     * @return A wrapped request state for async processing.
     */
    @Override
    public WrappedRequestState<RefinitivConsensus> fetchConsensus(@NonNull Security security) {
        final RefinitivConsensus consensus = cache.getConsensus(security);
        if (consensus != null) {
            return WrappedRequestState.wrappedSuccess(consensus);
        }

        // Same caching as the snapshot report, filling the second slot of the tuple.
        return httpService.fetchConsensus(security).thenApply(result -> {
            cache.setConsensus(security, result);
            return result;
        });
    }

    /**
     * Get the url to the research for the given security.
     *
     * @param darkTheme If the url should target the dark theme
     */
    @Override
    public String getFundamentalsUrl(Security underlyingSecurity, boolean darkTheme) {
        return httpService.getFundamentalsUrl(underlyingSecurity, darkTheme);
    }
}
