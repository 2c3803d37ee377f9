/*
 * Fills a TwUser from a response and marks it loaded. The session token is read from the outer
 * object whether or not the user fields are nested.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwUser;
import com.cylania.util.RequestStateModelParser;

public class TwUserParser implements RequestStateModelParser<TwUser> {
	public static final TwUserParser INSTANCE = new TwUserParser();

	// the user fields come either nested in a "user" object or at the top level
	@Override
	public void parse(TwUser target, SourceHelper source) {
		if (source.hasField("user")) {
			SourceHelper userHelper = source.getChild("user");
			target.setEmail(userHelper.get("email"));
			target.setUsername(userHelper.get("username"));
			target.setNickname(userHelper.get("nickname"));
			target.setExternalId(userHelper.get("external-id"));
		} else {
			// The flat form sets no nickname, so any nickname already on the target is left
			// unchanged.
			target.setEmail(source.getString("email"));
			target.setUsername(source.get("username"));
			target.setExternalId(source.get("external-id"));
		}
		target.setSessionToken(source.get("session-token"));
		target.setLoaded();
	}
}
