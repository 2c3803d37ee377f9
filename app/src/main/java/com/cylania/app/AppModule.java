// The program's start (app/): core's JVM implementations and the program's own parts.
package com.cylania.app;

import com.cylania.dx.net.DXFeedStreamer;
import com.cylania.dx.net.DxLinkStreamer;
import com.cylania.dx.service.DxCandleSeriesService;
import com.cylania.dx.service.DxQuoteService;
import com.cylania.net.HttpClient;
import com.cylania.net.HttpExceptionHandler;
import com.cylania.net.HttpNetworkFailureTracker;
import com.cylania.net.InvalidSessionHandler;
import com.cylania.net.JvmHttpClient;
import com.cylania.net.JvmWebSocketClientFactory;
import com.cylania.net.WebSocketClientFactory;
import com.cylania.service.HistoricalCandleService;
import com.cylania.service.JvmPlatformDetails;
import com.cylania.service.PlatformDetails;
import com.cylania.service.QuoteService;
import com.cylania.trade.model.TradeSession;
import com.cylania.trade.service.SessionService;
import com.cylania.tw.admin.AdminSession;
import com.cylania.tw.cashmanagement.CashManagementManager;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwSession;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.BaseTwQuoteStreamerManager;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import java.util.Set;

import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import tasty.runloop.RunLoop;

/**
 * What no module of the parts binds: the JVM's HTTP and websocket clients, the one run loop, the
 * session, the dxLink quote streamer and its services, the invalid-session handling, and the
 * cash manager's handlers of the account streamer's pushes.
 */
@Module
public abstract class AppModule {

    /**
     * The one run loop: every callback of the program runs on its thread.
     */
    @Provides
    @Singleton
    static RunLoop provideRunLoop() {
        return new RunLoop();
    }

    /** The content stack's delivery credentials, from the settings; the stand-ins' seed by default. */
    @Provides
    @Named("ContentStackDeliveryToken")
    static String provideContentStackDeliveryToken() {
        return System.getProperty("tw.contentstack.token", "stubs-delivery-token");
    }

    @Provides
    @Named("ContentStackApiKey")
    static String provideContentStackApiKey() {
        return System.getProperty("tw.contentstack.apiKey", "stubs-api-key");
    }

    /**
     * The one session the requests and streamers read: for an admin the admin session, which the
     * admin login and session manager fill; else the user's.
     */
    @Provides
    @Singleton
    static AppTwSession provideAppTwSession(@Named("admin") boolean admin, Provider<AdminSession> adminSession) {
        return admin ? adminSession.get() : new AppTwSession();
    }

    @Provides
    @Singleton
    static AdminSession provideAdminSession() {
        return new AdminSession();
    }

    /**
     * Clears the session and reports it; the user logs in again.
     */
    @Provides
    @Singleton
    static InvalidSessionHandler provideInvalidSessionHandler(Provider<AppLoginManager> loginManager) {
        return () -> {
            loginManager.get().clearSession();
            System.out.println("session invalid");
        };
    }

    /**
     * The cash manager the program hands out hears of transfers and bank-link changes: the
     * account streamer manager subscribes these with the handlers the parts' module provides.
     */
    @Provides
    @ElementsIntoSet
    static Set<TwStreamerEventHandler> provideCashManagementHandlers(CashManagementManager manager) {
        return Set.of(manager.getExternalTransactionHandler(), manager.getAchRelationshipHandler());
    }

    @Binds
    abstract TwSession bindTwSession(AppTwSession session);

    /**
     * The vast host's client (TwVastModule) is the same JVM client, asked for under this name.
     */
    @Binds
    @Named("noInvalidSessionHandler")
    abstract HttpClient bindNoInvalidSessionHandlerHttpClient(JvmHttpClient client);

    @Binds
    abstract TradeSession bindTradeSession(AppTwSession session);

    @Binds
    @Singleton
    abstract HttpClient bindHttpClient(JvmHttpClient client);

    @Binds
    abstract WebSocketClientFactory bindWebSocketClientFactory(JvmWebSocketClientFactory factory);

    @Binds
    abstract HttpExceptionHandler bindHttpExceptionHandler(HttpNetworkFailureTracker tracker);

    @Binds
    abstract PlatformDetails bindPlatformDetails(JvmPlatformDetails details);

    @Binds
    abstract SessionService bindSessionService(TwSessionService service);

    @Binds
    @Singleton
    abstract DXFeedStreamer bindDxFeedStreamer(DxLinkStreamer streamer);

    @Binds
    @Singleton
    abstract QuoteService bindQuoteService(DxQuoteService service);

    @Binds
    @Singleton
    abstract HistoricalCandleService bindHistoricalCandleService(DxCandleSeriesService service);

    @Binds
    @Singleton
    abstract TwQuoteStreamerManager bindTwQuoteStreamerManager(BaseTwQuoteStreamerManager manager);
}
