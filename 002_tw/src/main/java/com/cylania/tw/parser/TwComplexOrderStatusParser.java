/*
 * Builds and updates ComplexOrderStatus objects and their member OrderStatus objects from REST
 * responses and streamer messages. The three public entry points each find or create the complex
 * status and choose the order-status map to use, then all go through the protected parse. That
 * method sets the type, trigger order, member orders and ratio-price settings. Member orders are
 * looked up by order number through parseOrderStatus. parseType and parseTypeTag map raw strings
 * to enum constants and throw on unknown values.
 */
package com.cylania.tw.parser;

import com.cylania.boule.BouleArray;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.trade.model.ComplexOrderStatus;
import com.cylania.trade.model.ComplexOrderType;
import com.cylania.trade.model.ComplexOrderTypeTag;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.OrderStatuses;
import com.cylania.tw.service.OrderStatusAdapter;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.RequestState;

import dagger.Reusable;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwComplexOrderStatusParser {

    /**
     * Injected; used only to fill an OrderStatus when parseOrderStatus creates one.
     */
    private final TwOrderStatusParser orderStatusParser;

    @Inject
    public TwComplexOrderStatusParser(TwOrderStatusParser orderStatusParser) {
        this.orderStatusParser = orderStatusParser;
    }

    /**
     * Uses the account's own complex-status and order-status maps, so streamer updates land on the
     * objects the account already holds, keyed by "id".
     */
    public ComplexOrderStatus parseFromStreamer(Account account, SourceHelper source) {
        ComplexOrderStatus complexOrderStatus = account.getComplexOrderStatuses().findByKeyElseCreate(
                source.get("id"), key -> new ComplexOrderStatus(account, key));
        parse(complexOrderStatus, account.getOrderStatuses(), source);
        return complexOrderStatus;
    }

    public void parse(RequestState requestState, Map<String, Account> accounts,
                      ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses,
                      ArrayProxyMap<String, OrderStatus> orderStatuses,
                      SourceHelper fullSource) {
        // Each item is keyed by its "id". The account is looked up from "account-number" only
        // inside the creation function, so an existing status keeps the account it was built with.
        TwResponseParserUtil.parseItems(complexOrderStatuses, requestState,
                (target, itemSource) -> parse(target, orderStatuses, itemSource),
                fullSource, itemSource -> complexOrderStatuses.findByKeyElseCreate(itemSource.get("id"), key -> {
                    String accountNumber = itemSource.get("account-number");

                    Account account = accounts.get(accountNumber);

                    return new ComplexOrderStatus(account, key);
                }));
    }

    /**
     * Unwraps the data field first and collects member orders in a new OrderStatuses built for the
     * account, not in the account's own map.
     */
    public ComplexOrderStatus parse(Account account, ComplexOrderStatus complexOrderStatus, SourceHelper source) {
        SourceHelper data = TwParseUtil.getDataField(source);
        parse(complexOrderStatus, new OrderStatuses(account), data);
        return complexOrderStatus;
    }

    protected void parse(ComplexOrderStatus target, ArrayProxyMap<String, OrderStatus> orderStatuses, SourceHelper source) {
        target.setType(parseType(source.get("type")));

        // The trigger order is replaced only when the field is present; otherwise the previous one
        // is kept.
        if (source.hasField("trigger-order")) {
            SourceHelper orderHelper = source.getChild("trigger-order");
            OrderStatus order = parseOrderStatus(target, orderStatuses, orderHelper);
            target.setTriggerOrder(order);
        }

        // Every held order starts in the removal set, and each order found in the response is
        // taken out of it. With held A and B and a response of B and C, only A is left in the set
        // and is removed. When "orders" is absent, the list is left as it was.
        if (source.hasField("orders")) {
            BouleArray<OrderStatus> orders = target.getOrders();
            Set<OrderStatus> toRemove = new HashSet<>(orders);
            for (SourceHelper orderHelper : source.getChildren("orders")) {
                OrderStatus order = parseOrderStatus(target, orderStatuses, orderHelper);
                orders.add(order);
                toRemove.remove(order);
            }
            if (!toRemove.isEmpty()) {
                orders.removeAll(toRemove);
            }
        }

        // These three settings are read on every call, whatever optional blocks were present. The
        // comparator goes through TwConditionalOrderRuleParser, so an unknown value throws
        // IllegalStateException.
        target.setRatioPriceIsThresholdBasedOnNotional(source.getBoolean("ratio-price-is-threshold-based-on-notional"));
        target.setRatioPriceThreshold(source.getDouble("ratio-price-threshold"));
        target.setRatioPriceComparator(TwConditionalOrderRuleParser.parseComparator(source.getString("ratio-price-comparator")));

        // Marked loaded only after the trigger order, member orders and ratio settings are in
        // place.
        target.setLoaded();
    }

    protected OrderStatus parseOrderStatus(ComplexOrderStatus complexOrderStatus, ArrayProxyMap<String, OrderStatus> orderStatuses, SourceHelper orderHelper) {
        Account account = complexOrderStatus.getAccount();
        // TwOrderStatusParser runs inside the creation function given to findByKeyElseCreate, so
        // full parsing is tied to creating the entry for that order number.
        OrderStatus order = orderStatuses.findByKeyElseCreate(OrderStatusAdapter.getOrderNumber(orderHelper),
                key -> {
                    OrderStatus orderStatus = new OrderStatus(account, key);
                    orderStatusParser.parse(orderStatus, orderHelper);
                    return orderStatus;
                });

        // The back-link to the complex status is set on every call, whether the order was found or
        // created.
        order.setComplexOrderStatus(complexOrderStatus);
        return order;
    }

    /**
     * Null or blank input gives null, and any string other than the four listed throws
     * IllegalArgumentException; for example "OTOCO" gives ComplexOrderType.OTOCO.
     */
    public static ComplexOrderType parseType(String raw) {
        if (!StringUtil.isPresent(raw)) {
            return null;
        }
        switch (raw) {
            case "OCO":
                return ComplexOrderType.OCO;
            case "OTO":
                return ComplexOrderType.OTO;
            case "OTOCO":
                return ComplexOrderType.OTOCO;
            case "PAIRS":
                return ComplexOrderType.PAIRS;
            default:
                throw new IllegalArgumentException("Unknown type: " + raw);
        }
    }

    /**
     * Maps hyphenated tags to camel-case constants; for example "oco-2-order" gives oco2Order.
     * Blank gives null, and unknown tags throw IllegalArgumentException.
     */
    public static ComplexOrderTypeTag parseTypeTag(String raw) {
        if (!StringUtil.isPresent(raw)) {
            return null;
        }
        switch (raw) {
            case "order":
                return ComplexOrderTypeTag.order;
            case "trigger-order":
                return ComplexOrderTypeTag.triggerOrder;
            case "oco-1-order":
                return ComplexOrderTypeTag.oco1Order;
            case "oco-2-order":
                return ComplexOrderTypeTag.oco2Order;
            case "oco-3-order":
                return ComplexOrderTypeTag.oco3Order;
            default:
                throw new IllegalArgumentException("Unknown type tag: " + raw);
        }
    }
}
