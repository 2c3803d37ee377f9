package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.service.WebViewService;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collections;

import javax.inject.Inject;

@Reusable
class HttpRefinitivResearchService implements RefinitivResearchService {
    private static final String SNAPSHOT_REPORT_PATH = "snapshot-reports";
    private static final String CONSENSUS_PATH = "consensus";
    private static final String FUNDAMENTAL_PATH = "research-financials.html";
    private static final String FUNDAMENTAL_ROUTE = "#/financials/chart";

    private final RefinitivProxyClient client;
    private final TwEnvironment twEnvironment;
    private final WebViewService webViewService;

    @Inject
    public HttpRefinitivResearchService(RefinitivProxyClient client, TwEnvironment twEnvironment, WebViewService webViewService) {
        this.client = client;
        this.twEnvironment = twEnvironment;
        this.webViewService = webViewService;
    }

    /**
     * Request the snapshot report for the given security.
     *
     * @return A wrapped request state for async processing.
     */
    @Override
    public WrappedRequestState<RefinitivSnapshotReport> fetchSnapshotReport(@NonNull Security security) {
        // The symbol is passed in the form TwSymbolUtil translates to, not as held in the
        // Security.
        return client.fetch(RefinitivSnapshotReportParser::parse, client.toSecurityParams(security), SNAPSHOT_REPORT_PATH, TwSymbolUtil.INSTANCE.translate(security));
    }

    /**
     * Request the consensus breakdown for the given security.
     *
     * @return A wrapped request state for async processing.
     */
    @Override
    public WrappedRequestState<RefinitivConsensus> fetchConsensus(@NonNull Security security) {
        return client.fetch(RefinitivConsensusParser::parse, client.toSecurityParams(security), CONSENSUS_PATH, TwSymbolUtil.INSTANCE.translate(security));
    }

    /**
     * Get the url to the research for the given security.
     *
     * @param darkTheme If the url should target the dark theme
     */
    @Override
    public String getFundamentalsUrl(Security security, boolean darkTheme) {
        // The route fragment is appended after the whole URL, query included, since a fragment
        // must come last. The symbol query uses the same translated form as the fetches.
        return webViewService.getUrl(twEnvironment.getFundamentalsUrl(), FUNDAMENTAL_PATH, darkTheme, Collections.singletonMap("symbol", TwSymbolUtil.INSTANCE.translate(security)))
                + FUNDAMENTAL_ROUTE;
    }
}
