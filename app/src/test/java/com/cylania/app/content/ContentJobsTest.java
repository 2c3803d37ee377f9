// Tests of content-stack entries through the caching service, research and news, against the stand-ins.
package com.cylania.app.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.news.NewsItem;
import com.cylania.trade.model.Security;
import com.cylania.tw.contentstack.AtIgContentStackEntryIdentifier;
import com.cylania.tw.contentstack.BacktestingContentStackIdentifier;
import com.cylania.tw.contentstack.CachingContentStackService;
import com.cylania.tw.contentstack.Cam;
import com.cylania.tw.contentstack.CryptoAboutContentStackEntryIdentifier;
import com.cylania.tw.contentstack.CryptoAboutEntry;
import com.cylania.tw.contentstack.FeatureReleaseNote;
import com.cylania.tw.contentstack.MobileOnboardingContentStackIdentifier;
import com.cylania.tw.contentstack.OnboardingEntry;
import com.cylania.tw.contentstack.ReleaseNotesContentStackEntryIdentifier;
import com.cylania.tw.contentstack.ReleaseNotesMobileEntry;
import com.cylania.tw.contentstack.SmallExchangeContentStackEntryIdentifier;
import com.cylania.tw.contentstack.UnfundedAccountContentStackIdentifier;
import com.cylania.tw.refinitiv.CachingRefinitivResearchService;
import com.cylania.tw.refinitiv.RefinitivConsensus;
import com.cylania.tw.refinitiv.RefinitivNewsItem;
import com.cylania.tw.refinitiv.RefinitivNewsService;
import com.cylania.tw.refinitiv.RefinitivNewsStory;
import com.cylania.tw.refinitiv.RefinitivSnapshotReport;
import com.cylania.tw.refinitiv.RefinitivTopNewsItem;
import com.cylania.tw.refinitiv.RefinitivTopNewsTopic;
import com.cylania.util.WrappedRequestState;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Seeded (stubs/data/content.json): content-stack entries of eight content types; AAPL's snapshot
 * report and seven analyst ratings; news about AAPL, NVDA and SPY; top news of two topics.
 */
class ContentJobsTest {
    private static final Security AAPL = Security.stock("AAPL");

    /**
     * Reads the index-th seeded entry of one content type from the server's live state, so a test
     * can change what the server would answer on its next request.
     */
    private static JsonObject contentType(JobSession s, String type, int index) {
        return s.stubs.state().content.getAsJsonObject("contentstack").getAsJsonObject("content-types")
                .getAsJsonArray(type).get(index).getAsJsonObject();
    }

    @Test
    void entriesOneAndACollectionComeFromTheCacheOnceTheirCollectionIsLoaded() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            CachingContentStackService cs = s.app.contentStackService();
            // This first fetch is a miss and fills the cache with the whole cam_text_content
            // collection.
            assertEquals("Deposits arrive in 3 business days.", s.await(() -> cs.fetchEntry(Cam.ACH_DEPOSIT_NOTES)).getValue().getText());
            // The miss loaded the whole collection: a later change on the server is not seen.
            contentType(s, "cam_text_content", 1).addProperty("text", "changed");
            // The entry at index 1 was just edited on the server, yet the withdrawal note keeps
            // its seeded text, which shows it came from the cache filled by the previous call.
            assertEquals("Withdrawals leave in 1 business day.", s.await(() -> cs.fetchEntry(Cam.ACH_WITHDRAWAL_NOTES)).getValue().getText());

            // Fetching a whole type also caches each of its entries, so the single ANDROID fetch
            // returns the very same object.
            ReleaseNotesMobileEntry android = s.await(() -> cs.fetchEntries(ReleaseNotesContentStackEntryIdentifier.TYPE)).getValue().get(0);
            assertSame(android, s.await(() -> cs.fetchEntry(ReleaseNotesContentStackEntryIdentifier.ANDROID)).getValue());
            // getNotesForRelease picks notes by version: 5.2.0 has two, the second with an action
            // URL but no demo, and 5.1.0 gives an empty list rather than null.
            List<FeatureReleaseNote> notes = android.getNotesForRelease("5.2.0");
            assertEquals(List.of("charts.mp4", "app://alerts"), List.of(notes.get(0).getFeatureDemo().getFilename(), notes.get(1).getActionUrl()));
            assertNull(notes.get(1).getFeatureDemo());
            assertEquals(List.of(), android.getNotesForRelease("5.1.0"));

            // Pages keep the source order; one with neither number nor title is dropped.
            List<OnboardingEntry> pages = s.await(() -> cs.fetchEntry(MobileOnboardingContentStackIdentifier.MOBILE_ONBOARDING))
                    .getValue().getEntries();
            // Pages come back in source order, page 2 before page 1, with no sorting by page
            // number.
            assertEquals(List.of(2, 1), pages.stream().map(OnboardingEntry::getPage).collect(Collectors.toList()));

            // The entry without a title parses to null and is left out of its collection.
            List<CryptoAboutEntry> crypto = s.await(() -> cs.fetchEntries(CryptoAboutContentStackEntryIdentifier.TYPE)).getValue();
            // getText is looked up by pair, and a pair with no text gives null.
            assertEquals(1, crypto.size());
            assertEquals("The first cryptocurrency.", crypto.get(0).getText("BTC/USD"));
            assertNull(crypto.get(0).getText("ETH/USD"));

            // Four more content types are read through their own identifiers; the key document URL
            // is a path on the server.
            assertEquals(List.of("Small exchange disclosure.", "Fund your account to trade.", "/web/partner/kid.pdf", "Past results are no guarantee."),
                    List.of(s.await(() -> cs.fetchEntry(SmallExchangeContentStackEntryIdentifier.DISCLOSURE)).getValue().getText(),
                            s.await(() -> cs.fetchEntry(UnfundedAccountContentStackIdentifier.UNFUNDED_ACCOUNT_WARNING)).getValue().getText(),
                            s.await(() -> cs.fetchEntry(AtIgContentStackEntryIdentifier.KEY_DOC_URL)).getValue().getText(),
                            s.await(() -> cs.fetchEntry(BacktestingContentStackIdentifier.BACKTESTING_TASTY_DISCLAIMER)).getValue().getText()));
        }
    }

    @Test
    void aRefusedCollectionFailsUncachedAndAnAbsentUidIsNull() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            CachingContentStackService cs = s.app.contentStackService();
            // Changing the token the server expects makes it refuse the app's token with 401.
            s.stubs.state().content.getAsJsonObject("contentstack").addProperty("delivery-token", "rotated");
            assertEquals(401, s.await(() -> cs.fetchEntry(Cam.ACH_DEPOSIT_NOTES)).getStatusCode());
            s.stubs.state().content.getAsJsonObject("contentstack").addProperty("delivery-token", "stubs-delivery-token");
            // After the token is restored, the same fetch succeeds, so the refused request left
            // nothing in the cache.
            assertEquals("ACH deposit", s.await(() -> cs.fetchEntry(Cam.ACH_DEPOSIT_NOTES)).getValue().getTitle());

            // No entry with this uid is seeded: the fetch still loads, with a null value instead
            // of an error.
            WrappedRequestState<?> absent = s.await(() -> cs.fetchEntry(AtIgContentStackEntryIdentifier.OPEN_ACCOUNT_URL));
            assertTrue(absent.isLoaded());
            assertNull(absent.getValue());
        }
    }

    @Test
    void researchCountsTheConsensusFormatsTheSnapshotAndCachesBoth() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            CachingRefinitivResearchService research = s.app.researchService();
            // Ratings 1,1,2,2,2,3,4: mean 2.1429 lies in (1.5, 2.5].
            RefinitivConsensus consensus = s.await(() -> research.fetchConsensus(AAPL)).getValue();
            assertEquals(List.of(7, 2, 3, 1, 1, 0), List.of(consensus.getTotalAnalysts(), consensus.getStrongBuy(),
                    consensus.getBuy(), consensus.getHold(), consensus.getSell(), consensus.getStrongSell()));
            assertEquals("2.1429", consensus.getCurrentMeanRating());
            assertEquals(RefinitivConsensus.Type.Buy, consensus.getConsensusMajority());

            // A missing figure is shown as "--", as for TTM revenue here.
            RefinitivSnapshotReport report = s.await(() -> research.fetchSnapshotReport(AAPL)).getValue();
            assertEquals(List.of("Apple Inc", "6.1235", "--", "240.50", "Tim", "NASDAQ"), List.of(report.getCompanyName(),
                    report.getRatios().getTtmEpsExcludingExtraItems(), report.getRatios().getTtmRevenue(),
                    report.getForecast().getTargetPrice(), report.getOfficers().get(0).getFirstName(), report.getExchange().getExchangeName()));
            // Peer info that is not seeded gives null, and the address puts "--" in place of each
            // missing part.
            assertNull(report.getPeerInfo());
            assertEquals("One Apple Park Way, Cupertino -- --, --", report.getContactInfo().getAddress());

            // An eighth rating is added on the server, yet both later fetches return the same
            // objects, so the snapshot and the consensus are cached per security.
            s.stubs.state().content.getAsJsonObject("research").getAsJsonObject("AAPL").getAsJsonArray("ratings").add(5);
            assertSame(report, s.await(() -> research.fetchSnapshotReport(AAPL)).getValue());
            assertSame(consensus, s.await(() -> research.fetchConsensus(AAPL)).getValue());

            // The URL is built from the server base, the symbol, the session's auth token and a
            // session id; with true it ends in the dark-theme parameters checked below.
            String url = s.onLoop(() -> research.getFundamentalsUrl(AAPL, true));
            assertTrue(url.startsWith("http://127.0.0.1:" + s.stubs.port() + "/fundamentals/research-financials.html?symbol=AAPL&token="
                    + s.onLoop(s.app.session()::getAuthToken) + "&snowplow-session-id="), url);
            assertTrue(url.endsWith("&theme=dark&dark=true#/financials/chart"), url);
        }
    }

    @Test
    void newsPerSymbolForSeveralTopNewsAndTheirStories() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            RefinitivNewsService news = s.app.newsService();
            // Items for AAPL come in the order n2, n1; n1, at index 1, carries revision 2.
            List<NewsItem> apple = s.await(() -> news.fetchNews(AAPL, 10)).getValue();
            assertEquals(List.of("n2", "n1"), apple.stream().map(NewsItem::getKey).collect(Collectors.toList()));
            RefinitivNewsItem first = (RefinitivNewsItem) apple.get(1);
            assertEquals(2, first.getRevision());
            // Items for both symbols are merged into one list, n3 then n2.
            assertEquals(List.of("n3", "n2"), s.await(() -> news.fetchNewsForMultipleSecurities(List.of(Security.stock("NVDA"), Security.stock("SPY"))))
                    .getValue().stream().map(NewsItem::getKey).collect(Collectors.toList()));
            // The story of n1 is fetched through the item itself and gives its id, headline and
            // text.
            RefinitivNewsStory story = s.await(() -> news.fetchNewsStory(first)).getValue();
            assertEquals(List.of("n1", "Apple ships", "Apple shipped phones."), List.of(story.getId(), story.getHeadline(), story.getStory()));

            // A top-news item can also be passed to fetchNewsStory to get its story.
            List<RefinitivTopNewsItem> top = s.await(() -> news.fetchTopNews(RefinitivTopNewsTopic.FrontPage)).getValue();
            assertEquals(List.of("Stocks rise."), top.stream().map(RefinitivTopNewsItem::getSummary).collect(Collectors.toList()));
            assertEquals("Stocks rose at the open.", s.await(() -> news.fetchNewsStory(top.get(0))).getValue().getStory());
        }
    }

    @Test
    void researchAndNewsErrorsUnknownSymbolNoRatingsMissingItemTopicAndStory() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            RefinitivNewsService news = s.app.newsService();
            // A null item and a null topic fail with these fixed error messages instead of status
            // codes.
            assertEquals("id is empty", s.await(() -> news.fetchNewsStory(null)).getErrorMessage());
            assertEquals("topic missing", s.await(() -> news.fetchTopNews(null)).getErrorMessage());
            // A topic with no seeded items gives an empty list, not an error.
            assertEquals(List.of(), s.await(() -> news.fetchTopNews(RefinitivTopNewsTopic.UsCompanies)).getValue());
            // The test depends on the seeded news item at index 2 being this SPY item; once it is
            // removed from the server, its story fetch gives 404.
            NewsItem gone = s.await(() -> news.fetchNews(Security.stock("SPY"), 1)).getValue().get(0);
            s.stubs.state().content.getAsJsonArray("news").remove(2);
            assertEquals(404, s.await(() -> news.fetchNewsStory(gone)).getStatusCode());

            Security xyz = Security.stock("XYZ");
            // With no research seeded, XYZ's snapshot gives 404; the consensus is then fetched
            // from a copy of AAPL's research with an empty ratings array, and no ratings give a
            // total of 0 and majority NA.
            assertEquals(404, s.await(() -> s.app.researchService().fetchSnapshotReport(xyz)).getStatusCode());
            JsonObject seeded = s.stubs.state().content.getAsJsonObject("research").getAsJsonObject("AAPL").deepCopy();
            seeded.add("ratings", new JsonArray());
            s.stubs.state().content.getAsJsonObject("research").add("XYZ", seeded);
            RefinitivConsensus none = s.await(() -> s.app.researchService().fetchConsensus(xyz)).getValue();
            assertEquals(List.of(0, RefinitivConsensus.Type.NA), List.of(none.getTotalAnalysts(), none.getConsensusMajority()));
        }
    }
}
