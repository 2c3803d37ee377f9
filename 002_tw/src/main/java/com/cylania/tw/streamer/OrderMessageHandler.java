/*
 * Applies an order event from the account streamer to that account's order list. It creates or
 * updates the matching OrderStatus, works out the quantity filled by this event, refreshes the
 * account's transactions from that status and then notifies the order status monitor. The base
 * class has already resolved the account, so handleEventData never receives a null account.
 * Parsing runs before the new order is added, before the transactions update and before the
 * monitor event, so each later step sees the parsed fields.
 */
package com.cylania.tw.streamer;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.FuturesContractHelper;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.model.TradeSession;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.net.TwWebSocketStreamer;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.tw.util.TwTransactionUtil;
import com.cylania.ui.manager.OrderStatusesMonitor;
import com.cylania.util.DoughLoggerFactory;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.Quantity;

@Reusable
public class OrderMessageHandler extends StreamerAccountEventHandler {
  private final TwOrderStatusParser orderStatusParser;
  private final OrderStatusesMonitor orderStatusesMonitor;
  private final FuturesContractHelper futuresContractHelper;
  private final ComplexOrderStatusService complexOrderStatusService;

  @Inject
  public OrderMessageHandler(DoughLoggerFactory loggerFactory, TradeSession tradeSession,
      TwOrderStatusParser orderStatusParser, OrderStatusesMonitor orderStatusesMonitor,
      FuturesContractHelper.Wrapped futuresContractHelper,
      ComplexOrderStatusService complexOrderStatusService) {
    super(loggerFactory, tradeSession);
    this.orderStatusParser = orderStatusParser;
    this.orderStatusesMonitor = orderStatusesMonitor;
    this.futuresContractHelper = futuresContractHelper;
    this.complexOrderStatusService = complexOrderStatusService;
  }

  @Override
  public TwWebSocketStreamer.EventType getEventType() {
    return TwWebSocketStreamer.EventType.Order;
  }

  @Override
  public void handleEventData(Account account, SourceHelper data) {
    // The payload's id is the key into the account's OrderStatuses; a miss means this order has
    // not been seen before.
    String orderId = data.get("id");
    OrderStatuses orderStatuses = account.getOrderStatuses();
    OrderStatus orderStatus = orderStatuses.findByKey(orderId);
    Quantity fillSize;
    if (null == orderStatus) {
      orderStatus = new OrderStatus(account, orderId);
      orderStatusParser.parse(orderStatus, data);
      orderStatuses.add(orderStatus);
      fillSize = orderStatus.getTotalFillQuantity();
      // Called only after parsing, because the complex order id is read from the freshly parsed
      // status.
      complexOrderStatusService.fetch(account, orderStatus.getComplexOrderId());
    } else {
      // Read before parsing because parse mutates this same object, and afterwards the old total
      // is lost. Example: old total 3 and new total 5 give a fill of 2; if the total stays at 5,
      // the full 5 is reported.
      Quantity oldFillSize = orderStatus.getTotalFillQuantity();
      orderStatusParser.parse(orderStatus, data);
      if (orderStatus.getTotalFillQuantity().isGreaterThan(oldFillSize)) {
        fillSize = orderStatus.getTotalFillQuantity().subtract(oldFillSize);
      } else {
        fillSize = orderStatus.getTotalFillQuantity();
      }
    }

    TwTransactionUtil.update(account.getTransactions(), orderStatus, futuresContractHelper);

    orderStatusesMonitor.triggerEvent(orderStatus, fillSize);
  }
}
