/*
 * Rewrites OData-style filter strings and the where clauses produced from them using regex
 * substitution, and works out which JPA joins a query or sort needs.
 * translateFilterStringForNBFilter flattens extendedAttributes/... and assetSubscriptions/any(...)
 * expressions into plain attribute comparisons before parsing. translateSQLWhereClauseToJPA then
 * maps bare field names in the generated clause to entity paths and turns extended-attribute
 * comparisons into searchAttributes subqueries. findJoinClausesInSQLWhereClause looks for those
 * paths, so it only sees joins in an already translated clause. The class holds no mutable state,
 * and translateSortRequest adds joins to a list that the caller owns.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdb.asset.dao.JoinClause;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Translates search and filter criteria from the REST API to objects that can
 * be consumed by AssetDB.
 */
@Component
public class AssetTranslatorUtil {
    /**
     * Flat attribute names written by the filter rewrites; the where-clause regexes below expect
     * them back in the form "extendedAttributesKey = ?".
     */
    public static final String EXT_ATTR_KEY_FILTER_PATH = "extendedAttributesKey";
    public static final String EXT_ATTR_VALUE_FILTER_PATH = "extendedAttributesValue";
    private static final String ASSET_SUBSCRIPTION_SLOID_FIELD = "sloId";
    private static final String ASSET_SUBSCRIPTION_SUBSCRIPTIONID_FIELD = "subscriptionId";
	private static final String ASSET_SUBSCRIPTION_SLONAME_FIELD = "sloName";
	private static final String ASSET_SUBSCRIPTION_SLOID_SQL_PATH = "assetSubscriptions.sloId";
	private static final String ASSET_SUBSCRIPTION_SUBSCRIPTIONID_SQL_PATH = "assetSubscriptions.subscriptionId";
    private static final String ASSET_SUBSCRIPTION_SLONAME_SQL_PATH = "assetSubscriptions.sloName";
    private static final String ASSET_TYPE_SQL_PATH = "ast.assetType.assetTypeName";
    private static final String WORKLOAD_TYPE_SQL_PATH = "ast.assetType.workloadType.workloadName";
    private static final String ASSET_TYPE_FIELD = "assetType";
    private static final String WORKLOAD_TYPE_FIELD = "workloadType";
    private static final String ASSET_TYPE_TABLE = "AssetType";
    private static final String WORKLOAD_TYPE_TABLE = "WorkloadType";
	private static final String ASSET_SUBSCRIPTIONS_TABLE = "AssetSubscriptions";
	private static final String SEARCH_ATTRIBUTES_TABLE = "SearchAttributes";
	private static final String LASTBACKUPSTATUSES_TABLE = "AssetLastBackupStatuses";
	private static final String SEARCH_ATTRIBUTE_FIELD_VALUE = "searchAttributes.value";
	/**
	 * Alternations spliced into capture groups of the regexes below, so editing them changes which
	 * operators and functions get captured.
	 */
	public static final String ANY_ODATA_OPERATOR = "eq|ne|gt|ge|lt|le";
	public static final String ANY_STRING_SEARCH = "contains|startswith|endswith";
	public static final String ANY_CASE_CHANGE = "toupper|tolower";
	
    /**
     * Escaped regex for the literal text "(id = ?)", passed where replaceFieldWithPathToField
     * expects a regex.
     */
    private static final String ID_NBFILTER_TO_JPA_REGEX = "\\(id = \\?\\)";
    /**
     * Groups: 1 is the optional toupper/tolower, 2 is the key, 3 is the operator and 4 is the
     * quoted value, which may hold doubled quotes. Because \S+ is greedy,
     * "tolower(extendedAttributes/color) eq 'red'" captures group 2 as "color)".
     */
    private static final String EXT_ATTR_COMPARISON_REGEX = "(?:("+ANY_CASE_CHANGE+")\\s*[(]\\s*|)extendedAttributes/(\\S+)\\s*(?:[)]|)\\s+("+ANY_ODATA_OPERATOR+")\\s+'((''|[^'])*)'";
    /**
     * Groups: 1 is contains/startswith/endswith, 2 is the optional case function, 3 is the key and
     * 4 is the value. With a case function, group 3 keeps the closing parenthesis, for example
     * "color)".
     */
    private static final String EXT_ATTR_STRING_REGEX = "("+ANY_STRING_SEARCH+")\\s*[(]\\s*(?:("+ANY_CASE_CHANGE+")\\s*[(]|)extendedAttributes/(\\S+)\\s*,\\s*'((''|[^'])*)'\\s*[)]";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_REGEX_IN = "IN \\(function\\('regexp_substr', (?:(LOWER|UPPER)\\s*\\(|)extendedAttributesValue(?:\\)|), \\?\\)\\)";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP = "((?:=|!=|>|<|<=|>=|LIKE) \\?\\)\\))";
    /**
     * Matches "((extendedAttributesKey = ?) AND (extendedAttributesValue = ?))" with an optional
     * LOWER/UPPER wrapper in group 1. Group 2 captures the operator together with " ?))", so the
     * closing parentheses of the match carry over into the output.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX = "\\(\\(extendedAttributesKey = \\?\\) AND \\(*(?:\\((LOWER\\s*|UPPER\\s*)[(]|)extendedAttributesValue(?:\\)+|) " + EXT_ATTR_NBFILTER_TO_JPA_REGEX_OP;
    /**
     * Matches the regexp_substr IN form of an extended-attribute string operation. Group 1 is the
     * optional LOWER/UPPER.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_REGEX = "\\(\\(extendedAttributesKey = \\?\\) AND \\((?:(LOWER|UPPER)\\s*\\(|)extendedAttributesValue(?:\\)|) " + EXT_ATTR_NBFILTER_TO_JPA_REGEX_IN;
	/**
	 * Group 2 is a backreference, so the lambda variable must repeat: "assetSubscriptions/any(s:
	 * s/sloId eq 'x')" gives group 3 "sloId", group 4 "eq" and group 5 "x".
	 */
	private static final String ASSETSUBSCRIPTIONS_OPERATORS_REGEX = "assetSubscriptions\\s*\\/\\s*any\\s*[(]\\s*(\\w+)\\s*[:]\\s*(\\1)\\s*\\/\\s*(\\w+)\\s+(eq|ne)\\s+'((''|[^'])*)'\\s*[)]";
	/**
	 * Same as above for function calls. At least one whitespace is required after the comma, and
	 * groups are 2 function, 4 attribute and 5 value.
	 */
	private static final String ASSETSUBSCRIPTIONS_FUNCTIONS_REGEX = "assetSubscriptions\\s*\\/\\s*any\\s*[(]\\s*(\\w+)\\s*[:]\\s*("+ANY_STRING_SEARCH+")\\s*[(]\\s*(\\1)\\s*\\/\\s*(\\w+)\\s*[,]\\s+'((''|[^'])*)'\\s*[)]\\s*[)]";

    private static final String ID_NBFILTER_TO_JPA_PATH = "(ast.id = ?)";
    /**
     * Opens five parentheses. With the "sa.value = ?))" middle and the suffix, the subquery
     * balances to zero, and its two "?" parameters stay in key-then-value order.
     */
    private static final String EXT_ATTR_NBFILTER_TO_JPA_PREFIX = "(ast.assetId IN (SELECT sa.asset.assetId from ast.searchAttributes sa WHERE ((sa.key = ?) AND (";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_SUFFIX = "))";
    private static final String EXT_ATTR_NBFILTER_TO_JPA_FUNC_REPLACEMENT = "sa.value IN (function('regexp_substr', sa.value, ?))";

    /**
     * Translates a filter string to a filter string that is valid for
     * NBFilterParser.
     *
     */
    public String translateFilterStringForNBFilter(String filter) {
        // Extended attributes are rewritten before subscriptions. Each step returns its input
        // unchanged when nothing matches.
        String translatedFilter = replaceExtendedAttributesInFilter(filter);
        translatedFilter = replaceAssetSubscriptionsInFilter(translatedFilter);
        return translatedFilter;
    }

    /**
     * Translates a SQL where clause to a JPA where clause that NBFilterParser
     * generated.
     *
     */
    public String translateSQLWhereClauseToJPA(String whereClause) {
        // assetType must be replaced before workloadType. The workload path contains "assetType",
        // so the reverse order would rewrite it a second time.
        String translatedWhereClause = replaceAssetTypeInSQLWhereClause(whereClause);
        translatedWhereClause = replaceIdInSQLWhereClause(translatedWhereClause);
        translatedWhereClause = replaceWorkloadTypeInSQLWhereClause(translatedWhereClause);
        // Runs after the field renames. The extended-attribute regexes match only the flat
        // extendedAttributesKey/Value names, which those renames leave alone.
        translatedWhereClause = replaceExtendedAttributesInSQLWhereClause(translatedWhereClause);
        translatedWhereClause = replaceAssetSubscriptionInSqlWhereClause(translatedWhereClause);
        return translatedWhereClause;
    }
    
    private String replaceExtendedAttributesInFilter(String filter){
        String translatedFilter = replaceExtendedAttributesComparisonInFilter(filter);
        translatedFilter = replaceExtendedAttributesStringInFilter(translatedFilter);
        return translatedFilter;
    }

	public String replaceAssetSubscriptionsInFilter(String filter) {
		String translatedFilter = replaceAssetSubscriptionsComparisonInFilter(filter);
		translatedFilter = replaceAssetSubscriptionsFunctionsInFilter(translatedFilter);
		return translatedFilter;
	}

    /**
     * Converts the comparison operators on Extended Attributes (key and/or
     * value).
     * 
     * @param filter
     */
    public String replaceExtendedAttributesComparisonInFilter(String filter) {
        // Example: "extendedAttributes/color eq 'red'" becomes "(extendedAttributesKey eq 'color'
        // and extendedAttributesValue eq 'red')".
        Matcher matcher = this.getRegexMatcherForPatternString(EXT_ATTR_COMPARISON_REGEX, filter);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter;
            if (null == matcher.group(1)) {
                keyValueFilter = "(" + EXT_ATTR_KEY_FILTER_PATH + " eq '" + matcher.group(2) + "' and " + EXT_ATTR_VALUE_FILTER_PATH + " " + matcher.group(3) + " '" + matcher.group(4) + "')";
            } else {
                // Drops the last character of group 2 to remove the ")" that the greedy key
                // capture keeps. "tolower(extendedAttributes/color) eq 'red'" becomes
                // "(extendedAttributesKey eq 'color' and tolower(extendedAttributesValue) eq
                // 'red')".
                keyValueFilter = "(" +EXT_ATTR_KEY_FILTER_PATH+" eq '"+matcher.group(2).substring(0, matcher.group(2).length()-1)+"' and "+matcher.group(1)+"("+EXT_ATTR_VALUE_FILTER_PATH+") "+matcher.group(3)+" '"+matcher.group(4)+"')";
            }
            // Without quoting, a "$" or "\" in a value would be read by appendReplacement as a
            // group reference or escape.
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        // Copies the text after the last match. With no matches, the whole input is returned as
        // is.
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

	/**
	 * Replaces comparisons inside assetSubscriptions/any(...) with plain
	 * attribute comparisons.
	 *
	 * @param filter
	 */
	public String replaceAssetSubscriptionsComparisonInFilter(String filter) {
		Matcher matcher = this.getRegexMatcherForPatternString(ASSETSUBSCRIPTIONS_OPERATORS_REGEX, filter);
		StringBuffer replacedFilterBuffer = new StringBuffer();
		while (matcher.find()) {
			// Example: "assetSubscriptions/any(s: s/sloId eq 'x')" becomes "(sloId eq 'x')". The
			// lambda wrapper is dropped, and only eq/ne are matched.
			String keyValueFilter = "("+matcher.group(3) + ' ' + matcher.group(4) + " '" + matcher.group(5) + "')";
			keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
			matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
		}
		matcher.appendTail(replacedFilterBuffer);
		return replacedFilterBuffer.toString();
	}

	public String replaceAssetSubscriptionsFunctionsInFilter(String filter) {
		Matcher matcher = this.getRegexMatcherForPatternString(ASSETSUBSCRIPTIONS_FUNCTIONS_REGEX, filter);
		StringBuffer replacedFilterBuffer = new StringBuffer();
		while (matcher.find()) {
			// Example: "assetSubscriptions/any(s: contains(s/sloName, 'ab'))" becomes
			// "(contains(sloName,'ab'))".
			String keyValueFilter = "("+matcher.group(2)+"("+matcher.group(4)+",'"+matcher.group(5)+"'))";
			keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
			matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
		}
		matcher.appendTail(replacedFilterBuffer);
		return replacedFilterBuffer.toString();
	}
    
    /**
     * Converts filtering using startswith(), contains() and endswith()
     * methods on Extended Attributes (key and/or value).
     * 
     * @param filter
     */
    public String replaceExtendedAttributesStringInFilter(String filter) {
        Matcher matcher = this.getRegexMatcherForPatternString(EXT_ATTR_STRING_REGEX, filter);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter;
            if (null == matcher.group(2)) {
                // Example: "contains(extendedAttributes/color,'re')" becomes
                // "((extendedAttributesKey eq 'color') and
                // contains(extendedAttributesValue,'re'))".
                keyValueFilter = "(" + "("+EXT_ATTR_KEY_FILTER_PATH+" eq '" + matcher.group(3) + "')"+" and "+matcher.group(1)+"(" + EXT_ATTR_VALUE_FILTER_PATH + "," +"'"+matcher.group(4)+"'))";
            } else {
                // Strips the ")" captured with the key.
                // "contains(tolower(extendedAttributes/color),'re')" becomes
                // "((extendedAttributesKey eq 'color') and
                // contains((tolower(extendedAttributesValue)),'re'))".
                keyValueFilter = "(" + "("+ EXT_ATTR_KEY_FILTER_PATH+" eq '" + matcher.group(3).substring(0, matcher.group(3).length()-1) + "')"+" and "+matcher.group(1)+"(("+matcher.group(2)+"(" + EXT_ATTR_VALUE_FILTER_PATH + ")),"+"'"+matcher.group(4)+"'))";
            }
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    /**
     * Replaces the id attribute name in a where clause with a path to the
     * attribute.
     * 
     * @param whereClause
     */
    public String replaceIdInSQLWhereClause(String whereClause) {
        // The field argument is a regex here, which is why the escaped constant is passed rather
        // than plain text.
        return this.replaceFieldWithPathToField(ID_NBFILTER_TO_JPA_REGEX, ID_NBFILTER_TO_JPA_PATH, whereClause);
    }

    /**
     * Replaces the workloadType attribute name in a where clause with a path to
     * the attribute.
     * 
     * @param whereClause
     */
    public String replaceWorkloadTypeInSQLWhereClause(String whereClause) {
        // Replaces every "workloadType" substring, with no word boundaries.
        return this.replaceFieldWithPathToField(WORKLOAD_TYPE_FIELD, WORKLOAD_TYPE_SQL_PATH, whereClause);
    }

    /**
     * Replaces the assetType attribute name in a where clause with a path to
     * the attribute.
     * 
     * @param whereClause
     */
    public String replaceAssetTypeInSQLWhereClause(String whereClause) {
        return this.replaceFieldWithPathToField(ASSET_TYPE_FIELD, ASSET_TYPE_SQL_PATH, whereClause);
    }

    /**
     * Converts the comparison operators on Extended Attributes.
     * 
     * @param whereClause
     */
    public String replaceExtendedAttributesInSQLWhereClause(String whereClause) {
        // Comparison forms are rewritten first. After that, only the regexp_substr IN forms are
        // left for the string step.
        String translatedWhereClause = replaceExtendedAttributesComparisionOpsInSQLWhereClause(whereClause);
        translatedWhereClause = replaceExtendedAttributesStringsOpsInSQLWhereClause(translatedWhereClause);
        return translatedWhereClause;
    }

    /**
     * Converts the comparison operators on Extended Attributes (key and/or
     * value).
     * 
     * @param whereClause
     */
    private String replaceExtendedAttributesComparisionOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = this.getRegexMatcherForPatternString(EXT_ATTR_NBFILTER_TO_JPA_COMP_OPS_REGEX, whereClause);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = EXT_ATTR_NBFILTER_TO_JPA_PREFIX;
            if (null == matcher.group(1)) {
                // Example: the plain match becomes the prefix plus "sa.value = ?))", and after the
                // suffix the result is "...WHERE ((sa.key = ?) AND (sa.value = ?))))".
                keyValueFilter += "sa.value ";
                keyValueFilter += matcher.group(2);
            } else {
                // Group 1 may include trailing whitespace, as in "LOWER ", which ends up before
                // "(sa.value)".
                keyValueFilter += matcher.group(1) + "(sa.value) ";
                keyValueFilter += matcher.group(2);
            }
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter + EXT_ATTR_NBFILTER_TO_JPA_SUFFIX);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    /**
     * Converts the regexp_substr based string operations on Extended
     * Attributes.
     * 
     * @param whereClause
     */
    private String replaceExtendedAttributesStringsOpsInSQLWhereClause(String whereClause) {
        Matcher matcher = this.getRegexMatcherForPatternString(EXT_ATTR_NBFILTER_TO_JPA_STR_OPS_REGEX, whereClause);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = EXT_ATTR_NBFILTER_TO_JPA_PREFIX;
            if (null == matcher.group(1)) {
                keyValueFilter += EXT_ATTR_NBFILTER_TO_JPA_FUNC_REPLACEMENT;
            } else {
                // Applies the case function to both sides: "LOWER(sa.value) IN
                // (function('regexp_substr', LOWER(sa.value) , ?))".
                keyValueFilter += matcher.group(1) + "(sa.value) "+"IN (function('regexp_substr', " + matcher.group(1)+"(sa.value) "+", ?))";
            }
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter + EXT_ATTR_NBFILTER_TO_JPA_SUFFIX);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    private String replaceAssetSubscriptionInSqlWhereClause(String whereClause) {
    	return replaceAssetSubscriptionAttributeInSqlWhereClauseToSqlPath(whereClause);
	}

	private String replaceAssetSubscriptionAttributeInSqlWhereClauseToSqlPath(String whereClause) {
		// Each call scans the output of the previous one. None of the produced paths contains
		// another field name, so no path is rewritten twice.
		String replacedWhereClause = replaceFieldWithPathToField(ASSET_SUBSCRIPTION_SLOID_FIELD, ASSET_SUBSCRIPTION_SLOID_SQL_PATH, whereClause);
    	replacedWhereClause = replaceFieldWithPathToField(ASSET_SUBSCRIPTION_SUBSCRIPTIONID_FIELD, ASSET_SUBSCRIPTION_SUBSCRIPTIONID_SQL_PATH, replacedWhereClause);
    	replacedWhereClause = replaceFieldWithPathToField(ASSET_SUBSCRIPTION_SLONAME_FIELD, ASSET_SUBSCRIPTION_SLONAME_SQL_PATH, replacedWhereClause);
		return replacedWhereClause;
	}

	private String replaceFieldWithPathToField(String field, String path, String patternString) {
        Matcher matcher = this.getMatcherForField(field, patternString);
        // The path is used as a replacement string, so a "$" or "\" in it would be interpreted.
        // The shown paths contain neither.
        return matcher.replaceAll(path);
    }

    /**
     * @param patternString
     * @param field
     * 
     * @return Matcher the matcher for the field pattern exclusively
     */
    private Matcher getMatcherForField(String field, String patternString) {
        // The field is put into the regex unquoted, so regex metacharacters in it take effect.
        String regex = "(?:" + field + ")";
        return getRegexMatcherForPatternString(regex, patternString);
    }

    private Matcher getRegexMatcherForPatternString(String regex, String patternString) {
        // The pattern is compiled again on every call; none is cached.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(patternString);
    }

    /**
     * Returns the entities that have to be joined in the JPA query as a result
     * of the where clause.
     *
     */
    public List<JoinClause> findJoinClausesInSQLWhereClause(String whereClause) {
        List<JoinClause> entities = new ArrayList<>();
        // A workloadType path needs AssetType as well, because the path goes through
        // ast.assetType.
        if (whereClause.contains(WORKLOAD_TYPE_SQL_PATH)) {
            entities.add(new JoinClause(ASSET_TYPE_TABLE));
            entities.add(new JoinClause(WORKLOAD_TYPE_TABLE));
        }
        
        // The contains check stops a second AssetType join when both asset and workload paths
        // occur. It depends on JoinClause equality. The workload path does not contain the
        // assetType path string.
        if (whereClause.contains(ASSET_TYPE_SQL_PATH) && !entities.contains(new JoinClause(ASSET_TYPE_TABLE))) {
            entities.add(new JoinClause(ASSET_TYPE_TABLE));
        }
        // Adds at most one AssetSubscriptions join, however many subscription attributes appear.
        if (whereClause.contains(ASSET_SUBSCRIPTION_SLOID_SQL_PATH) ||
            whereClause.contains(ASSET_SUBSCRIPTION_SUBSCRIPTIONID_SQL_PATH) || 
            whereClause.contains(ASSET_SUBSCRIPTION_SLONAME_SQL_PATH)) {
        	entities.add(new JoinClause(ASSET_SUBSCRIPTIONS_TABLE));
        }
        return entities;
    }

    /**
     * @param sortByField
     *            key of filter
     * @return JoinPredicate with filter
     */
    public JoinClause getExtendedAttributeSortJoinPredicate(String sortByField) throws InvalidInputException {
        // Takes the first "/" followed by a lowercase letter and the word characters after it. For
        // "extendedAttributes/color", group 0 is "/color".
        Pattern pattern = Pattern.compile("(\\/[a-z])\\w+");
        Matcher matcher = pattern.matcher(sortByField);
        if (matcher.find()) {
			JoinClause joinClause = new JoinClause(SEARCH_ATTRIBUTES_TABLE);
			joinClause.setJoinPredicate("searchAttributes.key = ?");
			// substring(1) drops the slash, so the join parameter is "color". Characters after the
			// word run, as in "my-key", are not captured, giving "my".
			joinClause.setJoinPredicateParameters(Collections.singletonList(matcher.group(0).substring(1)));
			return joinClause;
        }

        // Reached when no lowercase-led "/segment" exists, for example "extendedAttributes/Color".
        throw new InvalidInputException(new LocalizableMessage("assetdb.error.assetdb.InvalidSort"));

    }

    /**
	 * adds the lastbackupstatus entity or searchattributes entity to the list, if
	 * the query is sorted by lastbackupstatus or searchAttributes.
	 * 
	 * Translates sort request to corresponding language specific sort request.
	 * 
	 * @param pageRequest
	 * @param joinEntities
	 */
	public LimitOffsetPageRequest translateSortRequest(LimitOffsetPageRequest pageRequest, List<JoinClause> joinEntities)
			throws InvalidInputException {
		Sort sort = pageRequest.getSort();
		Sort updatedSort = Sort.unsorted();
		// Orders are processed in their original sequence, so the priority of sort keys is kept.
		for (Sort.Order order : sort) {
			String sortField = order.getProperty();
			if (isSortedBySearchAttributes(sortField)) {
				// Every extended-attribute order maps to the same searchAttributes.value property
				// and keeps only its direction. The key reaches the query through the join
				// parameter.
				updatedSort = updatedSort.and(Sort
						.by(new Sort.Order(order.getDirection(), SEARCH_ATTRIBUTE_FIELD_VALUE)));
			} else {
				updatedSort = updatedSort.and(Sort.by(order));
			}
			// Called for each order, so joinEntities must be mutable. It may throw
			// InvalidInputException for a malformed extended-attribute property.
			addEntityForSorting(joinEntities, sortField);
		}
		// Page size and offset are copied unchanged; only the sort is replaced.
		LimitOffsetPageRequest updatedPageRequest = new LimitOffsetPageRequest(
				pageRequest.getPageSize(), pageRequest.getOffset(), updatedSort);
		// Carries over the caller's sort field names, which keep the original
		// extendedAttributes/... form.
		updatedPageRequest.setSortByFields(pageRequest.getSortByFields());
		return updatedPageRequest;
	}

    private void addEntityForSorting(List<JoinClause> joinEntities, String sortProperty) throws InvalidInputException {
        // The checks are independent ifs, so one property can add more than one join.
        if (isSortedBySubscriptions(sortProperty)){
            addEntity(ASSET_SUBSCRIPTIONS_TABLE, joinEntities);
        }
        if (isSortedByLastBackupStatus(sortProperty)) {
            addEntity(LASTBACKUPSTATUSES_TABLE , joinEntities);
        }
        if(isSortedBySearchAttributes(sortProperty)){
            addEntity(this.getExtendedAttributeSortJoinPredicate(sortProperty), joinEntities);
        }
    }

    private void addEntity (String entity, List<JoinClause> joinEntities) {
		addEntity(new JoinClause(entity), joinEntities);
	}

	private void addEntity(JoinClause joinClause, List<JoinClause> joinEntities) {
		// Avoids duplicates using JoinClause equality. Two extended-attribute sorts with different
		// keys are both added when their clauses are not equal.
		if (!joinEntities.contains(joinClause)) {
			joinEntities.add(joinClause);
		}
	}

    private boolean isSortedByLastBackupStatus (String sortProperty) {
        return sortProperty.startsWith("assetLastBackupStatuses.");
    }

    private boolean isSortedBySubscriptions (String sortProperty) {
    	// Builds "assetSubscriptions." from the table name by lowercasing its first character.
    	return sortProperty.startsWith(ASSET_SUBSCRIPTIONS_TABLE.substring(0,1).toLowerCase()+ASSET_SUBSCRIPTIONS_TABLE.substring(1)+".");
	}

	private boolean isSortedBySearchAttributes(String sortProperty) {
		// Uses a substring test, not a prefix test, so any property containing
		// "extendedAttributes" counts.
		return sortProperty.contains("extendedAttributes");
	}

}
