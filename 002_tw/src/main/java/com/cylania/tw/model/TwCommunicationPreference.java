package com.cylania.tw.model;

/**
 * The channels (sms, email, push) the customer chose for one communication group. The group is
 * the preference's key and is fixed when it is built.
 */
public class TwCommunicationPreference {

    private final TwCommunicationGroup communicationGroup;
    private boolean sms;
    private boolean email;
    private boolean pushNotification;

    public TwCommunicationPreference(TwCommunicationGroup communicationGroup) {
        this.communicationGroup = communicationGroup;
    }

    public TwCommunicationGroup getCommunicationGroup() {
        return communicationGroup;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isPushNotification() {
        return pushNotification;
    }

    public void setPushNotification(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }
}
