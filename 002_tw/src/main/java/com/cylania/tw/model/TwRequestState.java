package com.cylania.tw.model;

import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.util.RequestState;

/**
 * A request state that also keeps the detailed errors of a failed response.
 */
public class TwRequestState extends RequestState implements HasDetailedErrors {
    private ErrorContainer errorContainer;

    public ErrorContainer getErrorContainer() {
        return errorContainer;
    }

    @Override
    public void setErrorContainer(ErrorContainer errorContainer) {
        this.errorContainer = errorContainer;
    }
}
