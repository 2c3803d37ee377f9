/*
 * Models one chain of orders on a single underlying security within an account. Nodes sit in an
 * array-backed map keyed by node id. Total gain is computed from current value and total cost. The
 * fee, gain and cost statistics are read from the ComputedData built at the end of the
 * constructor. Equality and hashing use the chain id only.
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

import jsinterop.annotations.JsProperty;

public class OrderChain extends BouleObject implements OrderChainStatistics, HasDescription {

    /**
     * Keys the node map by node id. set throws UnsupportedOperationException, so the map can read
     * keys but never rewrite a node's id.
     */
    public static final KeyAccessor<String, OrderChainNode> CHAIN_NODE_KEY_ACCESSOR =
            new KeyAccessor<String, OrderChainNode>() {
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
    private final ComputedData computedData;
    private String description;
    /**
     * Built in a field initializer with this chain as owner. TOTAL_GAIN_COMPUTER recomputes it
     * whenever currentValue or totalCost changes, and it in turn triggers ComputedData's
     * winnerTotalGain and totalGainPerUnit.
     */
    private ComputedProperty<Cost, OrderChainStatistics> totalGain =
            ComputedProperty.<Cost, OrderChainStatistics>build(Cost.ZERO, this)
                    .property(OrderChainStatistics.Property.totalGain)
                    .triggers(OrderChainStatistics.Property.currentValue,
                            OrderChainStatistics.Property.totalCost)
                    .computer(TOTAL_GAIN_COMPUTER);
    /**
     * Starts at zero rather than null, as does the per-unit value below.
     */
    private Cost currentValue = Cost.ZERO;
    private Cost currentValuePerUnit = Cost.ZERO;

    public OrderChain(String id, String accountNumber, Security underlyingSecurity,
                      int nodeSize, String description) {
        this.id = id;
        // A null account number or underlying throws NullPointerException here, while id and
        // description may be null.
        this.accountNumber = Objects.requireNonNull(accountNumber);
        this.underlyingSecurity = Objects.requireNonNull(underlyingSecurity);
        this.description = description;
        this.nodes = new ArrayProxyMap<>(
                OrderChainNode.class, nodeSize,
                CHAIN_NODE_KEY_ACCESSOR,
                ArrayProxyMap.noCreator());
        // Created last, passing this chain as the owner of ComputedData's properties and events.
        this.computedData = new ComputedData(this);
    }

    public String getId() {
        return id;
    }

    @JsProperty
    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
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
        // Delegates to ComputedData, whose property divides this chain's total gain by
        // gcdOpenQuantity and then by the notional multiplier.
        return this.getComputedData().getTotalGainPerUnit();
    }

    @Override
    public Cost getCurrentValue() {
        return this.currentValue;
    }

    public void setCurrentValue(Cost currentValue) {
        // Returns early on an equal value, so no event fires and nothing that this key triggers is
        // set off.
        if (Objects.equals(this.currentValue, currentValue)) return;
        final ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValue, this.currentValue,
                currentValue);
        this.currentValue = currentValue;
        trigger(event);
    }

    @Override
    public Cost getCurrentValuePerUnit() {
        return this.currentValuePerUnit;
    }

    public void setCurrentValuePerUnit(Cost currentValuePerUnit) {
        // Uses the same equality guard as setCurrentValue. This key is not a trigger of totalGain.
        if (Objects.equals(this.currentValuePerUnit, currentValuePerUnit)) return;
        final ChangeEvent event = willTrigger(OrderChainStatistics.Property.currentValuePerUnit,
                this.currentValuePerUnit, currentValuePerUnit);
        this.currentValuePerUnit = currentValuePerUnit;
        trigger(event);
    }

    @JsProperty
    public ComputedData getComputedData() {
        return computedData;
    }

    @Override
    public Cost getTotalFees() {
        return this.getComputedData().getTotalFees();
    }

    @Override
    public Cost getTotalCommissions() {
        return this.getComputedData().getTotalCommissions();
    }

    @Override
    public Cost getRealizedGain() {
        return this.getComputedData().getRealizedGain();
    }

    @Override
    public Cost getRealizedGainWithFees() {
        return this.getComputedData().getRealizedGainWithFees();
    }

    @Override
    public Cost getTotalCost() {
        // Reads from ComputedData, whose setter fires the totalCost event that totalGain listens
        // for.
        return this.getComputedData().getTotalCost();
    }

    @Override
    public Cost getTotalCostPerUnit() {
        return this.getComputedData().getTotalCostPerUnit();
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when id is null. This matches equals, where such a chain
        // equals only itself.
        return null != this.id ? Objects.hash(this.id) : System.identityHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends only on a non-null id; a chain without an id equals only itself.
        if (!(obj instanceof OrderChain)) return false;
        // Comes after the type test, so a chain with a null id still equals itself.
        if (this == obj) return true;
        final OrderChain other = (OrderChain) obj;
        return null != this.id && Objects.equals(this.id, other.id);
    }

    public boolean hasMarketSnapshots() {
        // Only OrderNode entries are checked, and other node types are skipped. The method returns
        // true for a chain with no order nodes, and returns false as soon as one order node has no
        // market state snapshot.
        for (OrderChainNode orderChainNode : this.getNodes()) {
            if (orderChainNode instanceof OrderNode) {
                OrderNode orderNode = (OrderNode) orderChainNode;
                if (orderNode.getMarketStateSnapshot() == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
