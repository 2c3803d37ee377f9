package com.cylania.tw.model;

/**
 * The user's two-factor method: whether it is active and its type.
 */
public final class TwTwoFactorMethod {

	/**
	 * No method: inactive, no type.
	 */
	public static final TwTwoFactorMethod NONE = new TwTwoFactorMethod(false, null);

	private final boolean active;
	private final TwTwoFactorMethodType type;

	public TwTwoFactorMethod(boolean active, TwTwoFactorMethodType type) {
		this.active = active;
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public TwTwoFactorMethodType getType() {
		return type;
	}
}
