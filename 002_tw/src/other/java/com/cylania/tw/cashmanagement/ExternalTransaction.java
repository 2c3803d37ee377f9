/*
 * Holds one cash transfer between an account and an outside bank; its schema deserializer fills it
 * and the cash-management service sends it. Most predicates test transferState against a single
 * TransferState constant by identity, while the grouped checks ask set constants on TransferState.
 * Direction and disbursement type have their own predicates. Fields are plain storage without
 * validation.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwResource;

public class ExternalTransaction extends TwResource {

	/**
	 * Single-state predicates: each is true for exactly one state and false for every other,
	 * including a null state.
	 */
	public boolean isApproved() {
		return transferState == TransferState.APPROVED;
	}
	
	public boolean isComplete() {
		return transferState == TransferState.COMPLETE;
	}
	
	/**
	 * Withdrawal means OUTGOING and deposit means INCOMING; when the direction is null, both
	 * return false.
	 */
	public boolean isWithdrawal() {
		return transferDirection == TransferDirection.OUTGOING;
	}
	
	public boolean isDeposit() {
		return transferDirection == TransferDirection.INCOMING;
	}
	
	public boolean isFullBalance() {
		return disbursementType == DisbursementType.FULL_BALANCE;
	}

	public boolean isPending() {
		return transferState == TransferState.PENDING;
	}
	

	public boolean isPreSend() {
		return transferState == TransferState.PRE_SEND;
	}
	

	public boolean isSendFailed() {
		return transferState == TransferState.SEND_FAILED;
	}
	

	public boolean isCanceled() {
		return transferState == TransferState.CANCELED;
	}
	

	public boolean isRejected() {
		return transferState == TransferState.REJECTED;
	}
	

	public boolean isCompleteRestricted() {
		return transferState == TransferState.COMPLETE_RESTRICTED;
	}
	

	public boolean isFailedAtBank() {
		return transferState == TransferState.FAILED_AT_BANK;
	}
	

	public boolean isFrozen() {
		return transferState == TransferState.FROZEN;
	}
	

	public boolean isFundsPosted() {
		return transferState == TransferState.FUNDS_POSTED;
	}
	

	public boolean isPendingBrokerApproval() {
		return transferState == TransferState.PENDING_BROKER_APPROVAL;
	}
	

	public boolean isPendingPrinting() {
		return transferState == TransferState.PENDING_PRINTING;
	}
	

	public boolean isReturned() {
		return transferState == TransferState.RETURNED;
	}
	

	public boolean isSentToBank() {
		return transferState == TransferState.SENT_TO_BANK;
	}
	

	public boolean isStopPayment() {
		return transferState == TransferState.STOP_PAYMENT;
	}
	

	public boolean isVoid() {
		return transferState == TransferState.VOID;
	}
	

	/**
	 * The grouped checks below defer to sets defined on TransferState, so which states count as
	 * processed, failed, terminal or non-cancelable is decided there.
	 */
	public boolean isProcessed() {
		return TransferState.PROCESSED.contains(transferState);
	}
	

	public boolean isFailed() {
		return TransferState.FAILED.contains(transferState);
	}
	

	public boolean isTerminal() {
		return TransferState.TERMINAL_TRANSFER_STATES.contains(transferState);
	}


	/**
	 * Negates membership, so any state not listed in NON_CANCELABLE_STATES counts as cancelable.
	 */
	public boolean isCancelable() {
		return !TransferState.NON_CANCELABLE_STATES.contains(transferState);
	}
	
	
	/**
	 * Plain int that is 0 until set; it is read and written under the ach-relationship-id key.
	 */
	private int achRelationshipId;
	private String accountNumber;
	private TransferDirection transferDirection;
	/**
	 * Stored as a double, and also sent and parsed as one; this class does no rounding.
	 */
	private double amount;
	private TransferState transferState;
	private String extTransferId;
	private String reason;
	private TransferMethod transferMethod;
	private DisbursementType disbursementType;

	
	public int getAchRelationshipId() {
		return achRelationshipId;
	}
	public void setAchRelationshipId(int achRelationshipId) {
		this.achRelationshipId = achRelationshipId;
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
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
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
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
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
	
}
