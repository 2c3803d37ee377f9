/*
 * Reads and updates the current user's referral record at referral-users/me. Every call is
 * asynchronous, and once the response arrives it is mapped through TwReferralUserParser::parse.
 * The two update methods send PATCH bodies built from a fresh JsonBuilderFactory object, so
 * leaving out an optional code still sends a request.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.tw.model.TwReferralUser;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.tw.parser.TwReferralUserParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class TwReferralUserService {
	
	private final TwHttpClient httpClient;
	private final JsonBuilderFactory jsonBuilderFactory;
	private static final String REFERRAL_USERS = "referral-users";
	private static final String ME = "me";
	
	@Inject
	public TwReferralUserService(TwHttpClient httpClient, JsonBuilderFactory jsonBuilderFactory) {
		this.httpClient = httpClient;
		this.jsonBuilderFactory = jsonBuilderFactory;
	}
	
	public WrappedRequestState<TwReferralUser> fetchReferralUser() {
		return httpClient.showAsync2Parse(REFERRAL_USERS, ME)
		        .thenApply(TwReferralUserParser::parse);
	}
	
	public WrappedRequestState<TwReferralUser> updatePromoCode(String promoCode) {
		JsonObjectBuilder body = jsonBuilderFactory.createObject();
		// A null or empty code leaves the body as an empty object, so the PATCH still goes out,
		// just without a promotional-code key.
		if(promoCode != null && !promoCode.isEmpty()) {
			body.put("promotional-code", promoCode);
		}
		return httpClient.patchAsync2Parse(body, REFERRAL_USERS, ME)
		        .thenApply(TwReferralUserParser::parse);
	}
	
	public WrappedRequestState<TwReferralUser> updateReferralCode(String referralCode) {
		JsonObjectBuilder referralUsed = jsonBuilderFactory.createObject();
		// The same null-or-empty rule applies: no code gives {"referral-used": {}}, while "X1"
		// gives {"referral-used": {"code": "X1"}}.
		if(referralCode != null && !referralCode.isEmpty()) {
			referralUsed.put("code", referralCode);
		}
		JsonObjectBuilder body = jsonBuilderFactory.createObject()
			.put("referral-used", referralUsed);
		return httpClient.patchAsync2Parse(body, REFERRAL_USERS, ME)
		        .thenApply(TwReferralUserParser::parse);
	}

}
