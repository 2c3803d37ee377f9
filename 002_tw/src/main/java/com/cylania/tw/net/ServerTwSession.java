/*
 * Gives each thread its own session state while presenting a single TwSession. Every method
 * forwards to an AppTwSession bound to the calling thread. That instance is created the first time
 * the thread touches this object.
 */
package com.cylania.tw.net;

import com.cylania.tw.model.TwUser;

import tasty.common.util.GwtIncompatible;

@GwtIncompatible
public class ServerTwSession implements TwSession {
	/**
	 * initialValue runs once per thread, on the first get on that thread, so threads never share
	 * tokens or users.
	 */
	private static final ThreadLocal<TwSession> threadLocal = new ThreadLocal<TwSession>() {
		@Override
		protected TwSession initialValue() {
			return new AppTwSession();
		}
	};

	public TwSession getThreadLocalInstance() {
		return threadLocal.get();
	}

	@Override
	public String getAuthToken() {
		return getThreadLocalInstance().getAuthToken();
	}

	@Override
	public void setAuthToken(String authToken) {
		getThreadLocalInstance().setAuthToken(authToken);
	}

	@Override
	public TwUser getTwUser() {
		return getThreadLocalInstance().getTwUser();
	}

	@Override
	public void setTwUser(TwUser twUser) {
		getThreadLocalInstance().setTwUser(twUser);
	}

	/**
	 * Empties the fields of the current thread's session, but the same instance stays bound to
	 * that thread.
	 */
	@Override
	public void clear() {
		getThreadLocalInstance().clear();
	}
}
