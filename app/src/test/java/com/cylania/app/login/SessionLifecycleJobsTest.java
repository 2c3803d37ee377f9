// Tests of post-login details, keep-alive, admin sessions, log out and the connection status, against the stand-ins.
package com.cylania.app.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.net.SocketStateSupport;
import com.cylania.trade.model.Account;
import com.cylania.trade.service.SessionService;
import com.cylania.tw.admin.AdminSession;
import com.cylania.tw.admin.AdminSessionManager;
import com.cylania.tw.model.TwBrokerOfRecord;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.ui.manager.TwSessionEvent;
import com.cylania.tw.ui.manager.TwSessionKeepAliveManager;
import com.cylania.tw.ui.manager.TwSessionManager.Property;
import com.cylania.tw.ui.status.ConnectionStatus;
import com.cylania.tw.ui.status.ConnectionStatusManager;
import com.cylania.util.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Checks what follows login: the user's details, keep-alive, admin sessions, logout, the
 * market-metrics socket and the connection status. Each test opens a JobSession in
 * try-with-resources and reads the app through its loop helpers.
 */
class SessionLifecycleJobsTest {

    /** After login: the customer's CRM id and domain, the domain's platform configuration, the two-factor method. */
    @Test
    void postLoginDetailsFollowTheCustomer() throws Exception {
        // The third argument edits the stub state before login by giving customer 1001 a
        // regulatory domain. The test then expects that domain on the user and a matching broker
        // of record.
        try (JobSession s = JobSession.login("alice", "alice-pass",
                state -> state.customers.get("1001").addProperty("regulatory-domain", "GBR"))) {
            // These details arrive separately after login, so all three are waited for together
            // before any is read.
            s.until(() -> s.app.session().getTwUser().getExternalCrmId() != null
                    && s.app.session().getTwUser().getTwoFactorMethod() != null
                    && s.app.platformConfigurationManager().isInitialized(), "the user's details");
            TwUser user = s.onLoop(s.app.session()::getTwUser);
            // Joined into one string: CRM id, domain, isAtIg, and whether the two-factor method is
            // active (false here).
            assertEquals("CRM1001 GBR true false", user.getExternalCrmId() + " " + user.getRegulatoryDomain() + " "
                    + user.isAtIg() + " " + user.getTwoFactorMethod().isActive());
            assertEquals(TwBrokerOfRecord.IG_UK, s.onLoop(s.app.platformConfigurationManager()::getBrokerOfRecord));
            // With no active sms method, sendOneTimePasswordIfNeeded fails with this message.
            assertEquals("No SMS two factor method found",
                    s.await(s.app.oneTimePasscodeManager()::sendOneTimePasswordIfNeeded).getErrorMessage());
        }
    }

    /** Validates on its interval while the server knows the session; a dropped one is cleared and checks halt. */
    @Test
    void keepAliveValidatesUntilTheSessionIsInvalid() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            AtomicInteger checks = new AtomicInteger();
            SessionService real = s.app.twSessionService();
            // Wraps the real service so that validateCurrentSession calls are counted; login and
            // logout pass straight through.
            SessionService counted = new SessionService() {
                @Override public RequestState login(String login, String password) {
                    return real.login(login, password);
                }

                @Override public RequestState validateCurrentSession() {
                    checks.incrementAndGet();
                    return real.validateCurrentSession();
                }

                @Override public RequestState logout() {
                    return real.logout();
                }
            };
            // A separate keep-alive manager is built on the loop around the counting service, so
            // only its checks are counted.
            TwSessionKeepAliveManager keepAlive = s.onLoop(() ->
                    new TwSessionKeepAliveManager(s.app.loggerFactory(), counted, s.app.runLoop(), 50));
            s.run(keepAlive::start);
            s.until(() -> checks.get() >= 3, "three keep-alive checks");
            assertTrue(s.onLoop(s.app.session()::isValid));

            // Clearing every server session makes the next check fail, after which the manager
            // must clear the user.
            synchronized (s.stubs.state()) {
                s.stubs.state().sessions.clear();
            }
            s.until(() -> s.app.session().getTwUser() == null, "the invalid session to be cleared");
            // The count is taken once the user is cleared; 250 ms later it must be unchanged,
            // which shows the checks have stopped.
            int halted = checks.get();
            Thread.sleep(250);
            assertEquals(halted, checks.get());
        }
    }

    /**
     * An employee logs in on the admin domain (a customer may not) and loads the accounts it is
     * given; an unknown one among them fails the session.
     */
    @Test
    void adminSessionLoadsTheGivenAccounts() throws Exception {
        try (JobSession s = new JobSession(true)) {
            // The admin login manager refuses a customer with 401 and accepts root.
            RequestState customer = s.await(() -> s.app.adminLoginManager().login("alice", "alice-pass"));
            assertEquals(401, customer.getStatusCode());
            assertTrue(s.await(() -> s.app.adminLoginManager().login("root", "root-pass")).isLoaded());
            AdminSession admin = s.onLoop(s.app::adminSession);
            AdminSessionManager manager = s.onLoop(s.app::adminSessionManager);
            assertEquals("root", s.stubs.state().sessionUser(admin.getAuthToken()));
            // After an admin login, the app's session is the admin session object itself.
            assertSame(admin, s.onLoop(s.app::session));
            List<String> events = new ArrayList<>();
            s.run(() -> {
                manager.addObserver(Property.sessionInitialized, e -> events.add("initialized"));
                // The error observer records the init error as text; concatenating with "" also
                // turns a null into text.
                manager.addObserver(Property.sessionInitializationError, e -> events.add(((TwSessionEvent) e).getInitError() + ""));
                // One of these account numbers is unknown, so loading fails and only the error
                // event fires.
                admin.setAccountNumber("5WT00001,5WT09999");
                manager.initTradeSession();
            });
            s.until(() -> !events.isEmpty(), "the failed session");
            s.run(() -> {
                // A retry with two known accounts; the assertion below expects them to be loaded
                // in exactly this order.
                admin.setAccountNumber("5WT00003,5WT00001");
                manager.initTradeSession();
            });
            s.until(() -> events.size() > 1, "the admin session");
            // One failure, then one success, in that order.
            assertEquals(List.of("FAILED_TO_LOAD_ACCOUNTS", "initialized"), events);
            assertEquals("5WT00003 5WT00001", s.onLoop(() -> admin.getAccounts().stream().map(Account::getAccountId)
                    .collect(Collectors.joining(" "))));
        }
    }

    /** Log out closes the account streamer, ends the session on the server and clears it here. */
    @Test
    void logoutEndsTheSessionEverywhere() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            String token = s.onLoop(s.app.session()::getAuthToken);
            List<String> events = new ArrayList<>();
            s.run(() -> s.app.sessionManager().addObserver(Property.sessionLoggedOut, e -> events.add("logged out")));
            // By the time the awaited logout completes, the observer has fired once, the user is
            // cleared and the server has dropped the token.
            assertTrue(s.await(s.app.sessionManager()::logout).isLoaded());
            assertEquals(List.of("logged out"), events);
            assertNull(s.onLoop(s.app.session()::getTwUser));
            assertNull(s.stubs.state().sessionUser(token));
            // The account streamer closes asynchronously, hence until instead of a direct check.
            s.until(() -> s.app.accountStreamerManager().getStreamerState() == SocketStateSupport.State.CLOSE, "the streamer to close");
            // The service's own validation of the old session now gets 401.
            assertEquals(401, s.await(s.app.twSessionService()::validateCurrentSession).getStatusCode());
        }
    }

    /** Log out closes the quote streamer too, the user's and the admin's: the status no longer reads connected. */
    @Test
    void logoutClosesTheQuoteStreamer() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // The quote streamer is connected first so that logout has something to close.
            s.run(s.app.quoteStreamerManager()::connect);
            logOutClosesTheQuoteStreamer(s, s.app.sessionManager()::logout);
        }
        try (JobSession s = new JobSession(true)) {
            // The admin session is given one account and initialised before the shared check.
            assertTrue(s.await(() -> s.app.adminLoginManager().login("root", "root-pass")).isLoaded());
            s.run(() -> {
                s.app.adminSession().setAccountNumber("5WT00001");
                s.app.adminSessionManager().initTradeSession();
            });
            logOutClosesTheQuoteStreamer(s, s.app.adminSessionManager()::logout);
        }
    }

    /**
     * Shared by both logouts: waits for CONNECTED, logs out, then expects the quote streamer to
     * close and the status to fall back to MARKET_DATA_UNAVAILABLE.
     */
    private static void logOutClosesTheQuoteStreamer(JobSession s, Supplier<RequestState> logout) throws Exception {
        ConnectionStatusManager status = s.onLoop(s.app::connectionStatusManager);
        s.until(() -> status.getConnectionStatus() == ConnectionStatus.CONNECTED, "connected");
        assertTrue(s.await(logout).isLoaded());
        s.until(() -> s.app.quoteStreamerManager().getStreamerState() == SocketStateSupport.State.CLOSE, "the quote streamer to close");
        s.until(() -> status.getConnectionStatus() == ConnectionStatus.MARKET_DATA_UNAVAILABLE, "the status");
    }

    /**
     * The market-metrics socket closed while still connecting is closed once it opens (the connect
     * ends); closed and connected again at once, the old socket's close does not end the new one.
     */
    @Test
    void metricsSocketClosedWhileConnectingAndReconnectedAtOnce() throws Exception {
        try (JobSession s = new JobSession()) {
            TwAncillaryStreamer metrics = s.app.marketMetricsStreamer();
            // connect and close run in one loop task, so close comes while the connect is still
            // pending, and the connect ends with "Socket closed".
            RequestState closed = s.await(() -> {
                RequestState connect = metrics.connect();
                metrics.close();
                return connect;
            });
            assertEquals("Socket closed", closed.getErrorMessage());
            // Twice: the second time the socket closed is surely open.
            for (int i = 0; i < 2; i++) {
                // close followed at once by connect in one task; the new connect must still load,
                // and on failure its error message is shown.
                RequestState connected = s.await(() -> {
                    metrics.close();
                    return metrics.connect();
                });
                assertTrue(connected.isLoaded(), connected.getErrorMessage());
            }
        }
    }

    /** The status follows the streamers: quotes missing, connected, an outage, then the reconnected hold. */
    @Test
    void connectionStatusFollowsTheStreamers() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            ConnectionStatusManager status = s.onLoop(s.app::connectionStatusManager);
            // With no quote streamer connected, the status starts as MARKET_DATA_UNAVAILABLE.
            assertEquals(ConnectionStatus.MARKET_DATA_UNAVAILABLE, s.onLoop(status::getConnectionStatus));
            s.run(s.app.quoteStreamerManager()::connect);
            s.until(() -> status.getConnectionStatus() == ConnectionStatus.CONNECTED, "connected");
            s.run(s.app.quoteStreamerManager()::close);
            s.until(() -> status.getConnectionStatus() == ConnectionStatus.MARKET_DATA_UNAVAILABLE, "the quote outage");
            s.run(s.app.quoteStreamerManager()::connect);
            // A second connect after an outage reads RECONNECTED, not CONNECTED.
            s.until(() -> status.getConnectionStatus() == ConnectionStatus.RECONNECTED, "reconnected");
        }
    }

    /** A doubled or trailing comma in the admin's account list adds no empty account number. */
    @Test
    void adminSessionSkipsEmptyAccountNumbers() throws Exception {
        try (JobSession s = new JobSession(true)) {
            assertTrue(s.await(() -> s.app.adminLoginManager().login("root", "root-pass")).isLoaded());
            AdminSession admin = s.onLoop(s.app::adminSession);
            AdminSessionManager manager = s.onLoop(s.app::adminSessionManager);
            List<String> events = new ArrayList<>();
            s.run(() -> {
                manager.addObserver(Property.sessionInitialized, e -> events.add("initialized"));
                manager.addObserver(Property.sessionInitializationError, e -> events.add("failed"));
                // The list has an empty entry in the middle and a trailing one. Only the
                // initialized event must fire, with the two accounts in their given order.
                admin.setAccountNumber("5WT00003,,5WT00001,");
                manager.initTradeSession();
            });
            s.until(() -> !events.isEmpty(), "the admin session");
            assertEquals(List.of("initialized"), events);
            assertEquals("5WT00003 5WT00001", s.onLoop(() -> admin.getAccounts().stream().map(Account::getAccountId)
                    .collect(Collectors.joining(" "))));
        }
    }
}
