package com.cyvira.accesscontrol.expression;

/**
 * Defines operations required by OData 3 expression language.
 */
public interface ExpressionEngine {
    
    /**
     * Performs a logical "and" of two expressions.
     * 
     * @return
     *  true if both lhsBoolean and rhsBoolean are true,
     *  false if either lhsBoolean and rhsBoolean are false,
     *  null if one of lhsBoolean and rhsBoolean is null and the other is true,
     *  null if lhsBoolean and rhsBoolean are both null.
     */
    Boolean and(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Performs a logical "or" of two expressions.
     * 
     * @return
     *  true if either lhsBoolean or rhsBoolean are true,
     *  false if both lhsBoolean and rhsBoolean are false,
     *  null if one of lhsBoolean and rhsBoolean is null and the other is false,
     *  null if lhsBoolean and rhsBoolean are both null.
     */
    Boolean or(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings for equality.
     * 
     * @return
     *  true if lhsString equals rhsString,
     *  false if lhsString does not equal rhsString,
     *  false if lhsString is null and rhsString is not null,
     *  false if rhsString is null and lhsString is not null,
     *  true if lhsString and rhsString are both null.
     */
    Boolean eq(String lhsString, String rhsString);

    /**
     * Compares two integers for equality.
     * 
     * @return
     *  true if lhsInteger equals rhsInteger,
     *  false if lhsInteger does not equal rhsInteger,
     *  false if lhsInteger is null and rhsInteger is not null,
     *  false if rhsInteger is null and lhsInteger is not null,
     *  true if lhsInteger and rhsInteger are both null.
     */
    Boolean eq(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans for equality.
     * 
     * @return
     *  true if lhsBoolean equals rhsBoolean,
     *  false if lhsBoolean does not equal rhsBoolean,
     *  false if lhsBoolean is null and rhsBoolean is not null,
     *  false if rhsBoolean is null and lhsBoolean is not null,
     *  true if lhsBoolean and rhsBoolean are both null.
     */
    Boolean eq(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings to determine if the string on the left (lhs) is
     * "greater than" the string on the right (rhs). The definition of
     * "greater than" is based on the string's <code>compareTo</code> method.
     * 
     * @return
     *  true if lhsString's <code>compareTo</code> method returns &gt; 0,
     *  false if both lhsString and rhsString are null,
     *  false if lhsString is null and rhsString is not null,
     *  false if rhsString is null and lhsString is not null.
     */
    Boolean gt(String lhsString, String rhsString);

    /**
     * Compares two integers to determine if the integer on the left (lhs) is
     * "greater than" the integer on right (rhs).
     * 
     * @return
     *  true if lhsInteger &gt; rhsInteger,
     *  false if lhsInteger &lt;= rhsInteger,
     *  false if both lhsInteger and rhsInteger are null,
     *  false if lhsInteger is null and rhsInteger is not null,
     *  false if rhsInteger is null and lhsInteger is not null.
     */
    Boolean gt(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans to determine if the boolean on the left (lhs) is
     * "greater than" the boolean on right (rhs). Using ascii values for boolean,
     * TRUE is equivalent to uppercase "T" and FALSE to uppercase "F".
     * 
     * @return
     *  true if lhsBoolean &gt; rhsBoolean,
     *  false if lhsBoolean &lt;= rhsBoolean,
     *  false if both lhsBoolean and rhsBoolean are null,
     *  false if lhsBoolean is null and rhsBoolean is not null,
     *  false if rhsBoolean is null and lhsBoolean is not null.
     */
    Boolean gt(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings to determine if the string on the left (lhs) is
     * "greater than or equal to" the string on the right (rhs). The definition
     * of "greater than" is based on the string's compareTo method.
     * 
     * @return
     *  true if lhsString's <code>compareTo</code> method returns &gt;= 0,
     *  true if both lhsString and rhsString are null,
     *  false if one lhsString is null and rhsString is not null,
     *  false if one rhsString is null and lhsString is not null.
     */
    Boolean ge(String lhsString, String rhsString);

    /**
     * Compares two integers to determine if the integer on the left (lhs) is
     * "greater than or equal to" the integer on right (rhs).
     * 
     * @return
     *  true if lhsInteger &gt;= rhsInteger,
     *  false if lhsInteger &lt; rhsInteger,
     *  true if both lhsInteger and rhsInteger are null,
     *  false if one lhsInteger is null and rhsInteger is not null,
     *  false if one rhsInteger is null and lhsInteger is not null.
     */
    Boolean ge(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans to determine if the boolean on the left (lhs) is
     * "greater than or equal to" the boolean on right (rhs). Using ascii values
     * for boolean, TRUE is equivalent to uppercase "T" and FALSE to uppercase
     * "F".
     * 
     * @return
     *  true if lhsBoolean &gt;= rhsBoolean,
     *  false if lhsBoolean &lt; rhsBoolean,
     *  true if both lhsBoolean and rhsBoolean are null,
     *  false if one lhsBoolean is null and rhsBoolean is not null,
     *  false if one rhsBoolean is null and lhsBoolean is not null.
     */
    Boolean ge(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings to determine if the string on the left (lhs) is
     * "less than" the string on the right (rhs). The definition of "less than"
     * is based on the string's <code>compareTo</code> method.
     * 
     * @return
     *  true if lhsString's <code>compareTo</code> method returns &lt; 0,
     *  false if both lhsString and rhsString are null,
     *  false if lhsString is null and rhsString is not null,
     *  false if rhsString is null and lhsString is not null.
     */
    Boolean lt(String lhsString, String rhsString);

    /**
     * Compares two integers to determine if the integer on the left (lhs) is
     * "less than" the integer on right (rhs).
     * 
     * @return
     *  true if lhsInteger &lt; rhsInteger,
     *  false if lhsInteger &gt;= rhsInteger,
     *  false if both lhsInteger and rhsInteger are null,
     *  false if lhsInteger is null and rhsInteger is not null,
     *  false if rhsInteger is null and lhsInteger is not null.
     */
    Boolean lt(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans to determine if the boolean on the left (lhs) is
     * "less than" the boolean on right (rhs). Using ascii values for boolean,
     * TRUE is equivalent to uppercase "T" and FALSE to uppercase "F".
     * 
     * @return
     *  true if lhsBoolean &lt; rhsBoolean,
     *  false if lhsBoolean &gt;= rhsBoolean,
     *  false if both lhsBoolean and rhsBoolean are null,
     *  false if lhsBoolean is null and rhsBoolean is not null,
     *  false if rhsBoolean is null and lhsBoolean is not null.
     */
    Boolean lt(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings to determine if the string on the left (lhs) is
     * "less than or equal to" the string on the right (rhs). The definition of
     * "less than" is based on the string's <code>compareTo</code> method.
     * 
     * @return
     *  true if lhsString's <code>compareTo</code> method returns &lt;= 0,
     *  true if both lhsString and rhsString are null,
     *  false if lhsString is null and rhsString is not null,
     *  false if rhsString is null and lhsString is not null.
     */
    Boolean le(String lhsString, String rhsString);

    /**
     * Compares two integers to determine if the integer on the left (lhs) is
     * "less than or equal to" the integer on right (rhs).
     * 
     * @return
     *  true if lhsInteger &lt;= rhsInteger,
     *  false if lhsInteger &gt; rhsInteger,
     *  true if both lhsInteger and rhsInteger are null,
     *  false if lhsInteger is null and rhsInteger is not null,
     *  false if rhsInteger is null and lhsInteger is not null.
     */
    Boolean le(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans to determine if the boolean on the left (lhs) is
     * "less than or equal to" the boolean on right (rhs). Using ascii values
     * for boolean, TRUE is equivalent to uppercase "T" and FALSE to uppercase
     * "F".
     * 
     * @return
     *  true if lhsBoolean &lt;= rhsBoolean,
     *  false if lhsBoolean &gt; rhsBoolean,
     *  true if both lhsBoolean and rhsBoolean are null,
     *  false if lhsBoolean is null and rhsBoolean is not null,
     *  false if rhsBoolean is null and lhsBoolean is not null.
     */
    Boolean le(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Compares two strings for non-equality.
     * 
     * @return
     * true if lhsString does not equal rhsString,
     * true if lhsString is null and rhsString is not null,
     * true if rhsString is null and lhsString is not null,
     * false if lhsString and rhsString are both null.
     */
    Boolean ne(String lhsString, String rhsString);

    /**
     * Compares two integers for non-equality.
     * 
     * @return
     *  true if lhsInteger does not equal rhsInteger,
     *  true if lhsInteger is null and rhsInteger is not null,
     *  true if rhsInteger is null and lhsInteger is not null,
     *  false if lhsInteger and rhsInteger are both null.
     */
    Boolean ne(Integer lhsInteger, Integer rhsInteger);

    /**
     * Compares two booleans for non-equality.
     * 
     * @return
     *  true if lhsBoolean does not equal rhsBoolean,
     *  true if lhsBoolean is null and rhsBoolean is not null,
     *  true if rhsBoolean is null and lhsBoolean is not null,
     *  false if lhsBoolean and rhsBoolean are both null.
     */
    Boolean ne(Boolean lhsBoolean, Boolean rhsBoolean);

    /**
     * Checks for substring containment.
     * 
     * @return
     *  true if haystack contains needle,
     *  false if haystack does not contain needle,
     *  false if haystack is null and needle is not,
     *  false if needle is null and haystack is not,
     *  false if both haystack and needle are null.
     */
    Boolean contains(String haystack, String needle);

    /**
     * Checks if the <code>haystack</code> string starts with the <code>needle</code> string.
     * 
     * @return
     *  true if haystack starts with needle,
     *  false if haystack does not start with needle,
     *  false if haystack is null and needle is not,
     *  false if needle is null and haystack is not,
     *  false if both haystack and needle are null.
     */
    Boolean startsWith(String haystack, String needle);

    /**
     * Checks if the <code>haystack</code> string ends with the <code>needle</code> string.
     * 
     * @return
     *  true if haystack ends with needle,
     *  false if haystack does not end with needle,
     *  false if haystack is null and needle is not,
     *  false if needle is null and haystack is not,
     *  false if both haystack and needle are null.
     */
    Boolean endsWith(String haystack, String needle);

    /**
     * Performs a logical "not" of an expression.
     * 
     * @return
     *  null if notBoolean is null,
     *  true if notBoolean is false,
     *  false if notBoolean is true.
     */
    Boolean not(Boolean notBoolean);

}
