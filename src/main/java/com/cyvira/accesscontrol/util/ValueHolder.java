package com.cyvira.accesscontrol.util;

/**
 * Mutable holder for one value, so a lambda or a recursive call can hand a result back to its
 * caller.
 *
 * @param <T> type of the value held
 */
public class ValueHolder<T> {

    /**
     * Neither synchronized nor volatile, so a value set on one thread is not guaranteed to be seen
     * on another.
     */
    private T value;

    /**
     * Starts out holding null.
     */
    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
