// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Completes when all of its states have completed: loaded when every one loaded, otherwise failed
 * like the first of them (in the order given) that failed. With no states it is loaded at once.
 */
public class AllRequestState extends RequestState {

    private final List<RequestState> states;
    private int remaining;

    public AllRequestState(RequestState... states) {
        this(Arrays.asList(states));
    }

    public AllRequestState(Collection<? extends RequestState> states) {
        this.states = new ArrayList<>(states);
        remaining = this.states.size();
        if (remaining == 0) {
            setLoaded();
            return;
        }
        setLoading();
        for (RequestState state : this.states) {
            state.addCompleteListener(rs -> onOneComplete());
        }
    }

    public static AllRequestState from(Collection<? extends RequestState> states) {
        return new AllRequestState(states);
    }

    private void onOneComplete() {
        synchronized (this) {
            if (--remaining > 0) {
                return;
            }
        }
        for (RequestState state : states) {
            if (state.isError()) {
                syncWithAnotherRequest(state);
                return;
            }
        }
        setLoaded();
    }
}
