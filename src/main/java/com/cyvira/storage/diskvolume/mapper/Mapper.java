/*
 * Generic mapping contract whose methods all return null by default, so each mapper overrides only
 * the forms it uses, and any other form yields null.
 */
package com.cyvira.storage.diskvolume.mapper;

import javax.validation.constraints.NotNull;

public interface Mapper<I, R> {

    default R map(final I input) {
        return null;
    }

    default R map(I input, R properties) {
        return null;
    }

    default R mapArray(@NotNull final I[] input) {
        return null;
    }

    default R[] mapArray(@NotNull final I input) {
        return null;
    }
}
