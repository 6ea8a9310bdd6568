/*
 * A value supplier that may throw exception type E.
 */
package com.cyvira.accesscontrol.util;

@FunctionalInterface
public interface ThrowingSupplier<E extends Throwable, T>
{
    T get() throws E;
}
