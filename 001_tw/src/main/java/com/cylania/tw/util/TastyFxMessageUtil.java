/*
 * Reads and builds JSON messages. extractType parses a raw message and pulls its type field.
 * buildAuthorizationMessage assembles an authorization payload from the held credentials.
 */
package com.cylania.tw.util;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.JsonResponseConverter;
import com.cylania.tw.model.TastyFxCredentials;
import com.cylania.tw.model.TastyFxMessageType;

public enum TastyFxMessageUtil {
  $;

  /**
   * Any RuntimeException thrown while converting the message or reading the field yields null.
   * Malformed input therefore reports no type instead of propagating the failure.
   */
  public static String extractType(String message, JsonResponseConverter jsonResponseConverter) {
    String messageType;
    try {
      SourceHelper helper = jsonResponseConverter.convert(message);
      messageType = helper.getString("type");
    }
    catch(RuntimeException e) {
      messageType = null;
    }

    return messageType;
  }

  /**
   * Returns the builder unfinished, so the caller completes it. The type sits at the top level,
   * with a nested data object holding both credential tokens under cst and xst plus the
   * environment string.
   */
  public static JsonObjectBuilder buildAuthorizationMessage(JsonBuilderFactory jsonBuilderFactory,
                                                            TastyFxCredentials tastyFxCredentials,
                                                            TastyFxMessageType type,
                                                            String environment) {
    return jsonBuilderFactory.createObject()
        .add("type", type.getValue())
        .put("data",
            jsonBuilderFactory.createObject()
                .add("cst", tastyFxCredentials.getClientSecurityToken())
                .add("xst", tastyFxCredentials.getAccountSecurityToken())
                .add("environment", environment)	);
  }
}
