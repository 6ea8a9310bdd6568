/*
 * Declares an empty interface with no methods, constants or type parameters.
 */
package com.cyvira.vmware.converter;

public interface AssetSchema {
}
