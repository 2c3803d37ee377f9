/*
 * Defines the JSON schema for ExternalTransaction and shares it through one instance, which the
 * service uses to serialize transfers and to update them from replies.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;

public class ExternalTransactionDeSer extends TwSchemaDeSer<ExternalTransaction> {
	
	public static final ExternalTransactionDeSer INSTANCE = new ExternalTransactionDeSer();
	
	private ExternalTransactionDeSer() {
		// Two wire keys differ from the field names: direction carries transferDirection, and
		// state carries transferState. Amount uses the double builder and ach-relationship-id uses
		// the int one. Every enum converts through its own MAPPING, and twResource() is applied
		// before these fields.
		super(ExternalTransaction::new, TwFieldSchema.build(ExternalTransaction.class)
				.twResource()
				.integer("ach-relationship-id", ExternalTransaction::getAchRelationshipId, ExternalTransaction::setAchRelationshipId)
				.string("account-number", ExternalTransaction::getAccountNumber, ExternalTransaction::setAccountNumber)
				.twEnum("direction", ExternalTransaction::getTransferDirection, ExternalTransaction::setTransferDirection, TransferDirection.MAPPING)
				.doubleD("amount", ExternalTransaction::getAmount, ExternalTransaction::setAmount)
				.twEnum("state", ExternalTransaction::getTransferState, ExternalTransaction::setTransferState, TransferState.MAPPING)
				.string("ext-transfer-id", ExternalTransaction::getExtTransferId, ExternalTransaction::setExtTransferId)
				.string("reason", ExternalTransaction::getReason, ExternalTransaction::setReason)
				.twEnum("transfer-method", ExternalTransaction::getTransferMethod, ExternalTransaction::setTransferMethod, TransferMethod.MAPPING)
				.twEnum("disbursement-type", ExternalTransaction::getDisbursementType, ExternalTransaction::setDisbursementType, DisbursementType.MAPPING)
		);
	}
	
}
