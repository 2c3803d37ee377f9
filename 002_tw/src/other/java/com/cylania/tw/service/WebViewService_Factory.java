/*
 * Builds WebViewService objects for Dagger: the factory keeps a provider of AppTwSession and, on
 * each get(), asks it for a session and hands that to the WebViewService constructor.
 */
package com.cylania.tw.service;

import com.cylania.tw.net.AppTwSession;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewService_Factory implements Factory<WebViewService> {
  private final Provider<AppTwSession> appTwSessionProvider;

  public WebViewService_Factory(Provider<AppTwSession> appTwSessionProvider) {
    this.appTwSessionProvider = appTwSessionProvider;
  }

  @Override
  public WebViewService get() {
    // Each call asks the provider again, so whether instances share one session depends on that
    // provider.
    return newInstance(appTwSessionProvider.get());
  }

  public static WebViewService_Factory create(Provider<AppTwSession> appTwSessionProvider) {
    return new WebViewService_Factory(appTwSessionProvider);
  }

  /**
   * Lets callers build the service directly from a session they already hold, without a provider.
   */
  public static WebViewService newInstance(AppTwSession appTwSession) {
    return new WebViewService(appTwSession);
  }
}
