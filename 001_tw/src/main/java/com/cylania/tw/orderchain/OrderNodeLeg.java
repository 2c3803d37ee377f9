/*
 * Describes one leg of an order: a fixed security and action, plus ordered and filled quantities
 * that observers can watch. Cost effect, credit or debit, position type and position effect all
 * come straight from the action. The description comes from the security.
 */
package com.cylania.tw.orderchain;

import androidx.annotation.NonNull;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Action;
import com.cylania.trade.model.ActionSecurityEntry;
import com.cylania.trade.model.CostEffect;
import com.cylania.trade.model.PositionEffect;
import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;

import java.util.Objects;

import tasty.common.Quantity;

public class OrderNodeLeg extends ActionSecurityEntry implements HasDescription {

  private final Security security;
  private final Action action;

  public OrderNodeLeg(Security security, Action action) {
    this.security = security;
    this.action = action;
  }

  public enum Property implements Key {
    fillQuantity, orderQuantity
  }

  @NonNull
  private Quantity fillQuantity = Quantity.ZERO, orderQuantity = Quantity.ZERO;

  @Override
  @NonNull
  public Quantity getQuantity() {
    // The leg's quantity is the amount filled, not the amount ordered; a leg whose fill was never
    // set reports ZERO.
    return fillQuantity;
  }

  public CostEffect getCostEffect() {
    return action.getCostEffect();
  }

  public boolean isCredit() {
    return action.isCredit();
  }

  public boolean isDebit() {
    return action.isDebit();
  }

  public PositionType getPositionType() {
    return action.getPositionType();
  }

  public PositionEffect getPositionEffect() {
    return action.getPositionEffect();
  }

  @Override
  public Security getSecurity() {
    return security;
  }

  @Override
  public Action getAction() {
    return action;
  }

  @NonNull
  public Quantity getFillQuantity() {
    return fillQuantity;
  }

  public void setFillQuantity(@NonNull Quantity fillQuantity) {
    // requireNonNull runs before willTrigger and before the assignment, so a null argument throws,
    // keeps the old value and fires no event.
    final ChangeEvent event = willTrigger(Property.fillQuantity, this.fillQuantity, Objects.requireNonNull(fillQuantity));
    this.fillQuantity = fillQuantity;
    trigger(event);
  }

  @NonNull
  public Quantity getOrderQuantity() {
    return orderQuantity;
  }

  public void setOrderQuantity(@NonNull Quantity orderQuantity) {
    final ChangeEvent event =
        willTrigger(Property.orderQuantity, this.orderQuantity, Objects.requireNonNull(orderQuantity));
    this.orderQuantity = orderQuantity;
    trigger(event);
  }

  @Override
  public String getDescription() {
    // Every leg uses the futures-entry form of description, whatever the asset type of its
    // security.
    return HasDescription.getFuturesEntryDescription(getSecurity());
  }
}
