/*
 * Splits two collections of possibly different element types into matched and unmatched parts; the
 * subclass's eq decides what matches. Each find method returns a Set, so duplicates collapse under
 * the element type's equals. Each membership test scans the other collection linearly, so every
 * find costs length times length.
 */
package com.cyvira.common.util;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * Utility class to help in calculating set difference between two
 * {@code Collection} instances.
 *
 * @param <T> - first object class type
 * @param <S> - second object class type
 *
 */

public abstract class CollectionDiffer<T, S> {

    protected Set<T> findCommonT(Collection<T> tCollection, Collection<S> sCollection) {

        return tCollection.stream().filter(t -> sCollectionContains(sCollection, t)).collect(Collectors.toSet());
    }

    protected Set<S> findCommonS(Collection<T> tCollection, Collection<S> sCollection) {

        return sCollection.stream().filter(s -> tCollectionContains(tCollection, s)).collect(Collectors.toSet());
    }

    protected Set<T> findOnlyT(Collection<T> tCollection, Collection<S> sCollection) {

        return tCollection.stream().filter(t -> !sCollectionContains(sCollection, t)).collect(Collectors.toSet());
    }

    protected Set<S> findOnlyS(Collection<T> tCollection, Collection<S> sCollection) {

        return sCollection.stream().filter(s -> !tCollectionContains(tCollection, s)).collect(Collectors.toSet());
    }

    protected boolean tCollectionContains(Collection<T> tCollection, S s) {

        return tCollection.stream().anyMatch(t -> eq(t, s));
    }

    protected boolean sCollectionContains(Collection<S> sCollection, T t) {

        return sCollection.stream().anyMatch(s -> eq(t, s));
    }

    /**
     * For any tCollection, findCommonT and findOnlyT split it with no overlap, because both call
     * sCollectionContains with the same eq.
     */
    protected abstract boolean eq(T t, S s);
}
