// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.position;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Cost;

/**
 * Yearly realized gain, commissions and fees of an account or of one underlying. Each change
 * fires an event under its key.
 */
public class MutableBouleablePositionStatistics extends BouleObject {

    public enum Property implements Key {
        realizedGain, commissions, fees
    }

    private Cost realizedGain;
    private Cost commissions;
    private Cost fees;

    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        ChangeEvent event = willTrigger(Property.realizedGain, this.realizedGain, realizedGain);
        this.realizedGain = realizedGain;
        trigger(event);
    }

    public Cost getCommissions() {
        return commissions;
    }

    public void setCommissions(Cost commissions) {
        ChangeEvent event = willTrigger(Property.commissions, this.commissions, commissions);
        this.commissions = commissions;
        trigger(event);
    }

    public Cost getFees() {
        return fees;
    }

    public void setFees(Cost fees) {
        ChangeEvent event = willTrigger(Property.fees, this.fees, fees);
        this.fees = fees;
        trigger(event);
    }
}
