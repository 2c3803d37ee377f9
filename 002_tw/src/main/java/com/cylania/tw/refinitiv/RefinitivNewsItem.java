/*
 * Holds one news headline parsed from the Refinitiv proxy, adding revision, update time, provider,
 * urgency, language and related symbols to the base NewsItem. Every field is final and set once in
 * the constructor, and each getter is marked @JsProperty so JavaScript callers read the values as
 * properties.
 */
package com.cylania.tw.refinitiv;

import com.cylania.news.NewsItem;

import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsProperty;

public class RefinitivNewsItem extends NewsItem {

   /**
    * Also handed to the base class, but kept here so fetchNewsStory can read it through getId and
    * request the full story from news/{id}.
    */
   private final String id;
   private final int revision;
   private final Date updatedAt;
   private final String provider;
   private final String urgency;
   private final String language;
   private final List<String> relatedSymbolList;

   public RefinitivNewsItem(String id,
                            String headline,
                            Date occurredAt,
                            Date updatedAt,
                            String sourceAttribution,
                            String provider,
                            int revision,
                            String urgency,
                            String language,
                            List<String> relatedSymbolList) {
      // The base constructor takes the headline before the id, which is the reverse of this
      // constructor's order, so keep the two arguments in this order if the signature changes.
      super(headline, id, occurredAt, sourceAttribution);
      this.id = id;
      this.provider = provider;
      this.updatedAt = updatedAt;
      this.revision = revision;
      this.urgency = urgency;
      this.language = language;
      this.relatedSymbolList = relatedSymbolList;
   }

   @JsProperty
   public String getId() {
      return id;
   }

   @JsProperty
   public int getRevision() {
      return revision;
   }

   @JsProperty
   public Date getUpdatedAt() {
      return updatedAt;
   }

   @JsProperty
   public String getProvider() {
      return provider;
   }

   @JsProperty
   public String getUrgency() {
      return urgency;
   }

   @JsProperty
   public String getLanguage() {
      return language;
   }

   @JsProperty
   public List<String> getRelatedSymbolList() {
      return relatedSymbolList;
   }
}
