/*
 * Dagger module that brings in BaseTwTradingUiModule's bindings and maps two abstract types to
 * concrete classes, so code asking for TwWebSocketStreamer or BrokerageStreamerManager gets the
 * run-loop streamer or TwStreamerManager.
 */
package com.cylania.tw.config;

import com.cylania.tw.net.TwRunLoopWebSocketStreamer;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.ui.manager.TwStreamerManager;
import com.cylania.ui.manager.BrokerageStreamerManager;

import dagger.Binds;
import dagger.Module;
import dagger.Reusable;

/**
 * Bindings for the Trading UI module
 *
 */
@Module(includes = BaseTwTradingUiModule.class)
public abstract class TwTradingUiModule {

    @Reusable @Binds
    public abstract TwWebSocketStreamer provideTwWebSocketStreamer(TwRunLoopWebSocketStreamer runLoopWebSocketStreamer);

    @Reusable @Binds
    public abstract BrokerageStreamerManager provideBrokerageStreamerManager(TwStreamerManager streamerManager);

}
