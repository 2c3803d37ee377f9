/*
 * Builds a top-news story from the headline and text keys and pairs it with the id the caller
 * passes in.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

public enum RefinitivTopNewsStoryParser {
   $;

   public static RefinitivNewsStory parse(String id, SourceHelper sourceHelper) {
      return new RefinitivNewsStory(id, sourceHelper.getString("headline"), sourceHelper.getString("text"));
   }
}
