package com.cyvira.common.util;

/**
 * Implemented by enums that expose a sort key for display.
 */
public interface IDisplayOrderBase {

    /**
     * Returns the display order of enum implementations.
     * Note: can be used to sort enum values.
     * @return display order
     */
    int getDisplayOrder();
}
