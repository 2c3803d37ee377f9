/*
 * Holds one fetched story as an immutable value: its three fields are set once in the constructor
 * and only read afterward.
 */
package com.cylania.tw.refinitiv;

import jsinterop.annotations.JsProperty;

/**
 * The full text of one news item, under the item's id.
 */
public class RefinitivNewsStory {

   private final String id;
   private final String headline;
   private final String story;

   public RefinitivNewsStory(String id, String headline, String story) {
      this.id = id;
      this.headline = headline;
      this.story = story;
   }

   @JsProperty
   public String getId() {
      return id;
   }

   @JsProperty
   public String getHeadline() {
      return headline;
   }

   @JsProperty
   public String getStory() {
      return story;
   }
}
