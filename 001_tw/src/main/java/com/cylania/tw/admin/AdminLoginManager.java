/*
 * Logs an admin in through the session service's admin login, optionally with a one-time password,
 * and hands the returned user to the inherited login handler together with a reference to that
 * user's session token. The remember-me, saved-token and reload paths throw
 * UnsupportedOperationException, and isPastSessionPresent always reports false, so only the plain
 * string login overloads do any work here.
 */
package com.cylania.tw.admin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.trade.model.TradingUser;
import com.cylania.tw.model.TwUser;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.manager.TwLoginManager;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class AdminLoginManager extends TwLoginManager {

	@Inject
	public AdminLoginManager(AdminSession adminSession,
							 TwSessionService twSessionService,
							 AppSession appSession,
							 PreferenceManager preferenceManager,
							 TwOtpDelegate delegate) {
		super(adminSession, twSessionService, appSession, preferenceManager, delegate);
	}

	public void saveRememberMeDetails(TradingUser response) {
		// Not supported
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSavedSessionToken() {
		// Not supported
		throw new UnsupportedOperationException();
	}

	public void clearRememberMeDetails() {
		// Not supported
		throw new UnsupportedOperationException();
	}

	public boolean isPastSessionPresent() {
		// Reports no stored session, which matches reloadSession below throwing.
		return false;
	}

	@Override
	@NonNull
	public RequestState login(String username, String password) {
		// Forwards a null otp, so adminLogin is first tried without a one-time password.
		return login(username, password, null);
	}

	@NonNull
	public RequestState login(String username, String password, @Nullable String otp) {
		TwUser user = twSessionService.adminLogin(username, password, otp);
		// user::getSessionToken binds the returned user immediately, so a null user would throw
		// NullPointerException on this line; the token itself is read only when the handler
		// invokes the reference.
		return createLoginRequestStateHandler(user, user::getSessionToken);
	}

	public RequestState login(String username, String password, boolean rememberMe) {
		// Not supported
		throw new UnsupportedOperationException();
	}

	public RequestState reloadSession() {
		// Not supported
		throw new UnsupportedOperationException();
	}
}
