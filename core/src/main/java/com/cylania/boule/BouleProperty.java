// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule;

/**
 * A value held for a Bouleable under a key: set fires a ChangeEvent on the bean under that key, so
 * observers of the property and observers of the bean's key receive the same events.
 */
public class BouleProperty<T> implements ReadOnlyProperty<T> {

    private final Bouleable bean;
    private final Key key;
    private T value;
    private BouleReadOnlyProperty<T> readOnlyProperty;

    public BouleProperty(Bouleable bean, Key key) {
        this(bean, key, null);
    }

    public BouleProperty(Bouleable bean, Key key, T initialValue) {
        this.bean = bean;
        this.key = key;
        this.value = initialValue;
    }

    @Override
    public T get() {
        return value;
    }

    public void set(T value) {
        ChangeEvent event = bean.willTrigger(key, this.value, value);
        this.value = value;
        bean.trigger(event);
    }

    @Override
    public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
        return bean.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Observer<ChangeEvent> observer) {
        bean.removeObserver(key, observer);
    }

    /** A view that reads and observes this property but cannot set it. */
    public BouleReadOnlyProperty<T> getReadOnlyProperty() {
        if (readOnlyProperty == null) {
            readOnlyProperty = createReadOnlyProperty();
        }
        return readOnlyProperty;
    }

    BouleReadOnlyProperty<T> createReadOnlyProperty() {
        return new BouleReadOnlyProperty<>(this);
    }
}
