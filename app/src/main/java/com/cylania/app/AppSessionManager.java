// The program's start (app/): the session manager the parts leave to the program.
package com.cylania.app;

import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.preference.PreferenceManager;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwQuoteStreamerTokenService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.ui.TwQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwSessionKeepAliveManager;
import com.cylania.tw.ui.manager.TwSessionManager;
import com.cylania.ui.manager.BrokerageStreamerManager;
import com.cylania.util.DoughLoggerFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * TwSessionManager as the parts write it; the program adds the close of the quote streamer (which
 * Main starts after the session) on log out.
 */
@Singleton
public class AppSessionManager extends TwSessionManager {
    /**
     * Receives the account streamer as BrokerageStreamerManager and the keep-alive manager built
     * with its default five-minute interval. Both are passed on to TwSessionManager unchanged.
     */
    @Inject
    public AppSessionManager(DoughLoggerFactory loggerFactory, AppTwSession twSession, TwAccountService accountService,
                             TwSessionService sessionService, BrokerageStreamerManager twStreamerManager,
                             TwQuoteStreamerTokenService quoteStreamerTokenService,
                             TwSessionKeepAliveManager twSessionKeepAliveManager, TwInstrumentsService instrumentsService,
                             PreferenceManager preferenceManager, TwAmarginationService amarginationService,
                             PlatformConfigurationManager platformConfigurationManager,
                             TwQuoteStreamerManager quoteStreamerManager) {
        // Every dependency except quoteStreamerManager goes to the superclass. The quote streamer
        // is known only to this subclass, through the observer below.
        super(loggerFactory, twSession, accountService, sessionService, twStreamerManager, quoteStreamerTokenService,
                twSessionKeepAliveManager, instrumentsService, preferenceManager, amarginationService,
                platformConfigurationManager);
        // Registered in the constructor, so it covers each logout for the life of this singleton.
        // It fires on the sessionWillBeLoggedOut property event and only closes the quote
        // streamer, leaving the restart to whoever starts quotes after the next session.
        addObserver(Property.sessionWillBeLoggedOut, event -> quoteStreamerManager.close());
    }
}
