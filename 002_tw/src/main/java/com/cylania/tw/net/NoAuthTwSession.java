/*
 * Stateless singleton session that keeps nothing: both getters return null and every mutator
 * ignores its input.
 */
package com.cylania.tw.net;

import com.cylania.tw.model.TwUser;

public enum NoAuthTwSession implements TwSession {
	INSTANCE;

	@Override
	public String getAuthToken() {
		return null;
	}

	/**
	 * Discarded, so a following getAuthToken call still returns null.
	 */
	@Override
	public void setAuthToken(String authToken) {

	}

	@Override
	public TwUser getTwUser() {
		return null;
	}

	@Override
	public void setTwUser(TwUser twUser) {

	}

	@Override
	public void clear() {

	}
}
