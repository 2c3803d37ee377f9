// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.boule.computed;

import com.cylania.boule.Bouleable;
import com.cylania.boule.ChangeEvent;
import com.cylania.boule.Key;
import com.cylania.boule.Observer;
import com.cylania.boule.ReadOnlyProperty;

import java.util.Objects;

/**
 * A value computed from a Bouleable. It keeps its initial value until one of its trigger keys
 * fires on the bean; then it recomputes and, when the value differs, fires a ChangeEvent on the
 * bean under its own property key.
 *
 * <pre>ComputedProperty.build(initial, bean).property(key).triggers(keys...).computer(computer)</pre>
 */
public class ComputedProperty<V, T extends Bouleable> implements ReadOnlyProperty<V> {

    private final T bean;
    private final Key key;
    private final Computer<V, T> computer;
    private V value;

    private ComputedProperty(V initialValue, T bean, Key key, Key[] triggers, Computer<V, T> computer) {
        this.value = initialValue;
        this.bean = bean;
        this.key = key;
        this.computer = computer;
        for (Key trigger : triggers) {
            bean.addObserver(trigger, event -> recompute());
        }
    }

    public static <V, T extends Bouleable> Builder<V, T> build(V initialValue, T bean) {
        return new Builder<>(initialValue, bean);
    }

    private void recompute() {
        V oldValue = value;
        V newValue = computer.compute(bean);
        if (!Objects.equals(oldValue, newValue)) {
            ChangeEvent event = bean.willTrigger(key, oldValue, newValue);
            value = newValue;
            bean.trigger(event);
        }
    }

    @Override
    public V get() {
        return value;
    }

    @Override
    public Observer<ChangeEvent> addObserver(Observer<ChangeEvent> observer) {
        return bean.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Observer<ChangeEvent> observer) {
        bean.removeObserver(key, observer);
    }

    public static final class Builder<V, T extends Bouleable> {

        private final V initialValue;
        private final T bean;
        private Key key;
        private Key[] triggers = new Key[0];

        private Builder(V initialValue, T bean) {
            this.initialValue = initialValue;
            this.bean = bean;
        }

        /** The key the computed value's changes fire under. */
        public Builder<V, T> property(Key key) {
            this.key = key;
            return this;
        }

        /** The keys whose events make the value recompute. */
        public Builder<V, T> triggers(Key... triggers) {
            this.triggers = triggers;
            return this;
        }

        /**
         * Finishes the property. The computer may take the bean as one of its supertypes, for
         * example an interface the bean implements.
         */
        @SuppressWarnings("unchecked")
        public <S extends Bouleable> ComputedProperty<V, S> computer(Computer<V, S> computer) {
            return new ComputedProperty<>(initialValue, (S) bean, key, triggers, computer);
        }
    }
}
