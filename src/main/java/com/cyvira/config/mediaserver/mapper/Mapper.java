/*
 * Generic contract for turning an input into a result; every default returns null, so an
 * implementation must override each variant it is called through.
 */
package com.cyvira.config.mediaserver.mapper;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

public interface Mapper<I, R> {

    default R map(@NotNull I input) {
        return null;
    }

    default R map(@NotNull I input, @NotNull Map<?, ?> propertiesMap) {
        return null;
    }

    default R mapArray(@NotNull I[] input) {
        return null;
    }

    default List<R> mapArray(@NotNull I input) {
        return null;
    }

}
