/*
 * Names every state a cash transfer can be in and groups them into sets that callers test against.
 * The sets overlap, so a state can belong to several groups: for example, SENT_TO_BANK is both
 * still being processed and non-cancelable, and CANCELED is both terminal and failed. Display
 * names are just the constant names.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

import java.util.Set;

public enum TransferState implements TwEnum {
    PRE_SEND,
    SEND_FAILED,
    APPROVED,
    CANCELED,
    COMPLETE,
    COMPLETE_RESTRICTED,
    FAILED_AT_BANK,
    FROZEN,
    FUNDS_POSTED,
    PENDING,
    PENDING_BROKER_APPROVAL,
    PENDING_PRINTING,
    REJECTED,
    RETURNED,
    SENT_TO_BANK,
    STOP_PAYMENT,
    VOID;

    // States in which a transfer is still being processed
    public static final Set<TransferState> PROCESSED = TwEnumUtil.setOf(
            PENDING, TransferState.PRE_SEND, TransferState.PENDING_BROKER_APPROVAL,
            TransferState.PENDING_PRINTING, TransferState.FUNDS_POSTED, TransferState.SENT_TO_BANK,
            TransferState.STOP_PAYMENT);

    // States that are not allowed to be transitioned to canceled
    public static final Set<TransferState> NON_CANCELABLE_STATES = TwEnumUtil.setOf(
            TransferState.SEND_FAILED, TransferState.SENT_TO_BANK, TransferState.COMPLETE, TransferState.COMPLETE_RESTRICTED,
            TransferState.RETURNED, TransferState.REJECTED, CANCELED);

    // States that are final
    public static final Set<TransferState> TERMINAL_TRANSFER_STATES = TwEnumUtil.setOf(
            TransferState.SEND_FAILED, TransferState.CANCELED, COMPLETE, FAILED_AT_BANK, TransferState.REJECTED,
            TransferState.RETURNED
    );

    // States for a transfer should be considered failed
    public static final Set<TransferState> FAILED = TwEnumUtil.setOf(
            TransferState.SEND_FAILED, TransferState.REJECTED, TransferState.FROZEN, TransferState.CANCELED,
            TransferState.COMPLETE_RESTRICTED, FAILED_AT_BANK, FROZEN, VOID
    );

    /**
     * Built from values() after the constants and sets are defined. Any newly added state is
     * included automatically, but it belongs to no group until it is added there.
     */
    public static final TwEnumUtil.Mapping<TransferState> MAPPING =
            TwEnumUtil.createMapping(values());

    @Override
    public String getDisplayName() {
        // The raw constant name, e.g. "PENDING_BROKER_APPROVAL", with underscores kept.
        return name();
    }
}
