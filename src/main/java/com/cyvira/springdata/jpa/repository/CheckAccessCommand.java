package com.cyvira.springdata.jpa.repository;

/**
 * Implementations decide per row whether the caller may see it; the repository drops rows for
 * which this returns false.
 */
@FunctionalInterface
public interface CheckAccessCommand<T> {
   /**
    * Applies a predicate to the specified entity or object to determine its evaluation result.
    * The method accepts a generic entity or object and uses custom logic to return a boolean
    * based on the provided predicate.
    *
    * @param entityOrObject the generic entity or object to which the predicate is applied
    * @return {@code true} if the predicate evaluation for the specified entity or object is true,
    *         {@code false} otherwise.
    */
   boolean apply(T entityOrObject);
}
