// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import tasty.common.Quantity;

/**
 * A pairs trade: an action on a quantity of one security against an action on another.
 */
public class PairsEquation {
    /**
     * The left side of the pair: action, security and quantity. All six fields are set once
     * through create and never change, and none of them is checked for null.
     */
    private final Action leftAction;
    private final Security leftSecurity;
    private final Quantity leftQuantity;
    private final Action rightAction;
    private final Security rightSecurity;
    private final Quantity rightQuantity;

    /**
     * Private, so create is the only way to make one. It stores the six values exactly as given.
     */
    private PairsEquation(Action leftAction, Security leftSecurity, Quantity leftQuantity, Action rightAction, Security rightSecurity, Quantity rightQuantity) {
        this.leftAction = leftAction;
        this.leftSecurity = leftSecurity;
        this.leftQuantity = leftQuantity;
        this.rightAction = rightAction;
        this.rightSecurity = rightSecurity;
        this.rightQuantity = rightQuantity;
    }

    /**
     * Takes the left action, security and quantity first, then the right ones. Passing the groups
     * in the other order swaps which side each getter reports, because nothing here tells the two
     * sides apart.
     */
    public static PairsEquation create(Action leftAction, Security leftSecurity, Quantity leftQuantity,
                                       Action rightAction, Security rightSecurity, Quantity rightQuantity) {
        return new PairsEquation(leftAction, leftSecurity, leftQuantity, rightAction, rightSecurity, rightQuantity);
    }

    public Action getLeftAction() {
        return leftAction;
    }

    public Security getLeftSecurity() {
        return leftSecurity;
    }

    public Quantity getLeftQuantity() {
        return leftQuantity;
    }

    public Action getRightAction() {
        return rightAction;
    }

    public Security getRightSecurity() {
        return rightSecurity;
    }

    public Quantity getRightQuantity() {
        return rightQuantity;
    }
}
