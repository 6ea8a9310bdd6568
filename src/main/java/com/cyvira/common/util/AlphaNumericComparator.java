/*
 * Compares two objects by walking their strings side by side. When both sides are at a digit, each
 * whole digit run is read and the runs compare as integers; otherwise the two characters compare
 * in lower case. The first difference decides, and if one string runs out first, the one with
 * fewer characters left sorts first.
 */
package com.cyvira.common.util;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders objects by their text so that runs of digits compare by numeric value and the rest
 * character by character, case-insensitively: "host2" comes before "host10".
 */
public final class AlphaNumericComparator implements Comparator<Object> {

    public static final AlphaNumericComparator INSTANCE = new AlphaNumericComparator();

    private AlphaNumericComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // String.valueOf turns a null into the text "null", so null sorts as that word.
        String s1 = String.valueOf(o1);
        String s2 = String.valueOf(o2);
        int i1 = 0;
        int i2 = 0;
        while (i1 < s1.length() && i2 < s2.length()) {
            char c1 = s1.charAt(i1);
            char c2 = s2.charAt(i2);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = digitsEnd(s1, i1);
                int end2 = digitsEnd(s2, i2);
                // BigInteger lets digit runs of any length compare without overflow; "007" and "7"
                // compare equal, so "a007" and "a7" compare as 0.
                int result = new BigInteger(s1.substring(i1, end1)).compareTo(new BigInteger(s2.substring(i2, end2)));
                if (result != 0) {
                    return result;
                }
                i1 = end1;
                i2 = end2;
            } else {
                int result = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
                if (result != 0) {
                    return result;
                }
                i1++;
                i2++;
            }
        }
        // Whichever string has fewer characters left comes first, e.g. "abc" against "abcd" leaves
        // 0 and 1, giving a negative result.
        return Integer.compare(s1.length() - i1, s2.length() - i2);
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }
}
