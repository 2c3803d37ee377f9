/*
 * Builds a fundamentals page URL for a security. It appends the translated symbol, the current
 * session's auth token and an optional dark flag as query parameters to the environment's base
 * URL. The one-argument form is the light-theme case of the two-argument form.
 */
package com.cylania.tw.service;

import com.cylania.net.RequestParameters;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.net.AppTwSession;
import com.cylania.util.URLUtil;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

@Reusable
public class TwFundamentalsService {

	private final TwEnvironment twEnvironment;
	private final AppTwSession appTwSession;
	
	@Inject public TwFundamentalsService(TwEnvironment twEnvironment, AppTwSession appTwSession) {
		this.twEnvironment = twEnvironment;
		this.appTwSession = appTwSession;
	}
	
	/**
	 * Exposed to JavaScript. It gives the same result as calling the two-argument form with
	 * darkTheme false.
	 */
	@JsMethod public String getFundamentalsUrl(Security underlyingSecurity) {
		return getFundamentalsUrl(underlyingSecurity, false);
	}
	
	/**
	 * Exported under its own JavaScript name, since JavaScript cannot tell the two overloads
	 * apart.
	 */
	@JsMethod(name = "getFundamentalsUrlWithTheme")
	public String getFundamentalsUrl(Security underlyingSecurity, boolean darkTheme) {
		String symbol = TwSymbolUtil.INSTANCE.translate(underlyingSecurity);
		String baseUrl = twEnvironment.getFundamentalsUrl();
		String authToken = appTwSession.getAuthToken();
		RequestParameters params = new RequestParameters();
		params.add("symbol", symbol);
		params.add("token", authToken);
		// The dark parameter is added only when true, so a light-theme URL carries no theme
		// parameter at all.
		if (darkTheme) {
			params.add("dark", true);
		}
		return URLUtil.toQueryUrl(baseUrl, params);
	}
}
