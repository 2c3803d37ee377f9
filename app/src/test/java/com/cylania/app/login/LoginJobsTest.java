// Tests of logging in, one-time passwords, the device challenge and password reset, against the stand-ins.
package com.cylania.app.login;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.AppComponent;
import com.cylania.app.AppDeviceChallengeManager;
import com.cylania.app.JobSession;
import com.cylania.stubs.StubServer;
import com.cylania.stubs.StubState;
import com.cylania.trade.model.Account;
import com.cylania.tw.cashmanagement.AchApprovalMethod;
import com.cylania.tw.cashmanagement.AchRelationship;
import com.cylania.tw.model.DeviceChallengeStep;
import com.cylania.tw.model.TwDeviceChallenge;
import com.cylania.tw.model.TwTwoFactorMethodType;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.ui.manager.TwOneTimePasscodeManager;
import com.cylania.tw.ui.manager.TwOtpHandler;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

/**
 * Runs the login flows against a StubServer. The first test builds its own AppComponent; the
 * others use JobSession. Most reads and calls on the app are routed through the run loop by
 * onLoop, await and waitFor, or by their JobSession counterparts.
 */
class LoginJobsTest {

    /** Bob has sms two-factor: the delegate is told the method; a wrong code counts, the right one logs in. */
    @Test
    void loginAsksTheDelegateForTheOneTimePasswordAndKeepsTheSession() throws Exception {
        // The port actually used is read back with stubs.port() to build the base URL, so the test
        // fixes no port of its own.
        StubServer stubs = StubServer.start(0);
        List<TwTwoFactorMethodType> methods = new ArrayList<>();
        CompletableFuture<TwOtpHandler> asked = new CompletableFuture<>();
        // The second argument is the two-factor delegate. It records every method it is asked for
        // and passes the handler to asked. A CompletableFuture completes only once, so only the
        // first handler is kept.
        AppComponent app = AppComponent.create("http://127.0.0.1:" + stubs.port(), (method, handler) -> {
            methods.add(method);
            asked.complete(handler);
        });
        try {
            // The login is started on the loop but not awaited, because it stays open until a
            // one-time password is submitted through the handler.
            RequestState login = onLoop(app, () -> app.loginManager().login("bob", "bob-pass"));
            // Blocks for up to 10 seconds until the delegate is called; a TimeoutException fails
            // the test.
            TwOtpHandler otp = asked.get(10, SECONDS);
            assertEquals(List.of(TwTwoFactorMethodType.SMS), methods);
            assertTrue(await(app, otp::resendOtp).isLoaded());
            // The code is read only after the resend has completed, so it is the last one the stub
            // state recorded for the user at that point.
            String code = stubs.state().lastOtp("bob");
            // Picks a code that is sure to differ from the real one: 000000, or 111111 when the
            // real code is itself 000000.
            RequestState wrong = await(app, () -> otp.submitOtp(code.equals("000000") ? "111111" : "000000"));
            // One wrong code leaves 4 attempts by the message, and the pending login must still be
            // open.
            assertEquals("After 5 invalid logins, you will be locked out. Attempts left: 4", wrong.getErrorMessage());
            assertFalse(login.isCompleted());

            // A correct submission loads the handler's own request. The original login completes
            // after that, which is why waitFor polls for it instead of checking at once.
            assertTrue(await(app, () -> otp.submitOtp(stubs.state().lastOtp("bob"))).isLoaded());
            waitFor(app, login::isCompleted);
            assertTrue(login.isLoaded() && onLoop(app, app.loginManager()::isLoginSuccess));
            // The username and the email are read in one loop task and joined with a space, so one
            // assertion covers both.
            assertEquals("bob bob@example.com", onLoop(app, () -> app.session().getTwUser().getUsername() + " "
                    + app.loginManager().getCurrentEmail()));
            // The token held by the app's session must map to the same user in the stub server's
            // session table.
            assertEquals("bob", stubs.state().sessionUser(onLoop(app, app.session()::getAuthToken)));
        } finally {
            // Stopping in finally shuts the server even when an assertion fails.
            stubs.stop();
        }
    }

    /** The server's attempts-left header, the manager's own count, then the server's lockout. */
    @Test
    void wrongPasswordsCountDownToTheLockout() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            // Calls the service directly instead of loginManager, so the raw TwUser exposes the
            // status, the attempts-left value and the server message. These are joined as 401, 4
            // and then the text.
            TwUser refused = s.await(() -> s.app.twSessionService().login("carol", "nope"));
            assertEquals("401 4 Invalid login, please check your username and password (invalid_credentials)",
                    refused.getStatusCode() + " " + refused.getAttemptsRemaining() + " " + refused.getErrorMessage());
            // Only the last message is kept; if the loop never ran, null would fail the assertion.
            String last = null;
            // The message comes from the manager's own count, not the server header. Four wrong
            // logins through the manager leave 1, even though the server has now seen five wrong
            // passwords.
            for (int i = 0; i < 4; i++) last = s.await(() -> s.app.loginManager().login("carol", "nope")).getErrorMessage();
            assertEquals("After 5 invalid logins, you will be locked out. Attempts left: 1", last);
            // Even the right password is refused once the server has locked the account, and the
            // manager reports the lockout message.
            RequestState locked = s.await(() -> s.app.loginManager().login("carol", "carol-pass"));
            assertEquals("Your account is locked after too many failed logins (account_locked) Please call 800-555-0142",
                    locked.getErrorMessage());
        }
    }

    /** The saved token comes back when the session has none; an unknown session ends it. */
    @Test
    void savedTokenRestoresTheSessionUntilTheServerDropsIt() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            // The token is kept so the restored one can be compared with it and so its server
            // session can be removed later.
            String token = s.onLoop(s.app.session()::getAuthToken);
            // With the token cleared, validateSession must find it elsewhere; the assertion below
            // expects the same token back on the session.
            s.run(() -> s.app.session().setAuthToken(null));
            // On success, the RequestState that validateSession returns is the TwUser itself,
            // hence the cast.
            TwUser validated = (TwUser) s.await(s.app.loginManager()::validateSession);
            assertEquals("alice Alice " + token, validated.getUsername() + " " + validated.getNickname() + " "
                    + s.onLoop(s.app.session()::getAuthToken));

            // The session table is changed under the state's monitor, as the other direct changes
            // to the stub state in this test are.
            synchronized (s.stubs.state()) {
                s.stubs.state().sessions.remove(token);
            }
            // Once the server no longer knows the token, validation answers 401 and the user is
            // cleared from the session.
            assertEquals(401, s.await(s.app.loginManager()::validateSession).getStatusCode());
            assertNull(s.onLoop(s.app.session()::getTwUser));
        }
    }

    /**
     * A refused bank link waits; a code is sent on request (sms only), a malformed or wrong one is
     * refused and the right one replays the link.
     */
    @Test
    void oneTimePasswordGateReplaysTheRefusedRequest() throws Exception {
        try (JobSession s = JobSession.login("bob", "bob-pass")) {
            TwOneTimePasscodeManager otp = s.app.oneTimePasscodeManager();
            // sendOneTimePasswordIfNeeded depends on the user's two-factor method, which is loaded
            // after login, so the test waits for it first.
            s.until(() -> s.app.session().getTwUser().getTwoFactorMethod() != null, "the two-factor method");
            Account account = s.account("5WT00003");
            // retryAfterOTPValidation is given a supplier so it can issue the link request again
            // after validation. The returned wrapper completes only when that replay does.
            WrappedRequestState<AchRelationship> link = s.onLoop(() -> otp.retryAfterOTPValidation(() -> s.app
                    .cashManagementService().createAchRelationship(account, AchApprovalMethod.PLAID, "BANK-55", "checking", "pt")));
            // The code sent when the link was refused is kept, to show further down that an older
            // code no longer passes.
            String refusedCode = s.sentOtp();
            assertTrue(s.await(otp::sendOneTimePasswordIfNeeded).isLoaded());
            // Read after the new send completes, so this is the newest code.
            String code = s.stubs.state().lastOtp("bob");

            // A five-digit code is malformed and is checked only by its message.
            assertEquals("Invalid one time password", s.await(() -> otp.validateOneTimePassword("12345")).getErrorMessage());
            String wrong = code.equals("000000") ? "111111" : "000000";
            assertEquals(400, s.await(() -> otp.validateOneTimePassword(wrong)).getStatusCode());
            // The older code is tried only when it differs from the new one, since an equal code
            // would be accepted.
            if (!refusedCode.equals(code)) {
                assertEquals(400, s.await(() -> otp.validateOneTimePassword(refusedCode)).getStatusCode());
            }
            // None of the failed codes has replayed the link; it stays pending until the right
            // code.
            assertFalse(s.onLoop(link::isCompleted));
            assertTrue(s.await(() -> otp.validateOneTimePassword(code)).isLoaded());
            s.until(link::isCompleted, "the link to be replayed");
            // getValue is read off the loop, but only after until has seen the wrapper complete.
            assertEquals("5WT00003 true", link.getValue().getAccountNumber() + " " + link.isLoaded());
        }
    }

    /**
     * A login from an untrusted device is refused with a challenge token: the login hands the
     * challenge to the device-challenge manager and waits; a wrong and a right answer, the code
     * resent, and the code completes the login, ends the challenge and trusts the device.
     * Cancelling ends the login.
     */
    @Test
    void deviceChallengeIsAnsweredAndTheCodeLogsIn() throws Exception {
        try (JobSession s = new JobSession()) {
            AppDeviceChallengeManager manager = s.app.deviceChallengeManager();
            // No login has happened yet, so there is no challenge to resend and the manager
            // answers 400.
            assertEquals(400, s.await(manager::resendDeviceChallengeOtp).getStatusCode());
            // The login is not awaited: it stays open while the device challenge is pending.
            RequestState login = s.onLoop(() -> s.app.loginManager().login("dave", "dave-pass"));
            s.until(() -> manager.getCurrentDeviceChallenge() != null, "the device challenge");
            TwDeviceChallenge challenge = s.onLoop(manager::getCurrentDeviceChallenge);
            assertEquals("SECURITY_QUESTION Name of your first school? Desktop (JVM) Chicago, IL", challenge.getStep() + " "
                    + challenge.getQuestion() + " " + challenge.getDevice() + " " + challenge.getLocation());

            TwDeviceChallenge wrong = s.await(() -> manager.submitSecurityAnswer("Oak Road"));
            // A wrong answer gives 403 with 2 attempts remaining.
            assertEquals("403 2", wrong.getStatusCode() + " " + wrong.getAttemptsRemaining());
            TwDeviceChallenge answered = s.await(() -> manager.submitSecurityAnswer("elm street"));
            // The right answer moves the challenge to the one-time-password step by sms, with the
            // phone number masked.
            assertEquals(DeviceChallengeStep.OTP_VERIFICATION + " SMS ***-***-0142", answered.getStep() + " "
                    + answered.getOtpType() + " " + answered.getPhoneNumber());
            assertTrue(s.await(manager::resendDeviceChallengeOtp).isLoaded());
            assertFalse(s.onLoop(login::isCompleted));

            // The submitted code finishes the challenge. The login itself completes afterwards,
            // hence the until on isLoaded.
            assertTrue(s.await(() -> manager.submitDeviceChallengeOtp(s.stubs.state().lastOtp("dave"))).isLoaded());
            s.until(login::isLoaded, "the login");
            assertNull(s.onLoop(manager::getCurrentDeviceChallenge));
            assertEquals("dave", s.stubs.state().sessionUser(s.onLoop(s.app.session()::getAuthToken)));
            // A fresh login with the same password now loads at once, showing the device is
            // trusted, and the old challenge token is then unknown (404).
            assertTrue(s.await(() -> s.app.twSessionService().login("dave", "dave-pass")).isLoaded());
            assertEquals(404, s.await(() -> s.app.deviceChallengeService().getChallenge(challenge.getChallengeToken())).getStatusCode());
        }
        // A second session gives a fresh challenge for the cancel path.
        try (JobSession s = new JobSession()) {
            RequestState login = s.onLoop(() -> s.app.loginManager().login("dave", "dave-pass"));
            s.until(() -> s.app.deviceChallengeManager().getCurrentDeviceChallenge() != null, "the device challenge");
            // Cancelling through the manager fails the pending login with 403 and drops the
            // challenge.
            s.run(s.app.deviceChallengeManager()::cancelDeviceChallenge);
            assertEquals("403 Two factor login canceled", login.getStatusCode() + " " + login.getErrorMessage());
            assertNull(s.onLoop(s.app.deviceChallengeManager()::getCurrentDeviceChallenge));
        }
    }

    /** Reset and confirmation emails go out for known users; an unconfirmed user is told to confirm. */
    @Test
    void passwordResetAndConfirmationEmails() throws Exception {
        try (JobSession s = JobSession.signIn("alice", "alice-pass")) {
            StubState state = s.stubs.state();
            assertTrue(s.await(() -> s.app.twSessionService().requestPasswordReset("carol")).isLoaded());
            // A reset for a known user is accepted; an unknown user gets 404.
            assertEquals(404, s.await(() -> s.app.twSessionService().requestPasswordReset("nobody")).getStatusCode());

            RequestState unconfirmed = s.await(() -> s.app.loginManager().login("erin", "erin-pass"));
            assertEquals("Please confirm your email address before logging in (email_not_confirmed)", unconfirmed.getErrorMessage());
            assertTrue(s.await(() -> s.app.twSessionService().resendEmailConfirmation("erin@example.com")).isLoaded());
            // An already confirmed address gets 422.
            assertEquals(422, s.await(() -> s.app.twSessionService().resendEmailConfirmation("alice@example.com")).getStatusCode());
            // The stub server appends to mails while handling requests, so the list is read under
            // the state's lock.
            synchronized (state) {
                assertEquals("carol@example.com password-reset, erin@example.com confirmation",
                        state.mails.get(0).get("to").getAsString() + " " + state.mails.get(0).get("kind").getAsString() + ", "
                                + state.mails.get(1).get("to").getAsString() + " " + state.mails.get(1).get("kind").getAsString());
                // Only the two accepted requests left a mail; the 404 and 422 requests added none.
                assertEquals(2, state.mails.size());
            }
        }
    }

    /**
     * Runs call on the run loop, used as an Executor, and blocks up to 10 seconds for its value. A
     * failure surfaces as ExecutionException or TimeoutException.
     */
    static <T> T onLoop(AppComponent app, Supplier<T> call) throws Exception {
        return CompletableFuture.supplyAsync(call, app.runLoop()).get(10, SECONDS);
    }

    /**
     * Starts the request in a loop task and adds the complete listener in that same task. It
     * returns the request itself once it has completed, or throws after 10 seconds.
     */
    static <R extends RequestState> R await(AppComponent app, Supplier<R> call) throws Exception {
        CompletableFuture<R> done = new CompletableFuture<>();
        app.runLoop().next(() -> {
            R rs = call.get();
            rs.addCompleteListener(x -> done.complete(rs));
        });
        return done.get(10, SECONDS);
    }

    /**
     * Polls the condition on the loop every 20 ms against a nanoTime deadline, failing with "timed
     * out" after 10 seconds.
     */
    static void waitFor(AppComponent app, Supplier<Boolean> condition) throws Exception {
        long end = System.nanoTime() + SECONDS.toNanos(10);
        while (!onLoop(app, condition)) {
            assertTrue(System.nanoTime() < end, "timed out");
            Thread.sleep(20);
        }
    }
}
