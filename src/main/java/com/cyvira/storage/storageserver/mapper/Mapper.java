package com.cyvira.storage.storageserver.mapper;

import java.util.Map;

import javax.validation.constraints.NotNull;

/** A generic interface that provides implementation for mapping from object type I to object type R.
 * @param <I> is the incoming object-type to be mapped.
 * @param <R> is the outgoing object-type that is the end result of the mapping operation.
 */
public interface Mapper <I,R>{
    
    /**
     * Every default returns null, so an implementation that does not override the overload being
     * called yields null rather than failing.
     */
    default R map(@NotNull I in) {
        return null;
    }
    
    /* propMap is a map that may be useful in property value lookups */
    default R map(@NotNull I in, @NotNull Map<?,?> propMap) {
        return null;
    }
    

    default R mapArray(@NotNull I in[]) {
        return null;
    }
    
    /**
     * Same name as the overload above but takes one element and returns an array; implementations
     * override whichever shape they produce.
     */
    default R[] mapArray(@NotNull I in) {
        return null;
    }

    

}
