// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * Holds back the events of a BouleObject from beginPropertyChanges until close, which delivers
 * them in the order they were fired.
 */
public class DeferredBlock implements AutoCloseable {

    private Runnable onClose;

    DeferredBlock(Runnable onClose) {
        this.onClose = onClose;
    }

    /** Ends the block; a second close does nothing. */
    @Override
    public void close() {
        Runnable end = onClose;
        onClose = null;
        if (end != null) {
            end.run();
        }
    }
}
