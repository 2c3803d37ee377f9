/*
 * Implements NewsService on top of RefinitivProxyClient by turning each request into a proxy path
 * and pairing it with the matching parser. News lists come from the news path with security
 * parameters, a story comes from news or top-news-story depending on the item's class, and top
 * news is fetched per topic. Bad input comes back as a wrapped error and is not thrown.
 */
package com.cylania.tw.refinitiv;

import com.cylania.news.NewsItem;
import com.cylania.news.NewsService;
import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;

@Reusable
public class RefinitivNewsService implements NewsService {

   private static final String NEWS_PATH = "news";
   private static final String TOP_NEWS_PATH = "top-news";
   private static final String TOP_NEWS_STORY_PATH = "top-news-story";

   private final RefinitivProxyClient client;

   @Inject
   public RefinitivNewsService(RefinitivProxyClient client) {
      this.client = client;
   }

   @Override
   public WrappedRequestState<List<NewsItem>> fetchNews(Security security, int numberStories) {
      // Sends the security's instrument type, exchange and translated symbol as request parameters
      // to the news path.
      return client.fetchMany(RefinitivNewsItemParser::parse,
                              client.toFullSecurityParams(security),
                              NEWS_PATH);
   }

   @JsMethod
   public WrappedRequestState<RefinitivNewsStory> fetchNewsStory(NewsItem newsItem) {
      if (null == newsItem) {
         return WrappedRequestState.wrappedError("id is empty");
      }
      // The item's class picks the path: plain items use news/{id} and top-news items use
      // top-news-story/{id}, while any other NewsItem subclass gets an error that names its class.
      if (newsItem instanceof RefinitivNewsItem) {
         String id = ((RefinitivNewsItem) newsItem).getId();
         return client.fetch(sourceHelper -> RefinitivNewsStoryParser.parse(id, sourceHelper),
                             NEWS_PATH,
                             id);
      }
      if (newsItem instanceof RefinitivTopNewsItem) {
         String id = ((RefinitivTopNewsItem) newsItem).getId();
         return client.fetch(sourceHelper -> RefinitivTopNewsStoryParser.parse(id, sourceHelper),
                             TOP_NEWS_STORY_PATH,
                             id);
      }
      return WrappedRequestState.wrappedError("Unknown newsItem: " + newsItem.getClass());
   }

   @JsMethod
   public WrappedRequestState<List<RefinitivTopNewsItem>> fetchTopNews(RefinitivTopNewsTopic topic) {
      if (null == topic) {
         return WrappedRequestState.wrappedError("topic missing");
      }
      return client.fetchMany(RefinitivTopNewsItemParser::parse, TOP_NEWS_PATH, topic.getPath());
   }
}
