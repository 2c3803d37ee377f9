/*
 * Serves news lists and full stories by turning a security, a list of securities or a news item
 * into a request through the proxy client, which adds its base path and parses the reply with the
 * matching parser. Lists come from the news and top-news paths. A single story is routed by the
 * item's concrete type, so it must be fetched with the item that came back from the matching list
 * call.
 */
package com.cylania.tw.refinitiv;

import androidx.annotation.NonNull;

import com.cylania.news.NewsItem;
import com.cylania.news.NewsService;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

/**
 * News service backed by the Refinitiv proxy.
 */
@Reusable
public class RefinitivNewsService implements NewsService {
  private static final String TOP_NEWS_PATH = "top-news";
  private static final String TOP_NEWS_STORY_PATH = "top-news-story";
  private static final String NEWS_PATH = "news";
  private final RefinitivProxyClient client;
  
  @Inject
  public RefinitivNewsService(RefinitivProxyClient client) {
    this.client = client;
  }
  
  @NonNull
  @Override
  public WrappedRequestState<List<NewsItem>> fetchNews(Security security, int numberStories) {
    // The parameters carry the instrument type, the exchange from the quote service and the
    // translated symbol, and the request path ends in the news segment.
    var params = client.toFullSecurityParams(security);

    return client.fetchMany(RefinitivNewsItemParser::parse, params, NEWS_PATH);
  }
  
  @Override
  public WrappedRequestState<List<NewsItem>> fetchNewsForMultipleSecurities(List<Security> securities) {
    var params = client.toFullSecurityParams(securities);

    return client.fetchMany(RefinitivNewsItemParser::parse, params, NEWS_PATH);
  }
  
  @NonNull
  @Override
  @JsMethod
  public WrappedRequestState<RefinitivNewsStory> fetchNewsStory(@NonNull NewsItem newsItem) {
    // A null item yields an error state rather than an exception.
    if (null == newsItem)
      return WrappedRequestState.wrappedError("id is empty");
    if (newsItem instanceof RefinitivNewsItem) {
      var id = ((RefinitivNewsItem) newsItem).getId();

      // The request path ends in news followed by the id, and the same id is also handed to the
      // story parser.
      return client.fetch(sourceHelper -> RefinitivNewsStoryParser.parse(id, sourceHelper), NEWS_PATH, id);
    }
    if (newsItem instanceof RefinitivTopNewsItem) {
      var id = ((RefinitivTopNewsItem) newsItem).getId();
  
      // A top-news item goes to the separate top-news-story path with its own parser.
      return client.fetch(sourceHelper -> RefinitivTopNewsStoryParser.parse(id, sourceHelper), TOP_NEWS_STORY_PATH, id);
    }

    return WrappedRequestState.wrappedError("Unknown newsItem: " + newsItem.getClass());
  }
  
  @JsMethod
  @NonNull
  public WrappedRequestState<List<RefinitivTopNewsItem>> fetchTopNews(RefinitivTopNewsTopic topic) {
    // A missing topic yields an error state. Otherwise the path is top-news followed by the
    // topic's own path segment.
    if (null == topic)
      return WrappedRequestState.wrappedError("topic missing");

    return client.fetchMany(RefinitivTopNewsItemParser::parse, TOP_NEWS_PATH, topic.getPath());
  }
}
