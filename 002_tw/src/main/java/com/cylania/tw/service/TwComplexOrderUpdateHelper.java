/*
 * Processes a streamer update for a complex order and each order nested in it. It first records
 * the total fill quantity of every nested order already stored on the account under the update's
 * "id". It then parses the update into a new ComplexOrderStatus and hands each nested order to
 * processOrderStatus. That method adds the order to the account if it is missing, updates
 * transactions and signals the monitor with the fill change. The snapshot is taken before parsing,
 * so each fill change is measured against the values stored before this update.
 */
package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatusState;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.tw.parser.TwComplexOrderStatusParser;
import com.cylania.tw.util.TwTransactionUtil;
import com.cylania.ui.manager.OrderStatusesMonitor;

import dagger.Reusable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Quantity;

@Reusable
public class TwComplexOrderUpdateHelper {
    private final TwComplexOrderStatusParser complexOrderStatusParser;
    private final OrderStatusesMonitor orderStatusesMonitor;

    @Inject
    public TwComplexOrderUpdateHelper(
            TwComplexOrderStatusParser complexOrderStatusParser,
            OrderStatusesMonitor orderStatusesMonitor
    ) {
        this.complexOrderStatusParser = complexOrderStatusParser;
        this.orderStatusesMonitor = orderStatusesMonitor;
    }

    /** Parse a streamer update for a complex order and the nested statuses */
    public ComplexOrderStatus processComplexOrderUpdate(
            Account account,
            SourceHelper data,
            boolean isStreamerDown
    ) {
        // Get fill quantities of existing orders
        Map<String, Quantity> oldFills = snapshotFillQuantities(account, data.get("id"));

        // Parse complex order status, including all nested OrderStatus objs
        ComplexOrderStatus complexOrderStatus = complexOrderStatusParser.parseFromStreamer(account, data);
        // Each nested order looks up its previous fill by order number; an order absent from the
        // snapshot gets null and is treated as having no earlier fills.
        complexOrderStatus.forEachNestedOrder(order -> {
            processOrderStatus(account, order,
                    oldFills.get(order.getOrderNumber()),
                    isStreamerDown);
        });

        return complexOrderStatus;
    }

    /**
     * Maps order number to total fill for the complex order already stored under this id. The map
     * is empty when none is stored, so every nested order then counts as new. A repeated order
     * number keeps the last value put.
     */
    private static Map<String, Quantity> snapshotFillQuantities(Account account,
                                                                String complexOrderId) {
        Map<String, Quantity> fills = new HashMap<>();
        ComplexOrderStatus existing = account.getComplexOrderStatuses().findByKey(complexOrderId);
        if (existing != null) {
            existing.forEachNestedOrder(saved -> fills.put(saved.getOrderNumber(), saved.getTotalFillQuantity()));
        }
        return fills;
    }

    private void processOrderStatus(Account account,
                                    OrderStatus orderStatus,
                                    Quantity oldFillQuantity,
                                    boolean isStreamerDown) {
        OrderStatuses orderStatuses = account.getOrderStatuses();
        // A status is added only when none with the same order number exists; an existing entry is
        // not replaced here.
        if (orderStatuses.findByKey(orderStatus.getOrderNumber()) == null) {
            orderStatuses.add(orderStatus);
        }

        // With no previous fill, the whole current total counts as the change: an order first seen
        // with 3 filled reports a fill size of 3. Otherwise the change comes from
        // calculateFillSizeChange.
        Quantity fillSize = (oldFillQuantity == null) ? orderStatus.getTotalFillQuantity() :
                TwOrderUpdateHelper.calculateFillSizeChange(oldFillQuantity, orderStatus.getTotalFillQuantity());

        TwTransactionUtil.update(account.getTransactions(), orderStatus);

        // If it is pending and the streamer is down, only notify of the pending order
        if (isStreamerDown && orderStatus.getState() == OrderStatusState.PENDING && !orderStatus.isConditionalOrder()) {
            // A pending, non-conditional order seen while the streamer is down gets only the
            // pending notice, so no fill size is passed on for it.
            orderStatusesMonitor.notifyOfPending(orderStatus);
        } else {
            // Every other case raises the full event with the conditional flag and the fill change
            // computed above.
            orderStatusesMonitor.triggerEvent(orderStatus, orderStatus.isConditionalOrder(), fillSize);
        }
    }
}
