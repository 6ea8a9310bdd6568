package com.cyvira.common.util;

import java.util.Objects;

/**
 * An immutable name/value pair. Two pairs are equal when both their names and their values are
 * equal, so pairs can be kept in sets and used as map keys.
 */
public class Pair<N, V> {

    private final N name;
    private final V value;

    public Pair(N name, V value) {
        this.name = name;
        this.value = value;
    }

    public N getName() {
        return name;
    }

    public V getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) obj;
        // Null names or values are allowed; type parameters play no part, so any two pairs of "a"
        // and 1 are equal.
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return "(" + name + ", " + value + ")";
    }
}
