/*
 * Rewrites OData-style list filters and sort orders for assets and asset groups so that extended
 * attributes and tags, which are stored as key/value rows, can be queried.
 * translateFilterStringForNBFilter turns expressions such as extendedAttributes/foo eq 'bar' or
 * tags/env eq 'prod' into paired key and value predicates. translateSQLWhereClauseToJPA turns
 * where-clause fragments of the form extendedAttributesKey = ? AND extendedAttributesValue ...
 * (and the tag equivalents) into JPQL IN-subqueries. The findJoinClauses methods and
 * translateSortRequest inspect a where clause or sort properties and report the JoinClause entries
 * the query needs. Every rewrite is a regex pass built on find and appendReplacement, and the
 * passes run in a fixed order because later patterns see the output of earlier ones.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.providers.cloud.repository.JoinClause;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Utility class to support sort and filter
 * criteria processing for listing asset and asset groups.
 */
@Component
public class AssetTranslatorUtil {
    /**
     * Placeholder field names written by the filter rewrites and then searched for by the
     * where-clause regexes below, so both sides must use the same text.
     */
    public static final String EXT_ATTR_KEY_FILTER_PATH = "extendedAttributesKey";
    public static final String EXT_ATTR_VALUE_FILTER_PATH = "extendedAttributesValue";
    public static final String ACCESS_CONTROL_ID = "asset.accessControlId";
    public static final String AND = " AND ";
    /**
     * A String.format template: once a value replaces %s, the pattern matches, case-insensitively
     * and across the whole string, a filter containing assetType, at most one more character,
     * whitespace, eq and that quoted value.
     */
    public static final String ASSET_TYPE_REGEX = "(?i:.*assetType.?\\s+eq\\s+'%s'.*)";
    public static final String ASSET_TAGS_KEY_FILTER_PATH = "tagKey";
    public static final String ASSET_TAGS_VALUE_FILTER_PATH = "tagValue";
    /**
     * If any of these three paths appears in a where clause,
     * findJoinClausesForAssetInSQLWhereClause adds a single AssetSubscriptions join.
     */
    private static final String ASSET_SUBSCRIPTION_SLOID_SQL_PATH = "assetSubscriptions.sloId";
    private static final String ASSET_SUBSCRIPTION_SUBSCRIPTIONID_SQL_PATH = "assetSubscriptions.subscriptionId";
    private static final String ASSET_SUBSCRIPTION_SLONAME_SQL_PATH = "assetSubscriptions.sloName";
    /**
     * Used both as the text searched for in where clauses and as the alias prefix of the numbered
     * joins, for example allActiveProtectionDetails1.
     */
    private static final String ASSET_ACTIVE_PROTECTION_SQL_PATH = "allActiveProtectionDetails";
    private static final String ASSET_GROUP_ACTIVE_PROTECTION_SQL_PATH = "activeProtections";
    /**
     * Entity names handed to JoinClause; the active-protection ones get a space and a numbered
     * alias appended when they are counted from a where clause.
     */
    private static final String ASSET_SUBSCRIPTIONS_TABLE = "AssetSubscriptions";
    private static final String EXTENDED_ATTRIBUTES_TABLE = "CloudExtendedAttributes";
    private static final String ASSET_ACTIVE_PROTECTION_TABLE = "AllActiveProtectionDetails";
    private static final String ASSET_GROUP_ACTIVE_PROTECTION_TABLE = "AssetGroupActiveProtectionDetails";
    /**
     * Property that every extended-attribute sort order is rewritten to; the row is chosen by the
     * key parameter set in getExtendedAttributeSortJoinPredicate.
     */
    private static final String EXTENDED_ATTRIBUTE_FIELD_VALUE = "extendedAttributes.value";
    /**
     * Bare sort property names treated as extended-attribute keys, alongside any property
     * containing extendedAttributes; plugin counts as a bare field in the filter regexes but not
     * here.
     */
    private static final List<String> EXTENDED_ATTRIBUTES_LIST = Arrays.asList("configId", "protectionLevels");
    /**
     * Alternations of the operators, string functions, case functions and bare fields that the
     * regexes below also spell out inline.
     */
    public static final String ANY_ODATA_OPERATOR = "eq|ne|gt|ge|lt|le";
    public static final String ANY_STRING_SEARCH = "contains|startswith|endswith";
    public static final String ANY_CASE_CHANGE = "toupper|tolower";
    public static final String ANY_FIELD_SEARCH = "configId|plugin|protectionLevels";


    /**
     * JPQL opening for an extended-attribute string-operation rewrite: an IN-subquery over
     * ast.extendedAttributes aliased sa, whose first parameter binds the key, ending in one more
     * '(' than the comparison prefix.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_PREFIX =
            "(ast.assetId IN (SELECT sa.cloudAsset.assetId from ast." + "extendedAttributes" +
                    " sa WHERE ((sa.key = ?) AND (";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_PREFIX =
            "(ast.assetId IN (SELECT sa.cloudAsset.assetId from ast." + "extendedAttributes" +
                    " sa WHERE ((sa.key = ?) AND ";
    /**
     * Bare-field comparison such as configId eq 'x': group 1 is an optional toupper or tolower,
     * group 2 the field, group 3 the operator and group 4 the quoted value with doubled quotes
     * kept. The lookbehind rejects a field preceded by a word character or '/', so
     * extendedAttributes/configId is left for the next pattern.
     */
    private static final String EXTENDED_ATTR_COMPARISON_REGEX = "(?:(toupper|tolower)\\s*[(]\\s*|)" +
            "(?<![\\w/])(configId|plugin|protectionLevels)\\s+(eq|ne|gt|ge|lt|le)\\s+" +
            "'((''|[^'])*)'";

    /**
     * Comparison on extendedAttributes/<key>, where the key is any run of non-space characters; in
     * toupper(extendedAttributes/foo) eq 'X', group 2 captures foo) and the rewrite trims the ')'.
     */
    private static final String EXT_ATTR_COMPARISON_REGEX = "(?:(toupper|tolower)\\s*[(]\\s*|)" +
            "extendedAttributes" + "/(\\S+)\\s*(?:[)]|)\\s+(eq|ne|gt|ge|lt|le)\\s+" +
            "'((''|[^'])*)'";
    /**
     * String function on extendedAttributes/<key>, such as contains(extendedAttributes/foo, 'ba'):
     * group 1 is the function, group 2 an optional case function, group 3 the key and group 4 the
     * value.
     */
    private static final String EXT_ATTR_STRING_REGEX = "(contains|startswith|endswith)\\s*[(]\\s*(?:(toupper|tolower)\\s*[(]|)" +
            "extendedAttributes" + "/(\\S+)\\s*,\\s*'((''|[^'])*)'\\s*[)]";

    /**
     * String function on a bare field; the field must be followed by ')' and then a comma, as in
     * contains(tolower(configId), 'x').
     */
    private static final String SEARCH_EXT_ATTR_STRING_REGEX = "(contains|startswith|endswith)\\s*[(]\\s*" +
            "(?:(toupper|tolower)\\s*[(]|)" +
            "(configId|plugin|protectionLevels)" +
            "\\s*[)],\\s*'((''|[^'])*)'\\s*[)]";

    /**
     * Right-hand side of a regexp_substr membership test, optionally with LOWER/UPPER and UNISTR
     * around extendedAttributesValue; its groups are numbered after those of the pattern it is
     * appended to and are never read.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_REGEX_IN = "IN \\(function\\('regexp_substr', " +
            "(?:((?:LOWER|UPPER)\\s*(\\(\\s*UNISTR\\s*)*)\\(|)" +
            EXT_ATTR_VALUE_FILTER_PATH + "(?:\\)\\s*\\)*|), \\?\\)\\)";

    /**
     * Captures the operator, its '?' parameter and the whole run of ')' after it, so all those
     * closing parentheses are carried into the rewrite.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP = "((?:=|!=|>|<|<=|>=|LIKE) \\?\\)\\)*)";

    /**
     * Finds extendedAttributesKey = ? AND <value comparison>. Group 1 holds the opening
     * parentheses before the key, group 2 an optional LOWER/UPPER prefix with any (UNISTR parts,
     * group 3 the last (UNISTR part, group 4 the closing parentheses after the value, and group 5
     * comes from EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX =
            "(\\(*\\()" + EXT_ATTR_KEY_FILTER_PATH + " = \\?\\) AND \\(*" +
                    "(?:\\((" +
                    "(?:LOWER\\s*|UPPER\\s*)" +
                    "((?:\\(+)\\s*UNISTR\\s*)*)" +
                    "[(]|)" +
                    EXT_ATTR_VALUE_FILTER_PATH + "((?:\\)\\s*)+|)" +
                    " " + EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP;

    /**
     * Finds ((extendedAttributesKey = ?) AND (<value> IN (function('regexp_substr', <value>, ?));
     * groups 1 and 2 hold the optional LOWER/UPPER and UNISTR wrapping on the left operand.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_REGEX =
            "\\(\\(" + EXT_ATTR_KEY_FILTER_PATH + " = \\?\\) AND \\(" +
            "(?:((?:LOWER|UPPER)\\s*(\\(\\s*UNISTR\\s*)*)\\(|)" +
            EXT_ATTR_VALUE_FILTER_PATH + "(?:\\s*\\)*)*" +
            EXT_ATTR_NBFILTER_TO_JPA_REGEX_IN;

    private static final String EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_SUFFIX = "))";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_SUFFIX = ")))";
    /**
     * Plain regexp_substr test on the subquery alias; its single '?' takes the place of the one in
     * the matched function call.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_FUNC_REPLACEMENT =
            "sa.value IN (function('regexp_substr', sa.value, ?))";


    /**
     * Tag counterparts of the extended-attribute JPQL pieces; they query ast.tags aliased ct and
     * test tagName instead of key.
     */
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_PREFIX =
            "(ast.assetId IN (SELECT ct.cloudAsset.assetId from ast." + "tags" +
                    " ct WHERE ((ct.tagName = ?) AND ";
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_PREFIX =
            "(ast.assetId IN (SELECT ct.cloudAsset.assetId from ast." + "tags" +
                    " ct WHERE ((ct.tagName = ?) AND (";

    private static final String ASSET_TAGS_NBFILTER_TO_JPA_REGEX_OP = "((?:=|!=|>|<|<=|>=|LIKE) \\?\\)\\)*)";
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_REGEX_IN = "IN \\(function\\('regexp_substr', " +
            "(?:((?:LOWER|UPPER)\\s*(\\(\\s*UNISTR\\s*)*)\\(|)" +
            ASSET_TAGS_VALUE_FILTER_PATH + "(?:\\)\\s*\\)*|), \\?\\)\\)";

    /**
     * Same group layout as EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX, keyed on tagKey and tagValue.
     */
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_COMP_OPS_REGEX =
            "(\\(*\\()" + ASSET_TAGS_KEY_FILTER_PATH + " = \\?\\) AND \\(*" +
                    "(?:\\((" +
                    "(?:LOWER\\s*|UPPER\\s*)" +
                    "((?:\\(+)\\s*UNISTR\\s*)*)" +
                    "[(]|)" +
                    ASSET_TAGS_VALUE_FILTER_PATH + "((?:\\)\\s*)+|)" +
                    " " + ASSET_TAGS_NBFILTER_TO_JPA_REGEX_OP;

    private static final String ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_REGEX =
            "\\(\\(" + ASSET_TAGS_KEY_FILTER_PATH + " = \\?\\) AND \\(" +
                    "(?:((?:LOWER|UPPER)\\s*(\\(\\s*UNISTR\\s*)*)\\(|)" +
                    ASSET_TAGS_VALUE_FILTER_PATH + "(?:\\s*\\)*)*" +
                    ASSET_TAGS_NBFILTER_TO_JPA_REGEX_IN;

    private static final String ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_SUFFIX = "))";
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_SUFFIX = ")))";
    private static final String ASSET_TAGS_NBFILTER_TO_JPA_FUNC_REPLACEMENT =
            "ct.tagValue IN (function('regexp_substr', ct.tagValue, ?))";

    /**
     * Tag comparison where the key is the shortest run of characters other than '<' before the
     * operator, so keys may contain spaces: tags/Cost Center eq 'x' gives group 2 Cost Center.
     */
    private static final String ASSET_TAGS_COMPARISON_REGEX = "(?:(toupper|tolower)\\s*[(]\\s*|)" +
            "tags/([^<]+?)\\s*(?:[)]|)\\s+(eq|ne|gt|ge|lt|le)\\s+" +
            "'((''|[^'])*)'";

    /**
     * Tag string function such as contains(tags/env, 'pr'), with groups laid out as in
     * EXT_ATTR_STRING_REGEX.
     */
    private static final String ASSET_TAGS_STRING_REGEX = "(contains|startswith|endswith)\\s*[(]\\s*(?:(toupper|tolower)\\s*[(]|)" +
            "tags/([^<]+?)\\s*,\\s*'((''|[^'])*)'\\s*[)]";


    /**
     * Translate filter string in OData filter to be NBFilter compatible
     *
     * @param filter Filter string
     * @return Translated filter string.
     */
    public String translateFilterStringForNBFilter(String filter) {
        // A null filter yields an empty string instead of reaching the regex passes.
        if(null == filter) {
            return "";
        }

        return replaceAttributesInFilter(filter);
    }


    /**
     * Runs the six filter rewrites in sequence, each one on the output of the one before.
     */
    private String replaceAttributesInFilter(String filter) {
        String translatedFilter =
                replaceExtAttributesComparisonInFilter(filter, EXTENDED_ATTR_COMPARISON_REGEX);

        // Bare fields are rewritten first; their output holds extendedAttributesKey without a '/',
        // so this pass cannot match it again.
        translatedFilter = replaceExtAttributesComparisonInFilter(translatedFilter, EXT_ATTR_COMPARISON_REGEX);
        // Tag string functions go before tag comparisons because the comparison key may span
        // spaces: in contains(tags/env, 'x') and tags/a eq 'b' it would otherwise capture
        // everything from env through tags/a.
        translatedFilter = replaceCloudTagsStringInFilter(translatedFilter, ASSET_TAGS_STRING_REGEX);
        translatedFilter = replaceExtAttributesStringInFilter(translatedFilter, SEARCH_EXT_ATTR_STRING_REGEX);
        translatedFilter = replaceExtAttributesStringInFilter(translatedFilter, EXT_ATTR_STRING_REGEX);
        translatedFilter = replaceCloudTagsComparisonInFilter(translatedFilter, ASSET_TAGS_COMPARISON_REGEX);

        return translatedFilter;
    }

    /**
     * Replace a OData filters with NBFilter compatible filters in JPA
     *
     * @param whereClause Filter string
     * @return Translated filter string.
     */
    public String translateSQLWhereClauseToJPA(String whereClause) {
        return replaceAttributesInSQLWhereClause(whereClause);
    }


    /**
     * Applies the four where-clause rewrites in order. Each rewritten predicate keeps exactly two
     * '?', key first and value second, so bound parameters stay in the same sequence.
     */
    public String replaceAttributesInSQLWhereClause(String whereClause) {
        String translatedWhereClause = replaceExtendedAttributesComparisionOpsInSQLWhereClause(whereClause);
        translatedWhereClause = replaceExtendedAttributesStringsOpsInSQLWhereClause(translatedWhereClause);
        translatedWhereClause = replaceCloudTagsComparisionOpsInSQLWhereClause(translatedWhereClause);
        translatedWhereClause = replaceCloudTagsStringsOpsInSQLWhereClause(translatedWhereClause);

        return translatedWhereClause;
    }

    /**
     * Find the join clauses for asset entity based on filter criteria.
     *
     * @param whereClause : Where clause string.
     * @return List of join clauses to be used for asset entity.
     */
    public List<JoinClause> findJoinClausesForAssetInSQLWhereClause(String whereClause) {
        List<JoinClause> entities = new ArrayList<>();

        // These are plain substring tests, and one AssetSubscriptions join covers all three paths;
        // whereClause must not be null.
        if (whereClause.contains(ASSET_SUBSCRIPTION_SLOID_SQL_PATH) ||
                whereClause.contains(ASSET_SUBSCRIPTION_SUBSCRIPTIONID_SQL_PATH) ||
                whereClause.contains(ASSET_SUBSCRIPTION_SLONAME_SQL_PATH)) {
            entities.add(new JoinClause(ASSET_SUBSCRIPTIONS_TABLE));
        }

        // Asset-level active protection takes precedence: when both paths appear, only the
        // allActiveProtectionDetails joins are added.
        if (whereClause.contains(ASSET_ACTIVE_PROTECTION_SQL_PATH)) {
            addAssetActiveProtectionJoins(whereClause, entities);
        } else if (whereClause.contains(ASSET_GROUP_ACTIVE_PROTECTION_SQL_PATH)) {
            addAssetGroupsActiveProtectionJoins(whereClause, entities);
        }

        return entities;
    }

    /**
     * Find the join clauses for asset group entity based on filter criteria.
     *
     * @param whereClause : Where clause string.
     * @return List of join clauses to be used for asset group entity.
     */
    public List<JoinClause> findJoinClausesForAssetGroupInSQLWhereClause(String whereClause) {
        List<JoinClause> entities = new ArrayList<>();

        if (whereClause.contains(ASSET_GROUP_ACTIVE_PROTECTION_SQL_PATH)) {
            addAssetGroupsActiveProtectionJoins(whereClause, entities);
        }

        return entities;
    }

    /**
     * Get join clauses for Asset
     * if query contains allActiveProtectionDetails.
     *
     * @param whereClause filter where clause
     * @param entities list of join clauses
     */
    private void addAssetActiveProtectionJoins(String whereClause, List<JoinClause> entities) {
        // Adds one join per piece after the first, each with its own numbered alias. For example,
        // x allActiveProtectionDetails.a = ? AND allActiveProtectionDetails.b = ? splits into
        // three pieces and yields aliases allActiveProtectionDetails1 and
        // allActiveProtectionDetails2. split drops trailing empty pieces, so an occurrence at the
        // very end of the clause adds no piece.
        int length = whereClause.split(ASSET_ACTIVE_PROTECTION_SQL_PATH).length;

        for (int i = 1; i < length; i++) {
            entities.add(new JoinClause(
                    ASSET_ACTIVE_PROTECTION_TABLE + " " + ASSET_ACTIVE_PROTECTION_SQL_PATH + i));
        }
    }

    /**
     * Get join clauses for Asset Groups
     * if query contains activeProtections.
     *
     * @param whereClause filter where clause
     * @param entities list of join clauses
     */
    private void addAssetGroupsActiveProtectionJoins(String whereClause, List<JoinClause> entities) {
        // Counts pieces the same way as addAssetActiveProtectionJoins, with activeProtections1,
        // activeProtections2 and so on as aliases.
        int length = whereClause.split(ASSET_GROUP_ACTIVE_PROTECTION_SQL_PATH).length;

        for (int i = 1; i < length; i++) {
            entities.add(new JoinClause(
                    ASSET_GROUP_ACTIVE_PROTECTION_TABLE + " " + ASSET_GROUP_ACTIVE_PROTECTION_SQL_PATH + i));
        }
    }


    /**
     * Compiles the regex afresh on every call and returns an unstarted matcher over patternString.
     */
    private Matcher getRegexMatcherForPatternString(String regex, String patternString) {
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(patternString);
    }

    /**
     * replce key value filter expresion filters with FilterAdapter compatible filters
     *
     * @param filter : To be transalted
     * @return
     */
    public String replaceExtAttributesComparisonInFilter(String filter, String comparisonPattern) {
        Matcher matcher = getRegexMatcherForPatternString(comparisonPattern, filter);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        // Substitutes every match in one left-to-right scan; appendReplacement copies the text
        // between matches unchanged, and appendTail copies the rest.
        while (matcher.find()) {
            String keyValueFilter;

            // Without a case function, configId eq 'x' becomes (extendedAttributesKey eq
            // 'configId' and extendedAttributesValue eq 'x').
            if (null == matcher.group(1)) {
                keyValueFilter = "(" + EXT_ATTR_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcher.group(2) + "'" +
                        " and " +
                        EXT_ATTR_VALUE_FILTER_PATH + " " + matcher.group(3) +
                        " '" + matcher.group(4) + "')";
            } else {
                String matcherGroup2;
                // The key pattern can swallow the ')' that closes toupper( or tolower(, so one
                // trailing ')' is dropped: toupper(extendedAttributes/foo) eq 'X' gives
                // (extendedAttributesKey eq 'foo' and toupper(extendedAttributesValue) eq 'X').
                if(matcher.group(2).charAt(matcher.group(2).length() - 1) == ')') {
                    matcherGroup2 = matcher.group(2).substring(0, matcher.group(2).length() - 1);
                } else {
                    matcherGroup2 = matcher.group(2);
                }
                keyValueFilter = "(" + EXT_ATTR_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcherGroup2 + "'" +
                        " and " +
                        matcher.group(1) +
                        "(" + EXT_ATTR_VALUE_FILTER_PATH + ") " +
                        matcher.group(3) + " '" + matcher.group(4) + "')";
            }
            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            // Quoting beforehand keeps a '$' or '\' inside a user value from being read as a group
            // reference or escape by appendReplacement.
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }


    /**
     * Replace a OData filters with NBFilter compatible filters in JPA for string operations.
     *
     * @param filter : To be converted
     * @return
    */
    public String replaceExtAttributesStringInFilter(String filter, String comparisonPattern) {
        Matcher matcher = getRegexMatcherForPatternString(comparisonPattern, filter);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter;

            // For example, contains(extendedAttributes/foo, 'ba') becomes ((extendedAttributesKey
            // eq 'foo') and contains(extendedAttributesValue,'ba')).
            if (null == matcher.group(2)) {
                keyValueFilter = "((" + EXT_ATTR_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcher.group(3) + "') and " +
                        matcher.group(1) + "(" + EXT_ATTR_VALUE_FILTER_PATH + ",'"
                        + matcher.group(4) + "'))";
            } else {
                String matcherGroup3;
                // With a case function, the key can end in the ')' of tolower(, which is trimmed:
                // contains(tolower(extendedAttributes/foo), 'ba') gives ((extendedAttributesKey eq
                // 'foo') and contains((tolower(extendedAttributesValue)),'ba')).
                if (matcher.group(3).charAt(matcher.group(3).length() - 1) == ')') {
                    matcherGroup3 = matcher.group(3).substring(0, matcher.group(3).length() - 1);
                } else {
                    matcherGroup3 = matcher.group(3);
                }
                keyValueFilter = "((" + EXT_ATTR_KEY_FILTER_PATH + " " + "eq" +
                    " '" + matcherGroup3 + "')" +
                    " and " +
                matcher.group(1) +
                "((" + matcher.group(2) + "(" + EXT_ATTR_VALUE_FILTER_PATH +
                    ")),'" + matcher.group(4) + "'))";
            }
            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }

    /**
     * Replace a OData filters with NBFilter compatible filters in JPA for key-value comparision ops.
     *
     * @param whereClause : To be converted
     * @return
     */
    private String replaceExtendedAttributesComparisionOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = getRegexMatcherForPatternString(EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX, whereClause);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = EXT_ATTR_NBFILTER_TO_JPA_PREFIX;

            // Without LOWER/UPPER, ((extendedAttributesKey = ?) AND (extendedAttributesValue = ?))
            // becomes (ast.assetId IN (SELECT sa.cloudAsset.assetId from ast.extendedAttributes sa
            // WHERE ((sa.key = ?) AND ((sa.value = ?))))), with group 1 supplying the (( and group
            // 5 the = ?)).
            if (null == matcher.group(2)) {
                keyValueFilter += matcher.group(1);
                keyValueFilter += "sa.value ";
                keyValueFilter += matcher.group(5);
            } else {
                keyValueFilter += matcher.group(1);
                // Group 2 already holds LOWER or, for example, LOWER(UNISTR, so the value becomes
                // LOWER(sa.value) or LOWER(UNISTR(sa.value) ); the extra ')' closes the UNISTR
                // call when group 3 matched. Group 4 is not copied.
                keyValueFilter += (matcher.group(2) + "(sa.value) " + (null == matcher.group(3) ? "" : ")"));
                keyValueFilter += matcher.group(5);
            }

            // Closes the three parentheses that the prefix leaves open; in the example above, the
            // ')' run in group 5 closes those copied from group 1.
            keyValueFilter += EXT_ATTR_NBFILTER_TO_JPA_SUFFIX;

            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }

    private String replaceExtendedAttributesStringsOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = getRegexMatcherForPatternString(EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_REGEX, whereClause);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_PREFIX;

            // Without LOWER/UPPER, the value test becomes sa.value IN (function('regexp_substr',
            // sa.value, ?)), and the prefix replaces the matched key test.
            if (null == matcher.group(1)) {
                keyValueFilter += EXT_ATTR_NBFILTER_TO_JPA_FUNC_REPLACEMENT;
            } else {
                // The left-hand wrapping is applied to both operands, giving for example
                // LOWER(sa.value) IN (function('regexp_substr', LOWER(sa.value) , ?)); the
                // right-hand wrapping captured by the appended IN pattern is ignored.
                keyValueFilter += (matcher.group(1) + "(sa.value)" + (null == matcher.group(2) ? "" : ")") +
                        " IN (function('regexp_substr', ");
                keyValueFilter += (matcher.group(1) + "(sa.value)" + (null == matcher.group(2) ? "" : ")") +
                        " , ?))");
            }
            // Leaves two parentheses open, as many as the matched text did, so the closing
            // parentheses that follow the match in the input still balance.
            keyValueFilter += EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_SUFFIX;

            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }


    /**
     * Replace a OData filters with NBFilter compatible filters in JPA for tags based operations.
     *
     * @param filter : To be transalted
     * @return
     */
    public String replaceCloudTagsComparisonInFilter(String filter, String comparisonPattern) {
        Matcher matcher = getRegexMatcherForPatternString(comparisonPattern, filter);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter;

            // For example, tags/env eq 'prod' becomes (tagKey eq 'env' and tagValue eq 'prod').
            if (null == matcher.group(1)) {
                keyValueFilter = "(" + ASSET_TAGS_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcher.group(2) + "'" +
                        " and " +
                        ASSET_TAGS_VALUE_FILTER_PATH + " " + matcher.group(3) +
                        " '" + matcher.group(4) + "')";

            } else {
                String matcherGroup2;
                // Trims one trailing ')' from the key, as the extended-attribute rewrite does,
                // giving for example (tagKey eq 'env' and toupper(tagValue) eq 'PROD').
                if (matcher.group(2).charAt(matcher.group(2).length() - 1) == ')') {
                    matcherGroup2 = matcher.group(2).substring(0, matcher.group(2).length() - 1);
                } else {
                    matcherGroup2 = matcher.group(2);
                }
                keyValueFilter = "(" + ASSET_TAGS_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcherGroup2 + "'" +
                        " and " +
                        matcher.group(1) +
                        "(" + ASSET_TAGS_VALUE_FILTER_PATH + ") " +
                        matcher.group(3) + " '" + matcher.group(4) + "')";

            }
            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);

        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }

    /**
     * Replace a OData filters with NBFilter compatible filters in JPA for tags based string operations.
     *
     * @param filter : To be transalted
     * @return
     */
    public String replaceCloudTagsStringInFilter(String filter, String comparisonPattern) {
        Matcher matcher = getRegexMatcherForPatternString(comparisonPattern, filter);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter;
            // For example, contains(tags/env, 'pr') becomes ((tagKey eq 'env') and
            // contains(tagValue,'pr')); the case-function branch wraps tagValue the same way as
            // the extended-attribute string rewrite.
            if (null == matcher.group(2)) {
                keyValueFilter = "((" + ASSET_TAGS_KEY_FILTER_PATH + " " + "eq" +
                        " '" + matcher.group(3) + "') and " +
                        matcher.group(1) + "(" + ASSET_TAGS_VALUE_FILTER_PATH + ",'"
                        + matcher.group(4) + "'))";
            } else {
                String matcherGroup3;
                if (matcher.group(3).charAt(matcher.group(3).length() - 1) == ')') {
                    matcherGroup3 = matcher.group(3).substring(0, matcher.group(3).length() - 1);
                } else {
                    matcherGroup3 = matcher.group(3);
                }
                keyValueFilter = "((" + ASSET_TAGS_KEY_FILTER_PATH + " " + "eq" +
                    " '" + matcherGroup3 + "')" +
                    " and " +
                    matcher.group(1) +
                    "((" + matcher.group(2) + "(" + ASSET_TAGS_VALUE_FILTER_PATH +
                    ")),'" + matcher.group(4) + "'))";
            }
            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);

        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }


    private String replaceCloudTagsComparisionOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = getRegexMatcherForPatternString(
                ASSET_TAGS_NBFILTER_TO_JPA_COMP_OPS_REGEX, whereClause);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = ASSET_TAGS_NBFILTER_TO_JPA_PREFIX;

            // Same layout as the extended-attribute comparison rewrite, using ct.tagValue:
            // ((tagKey = ?) AND (tagValue = ?)) ends as ... WHERE ((ct.tagName = ?) AND
            // ((ct.tagValue = ?))))).
            if (null == matcher.group(2)) {
                keyValueFilter += matcher.group(1);
                keyValueFilter += "ct.tagValue ";
                keyValueFilter += matcher.group(5);
            } else {
                keyValueFilter += matcher.group(1);
                keyValueFilter += (matcher.group(2) + "(ct.tagValue) " + (null == matcher.group(3) ? "" : ")"));
                keyValueFilter += matcher.group(5);
            }
            keyValueFilter += ASSET_TAGS_NBFILTER_TO_JPA_SUFFIX;
            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }


    private String replaceCloudTagsStringsOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = getRegexMatcherForPatternString(ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_REGEX, whereClause);

        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_PREFIX;

            // Mirrors the extended-attribute string rewrite, putting ct.tagValue in place of
            // sa.value on both operands.
            if (null == matcher.group(1)) {
                keyValueFilter += ASSET_TAGS_NBFILTER_TO_JPA_FUNC_REPLACEMENT;
            } else {
                keyValueFilter += (matcher.group(1) + "(ct.tagValue)" + (null == matcher.group(2) ? "" : ")") +
                        " IN (function('regexp_substr', ");
                keyValueFilter += (matcher.group(1) + "(ct.tagValue)" + (null == matcher.group(2) ? "" : ")") +
                        " , ?))");
            }
            keyValueFilter += ASSET_TAGS_NBFILTER_TO_JPA_STR_OPS_SUFFIX;

            // get quoted value of replacement string
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);

            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }

    /**
     * Change sort post processing as needed.
     * Translate sort criteria to add fully qualified .value of extended attributes key.
     *
     * @param sort : Sort object to be translated.
     * @param joinEntities : List of join entities.
     * @return : Translated sort object.
     * @throws InvalidInputException : When invalid input is passed.
     */
    public Sort translateSortRequest(
        Sort sort, List<JoinClause> joinEntities, boolean forAssetGroup) throws InvalidInputException {
        // A null sort is returned as null, and joinEntities is left untouched.
        if (sort == null) {
            return null;
        }

        Sort updatedSort = Sort.unsorted();
        // Orders keep their sequence, and each one may append a join to joinEntities, so the
        // caller must pass a mutable list.
        for (Sort.Order order : sort) {
            String sortField = order.getProperty();
            updatedSort = translateSortAndOrder(sortField, updatedSort, order);
            addEntityForSorting(joinEntities, sortField, forAssetGroup);
        }

        return updatedSort;
    }

    /***
     * This method translates sort and order by checking sort field.
     */
    @NotNull
    public Sort translateSortAndOrder(String sortField, Sort updatedSort, Sort.Order order) {
        // Any extended-attribute property, such as extendedAttributes.configId or a bare configId,
        // is replaced by extendedAttributes.value in the same direction; other orders are kept
        // whole.
        if (isSortedByExtendedAttributes(sortField)) {
            updatedSort = updatedSort.and(Sort.by(
                new Sort.Order(order.getDirection(), EXTENDED_ATTRIBUTE_FIELD_VALUE)));
        } else {
            updatedSort = updatedSort.and(Sort.by(order));
        }
        return updatedSort;
    }

    /*
     * Adds entities for sorting
     */
    private void addEntityForSorting(List<JoinClause> joinEntities, String sortProperty, boolean forAssetGroup)
            throws InvalidInputException {
        // An extended-attribute property throws InvalidInputException here when no key can be
        // extracted from it.
        if (isSortedByExtendedAttributes(sortProperty)) {
            addEntity(getExtendedAttributeSortJoinPredicate(sortProperty), joinEntities);
        }

        // Asset groups join AssetGroupActiveProtectionDetails and assets join
        // AllActiveProtectionDetails, and neither join gets an alias.
        if (isSortedByActiveProtection(sortProperty)) {
            addEntity(forAssetGroup ?
                    getAssetGroupActiveProtectionSortJoinPredicate()
                    : getActiveProtectionSortJoinPredicate(), joinEntities);
        }
    }

    /**
     * Method to fetch the join data for extended attributes
     */
    public JoinClause getExtendedAttributeSortJoinPredicate(String sortByField) throws InvalidInputException {
        // Pattern for extendedAttributes sub propertes
        Pattern pattern;

        // A bare name from EXTENDED_ATTRIBUTES_LIST is used whole, since it matches as a lowercase
        // letter followed by word characters, so configId yields configId.
        if (EXTENDED_ATTRIBUTES_LIST.contains(sortByField)) {
            pattern = Pattern.compile("([a-z])\\w+");
        } else {
            // Pattern for extendedAttributes properties e.g extendedAttributes.configId
            pattern = Pattern.compile("(\\.[a-z])\\w+");
        }

        Matcher matcher = pattern.matcher(sortByField);

        if (matcher.find()) {
            JoinClause joinClause = new JoinClause(EXTENDED_ATTRIBUTES_TABLE);
            joinClause.setJoinPredicate("extendedAttributes.key = ?");

            if (EXTENDED_ATTRIBUTES_LIST.contains(sortByField)) {
                joinClause.setJoinPredicateParameters(Collections.singletonList(matcher.group(0)));
            } else {
                // For dotted properties the match starts at the dot, so
                // extendedAttributes.configId finds .configId, and cutting the dot leaves the key
                // configId.
                joinClause.setJoinPredicateParameters(Collections.singletonList(matcher.group(0).substring(1)));
            }

            return joinClause;
        } else {
            // Reached when no lowercase letter follows a dot, as with extendedAttributes alone,
            // extendedAttributes/foo or extendedAttributes.Config.
            throw new InvalidInputException(sortByField,
                    new LocalizableMessage("cloud.error.InvalidSort"));
        }
    }

    /**
     * Method to fetch the join data for active protections
     */
    public JoinClause getActiveProtectionSortJoinPredicate() {
        return new JoinClause(ASSET_ACTIVE_PROTECTION_TABLE);
    }

    public JoinClause getAssetGroupActiveProtectionSortJoinPredicate() {
        return new JoinClause(ASSET_GROUP_ACTIVE_PROTECTION_TABLE);
    }

    /**
     * Skips a clause equal, by JoinClause's equals, to one already listed, so repeated sort
     * properties do not add the same join again.
     */
    private void addEntity(JoinClause joinClause, List<JoinClause> joinEntities) {
        if (!joinEntities.contains(joinClause)) {
            joinEntities.add(joinClause);
        }
    }

    private boolean isSortedByExtendedAttributes(String sortProperty) {
        // A property counts if it mentions extendedAttributes anywhere, while a bare name must
        // match an EXTENDED_ATTRIBUTES_LIST entry exactly.
        return sortProperty.contains("extendedAttributes") || EXTENDED_ATTRIBUTES_LIST.contains(sortProperty);
    }

    private boolean isSortedByActiveProtection(String sortProperty) {
        // The first test covers activeProtections and anything containing activeProtection; the
        // second catches allActiveProtectionDetails, whose capital A the first would miss.
        return sortProperty.contains("activeProtection") || sortProperty.contains(ASSET_ACTIVE_PROTECTION_SQL_PATH);
    }
}
