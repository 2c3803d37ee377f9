/*
 * Builds a TwReferralUser from credits, a promotional code and two optional child records,
 * "referral" and "referral-used", each of which parseReferral reduces to its code. When a child is
 * absent, that setter is never called.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwReferralUser;

public enum TwReferralUserParser {
	$;

	public static TwReferralUser parse(SourceHelper response) {
		TwReferralUser user = new TwReferralUser();
		user.setCredits(response.getInt("credits"));
		user.setPromotionalCode(response.getString("promotional-code"));
		SourceHelper referralHelper = response.getChild("referral");
		if (referralHelper != null) {
			user.setReferral(parseReferral(referralHelper));
		}
		SourceHelper referralUsedHelper = response.getChild("referral-used");
		if (referralUsedHelper != null) {
			user.setReferralUsed(parseReferral(referralUsedHelper));
		}
		return user;
	}

	private static TwReferralUser.Referral parseReferral(SourceHelper helper) {
		TwReferralUser.Referral referral = new TwReferralUser.Referral();
		referral.setCode(helper.getString("code"));
		return referral;
	}
}
