/*
 * Lists the top-news topics a user can choose, each with a path segment for the proxy and a label
 * for display.
 */
package com.cylania.tw.refinitiv;

import jsinterop.annotations.JsType;

@JsType
public enum RefinitivTopNewsTopic {

   FrontPage("front-page", "Front Page"),
   WorldNews("world-news", "World News"),
   GlobalMarkets("global-markets", "Global Markets"),
   UnitedStates("united-states", "United States"),
   UsCompanies("us-companies", "US Companies"),
   SustainableFinance("sustainable-finance", "Sustainable Finance");

   /**
    * Used by fetchTopNews after top-news, so GlobalMarkets requests the top-news/global-markets
    * path.
    */
   private final String path;
   private final String displayName;

   RefinitivTopNewsTopic(String path, String displayName) {
      this.path = path;
      this.displayName = displayName;
   }

   public String getPath() {
      return path;
   }

   public String getDisplayName() {
      return displayName;
   }
}
