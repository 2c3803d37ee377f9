/*
 * Models an order within a chain: its legs keyed by security, its fill and fee costs, quantities,
 * roll flag, removal transactions and a market snapshot. Each setter raises a change event the
 * same way its parent's setters do. The fill cost per quantity becomes the node's cost per
 * quantity, and the parent's text and direction helpers format that value. Text formatting uses
 * the first leg's security when that leg is a futures option, and otherwise falls back to the
 * underlying security.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.CostFormatUtil;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.KeyAccessor;

import java.util.List;

import jsinterop.annotations.JsProperty;

public class OrderNode extends OrderChainNode {

  public static final String TYPE = "order";

  public enum Property implements Key {
    totalFees, totalFillCost, gcdQuantity, fillCostPerQuantity, orderFillCount, roll, optionRemovalTransactions,
    marketStateSnapshot
  }

  /**
   * Keys each leg by its own security. set throws, so the key can only come from the leg itself
   * and cannot be rewritten through the accessor.
   */
  public static final KeyAccessor<Security, OrderNodeLeg> KEY_ACCESSOR = new KeyAccessor<Security, OrderNodeLeg>() {
    @Override
    public Security get(OrderNodeLeg object) {
      return object.getSecurity();
    }

    @Override
    public void set(OrderNodeLeg object, Security value) {
      throw new UnsupportedOperationException();
    }
  };

  /**
   * The map is final and created once, so a caller holding the result of getLegs sees later
   * changes to the same map.
   */
  private final ArrayProxyMap<Security, OrderNodeLeg> legs =
      new ArrayProxyMap<>(OrderNodeLeg.class, KEY_ACCESSOR, ArrayProxyMap.noCreator());
  private List<TransactionNode> optionRemovalTransactions;

  private Cost totalFees, totalFillCost;
  private int gcdQuantity;
  private int orderFillCount;
  private boolean roll;
  private Cost fillCostPerQuantity;
  private MarketStateSnapshot marketStateSnapshot;

  public OrderNode(String id, Account account) {
    super(id, account);
  }

  public ArrayProxyMap<Security, OrderNodeLeg> getLegs() {
    return legs;
  }

  public Cost getTotalFees() {
    return totalFees;
  }

  public void setTotalFees(Cost totalFees) {
    final ChangeEvent event = willTrigger(Property.totalFees, this.totalFees, totalFees);
    this.totalFees = totalFees;
    trigger(event);
  }

  public Cost getTotalFillCost() {
    return totalFillCost;
  }

  public void setTotalFillCost(Cost totalFillCost) {
    final ChangeEvent event = willTrigger(Property.totalFillCost, this.totalFillCost, totalFillCost);
    this.totalFillCost = totalFillCost;
    trigger(event);
  }

  public int getGcdQuantity() {
    return gcdQuantity;
  }

  public void setGcdQuantity(int gcdQuantity) {
    final ChangeEvent event = willTrigger(Property.gcdQuantity, this.gcdQuantity, gcdQuantity);
    this.gcdQuantity = gcdQuantity;
    trigger(event);
  }

  @JsProperty
  public Cost getFillCostPerQuantity() {
    return fillCostPerQuantity;
  }

  public void setFillCostPerQuantity(Cost fillCostPerQuantity) {
    final ChangeEvent event = willTrigger(Property.fillCostPerQuantity, this.fillCostPerQuantity, fillCostPerQuantity);
    this.fillCostPerQuantity = fillCostPerQuantity;
    trigger(event);
  }

  public int getOrderFillCount() {
    return orderFillCount;
  }

  public void setOrderFillCount(int orderFillCount) {
    final ChangeEvent event = willTrigger(Property.orderFillCount, this.orderFillCount, orderFillCount);
    this.orderFillCount = orderFillCount;
    trigger(event);
  }

  public boolean isRoll() {
    return roll;
  }

  public void setRoll(boolean roll) {
    final ChangeEvent event = willTrigger(Property.roll, this.roll, roll);
    this.roll = roll;
    trigger(event);
  }

  public List<TransactionNode> getOptionRemovalTransactions() {
    return optionRemovalTransactions;
  }

  public void setOptionRemovalTransactions(List<TransactionNode> optionRemovalTransactions) {
    final ChangeEvent event = willTrigger(Property.optionRemovalTransactions, this.optionRemovalTransactions,
        optionRemovalTransactions);
    this.optionRemovalTransactions = optionRemovalTransactions;
    trigger(event);
  }

  @JsProperty
  public MarketStateSnapshot getMarketStateSnapshot() {
    return marketStateSnapshot;
  }

  public void setMarketStateSnapshot(MarketStateSnapshot marketStateSnapshot) {
    final ChangeEvent event = willTrigger(Property.marketStateSnapshot, this.marketStateSnapshot, marketStateSnapshot);
    this.marketStateSnapshot = marketStateSnapshot;
    trigger(event);
  }

  @Override
  public Cost getCostPerQuantity() {
    return getFillCostPerQuantity();
  }

  @Override
  public String getCostPerQuantityText() {
    final Cost cost = getCostPerQuantity();
    if (null == cost) {
      return null;
    }
    // An order with no legs skips the futures-option check and is formatted against the underlying
    // security.
    if (!legs.isEmpty()) {
      final Security security = legs.get(0).getSecurity();
      // If the first leg is a futures option, the fill cost is formatted against that option's own
      // security instead of the underlying.
      if (security.getAssetType().isFuturesOption()) {
        return CostFormatUtil.Field.gain.format(cost, security);
      }
    }
    // Calls the parent, which reads getCostPerQuantity again and formats the value against the
    // underlying security.
    return super.getCostPerQuantityText();
  }
}
