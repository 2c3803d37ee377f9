/*
 * Lists the fourteen application states, each with a display label and a severity level. parse
 * maps a label string back to its constant by scanning values() in declaration order. isApproved
 * and isComplete each test for one exact constant.
 */
package com.cylania.tw.model;

public enum TwAccountOpeningApplicationStatus {
    IN_PROGRESS("In Progress", TwAccountOpeningApplicationStatusLevel.WARNING),
    IN_REVIEW("In Review", TwAccountOpeningApplicationStatusLevel.WARNING),
    SUBMITTED("Submitted", TwAccountOpeningApplicationStatusLevel.INFO),
    APPROVED("Approved", TwAccountOpeningApplicationStatusLevel.INFO),
    SEND_FAILED("Send Failed", TwAccountOpeningApplicationStatusLevel.FAILED),
    REJECTED("Rejected", TwAccountOpeningApplicationStatusLevel.FAILED),
    NEEDS_REVIEW("Needs Review", TwAccountOpeningApplicationStatusLevel.INFO),
    NEEDS_PRINCIPAL_APPROVAL("Needs Principal Approval", TwAccountOpeningApplicationStatusLevel.INFO),
    SUPPORTING_DOCUMENTS_REQUIRED("Supporting Documents Required", TwAccountOpeningApplicationStatusLevel.WARNING),
    ACTION_REQUIRED("Action Required", TwAccountOpeningApplicationStatusLevel.WARNING),

    CANCELED("Canceled", TwAccountOpeningApplicationStatusLevel.FAILED),
    /**
     * The only constant whose level is SUCCESS.
     */
    COMPLETE("Complete", TwAccountOpeningApplicationStatusLevel.SUCCESS),
    SUPPORTING_DOCUMENTS_APPROVED("Supporting Documents Approved", TwAccountOpeningApplicationStatusLevel.INFO),
    READY_FOR_SKETCH_APPROVAL("Ready For Sketch Approval", TwAccountOpeningApplicationStatusLevel.INFO),
    ;
    
    private final String label;
    private final TwAccountOpeningApplicationStatusLevel statusLevel;
    
    TwAccountOpeningApplicationStatus(String label, TwAccountOpeningApplicationStatusLevel statusLevel) {
        this.label = label;
        this.statusLevel = statusLevel;
    }
    
    public String getLabel() {
        return label;
    }
    
    public TwAccountOpeningApplicationStatusLevel getStatusLevel() {
        return statusLevel;
    }

    /**
     * True for APPROVED alone; COMPLETE and SUPPORTING_DOCUMENTS_APPROVED return false.
     */
    public boolean isApproved() {
        return this == APPROVED;
    }

    public boolean isComplete() {
        return this == COMPLETE;
    }

    /**
     * Matches the label, not the constant name, and is case-sensitive: "In Review" gives
     * IN_REVIEW, while "IN_REVIEW" or "in review" gives null. All labels are distinct, so at most
     * one constant can match. Null input or an unknown label yields null.
     */
    public static TwAccountOpeningApplicationStatus parse(String str) {
        if (null == str) {
            return null;
        }
        
        for (TwAccountOpeningApplicationStatus value : values()) {
            if (str.equals(value.getLabel())) {
                return value;
            }
        }
        
        return null;
    }
}
