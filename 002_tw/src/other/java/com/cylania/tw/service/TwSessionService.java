/*
 * Handles session requests: login, admin login, session validation, logout, account lookups,
 * password reset and resending the email confirmation. Each public method creates a state or model
 * object, starts a request on twHttpClient with a parser or callback that fills it, and returns
 * that object. Both logins go through the private login. It adds the credentials to the given
 * parameters and form-posts them to "sessions" with a TwSessionLoginCallback that fills the
 * TwUser.
 */
package com.cylania.tw.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.mapping.SourceHelper;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.trade.service.SessionService;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.model.TwRequestState;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwAccountParser;
import com.cylania.tw.parser.TwUserParser;
import com.cylania.tw.parser.TwValidateSessionParser;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;
import com.cylania.util.RequestStateModelParser;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwSessionService implements SessionService {
    public static final TwUserParser USER_PARSER = new TwUserParser();
    public static final TwAccountParser ACCOUNT_PARSER = new TwAccountParser();
    /**
     * Header that carries the one-time password in admin login.
     */
    public static final String HEADER_TW_ONE_TIME_PASSWORD = "X-Tastyworks-OTP";
    public static final String SESSIONS = "sessions";
    private static final String[] ACCOUNTS = new String[] {"customers", "me", "accounts"};
    public static final String VALIDATE = "validate";

    private final TwHttpClient twHttpClient;
    private final HttpExceptionHandler httpExceptionHandler;
    private final JsonResponseConverter jsonResponseConverter;

    @Inject
    public TwSessionService(TwHttpClient twHttpClient, JsonResponseConverter jsonResponseConverter,
                            HttpExceptionHandler httpExceptionHandler) {
        this.twHttpClient = twHttpClient;
        this.httpExceptionHandler = httpExceptionHandler;
        this.jsonResponseConverter = jsonResponseConverter;
    }

    @NonNull
    public TwUser adminLogin(String login, String password) {
        // Same as the three-argument form with no one-time password, so no header is added.
        return adminLogin(login, password, null);
    }

    @NonNull
    public TwUser adminLogin(String login, String password, @Nullable String oneTimePassword) {
        RequestParameters params = new RequestParameters();
        // Plain login sends no client-domain parameter.
        params.add("client-domain", "tastyworks_employees");
        // The header is added only when StringUtil.isPresent accepts the value.
        if (StringUtil.isPresent(oneTimePassword)) {
            params.addHeader(HEADER_TW_ONE_TIME_PASSWORD, oneTimePassword);
        }
        return login(login, password, params);
    }

    /**
     * Adds login and password to the caller's parameters, so each call needs its own
     * RequestParameters; both callers create fresh ones.
     */
    private TwUser login(String login, String password, RequestParameters params) {
        params.add("login", login);
        params.add("password", password);
        TwUser user = new TwUser();
        twHttpClient.rawFormPost(params, new TwSessionLoginCallback(
                user, USER_PARSER, jsonResponseConverter, httpExceptionHandler), SESSIONS);
        // The same TwUser handed to the callback is returned, so the caller reads the outcome from
        // it.
        return user;
    }

    @Override
    public TwUser login(String login, String password) {
        return login(login, password, new RequestParameters());
    }

    public TwAccount fetchAccount(String accountNumber) {
        // The account number is set on the model up front and also passed as the last path
        // segment.
        TwAccount account = new TwAccount(accountNumber);
        twHttpClient.show(account, ACCOUNT_PARSER, "accounts", accountNumber);
        return account;
    }

    public ArrayProxyMap<String,TwAccount> fetchAccounts() {
        // Accounts are keyed through TwAccount.KEY_ACCESSOR, cast to the raw KeyAccessor type.
        // noCreator is given to the map, while TwAccountParser.CREATOR goes to index.
        ArrayProxyMap<String,TwAccount> result = new ArrayProxyMap<>(TwAccount.class,
                (KeyAccessor) TwAccount.KEY_ACCESSOR, ArrayProxyMap.noCreator());
        twHttpClient.index(result, ACCOUNT_PARSER, TwAccountParser.CREATOR, ACCOUNTS);
        return result;
    }

    /**
     * Validates the given token by sending it as the Authorization header to sessions/validate,
     * where validateCurrentSession uses the client's own token.
     */
    public TwUser validateSession(String sessionToken) {
        TwUser requestState = new TwUser();
        RequestParameters params = new RequestParameters();
        params.addHeader("Authorization", sessionToken);
        twHttpClient.formPost(params, requestState, TwValidateSessionParser.INSTANCE, SESSIONS, VALIDATE);
        return requestState;
    }

    @Override
    public TwUser validateCurrentSession() {
        TwUser requestState = new TwUser();
        RequestParameters params = new RequestParameters();
        // addAuthToken puts the client's current token on the parameters before the post.
        twHttpClient.addAuthToken(params);
        twHttpClient.formPost(params, requestState, TwValidateSessionParser.INSTANCE, SESSIONS, VALIDATE);
        return requestState;
    }

    @Override
    public TwRequestState logout() {
        TwRequestState requestState = new TwRequestState();
        // The logout parser ignores the body and only marks the state loaded.
        twHttpClient.delete(requestState, LOGOUT_RESPONSE_PARSER, SESSIONS);
        return requestState;
    }

    public TwRequestState requestPasswordReset(String login) {
        TwRequestState requestState = new TwRequestState();
        RequestParameters params = new RequestParameters();
        params.add("login", login);

        // Success marks the state loaded. An HTTP failure records its status text and code, and an
        // exception records its error text with code -1. The response body is never read.
        twHttpClient.rawFormPost(params, new HttpClient.Callback<SourceHelper>() {
            @Override
            public void onSuccess(SourceHelper response) {
                requestState.setLoaded();
            }

            public void onFailed(Object request, int statusCode, String status, String body) {
                requestState.setErrorMessage(status, statusCode);
            }

            public void onException(Object request, Object exception, String error) {
                requestState.setErrorMessage(error, -1);
            }
        }, "password", "reset");

        return requestState;
    }

    public TwRequestState resendEmailConfirmation(String email) {
        TwRequestState requestState = new TwRequestState();
        RequestParameters params = new RequestParameters();
        params.add("email", email);

        // Same callback shape as password reset, posted to "confirmation" with the email.
        twHttpClient.rawFormPost(params, new HttpClient.Callback<SourceHelper>() {
            @Override
            public void onSuccess(SourceHelper response) {
                requestState.setLoaded();
            }

            public void onFailed(Object request, int statusCode, String status, String body) {
                requestState.setErrorMessage(status, statusCode);
            }

            public void onException(Object request, Object exception, String error) {
                requestState.setErrorMessage(error, -1);
            }
        }, "confirmation");

        return requestState;
    }

    /**
     * Declared after its use in logout; static initialization still completes before any instance
     * method runs.
     */
    private static final RequestStateModelParser<TwRequestState> LOGOUT_RESPONSE_PARSER =
            (target, source) -> target.setLoaded();
}
