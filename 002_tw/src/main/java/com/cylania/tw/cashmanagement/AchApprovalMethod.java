/*
 * Lists the ways an ACH relationship can be approved; MAPPING is built from all constants so
 * deserializers can convert these names.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum AchApprovalMethod implements TwEnum {
	MICRO_DEPOSIT, YODLEE, PLAID, GIACT, APEX, VOIDED_CHECK;
	
	public static final TwEnumUtil.Mapping<AchApprovalMethod> MAPPING = TwEnumUtil.createMapping(AchApprovalMethod.values());

	public String getDisplayName() {
		return name();
	}
	
}
