/*
 * Turns the "rules" block of a conditional order into ConditionalOrderRules and stores them on an
 * OrderStatus. parseRules reads the "conditions" array, and parseConditions builds one condition
 * per element from its id, action, indicator, comparator, threshold and price components.
 * parsePriceComponents builds each component from its instrument, quantity and quantity direction.
 * The three enum parsers return null for blank input and throw IllegalStateException for any
 * unlisted value. TwComplexOrderStatusParser also uses parseComparator.
 */
package com.cylania.tw.parser;

import com.cylania.mapping.SourceArrayHelper;
import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.ConditionalOrderAction;
import com.cylania.trade.model.ConditionalOrderComparator;
import com.cylania.trade.model.ConditionalOrderCondition;
import com.cylania.trade.model.ConditionalOrderIndicator;
import com.cylania.trade.model.ConditionalOrderPriceComponent;
import com.cylania.trade.model.ConditionalOrderRules;
import com.cylania.trade.model.OrderStatus;
import com.cylania.trade.model.PositionType;
import com.cylania.tw.orderchain.parser.Util;
import com.cylania.util.RequestStateParser;

import java.util.ArrayList;
import java.util.List;

import tasty.common.util.StringUtil;

public class TwConditionalOrderRuleParser implements RequestStateParser<OrderStatus, SourceHelper> {
    /**
     * Shared instance for the parse entry point; every other method here is static.
     */
    public static final TwConditionalOrderRuleParser INSTANCE = new TwConditionalOrderRuleParser();

    @Override
    public void parse(OrderStatus conditionalOrderStatus, SourceHelper source) {
        conditionalOrderStatus.setConditionalOrderRules(parseRules(source));
    }

    public static ConditionalOrderRules parseRules(SourceHelper source) {
        // There is no null check, so the source is expected to hold a "rules" child with a
        // "conditions" array.
        SourceHelper rules = source.getChild("rules");
        SourceArrayHelper orderConditions = rules.getArray("conditions");
        return new ConditionalOrderRules(parseConditions(orderConditions));
    }

    public static List<ConditionalOrderCondition> parseConditions(SourceArrayHelper orderConditions) {
        // The list is sized to the array length and keeps conditions in source order.
        List<ConditionalOrderCondition> orderConditionList = new ArrayList<>(orderConditions.length());
        for (int i = 0; i < orderConditions.length(); i++) {
            SourceHelper condition = orderConditions.getChild(i);

            SourceArrayHelper priceComponents = condition.getArray("price-components");
            // For example, action "route", indicator "last" and comparator "gte" give
            // ConditionalOrderAction.route, ConditionalOrderIndicator.last and
            // ConditionalOrderComparator.gte, with the threshold read as a double.
            orderConditionList.add(new ConditionalOrderCondition(condition.getString("id"),
                    parseAction(condition.getString("action")),
                    parseIndicator(condition.getString("indicator")),
                    parseComparator(condition.getString("comparator")),
                    condition.getDouble("threshold"),
                    parsePriceComponents(priceComponents)));
        }
        return orderConditionList;
    }

    public static List<ConditionalOrderPriceComponent> parsePriceComponents(SourceArrayHelper priceComponents) {
        List<ConditionalOrderPriceComponent> orderConditionPriceComponentList = new ArrayList<>(priceComponents.length());
        for (int i = 0; i < priceComponents.length(); i++) {
            SourceHelper priceComponent = priceComponents.getChild(i);
            // The instrument comes from Util.getInstrument on the component itself, and the
            // direction string goes through PositionType.parse.
            orderConditionPriceComponentList.add(new ConditionalOrderPriceComponent(
                    Util.getInstrument(priceComponent),
                    priceComponent.getDouble("quantity"),
                    PositionType.parse(priceComponent.getString("quantity-direction"))));
        }
        return orderConditionPriceComponentList;
    }

    public static ConditionalOrderAction parseAction(String string) {
        // Only "route" and "cancel" are accepted; blank input gives null.
        if (!StringUtil.isPresent(string)) return null;
        switch (string) {
            case "route":
                return ConditionalOrderAction.route;
            case "cancel":
                return ConditionalOrderAction.cancel;
            default:
                throw new IllegalStateException("Unknown action:" + string);
        }
    }

    /**
     * Only "gte" and "lte" are accepted, so a value such as "gt" throws.
     */
    public static ConditionalOrderComparator parseComparator(String string) {
        if (!StringUtil.isPresent(string)) return null;
        switch (string) {
            case "gte":
                return ConditionalOrderComparator.gte;
            case "lte":
                return ConditionalOrderComparator.lte;
            default:
                throw new IllegalStateException("Unknown comparator:" + string);
        }
    }

    /**
     * Accepts the five price sources listed; for example "mid" gives
     * ConditionalOrderIndicator.mid.
     */
    public static ConditionalOrderIndicator parseIndicator(String string) {
        if (!StringUtil.isPresent(string)) return null;
        switch (string) {
            case "bid":
                return ConditionalOrderIndicator.bid;
            case "ask":
                return ConditionalOrderIndicator.ask;
            case "mid":
                return ConditionalOrderIndicator.mid;
            case "last":
                return ConditionalOrderIndicator.last;
            case "nat":
                return ConditionalOrderIndicator.nat;
            default:
                throw new IllegalStateException("Unknown indicator:" + string);
        }
    }
}
