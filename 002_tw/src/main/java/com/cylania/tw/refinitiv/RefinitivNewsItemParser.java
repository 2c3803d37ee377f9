/*
 * Builds a RefinitivNewsItem from one parsed source record by reading each field under its key,
 * and turns the related-symbols array into a read-only list of strings.
 */
package com.cylania.tw.refinitiv;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

enum RefinitivNewsItemParser {
   /**
    * Single constant; the methods are static, so callers such as the news service use parse as a
    * method reference.
    */
   $;

   public static RefinitivNewsItem parse(SourceHelper sourceHelper) {
      return new RefinitivNewsItem(sourceHelper.getString("id"),
                                   sourceHelper.getString("headline"),
                                   sourceHelper.getDateTime("created-at"),
                                   sourceHelper.getDateTime("updated-at"),
                                   sourceHelper.getString("attribution"),
                                   sourceHelper.getString("provider"),
                                   sourceHelper.getInt("revision"),
                                   sourceHelper.getString("urgency"),
                                   sourceHelper.getString("language"),
                                   parseRelatedSymbols(sourceHelper.getArray("related-symbols")));
   }

   private static List<String> parseRelatedSymbols(SourceArrayHelper arrayHelper) {
      // An empty array returns the shared empty list instead of allocating a new one.
      if (arrayHelper.length() == 0) {
         return Collections.emptyList();
      }
      List<String> symbols = new ArrayList<>(arrayHelper.length());
      for (int i = 0; i < arrayHelper.length(); i++) {
         symbols.add(arrayHelper.getString(i));
      }
      // Wrapped so callers cannot change the list; for example, an array of two symbols gives a
      // two-element unmodifiable list in array order.
      return Collections.unmodifiableList(symbols);
   }
}
