/*
 * Lists bank account kinds; MAPPING converts the names when bank-account-type is read or written.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum BankAccountType implements TwEnum {
	CHECKING, SAVINGS;
	
	public static final TwEnumUtil.Mapping<BankAccountType> MAPPING = TwEnumUtil.createMapping(BankAccountType.values());

	public String getDisplayName() {
		return name();
	}
	
}
