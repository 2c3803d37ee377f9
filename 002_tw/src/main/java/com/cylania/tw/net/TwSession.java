package com.cylania.tw.net;

import com.cylania.tw.model.TwUser;

/**
 * Holds the auth token and the user of the signed-in session; clear() signs it out.
 */
public interface TwSession {
	String getAuthToken();

	void setAuthToken(String authToken);

	TwUser getTwUser();

	void setTwUser(TwUser twUser);

	void clear();
}
