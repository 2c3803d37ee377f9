/*
 * Builds web-view URLs for a security's fundamentals page from the environment's fundamentals URL.
 * The security is translated to a symbol and passed as the only extra parameter, "symbol".
 */
package com.cylania.tw.service;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.tw.config.TwEnvironment;

import java.util.Collections;

import jsinterop.annotations.JsMethod;

@Deprecated
public class TwFundamentalsService {

    private final TwEnvironment twEnvironment;
    private final WebViewService webViewService;

    public TwFundamentalsService(TwEnvironment twEnvironment, WebViewService webViewService) {
        this.twEnvironment = twEnvironment;
        this.webViewService = webViewService;
    }

    /**
     * Exposed to JavaScript under its own name; darkTheme defaults to false.
     */
    @JsMethod
    public String getFundamentalsUrl(Security underlyingSecurity) {
        return getFundamentalsUrl(underlyingSecurity, false);
    }

    /**
     * Given a separate JavaScript name because JavaScript has no method overloading, so both
     * overloads cannot share one name there.
     */
    @JsMethod(name = "getFundamentalsUrlWithTheme")
    public String getFundamentalsUrl(Security underlyingSecurity, boolean darkTheme) {
        String symbol = TwSymbolUtil.INSTANCE.translate(underlyingSecurity);
        return webViewService.getUrl(twEnvironment.getFundamentalsUrl(), "", darkTheme,
                Collections.singletonMap("symbol", symbol));
    }
}
