package com.cyvira.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvReader {

    private static final String OR                            = "|";
    private static final String QUOTES                        = "\"";
    private static final String SEPARATOR                     = ",";
    /**
     * The "?" makes the separator optional, matching at most one and not one or more.
     */
    private static final String ONE_OR_MORE_SEPARATORS        = SEPARATOR + "?";

    private static final String ANYTHING_OTHERTHAN_SEPARATOR  = "([^" + SEPARATOR + "]+)";
    private static final String ANYTHING_IN_QUOTES            = QUOTES + "([^" + QUOTES + "]*)" + QUOTES;

    /**
     * Alternatives are tried left to right: a quoted token, then an unquoted run, then a lone
     * comma. A lone comma becomes an empty token, so "a,,b" gives a, "", b.
     */
    private static final String REGEX                         = ANYTHING_IN_QUOTES + ONE_OR_MORE_SEPARATORS + OR +
                                                                ANYTHING_OTHERTHAN_SEPARATOR + ONE_OR_MORE_SEPARATORS + OR +
                                                                SEPARATOR;

    private static final Pattern PATTERN = Pattern.compile(REGEX);

    /**
     * <pre>
     * Used to tokenize a CSV like String line.
     *
     * Quoted tokens keep their quotes; a trailing separator is dropped from each token.
     *
     * This is a very naive implementation , so there may be some cases where it fails
     * </pre>
     *
     * @param text the line to tokenize
     * @return the tokens in order of appearance
     */
    public static List<String> tokenize(final String text) {
        Matcher matcher = PATTERN.matcher(text);
        List<String> tokens = new ArrayList<>();

        while (matcher.find()) {
            // group() after a successful find is never null, so this break is defensive only.
            String group = matcher.group();
            if (group == null) {
                break;
            }

            // Only one trailing comma is stripped; the quotes of a quoted token are kept.
            if (group.endsWith(SEPARATOR)) {
                group = group.substring(0, group.length() - 1);
            }

            tokens.add(group);
        }
        return tokens;
    }
}
