package com.cyvira.common.util;

import java.util.concurrent.atomic.AtomicReference;

/**
 * This is used for lazy initialization of a value on the first call to {@link #get()}. Note, in this
 * implementation {@link #initialize()} may be called more than once if {@link #get()} is being called from
 * multiple threads; only the first stored result is kept. No lock-based synchronization is used.
 */
public abstract class LazyInitializer<T> {

    /**
     * A null result from initialize is never stored, so initialize runs again on every call until
     * it returns non-null.
     */
    private final AtomicReference<T> value = new AtomicReference<>();

    /**
     * Subclasses are responsible for supplying the value being lazily initialized.
     */
    protected abstract T initialize();

    /**
     * Initializes the value on the first call. Any further calls will return previously initialized value.
     */
    public T get() {
        T result = value.get();

        if (result != null) {
            return result;
        }

        result = initialize();

        // Only the first thread to store a value wins; the others discard their own result and
        // return the stored one.
        if (value.compareAndSet(null, result)) {
            return result;
        }

        return value.get();
    }
}
