/*
 * Referral data for a user: a credit count, a promotional code, and two Referral objects that each
 * carry a code on top of TwResource. All members are plain getters and setters with no validation.
 */
package com.cylania.tw.model;

public class TwReferralUser {

	/**
	 * An int that defaults to 0 until set.
	 */
	private int credits;
	private String promotionalCode;
	private Referral referral;
	/**
	 * Same type as referral but a separate field, so the two can hold different codes.
	 */
	private Referral referralUsed;

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public String getPromotionalCode() {
		return promotionalCode;
	}

	public void setPromotionalCode(String promotionalCode) {
		this.promotionalCode = promotionalCode;
	}

	public Referral getReferral() {
		return referral;
	}

	public void setReferral(Referral referral) {
		this.referral = referral;
	}

	public Referral getReferralUsed() {
		return referralUsed;
	}

	public void setReferralUsed(Referral referralUsed) {
		this.referralUsed = referralUsed;
	}

	/**
	 * Adds only a code to whatever TwResource already holds.
	 */
	public static class Referral extends TwResource {

		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

}
