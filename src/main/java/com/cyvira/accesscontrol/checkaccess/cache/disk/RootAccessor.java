/*
 * Wraps a getter and setter pair for a tree level's root node offset, so the root can live in a
 * FollowData field or elsewhere; a null from the getter reads as 0.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class  RootAccessor {
    final private Supplier<Integer> getter;
    final private java.util.function.Consumer<Integer> setter;

    public RootAccessor(final Supplier<Integer> getter, final Consumer<Integer> setter) {
        this.getter = getter;
        this.setter = setter;
    }

    public int get() {
        Integer result = getter.get();
        return result == null ? 0 : result;
    }
    public void set(final int root) {
        setter.accept(root);
    }

    /**
     * Fixed root offset; any set call throws.
     */
    public static RootAccessor readOnly(final int rootOffset) {
        return new RootAccessor(() -> rootOffset, root -> {
            throw new UnsupportedOperationException("Cannot re-assign root offset.");
        });
    }
}
