/*
 * Builds AdminLoginManager instances for Dagger. It holds one Provider for each constructor
 * dependency, and get() pulls a value from every provider and passes them on in constructor order.
 * The static create() wraps providers in a new factory, while newInstance() builds a manager
 * directly from values that are already resolved.
 */
package com.cylania.tw.admin;

import com.cylania.net.AppSession;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.service.TwSessionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdminLoginManager_Factory
	implements Factory<AdminLoginManager> {
	/**
	 * Supplies the session that the manager hands to its superclass.
	 */
	private final Provider<AdminSession> adminSessionProvider;

	private final Provider<TwSessionService> twSessionServiceProvider;

	private final Provider<AppSession> appSessionProvider;

	private final Provider<PreferenceManager> preferenceManagerProvider;

	public AdminLoginManager_Factory(Provider<AdminSession> adminSessionProvider,
																	 Provider<TwSessionService> twSessionServiceProvider,
																	 Provider<AppSession> appSessionProvider,
																	 Provider<PreferenceManager> preferenceManagerProvider) {
		// Only the providers are stored here; no dependency is resolved until get() is called.
		this.adminSessionProvider = adminSessionProvider;
		this.twSessionServiceProvider = twSessionServiceProvider;
		this.appSessionProvider = appSessionProvider;
		this.preferenceManagerProvider = preferenceManagerProvider;
	}

	@Override
	public AdminLoginManager get() {
		// Each call asks all four providers again and builds a new manager, so the result depends
		// on what the providers return at that moment.
		return newInstance(adminSessionProvider.get(), twSessionServiceProvider.get(), appSessionProvider.get(), preferenceManagerProvider.get());
	}

	/**
	 * Returns a new factory on every call and keeps no shared instance, unlike a factory with no
	 * dependencies.
	 */
	public static AdminLoginManager_Factory create(
		Provider<AdminSession> adminSessionProvider,
		Provider<TwSessionService> twSessionServiceProvider,
		Provider<AppSession> appSessionProvider,
		Provider<PreferenceManager> preferenceManagerProvider) {
		return new AdminLoginManager_Factory(adminSessionProvider, twSessionServiceProvider, appSessionProvider, preferenceManagerProvider);
	}

	/**
	 * Argument order must match the AdminLoginManager constructor: admin session, TW session
	 * service, app session, then preferences.
	 */
	public static AdminLoginManager newInstance(AdminSession adminSession,
																							TwSessionService twSessionService, AppSession appSession,
																							PreferenceManager preferenceManager) {
		return new AdminLoginManager(adminSession, twSessionService, appSession, preferenceManager);
	}
}
