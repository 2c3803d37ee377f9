/*
 * Builds a TwTestDrive from a response whose fields sit either under "data" or at the top level.
 * It returns null when getDataField gives no object. The profit or loss is read as an amount plus
 * its effect through TwCostUtil.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.tw.model.TwTestDrive;
import com.cylania.tw.util.TwCostUtil;

/**
 * The single constant $ only makes this enum a holder for the static parse method.
 */
public enum TwTestDriveParser {
	$;
	public static TwTestDrive parse(SourceHelper raw) {
		SourceHelper helper = TwParseUtil.getDataField(raw);
		if (null == helper) {
			return null;
		}
		TwTestDrive testDrive = new TwTestDrive();
		testDrive.setAccountNumber(helper.get("account-number"));
		testDrive.setActivatedAt(helper.getDateTime("activated-at"));
		testDrive.setExpiresOn(helper.getDate("expires-on"));
		testDrive.setExpired(helper.getBoolean("is-expired"));
		testDrive.setProfitLoss(TwCostUtil.parseCost(helper, "profit-loss", "profit-loss-effect"));
		return testDrive;
	}
}
