/*
 * Generic conversion contract; both default methods return null unless overridden.
 */
package com.cyvira.storage.diskpool.mapper;

public interface Mapper< I, R> {

    default R map(I input) {
        return null;
    }

    default R map(I input, R properties) {
        return null;
    }


}
