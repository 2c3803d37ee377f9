/*
 * Lists transfer states, each carrying a display label and a TransferStateLevel that groups it as
 * INFO, SUCCESS or FAILED; only COMPLETE is SUCCESS.
 */
package com.cylania.tw.cashmanagement;

import com.cylania.tw.model.TwEnum;
import com.cylania.tw.model.TwEnumUtil;

import static com.cylania.tw.cashmanagement.TransferStateLevel.FAILED;
import static com.cylania.tw.cashmanagement.TransferStateLevel.SUCCESS;

public enum TransferState implements TwEnum {
    PRE_SEND("Processing", TransferStateLevel.INFO),
    SEND_FAILED("Send Failed", FAILED),
    APPROVED("Approved", TransferStateLevel.INFO),
    CANCEL_REQUESTED("Cancel Requested", TransferStateLevel.INFO),
    CANCELED("Canceled", FAILED),
    COMPLETE("Complete", SUCCESS),
    COMPLETE_RESTRICTED("Complete Restricted", FAILED),
    FAILED_AT_BANK("Failed At Bank", FAILED),
    FROZEN("Frozen", FAILED),
    /**
     * FUNDS_POSTED shares the label "Pending" with PENDING, so labels cannot tell the two apart;
     * getDisplayName returns the constant name, which stays distinct.
     */
    FUNDS_POSTED("Pending", TransferStateLevel.INFO),
    PENDING("Pending", TransferStateLevel.INFO),
    PENDING_BROKER_APPROVAL("Pending Broker Approval", TransferStateLevel.INFO),
    PENDING_PRINTING("Pending Printing", TransferStateLevel.INFO),
    ACTION_REQUIRED("Action Required", TransferStateLevel.INFO),
    REJECTED("Rejected", FAILED),
    RETURNED("Returned", FAILED),
    SENT_TO_BANK("Sent To Bank", TransferStateLevel.INFO),
    STOP_PAYMENT("Stop Payment", TransferStateLevel.INFO),
    VOID("Void", FAILED);

    // Static mapping used for serialization
    public final static TwEnumUtil.Mapping<TransferState> MAPPING = TwEnumUtil.createMapping(values());

    private final String label;
    private final TransferStateLevel stateLevel;

    /**
     * Both values are final and fixed for each constant, so label and level never change at run
     * time.
     */
    TransferState(String label, TransferStateLevel stateLevel) {
        this.stateLevel = stateLevel;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public TransferStateLevel getStateLevel() {
        return stateLevel;
    }

    @Override
    public String getDisplayName() {
        return name();
    }
}
