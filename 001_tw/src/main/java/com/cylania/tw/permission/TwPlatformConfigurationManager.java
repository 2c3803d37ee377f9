/*
 * Answers platform feature and trade-permission questions from one configuration object held by
 * the manager. Static tables map each PlatformConfigurationFlag and TradeFlag to a getter on
 * TwPlatformConfiguration, and the queries look up that getter and apply it to the stored
 * configuration. The configuration arrives through initialize(String), which asks
 * RegionalBehaviorService for it and stores the result from the completion callback. Every query
 * first checks that a configuration is present and throws IllegalStateException if not, so callers
 * must wait for that callback or test isInitialized.
 */
package com.cylania.tw.permission;

import com.cylania.permission.PlatformConfigurationFlag;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.permission.TradeFlag;
import com.cylania.permission.TradePermission;
import com.cylania.tw.model.TwBrokerOfRecord;
import com.cylania.tw.model.TwPlatformConfiguration;
import com.cylania.tw.service.RegionalBehaviorService;
import com.cylania.util.DoughLogger;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.inject.Inject;

/**
 * A variant of PlatformConfigurationManager that contains flags and values specific to TW
 */
@Reusable
public class TwPlatformConfigurationManager implements PlatformConfigurationManager {
    /**
     * Filled once in the static block; isEnabled applies the looked-up getter directly, so only
     * flags registered here may be queried.
     */
    private static final Map<PlatformConfigurationFlag, Function<TwPlatformConfiguration, Boolean>> flagMap = new HashMap<>();
    private static final Map<TradeFlag, Function<TwPlatformConfiguration, Boolean>> tradeFlagMap;

    static {
        flagMap.put(PlatformConfigurationFlag.ALLOW_AUTOTRADE, TwPlatformConfiguration::isAllowAutotrade);
        flagMap.put(PlatformConfigurationFlag.ALLOW_DIVIDEND_REINVESTING, TwPlatformConfiguration::isAllowDividendReinvesting);
        flagMap.put(PlatformConfigurationFlag.ALLOW_FULLY_PAID_SECURITIES_LENDING, TwPlatformConfiguration::isAllowFullyPaidSecuritiesLending);
        flagMap.put(PlatformConfigurationFlag.ALLOW_OPEN_API_ACCESS, TwPlatformConfiguration::isAllowOpenApiAccess);
        flagMap.put(PlatformConfigurationFlag.ALLOW_SKIP_TRADE_CONFIRMATION, TwPlatformConfiguration::isAllowSkipTradeConfirmation);
        flagMap.put(PlatformConfigurationFlag.DISPLAY_COURSES, TwPlatformConfiguration::isDisplayCourses);
        flagMap.put(PlatformConfigurationFlag.DISPLAY_DOCUMENTS_AND_AGREEMENTS, TwPlatformConfiguration::isDisplayDocumentsAndAgreements);
        flagMap.put(PlatformConfigurationFlag.DISPLAY_FOLLOW_FEED, TwPlatformConfiguration::isDisplayFollowFeed);
        flagMap.put(PlatformConfigurationFlag.DISPLAY_TASTYLIVE, TwPlatformConfiguration::isDisplayTastylive);
        flagMap.put(PlatformConfigurationFlag.HIDE_KID_IN_TRADE_CONFIRMATION, TwPlatformConfiguration::isHideKidInTradeConfirmation);
        // Trade flags get their own table because their booleans become TradePermission values
        // rather than plain answers.
        tradeFlagMap = new HashMap<>();
        tradeFlagMap.put(TradeFlag.TRADE_CRYPTOCURRENCY_EQUITIES, TwPlatformConfiguration::isTradeCryptocurrencyEquities);
        tradeFlagMap.put(TradeFlag.TRADE_CRYPTOCURRENCY_EQUITIES_OPTION, TwPlatformConfiguration::isTradeCryptocurrencyEquitiesOption);
        tradeFlagMap.put(TradeFlag.TRADE_CRYPTOCURRENCY_FUTURES, TwPlatformConfiguration::isTradeCryptocurrencyFutures);
        tradeFlagMap.put(TradeFlag.TRADE_CRYPTOCURRENCY_UNDERLYING, TwPlatformConfiguration::isTradeCryptocurrencyUnderlying);
        tradeFlagMap.put(TradeFlag.TRADE_ETF, TwPlatformConfiguration::isTradeEtf);
        tradeFlagMap.put(TradeFlag.TRADE_ETF_OPTION, TwPlatformConfiguration::isTradeEtfOption);
        tradeFlagMap.put(TradeFlag.TRADE_FIXED_INCOME, TwPlatformConfiguration::isTradeFixedIncome);
        tradeFlagMap.put(TradeFlag.TRADE_FX, TwPlatformConfiguration::isTradeFx);
    }

    private final RegionalBehaviorService regionalBehaviorService;
    private final DoughLogger logger;

    /**
     * Null until a configuration is stored; its presence is the only thing isInitialized and
     * checkInitialized test.
     */
    private TwPlatformConfiguration twPlatformConfiguration;

    @Inject
    public TwPlatformConfigurationManager(RegionalBehaviorService regionalBehaviorService, DoughLoggerFactory loggerFactory) {
        this.regionalBehaviorService = regionalBehaviorService;
        logger = loggerFactory.getLogger(getClass());
    }

    /* package */ void initialize(TwPlatformConfiguration configuration) {
        // A repeated call only logs a warning and then still replaces the earlier configuration.
        if (null != twPlatformConfiguration) {
            logger.warn("PlatformConfiguration is already initialized");
        }
        this.twPlatformConfiguration = configuration;
    }

    /* package */ TwPlatformConfiguration getPlatformConfiguration() {
        return twPlatformConfiguration;
    }

    public boolean isEnabled(PlatformConfigurationFlag configurationFlag) {
        checkInitialized();
        // Example: if the stored configuration's isAllowAutotrade() is true, ALLOW_AUTOTRADE
        // answers true.
        return flagMap.get(configurationFlag).apply(twPlatformConfiguration);
    }

    @Override
    public TradePermission getTradePermission(TradeFlag tradeFlag) {
        checkInitialized();
        boolean flag = tradeFlagMap.get(tradeFlag).apply(twPlatformConfiguration);
        // A true getter becomes TRADE and false becomes VIEW_REGION_RESTRICTED; these are the only
        // two permissions returned here.
        if(flag) {
            return TradePermission.TRADE;
        }
        return TradePermission.VIEW_REGION_RESTRICTED;
    }

    @Override
    public TwBrokerOfRecord getBrokerOfRecord() {
        checkInitialized();
        // Read straight from the stored configuration once the guard has passed.
        return getPlatformConfiguration().getBrokerOfRecord();
    }

    /**
     * Shared guard for the query methods, turning an absent configuration into an
     * IllegalStateException with a clear message.
     */
    private void checkInitialized() {
        if (null == twPlatformConfiguration) {
            throw new IllegalStateException("PlatformConfiguration is not initialized");
        }
    }

    /**
     * Unlike the queries, this never throws; it only reports whether a configuration has been
     * stored.
     */
    public boolean isInitialized() {
        return null != getPlatformConfiguration();
    }

    @Override
    public void initialize(String regulatoryDomain) {
        // Asynchronous: the manager stays uninitialized, and queries throw, until the fetched
        // configuration reaches the package-private initialize through this callback.
        regionalBehaviorService.fetchPlatformConfiguration(regulatoryDomain)
                               .thenAccept(this::initialize);
    }
}
