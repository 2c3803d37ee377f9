/*
 * Keeps two observable texts for the deposit screen: the balance the selected account would show
 * after the entered deposit, and the label of the review button. setDepositAmount computes both
 * from CashManagementManager's selected account. The last accepted amount is stored, so a change
 * in that account's current value recomputes the balance with the same amount. With no selected
 * account, only the button label is reset to its default.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleReadOnlyWrapperProperty;
import com.cylania.boule.Key;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.util.NumberFormatUtil;

import dagger.Reusable;

import java.math.BigDecimal;

import javax.inject.Inject;

@Reusable
public class DepositDryRunManager extends BouleObject {
    private final CashManagementManager cashManagementManager;
    private final BouleReadOnlyWrapperProperty<String> afterBalanceText = new BouleReadOnlyWrapperProperty<>(this, Property.afterBalanceText);
    private final BouleReadOnlyWrapperProperty<String> reviewSendText = new BouleReadOnlyWrapperProperty<>(this, Property.reviewSendText, DEFAULT_REVIEW_SEND_TEXT);
    /**
     * Last amount accepted by setDepositAmount; it starts at zero, so the first computation in the
     * constructor uses a zero deposit.
     */
    private BigDecimal storedDepositAmount = BigDecimal.ZERO;

    @Inject
    public DepositDryRunManager(CashManagementManager cashManagementManager) {
        this.cashManagementManager = cashManagementManager;

        // Each newly selected account gets a current-value listener that replays the stored
        // amount. A null selection resets the button label but leaves afterBalanceText as it was.
        // The subscription on the selection is registered for tear-down.
        registerForTearDown(cashManagementManager.selectedAccountProperty().addSimpleListener(account -> {
            if (account == null) {
                setReviewSendText(DEFAULT_REVIEW_SEND_TEXT);
                return;
            }

            account.currentValueProperty().addSimpleListener(currentValue -> {
                updateAfterBalanceValue();
            });
        }));

        // Computes the texts once at construction with the stored zero amount.
        updateAfterBalanceValue();
    }

    private void updateAfterBalanceValue() {
        setDepositAmount(storedDepositAmount);
    }

    /**
     * An amount given while no account is selected is not stored, so the next refresh reuses the
     * previous amount. Otherwise the amount becomes a credit Cost and is applied to the account's
     * current value with adjust, and the value from getValueWithEffect is formatted by
     * NumberFormatUtil.balance.
     */
    public void setDepositAmount(BigDecimal amount) {
        Account selectedAccount = cashManagementManager.getSelectedAccount();
        if (selectedAccount == null) {
            setReviewSendText(DEFAULT_REVIEW_SEND_TEXT);
            return;
        }

        storedDepositAmount = amount;

        Cost accountValue = selectedAccount.getCurrentValue();
        Cost depositAmount = Cost.credit(amount.doubleValue());
        Cost finalAmount = accountValue.adjust(depositAmount);
        String totalAmountText = NumberFormatUtil.balance(BigDecimal.valueOf(finalAmount.getValueWithEffect()));
        setAfterBalanceText(totalAmountText);

        // Update review/send text based on whether deposit is credit
        setReviewSendText(depositAmount.isCredit() ? "Review and Deposit Funds" : DEFAULT_REVIEW_SEND_TEXT);
    }

    @Nullable
    public String getReviewSendText() {
        return reviewSendText.get();
    }

    private void setReviewSendText(String text) {
        reviewSendText.set(text);
    }

    @NonNull
    public ReadOnlyProperty<String> reviewSendText() {
        return reviewSendText.getReadOnlyProperty();
    }

    @Nullable
    public String getAfterBalanceText() {
        return afterBalanceText.get();
    }

    private void setAfterBalanceText(String text) {
        afterBalanceText.set(text);
    }

    @NonNull
    public ReadOnlyProperty<String> afterBalanceText() {
        return afterBalanceText.getReadOnlyProperty();
    }

    /**
     * Keys under which the two BouleObject properties are published.
     */
    public enum Property implements Key {
        afterBalanceText,
        reviewSendText
    }

    public static final String DEFAULT_REVIEW_SEND_TEXT = "Enter amount to deposit";
}
