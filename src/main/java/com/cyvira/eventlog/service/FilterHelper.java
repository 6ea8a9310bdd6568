package com.cyvira.eventlog.service;

import com.google.common.base.Charsets;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Replacing extendedAttributes nested object path in the query filter into flattened key-value pairs.
 * Example:
 * 1. Unique key-value pair: Before:<br> (extendedAttributes/ea1 eq '') <br> After: <br> (extendedAttributesKey eq 'ea1' and
 *    extendedAttributesValue eq '')
 *    <br> Before:<br> (extendedAttributes/ea1 eq 'valueEa1') <br> After: <br> (extendedAttributesKey eq 'ea1' and 
 *    extendedAttributesValue eq 'valueEa1')
 * 2. Partial key-value pair and String: Before:<br> (startswith(extendedAttributes/ea1, 'Success')) <br> After:<br>
 *    ((extendedAttributesKey eq 'ea1') and startswith(extendedAttributesValue,'Success'))
 *    <br> Before:<br> (contains(extendedAttributes/ea1, 'completed') and ...) <br> After:<br> 
 *    ((extendedAttributesKey eq 'ea1') and contains(extendedAttributesValue,'completed'))
 * 3. String comparisons: Before:<br> (toupper(extendedAttributes/ea1) eq 'value') <br> After:<br>
 *    (extendedAttributesKey eq 'ea1' and toupper(extendedAttributesValue) eq 'value') <br> Before:<br>
 *    (tolower(extendedAttributes/ea1) ne 'Value') <br> After:<br> (extendedAttributesKey eq 'ea1' and
 *    tolower(extendedAttributesValue) ne 'Value')
 */
public class FilterHelper {

    public static final String EXT_ATTR_KEY_FILTER_PATH = "extendedAttributesKey";
    public static final String EXT_ATTR_VALUE_FILTER_PATH = "extendedAttributesValue";
    public static final String EA_KEY = "ea.key";
    public static final String EA_VALUE = "ea.value";
    public static final String ANY_ODATA_OPERATOR = "eq|ne|gt|ge|lt|le";
    public static final String ANY_STRING_SEARCH = "contains|startswith|endswith";
    public static final String ANY_CASE_CHANGE = "toupper|tolower";
    /**
     * Group 1 is the optional case function, group 2 the key, group 3 the operator and group 4 the
     * quoted value, where a doubled quote '' stays inside the value. Because \S+ is greedy, the
     * key captured with a case function ends in its ")", which the replacement strips.
     */
    private static final String EXT_ATTR_COMPARISON_REGEX =
        "(?:(toupper|tolower)\\s*[(]\\s*|)extendedAttributes/(\\S+)\\s*(?:[)]|)\\s+(eq|ne|gt|ge|lt|le)\\s+'((''|[^'])*)'";

    /**
     * Group 1 is the search function, group 2 the optional case function, group 3 the key and
     * group 4 the value. With a case function the key captured by \S+ ends in ")", so one
     * character is cut from it.
     */
    private static final String EXT_ATTR_STRING_REGEX = 
        "(contains|startswith|endswith)\\s*[(]\\s*(?:(toupper|tolower)\\s*[(]|)extendedAttributes/(\\S+)\\s*,\\s*'((''|[^'])*)'\\s*[)]";

    /**
     * The key and the value test are placed in one subquery on the same ea row, so a key match and
     * a value match from different attributes of one record cannot combine to satisfy the filter.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_PREFIX =
        "(n.id IN (SELECT n from n.extendedAttributes ea WHERE ((ea.key= ?) AND (";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_SUFFIX = "))";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP =
        "((?:=|!=|>|<|<=|>=|LIKE) \\?\\)\\))";
    /**
     * Group 1 is the LOWER or UPPER call, group 2 any UNISTR wrappers and group 4 the operator
     * with its "?" and closing parentheses. Group 3 only absorbs the closing parentheses after
     * ea.value, which the rebuilt clause supplies itself.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX =
        "\\(\\(ea.key = \\?\\) AND \\(*(?:\\(((?:LOWER\\s*|UPPER\\s*)((?:\\(+)\\s*UNISTR\\s*)*)[(]|)ea.value((?:\\)\\s*)+|) "
            + EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP;

    public String replaceFilterString(String filter) {
        return hasExtAttributesPath(filter) ? replaceExtendedAttributesInFilter(filter) : filter;
    }

    public static boolean hasExtAttributesPath(String filter) {
        return !StringUtils.isBlank(filter) && filter.contains("extendedAttributes");
    }

    /**
     * Replaces the extendedAttributes property in the filter string with key and value attributes.
     *
     * @param filter The input filter string containing extendedAttributes properties.
     * @return The filter string with the extendedAttributes property replaced.
     */
    private String replaceExtendedAttributesInFilter(String filter) {
        // Comparisons are rewritten before string searches. The output of the comparison pass uses
        // extendedAttributesKey and extendedAttributesValue, which the second pattern does not
        // match, so the two passes never rewrite the same text.
        String translatedFilter = replaceExtendedAttributesComparisonInFilter(filter);
        translatedFilter = replaceExtendedAttributesStringInFilter(translatedFilter);
        return translatedFilter;
    }

    public String replaceExtendedAttributesStringInFilter(String filter) {
        Matcher matcher = getRegexMatcherForPatternString(EXT_ATTR_STRING_REGEX, filter);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            // Group 2 holds the optional case change; when present the key keeps its closing parenthesis
            String keyValueFilter = null == matcher.group(2) ?
                "((" + EXT_ATTR_KEY_FILTER_PATH + " eq '" + matcher.group(3) + "') and " + matcher.group(1) + "("
                    + EXT_ATTR_VALUE_FILTER_PATH + ",'" + matcher.group(4) + "'))" :
                "((" + EXT_ATTR_KEY_FILTER_PATH + " eq '" + matcher.group(3).substring(0, matcher.group(3).length() - 1)
                    + "') and " + matcher.group(1) + "((" + matcher.group(2) + "(" + EXT_ATTR_VALUE_FILTER_PATH + ")),'"
                    + matcher.group(4) + "'))";
            // Escape the replacement so '$' and '\' are taken literally
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    public String replaceExtendedAttributesComparisonInFilter(String filter) {
        Matcher matcher = getRegexMatcherForPatternString(EXT_ATTR_COMPARISON_REGEX, filter);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            // Only the key is URI-decoded, so for example 'ea%201' becomes 'ea 1'. The value is
            // copied exactly as it was quoted.
            String keyValueFilter = null == matcher.group(1) ?
                "(" + EXT_ATTR_KEY_FILTER_PATH + " eq '"
                    + org.springframework.util.StringUtils.uriDecode(matcher.group(2), Charsets.UTF_8)
                    + "' and " + EXT_ATTR_VALUE_FILTER_PATH + " " + matcher.group(3) + " '" + matcher.group(4) + "')" :
                "(" + EXT_ATTR_KEY_FILTER_PATH + " eq '" + org.springframework.util.StringUtils.uriDecode(
                    matcher.group(2).substring(0, matcher.group(2).length() - 1), Charsets.UTF_8) + "' and "
                    + matcher.group(1) + "(" + EXT_ATTR_VALUE_FILTER_PATH + ") " + matcher.group(3) + " '"
                    + matcher.group(4) + "')";
            // Escape the replacement so '$' and '\' are taken literally
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    public String replaceExtendedAttributesInSQLWhereClause(String whereClause) {
        return hasExtAttributesinSql(whereClause) ?
            replaceExtendedAttributesComparisionOpsInSQLWhereClause(whereClause) : whereClause;
    }

    public static boolean hasExtAttributesinSql(String string) {
        return !StringUtils.isBlank(string)
            && (string.contains(EA_KEY) || string.contains(EA_VALUE));
    }

    // query format match sqlFilter = ((ea.key = ?) AND (ea.value = ?))
    private String replaceExtendedAttributesComparisionOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = getRegexMatcherForPatternString(EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX, whereClause);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            // 1st group is the optional case function, 4th the operator with its placeholder
            String keyValueFilter = EXT_ATTR_NBFILTER_TO_JPA_PREFIX;
            if (null == matcher.group(1)) {
                keyValueFilter += EA_VALUE + " ";
                keyValueFilter += matcher.group(4);
            } else {
                keyValueFilter += matcher.group(1) + "(" + EA_VALUE + ") "
                    + (null == matcher.group(2) ? "" : ")");
                keyValueFilter += matcher.group(4);
            }
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter + EXT_ATTR_NBFILTER_TO_JPA_SUFFIX);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    private Matcher getRegexMatcherForPatternString(String regex, String patternString) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(patternString);
    }

    public static String convertToPositionalParameterFormatIfNeeded(String whereClause) {
        return FilterUtility.convertToPositionalParameterFormatIfNeeded(whereClause);
    }
}
