/*
 * Turns cash-management model objects into display strings: a bank account label from nickname and
 * masked number, a transfer amount prefixed with its direction label, and a transfer date. The
 * single-constant enum only holds the static methods.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;

import com.cylania.util.DateFormatter;
import com.cylania.util.DateUtil;
import com.cylania.util.NumberFormatUtil;

import java.math.BigDecimal;
import java.util.Date;

public enum CashManagementFormatUtil {
    $;

    @NonNull
    public static String formatBankAccountName(@NonNull AchRelationship achRelationship) {
        String nickname = achRelationship.getNickname();
        String bankAccountNumberMask = achRelationship.getBankAccountNumberMask();

        // For example, nickname "Checking" and mask "1234" give "Checking...1234".
        return nickname + "..." + bankAccountNumberMask;
    }

    @NonNull
    public static String formatTransferAmount(@NonNull ExternalTransaction externalTransaction) {
        String direction = externalTransaction.getTransferDirection().getLabel();
        BigDecimal transferAmount = externalTransaction.getAmount();
        String transferAmountText = NumberFormatUtil.currency(transferAmount);

        return direction + " " + transferAmountText;
    }

    @NonNull
    public static String formatTransferDate(@NonNull ExternalTransaction externalTransaction) {
        Date transferDate = externalTransaction.getBankingDate();
        // Compared against the clock at call time, so the same transaction reads "Today" on its
        // banking date and a formatted date afterwards.
        boolean isSameDay = DateUtil.isSameDay(transferDate, new Date());

        return isSameDay ? "Today" : DateFormatter.SHORT_MONTH_DAY_YEAR.format(transferDate);
    }
}
