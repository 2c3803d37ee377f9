/*
 * Declares the research lookups for a security: snapshot report, consensus and fundamentals page
 * address. It also supplies a default company logo address built from the security's translated
 * symbol.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import com.cylania.trade.model.Security;
import com.cylania.trade.util.TwSymbolUtil;
import com.cylania.util.URLUtil;
import com.cylania.util.WrappedRequestState;

public interface RefinitivResearchService {
  WrappedRequestState<RefinitivSnapshotReport> fetchSnapshotReport(@NonNull Security security);
  WrappedRequestState<RefinitivConsensus> fetchConsensus(@NonNull Security security);
  String getFundamentalsUrl(Security security, boolean hasProAccess);
  default String getCompanyLogoUrl(Security underlyingSecurity) {
    // The symbol is URL-encoded before it becomes the file name in front of .png.
    String symbol = TwSymbolUtil.INSTANCE.translate(underlyingSecurity);
  
    return "https://logos.brokerapp.example/" + URLUtil.encode(symbol) + ".png";
  }
}
