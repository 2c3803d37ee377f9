// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.ui.orderEntry;

import com.cylania.boule.BouleObject;
import com.cylania.boule.BouleProperty;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ReadOnlyProperty;
import com.cylania.ui.orderEntry.manager.OrderEntryManager;

import javax.inject.Inject;

import dagger.Reusable;

/**
 * Changes whenever the structure of the order being entered changes, that is when another order
 * entry takes its place. Its value counts the changes; observers are told of each.
 */
@Reusable
public class StructureChangedTracker extends BouleObject implements ReadOnlyProperty<Long> {
    enum Property implements Key {
        changeCount
    }

    private final BouleProperty<Long> changeCount = new BouleProperty<>(this, Property.changeCount, 0L);

    @Inject
    public StructureChangedTracker(OrderEntryManager orderEntryManager) {
        orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, event -> changeCount.set(changeCount.get() + 1));
    }

    @Override
    public Long get() {
        return changeCount.get();
    }

    @Override
    public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
        return changeCount.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer<ChangeEvent> observer) {
        changeCount.removeObserver(observer);
    }
}
