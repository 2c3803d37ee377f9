/*
 * Says whether a transfer moves the full balance or part of it; ExternalTransaction.isFullBalance
 * tests for FULL_BALANCE.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum DisbursementType implements TwEnum {
	FULL_BALANCE, PARTIAL_BALANCE;
	
	public static final TwEnumUtil.Mapping<DisbursementType> MAPPING = TwEnumUtil.createMapping(values());

	@Override
	public String getDisplayName() {
		return name();
	}
	
}
