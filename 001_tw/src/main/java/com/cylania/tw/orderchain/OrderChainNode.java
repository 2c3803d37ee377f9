/*
 * Holds one node of an order chain: a fixed id and account plus an occurrence time, description,
 * comments and underlying security that observers can watch. Each setter reads the old value into
 * a change event through willTrigger before it overwrites the field, then fires that event with
 * trigger, so listeners get both the old and the new value. Cost per quantity is null at this
 * level. The text and direction helpers are built on getCostPerQuantity, so a subclass that
 * overrides it gets formatted output without changing them.
 */
package com.cylania.tw.orderchain;

import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.Cost;
import com.cylania.trade.model.NumericDirection;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.CostFormatUtil;
import com.cylania.util.RequestState;

import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsProperty;

public class OrderChainNode extends RequestState implements HasDescription {

  public enum Property implements Key {
    occurredAt, comments, underlyingSecurity
  }

  private final String id;
  private final Account account;
  private Security underlyingSecurity;
  private Date occurredAt;
  private String description;
  private List<Comment> comments;

  public OrderChainNode(String id, Account account) {
    this.id = id;
    this.account = account;
  }

  public String getId() {
    return id;
  }

  public Account getAccount() {
    return account;
  }

  public Date getOccurredAt() {
    return occurredAt;
  }

  public void setOccurredAt(Date occurredAt) {
    final ChangeEvent event = willTrigger(Property.occurredAt, this.occurredAt, occurredAt);
    this.occurredAt = occurredAt;
    trigger(event);
  }

  /**
   * Plain nodes carry no cost, and both helpers below treat null as no cost; OrderNode overrides
   * this with its fill cost.
   */
  public Cost getCostPerQuantity() {
    return null;
  }

  public String getCostPerQuantityText() {
    final Cost cost = getCostPerQuantity();
    // Formats the cost as a gain figure against the underlying security; a null cost gives null
    // text, not a formatted zero.
    return null == cost ? null : CostFormatUtil.Field.gain.format(cost, underlyingSecurity);
  }

  public NumericDirection getCostPerQuantityDirection() {
    final Cost cost = getCostPerQuantity();
    // A missing cost reports SAME, so the direction is never null just because there is no cost.
    return null == cost ? NumericDirection.SAME : CostFormatUtil.Field.gain.direction(cost);
  }

  @Override
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    // The key comes from HasDescription.Property, because this class's own Property enum has no
    // description entry.
    final ChangeEvent event = willTrigger(HasDescription.Property.description, this.description, description);
    this.description = description;
    trigger(event);
  }

  public List<Comment> getComments() {
    return comments;
  }

  public void setComments(List<Comment> comments) {
    final ChangeEvent event = willTrigger(Property.comments, this.comments, comments);
    this.comments = comments;
    trigger(event);
  }

  @JsProperty
  public Security getUnderlyingSecurity() {
    return underlyingSecurity;
  }

  public void setUnderlyingSecurity(Security underlyingSecurity) {
    final ChangeEvent event = willTrigger(Property.underlyingSecurity, this.underlyingSecurity, underlyingSecurity);
    this.underlyingSecurity = underlyingSecurity;
    trigger(event);
  }
}
