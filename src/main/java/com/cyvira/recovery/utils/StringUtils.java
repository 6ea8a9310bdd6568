package com.cyvira.recovery.utils;

import java.util.List;
import java.util.StringJoiner;

/**
 * StringUtils class is a utility class for string conversions.
 */
public final class StringUtils {

    /**
     * Convert string list to one string.
     *
     * @param inputList contains the list that need to be covert to string
     * @param delimiter is the delimiter for string
     * @return output string
     */
    public static String convertListToString(final List<String> inputList, final String delimiter) {
        // An empty list yields an empty string. Unlike the three-argument overload, no delimiter
        // is added after the last item.
        StringJoiner joiner = new StringJoiner(delimiter);
        for (String input : inputList) {
            joiner.add(input);
        }
        return joiner.toString();
    }

    /**
     * Convert string list to string with require nee line.
     *
     * @param inputList contains the list that need to be covert to string
     * @param delimiter is the delimiter for string
     * @param tokensExpected is filed required in one line
     * @return output string
     */
    public static String convertListToString(final List<String> inputList,
                                             final String delimiter, final int tokensExpected) {
        int tokenCount = 0;
        StringBuilder resultString = new StringBuilder();
        // The delimiter follows every token, including the last, and a newline starts each new
        // group. For example, [a,b,c] with "," and 2 gives "a,b,\nc,". With 0 the output starts
        // with a single newline, and a negative count never adds one.
        for (int i = 0; i < inputList.size(); i++) {
            if (tokenCount == tokensExpected) {
                tokenCount = 0;
                resultString.append("\n");
            }
            tokenCount++;
            resultString.append(inputList.get(i));
            resultString.append(delimiter);
        }
        return resultString.toString();
    }
}
