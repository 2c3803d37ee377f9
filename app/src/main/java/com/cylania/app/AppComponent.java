// The program's start (app/): the component that builds the parts.
package com.cylania.app;

import com.cylania.journal.JournalOrderConverter;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.net.JsonResponseConverter;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.permission.TradePermissionManager;
import com.cylania.service.EquitiesService;
import com.cylania.service.FutureOptionProductsService;
import com.cylania.service.QuoteService;
import com.cylania.service.QuoteSnapshotService;
import com.cylania.service.WatchlistService;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.trade.service.AccountService;
import com.cylania.trade.service.FuturesContractsService;
import com.cylania.trade.service.OptionChainService;
import com.cylania.tw.admin.AdminLoginManager;
import com.cylania.tw.admin.AdminSession;
import com.cylania.tw.admin.AdminSessionManager;
import com.cylania.tw.amargination.TwAmarginationDryRunManager;
import com.cylania.tw.amargination.TwAmarginationService;
import com.cylania.tw.cashmanagement.CashManagementManager;
import com.cylania.tw.cashmanagement.CashManagementService;
import com.cylania.tw.cashmanagement.DepositDryRunManager;
import com.cylania.tw.cashmanagement.WithdrawalDryRunResultManager;
import com.cylania.tw.config.BaseTwTradingUiModule;
import com.cylania.tw.config.TwEnvironment;
import com.cylania.tw.config.TwTradingModule;
import com.cylania.tw.config.TwTradingUiModule;
import com.cylania.tw.config.TwVastModule;
import com.cylania.tw.contentstack.CachingContentStackService;
import com.cylania.tw.journal.TwJournalService;
import com.cylania.tw.net.AppTwSession;
import com.cylania.tw.net.TwAncillaryStreamer;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.orderchain.OrderChainService;
import com.cylania.tw.refinitiv.CachingRefinitivResearchService;
import com.cylania.tw.refinitiv.RefinitivNewsService;
import com.cylania.tw.riskcalculator.MockRiskCalculatorService;
import com.cylania.tw.riskcalculator.RiskCalculatorService;
import com.cylania.tw.service.TastyFxService;
import com.cylania.tw.service.TwAccountService;
import com.cylania.tw.service.TwBondDetailsService;
import com.cylania.tw.service.TwBondPricingSnapshotService;
import com.cylania.tw.service.TwCommunicationPreferenceService;
import com.cylania.tw.service.TwComplexOrderEntryService;
import com.cylania.tw.service.TwComplexOrderStatusService;
import com.cylania.tw.service.TwComplexOrderUpdateHelper;
import com.cylania.tw.service.TwDeviceChallengeService;
import com.cylania.tw.service.TwDxscriptService;
import com.cylania.tw.service.TwFundamentalsService;
import com.cylania.tw.service.TwHistoricCorporateEventsService;
import com.cylania.tw.service.TwInstrumentsService;
import com.cylania.tw.service.TwLastStateTimestampService;
import com.cylania.tw.service.TwMarketTimeService;
import com.cylania.tw.service.TwMarketingService;
import com.cylania.tw.service.TwMobileDeviceRegistrationService;
import com.cylania.tw.service.TwNbboSnapshotService;
import com.cylania.tw.service.TwOrderBookService;
import com.cylania.tw.service.TwOrderEntryService;
import com.cylania.tw.service.TwOrderStatusService;
import com.cylania.tw.service.TwOrderUpdateHelper;
import com.cylania.tw.service.TwPairsWatchlistService;
import com.cylania.tw.service.TwPositionGroupService;
import com.cylania.tw.service.TwPreferenceService;
import com.cylania.tw.service.TwPublicWatchlistService;
import com.cylania.tw.service.TwQuoteAlertService;
import com.cylania.tw.service.TwRecurringInvestmentService;
import com.cylania.tw.service.TwReferralUserService;
import com.cylania.tw.service.TwRegionalBehaviorService;
import com.cylania.tw.service.TwSalesforceConfigurationService;
import com.cylania.tw.service.TwSessionService;
import com.cylania.tw.service.TwSettlementPricesService;
import com.cylania.tw.service.TwSymbolSearchService;
import com.cylania.tw.service.TwTestDriveService;
import com.cylania.tw.service.TwTransactionService;
import com.cylania.tw.service.TwWatchlistService;
import com.cylania.tw.service.WebViewService;
import com.cylania.tw.streamer.OrderChainMessageHandler;
import com.cylania.tw.ui.manager.BaseTwQuoteStreamerManager;
import com.cylania.tw.ui.manager.DxFeedNativeQuoteStreamerManager;
import com.cylania.tw.ui.manager.TwOneTimePasscodeManager;
import com.cylania.tw.ui.manager.TwOtpDelegate;
import com.cylania.tw.ui.manager.TwStreamerManager;
import com.cylania.tw.ui.status.ConnectionStatusManager;
import com.cylania.tw.zerohash.ZeroHashService;
import com.cylania.ui.manager.OrderStatusesMonitor;
import com.cylania.ui.manager.PublicWatchlistsManager;
import com.cylania.ui.manager.SelectedSecurityManager;
import com.cylania.ui.net.QuoteAlertStreamer;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;
import com.cylania.util.DoughLoggerFactory;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Named;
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
        // The admin flag is false, so AppModule's provideAppTwSession builds a fresh AppTwSession.
        // AppEnvironment.fromSettings derives every service and websocket URL from baseUrl and
        // reads the metrics login from system properties.
        return DaggerAppComponent.factory().create(AppEnvironment.fromSettings(baseUrl), otpDelegate, false);
    }

    /**
     * The same for an admin: the session the requests and streamers read is the admin session.
     */
    static AppComponent createAdmin(String baseUrl, TwOtpDelegate otpDelegate) {
        // The admin flag is true, so provideAppTwSession returns the AdminSession singleton.
        // session() and adminSession() then yield the same object, and every request and streamer
        // reads the admin's token.
        return DaggerAppComponent.factory().create(AppEnvironment.fromSettings(baseUrl), otpDelegate, true);
    }

    // Singleton from AppModule, so each caller shares one loop and its thread.
    RunLoop runLoop();

    // Scoped @Singleton in AppModule, so the login manager, session manager and streamers all
    // share this instance. AppModule also binds TwSession and TradeSession to it.
    AppTwSession session();

    // The same singleton the invalid-session handler reaches through its Provider, so a rejected
    // session clears the token that this manager's login stored.
    AppLoginManager loginManager();

    // A singleton, so it is the instance AppLoginManager passes a new-device challenge to when a
    // login is refused with a challenge token.
    AppDeviceChallengeManager deviceChallengeManager();

    // Registers its logout observer on the quote streamer manager when it is constructed. Any
    // logout after the first call to this accessor therefore also closes quotes.
    AppSessionManager sessionManager();

    // AppModule adds the cash manager's transfer and bank-link handlers to the
    // Set<TwStreamerEventHandler> multibinding, alongside whatever the parts' modules contribute.
    TwStreamerManager accountStreamerManager();

    TwWebSocketStreamer accountStreamer();

    TwAncillaryStreamer marketMetricsStreamer();

    // AppModule binds the TwQuoteStreamerManager interface to this concrete type with @Binds.
    BaseTwQuoteStreamerManager quoteStreamerManager();

    TwTransactionService transactionService();

    TwJournalService journalService();

    JournalOrderConverter journalOrderConverter();

    TwRecurringInvestmentService recurringInvestmentService();

    TwOrderEntryService orderEntryService();

    TwComplexOrderEntryService complexOrderEntryService();

    TwOrderStatusService orderStatusService();

    TwComplexOrderStatusService complexOrderStatusService();

    TwOrderUpdateHelper orderUpdateHelper();

    TwComplexOrderUpdateHelper complexOrderUpdateHelper();

    OrderStatusesMonitor orderStatusesMonitor();

    TwOrderBookService orderBookService();

    OrderChainService orderChainService();

    OrderChainMessageHandler orderChainMessageHandler();

    TwInstrumentsService instrumentsService();

    // Exposed through its interface type, so the module that binds FuturesContractsService decides
    // the implementation.
    FuturesContractsService futuresContractsService();

    FutureOptionProductsService futureOptionProductsService();

    OptionChainService optionChainService();

    EquitiesService equitiesService();

    TwBondDetailsService bondDetailsService();

    TwBondPricingSnapshotService bondPricingSnapshotService();

    TwSettlementPricesService settlementPricesService();

    TwMarketTimeService marketTimeService();

    TwHistoricCorporateEventsService historicCorporateEventsService();

    // The qualifier must match the name the providing module uses. Without it, Dagger looks for an
    // unqualified QuoteSnapshotService<UnderlyingQuote> binding, and the component does not
    // compile.
    @Named("stockSnapshotService")
    QuoteSnapshotService<UnderlyingQuote> stockSnapshotService();

    TwNbboSnapshotService nbboSnapshotService();

    TwSymbolSearchService symbolSearchService();

    TwDxscriptService dxscriptService();

    TwFundamentalsService fundamentalsService();

    TwLastStateTimestampService lastStateTimestampService();

    CashManagementService cashManagementService();

    CashManagementManager cashManagementManager();

    WithdrawalDryRunResultManager withdrawalDryRunResultManager();

    DepositDryRunManager depositDryRunManager();

    TwOneTimePasscodeManager oneTimePasscodeManager();

    ZeroHashService zeroHashService();

    TastyFxService tastyFxService();

    // AppModule binds SessionService to this type, so the keep-alive manager's validation calls go
    // through it.
    TwSessionService twSessionService();

    WebViewService webViewService();

    JsonBuilderFactory jsonBuilderFactory();

    JsonResponseConverter jsonResponseConverter();

    TwAmarginationService amarginationService();

    TwAmarginationDryRunManager amarginationDryRunManager();

    OrderEntryManager orderEntryManager();

    RiskCalculatorService riskCalculatorService();

    MockRiskCalculatorService mockRiskCalculatorService();

    // A separate binding from watchlistService(): this one is the WatchlistService interface under
    // the twWatchlistService name, and the other is the concrete TwWatchlistService type.
    @Named("twWatchlistService")
    WatchlistService twWatchlistService();

    TwWatchlistService watchlistService();

    TwPublicWatchlistService publicWatchlistService();

    PublicWatchlistsManager publicWatchlistsManager();

    TwPairsWatchlistService pairsWatchlistService();

    TwQuoteAlertService quoteAlertService();

    QuoteAlertStreamer quoteAlertStreamer();

    TwPreferenceService preferenceService();

    TwCommunicationPreferenceService communicationPreferenceService();

    PlatformConfigurationManager platformConfigurationManager();

    TwRegionalBehaviorService regionalBehaviorService();

    TradePermissionManager tradePermissionManager();

    CachingContentStackService contentStackService();

    CachingRefinitivResearchService researchService();

    RefinitivNewsService newsService();

    TwMarketingService marketingService();

    TwSalesforceConfigurationService salesforceConfigurationService();

    TwReferralUserService referralUserService();

    TwTestDriveService testDriveService();

    TwMobileDeviceRegistrationService mobileDeviceRegistrationService();

    SelectedSecurityManager selectedSecurityManager();

    AdminLoginManager adminLoginManager();

    AdminSessionManager adminSessionManager();

    // AppModule provides this as its own singleton, so under createAdmin it is identical to
    // session(), while under create it is a separate, unused session.
    AdminSession adminSession();

    // AppLoginManager uses this to fetch a challenge from its token, to submit security answers
    // and to resend the one-time code.
    TwDeviceChallengeService deviceChallengeService();

    ConnectionStatusManager connectionStatusManager();

    // AppDeviceChallengeManager and AppSessionManager take their loggers from this factory.
    DoughLoggerFactory loggerFactory();

    TwAccountService accountService();

    // Typed as the AccountService interface, unlike accountService() which exposes
    // TwAccountService. The instance comes from whichever module binds AccountService.
    AccountService throttledAccountService();

    TwPositionGroupService positionGroupService();

    DxFeedNativeQuoteStreamerManager dxFeedNativeQuoteStreamerManager();

    // AppModule binds this to DxQuoteService as a singleton, fed by the DxLinkStreamer bound as
    // DXFeedStreamer.
    QuoteService quoteService();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance TwEnvironment environment, @BindsInstance TwOtpDelegate otpDelegate,
                            @BindsInstance @Named("admin") boolean admin);
    }
}
