// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import com.cylania.boule.BouleObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a request: initial, loading, loaded or failed, with the status code and error
 * message of its outcome. Complete listeners run once, on the thread that completes the state, or
 * at once when it is already complete. A reset state completes again later.
 */
public class RequestState extends BouleObject {

    /**
     * Told once when the state it was added to is loaded or failed.
     */
    @FunctionalInterface
    public interface CompleteListener {
        void onComplete(RequestState state);
    }

    enum Status { INITIAL, LOADING, LOADED, FAILED }

    private Status status = Status.INITIAL;
    private int statusCode;
    private String errorMessage;
    private final List<CompleteListener> listeners = new ArrayList<>();

    public static RequestState success() {
        RequestState rs = new RequestState();
        rs.setLoaded();
        return rs;
    }

    public static RequestState error(String errorMessage) {
        RequestState rs = new RequestState();
        rs.setErrorMessage(errorMessage);
        return rs;
    }

    public static RequestState error(String errorMessage, int statusCode) {
        RequestState rs = new RequestState();
        rs.setErrorMessage(errorMessage, statusCode);
        return rs;
    }

    public synchronized boolean isLoaded() {
        return status == Status.LOADED;
    }

    public synchronized boolean isError() {
        return status == Status.FAILED;
    }

    public synchronized boolean isCompleted() {
        return status == Status.LOADED || status == Status.FAILED;
    }

    public synchronized int getStatusCode() {
        return statusCode;
    }

    public synchronized void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public synchronized String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The status, the status code when one was set and the error message when there is one, e.g.
     * "FAILED 404: Not Found".
     */
    public synchronized String getDetailedStatus() {
        return status + (statusCode != 0 ? " " + statusCode : "") + (errorMessage != null ? ": " + errorMessage : "");
    }

    public void setLoaded() {
        complete(Status.LOADED, null);
    }

    /**
     * Loaded for true; back to initial for false.
     */
    public void setLoaded(boolean loaded) {
        if (loaded) {
            setLoaded();
        } else {
            resetRequestState();
        }
    }

    /**
     * Fails the state with the message.
     */
    public void setErrorMessage(String errorMessage) {
        complete(Status.FAILED, errorMessage);
    }

    public void setErrorMessage(String errorMessage, int statusCode) {
        setStatusCode(statusCode);
        setErrorMessage(errorMessage);
    }

    /**
     * Back to initial, with no status code or message. Listeners still waiting stay registered.
     */
    public synchronized void resetRequestState() {
        status = Status.INITIAL;
        statusCode = 0;
        errorMessage = null;
    }

    synchronized void setLoading() {
        if (!isCompleted()) {
            status = Status.LOADING;
        }
    }

    /**
     * Takes over the status, status code and error message of other; completes when other is
     * complete.
     */
    public void syncWithAnotherRequest(RequestState other) {
        Status otherStatus;
        String otherMessage;
        int otherCode;
        synchronized (other) {
            otherStatus = other.status;
            otherMessage = other.errorMessage;
            otherCode = other.statusCode;
        }
        setStatusCode(otherCode);
        if (otherStatus == Status.LOADED || otherStatus == Status.FAILED) {
            complete(otherStatus, otherMessage);
        } else {
            synchronized (this) {
                status = otherStatus;
                errorMessage = otherMessage;
            }
        }
    }

    /**
     * Returns this state.
     */
    public RequestState addCompleteListener(CompleteListener listener) {
        synchronized (this) {
            if (!isCompleted()) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    private void complete(Status newStatus, String message) {
        List<CompleteListener> toRun;
        synchronized (this) {
            status = newStatus;
            errorMessage = message;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CompleteListener listener : toRun) {
            listener.onComplete(this);
        }
    }
}
