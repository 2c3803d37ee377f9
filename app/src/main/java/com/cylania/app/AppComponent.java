// The program's start (app/): the component that builds the parts.
package com.cylania.app;

import com.cylania.tw.config.BaseTwTradingUiModule;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.config.TwTradingModule;
import com.cylania.tw.config.TwTradingUiModule;
import com.cylania.tw.config.TwVastModule;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.ui.manager.BaseTwQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.tw.ui.manager.TwStreamerManager;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

import tasty.runloop.RunLoop;

/**
 * The parts' modules plus the program's: one instance of each manager, session and streamer.
 */
@Singleton
@Component(modules = {AppModule.class, TwTradingModule.class, TwTradingUiModule.class, BaseTwTradingUiModule.class,
        TwVastModule.class})
public interface AppComponent {

    /**
     * The component for the servers at baseUrl; the one-time password comes from otpDelegate.
     */
    static AppComponent create(String baseUrl, TwOtpDelegate otpDelegate) {
        return DaggerAppComponent.factory().create(AppEnvironment.fromSettings(baseUrl), otpDelegate);
    }

    RunLoop runLoop();

    AppTwSession session();

    AppLoginManager loginManager();

    AppSessionManager sessionManager();

    TwStreamerManager accountStreamerManager();

    TwWebSocketStreamer accountStreamer();

    TwAncillaryStreamer marketMetricsStreamer();

    BaseTwQuoteStreamerManager quoteStreamerManager();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance TwEnvironment environment, @BindsInstance TwOtpDelegate otpDelegate);
    }
}
