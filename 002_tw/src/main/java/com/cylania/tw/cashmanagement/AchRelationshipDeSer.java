/*
 * Maps AchRelationship to and from its JSON field names for the service's requests and replies.
 * One shared instance holds the schema. The schema pairs each hyphenated key with a getter used
 * when serializing and a setter used when reading, so renaming a key here changes the wire format
 * in both directions.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;

public class AchRelationshipDeSer extends TwSchemaDeSer<AchRelationship> {
	
	/**
	 * Singleton; the constructor is private, so every caller shares this one schema.
	 */
	public static final AchRelationshipDeSer INSTANCE = new AchRelationshipDeSer();
	
	private AchRelationshipDeSer() {
		// New objects come from the no-argument constructor, and twResource() is applied before
		// this type's own fields. The status key is ach-relationship-status and is read through
		// setStatus, so parsed statuses also update the observable property. Enum fields convert
		// through each enum's MAPPING, and the attempts fields use the int and boolean builders to
		// match their primitive types.
		super(AchRelationship::new, TwFieldSchema.build(AchRelationship.class)
				.twResource()
				.string("account-number", AchRelationship::getAccountNumber, AchRelationship::setAccountNumber)
				.twEnum("approval-method", AchRelationship::getApprovalMethod, AchRelationship::setApprovalMethod, AchApprovalMethod.MAPPING)
				.string("ext-relationship-id", AchRelationship::getExtRelationshipId, AchRelationship::setExtRelationshipId)
				.twEnum("ach-relationship-status", AchRelationship::getStatus, AchRelationship::setStatus, AchRelationshipStatus.MAPPING)
				.string("cancellation-comment", AchRelationship::getCancellationComment, AchRelationship::setCancellationComment)
				.string("external-account-id", AchRelationship::getExternalAccountId, AchRelationship::setExternalAccountId)
				.string("external-account-type", AchRelationship::getExternalAccountType, AchRelationship::setExternalAccountType)
				.string("external-account-number", AchRelationship::getExternalAccountNumber, AchRelationship::setExternalAccountNumber)
				.string("institution-type", AchRelationship::getInstitutionType, AchRelationship::setInstitutionType)
				.string("nickname", AchRelationship::getNickname, AchRelationship::setNickname)
				.string("public-token", AchRelationship::getPublicToken, AchRelationship::setPublicToken)
				.string("bank-routing-number", AchRelationship::getBankRoutingNumber, AchRelationship::setBankRoutingNumber)
				.string("bank-account", AchRelationship::getBankAccount, AchRelationship::setBankAccount)
				.string("bank-account-owner-name", AchRelationship::getBankAccountOwnerName, AchRelationship::setBankAccountOwnerName)
				.string("bank-account-number-mask", AchRelationship::getBankAccountNumberMask, AchRelationship::setBankAccountNumberMask)
				.integer("approval-attempts-count", AchRelationship::getApprovalAttemptsCount, AchRelationship::setApprovalAttemptsCount)
				.booleanB("max-approval-attempts", AchRelationship::isMaxApprovalAttempts, AchRelationship::setMaxApprovalAttempts)
				.twEnum("bank-account-type", AchRelationship::getBankAccountType, AchRelationship::setBankAccountType, BankAccountType.MAPPING)
		);
	}
	
}
