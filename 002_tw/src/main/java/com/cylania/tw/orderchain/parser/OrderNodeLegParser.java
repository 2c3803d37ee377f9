package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Security;
import com.cylania.tw.orderchain.OrderNodeLeg;
import com.cylania.tw.util.TwActionUtil;

/**
 * Parses the legs of order nodes.
 */
public enum OrderNodeLegParser {
    $;

    /**
     * Security and action are fixed for the leg's life, so only they are read here.
     */
    public static OrderNodeLeg create(final Security security, final SourceHelper source) {
        return new OrderNodeLeg(security, TwActionUtil.parse(source.getString("action")));
    }

    /**
     * A quantity field that is absent leaves the leg's quantity as it was.
     */
    public static OrderNodeLeg update(final OrderNodeLeg leg, final SourceHelper source) {
        if (source.hasField("fill-quantity")) {
            leg.setFillQuantity(source.getQuantity("fill-quantity"));
        }
        if (source.hasField("order-quantity")) {
            leg.setOrderQuantity(source.getQuantity("order-quantity"));
        }
        return leg;
    }
}
