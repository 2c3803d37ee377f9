/*
 * Signs users in through TwSessionService and turns the outcome into a RequestState the UI can
 * show. login() tracks failures per username and passes the TwUser to handleCompletion, which on
 * success stores the session token, starts preferences and publishes the user, and on failure maps
 * the response to a lockout, timeout, email-confirmation or attempts-left message.
 * validateSession() first restores a saved token when the session holds none. The failure counter
 * and last username are instance state shared between login() and the completion listener.
 */
package com.cylania.tw.ui.manager;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.ui.manager.BrokerageLoginManager;
import com.cylania.util.RequestState;

import java.util.Objects;
import java.util.function.Supplier;

public abstract class TwLoginManager implements BrokerageLoginManager {

    /**
     * Failure count at which the attempts-left warning gives way to LOCKOUT_MESSAGE.
     */
    public final static int LOCKOUT_COUNT = 5;
    /**
     * Completed with LOCKOUT_COUNT minus the failure count; after 2 failures it ends with 3.
     */
    public final static String WARNING_TOO_MANY_FAILED_LOGIN = "After " + LOCKOUT_COUNT + " invalid logins, you will be locked out. Attempts left: ";
    public final static String LOCKOUT_MESSAGE = "You're locked out, please call trade desk at 800-555-0100";
    public static final String CALL_TRADE_DESK = " Please call 800-555-0100";
    public static final String IP_BAN_MESSAGE = "Your IP address might be banned, " +
            "please call 800-555-0100";
    public static final int HTTP_ERROR_INVALID_LOGIN = 401;

    protected final AppTwSession appTwSession;
    protected final TwSessionService twSessionService;
    protected final AppSession appSession;
    protected final PreferenceManager preferenceManager;

    /**
     * Username that the current failure count belongs to; cleared on a successful login.
     */
    private String lastUsername;
    private int loginFailureCount = 0;

    protected TwLoginManager(
            AppTwSession appTwSession, TwSessionService twSessionService,
            AppSession appSession, PreferenceManager preferenceManager) {
        this.appTwSession = appTwSession;
        this.twSessionService = twSessionService;
        this.appSession = appSession;
        this.preferenceManager = preferenceManager;
    }

    public RequestState login(String username, String password) {
        TwUser twUser = twSessionService.login(username, password);

        // A different username restarts the count at zero, so failures on one account never feed
        // another account's warning.
        if (!Objects.equals(username, lastUsername)) {
            loginFailureCount = 0;
            lastUsername = username;
        }

        // The token getter is only invoked once the user has loaded, inside the completion
        // listener.
        return handleCompletion(twUser, twUser::getSessionToken);
    }

    public RequestState validateSession() {

        // The saved token is used only when none is held in memory, so a token set by a recent
        // login takes precedence over the stored copy.
        if (null == appTwSession.getAuthToken()) {
            String previousSessionToken = getSavedSessionToken();
            appTwSession.setAuthToken(previousSessionToken);
        }

        return twSessionService.validateCurrentSession();
    }


    /**
     * Returns a new RequestState at once; it settles only from twUser's completion listener.
     */
    protected RequestState handleCompletion(TwUser twUser, Supplier<String> sessionTokenGetter) {
        RequestState loginRequestState = new RequestState();

        twUser.addCompleteListener((twRs) -> {
            if (twUser.isLoaded()) {
                loginFailureCount = 0;
                lastUsername = null;

                appTwSession.setAuthToken(sessionTokenGetter.get());

                RequestState preferenceRs = preferenceManager.start();

                // The user is published and the request marked loaded even when preferences fail;
                // in that case the preference manager is stopped again.
                preferenceRs.addCompleteListener((prefState) -> {
                    appTwSession.setTwUser(twUser);
                    if (prefState.isError()) {
                        preferenceManager.stop();
                    }
                    loginRequestState.setLoaded();
                });

                return;
            }
            else if (isTimeout(twRs) || isConfirmEmailMessage(twRs)) {
                // isTimeout runs first and has already rewritten a timeout message to "Server not
                // available" before it is copied; neither timeouts nor confirm-email responses
                // change the counter.
                loginRequestState.syncWithAnotherRequest(twRs);
                return;
            }
            else if (isLockoutMessage(twRs)) {
                // A server lockout keeps its own message with the trade-desk hint appended and
                // leaves the counter untouched.
                loginRequestState
                        .setErrorMessage(twRs.getErrorMessage() + CALL_TRADE_DESK, twRs.getStatusCode());
                return;
            }

            else if (isLoginError(twRs.getStatusCode())) {
                // Any 4xx status counts as a failed attempt.
                loginFailureCount++;
            }

            // Reached by every other failure, so a non-4xx error after earlier failures still
            // shows the warning with status 401. Example: a count of 4 gives "Attempts left: 1", a
            // count of 5 gives LOCKOUT_MESSAGE, and a count of 0 passes the response through.
            if (loginFailureCount > 0 && loginFailureCount < LOCKOUT_COUNT) {
                loginRequestState
                        .setErrorMessage(
                                WARNING_TOO_MANY_FAILED_LOGIN + (LOCKOUT_COUNT - loginFailureCount),
                                HTTP_ERROR_INVALID_LOGIN
                        );
            }
            else if (loginFailureCount >= LOCKOUT_COUNT) {
                loginRequestState.setErrorMessage(LOCKOUT_MESSAGE, HTTP_ERROR_INVALID_LOGIN);
            }
            else {
                loginRequestState.syncWithAnotherRequest(twRs);
                return;
            }
        });

        return loginRequestState;
    }

    /**
     * Case-sensitive substring match on the error message.
     */
    static boolean isConfirmEmailMessage(RequestState twRs) {
        return twRs.getErrorMessage().contains("confirm");
    }

    static boolean isLockoutMessage(RequestState twRs) {
        return twRs.getErrorMessage().contains("locked");
    }

    /**
     * Accepts statuses 400 through 499; 399 and 500 are both rejected.
     */
    public static boolean isLoginError(int statusCode) {
        return statusCode > 399 && statusCode < 500;
    }


    public String getCurrentEmail() {
        TwUser twUser = appTwSession.getTwUser();
        // Null until a user has been published to the session.
        if (null == twUser)
            return null;
        return twUser.getEmail();
    }

    /**
     * Clears the session first, then stops preferences, undoing what a successful login set up.
     */
    public void clearSession() {
        appTwSession.clear();
        preferenceManager.stop();
    }

    /**
     * On a match this overwrites the request's error message with "Server not available", so it is
     * called before the other message checks.
     */
    public static boolean isTimeout(RequestState rs) {
        if (rs.getErrorMessage().contains("Timeout")) {
            rs.setErrorMessage("Server not available");
            return true;
        }
        return false;
    }
}
