/*
 * Adapts the TW login flow to admin sign-in. Both login entry points call the session service's
 * admin login with an optional one-time code and pass the returned user and its token getter to
 * the inherited completion handling. The remember-me, saved-token, reload and remember-me login
 * methods all throw, and isPastSessionPresent always reports false.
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
import com.cylania.util.RequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class AdminLoginManager
	extends TwLoginManager
{
	@Inject
	public AdminLoginManager(AdminSession adminSession,
		TwSessionService twSessionService, AppSession appSession,
		PreferenceManager preferenceManager)
	{
		super(adminSession, twSessionService, appSession, preferenceManager);
	}

	public void saveRememberMeDetails(TradingUser tradingUser)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getSavedSessionToken()
	{
		throw new UnsupportedOperationException();
	}

	public void clearRememberMeDetails()
	{
		throw new UnsupportedOperationException();
	}

	public boolean isPastSessionPresent()
	{
		return false;
	}

	@NonNull
	@Override
	public RequestState login(String email, String password)
	{
		// Passes a null one-time code, so this overload is the same request as the three-argument
		// login without an OTP.
		return login(email, password, null);
	}

	@NonNull
	public RequestState login(String email, String password,
		@Nullable String otp)
	{
		// The optional one-time code is forwarded as given, including null.
		TwUser user = twSessionService.adminLogin(email, password, otp);
		// Binding user::getSessionToken throws NullPointerException at once if adminLogin returns
		// null; otherwise the token is read only when handleCompletion calls the getter.
		return handleCompletion(user, user::getSessionToken);
	}

	public RequestState login(String email, String password, boolean rememberMe)
	{
		throw new UnsupportedOperationException();
	}

	public RequestState reloadSession()
	{
		throw new UnsupportedOperationException();
	}
}
