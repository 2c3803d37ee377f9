/*
 * Models one order chain with its id, account, underlying security, its nodes keyed by node id,
 * and its profit and cost figures. Most figures come from a ComputedData that the constructor
 * builds from this chain. Current value and current value per unit are set directly and fire
 * change events. Total gain is a computed property that is recomputed with TOTAL_GAIN_COMPUTER
 * from OrderChainStatistics when current value or total cost changes.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.BouleObject;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.computed.ComputedProperty;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import java.util.Objects;

/**
 * Profit and cost figures for one order chain on one account and one underlying. Equality and
 * hashing use the id alone; a chain without an id equals only itself.
 */
public class OrderChain extends BouleObject implements OrderChainStatistics, HasDescription {

    /**
     * Keys nodes by their id. Set throws, so a node's key cannot be rewritten through the map.
     */
    public static final KeyAccessor<String, OrderChainNode> CHAIN_NODE_KEY_ACCESSOR = new KeyAccessor<String, OrderChainNode>() {

        @Override
        public String get(OrderChainNode object) {
            return object.getId();
        }

        @Override
        public void set(OrderChainNode object, String value) {
            throw new UnsupportedOperationException();
        }
    };
    private final String id;
    private final String accountNumber;
    private final Security underlyingSecurity;
    private final ArrayProxyMap<String, OrderChainNode> nodes;
    /**
     * Built last in the constructor and handed this chain. The fee, commission, realized gain,
     * cost and per-unit gain getters all read from it.
     */
    private final ComputedData computedData;
    private String description;
    /**
     * Starts at Cost.ZERO and is recomputed when currentValue or totalCost is triggered on this
     * chain.
     */
    private ComputedProperty<Cost, OrderChainStatistics> totalGain = ComputedProperty
            .build(Cost.ZERO, this)
            .property(OrderChainStatistics.Property.totalGain)
            .triggers(new Key[]{OrderChainStatistics.Property.currentValue, OrderChainStatistics.Property.totalCost})
            .computer(TOTAL_GAIN_COMPUTER);
    private Cost currentValue = Cost.ZERO;
    private Cost currentValuePerUnit = Cost.ZERO;

    public String getId() {
        return id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    /**
     * If accountNumber or underlyingSecurity is null, the constructor throws NullPointerException,
     * while id and description may be null. A chain built with a null id equals only itself.
     */
    public OrderChain(String id, String accountNumber, Security underlyingSecurity, int nodeSize, String description) {
        this.id = id;
        this.accountNumber = Objects.requireNonNull(accountNumber);
        this.underlyingSecurity = Objects.requireNonNull(underlyingSecurity);
        this.description = description;
        nodes = new ArrayProxyMap<>(OrderChainNode.class, nodeSize, CHAIN_NODE_KEY_ACCESSOR, ArrayProxyMap.noCreator());
        computedData = new ComputedData(this);
    }

    @Override
    public String getDescription() {
        return description;
    }

    public ArrayProxyMap<String, OrderChainNode> getNodes() {
        return nodes;
    }

    @Override
    public Cost getTotalGain() {
        return totalGain.get();
    }

    @Override
    public Cost getTotalGainPerUnit() {
        return getComputedData().getTotalGainPerUnit();
    }


    @Override
    public Cost getCurrentValue() {
        return currentValue;
    }

    /**
     * An equal value returns early, so no change event fires and total gain is not recomputed.
     * Otherwise the event is prepared with the old value before the field changes, and it is fired
     * afterwards.
     */
    public void setCurrentValue(Cost currentValue) {
        if(Objects.equals(this.currentValue, currentValue)) {
            return;
        }
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValue, this.currentValue, currentValue);
        this.currentValue = currentValue;
        trigger(event);
    }

    @Override
    public Cost getCurrentValuePerUnit() {
        return currentValuePerUnit;
    }

    /**
     * Uses the same early return on an equal value, and the event carries both the old and the new
     * per-unit value.
     */
    public void setCurrentValuePerUnit(Cost currentValuePerUnit) {
        if(Objects.equals(this.currentValuePerUnit, currentValuePerUnit)) {
            return;
        }
        ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValuePerUnit, this.currentValuePerUnit, currentValuePerUnit);
        this.currentValuePerUnit = currentValuePerUnit;
        trigger(event);
    }

    public ComputedData getComputedData() {
        return computedData;
    }

    @Override
    public Cost getTotalFees() {
        return getComputedData().getTotalFees();
    }

    @Override
    public Cost getTotalCommissions() {
        return getComputedData().getTotalCommissions();
    }

    @Override
    public Cost getRealizedGain() {
        return getComputedData().getRealizedGain();
    }

    @Override
    public Cost getRealizedGainWithFees() {
        return getComputedData().getRealizedGainWithFees();
    }

    @Override
    public Cost getTotalCost() {
        return getComputedData().getTotalCost();
    }

    @Override
    public Cost getTotalCostPerUnit() {
        return getComputedData().getTotalCostPerUnit();
    }

    @Override
    public int hashCode() {
        // Matches equals: chains with the same non-null id hash alike, and a chain without an id
        // falls back to identity hashing.
        return null != id ? Objects.hash(id) : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof OrderChain)) {
            return false;
        }
        if(this == obj) {
            return true;
        }
        OrderChain other = (OrderChain) obj;
        // A chain with a null id is never equal to another object here; only the identity check
        // above can make such a chain equal.
        return null != id && Objects.equals(id, other.id);
    }

}
