/*
 * Stores a pair of non-negative-by-update counters, for an object's own definitions and its
 * children's. Updates return new instances while the plain setters mutate in place. EMPTY is a
 * shared all-zero instance whose setters throw, so it can be handed out without being changed by
 * callers; its update methods still work because they build fresh objects.
 */
package com.cyvira.accesscontrol.checkaccess.cache.disk;

/**
 * The {@code AccessDefinitionCount} class is a simple value type holding the count of
 * access definitions on an object itself and on its children.
 */
public class AccessDefinitionCount {
    /**
     * The anonymous subclass can call the private no-arg constructor because it is nested in this
     * class.
     */
    public static final AccessDefinitionCount EMPTY = new AccessDefinitionCount() {
        @Override
        public void setSelf(int self) {
            throw new UnsupportedOperationException("Empty is read-only");
        }

        @Override
        public void setChildren(int children) {
            throw new UnsupportedOperationException("Empty is read-only");
        }
    };

    private int selfCount;
    private int childrenCount;

    /**
     * Starts both counts at zero.
     */
    private AccessDefinitionCount() {
        this(0, 0);
    }

    public AccessDefinitionCount(int selfCount, int childrenCount) {
        this.selfCount = selfCount;
        this.childrenCount = childrenCount;
    }

    public int getSelf() {
        return selfCount;
    }

    public void setSelf(int value) {
        this.selfCount = value;
    }

    public int getChildren() {
        return childrenCount;
    }

    public void setChildren(int value) {
        this.childrenCount = value;
    }

    public boolean isEmpty() {
        return selfCount == 0 && childrenCount == 0;
    }

    /**
     * Clamps at zero, so a count never goes negative through this path: self 2 with amount -5
     * gives 0, not -3.
     */
    public AccessDefinitionCount updateSelf(int amount) {
        return new AccessDefinitionCount(Math.max(0, selfCount + amount), childrenCount);
    }

    /**
     * Same clamping as updateSelf: children 1 with amount -3 gives 0, while self is copied
     * unchanged.
     */
    public AccessDefinitionCount updateChildren(int amount) {
        return new AccessDefinitionCount(selfCount, Math.max(0, childrenCount + amount));
    }

    @Override
    public boolean equals(Object other) {
        // Compares by count values through the getters, so EMPTY equals any other instance holding
        // zero for both counts.
        return other instanceof AccessDefinitionCount &&
                (((AccessDefinitionCount) other).getSelf() == getSelf()) &&
                (((AccessDefinitionCount) other).getChildren() == getChildren());
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("hashCode isn't needed");
    }

    @Override
    public String toString() {
        return String.format("[S=%d, C=%d]", selfCount, childrenCount);
    }
}
