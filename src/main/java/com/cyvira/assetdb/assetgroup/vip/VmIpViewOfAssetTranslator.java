package com.cyvira.assetdb.assetgroup.vip;

import com.cyvira.assetdbclient.workloadfields.schema.View;
import com.cyvira.assetdbclient.workloadfields.schema.annotation.Viewable;
import com.cyvira.vmware.converter.AssetSchema;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 *  This class handles translations from the asset view to the VM IP view.  We need to allow searches on the VM IP
 *  list which include searches by keys and multiple values for the filters.
 */
@Component
public class VmIpViewOfAssetTranslator {
    /** regular expression to find literal string in filter. */
    private static final String ODATA_LITERAL_GROUP = "'((?:''|[^'])*)'";

    /**
     * This pattern is used to find "ne" comparisons on multi-value fields.
     */
    private static final String MULTIVALUE_VIP_BEHAVIOR_CHECK_REGEX = "extendedAttributes/(%s)\\s+ne\\s+" + ODATA_LITERAL_GROUP;
    private Pattern multiValueVIPMembers;

    /** pattern to find comparison that should be case insensitive. */
    private static final String CASE_INSENSITIVE_VIP_COMPARE_REGEX =
            "extendedAttributesKey eq '(%s)' and (?:(?:toupper|tolower)\\(extendedAttributesValue\\)|extendedAttributesValue) (eq|ne|gt|ge|lt|le) '((?:''|[^'])*)'";
    private Pattern caseInsensitiveVIPComparison;

    /** pattern to find case sensitive string search parts. */
    private static final String CASE_SENSITIVE_VIP_STRING_SEARCH_REGEX =
            "\\(\\(extendedAttributesKey eq '(%s)'\\) and (contains|startswith|endswith)\\((?:(?:toupper|tolower)\\(extendedAttributesValue\\)|extendedAttributesValue),'((?:''|[^'])*)'\\)\\)";
    private Pattern caseSensitiveVIPStringSearch;

    /**
     * Initializes regular expression to search for the schema.
     * @param schemaClass The schema class. e.g. {@link NBVmwareAsset.VmwareExtendedAttributes} or {@link NBRhvAsset.RhvExtendedAttributes}
     */
    public void init(Class <? extends AssetSchema> schemaClass) {
        // If the schema has no matching fields the alternation is empty and "()" matches an empty
        // name, so no real member is rewritten.
        this.multiValueVIPMembers = Pattern.compile(
                String.format(MULTIVALUE_VIP_BEHAVIOR_CHECK_REGEX, orTogether(findMultivalueFields(schemaClass))));
        // The same case-insensitive field list feeds both comparison and string-search patterns,
        // so both stay consistent.
        final String caseSensitiveMembers = orTogether(findCaseInsensitiveFields(schemaClass));
        this.caseInsensitiveVIPComparison = Pattern.compile(
                String.format(CASE_INSENSITIVE_VIP_COMPARE_REGEX, caseSensitiveMembers));
        this.caseSensitiveVIPStringSearch = Pattern.compile(
                String.format(CASE_SENSITIVE_VIP_STRING_SEARCH_REGEX, caseSensitiveMembers));
    }

    /**
     * Create an or expression of all the fields as a string.
     * @param multiValueMembers The set of field names.
     * @return All of the fields as an or expression.
     */
    protected static String orTogether(Set <String> multiValueMembers) {
        StringBuilder orExpression = new StringBuilder();
        for (String memberName : multiValueMembers) {
            // Field names are joined with "|" unescaped, e.g. {a, b} gives "a|b"; names must not
            // contain regex characters.
            if (orExpression.length() == 0) {
                orExpression.append(memberName);
            } else {
                orExpression.append("|").append(memberName);
            }
        }
        return orExpression.toString();
    }

    /**
     * Find all the fields that should be multi-value fields.
     * @param schemaClass The AssetSchema class.
     * @return The list of the multi-value fields.
     */
    protected static Set<String> findMultivalueFields(Class <? extends AssetSchema> schemaClass) {
        return findFieldsByCriteria(schemaClass, field -> field.getType().isArray());
    }

    /**
     * Find all the fields that should be case insensitive.
     * @param schemaClass The AssetSchema class.
     * @return A list of case insensitive fields.
     */
    protected static Set<String> findCaseInsensitiveFields(Class <? extends AssetSchema> schemaClass) {
        return findFieldsByCriteria(schemaClass, VmIpViewOfAssetTranslator::isCaseInsensitive);
    }

    /**
     * Determine wether the field is case insensitive.
     * @param field The field in AssetSchema.
     * @return whether the fields should be case insenstive.
     */
    private static boolean isCaseInsensitive(Field field) {
        // vCenter is always searched case insensitively.
        if ("vCenter".equals(field.getName())) {
            return true;
        }

        return Arrays
                .stream(field.getAnnotationsByType(Viewable.class))
                .filter(annotation -> annotation.value() == View.ASSET_GROUP)           // ASSET_GROUP view.
                .findFirst()                                                            // first
                .map(annotation -> Arrays.asList(annotation.properties()).contains("caseInsensitive")) // set to case insensitive.
                .orElse(false);                                                         // or not case insensitive. (default)
    }

    /**
     * Find the fields that match the criteria.
     * @param schemaClass The AssetSchema class.
     * @param criteria The criteria used to match the field.  @{code true} if it matched the criteria.
     * @return The set of fields that match the criteria
     */
    private static Set<String> findFieldsByCriteria(Class <? extends AssetSchema> schemaClass, Predicate <Field> criteria) {
        return Arrays
                .stream(schemaClass.getDeclaredFields())
                .filter(criteria)               // matches the criteria.
                .map(Field::getName)            // we need the name
                .collect(Collectors.toSet());
    }

    /**
     * Helper method that replaces any "match" patterns what the replacer function returns.
     * @param filter The original filter.
     * @param p The pattern to look for.
     * @param replacer The function that will be used to replace the original pattern.
     * @return The new filter with only matching patterns replaced by replacer.
     */
    private String replace(String filter, Pattern p, Function <Matcher, String> replacer) {
        Matcher matcher = p.matcher(filter);
        StringBuffer replacedFilterBuffer = new StringBuffer();
        while (matcher.find()) {
            String keyValueFilter = replacer.apply(matcher);
            // Replacement text is quoted so "$" or "\" in filter values is copied literally rather
            // than read as group references.
            keyValueFilter = Matcher.quoteReplacement(keyValueFilter);
            matcher.appendReplacement(replacedFilterBuffer, keyValueFilter);
        }
        matcher.appendTail(replacedFilterBuffer);
        return replacedFilterBuffer.toString();
    }

    /**
     * Replaces all the references to multivalued fields where the "ne" is used with and "not eq"<br>.
     *
     * The draw back of using not eq is that it will find anything that has this multi-value field.<br>
     *
     * @param filter The fiter to search and convert out.
     * @return the updated filter.
     */
    public String replaceMultiValueMemberNeOpWithNotEq(String filter) {
        // "a ne 'x'" becomes "not (a eq 'x')", so an asset with any value equal to x is excluded
        // even if it has others.
        return replace(filter, multiValueVIPMembers, m -> "not (extendedAttributes/" + m.group(1) + " eq '" + m.group(2) + "')");
    }

    /**
     * Wraps the compared value and the literal in toupper, so that comparisons of case insensitive
     * members are case insensitive.
     *
     * This will only replace the keys found as case insensitive in the schema class given to {@link #init(Class)}.
     *
     * @param filter The filter to convert. Cannot be {@code null}.
     * @return The new filter
     */
    public String adjustForCaseSensitiveMembers(String filter) {
        // Both sides are upper-cased, e.g. "... eq 'abc'" compares
        // toupper(extendedAttributesValue) with toupper('abc'); an existing toupper or tolower on
        // the value is replaced.
        return replace(filter, caseInsensitiveVIPComparison,
                m -> "(extendedAttributesKey eq '" + m.group(1) + "'"
                        + " and " + "toupper(" + "extendedAttributesValue" + ") "
                        + m.group(2) + " toupper('" + m.group(3) + "'))");
    }

    /**
     * Replaces any text search on the case insensitive fields of the schema class given to {@link #init(Class)}
     * with a search on upper cased values.
     *
     * @param filter The original filter
     * @return The new filter.
     */
    public String adjustForCaseSensitiveStringSearch(String filter) {
        // The matched text must already have the exact parenthesised key-and-method shape produced
        // by the earlier translation, or it is left as is.
        return replace(filter, caseSensitiveVIPStringSearch,
                m -> "((extendedAttributesKey eq '" + m.group(1) + "')"
                        + " and " + m.group(2) + "(toupper(" + "extendedAttributesValue" + "),toupper('" + m.group(3) + "')))");
    }
}
