/*
 * Pairs a total count with a payload of any type, both fixed at construction, so a method can
 * return the two values together.
 */
package com.cyvira.catalog.service.images.util;

public class ResponseDataAndImageCount<T> {

    private final int totalCount;
    private final T object;

    public ResponseDataAndImageCount(int totalCount, T object) {
        this.totalCount = totalCount;
        this.object = object;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public T getObject() {
        return object;
    }
}
