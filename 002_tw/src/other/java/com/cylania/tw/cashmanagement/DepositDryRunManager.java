/*
 * Computes the text a deposit screen shows while an amount is typed, without sending anything. It
 * follows the account selected in CashManagementManager. When the manager is built, and each time
 * the selection changes, it resets the after-balance text to that account's current value.
 * setDepositAmount then recomputes the after-balance from the entered amount and switches the
 * button text between the prompt and a review label. Both texts are published as read-only
 * observable properties keyed by the Property enum.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyProperty;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.util.NumberFormatUtil;

import dagger.Reusable;

import java.math.BigDecimal;

import javax.inject.Inject;

import tasty.common.util.NumberUtil;

@Reusable
public class DepositDryRunManager extends BouleObject {

    public static final String DEFAULT_REVIEW_SEND_TEXT = "Enter amount to deposit";

    private final CashManagementManager cashManagementManager;
    private final BouleReadOnlyWrapperProperty<String> afterBalanceText = new BouleReadOnlyWrapperProperty<>(this, Property.afterBalanceText);
    private final BouleReadOnlyWrapperProperty<String> reviewSendText = new BouleReadOnlyWrapperProperty<>(this, Property.reviewSendText, DEFAULT_REVIEW_SEND_TEXT);

    @Inject
    public DepositDryRunManager(CashManagementManager cashManagementManager) {
        this.cashManagementManager = cashManagementManager;

        // The listener keeps the after-balance in step with account changes, and the call below
        // fills it for an account that is already selected when the manager is built.
        cashManagementManager.selectedAccountProperty().addSimpleListener(account -> {
            updateInitialBalanceAfterText();
        });
        updateInitialBalanceAfterText();
    }

    private void updateInitialBalanceAfterText() {
        Account selectedAccount = cashManagementManager.getSelectedAccount();
        // With no account, the after-balance keeps its previous value, which is null if no account
        // has been seen yet.
        if (selectedAccount == null) {
            return;
        }

        Cost accountCash = selectedAccount.getCurrentValue();
        String afterBalanceText = NumberFormatUtil.currency(accountCash.getValue());
        setAfterBalanceText(afterBalanceText);
    }

    public void setDepositAmount(BigDecimal bigDecimalAmount) {
        Account selectedAccount = cashManagementManager.getSelectedAccount();
        // A zero amount or a missing account restores the prompt; a zero amount also returns the
        // after-balance text to the selected account's current value.
        if (NumberUtil.isZero(bigDecimalAmount) || selectedAccount == null) {
            updateInitialBalanceAfterText();
            setReviewSendText(DEFAULT_REVIEW_SEND_TEXT);
            return;
        }

        Cost accountCash = selectedAccount.getCurrentValue();
        // The amount goes through doubleValue, so a deposit of 250.00 becomes Cost.credit(250.0)
        // and is applied to the current value with adjust. Only the formatted result is stored;
        // the account itself is not changed.
        Cost depositCredit = Cost.credit(bigDecimalAmount.doubleValue());
        Cost newCash = accountCash.adjust(depositCredit);

        String afterBalanceText = NumberFormatUtil.currency(newCash.getValue());
        setAfterBalanceText(afterBalanceText);

        setReviewSendText("Review and Deposit Funds");
    }

    @Nullable
    public String getReviewSendText() {
        return reviewSendText.get();
    }

    private void setReviewSendText(String reviewSendText) {
        this.reviewSendText.set(reviewSendText);
    }

    @NonNull
    public BouleReadOnlyProperty<String> reviewSendText() {
        return reviewSendText.getReadOnlyProperty();
    }

    @Nullable
    public String getAfterBalanceText() {
        return afterBalanceText.get();
    }

    private void setAfterBalanceText(String afterBalanceText) {
        this.afterBalanceText.set(afterBalanceText);
    }

    @NonNull
    public BouleReadOnlyProperty<String> afterBalanceText() {
        return afterBalanceText.getReadOnlyProperty();
    }

    public enum Property implements Key {
        afterBalanceText,
        reviewSendText,
        ;
    }

}
