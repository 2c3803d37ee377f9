/*
 * Extends Account with authority level, account type, margin-or-cash, test-drive and foreign
 * flags, plus optional error details. Capital requirements live in an observable BouleProperty.
 * The constructor registers a listener on that property which keeps the inherited buying power
 * usage in step with the requirements' total buying power.
 */
package com.cylania.tw.model;

import com.cylania.boule.BouleProperty;
import com.cylania.boule.Key;
import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.tw.amargination.CapitalRequirements;

import jsinterop.annotations.JsProperty;

public class TwAccount extends Account implements HasDetailedErrors {

    /**
     * The key that identifies the capital-requirements property to the BouleProperty machinery.
     */
    public enum Property implements Key {
        capitalRequirements
    }

    private String authorityLevel;
    private String accountType;
    private ErrorContainer errorContainer;
    private MarginOrCash marginOrCash;
    /**
     * Field initializers run before the constructor body, so this property already exists when the
     * constructor adds its listener.
     */
    private final BouleProperty<CapitalRequirements> capitalRequirements = new BouleProperty<>(this, Property.capitalRequirements);
    private boolean testDrive;
    private boolean isForeign;

    public TwAccount(String accountId) {
        super(accountId);
        // Once registered, this listener runs on changes made through setCapitalRequirements or
        // directly on the property object.
        capitalRequirements.addSimpleListener(v -> onCapitalRequirementsChanged(v));
    }

    public String getAuthorityLevel() {
        return authorityLevel;
    }

    public void setAuthorityLevel(String authorityLevel) {
        this.authorityLevel = authorityLevel;
    }

    @JsProperty
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * True whenever any error container is set, including one that holds no errors.
     */
    public boolean hasErrorDetails() {
        return null != errorContainer;
    }

    public ErrorContainer getErrorContainer() {
        return errorContainer;
    }

    @Override
    public void setErrorContainer(ErrorContainer value) {
        this.errorContainer = value;
    }

    public CapitalRequirements getCapitalRequirements() {
        return capitalRequirements.get();
    }

    public void setCapitalRequirements(CapitalRequirements value) {
        this.capitalRequirements.set(value);
    }

    /**
     * Exposes the property object so other code can observe or set it; setting it also triggers
     * the buying-power update.
     */
    public BouleProperty<CapitalRequirements> capitalRequirementsProperty() {
        return capitalRequirements;
    }

    public boolean isTestDrive() {
        return testDrive;
    }

    public void setTestDrive(boolean testDrive) {
        this.testDrive = testDrive;
    }

    public void setMarginOrCash(MarginOrCash marginOrCash) {
        this.marginOrCash = marginOrCash;
    }

    @JsProperty
    public MarginOrCash getMarginOrCash() {
        return marginOrCash;
    }

    @JsProperty(name = "isMargin")
    public boolean isMargin() {
        return marginOrCash == MarginOrCash.MARGIN;
    }

    public boolean isForeign() {
        return isForeign;
    }

    public void setForeign(boolean aForeign) {
        isForeign = aForeign;
    }

    private void onCapitalRequirementsChanged(CapitalRequirements o) {
        // A cleared requirement resets buying power usage to Cost.ZERO instead of leaving the old
        // value in place.
        if (null == o) {
            setBuyingPowerUsage(Cost.ZERO);
            return;
        }
        setBuyingPowerUsage(o.getTotalBuyingPower());
    }
}
