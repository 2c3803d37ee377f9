/*
 * Turns one top-news response record into a RefinitivTopNewsItem by reading eight fields in the
 * constructor's order. The enum is package-private, so only code in this package can reach parse.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceHelper;

/**
 * Single-constant enum used only to hold the static parse function.
 */
enum RefinitivTopNewsItemParser {
   $;

   /**
    * Maps one top-news record; "created-at" becomes occurredAt.
    */
   public static RefinitivTopNewsItem parse(SourceHelper sourceHelper) {
      // Arguments are positional, so their order must match the RefinitivTopNewsItem constructor;
      // swapping two string fields would compile but mislabel them.
      return new RefinitivTopNewsItem(sourceHelper.getString("id"),
                                      sourceHelper.getString("headline"),
                                      sourceHelper.getDateTime("created-at"),
                                      sourceHelper.getString("dateline"),
                                      sourceHelper.getString("summary"),
                                      sourceHelper.getString("image-alt-text"),
                                      sourceHelper.getString("thumbnail-image-url"),
                                      sourceHelper.getString("view-image-url"));
   }
}
