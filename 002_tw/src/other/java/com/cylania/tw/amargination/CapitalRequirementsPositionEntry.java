/*
 * Records one position inside a capital requirements group: its security, quantity, position type
 * and a back link to the owning group. All four values are set once by the constructor and only
 * read afterward.
 */
package com.cylania.tw.amargination;

import com.cylania.trade.model.PositionType;
import com.cylania.trade.model.Security;

import tasty.common.Quantity;

public class CapitalRequirementsPositionEntry
{
    /**
     * This links back to the group whose position-entries list holds this entry. That group's
     * getUnderlying reads the security of its first entry.
     */
    private final CapitalRequirementsGroup parentGroup;
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;

    public CapitalRequirementsPositionEntry(CapitalRequirementsGroup parentGroup,
                                            Security security,
                                            Quantity quantity,
                                            PositionType positionType)
    {
        this.parentGroup = parentGroup;
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    public Security getSecurity()
    {
        return security;
    }

    public Quantity getQuantity()
    {
        return quantity;
    }

    public PositionType getPositionType()
    {
        return positionType;
    }

    public CapitalRequirementsGroup getParentGroup()
    {
        return parentGroup;
    }
}
