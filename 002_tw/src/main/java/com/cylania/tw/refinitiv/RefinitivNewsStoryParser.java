/*
 * Builds a story from the headline and story values and pairs it with the id the caller passes in.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

enum RefinitivNewsStoryParser {
   $;

   public static RefinitivNewsStory parse(String id, SourceHelper helper) {
      return new RefinitivNewsStory(id, helper.get("headline"), helper.get("story"));
   }
}
