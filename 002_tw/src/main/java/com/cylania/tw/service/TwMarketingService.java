/*
 * Fetches the index of marketing art cards from an unauthenticated client, parsing each entry with
 * TwMarketingArtCard.parse. The list is returned in random order.
 */
package com.cylania.tw.service;

import com.cylania.tw.model.TwMarketingArtCard;
import com.cylania.tw.net.VastNoAuthHttpClient;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@Reusable
public class TwMarketingService {

  private final VastNoAuthHttpClient vastNoAuthHttpClient;

  @Inject
  public TwMarketingService(VastNoAuthHttpClient vastNoAuthHttpClient) {
    this.vastNoAuthHttpClient = vastNoAuthHttpClient;
  }

  public WrappedRequestState<List<TwMarketingArtCard>> fetchArtCards() {
    return vastNoAuthHttpClient.fetchIndex("marketing/art-cards", TwMarketingArtCard::parse)
        .thenApply(cards -> {
          // Shuffles in place so the order changes on each fetch. The list from fetchIndex must
          // support set, or Collections.shuffle throws.
          Collections.shuffle(cards);
          return cards;
        });
  }

}
