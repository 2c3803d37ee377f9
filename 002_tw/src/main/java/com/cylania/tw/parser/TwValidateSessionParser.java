package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwUser;
import com.cylania.util.RequestStateModelParser;

/**
 * Reads the user a session validation returns. The session token is not part of that response, so
 * it is left as it is.
 */
public class TwValidateSessionParser implements RequestStateModelParser<TwUser> {
	public static final TwValidateSessionParser INSTANCE = new TwValidateSessionParser();

	@Override
	public void parse(TwUser target, SourceHelper source) {
		target.setEmail(source.getString("email"));
		target.setUsername(source.get("username"));
		target.setNickname(source.get("nickname"));
		target.setExternalId(source.get("external-id"));
		target.setLoaded();
	}
}
