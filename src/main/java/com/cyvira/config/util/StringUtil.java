package com.cyvira.config.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the config services.
 */
public final class StringUtil {

    /**
     * Only static helpers, so no instances.
     */
    private StringUtil() {
    }

    /**
     * Cuts the text into parts of at most the given length, in order; e.g. "abcde" with 2 gives
     * ["ab", "cd", "e"]. An empty or null text gives no parts.
     */
    public static List<String> splitString(String text, int partLength) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        // Each step moves on by a whole part, and Math.min cuts the last part short. For example,
        // "abcde" with 2 ends with substring(4, 5) = "e".
        for (int start = 0; start < text.length(); start += partLength) {
            parts.add(text.substring(start, Math.min(text.length(), start + partLength)));
        }
        return parts;
    }
}
