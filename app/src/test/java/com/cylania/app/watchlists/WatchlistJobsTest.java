// The jobs' tests (app/): personal, public, combined and pairs watchlists through the component, against the stand-ins.
package com.cylania.app.watchlists;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.model.Watchlist;
import com.cylania.model.Watchlists;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.PairsEquation;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwPairsWatchlist;
import com.cylania.tw.service.TwPublicWatchlistService;
import com.cylania.tw.service.TwWatchlistService;
import com.cylania.ui.manager.PublicWatchlistsManager;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests of personal, public, combined and pairs watchlists, each through a logged-in session
 * except the last block, which has no login.
 */
class WatchlistJobsTest {

    @Test
    void personalWatchlistsAreListedCreatedUpdatedRenamedAndDeleted() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            TwWatchlistService service = s.app.watchlistService();
            // describe renders names and symbols in order, so the expected text also fixes the
            // list and entry order.
            assertEquals("Tech [AAPL, MSFT]; Index [SPY]", describe(s.await(() -> service.getWatchlists(null))));
            // null is passed as the first argument of each call, and as both leading arguments of
            // deleteWatchlist.
            assertTrue(s.await(() -> service.createWatchlist(null, watchlist("Growth", "NVDA"))).isLoaded());
            // The update gives Tech's full entry list, here adding "amd" to its two symbols.
            assertTrue(s.await(() -> service.updateWatchlist(null, watchlist("Tech", "AAPL", "MSFT", "amd"))).isLoaded());
            assertTrue(s.await(() -> service.deleteWatchlist(null, null, watchlist("Index"))).isLoaded());
            // The stored "amd" comes back upper-cased; the name is the id, so a renamed watchlist is
            // written under its new name.
            Watchlist growth = s.await(() -> service.getWatchlists(null)).findByKey("Growth");
            growth.setName("Growth 2025");
            assertTrue(s.await(() -> service.updateWatchlist(null, growth)).isLoaded());
            // The old Growth is still listed beside Growth 2025, both holding NVDA.
            assertEquals("Tech [AAPL, MSFT, AMD]; Growth [NVDA]; Growth 2025 [NVDA]",
                    describe(s.await(() -> service.getWatchlists(null))));
        }
    }

    @Test
    void aCreatedOrUpdatedWatchlistHoldsEachEntryOnce() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Watchlist rail = watchlist("Rail", "UNP", "CSX", "NSC");
            // The single returned watchlist is wrapped in List.of to reuse describe.
            assertEquals("Rail [UNP, CSX, NSC]", describe(List.of(s.await(() -> s.app.watchlistService().createWatchlist(null, rail)))));
            assertEquals("Rail [UNP, CSX, NSC]", describe(List.of(s.await(() -> s.app.watchlistService().updateWatchlist(null, rail)))));
        }
    }

    @Test
    void publicWatchlistsListWithOrWithoutForexAndFollowTheStreamer() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            TwPublicWatchlistService service = s.app.publicWatchlistService();
            // With true, EUR/USD appears in Popular and Forex Majors is listed; with false, Forex
            // Majors is gone and Popular keeps only AAPL.
            Watchlists all = s.await(() -> service.getWatchlists(null, true));
            assertEquals("Market Indices [SPY, QQQ]; Popular [AAPL, EUR/USD]; Forex Majors [EUR/USD, GBP/USD]", describe(all));
            Watchlist forex = all.findByKey("Forex Majors");
            // Forex Majors carries group Forex, order index 2 and the public flag.
            assertEquals("Forex 2 true", forex.getGroupName() + " " + forex.getOrderIndex() + " " + forex.isPublicWatchlist());
            assertEquals("Market Indices [SPY, QQQ]; Popular [AAPL]",
                    describe(s.await(() -> service.getWatchlists(null, false))));

            Watchlist indices = watchlist("Market Indices", "SPY", "IWM");
            indices.setGroupName("Indices");
            assertTrue(s.await(() -> service.updateWatchlist(null, indices)).isLoaded());
            PublicWatchlistsManager pushed = s.app.publicWatchlistsManager();
            // The updated watchlist reaches the manager apart from the update's own result, so the
            // test waits until the manager holds it.
            s.until(() -> pushed.getPublicWatchlist("Market Indices") != null);
            // The manager's list is read through s.onLoop and shows Market Indices with SPY and
            // IWM.
            assertEquals("Market Indices [SPY, IWM]", describe(s.onLoop(pushed::getPublicWatchlists)));
        }
    }

    @Test
    void theCombinedServiceListsOwnWatchlistsThenPublicOnesAndWritesOwnOnes() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Watchlists combined = s.await(() -> s.app.twWatchlistService().getWatchlists(null));
            assertEquals("Tech [AAPL, MSFT]; Index [SPY]; Market Indices [SPY, QQQ]; Popular [AAPL]", describe(combined));
            // The public flags follow the same order: two own lists first, then two public ones.
            assertEquals(List.of(false, false, true, true), combined.stream().map(Watchlist::isPublicWatchlist).toList());
            assertTrue(s.await(() -> s.app.twWatchlistService().createWatchlist(null, watchlist("Mine", "IBM"))).isLoaded());
            // Mine is read back from the personal service, which shows the combined create went to
            // the user's own lists.
            assertEquals("Tech [AAPL, MSFT]; Index [SPY]; Mine [IBM]",
                    describe(s.await(() -> s.app.watchlistService().getWatchlists(null))));
        }
    }

    @Test
    void pairsWatchlistsCarryTheirEquations() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            List<TwPairsWatchlist> pairs = s.await(() -> s.app.pairsWatchlistService().getPairsWatchlists()).getValue();
            assertEquals(1, pairs.size());
            PairsEquation equation = pairs.get(0).getEquations().get(0);
            // Both sides are compared in one list: action, symbol and quantity as a double.
            assertEquals("Tech Pairs " + List.of(Action.BUY_TO_OPEN, "AAPL", 1.0, Action.SELL_TO_OPEN, "MSFT", 2.0),
                    pairs.get(0).getName() + " " + List.of(equation.getLeftAction(), equation.getLeftSecurity().getSymbol(),
                            equation.getLeftQuantity().toDouble(), equation.getRightAction(),
                            equation.getRightSecurity().getSymbol(), equation.getRightQuantity().toDouble()));
        }
    }

    @Test
    void serverErrorsAndMissingSessionsFailTheRequests() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            Watchlist duplicate = s.await(() -> s.app.watchlistService().createWatchlist(null, watchlist("Tech", "IBM")));
            assertTrue(duplicate.isError() && duplicate.getErrorMessage().contains("A watchlist named Tech exists"),
                    duplicate.getDetailedStatus());
            Watchlist unknown = s.await(() -> s.app.publicWatchlistService().updateWatchlist(null, watchlist("Nope", "SPY")));
            // Updating a public watchlist name that does not exist gives status 404.
            assertEquals(404, unknown.getStatusCode(), unknown.getDetailedStatus());
        }
        // This session is built without logging in, so its requests carry no session.
        try (JobSession s = new JobSession()) {
            Watchlists own = s.await(() -> s.app.watchlistService().getWatchlists(null));
            assertEquals(401, own.getStatusCode(), own.getDetailedStatus());
            // The combined list fails with the user's own lists.
            Watchlists combined = s.await(() -> s.app.twWatchlistService().getWatchlists(null));
            // The combined request ends as an error with no entries, rather than returning the
            // public lists alone.
            assertTrue(combined.isError() && combined.isEmpty(), combined.getDetailedStatus());
        }
    }

    /**
     * Builds an unsaved watchlist named name, adding each symbol as an Equity security in argument
     * order; with no symbols it is empty.
     */
    static Watchlist watchlist(String name, String... symbols) {
        Watchlist watchlist = new Watchlist();
        watchlist.setName(name);
        for (String symbol : symbols) {
            watchlist.add(TwSymbolUtil.toSecurity(symbol, "Equity"));
        }
        return watchlist;
    }

    /**
     * Renders each watchlist as its name and symbol list, joined with "; " in list order.
     */
    static String describe(List<Watchlist> watchlists) {
        return watchlists.stream().map(w -> w.getName() + " " + w.stream().map(Security::getSymbol).toList())
                .collect(joining("; "));
    }
}
