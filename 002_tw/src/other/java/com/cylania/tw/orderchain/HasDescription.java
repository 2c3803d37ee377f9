/*
 * Observable types that expose a description, with one key for its change events.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.Bouleable;
import com.cylania.boule.Key;

public interface HasDescription extends Bouleable {
    String getDescription();

    enum Property implements Key {
        description
    }
}
