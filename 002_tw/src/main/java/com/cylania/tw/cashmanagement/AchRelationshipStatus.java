/*
 * Lists the states an ACH relationship can be in; AchRelationship's predicates each test one
 * value, and MAPPING converts the names for the deserializer.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

public enum AchRelationshipStatus implements TwEnum {
	PRE_SEND,
	REJECTED,
	PENDING,
	APPROVED,
	CANCELED,
	IDENTITY_FAIL,
	PREVIOUS_ACH_RETURNED_R10;
	
	public static final TwEnumUtil.Mapping<AchRelationshipStatus> MAPPING = TwEnumUtil.createMapping(values());

	public String getDisplayName() {
		return name();
	}
	
}
