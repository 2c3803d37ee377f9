// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.news;

import com.cylania.trade.model.Security;
import com.cylania.util.WrappedRequestState;

import java.util.List;

/**
 * News headlines for securities, and the story behind a headline.
 */
public interface NewsService {
    WrappedRequestState<List<NewsItem>> fetchNews(Security security, int numberStories);

    WrappedRequestState<List<NewsItem>> fetchNewsForMultipleSecurities(List<Security> securities);

    /**
     * The full story of a headline this service returned; the story type is the service's own.
     */
    WrappedRequestState<?> fetchNewsStory(NewsItem newsItem);
}
