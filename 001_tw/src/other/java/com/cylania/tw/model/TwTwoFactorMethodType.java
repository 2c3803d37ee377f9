/*
 * Two-factor method types, each mapped to a plain text form and to a header form. The two parse
 * methods do reverse lookups in those maps.
 */
package com.cylania.tw.model;

import com.cylania.util.BiMap;

public enum TwTwoFactorMethodType {

	SMS,
	AUTHENTICATOR;
	
	/**
	 * Plain text names used by parse; each constant maps to exactly one string.
	 */
	private static final BiMap<TwTwoFactorMethodType,String> MAPPING =	
			BiMap.enums(TwTwoFactorMethodType.class)
				.map(SMS,"sms")	
				.map(AUTHENTICATOR,"authenticator")
				.done();
	
	/**
	 * Header text forms carry a "required; " prefix, so parseHeaderValue("required; sms") gives
	 * SMS while parse would not match it.
	 */
	private static final BiMap<TwTwoFactorMethodType,String> HEADER_MAPPING =	
			BiMap.enums(TwTwoFactorMethodType.class)
				.map(SMS,"required; sms")	
				.map(AUTHENTICATOR,"required; authenticator")
				.done();
	
	public static TwTwoFactorMethodType parse(String type){
		return MAPPING.getKeyFor(type);
	}
	
	public static TwTwoFactorMethodType parseHeaderValue(String type) {
		return HEADER_MAPPING.getKeyFor(type);
	}
	
	public boolean isSms() {
		return this == SMS;
	}
	
}
