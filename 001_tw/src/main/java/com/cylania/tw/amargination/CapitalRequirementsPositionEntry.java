/*
 * Holds one position inside a capital-requirements group: its security, quantity and position
 * type. It also holds a display string for the quantity, computed once in the constructor from
 * those three values. The parent group is held under the @Weak annotation, and every field is
 * final, so an entry never changes after it is built.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;
import com.cylania.trade.util.DataFormatUtil;
import com.google.j2objc.annotations.Weak;

import tasty.common.Quantity;

public class CapitalRequirementsPositionEntry {
    @Weak
    private final CapitalRequirementsGroup parentGroup;
    private final Security          security;
    private final Quantity          quantity;
    private final PositionType      positionType;
    private final String            formattedQuantity;

    public CapitalRequirementsPositionEntry(CapitalRequirementsGroup parentGroup, Security security,
                                            Quantity quantity, PositionType positionType) {
        this.parentGroup = parentGroup;
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
        // This runs last in the constructor because formatQuantity reads security, quantity and
        // position type back through the getters; moving it above those assignments would format
        // null fields.
        this.formattedQuantity = formatQuantity(this);
    }

    public Security getSecurity() { return security; }

    public Quantity getQuantity() { return quantity; }

    public PositionType getPositionType() { return positionType; }

    public CapitalRequirementsGroup getParentGroup() { return parentGroup; }

    public String getFormattedQuantity() { return formattedQuantity; }

    private static String formatQuantity(CapitalRequirementsPositionEntry entry) {
        return DataFormatUtil.quantity(entry.getQuantity(), entry.getPositionType(), entry.getSecurity());
    }
}
