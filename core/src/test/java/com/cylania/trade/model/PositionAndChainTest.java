// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;

class PositionAndChainTest {

    @Test
    void positionsAreFiledByAssetTypeAndFoundAgain() {
        Position position = new Account("5WT00001").getPosition();
        Security stock = Security.stock("SPY");
        Security option = Security.build("SPY   240119P00400000", AssetType.OPTION).setUnderlyingSecurity(stock).toSecurity();
        Security bond = Security.build("912796YB9", AssetType.BOND).toSecurity();
        // Each asset type has its own collection, and findPositionEntry must search all of them by
        // Security equality.
        PositionEntry stockEntry = position.getStocks().findByKeyElseCreate(stock);
        PositionEntry optionEntry = position.getOptions().findByKeyElseCreate(option);
        PositionEntry bondEntry = position.getBonds().findByKeyElseCreate(bond);

        assertSame(stockEntry, position.findPositionEntry(Security.stock("SPY")));
        assertSame(optionEntry, position.findPositionEntry(option));
        assertSame(bondEntry, position.findPositionEntry(bond));
        // A security with no entry gives null rather than a new entry.
        assertNull(position.findPositionEntry(Security.stock("QQQ")));
        // accepts checks that an entry's asset type fits the collection, so the stock collection
        // rejects the bond entry.
        assertTrue(position.getStocks().accepts(stockEntry));
        assertFalse(position.getStocks().accepts(bondEntry));
        assertTrue(position.getOptions().accepts(optionEntry));

        List<Object> changes = new ArrayList<>();
        // The observer listens only to the quantity property, so setting the position type does
        // not reach it and changes holds the single new quantity.
        stockEntry.addObserver(PositionEntry.Property.quantity, event -> changes.add(event.getNewValue()));
        stockEntry.setPositionType(PositionType.SHORT);
        stockEntry.setQuantity(Quantity.from("3"));
        assertEquals(List.of(Quantity.from("3")), changes);
        // The test expects a short entry to report a CREDIT cost effect.
        assertEquals(CostEffect.CREDIT, stockEntry.getCostEffect());
        // An option entry takes its underlying from the option Security it was created for.
        assertEquals(stock, optionEntry.getUnderlyingSecurity());
    }

    @Test
    void chainSortsExpirationsAndStrikesAndKnowsItsActiveMonth() {
        // The later date is created first so the sort must reorder; BY_DATE sorts ascending.
        OptionExpiration later = expiration(2000);
        OptionExpiration earlier = expiration(1000);
        List<OptionExpiration> expirations = new ArrayList<>(List.of(later, earlier));
        Collections.sort(expirations, OptionExpiration.BY_DATE);
        assertEquals(List.of(earlier, later), expirations);

        // OptionStrikes is a List, so Collections.sort applies, and COMPARATOR puts the lower
        // strike first.
        OptionStrikes strikes = new OptionStrikes(2);
        strikes.add(strike(105));
        strikes.add(strike(95));
        Collections.sort(strikes, OptionStrike.COMPARATOR);
        assertEquals(95, strikes.get(0).getStrikePrice());

        FuturesOptionChain chain = new FuturesOptionChain();
        Security active = FuturesSecurity.fullContract("/ESH4", "/ES", new Date(3000), "H", 2024);
        // The active contract and the one set on the earlier expiration are separate instances
        // with equal fields, so isActiveMonth must compare by value, not identity.
        chain.setActiveMonthContract(active);
        earlier.setUnderlyingSecurity(FuturesSecurity.fullContract("/ESH4", "/ES", new Date(3000), "H", 2024));
        // /ESM4 differs in symbol, date and month code, so its expiration is not the active month.
        later.setUnderlyingSecurity(FuturesSecurity.fullContract("/ESM4", "/ES", new Date(4000), "M", 2024));
        assertTrue(chain.isActiveMonth(earlier));
        assertFalse(chain.isActiveMonth(later));
        // rootOnly builds a contract from just the root, while fullContract gives a dated contract
        // that is not root-only.
        assertTrue(FuturesSecurity.rootOnly("/ES").isRootOnly());
        assertFalse(((FuturesSecurity) active).isRootOnly());
    }

    /**
     * Sets only the date, which is all BY_DATE needs.
     */
    private static OptionExpiration expiration(long time) {
        OptionExpiration expiration = new OptionExpiration();
        expiration.setDate(new Date(time));
        return expiration;
    }

    /**
     * Sets only the strike price, which is all COMPARATOR needs.
     */
    private static OptionStrike strike(double price) {
        OptionStrike strike = new OptionStrike();
        strike.setStrikePrice(price);
        return strike;
    }
}
