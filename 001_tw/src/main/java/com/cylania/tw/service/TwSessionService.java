/*
 * Wraps the session endpoints of TwHttpClient: password and one-time-password logins, session
 * validation, logout, password reset, confirmation mail and one-time-password requests, plus
 * account and customer lookups. The older-style methods create an empty model object (a TwUser,
 * TwAccount, TwRequestState or ArrayProxyMap), hand it to the client with a parser or callback,
 * and return that same object, so its contents come from the client call. The fetch methods near
 * the end instead return the WrappedRequestState from showAsync, with a parse step chained by
 * thenApply. The three injected collaborators are final and shared by every call, and no per-call
 * data is kept in fields.
 */
package com.cylania.tw.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.JsonResponseConverter;
import com.cylania.net.RequestParameters;
import com.cylania.trade.service.SessionService;
import com.cylania.tw.model.TastyFxCredentials;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.model.TwRequestState;
import com.cylania.tw.model.TwTwoFactorMethod;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.net.TwSimpleHttpCallback;
import com.cylania.tw.parser.TastyFxCredentialsParser;
import com.cylania.tw.parser.TwAccountParser;
import com.cylania.tw.parser.TwCustomerParser;
import com.cylania.tw.parser.TwParseUtil;
import com.cylania.tw.parser.TwTwoFactorMethodParser;
import com.cylania.tw.parser.TwUserParser;
import com.cylania.tw.parser.TwValidateSessionParser;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.RequestStateModelParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwSessionService implements SessionService{
    /**
     * One parser instance of each kind is shared by every service instance; USER_PARSER goes to
     * the login callback and ACCOUNT_PARSER to both account fetches.
     */
    public static final TwUserParser USER_PARSER = new TwUserParser();
    public static final TwAccountParser ACCOUNT_PARSER = new TwAccountParser();

    public static final String HEADER_TW_ONE_TIME_PASSWORD = "X-Tastyworks-OTP";
    public static final String SESSIONS = "sessions";
    public static final String USERS = "users";
    /**
     * Unlike the other path constants, this is a private array spread as the varargs path of
     * index, so the account list comes from customers/me/accounts.
     */
    private static final String[] ACCOUNTS = {"customers", "me", "accounts" };
    public static final String VALIDATE = "validate";

    private final TwHttpClient twHttpClient;
    private final HttpExceptionHandler httpExceptionHandler;
    private final JsonResponseConverter jsonResponseConverter;

    @Inject
    public TwSessionService(TwHttpClient twHttpClient,
                            JsonResponseConverter jsonResponseConverter,
                            HttpExceptionHandler httpExceptionHandler) {
        this.twHttpClient = twHttpClient;
        this.httpExceptionHandler = httpExceptionHandler;
        this.jsonResponseConverter = jsonResponseConverter;
    }

    @NonNull
    public TwUser adminLogin( String login, String password){
        return adminLogin( login, password, null );
    }

    @NonNull
    public TwUser adminLogin(String login, String password, @Nullable String oneTimePassword) {
        // Admin login builds its own parameters so that the client-domain field and the optional
        // one-time-password header are in place before login appends the credentials.
        RequestParameters params = new RequestParameters();

        // This fixed client-domain form field is the only form field that sets admin login apart
        // from the plain login overload.
        params.add( "client-domain", "tastyworks_employees" );
        // The one-time password travels as a request header, not a form field, and is added only
        // when StringUtil.isPresent accepts it.
        if ( StringUtil.isPresent( oneTimePassword )) {
            params.addHeader( HEADER_TW_ONE_TIME_PASSWORD, oneTimePassword  );
        }

        return login( login, password, params );
    }

    /**
     * All three login paths end here: the login and password fields are appended to whatever the
     * caller already put into params.
     */
    private TwUser login(String login, String password, RequestParameters params) {
        params.add( "login", login );
        params.add( "password", password );

        // The TwUser starts empty and is handed to TwSessionLoginCallback along with the parser,
        // converter and exception handler; the same instance is returned, so its contents come
        // from that callback.
        TwUser user = new TwUser();
        twHttpClient.rawFormPost( params, new TwSessionLoginCallback(user, USER_PARSER, jsonResponseConverter, this.httpExceptionHandler ), SESSIONS );

        return user;
    }

    @Override
    public TwUser login(String login, String password) {
        // Plain login starts from empty parameters, so it sends neither the client-domain field
        // nor the one-time-password header.
        return login( login, password, new RequestParameters() );
    }



    /**
     * Does the same as the three-argument adminLogin, but without the client-domain field.
     */
    public TwUser loginWithOtp(String login, String password, @Nullable String oneTimePassword ) {

        RequestParameters params = new RequestParameters();

        if ( StringUtil.isPresent( oneTimePassword )) {
            params.addHeader( HEADER_TW_ONE_TIME_PASSWORD, oneTimePassword  );
        }

        return login( login, password, params );
    }


    public TwAccount fetchAccount(String accountNumber) {
        // The account number is set on the model before the request and is also the last path
        // segment, giving accounts/<number>.
        TwAccount account = new TwAccount(accountNumber);
        twHttpClient.show( account, ACCOUNT_PARSER, "accounts", accountNumber );
        return account;
    }

    public ArrayProxyMap<String, TwAccount> fetchAccounts() {
        // Entries are keyed through TwAccount.KEY_ACCESSOR; noCreator goes to the map while
        // TwAccountParser.CREATOR goes to index.
        ArrayProxyMap<String, TwAccount> result = new ArrayProxyMap( TwAccount.class, TwAccount.KEY_ACCESSOR, ArrayProxyMap.noCreator() );
        twHttpClient.index( result, ACCOUNT_PARSER, TwAccountParser.CREATOR, ACCOUNTS );
        return result;
    }

    public TwUser validateSession(String sessionToken) {
        TwUser requestState = new TwUser();

        RequestParameters params = new RequestParameters();
        // The token goes into the Authorization header exactly as given; no prefix is added here.
        params.addHeader( "Authorization", sessionToken );
        twHttpClient.formPost(params, requestState, TwValidateSessionParser.INSTANCE, SESSIONS, VALIDATE );

        return requestState;
    }

    /**
     * Validates the current session token against the API
     */
    @Override
    public TwUser validateCurrentSession() {
        TwUser requestState = new TwUser();

        RequestParameters params = new RequestParameters();
        // Unlike validateSession, no Authorization header is set on these parameters.
        twHttpClient.formPost(params, requestState, TwValidateSessionParser.INSTANCE, SESSIONS, VALIDATE );

        return requestState;
    }

    /**
     * Ignores the response body: whatever response arrives, it only marks the target loaded.
     */
    private static final RequestStateModelParser<TwRequestState> LOGOUT_RESPONSE_PARSER =
            ( target, source ) -> {
                target.setLoaded();
            };


    @Override
    public TwRequestState logout() {
        TwRequestState requestState = new TwRequestState();
        // Logout is a DELETE on the sessions path with no parameters.
        twHttpClient.delete(requestState, LOGOUT_RESPONSE_PARSER, SESSIONS);
        return requestState;
    }


    /**
     * Request a password reset
     */
    public TwRequestState requestPasswordReset(String login) {
        TwRequestState requestState = new TwRequestState();

        RequestParameters params = new RequestParameters();
        params.add( "login", login );

        // TwSimpleHttpCallback gets only the request state and no parser, so no payload is parsed
        // into a model.
        twHttpClient.rawFormPost( params, new TwSimpleHttpCallback<>( requestState ), "password", "reset" );

        return requestState;
    }

    public TwRequestState resendEmailConfirmation(String email) {

        TwRequestState requestState = new TwRequestState();

        RequestParameters params = new RequestParameters();
        params.add( "email", email );

        twHttpClient.rawFormPost( params, new TwSimpleHttpCallback<>( requestState ), "confirmation" );

        return requestState;
    }

    /**
     * Request a one-time password
     */
    public TwRequestState sendOneTimePassword()
    {
        TwRequestState requestState = new TwRequestState();
        // The form body is empty; the path alone, sessions/one-time-password-request, identifies
        // the call.
        twHttpClient.rawFormPost(new RequestParameters(), new TwSimpleHttpCallback<>( requestState ), SESSIONS, "one-time-password-request");

        return requestState;
    }

    /**
     * Validate a one-time password
     */
    public TwRequestState validateOneTimePassword(String oneTimePassword) {

        TwRequestState requestState = new TwRequestState();

        RequestParameters params = new RequestParameters();
        // Here the header is added unconditionally, with no StringUtil.isPresent check as in the
        // login paths.
        params.addHeader( HEADER_TW_ONE_TIME_PASSWORD, oneTimePassword );

        twHttpClient.rawFormPost(params, new TwSimpleHttpCallback<>( requestState ), SESSIONS, "validate-one-time-password");

        return requestState;
    }


    public WrappedRequestState<TwTwoFactorMethod> fetchTwoFactorMethod() {
        // showAsync yields the raw response, and thenApply maps it through
        // TwTwoFactorMethodParser.parse into the wrapped result.
        return this.twHttpClient.showAsync("users", "me", "two-factor-method")
                .thenApply( TwTwoFactorMethodParser::parse );
    }


    public WrappedRequestState<TwUser> fetchCustomerDetails(TwUser twUser) {

        // The parser writes into the caller's twUser, so the argument itself is changed by this
        // call.
        return this.twHttpClient.showAsync("customers", "me")
                .thenApply( ( response )-> TwCustomerParser.parse( twUser, response ) );

    }


    public WrappedRequestState<Boolean> fetchIsW8BenRecertificationRequired() {
        // Reads the boolean recertification-required from the response's data field via
        // TwParseUtil.
        return this.twHttpClient.showAsync("customers", "me", "w8ben-recertification")
                .thenApply( ( response ) -> TwParseUtil.getDataField( response).getBoolean( "recertification-required"));
    }

    public WrappedRequestState<TastyFxCredentials> fetchTastyFxCredentials() {
        return this.twHttpClient.showAsync("tastyfx", "tokens")
                .thenApply( TastyFxCredentialsParser::parse );
    }
}
