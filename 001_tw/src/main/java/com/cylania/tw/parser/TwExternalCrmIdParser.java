/*
 * Returns the ext-crm-id string from a response's data field; the enum has no behaviour beyond
 * this static method.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;

public enum TwExternalCrmIdParser {
	$;

	public static String parse(SourceHelper response) {
		return TwParseUtil.getDataField(response).getString("ext-crm-id");
	}
}
