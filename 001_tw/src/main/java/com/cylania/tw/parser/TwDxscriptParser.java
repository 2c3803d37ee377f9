/*
 * Builds TwDxscript objects from a response. parseDxscripts hands parseDxscript to
 * TwParseUtil.parseItemsArray as the per-item parser. parseDxscript reads its fields from the data
 * field returned by TwParseUtil.getDataField, not from the object it is given.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwDxscript;

import java.util.List;

public class TwDxscriptParser {
	public static List<TwDxscript> parseDxscripts(SourceHelper response) {
		return TwParseUtil.parseItemsArray(response, TwDxscriptParser::parseDxscript);
	}

	public static TwDxscript parseDxscript(SourceHelper response) {
		final SourceHelper sourceHelper = TwParseUtil.getDataField(response);
		// The argument order must match the TwDxscript constructor: name, body, created-at,
		// updated-at, built-in, public, then legacy-name.
		return new TwDxscript(
				sourceHelper.getString("name"),
				sourceHelper.getString("body"),
				sourceHelper.getDateTime("created-at"),
				sourceHelper.getDateTime("updated-at"),
				sourceHelper.getBoolean("built-in"),
				sourceHelper.getBoolean("public"),
				sourceHelper.getString("legacy-name")
		);
	}
}
