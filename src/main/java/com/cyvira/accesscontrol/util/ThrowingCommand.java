/*
 * A no-argument action that may throw exception type E.
 */
package com.cyvira.accesscontrol.util;

@FunctionalInterface
public interface ThrowingCommand<E extends Throwable>
{
    void execute() throws E;
}
