// The jobs' tests (app/): platform configuration and trade permissions through the component, against the stand-ins.
package com.cylania.app.watchlists;

import static com.cylania.permission.TradePermission.TRADE;
import static com.cylania.permission.TradePermission.VIEW_ACCOUNT_RESTRICTED;
import static com.cylania.permission.TradePermission.VIEW_REGION_RESTRICTED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.app.JobSession;
import com.cylania.permission.PlatformConfigurationFlag;
import com.cylania.permission.PlatformConfigurationManager;
import com.cylania.permission.TradeFlag;
import com.cylania.permission.TradePermission;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.model.TwBrokerOfRecord;
import com.cylania.tw.model.TwPlatformConfiguration;
import com.cylania.util.WrappedRequestState;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Each test opens its own session in try-with-resources, so it is closed even when an assertion
 * fails.
 */
class PermissionJobsTest {
    /**
     * One security of each kind the permission checks tell apart; the two options are parsed from
     * padded option symbols, one on SPY, which the GBR checks treat as an ETF, and one on AAPL, an
     * ordinary equity.
     */
    private static final Security CRYPTO = TwSymbolUtil.toSecurity("BTC/USD", "Cryptocurrency");
    private static final Security FUTURE = TwSymbolUtil.toSecurity("/ESZ25", "Future");
    private static final Security BOND = TwSymbolUtil.toSecurity("912797GK7", "Fixed Income Security");
    private static final Security SPY_OPTION = TwSymbolUtil.INSTANCE.parse("SPY   250620C00550000");
    private static final Security AAPL_OPTION = TwSymbolUtil.INSTANCE.parse("AAPL  250620C00200000");
    private static final Security SPY = TwSymbolUtil.toSecurity("SPY", "Equity");

    @Test
    void theSessionLoadsTheConfigurationOfTheUsersDomainAndAnotherDomainReplacesIt() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            PlatformConfigurationManager platform = s.app.platformConfigurationManager();
            // alice's customer is in USA; the fields that domain leaves out count as allowed.
            s.until(platform::isInitialized);
            assertEquals(TwBrokerOfRecord.TASTYTRADE_US, s.onLoop(platform::getBrokerOfRecord));
            assertTrue(s.onLoop(() -> platform.isEnabled(PlatformConfigurationFlag.ALLOW_AUTOTRADE)));
            // FX is restricted by region while ETFs can be traded.
            assertEquals(List.of(VIEW_REGION_RESTRICTED, TRADE), s.onLoop(() -> List.of(
                    platform.getTradePermission(TradeFlag.TRADE_FX), platform.getTradePermission(TradeFlag.TRADE_ETF))));

            // Changing the broker of record is the sign that the GBR configuration has replaced
            // the first one.
            s.run(() -> platform.initialize("GBR"));
            s.until(() -> platform.getBrokerOfRecord() == TwBrokerOfRecord.IG_UK);
            // GBR turns autotrade off and restricts ETFs.
            assertFalse(s.onLoop(() -> platform.isEnabled(PlatformConfigurationFlag.ALLOW_AUTOTRADE)));
            assertEquals(VIEW_REGION_RESTRICTED, s.onLoop(() -> platform.getTradePermission(TradeFlag.TRADE_ETF)));
        }
    }

    @Test
    void tradePermissionsWeighThePlatformThenTheAccountAndTheUnderlyingEquity() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // Permissions are read only once the platform configuration has loaded.
            s.until(s.app.platformConfigurationManager()::isInitialized);
            Account futuresOnly = s.account("5WT00001");
            Account cryptoOnly = s.account("5WT00002");
            // USA allows crypto and futures (not crypto futures): each account's own switches decide.
            assertEquals(List.of(VIEW_ACCOUNT_RESTRICTED, TRADE, TRADE, VIEW_ACCOUNT_RESTRICTED, TRADE, TRADE),
                    List.of(permission(s, futuresOnly, CRYPTO), permission(s, cryptoOnly, CRYPTO),
                            permission(s, futuresOnly, FUTURE), permission(s, cryptoOnly, FUTURE),
                            permission(s, futuresOnly, SPY), permission(s, futuresOnly, SPY_OPTION)));

            // GBR restricts ETFs, ETF options and crypto whatever the account; an option on a
            // non-ETF equity stays tradable once its underlying is fetched.
            s.run(() -> s.app.platformConfigurationManager().initialize("GBR"));
            // Waits until the GBR configuration is in use before asking again.
            s.until(() -> s.app.platformConfigurationManager().getBrokerOfRecord() == TwBrokerOfRecord.IG_UK);
            // Crypto is restricted even on the crypto-only account, and the bond is restricted
            // too.
            assertEquals(List.of(VIEW_REGION_RESTRICTED, VIEW_REGION_RESTRICTED, VIEW_REGION_RESTRICTED, TRADE, VIEW_REGION_RESTRICTED),
                    List.of(permission(s, cryptoOnly, CRYPTO), permission(s, futuresOnly, SPY), permission(s, futuresOnly, SPY_OPTION),
                            permission(s, futuresOnly, AAPL_OPTION), permission(s, futuresOnly, BOND)));
        }
    }

    @Test
    void anUnknownDomainOrNoSessionLeavesTheConfigurationUnloaded() throws Exception {
        try (JobSession s = JobSession.login("alice", "alice-pass")) {
            // ATL is not a known domain, so the fetch ends in 404.
            WrappedRequestState<TwPlatformConfiguration> unknown =
                    s.await(() -> s.app.regionalBehaviorService().fetchPlatformConfiguration("ATL"));
            assertEquals(404, unknown.getStatusCode(), unknown.getDetailedStatus());
        }
        // This session never logs in, so the fetch is refused with 401 and the manager never
        // initializes.
        try (JobSession s = new JobSession()) {
            PlatformConfigurationManager platform = s.app.platformConfigurationManager();
            WrappedRequestState<TwPlatformConfiguration> refused =
                    s.await(() -> s.app.regionalBehaviorService().fetchPlatformConfiguration("USA"));
            assertEquals(401, refused.getStatusCode(), refused.getDetailedStatus());
            assertFalse(s.onLoop(platform::isInitialized));
            // Reading a flag before the manager is initialized throws IllegalStateException.
            assertThrows(IllegalStateException.class, () -> platform.isEnabled(PlatformConfigurationFlag.ALLOW_AUTOTRADE));
        }
    }

    /**
     * Fails the test unless the permission request loaded, showing its detailed status, then
     * returns the permission.
     */
    private static TradePermission permission(JobSession s, Account account, Security security) throws Exception {
        WrappedRequestState<TradePermission> rs =
                s.await(() -> s.app.tradePermissionManager().getTradePermission(account, security));
        assertTrue(rs.isLoaded(), rs.getDetailedStatus());
        return rs.getValue();
    }
}
