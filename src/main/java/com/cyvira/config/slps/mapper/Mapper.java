/*
 * Generic contract that turns one input object into a result of another type.
 */
package com.cyvira.config.slps.mapper;

import javax.validation.constraints.NotNull;

public interface Mapper<I,R> {
    R map(@NotNull I input);
}
