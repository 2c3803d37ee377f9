/*
 * Models one external cash transfer tied to an account: its direction, method, amount, state,
 * dates, flags and the linked ACH relationship. Values arrive either through the setters, as
 * ExternalTransactionDeSer does when reading, or through the nested Transfer helper, which builds
 * a new request from an ACH relationship and the caller's choices. isBuyingPowerGrantEligible
 * combines direction, clearing acceptance, grant time and state into a single decision.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

import java.math.BigDecimal;
import java.util.Date;

public class ExternalTransaction extends TwResource {
    /**
     * Helper class for creating transfer requests
     */
    public static class Transfer {
        public final ExternalTransaction transaction = new ExternalTransaction();

        /**
         * Creates a new transfer request
         *
         * @param achRelationship The ACH relationship for the transfer
         * @param direction       The transfer direction
         * @param method          The transfer method
         * @param amount          The transfer amount
         * @param accountNumber   The account number
         */
        public Transfer(AchRelationship achRelationship, TransferDirection direction, TransferMethod method, BigDecimal amount, String accountNumber) {
            // achRelationship must be non-null, because its id is read on the next line. Both the
            // object and its id are stored, so achRelationshipId matches the linked relationship
            // from the start. Fields not passed in, such as state and dates, stay null, and the
            // boolean flags stay false.
            transaction.setAchRelationship(achRelationship);
            transaction.setAchRelationshipId(achRelationship.getId());
            transaction.setTransferDirection(direction);
            transaction.setTransferMethod(method);
            transaction.setAmount(amount);
            transaction.setAccountNumber(accountNumber);
        }
    }

    private String accountNumber;
    private Date bankingDate;
    private TransferDirection transferDirection;
    private Date fundsAvailabilityDate;
    private BigDecimal amount;
    private TransferState transferState;
    private String extTransferId;
    /**
     * Plain id kept alongside achRelationship. The Transfer helper sets both, but the individual
     * setters do not keep them in step.
     */
    private String achRelationshipId;
    private String digitalAssetFundConversionId;
    private TransferMethod transferMethod;
    private DisbursementType disbursementType;
    private String bankAccountType;
    private Date verificationDateTime;
    /**
     * Non-null once buying power has been granted; isBuyingPowerGrantEligible uses this to refuse
     * a second grant.
     */
    private Date buyingPowerGrantedTime;
    /**
     * Primitive flags default to false, so a transaction whose flags were never set is neither
     * cancelable nor clearing-accepted.
     */
    private boolean isCancelable;
    private boolean isClearingAccepted;

    private AchRelationship achRelationship;

    public String getAchRelationshipId() {
        return achRelationshipId;
    }

    public void setAchRelationshipId(String achRelationshipId) {
        this.achRelationshipId = achRelationshipId;
    }

    public String getDigitalAssetFundConversionId() {
        return digitalAssetFundConversionId;
    }

    public void setDigitalAssetFundConversionId(String digitalAssetFundConversionId) {
        this.digitalAssetFundConversionId = digitalAssetFundConversionId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public TransferDirection getTransferDirection() {
        return transferDirection;
    }

    public void setTransferDirection(TransferDirection transferDirection) {
        this.transferDirection = transferDirection;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public TransferState getTransferState() {
        return transferState;
    }

    public void setTransferState(TransferState transferState) {
        this.transferState = transferState;
    }

    public String getExtTransferId() {
        return extTransferId;
    }

    public void setExtTransferId(String extTransferId) {
        this.extTransferId = extTransferId;
    }

    public TransferMethod getTransferMethod() {
        return transferMethod;
    }

    public void setTransferMethod(TransferMethod transferMethod) {
        this.transferMethod = transferMethod;
    }

    public DisbursementType getDisbursementType() {
        return disbursementType;
    }

    public void setDisbursementType(DisbursementType disbursementType) {
        this.disbursementType = disbursementType;
    }

    public Date getBankingDate() {
        return bankingDate;
    }

    public void setBankingDate(Date bankingDate) {
        this.bankingDate = bankingDate;
    }

    public Date getFundsAvailabilityDate() {
        return fundsAvailabilityDate;
    }

    public void setFundsAvailabilityDate(Date fundsAvailabilityDate) {
        this.fundsAvailabilityDate = fundsAvailabilityDate;
    }

    public Date getVerificationDateTime() {
        return verificationDateTime;
    }

    public void setVerificationDateTime(Date verificationDateTime) {
        this.verificationDateTime = verificationDateTime;
    }

    public Date getBuyingPowerGrantedTime() {
        return buyingPowerGrantedTime;
    }

    public void setBuyingPowerGrantedTime(Date buyingPowerGrantedTime) {
        this.buyingPowerGrantedTime = buyingPowerGrantedTime;
    }

    public String getBankAccountType() {
        return bankAccountType;
    }

    public void setBankAccountType(String bankAccountType) {
        this.bankAccountType = bankAccountType;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    public boolean isClearingAccepted() {
        return isClearingAccepted;
    }

    public void setClearingAccepted(boolean clearingAccepted) {
        isClearingAccepted = clearingAccepted;
    }

    public AchRelationship getAchRelationship() {
        return achRelationship;
    }

    public void setAchRelationship(AchRelationship achRelationship) {
        this.achRelationship = achRelationship;
    }

    /**
     * Checks run in order and stop at the first failure: already granted, not a deposit, or
     * clearing not accepted each give false; otherwise only PENDING or FUNDS_POSTED qualifies.
     * transferDirection must be set before calling, because isDeposit is called on it, whereas a
     * null state simply gives false. For example, a deposit with clearing accepted, no grant time
     * and state FUNDS_POSTED gives true; the same with state COMPLETE, or with a grant time
     * present, gives false.
     */
    public boolean isBuyingPowerGrantEligible(){
        if (buyingPowerGrantedTime!=null) return false;
        if (!transferDirection.isDeposit()) return false;
        if (!isClearingAccepted) return false;
        TransferState ts = getTransferState();
        return ts==TransferState.PENDING
                || ts==TransferState.FUNDS_POSTED;
    }
}
