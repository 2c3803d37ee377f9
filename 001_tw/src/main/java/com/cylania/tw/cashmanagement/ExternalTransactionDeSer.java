/*
 * Defines the field schema that TwSchemaDeSer uses to read and write an ExternalTransaction,
 * exposed as the single INSTANCE built by the private constructor. Each entry ties a hyphenated
 * key to a getter and setter, typed as string, date, dateTime, bigDecimal, boolean or a TwEnum
 * resolved through that enum's MAPPING. The linked ACH relationship is handled as a nested object
 * by AchRelationshipDeSer.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.deser.TwFieldSchema;
import com.cylania.tw.deser.TwSchemaDeSer;

public class ExternalTransactionDeSer extends TwSchemaDeSer<ExternalTransaction> {
    public static final ExternalTransactionDeSer INSTANCE = new ExternalTransactionDeSer();

    private ExternalTransactionDeSer() {
        // Several keys differ from the Java names: direction feeds transferDirection, state feeds
        // transferState, funds-available-date feeds fundsAvailabilityDate, buying-power-granted-at
        // feeds buyingPowerGrantedTime and verified-at feeds verificationDateTime, so renaming
        // either side needs care. banking-date and funds-available-date are registered as date,
        // while the timestamps use dateTime. The two is- flags go through booleanB onto the
        // primitive fields. ach-relationship-id is read as its own key, separate from the nested
        // ach-relationship object.
        super(ExternalTransaction::new, TwFieldSchema
                .build(ExternalTransaction.class)
                .twResource()
                .string("account-number", ExternalTransaction::getAccountNumber, ExternalTransaction::setAccountNumber)
                .date("banking-date", ExternalTransaction::getBankingDate, ExternalTransaction::setBankingDate)
                .dateTime("created-at", ExternalTransaction::getCreatedAt, ExternalTransaction::setCreatedAt)
                .string("id", ExternalTransaction::getId, ExternalTransaction::setId)
                .dateTime("updated-at", ExternalTransaction::getUpdatedAt, ExternalTransaction::setUpdatedAt)
                .twEnum("direction", ExternalTransaction::getTransferDirection, ExternalTransaction::setTransferDirection, TransferDirection.MAPPING)
                .date("funds-available-date", ExternalTransaction::getFundsAvailabilityDate, ExternalTransaction::setFundsAvailabilityDate)
                .bigDecimal("amount", ExternalTransaction::getAmount, ExternalTransaction::setAmount)
                .twEnum("state", ExternalTransaction::getTransferState, ExternalTransaction::setTransferState, TransferState.MAPPING)
                .string("ext-transfer-id", ExternalTransaction::getExtTransferId, ExternalTransaction::setExtTransferId)
                .string("ach-relationship-id", ExternalTransaction::getAchRelationshipId, ExternalTransaction::setAchRelationshipId)
                .string("digital-asset-fund-conversion-id", ExternalTransaction::getDigitalAssetFundConversionId, ExternalTransaction::setDigitalAssetFundConversionId)
                .twEnum("disbursement-type", ExternalTransaction::getDisbursementType, ExternalTransaction::setDisbursementType, DisbursementType.MAPPING)
                .string("bank-account-type", ExternalTransaction::getBankAccountType, ExternalTransaction::setBankAccountType)
                .twEnum("transfer-method", ExternalTransaction::getTransferMethod, ExternalTransaction::setTransferMethod, TransferMethod.MAPPING)
                .dateTime("buying-power-granted-at", ExternalTransaction::getBuyingPowerGrantedTime, ExternalTransaction::setBuyingPowerGrantedTime)
                .dateTime("verified-at", ExternalTransaction::getVerificationDateTime, ExternalTransaction::setVerificationDateTime)
                .booleanB("is-cancelable", ExternalTransaction::isCancelable, ExternalTransaction::setCancelable)
                .booleanB("is-clearing-accepted", ExternalTransaction::isClearingAccepted, ExternalTransaction::setClearingAccepted)
                .nested("ach-relationship",
                        ExternalTransaction::getAchRelationship, ExternalTransaction::setAchRelationship,
                        helper -> new AchRelationship(),
                        AchRelationshipDeSer.INSTANCE)
        );
    }
}
