package com.cyvira.assetservice.api;

import java.util.Map;

/**
 * <p>Provides ability to obtain a map of all comparable attributes in ascending order.
 * Mainly used in comparisons.</p>
 */

public interface CyviRaComparable {

    /**
     * Gets an ordered map of comparable attribute(s).
     * Map is ordered by attribute name in ascending order.
     *
     * @return An ordered map of comparable attribute(s).
     */
    Map<String, Object> sortedAttributes();
}
