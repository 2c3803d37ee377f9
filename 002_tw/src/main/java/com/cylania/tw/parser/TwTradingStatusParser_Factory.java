/*
 * Supplies a new TwTradingStatusParser on each get call. The factory itself is a single instance
 * held in a nested holder class.
 */
package com.cylania.tw.parser;

import dagger.internal.Factory;

public final class TwTradingStatusParser_Factory implements Factory<TwTradingStatusParser> {
	@Override
	public TwTradingStatusParser get() {
		return newInstance();
	}

	public static TwTradingStatusParser_Factory create() {
		return InstanceHolder.INSTANCE;
	}

	public static TwTradingStatusParser newInstance() {
		return new TwTradingStatusParser();
	}

	/**
	 * The holder class is initialized on its first use in create, so the single factory is built
	 * at that point by normal class initialization.
	 */
	private static final class InstanceHolder {
		private static final TwTradingStatusParser_Factory INSTANCE = new TwTradingStatusParser_Factory();
	}
}
