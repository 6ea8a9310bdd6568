/*
 * Holds the string-table keys for filter errors as String constants. Each key follows a dotted
 * "nbfilter.error.<area>.<Name>" shape, and the class serves only as a holder for them.
 */
package com.cyvira.i18n.message.key.constant;

/**
 * The class is final and its constructor private, so it cannot be instantiated or extended. Each
 * field is a constant variable set from a literal, so its text is copied into every class that
 * compiles against it. Changing a key string therefore means rebuilding those callers as well as
 * editing the table.
 */
public final class NBFilterMessageKeys {
    public static final String OPERATOR_UNSUPPORTED = "nbfilter.error.operator.OperatorUnsupported";
    public static final String OPERATOR_UNSUPPORTED_FOR_ATTRIBUTE = "nbfilter.error.operator.OperatorUnsupportedForAttribute";
    public static final String EDM_TYPE_NOT_SUPPORTED = "nbfilter.error.edmtype.EdmTypeNotSupported";
    public static final String UNSUPPORTED_ODATA_METHOD = "nbfilter.error.odata.UnsupportedOdataMethod";
    public static final String UNSUPPORTED_ODATA_METHOD_FOR_ATTRIBUTE = "nbfilter.error.odata.UnsupportedOdataMethodForAttribute";
    public static final String NULL_FILTER = "nbfilter.error.filter.NullFilter";
    public static final String INVALID_BOOLEAN = "nbfilter.error.odata.InvalidBoolean";
    public static final String MEMBER_NOT_FILTERABLE = "nbfilter.error.filter.MemberNotFilterable";
    public static final String ALIASES_UNSUPPORTED = "nbfilter.error.filter.AliasesUnsupported";
    public static final String ENUMS_UNSUPPORTED = "nbfilter.error.filter.EnumsUnsupported";
    public static final String LAMBDA_UNSUPPORTED = "nbfilter.error.filter.LambdaUnsupported";
    /**
     * The key text ends in the plural "LambdaReferencesUnsupported", unlike the constant name, so
     * search the string table by the key text.
     */
    public static final String LAMBDA_REFERENCE_UNSUPPORTED = "nbfilter.error.filter.LambdaReferencesUnsupported";
    public static final String TYPE_LITERAL_UNSUPPORTED = "nbfilter.error.filter.TypeLiteralUnsupported";
    public static final String INVALID_OPERANDS = "nbfilter.error.filter.InvalidOperands";
    public static final String OPERATOR_DOES_NOT_SUPPORT_ENUMS = "nbfilter.error.filter.OperatorDoesNotSupportEnums";
    public static final String CANNOT_MAP_VALUE = "nbfilter.error.filter.CannotMapValue";
    public static final String CANNOT_MAP_SPECIFIED_VALUE = "nbfilter.error.filter.CannotMapSpecifiedValue";
    public static final String OPERATOR_MUST_BE_BOOLEAN = "nbfilter.error.filter.OperatorMustBeBoolean";
    public static final String CANNOT_RESOLVE_PROPERTY = "nbfilter.error.filter.CannotResolveProperty";
    public static final String CANNOT_RESOLVE_SPECIFIED = "nbfilter.error.filter.CannotResolveSpecified";
    /**
     * This key and the two "SecondParameter" keys sit under the "json" area, while
     * METHOD_REQUIRES_ONE_STRING sits under "filter".
     */
    public static final String METHOD_REQUIRES_TWO_STRINGS = "nbfilter.error.json.MethodRequiresTwoStrings";
    public static final String METHOD_REQUIRES_ONE_STRING = "nbfilter.error.filter.MethodRequiresOneString";
    public static final String SECOND_PARAMETER_MUST_BE_STRING = "nbfilter.error.json.SecondParameterMustBeString";
    public static final String SECOND_PARAMETER_TOO_BIG = "nbfilter.error.json.SecondParameterTooBig";
    /**
     * This key and INVALID_BOOLEAN use the "odata" area, as do the two unsupported-method keys
     * above.
     */
    public static final String INVALID_FILTER = "nbfilter.error.odata.InvalidFilter";
    /**
     * The key text reads "MultiValueOperatorNotSupported", not "Unsupported" as the constant name
     * suggests.
     */
    public static final String MULTI_VALUE_OPERATOR_UNSUPPORTED = "nbfilter.error.filter.MultiValueOperatorNotSupported";
    public static final String NON_LITERAL_COMPARISON = "nbfilter.error.filter.NonLiteralComparison";
    public static final String LHS_NOT_MEMBER = "nbfilter.error.filter.LhsNotMember";
    public static final String RHS_NOT_LITERAL = "nbfilter.error.filter.RhsNotLiteral";
    public static final String FIRST_PARM_NOT_MEMBER = "nbfilter.error.filter.FirstParmNotMember";
    public static final String SECOND_PARM_NOT_LITERAL = "nbfilter.error.filter.SecondParmNotLiteral";

    private NBFilterMessageKeys() { }
}
