// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.orderEntry.model;

import com.cylania.model.ErrorContainer;
import com.cylania.model.ErrorDetailMessage;
import com.cylania.model.HasDetailedErrors;
import com.cylania.trade.model.Quote;
import com.cylania.util.RequestState;
import com.cylania.util.WrappedRequestState;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of checking an order before it is sent: the local checks and the server's dry run
 * fail or load this state; warnings, buying power effect and fees come from the dry run, and the
 * NBBO quotes of stock legs arrive in their own request state.
 */
public class PreflightResult extends RequestState implements HasDetailedErrors {
    private final WrappedRequestState<List<Quote>> nbboQuotesRs = new WrappedRequestState<>();
    private List<ErrorDetailMessage> warningDetailMessages = new ArrayList<>();
    private ErrorContainer errorContainer;
    private BuyingPowerResult buyingPowerResult;
    private FeeCalculation feeCalculation;
    private FeeCalculation closingFeeCalculation;
    private double stockBuyingPower = Double.NaN;
    private String commissionsDisclosure;

    public WrappedRequestState<List<Quote>> getNbboQuotesRs() {
        return nbboQuotesRs;
    }

    public List<ErrorDetailMessage> getWarningDetailMessages() {
        return warningDetailMessages;
    }

    public void setWarningDetailMessages(List<ErrorDetailMessage> warningDetailMessages) {
        this.warningDetailMessages = warningDetailMessages;
    }

    /**
     * Adds to the warnings, keeping those already there.
     */
    public void addWarningDetailMessage(ErrorDetailMessage warning) {
        List<ErrorDetailMessage> warnings = new ArrayList<>(warningDetailMessages);
        warnings.add(warning);
        warningDetailMessages = warnings;
    }

    public ErrorContainer getErrorContainer() {
        return errorContainer;
    }

    @Override
    public void setErrorContainer(ErrorContainer errorContainer) {
        this.errorContainer = errorContainer;
    }

    public BuyingPowerResult getBuyingPowerResult() {
        return buyingPowerResult;
    }

    public void setBuyingPowerResult(BuyingPowerResult buyingPowerResult) {
        this.buyingPowerResult = buyingPowerResult;
    }

    public FeeCalculation getFeeCalculation() {
        return feeCalculation;
    }

    public void setFeeCalculation(FeeCalculation feeCalculation) {
        this.feeCalculation = feeCalculation;
    }

    public FeeCalculation getClosingFeeCalculation() {
        return closingFeeCalculation;
    }

    public void setClosingFeeCalculation(FeeCalculation closingFeeCalculation) {
        this.closingFeeCalculation = closingFeeCalculation;
    }

    public double getStockBuyingPower() {
        return stockBuyingPower;
    }

    public void setStockBuyingPower(double stockBuyingPower) {
        this.stockBuyingPower = stockBuyingPower;
    }

    public String getCommissionsDisclosure() {
        return commissionsDisclosure;
    }

    public void setCommissionsDisclosure(String commissionsDisclosure) {
        this.commissionsDisclosure = commissionsDisclosure;
    }
}
