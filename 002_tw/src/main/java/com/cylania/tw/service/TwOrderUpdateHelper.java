package com.cylania.tw.service;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.trade.service.ComplexOrderStatusService;
import com.cylania.tw.parser.TwOrderStatusParser;
import com.cylania.tw.util.TwTransactionUtil;
import com.cylania.ui.manager.OrderStatusesMonitor;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.common.Quantity;

/**
 * Processes order update.
 */
@Reusable
public class TwOrderUpdateHelper {

    private final TwOrderStatusParser orderStatusParser;
    private final OrderStatusesMonitor orderStatusesMonitor;
    private final ComplexOrderStatusService complexOrderStatusService;

    @Inject
    public TwOrderUpdateHelper(TwOrderStatusParser orderStatusParser,
            OrderStatusesMonitor orderStatusesMonitor,
            ComplexOrderStatusService complexOrderStatusService) {
        this.orderStatusParser = orderStatusParser;
        this.orderStatusesMonitor = orderStatusesMonitor;
        this.complexOrderStatusService = complexOrderStatusService;
    }

    /**
     * Processes/parses the raw order data and update the relevant order status in the local cache.
     * If the order status does not exist in the local cache, it is created here.
     *
     * @param account Account to which this order belongs
     * @param data Order data
     * @return OrderStatus objects that was updated or created in the cache, or
     *         {@code null} for orders with an event-contract leg.
     */
    public OrderStatus processOrderUpdate(Account account, SourceHelper data) {
        // Event-contract orders are neither cached nor reported to the monitor.
        if (TwOrderStatusParser.hasEventContractLeg(data)) {
            return null;
        }
        String orderId = data.get("id");
        OrderStatuses orderStatuses = account.getOrderStatuses();
        OrderStatus orderStatus = orderStatuses.findByKey(orderId);
        // This is the change in fill size that we need to send with the notification
        Quantity fillSize;
        if (null == orderStatus) {
            orderStatus = new OrderStatus(account, orderId);
            orderStatusParser.parse(orderStatus, data);
            orderStatuses.add(orderStatus);
            // A newly seen order reports its whole fill quantity as the change.
            fillSize = orderStatus.getTotalFillQuantity();
            // New order status, fetch its complex order
            complexOrderStatusService.fetch(account, orderStatus.getComplexOrderId());

        } else {
            // The stale check runs before parsing, so an older message cannot overwrite newer
            // state. A skipped update returns the cached order without notifying.
            long incomingUpdatedAt = data.getLong("updated-at");
            if (isStaleUpdate(incomingUpdatedAt, orderStatus.getUpdatedAt())) {
                return orderStatus;
            }
            Quantity oldFillSize = orderStatus.getTotalFillQuantity();
            orderStatusParser.parse(orderStatus, data);
            // Example: fills going from 2 to 5 report 3.
            fillSize = calculateFillSizeChange(oldFillSize, orderStatus.getTotalFillQuantity());
        }
        // TODO move this to the TW complex order service
        TwTransactionUtil.update(account.getTransactions(), orderStatus);
        // Send the update to the monitor.
        orderStatusesMonitor.triggerEvent(orderStatus, orderStatus.isConditionalOrder(), fillSize);
        return orderStatus;
    }

    /**
     * Determines whether an incoming order update is stale and should be skipped.
     * <p>
     * Two checks:
     * - Incoming updated-at older than existing (clear staleness)
     * - Incoming updated-at is missing/0 for an existing order (can't safely determine)
     *
     * @param incomingUpdatedAt The updated-at timestamp from the incoming message
     * @param existingUpdatedAt The updated-at timestamp we already have (0 if unknown)
     * @return true if the update is stale and should be skipped
     */
    static boolean isStaleUpdate(long incomingUpdatedAt, long existingUpdatedAt) {
        // We don't have a timestamp yet, so accept the update
        if (existingUpdatedAt == 0L) {
            // With no stored timestamp, any update is accepted, including one that also lacks a
            // timestamp.
            return false;
        }
        // We have a timestamp but the incoming message doesn't - can't safely verify
        if (incomingUpdatedAt == 0L) {
            return true;
        }
        // Clear stale update
        return incomingUpdatedAt < existingUpdatedAt;
    }

    /**
     * Returns the increase when the fill grew. Otherwise it returns the new total, e.g. 5 then 5
     * reports 5, and 5 then 3 reports 3.
     */
    public static Quantity calculateFillSizeChange(Quantity oldFillQuantity, Quantity newFillQuantity) {
        // TODO this could be smarter by combining filled quantities on the same leg.
        if (newFillQuantity.isGreaterThan(oldFillQuantity)) {
            return newFillQuantity.subtract(oldFillQuantity);
        }

        return newFillQuantity;
    }
}
