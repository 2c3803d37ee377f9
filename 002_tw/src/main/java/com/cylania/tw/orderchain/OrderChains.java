/*
 * Keeps order chains in a map keyed by chain id, exposed both for iteration and as a BouleArray.
 * ORDER_CHAIN_KEY_ACCESSOR reads a chain's id as its key and throws on writes, and
 * OrderChainService reuses it to key the maps its requests fill.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.BouleArray;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import java.util.Iterator;

public class OrderChains implements Iterable<OrderChain> {

    public static final KeyAccessor<String, OrderChain> ORDER_CHAIN_KEY_ACCESSOR = new KeyAccessor<String, OrderChain>() {
        @Override
        public String get(OrderChain object) {
            return object.getId();
        }

        @Override
        public void set(OrderChain object, String value) {
            throw new UnsupportedOperationException();
        }
    };

    private final ArrayProxyMap<String, OrderChain> orderChains = new ArrayProxyMap<>(OrderChain.class, ORDER_CHAIN_KEY_ACCESSOR, ArrayProxyMap.noCreator());

    public OrderChains() {
    }

    @Override
    public Iterator<OrderChain> iterator() {
        return orderChains.iterator();
    }

    public BouleArray<OrderChain> getOrderChains() {
        return orderChains;
    }

}
