/*
 * Mutable holder pairing an application id with its status; both fields stay null until their
 * setters are called.
 */
package com.cylania.tw.model;

public class TwAccountOpeningApplication {
    private String id;
    private TwAccountOpeningApplicationStatus status;

    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public TwAccountOpeningApplicationStatus getStatus() {
        return status;
    }
    
    public void setStatus(TwAccountOpeningApplicationStatus status) {
        this.status = status;
    }
}
