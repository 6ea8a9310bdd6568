/*
 * Builds two regular expressions from the case-insensitive field names of VipVMwareAsset, found by
 * reflection when the component is constructed, and rewrites OData filter text with them. For such
 * a field f, f eq 'Ab' becomes tolower(f) eq tolower('Ab'), and contains(f, 'Ab') becomes
 * contains(tolower(f), tolower('Ab')). A toupper( or tolower( already around the field or the
 * literal is taken into the match, so each rewritten part ends up wrapped only in tolower.
 * adjustForCaseInsensitive applies the comparison rewrite first and the string-search rewrite
 * second.
 */
package com.cyvira.vmware.converter;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

// Rewrites OData filters so that comparisons and string searches on case-insensitive fields use tolower()
@Component
public class OdataTranslator {

    private static final String ANY_ODATA_OPERATOR = "eq|ne|gt|ge|lt|le";


    private static final String ANY_STRING_SEARCH = "contains|startswith|endswith";

    /**
     * Optionally consumes toupper( and then tolower( without capturing, so an existing case
     * function is dropped and replaced rather than nested.
     */
    private static final String ANY_CASE_CHANGE = "(?:toupper\\(|)(?:tolower\\(|)";

    /**
     * Captures the content of a single-quoted literal, where a doubled quote '' counts as an
     * escaped quote, so 'O''Brien' yields O''Brien as the group.
     */
    private static final String ODATA_LITERAL_GROUP = "'((?:''|[^'])*)'";

    /**
     * Groups are 1 the field name from the %s alternation, 2 the operator and 3 the literal
     * content; the optional trailing ) may close a case function or belong to the surrounding
     * filter.
     */
    private static final String CASE_INSENSITIVE_VIP_COMPARE_REGEX =
        ANY_CASE_CHANGE +"(%s)\\)? +(eq|ne|gt|ge|lt|le) +" + ANY_CASE_CHANGE +
            ODATA_LITERAL_GROUP + "\\)?";

    private Pattern caseInsensitiveVIPComparison;


    /**
     * Groups are 1 the search function, 2 the field name and 3 the literal content; after the
     * literal one optional ) is allowed before the function's own closing ).
     */
    private static final String CASE_SENSITIVE_VIP_STRING_SEARCH_REGEX =
        "(" +ANY_STRING_SEARCH + ")\\(" + ANY_CASE_CHANGE + "(%s)\\)?, " + ANY_CASE_CHANGE + ODATA_LITERAL_GROUP +
            "\\)?\\)";
    private Pattern caseInsensitiveVIPStringSearch;


    /**
     * The adjust methods need both patterns to be set first; the constructor calls this, and
     * calling it again rebuilds them from the same reflection scan.
     */
    public void init() {
        String caseInsensitiveMembers = orTogether(findCaseInsensitiveFields());

        this.caseInsensitiveVIPComparison =
            Pattern.compile(String.format(CASE_INSENSITIVE_VIP_COMPARE_REGEX, caseInsensitiveMembers));

        this.caseInsensitiveVIPStringSearch =
            Pattern.compile(String.format(CASE_SENSITIVE_VIP_STRING_SEARCH_REGEX, caseInsensitiveMembers));
    }

    public OdataTranslator() {
        init();
    }

    /**
     * Joins the names with | in the set's iteration order, so {a, b} gives a|b and an empty set
     * gives an empty string.
     */
    protected static String orTogether(Set<String> multiValueMembers) {
        StringBuilder orExpression = new StringBuilder();
        for(String memberName: multiValueMembers) {
            if (orExpression.length() == 0) {
                orExpression.append(memberName);
            } else {
                orExpression.append("|").append(memberName);
            }
        }
        return orExpression.toString();
    }


    protected static Set<String> findCaseInsensitiveFields() {
        return findFieldsByCriteria(OdataTranslator::isCaseInsensitive);
    }

    /**
     * A field named vCenter always qualifies; any other field needs a VMwareCase annotation whose
     * properties include caseInsensitive.
     */
    private static boolean isCaseInsensitive(Field field) {
        if ("vCenter".equals(field.getName())) {
            return true;
        }
        return Arrays.stream(field.getAnnotationsByType(VMwareCase.class))
            .findFirst().map(annotation -> Arrays.asList(annotation.properties()).contains("caseInsensitive"))
            .orElse(false);
    }

    private static Set<String> findFieldsByCriteria(Predicate<Field> criteria) {
        // getDeclaredFields covers only fields declared on VipVMwareAsset itself, not inherited
        // ones.
        return Arrays.stream(VipVMwareAsset.class.getDeclaredFields())
            .filter(criteria)
            .map(Field::getName)
            .collect(Collectors.toSet());
    }

    private String replace(String filter, Pattern p, Function<Matcher, String> replacer) {

        Matcher matcher = p.matcher(filter);

        StringBuffer replacedFilterBuffer = new StringBuffer();

        while (matcher.find()) {
            String filterValue = replacer.apply(matcher);
            // Quoting stops $ and \ in the rebuilt text, such as from a literal 'a$1', from being
            // read as group references by appendReplacement.
            filterValue = Matcher.quoteReplacement(filterValue);
            matcher.appendReplacement(replacedFilterBuffer, filterValue);
        }

        matcher.appendTail(replacedFilterBuffer);

        return replacedFilterBuffer.toString();
    }

    public String adjustForCaseInsensitiveCompare(String filter) {
        // m.end(3) + 1 is just past the literal's closing quote, so a longer match means the
        // optional trailing ) was consumed.
        return replace(filter, caseInsensitiveVIPComparison,
            m -> "tolower("+ m.group(1) + ") " + m.group(2) + " tolower('" + m.group(3) + "')"
                + strayParen(m, m.end() > m.end(3) + 1));
    }

    /**
     * Returns a closing paren that the match took from the surrounding filter when no case
     * function was opened before the literal.
     */
    private static String strayParen(Matcher m, boolean closed) {
        // m.start(3) - 2 is the character before the opening quote, shifted by m.start() into the
        // match text; it is ( only when a case function wraps the literal, so in f eq 'A') it is a
        // space and the ) is given back.
        boolean opened = m.group().charAt(m.start(3) - 2 - m.start()) == '(';
        return closed && !opened ? ")" : "";
    }

    public String adjustForCaseInsensitiveStringSearch(String filter) {
        // m.end(3) + 2 covers the closing quote and the function's own ), so a longer match means
        // the optional ) was consumed as well.
        return replace(filter, caseInsensitiveVIPStringSearch,
            m -> m.group(1) + "(tolower(" + m.group(2) + "), tolower('" + m.group(3) + "'))"
                + strayParen(m, m.end() > m.end(3) + 2));
    }

    public String adjustForCaseInsensitive(String filter) {
        String newFilter = adjustForCaseInsensitiveCompare(filter);
        newFilter = adjustForCaseInsensitiveStringSearch(newFilter);
        return newFilter;
    }

}
