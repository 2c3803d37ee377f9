package com.cylania.tw.model;

import com.cylania.model.ErrorContainer;
import com.cylania.model.HasDetailedErrors;
import com.cylania.util.WrappedRequestState;

/**
 * A wrapped request state whose value comes from a response, keeping the detailed errors of a
 * failed one.
 */
public class WrappedTwResponse<T> extends WrappedRequestState<T> implements HasDetailedErrors {
    private ErrorContainer errorContainer;

    public ErrorContainer getErrorContainer() {
        return errorContainer;
    }

    @Override
    public void setErrorContainer(ErrorContainer errorContainer) {
        this.errorContainer = errorContainer;
    }
}
