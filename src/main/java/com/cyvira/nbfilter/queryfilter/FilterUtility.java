package com.cyvira.nbfilter.queryfilter;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;

import java.nio.charset.Charset;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

/**
 * Static helpers shared by the filter converters: wildcard wrapping, LIKE and regex escaping, enum
 * lookup, LIKE byte-length checks and positional parameter numbering.
 */
public class FilterUtility {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FilterUtility.class);

    /**
     * Upper bound in bytes for a LIKE pattern, counted after the % wildcards are added.
     */
    public static final int MAX_LIKE_PATTERN_BYTE_LIMIT = 126;
    private static final String PERCENT_CHAR = "%";

    private FilterUtility() {
    }

    /**
     * Adds RegEx wildcard characters for use with a particular MethodKind to the given string.
     * <p>
     * E.g. [CONTAINS]-&gt;[.*xyz.*] [STARTSWITH]-&gt;[xyz.*] [ENDSWITH]-&gt;[.*xyz]
     *
     * @param methodCall
     * @param string
     * @return
     * @throws UnsupportedODataMethodException
     */
    public static String addRegexWildcards(MethodKind methodCall, String string) throws UnsupportedODataMethodException {

        // Only CONTAINS, STARTSWITH and ENDSWITH map to a pattern; any other kind throws, so
        // callers must pass one of these three.
        switch (methodCall) {
            case CONTAINS:
                return ".*" + string + ".*";
            case STARTSWITH:
                return string + ".*";
            case ENDSWITH:
                return ".*" + string;
            default:
                throw new UnsupportedODataMethodException(methodCall);
        }
    }

    /**
     * Adds SQL wildcard characters for use with a particular MethodKind to the given string.
     * <p>
     * E.g. [CONTAINS]-&gt;[%xyz%] [STARTSWITH]-&gt;[xyz%] [ENDSWITH]-&gt;[%xyz]
     *
     * @param methodCall
     * @param string
     * @return
     * @throws UnsupportedODataMethodException
     */
    public static String addLikeWildcards(MethodKind methodCall, String string) throws UnsupportedODataMethodException {

        // The input is not escaped here; callers escape it first so that % or _ in the value are
        // not read as wildcards.
        switch (methodCall) {
            case CONTAINS:
                return PERCENT_CHAR + string + PERCENT_CHAR;
            case STARTSWITH:
                return string + PERCENT_CHAR;
            case ENDSWITH:
                return PERCENT_CHAR + string;
            default:
                throw new UnsupportedODataMethodException(methodCall);
        }
    }

    /**
     * Escapes the Sybase LIKE special characters in the given string.
     * @param input Not null
     * @return Escaped string.
     */
    public static String escapeLikeStringSybase(String input) {
        // Note: these should be done in order because the first substitution inserts [].
        // Doing the bracket substitution first would add additional brackets from % and (possibly) _ substitutions.
        return input.replace("[", "[[]").replace("%", "[%]").replace("_", "[_]");
    }

    /**
     * This method escapes some characters by adding a backslash to them so that
     * they can be used to create RegEx strings.
     * @param input Not null
     * @return
     */
    public static String escapeRegexString(String input) {

        // Note: these should be done in order because the first substitution inserts \\.
        // Doing the brace substitution first would add additional braces from \\ substitutions.
        String escapedString = input.replace("\\", "\\\\").replaceAll("([\\[\\]*?+\\-%_|^$.:(){}!])", "\\\\$1");

        // Example: "a.b\c" becomes "a\.b\\c": the backslash is doubled first, then the dot gets
        // one backslash.
        return escapedString;
    }

    /**
     * Tries to call the {@link NBFilterEnum#getFilterValue()} method for each enum in your enum
     * class, to find the matching enum for the given value. If your enum class does not implement
     * {@link NBFilterEnum}, this method matches the value against {@link Enum#name()}.
     *
     * @param value     The name of the enum to find.
     * @param enumClass The enum class.
     * @return the enum.
     * @throws IllegalArgumentException if no enum with the given value could be found.
     */
    public static <T> T convertToEnum(String value, Class<T> enumClass) {

        // For enums that implement NBFilterEnum, matching is on getFilterValue() and never on
        // name().
        if (NBFilterEnum.class.isAssignableFrom(enumClass)) {
            for (NBFilterEnum anEnum : enumClass.asSubclass(NBFilterEnum.class).getEnumConstants()) {
                // Comparison is exact and case-sensitive; a null value matches no constant and
                // ends in the exception.
                if (anEnum.getFilterValue().equals(value)) {
                    return (T) anEnum;
                }
            }
        } else if (enumClass.isEnum()) {
            // For a class that is neither NBFilterEnum nor an enum, neither loop runs and the
            // method always throws.
            for (Enum anEnum : enumClass.asSubclass(Enum.class).getEnumConstants()) {
                if (anEnum.name().equals(value)) {
                    return (T) anEnum;
                }
            }
        }

        throw new IllegalArgumentException("Cannot map " + value + " to " + enumClass);
    }

    /**
     * A method that determines whether the provided string literal, when wrapped as a <em>like</em>
     * argument with the method and surrounded with {@code %} characters, exceeds the pre-defined
     * limit of {@value #MAX_LIKE_PATTERN_BYTE_LIMIT} bytes.
     *
     * @param method        The OData string-matching function. See {@link MethodKind}.
     * @param stringLiteral The raw string argument to the function.
     * @param charset       The character encoding.
     * @return true if the length is greater than {@value #MAX_LIKE_PATTERN_BYTE_LIMIT},
     * false otherwise.
     */
    public static boolean makesLongerThanMaxAllowedLike(MethodKind method, String stringLiteral, Charset charset) {

        int len = getLength(method, stringLiteral, charset);

        // The limit is exclusive: exactly 126 bytes is still allowed.
        return len > MAX_LIKE_PATTERN_BYTE_LIMIT;
    }

    /**
     * Calculate the length of the given literal after adding the string-matching wildcards as suffix/prefix
     * or both.
     *
     * @param method        Determines whether to prefix/suffix, or both.
     * @param stringLiteral The literal string
     * @param charset       The character encoding.
     * @return The length.
     */
    private static int getLength(MethodKind method, String stringLiteral, Charset charset) {

        // Counted in bytes of the given charset, not in chars, so multi-byte characters use up
        // more of the limit.
        int len = stringLiteral.getBytes(charset).length;

        // Add space for the % char
        int percentCharLen = PERCENT_CHAR.getBytes(charset).length;

        // Example in UTF-8: "abc" with CONTAINS gives 3 + 2 = 5, with STARTSWITH 3 + 1 = 4.
        switch (method) {
            case STARTSWITH:
            case ENDSWITH:
                len += percentCharLen;
                break;

            // Every kind other than STARTSWITH and ENDSWITH is counted as if both wildcards were
            // added.
            default:
                // Contains
                len += 2 * percentCharLen;
                break;
        }

        return len;
    }
    
    /**
     * Rewrites bare "?" placeholders as "?0", "?1", and so on; a query that already holds "?"
     * followed by a digit, or holds no "?", is returned unchanged.
     */
    public static String convertToPositionalParameterFormatIfNeeded(String query) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Converting query [" + query + "] to positional parameter format");
        }
        if (query != null && query.contains("?") && !query.matches("(?s).*\\?\\d.*")) {
            int parameterCount = StringUtils.countMatches(query, "?");
            StringBuilder whereClauseBuilder = new StringBuilder();
            int curParameterIndex = 0;
            int singleQuoteCount = 0;
            String searchString = "\\?";
            // The -1 limit keeps trailing empty pieces, so a "?" at the very end still yields a
            // final piece and the piece count is always the number of "?" plus one.
            String[] whereClauseArray = query.split(searchString, -1);
            
            for (int i = curParameterIndex; i < whereClauseArray.length; i++) {
                // The quote count runs across all pieces so far; an odd total means the "?" after
                // this piece sits inside a string literal.
                singleQuoteCount += StringUtils.countMatches(whereClauseArray[i], "\'");
                if (singleQuoteCount % 2 != 0) {
                    // A "?" inside quotes is kept as a literal and no longer counted as a
                    // parameter, so the numbering stays consecutive.
                    whereClauseBuilder.append(whereClauseArray[i] + "?");
                    parameterCount--;
                } else {
                    // Only number as many placeholders as there are parameters; the trailing part gets none
                    if (curParameterIndex < parameterCount) {
                        // Example: "a = ? and b = 'x?' and c = ?" becomes "a = ?0 and b = 'x?' and
                        // c = ?1".
                        whereClauseBuilder.append(whereClauseArray[i] + String.format("?%d", curParameterIndex));
                        curParameterIndex++;
                    } else {
                        whereClauseBuilder.append(whereClauseArray[i]);
                    }
                    
                }
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Converted query is [" + whereClauseBuilder.toString() + "]");
            }
            return whereClauseBuilder.toString();
        }
        // Also reached for a null query or one without "?", though the message speaks only of an
        // existing index.
        LOGGER.debug("Found existing parameter index in string. Returning query as is");
        return query;
    }
}
