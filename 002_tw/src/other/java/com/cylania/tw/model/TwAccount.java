/*
 * Account with extra fields for authority level, account type, error details, capital requirements
 * and a test-drive flag. Capital requirements are the only observed property: setting them through
 * the setter fires a change event, and the observer registered in the constructor updates buying
 * power usage from them.
 */
package com.cylania.tw.model;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.tw.amargination.CapitalRequirements;

public class TwAccount extends Account implements HasDetailedErrors  {
    
    private String authorityLevel;
    private String accountType;
    private ErrorContainer errorContainer;
    private CapitalRequirements capitalRequirements;
    private boolean testDrive;
    
    public TwAccount(final String accountId) {
        super(accountId);
        // Keeps buying power usage in step with capital requirements: null resets it to Cost.ZERO,
        // and otherwise it takes the total buying power.
        addObserver(Property.capitalRequirements, event ->  {
            if (null == this.capitalRequirements) {
                setBuyingPowerUsage(Cost.ZERO);
            } else {
                setBuyingPowerUsage(this.capitalRequirements.getTotalBuyingPower());
            }
        });
    }
    
    public String getAuthorityLevel() {
        return authorityLevel;
    }
    
    public void setAuthorityLevel(String authorityLevel) {
        this.authorityLevel = authorityLevel;
    }
    
    public String getAccountType() {
        return accountType;
    }
    
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    
    /**
     * True once an error container has been set; setting it back to null makes this false again.
     */
    public boolean hasErrorDetails() {
        return (null != this.errorContainer);
    }
    
    public ErrorContainer getErrorContainer() {
        return this.errorContainer;
    }
    
    @Override
    public void setErrorContainer(final ErrorContainer errorContainer) {
        this.errorContainer = errorContainer;
    }
    
    public CapitalRequirements getCapitalRequirements() {
        return capitalRequirements;
    }
    
    public void setCapitalRequirements(final CapitalRequirements capitalRequirements) {
        // The event is built from the old and new values before the field changes and is fired
        // after the assignment, so the observer above reads the new requirements.
        ChangeEvent event = willTrigger(Property.capitalRequirements, this.capitalRequirements, capitalRequirements);
        this.capitalRequirements = capitalRequirements;
        trigger(event);
    }
    
    public boolean isTestDrive() {
        return testDrive;
    }
    
    public void setTestDrive(final boolean testDrive) {
        this.testDrive = testDrive;
    }
    
    /**
     * Keys for the properties that fire change events.
     */
    public enum Property implements Key {
        
        capitalRequirements;
    }
}
