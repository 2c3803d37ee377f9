/*
 * Holds the cash-transfer state of one selected account: its active ACH relationship, its recent
 * transfers sorted newest first, a buying-power grant and error and notification values, each
 * exposed as an observable property. Setting the selected account clears that state and, for a
 * non-null account, refetches the relationship and transfers through CashManagementService,
 * applying a response only if the same account is still selected. Two streamer handlers keep the
 * state current from push events, and changes to the relationship status drive the notification
 * message. Fetching and creating need an account set first and return an error state otherwise;
 * relationship creation and withdrawals go through one-time-passcode validation.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.boule.util.BouleUtil;
import com.cylania.trade.model.Account;
import com.cylania.tw.model.TwAccount;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.net.event.TwStreamerEvent;
import com.cylania.tw.streamer.TwStreamerEventHandler;
import com.cylania.tw.ui.manager.TwOneTimePasscodeManager;
import com.cylania.tw.util.TwAccountUtil;
import com.cylania.util.NumberFormatUtil;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NullSafeUtil;
import tasty.common.util.NumberUtil;
import tasty.ui.text.NotificationMessage;

@Reusable
public class CashManagementManager extends BouleObject {

    /**
     * Keys passed to the property constructors below; the derived achRelationshipStatus has no key
     * of its own.
     */
    public enum Property implements Key {
        achRelationshipNotificationMessage, activeAchRelationship, recentTransfers, selectedAccount, buyingPowerGrantedTransaction, buyingPowerGrantedAmount, withdrawalLimits, recentTransfersError;
    }

    /**
     * Compares o2 to o1, so later updatedAt values sort first: transfers updated at 5 and 9 end up
     * ordered 9, 5.
     */
    private static final Comparator<ExternalTransaction> BY_UPDATED_AT = (o1, o2) -> o2.getUpdatedAt().compareTo(o1.getUpdatedAt());

    private final CashManagementService cashManagementService;
    private final TwOneTimePasscodeManager twOneTimePasscodeManager;

    private final BouleReadOnlyWrapperProperty<AchRelationship> activeAchRelationship = new BouleReadOnlyWrapperProperty<>(this, Property.activeAchRelationship);
    private final BouleReadOnlyWrapperProperty<List<ExternalTransaction>> recentTransfers = new BouleReadOnlyWrapperProperty<>(this, Property.recentTransfers);
    private final BouleProperty<Account> selectedAccount = new BouleProperty<>(this, Property.selectedAccount);
    private final BouleReadOnlyWrapperProperty<ExternalTransaction> buyingPowerGrantedTransaction = new BouleReadOnlyWrapperProperty<>(this, Property.buyingPowerGrantedTransaction);
    private final BouleReadOnlyWrapperProperty<String> buyingPowerGrantedAmount = new BouleReadOnlyWrapperProperty<>(this, Property.buyingPowerGrantedAmount);
    private final BouleReadOnlyWrapperProperty<NotificationMessage> achRelationshipNotificationMessage = new BouleReadOnlyWrapperProperty<>(this, Property.achRelationshipNotificationMessage);
    private final BouleReadOnlyWrapperProperty<String> recentTransfersError = new BouleReadOnlyWrapperProperty<>(this, Property.recentTransfersError);
    /**
     * Derived from the status property of whichever relationship is currently active, so it
     * changes when the relationship is replaced or cleared.
     */
    private final ReadOnlyProperty<AchRelationshipStatus> achRelationshipStatus = BouleUtil.nestedProperty(activeAchRelationshipProperty(), AchRelationship::getStatusProperty);

    private final TwStreamerEventHandler externalTransactionHandler = new TwStreamerEventHandler() {
        @Override
        public TwWebSocketStreamer.EventType getEventType() {
            return TwWebSocketStreamer.EventType.ExternalTransaction;
        }

        @Override
        public void observe(TwStreamerEvent event) {
            // The eligibility check runs only on a successful result, after the refreshed list has
            // been fetched for the currently selected account.
            fetchRecentTransfers().thenAccept(transactions -> checkBuyingPowerEligibility(transactions));
        }
    };

    private final TwStreamerEventHandler achRelationshipHandler = new TwStreamerEventHandler() {
        @Override
        public TwWebSocketStreamer.EventType getEventType() {
            return TwWebSocketStreamer.EventType.AchRelationship;
        }

        @Override
        public void observe(TwStreamerEvent event) {
            // Parses the event data into the existing relationship object instead of replacing it;
            // when no relationship is active the event is ignored.
            NullSafeUtil.accept(getActiveAchRelationship(), achRelationship -> AchRelationshipDeSer.INSTANCE.parse(achRelationship, event.getData()));
        }
    };

    @Inject
    public CashManagementManager(CashManagementService cashManagementService, TwOneTimePasscodeManager twOneTimePasscodeManager) {
        this.cashManagementService = cashManagementService;
        this.twOneTimePasscodeManager = twOneTimePasscodeManager;

        // Both listeners are registered for tear-down together, so they stop with this manager.
        registerForTearDown(BouleUtil.multiTearDown(
                selectedAccount.addSimpleListener(account -> {
                    // Clears every value tied to the previous account before any fetch, so old
                    // data is not shown while loading and stays cleared when the account becomes
                    // null; the notification message is not reset here.
                    activeAchRelationship.set(null);
                    recentTransfers.set(null);
                    buyingPowerGrantedTransaction.set(null);
                    buyingPowerGrantedAmount.set(null);
                    recentTransfersError.set(null);
                    if (account != null) {
                        fetchActiveAchRelationship();
                        fetchRecentTransfers();
                    }
                }),
                achRelationshipStatus.addListener((oldValue, newValue) -> updateAchRelationshipNotificationMessage(oldValue, newValue))
        ));
    }

    public WrappedRequestState<AchRelationship> cancelActiveAchRelationship() {
        // Without an active relationship there is nothing to cancel, so an error state is returned
        // and the service is not called.
        if (getActiveAchRelationship() == null) {
            return WrappedRequestState.wrappedError("Account does not have active ach relationship");
        }
        final WrappedRequestState<AchRelationship> wrs = cashManagementService.cancelAchRelationship(getActiveAchRelationship(), "user unlinked account");
        // The local relationship is cleared only after the service confirms the cancellation.
        wrs.thenAccept(achRelationship -> setActiveAchRelationship(null));
        return wrs;
    }

    public WrappedRequestState<AchRelationship> fetchActiveAchRelationship() {
        if (isMissingAccount()) {
            return missingAccountErrorMessage();
        }
        // Captured so the callback can tell whether the account changed while the request was in
        // flight.
        final Account account = getSelectedAccount();
        final WrappedRequestState<AchRelationship> wrs = cashManagementService.fetchActiveAchRelationship(account);
        wrs.thenAccept(achRelationship -> {
            // Compared by identity: if a fetch starts for account A and the user switches to B
            // before it returns, A's relationship is dropped.
            if (account == getSelectedAccount()) {
                setActiveAchRelationship(achRelationship);
            }
        });
        return wrs;
    }

    public WrappedRequestState<AchRelationship> createAchRelationship(AchApprovalMethod approvalMethod, String externalAccountId, String institutionType, String publicToken) {
        if (isMissingAccount()) {
            return missingAccountErrorMessage();
        }
        // Returned at once and completed only after both the create call and the follow-up show
        // call succeed; an error from either step is copied into it.
        final WrappedRequestState<AchRelationship> finalWrs = new WrappedRequestState<>();
        // The supplier reads the selected account each time it runs, so a call repeated after
        // passcode validation uses the account selected at that moment.
        twOneTimePasscodeManager.<AchRelationship>retryAfterOTPValidation(() -> cashManagementService.createAchRelationship(getSelectedAccount(), approvalMethod, externalAccountId, institutionType, publicToken))
                .thenAccept(newAchRelationship -> {
                    // Stores the relationship returned by show, not the one returned by create;
                    // unlike the fetch methods, there is no check that the account is unchanged.
                    cashManagementService.show(newAchRelationship).thenAccept(verifiedAchRelationship -> {
                        setActiveAchRelationship(verifiedAchRelationship);
                        finalWrs.setLoaded(verifiedAchRelationship);
                    }).onError(finalWrs::syncWithAnotherRequest);
                })
                .onError(finalWrs::syncWithAnotherRequest);
        return finalWrs;
    }

    public WrappedRequestState<ExternalTransaction> submitDepositTransfer(ExternalTransaction.Transfer transfer) {
        // Deposits are submitted without passcode validation, while withdrawals go through it;
        // neither method updates recentTransfers.
        return cashManagementService.createDepositTransfer(transfer.transaction);
    }

    public WrappedRequestState<ExternalTransaction> submitWithdrawalTransfer(ExternalTransaction.Transfer transfer) {
        return twOneTimePasscodeManager.retryAfterOTPValidation(() -> cashManagementService.createWithdrawalTransfer(transfer.transaction));
    }

    public ExternalTransaction.Transfer createTransferTransaction(TransferMethod transferMethod, TransferDirection transferDirection, BigDecimal amount) {
        // Returns null rather than an error state when either the account or the relationship is
        // missing, so callers must check the result.
        if (isMissingAccount() || getActiveAchRelationship() == null) {
            return null;
        }
        return new ExternalTransaction.Transfer(getActiveAchRelationship(), transferDirection, transferMethod, amount, getSelectedAccount().getAccountId());
    }


    public WrappedRequestState<ExternalTransaction> cancelTransferTransaction(@NonNull ExternalTransaction transfer) {
        // Checked before the service is called, so a non-cancelable transfer never reaches the
        // server.
        if (!transfer.isCancelable()) {
            return WrappedRequestState.wrappedError("Transaction is not cancellable");
        }
        return cashManagementService.cancelExternalTransaction(transfer);

    }

    public boolean isOwnerAccount() {
        return TwAccountUtil.isOwnerAccount(getSelectedAccount());
    }

    //====================
    // RECENT TRANSACTIONS
    //====================

    public WrappedRequestState<List<ExternalTransaction>> fetchRecentTransfers() {
        if (isMissingAccount()) {
            return missingAccountErrorMessage();
        }
        final Account account = getSelectedAccount();
        final WrappedRequestState<List<ExternalTransaction>> wrs = cashManagementService.fetchTransfers(account);
        // Success replaces the list and failure records the error message, each only while the
        // same account is still selected.
        wrs.thenAccept(transfers -> {
            if (account == getSelectedAccount()) {
                setRecentTransfers(transfers);
            }
        });
        wrs.onError(error -> {
            if (account == getSelectedAccount()) {
                setRecentTransfersError(error.getErrorMessage());
            }
        });
        return wrs;
    }

    /**
     * Only the element at index 0 is examined; setRecentTransfers sorts the fetched list object in
     * place, newest first.
     */
    private void checkBuyingPowerEligibility(List<ExternalTransaction> recentTransfers) {
        if (CollectionUtil.isEmpty(recentTransfers)) {
            return;
        }

        final ExternalTransaction mostRecentTransfer = recentTransfers.get(0);
        if (!mostRecentTransfer.isBuyingPowerGrantEligible()) {
            return;
        }

        cashManagementService.fetchAvailableBuyingPower(mostRecentTransfer).thenAccept(buyingPower -> {
            // A null or zero amount sets nothing, so any earlier grant values remain as they were.
            if (buyingPower == null || NumberUtil.isZero(buyingPower)) {
                return;
            }
            setBuyingPowerGrantedTransaction(mostRecentTransfer);
            // The amount is stored as a formatted currency string for display.
            setBuyingPowerGrantedAmount(NumberFormatUtil.currency(buyingPower));
        });
    }

    private boolean isMissingAccount() {
        return getSelectedAccount() == null;
    }

    /**
     * Generic so the same error state can be returned from methods of any result type.
     */
    private <T> WrappedRequestState<T> missingAccountErrorMessage() {
        return WrappedRequestState.wrappedError("Please set account on manager first");
    }

    //==========
    // PROPERTIES
    //===========

    @NonNull
    public BouleProperty<Account> selectedAccountProperty() {
        return selectedAccount;
    }

    public void setSelectedAccount(@Nullable Account selectedAccount) {
        this.selectedAccount.set(selectedAccount);
    }

    @Nullable
    public Account getSelectedAccount() {
        return selectedAccount.get();
    }

    @Nullable
    public List<ExternalTransaction> getRecentTransfers() {
        return recentTransfers.get();
    }

    /**
     * Sorts the given list in place, so the caller's list is reordered too; null is accepted and
     * clears the value.
     */
    private void setRecentTransfers(List<ExternalTransaction> recentTransfers) {
        if (recentTransfers != null) {
            recentTransfers.sort(BY_UPDATED_AT);
        }
        this.recentTransfers.set(recentTransfers);
    }

    @NonNull
    public ReadOnlyProperty<List<ExternalTransaction>> recentTransfersProperty() {
        return recentTransfers.getReadOnlyProperty();
    }

    @Nullable
    public ExternalTransaction getBuyingPowerGrantedTransaction() {
        return buyingPowerGrantedTransaction.get();
    }

    private void setBuyingPowerGrantedTransaction(ExternalTransaction transaction) {
        this.buyingPowerGrantedTransaction.set(transaction);
    }

    @NonNull
    public ReadOnlyProperty<ExternalTransaction> buyingPowerGrantedTransactionProperty() {
        return buyingPowerGrantedTransaction.getReadOnlyProperty();
    }

    @Nullable
    public String getBuyingPowerGrantedAmount() {
        return buyingPowerGrantedAmount.get();
    }

    private void setBuyingPowerGrantedAmount(String amount) {
        this.buyingPowerGrantedAmount.set(amount);
    }

    @NonNull
    public ReadOnlyProperty<String> buyingPowerGrantedAmountProperty() {
        return buyingPowerGrantedAmount.getReadOnlyProperty();
    }

    /**
     * Package-private so code outside this package cannot set the relationship directly.
     */
    void setActiveAchRelationship(AchRelationship activeAchRelationship) {
        this.activeAchRelationship.set(activeAchRelationship);
    }

    @Nullable
    public AchRelationship getActiveAchRelationship() {
        return activeAchRelationship.get();
    }

    public AchRelationshipStatus getActiveAchRelationshipStatus() {
        return achRelationshipStatus.get();
    }

    public final ReadOnlyProperty<AchRelationshipStatus> achRelationshipStatusProperty() {
        return achRelationshipStatus;
    }

    @Nullable
    public NotificationMessage getAchRelationshipNotificationMessage() {
        return achRelationshipNotificationMessage.get();
    }

    private void updateAchRelationshipNotificationMessage(AchRelationshipStatus oldStatus, AchRelationshipStatus newStatus) {
        // Skips the move from no status to APPROVED, so selecting an account whose relationship is
        // already approved shows no approval message.
        if (oldStatus == null && newStatus == AchRelationshipStatus.APPROVED) {
            return;
        }
        // A cleared relationship leaves the last message in place instead of resetting it.
        if (newStatus == null) {
            return;
        }
        achRelationshipNotificationMessage.set(getAchRelationshipNotificationMessageBy(newStatus));
    }

    private NotificationMessage getAchRelationshipNotificationMessageBy(AchRelationshipStatus status) {
        // PENDING and PRE_SEND share one message; any status not listed, including ones added
        // later, falls through to FAILED.
        switch (status) {
            case APPROVED:
                return AchRelationshipNotificationMessage.APPROVED;
            case PENDING:
            case PRE_SEND:
                return AchRelationshipNotificationMessage.PENDING_STATUS_INFO;
            case CANCELED:
                return AchRelationshipNotificationMessage.CANCELLED;
        }
        return AchRelationshipNotificationMessage.FAILED;
    }

    public ReadOnlyProperty<NotificationMessage> achRelationshipNotificationMessageProperty() {
        return achRelationshipNotificationMessage;
    }

    @NonNull
    private ReadOnlyProperty<AchRelationship> activeAchRelationshipProperty() {
        return activeAchRelationship.getReadOnlyProperty();
    }

    /**
     * These handlers do nothing until a caller registers them with the streamer.
     */
    public TwStreamerEventHandler getExternalTransactionHandler() {
        return externalTransactionHandler;
    }

    public TwStreamerEventHandler getAchRelationshipHandler() {
        return achRelationshipHandler;
    }

    //==========
    //Eligibility
    //===========

    public static boolean isAllowed(TwAccount account) {
        // Uppercases the account type and rejects it if it contains IRA or SEP anywhere: "Roth
        // IRA" becomes "ROTH IRA" and gives false, while "Individual" gives true.
        final String accountId = account.getAccountType().toUpperCase();
        return !accountId.contains("IRA") && !accountId.contains("SEP");
    }
    //==============
    //Recent Transfer Error
    //================

    private void setRecentTransfersError(String error) {
        // Set only from a failed fetch for the still-selected account, and cleared when the
        // account changes.
        this.recentTransfersError.set(error);
    }

    @Nullable
    public String getRecentTransfersError() {
        return this.recentTransfersError.get();
    }

    @NonNull
    public ReadOnlyProperty<String> recentTransfersErrorProperty() {
        return recentTransfersError.getReadOnlyProperty();
    }
}
