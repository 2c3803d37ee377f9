package com.cylania.tw.config;

import com.cylania.service.QuoteSnapshotService;
import com.cylania.trade.model.UnderlyingQuote;
import com.cylania.tw.service.TwUnderlyingQuoteSnapshotService;
import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;
import javax.annotation.processing.Generated;
import javax.inject.Provider;
import tasty.runloop.RunLoop;

@ScopeMetadata("dagger.Reusable")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BaseTwTradingUiModule_ProvidesUnderlyingQuoteQuoteSnapshotServiceFactory implements Factory<QuoteSnapshotService<UnderlyingQuote>> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<TwUnderlyingQuoteSnapshotService> quoteSnapshotServiceProvider;

  public BaseTwTradingUiModule_ProvidesUnderlyingQuoteQuoteSnapshotServiceFactory(
      Provider<RunLoop> runLoopProvider,
      Provider<TwUnderlyingQuoteSnapshotService> quoteSnapshotServiceProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteSnapshotServiceProvider = quoteSnapshotServiceProvider;
  }

  @Override
  public QuoteSnapshotService<UnderlyingQuote> get() {
    return providesUnderlyingQuoteQuoteSnapshotService(runLoopProvider.get(), quoteSnapshotServiceProvider.get());
  }

  public static BaseTwTradingUiModule_ProvidesUnderlyingQuoteQuoteSnapshotServiceFactory create(
      Provider<RunLoop> runLoopProvider,
      Provider<TwUnderlyingQuoteSnapshotService> quoteSnapshotServiceProvider) {
    return new BaseTwTradingUiModule_ProvidesUnderlyingQuoteQuoteSnapshotServiceFactory(runLoopProvider, quoteSnapshotServiceProvider);
  }

  public static QuoteSnapshotService<UnderlyingQuote> providesUnderlyingQuoteQuoteSnapshotService(
      RunLoop runLoop, TwUnderlyingQuoteSnapshotService quoteSnapshotService) {
    return Preconditions.checkNotNullFromProvides(BaseTwTradingUiModule.providesUnderlyingQuoteQuoteSnapshotService(runLoop, quoteSnapshotService));
  }
}
