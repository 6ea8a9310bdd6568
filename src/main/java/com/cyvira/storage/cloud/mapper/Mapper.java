package com.cyvira.storage.cloud.mapper;

import com.cyvira.storageclient.exception.InvalidStorageParameterException;

/**
 * This interface must be implemented for all storage service mapper classes.
 * 
 */

public interface Mapper<I, R> {

    /**
     * Defaults return null so an implementation overrides only the form it supports.
     */
    default R map(I input) throws InvalidStorageParameterException {
        return null;
    }

    /**
     * Variant taking an existing result object; it declares no checked exception.
     */
    default R map(I input, R properties) {
        return null;
    }

}
