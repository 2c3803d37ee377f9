/*
 * Holds one top-news entry, adding a dateline, a summary and image details to the base NewsItem,
 * and exposes each value to JavaScript as a property; it has no revision or related symbols.
 */
package com.cylania.tw.refinitiv;

import com.cylania.news.NewsItem;

import java.util.Date;

import jsinterop.annotations.JsProperty;

public class RefinitivTopNewsItem extends NewsItem {

   /**
    * Kept alongside the copy in the base class so fetchNewsStory can request the story from
    * top-news-story/{id}.
    */
   private final String id;
   private final String dateline;
   private final String summary;
   private final String imageAltText;
   private final String thumbnailImageUrl;
   private final String viewImageUrl;

   public RefinitivTopNewsItem(String id,
                               String headline,
                               Date occurredAt,
                               String dateline,
                               String summary,
                               String imageAltText,
                               String thumbnailImageUrl,
                               String viewImageUrl) {
      // The source attribution is always Reuters for a top-news item and is not read from the
      // record.
      super(headline, id, occurredAt, "Reuters");
      this.id = id;
      this.dateline = dateline;
      this.summary = summary;
      this.imageAltText = imageAltText;
      this.thumbnailImageUrl = thumbnailImageUrl;
      this.viewImageUrl = viewImageUrl;
   }

   @JsProperty
   public String getId() {
      return id;
   }

   @JsProperty
   public String getDateline() {
      return dateline;
   }

   @JsProperty
   public String getSummary() {
      return summary;
   }

   @JsProperty
   public String getImageAltText() {
      return imageAltText;
   }

   @JsProperty
   public String getThumbnailImageUrl() {
      return thumbnailImageUrl;
   }

   @JsProperty
   public String getViewImageUrl() {
      return viewImageUrl;
   }
}
