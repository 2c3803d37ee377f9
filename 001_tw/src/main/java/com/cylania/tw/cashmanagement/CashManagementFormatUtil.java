/*
 * Builds display strings for bank accounts, external transfers and digital asset funds. The enum
 * has a single constant and acts only as a holder for these static helpers. The public overloads
 * pull a direction label, an amount and a creation date from their models, then pass these to the
 * shared private formatters.
 */
package com.cylania.tw.cashmanagement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
        return nickname + "..." + bankAccountNumberMask;
    }

    @NonNull
    public static String formatTransferAmount(@NonNull ExternalTransaction externalTransaction) {
        if (externalTransaction.getTransferMethod() == TransferMethod.STABLECOIN) {
            return formatTransferAmount(externalTransaction.getTransferDirection().getLabel(), externalTransaction.getAmount()) + " using stablecoin";
        }
        return formatTransferAmount(externalTransaction.getTransferDirection().getLabel(), externalTransaction.getAmount());
    }

    @NonNull
    public static String formatTransferAmount(@NonNull DigitalAssetFund digitalAssetFund) {
        return formatTransferAmount(digitalAssetFund.getTransferDirection().getLabel(), digitalAssetFund.getNotionalValue());
    }

    @NonNull
    private static String formatTransferAmount(@NonNull String direction, @NonNull BigDecimal amount) {
        return direction + " " + NumberFormatUtil.currency(amount);
    }

    @NonNull
    public static String formatTransferDate(@NonNull ExternalTransaction externalTransaction) {
        return formatTransferDate(externalTransaction.getCreatedAt());
    }

    @NonNull
    public static String formatTransferDate(@NonNull DigitalAssetFund digitalAssetFund) {
        return formatTransferDate(digitalAssetFund.getCreatedAt());
    }

    @NonNull
    private static String formatTransferDate(@Nullable Date transferDate) {
        if (transferDate == null) return "--";

        return DateUtil.isSameDay(transferDate, new Date()) ? "Today" : DateFormatter.SHORT_MONTH_DAY_YEAR.format(transferDate);
    }
}
