package com.cyvira.vmware.converter;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceComplexProperty;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * This class implements the interface VISITOR.
 * It enables to transform the Odata {@code ExpressionNode} objects into VIP expression {@code String}s.
 */
public class VipExpressionVisitor extends BaseExpressionVisitor<String> {
    // Binary operators
    public static final String OP_AND = "AND";
    public static final String OP_OR = "OR";
    public static final String OP_EQ = "Equal";
    public static final String OP_NE = "NotEqual";
    public static final String OP_NOT = "NOT";
    public static final String OP_GE = "GreaterEqual";
    public static final String OP_GT = "Greater";
    public static final String OP_LE = "LessEqual";
    public static final String OP_LT = "Less";
    public static final String OP_ANY_OF = "AnyOf";
    public static final String OP_ANY_OF_WITH_SPACES = " AnyOf ";
    public static final String OP_IS_SET = "IsSet";
    public static final String OP_IS_SET_WITH_SPACES = " IsSet ";

    // Binary methods
    public static final String METHOD_CONTAINS = "Contains";
    public static final String METHOD_ENDSWITH = "EndsWith";
    public static final String METHOD_STARTSWITH = "StartsWith";

    // Need to map the values for the attributes which have true/false/orphaned/connected/inaccessible values to true/false
    protected static final Map<String, String> BOOLEAN_VALUES_MAP = new HashMap<>();
    
    /**
     * Every construction puts the same five entries into the shared static map again. Because put
     * replaces by key, the map stays at these five entries however many visitors are created.
     */
    public VipExpressionVisitor() {
        // Keys are lower case and are matched with equalsIgnoreCase, so 'Connected' and
        // 'CONNECTED' both map to TRUE.
        BOOLEAN_VALUES_MAP.put("connected", "TRUE");
        BOOLEAN_VALUES_MAP.put("orphaned", "FALSE");
        BOOLEAN_VALUES_MAP.put("inaccessible", "FALSE");
        BOOLEAN_VALUES_MAP.put("true", "TRUE");
        BOOLEAN_VALUES_MAP.put("false", "FALSE");
}

    /**
     * Object for logging relevant messages
     */
    public static final ILogger LOGGER = LoggerFactory.getLogger(VipExpressionVisitor.class);

    @Override
    public String visitBinaryOperator(BinaryOperatorKind operator,
                                      String leftSide,
                                      String rightSide) throws UnsupportedODataOperatorException, InvalidODataFilterException {
        String retVal;
        //Overriding this method to handle the default ne (not equal) operator where right side is null
        // so the equivalent vip query expression is to use "IsSet" instead of "NotEqual"
        // e.g CR: Environment ne null => Introspect.CR:Environment IsSet
        if (BinaryOperatorKind.NE == operator && rightSide == null) {
            retVal = leftSide + " " + OP_IS_SET;
        }
        else if (rightSide == null) {
            throw new UnsupportedODataOperatorException(operator);
        }
        else {
            // Get correct operator representation
            final String op = binaryOperatorToString(operator);
            // Enum mapping must see the right side while it still has its single quotes, because
            // it checks isEdmString and strips the quotes itself. A matched value comes back
            // unquoted, e.g. 'poweredon' may come back as the enum constant's own spelling.
            rightSide = handleEnumTypesForBinaryOp(leftSide, rightSide);
            // Boolean mapping runs second. For VMIsConn or Template the right side is replaced by
            // TRUE or FALSE, or the call throws.
            rightSide = handleBooleanTypesForBinaryOp(leftSide, rightSide);
            leftSide = handleCustomField(leftSide);
            // Custom field stripping runs last, so a value like '[About]' becomes [About] only
            // after the enum and boolean steps have seen the quoted form.
            rightSide = handleCustomField(rightSide);
            //Check if the operator and rightSide is a string then construct the return string differently.
            //e.g backupTime ge '2016-02-8 07:25' => Backup Time GreaterEqual '2016-02-8 07:25'
            if(isOperatorRelational(operator) && isEdmString(rightSide)) { 
                retVal = leftSide + " " + op + " " + rightSide;
            } else {
                // AND and OR always land here, since they are not relational. Each side is
                // therefore wrapped in its own parentheses, which keeps nested expressions
                // grouped.
                retVal = "(" + leftSide + ") " + op + " (" + rightSide + ")";
            }
        }
        return retVal;
    }

    /**
     * This method will determine if the binary operator type is of relative type like EQ, NE, GE, GT,LT,LE
     * @param operator Binary operator of type {@code BinaryOperator}
     * @return true if the operator  parameter is of relative type else returns false
     */
    private boolean isOperatorRelational(BinaryOperatorKind operator){
        return (operator == BinaryOperatorKind.EQ || operator == BinaryOperatorKind.NE
                || operator == BinaryOperatorKind.GE || operator == BinaryOperatorKind.GT
                || operator == BinaryOperatorKind.LE || operator == BinaryOperatorKind.LT);
    }

    /**
     * Converts a {@code BinaryOperator} to a string equivalent accepted by the VIP engine.
     * @param operator Binary operator of type {@code BinaryOperator}
     * @return A {@code String} equivalent of the passed parameter
     * @throws UnsupportedODataOperatorException when the {@code BinaryOperator} parameter is not inside the list of supported OData binary operators
     */
    private String binaryOperatorToString(BinaryOperatorKind operator) throws UnsupportedODataOperatorException {
        String retVal;
        switch (operator) {
        case AND:
            retVal = OP_AND;
            break;
        case OR:
            retVal = OP_OR;
            break;
        case EQ:
            retVal = OP_EQ;
            break;
        case NE:
            retVal = OP_NE;
            break;
        case LE:
            retVal = OP_LE;
            break;
        case LT:
            retVal = OP_LT;
            break;
        case GE:
            retVal = OP_GE;
            break;
        case GT:
            retVal = OP_GT;
            break;
        default:
            // Any operator not listed, including IN, HAS and the arithmetic kinds, is rejected
            // here. The list form of IN is handled by the list overload of visitBinaryOperator
            // before it reaches this point.
            throw new UnsupportedODataOperatorException(operator);
        }
        return retVal;
    }
    

    @Override
    public String visitUnaryOperator(UnaryOperatorKind operator,
                                     String operand) throws UnsupportedODataOperatorException  {
        
        // The operand is always wrapped in parentheses, e.g. not (a eq 'x') becomes NOT ((a) Equal
        // ('x')).
        return unaryOperatorToString(operator) + " (" + operand + ")";
    }

    /**
     * helper method to convert odata unary operator into vip unary operator
     * 
     * @param operator to be converted
     * @see UnaryOperatorKind
     * @return the converted unary operator
     * @throws UnsupportedODataOperatorException when the unary operator is not supported 
     *      by the REST adapter
     */
    private String unaryOperatorToString(UnaryOperatorKind operator) throws UnsupportedODataOperatorException  {
        String retVal;
        switch (operator) {
        case NOT:
            retVal = OP_NOT;
            break;
        default:
            throw new UnsupportedODataOperatorException(operator);
        }
        return retVal;
    }
    
    @Override
    public String visitMethodCall(MethodKind method,
                                  List<String> parameters) throws UnsupportedODataMethodException,
                                                                  InvalidODataFilterException {
        String retVal = null;
        // tolower and toupper return their argument unchanged, so case changes are dropped and the
        // inner expression passes through as is.
        if(method == MethodKind.TOLOWER || method == MethodKind.TOUPPER){
            return parameters.get(0);
        }   
        // Every method other than tolower and toupper reads two parameters. A method call with
        // only one parameter fails here with an index error.
        retVal = handleEnumTypesWithMethods(parameters.get(0),parameters.get(1),method);
        // The boolean check only runs when the enum step returned null, meaning the field is not
        // an enum in this package. For VMIsConn or Template it always throws.
        if(retVal == null){
            retVal = handleBooleanTypesWithMethods(parameters.get(0), method);
        }
        // Custom field stripping is applied to the field name only. The second parameter is passed
        // on still quoted, e.g. contains(name,'vm') becomes name Contains 'vm'.
        return retVal == null ? (handleCustomField(parameters.get(0)) + " " +  methodToString(method) + " " + parameters.get(1))
                : retVal;
    }

    /**
     * Converts a {@code MethodKind } to a VIP-like 'method'
     * 
     * @param method to be converted
     * @return the converted VIP method
     * @throws UnsupportedODataMethodException if the method cannot be mapped because it is not supported by the REST Adapter
     */
    private String methodToString(MethodKind method) throws UnsupportedODataMethodException {
        String retVal;
        switch (method) {
            case CONTAINS:
                retVal = METHOD_CONTAINS;
                break;
            case STARTSWITH:
                retVal = METHOD_STARTSWITH;
                break;
            case ENDSWITH:
                retVal = METHOD_ENDSWITH;
                break;
            default:
                throw new UnsupportedODataMethodException(method);
        }
        return retVal;
    }

    @Override
    public String visitStringLiteral(Literal literal) throws UnsupportedEdmTypeException {
        return "'" + parseStringLiteral(literal) + "'" ;
    }
    
    @Override
    public String visitBooleanLiteral(Literal literal) {
        // VIP spelling with an initial capital is used here, while the boolean map produces
        // upper-case TRUE and FALSE.
        return parseBooleanLiteral(literal) ? "True" : "False";
    }
    
    /**
     * Check if passed argument respects the following criteria.
     * its format should begin and end with single quotes e.g 'foo'
     * 
     * @param value to be checked
     * @return <code>true</code> if the argument is a valid Edm String
     */
    private boolean isEdmString(String value) {
        // A lone "'" passes this test, since it both starts and ends with a quote. A null value
        // would throw here.
        return value.startsWith("'") && value.endsWith("'");
    }

    @Override
    public String visitMember(Member member) throws InvalidODataFilterException {
        String who = ":visitMember -";
        String memberName = parseOutComplexNames(member);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "memberName: " +  " " + memberName);
        }
        // An unknown member name is reported as an error rather than passed through, so only names
        // known to VipVMwareAsset reach the query.
        return VipVMwareAsset.convertToVipName(memberName)
                .orElseThrow(() -> new InvalidODataFilterException(
                        new LocalizableMessage(VMwareLocalizationUtils.GROUP_CANNOT_RESOLVE_SPECIFIED.getKey(),
                                new String[] { memberName })));
    }
    
    /**
     * In this method we are going to check if the collection contains a complex member
     * and to return the last element of the collection, our primitive member
     * 
     * e.g. let's suppose the collection contains phones:my.test.model.Phone, 
     *      name:Edm.String; 
     *      and we want to parse out the member phones/name.
     *      Then this method should return "name". 
     *      
     * @param member to be parsed out if needed
     * @return String containing the last primitive member in the collection.
     * @throws InvalidODataFilterException when the member cannot be mapped because it is not supported by the REST Adapter
     */
    private String parseOutComplexNames(Member member) throws InvalidODataFilterException {
        String who = ":parseOutComplexNames -";
        String memberName;
        
        // Getting the member names
        List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
        // Only two path shapes are accepted: complex/primitive, where the complex prefix is
        // dropped, and a single primitive property. Any deeper or navigation path is rejected.
        if (uriResourceParts.size() == 2 
                && uriResourceParts.get(0) instanceof UriResourceComplexProperty
                && uriResourceParts.get(1) instanceof UriResourcePrimitiveProperty) {
            memberName = uriResourceParts.get(1).toString();
        } else if (uriResourceParts.size() == 1 
                    && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
            memberName = uriResourceParts.get(0).toString();
        } else {
            LOGGER.error(who + "Unable to resolve member: " +  member);
            throw new InvalidODataFilterException(
                    new LocalizableMessage(VMwareLocalizationUtils.GROUP_CANNOT_RESOLVE_SPECIFIED.getKey(),
                            new String[] { member.toString() }));
        }
        return memberName;
    }
  
    @Override
    protected String visitNullLiteral(Literal literal) throws ExpressionVisitException, ODataApplicationException {
        // Returning null is what signals the ne-null case to visitBinaryOperator. String
        // concatenation elsewhere would render it as "null".
        return null;
    }
    
    /**
     * Converting Odata In expression to VIP AnyOf equivalent query expression as VIP engine does not 
     * recognize OData IN expression.
     * 
     * <p><code>Introspect.NB:Application IN ('FileSystem','VMware')</code> => 
     *    <code>"Introspect.NB:Application AnyOf 'FileSystem', 'VMware'"</code></p>
     * 
     * {@inheritDoc}
     */
    @Override
    public String visitBinaryOperator(BinaryOperatorKind operator, 
            String odataLeft,
            List<String> odataRightParams)
            throws ExpressionVisitException, ODataApplicationException {
        String vip;
        //converting OData IN expression to VIP AnyOf expression as VIP engine does not recognize OData IN expression.
        if(BinaryOperatorKind.IN == operator) {
            // The values are joined with ", " and no parentheses or outer quotes are added, e.g. a
            // in ('x','y') becomes a AnyOf 'x', 'y'. An empty list yields a trailing " AnyOf "
            // with nothing after it.
            StringBuilder sb = new StringBuilder(odataLeft);
            sb.append(OP_ANY_OF_WITH_SPACES); 
            for(int i = 0; i < odataRightParams.size(); i++) {
                if(i != 0) {
                    sb.append(", ");
                }
                sb.append(odataRightParams.get(i));
            }
            vip = sb.toString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("converting OData IN expression to equivalent VIP AnyOf expression:");
                LOGGER.debug("left: " + odataLeft);
                LOGGER.debug("operator: " + operator);
                LOGGER.debug("right: " + odataRightParams);
                LOGGER.debug("VIP: " + vip);
            }
        } else {
            vip = super.visitBinaryOperator(operator, odataLeft, odataRightParams);
        }
        
        return vip;
    }
    /**
     * A custom field value arrives as a string literal whose content is enclosed in square brackets,
     * e.g. '[About]'. Only the surrounding single quotes are removed so the value becomes [About].
     * @param customField value to be checked
     * @return the value without its surrounding quotes, or the unchanged value
     */
    private String handleCustomField(String customField) {
        // Both the quote and the bracket are required at each end. '[About' or plain [About] are
        // returned unchanged, and only the outer quotes are removed.
        if (customField.startsWith("'[") && customField.endsWith("]'")) {
            return customField.substring(1,customField.length() - 1);
        }
        return customField;
    }

    /**
     * This method takes the odata binary expression  and extract the literal and maps them to true/false for binary operations
     * e.g ConnectionState Eq 'Connected' => VmIsConn Eq TRUE
     *     ConnectionState Eq 'Orphaned' => VmIsConn Eq FALSE
     * 
     * @param left side of binary expression
     * @param right side of binary expression
     * @return the mapped right side of binary expression to pass it to the VIPS
     * @throws InvalidODataFilterException When the expected mapping is not found.
     */
    private String handleBooleanTypesForBinaryOp(String left, String right) throws InvalidODataFilterException {
        String who = ":handleBooleanTypesForBinaryOp -";
        // The field names are compared after visitMember has converted them, so these are VIP
        // names with exact case.
        if(left.equals("VMIsConn") || left.equals("Template")) {
            LOGGER.debug(who + "Building VIP query expression for " + left);

            // getLiteralValue removes the first and last characters whatever they are. The match
            // therefore relies on the right side arriving as a quoted literal.
            Optional<String> optionalResult = BOOLEAN_VALUES_MAP.entrySet()
                    .stream()
                    .filter(entry -> entry.getKey().equalsIgnoreCase(getLiteralValue(right)))
                    .findFirst()
                    .map(Map.Entry::getValue);

            if (optionalResult.isPresent()) {
                LOGGER.debug(who + "VIP query expression for " + left + ": " + optionalResult.get());
                return optionalResult.get();
            } else {
                LOGGER.error(who + "Unable to map " + right + " to one of the " + left + " values.");
                // Any value outside the five map keys, e.g. 'disconnected', is an error rather
                // than being passed through.
                throw new InvalidODataFilterException(
                        new LocalizableMessage(VMwareLocalizationUtils.GROUP_CANNOT_MAP_ENUM.getKey(), 
                                               new String[] { right, left }));
            }
        }
        return right;
    }

    /**
     * This method takes the odata binary expression and extract field we are filtering on and the filtering value and maps the 
     * filtering value to the VIPS specific enum values.
     * @param left side of binary expression
     * @param right side of binary expression
     * @return the mapped right side of binary expression to pass it to the VIPS
     * @throws InvalidODataFilterException When the expected enum value is not found.
     */
    private String handleEnumTypesForBinaryOp(String left, String right) throws InvalidODataFilterException {
        String who = ":handleEnumTypesForBinaryOp -";

        try {
            // The field name is treated as a simple class name in this package. When no such class
            // exists the right side is returned untouched, which is the path for all non-enum
            // fields.
            Class<?> type = Class.forName(this.getClass().getPackage().getName() + "." + left);
            // An unquoted right side, such as a number or null, skips enum mapping even for an
            // enum field.
            if(Enum.class.isAssignableFrom(type) && isEdmString(right)) {
                LOGGER.debug(who + "Building VIP query expression for " + left);

                Optional<?> result = Stream.of(type.getEnumConstants())
                                            .filter(e -> e.toString().equalsIgnoreCase(getLiteralValue(right)))
                                            .findFirst();

                if(result.isPresent()) {
                    LOGGER.debug(who + "VIP query expression for " + left + ": " + result.get().toString());
                    return result.get().toString();
                } else {
                    LOGGER.error(who + "Unable to map " + right + " to one of the " + left + " values.");
                    throw new InvalidODataFilterException(
                            new LocalizableMessage(VMwareLocalizationUtils.GROUP_CANNOT_MAP_ENUM.getKey(),
                                    new String[]{ right,left }));
                }
            }
        } catch (ClassNotFoundException cnfe) {
            return right;
        }
        return right;
    }

    /**
     * This method takes the odata method call expression and extract field we are filtering on, the filtering value and the method we want
     * to apply on the left to right side of expression and maps the filtering value to the VIPS specific enum values.
     * @param left side of binary expression
     * @param right side of binary expression
     * @return the mapped right side of binary expression to pass it to the VIPS
     * @throws InvalidODataFilterException  When the expected enum value is not found.
     * @throws UnsupportedODataMethodException When the expected method is not supported in the REST adapter
     */
    private String handleEnumTypesWithMethods(String left, String right,MethodKind method) throws InvalidODataFilterException, UnsupportedODataMethodException {
        String who = ":handleEnumTypesWithMethods -";
        String queryString = null; 
        try {
            List<?> matchingEnumValues = null;
            Class<?> type = Class.forName(this.getClass().getPackage().getName() + "." + left);
            if(Enum.class.isAssignableFrom(type) && isEdmString(right)) {
                LOGGER.debug(who + "Building VIP query expression for " + left);
                final String rightLiteral = getLiteralValue(right);
                // Matching is case-insensitive on both sides. A pattern can match several
                // constants, which are then OR-ed together.
                switch (method) {
                case CONTAINS:
                    matchingEnumValues = Stream.of(type.getEnumConstants())
                        .filter(e -> e.toString().toLowerCase().contains(rightLiteral.toLowerCase()))
                        .collect(Collectors.toList());
                        queryString = buildQueryStringForEnumTypes(left, right, matchingEnumValues);
                        break;
                case STARTSWITH:
                    matchingEnumValues = Stream.of(type.getEnumConstants())
                        .filter(e -> e.toString().toLowerCase().startsWith(rightLiteral.toLowerCase()))
                        .collect(Collectors.toList());
                        queryString = buildQueryStringForEnumTypes(left, right, matchingEnumValues);
                        break;
                case ENDSWITH:
                    matchingEnumValues = Stream.of(type.getEnumConstants())
                        .filter(e -> e.toString().toLowerCase().endsWith(rightLiteral.toLowerCase()))
                        .collect(Collectors.toList());
                        queryString = buildQueryStringForEnumTypes(left, right, matchingEnumValues);
                        break;
                default:
                    // methodToString throws for methods it does not know, so for those kinds this
                    // log line is never reached and its exception is thrown instead.
                    LOGGER.error(who + "Method " + methodToString(method) + " is not supported.");
                    throw new UnsupportedODataMethodException(method);
                }
            }
        } catch (ClassNotFoundException cnfe) {
            // queryString is still null on this path, so the caller falls back to the boolean
            // check and then to the plain method form.
            return queryString;
        }
        return queryString;
    }

    /**
     * Helper method to build vip query expression for enum types
     * @param left odata left side of binary expression
     * @param right odata right side of binary expression
     * @param enums list of matching enum literals representation
     * @return the vip equivalent query expression for enum types
     * @throws InvalidODataFilterException when the filter is not supported
     */
    private String buildQueryStringForEnumTypes(String left, String right, List<?> enums) throws InvalidODataFilterException {
        String who = ":buildQueryStringForEnumTypes -";
        // Both builders start as "left Equal ". lhv is re-appended before each further value to
        // repeat the field and operator.
        StringBuilder queryString = new StringBuilder(left + " " + OP_EQ + " ");
        StringBuilder lhv = new StringBuilder(left + " " + OP_EQ + " ");
        if (!enums.isEmpty()) {
            ListIterator<?> iter = enums.listIterator();
            while (iter.hasNext()) {
                // With enums [A, B, C] and field X, the result is "X Equal A OR X Equal B OR X
                // Equal C". The OR terms are not parenthesized.
                queryString = queryString.append(iter.next().toString());
                if (iter.hasNext()) {
                    queryString.append(" " + OP_OR + " ").append(lhv);
                }
            }
            LOGGER.debug(who + "VIP query expression for " + left + ": " + queryString.toString());
            return queryString.toString();
        } else {
            LOGGER.error(who + "Unable to map " + right + " to one of the " + left + " values.");
            // No matching constant is an error, so a contains filter on an enum field never
            // silently matches nothing.
            throw new InvalidODataFilterException(new LocalizableMessage(VMwareLocalizationUtils.GROUP_CANNOT_MAP_ENUM.getKey(), new String[] {right, left}));
        }
    }

    /**
     * This method will verify if the binary boolean field is eligible for the following methods to be applied i.e, Contains,EndsWith and StartsWith
     * @param left field, for example (Template), to be passed with the methods
     * @param method odata methodKind to be  compatible on which the converted operator will be applied on the field
     * @return null when the field is not one of the boolean fields
     * @throws UnsupportedODataMethodException if the method called is not supported with Template Or ConnectionState field
     */
    private String handleBooleanTypesWithMethods(String left, MethodKind method) throws UnsupportedODataMethodException {
        String who = ":handleBooleanTypesWithMethods -";
        //Methods should not be applied for Template and ConnectionState field
        if(left.equals("VMIsConn") || left.equals("Template")) {
            LOGGER.error(who + "The method " + methodToString(method) +  " is not supported for the attribute " + left);
            throw new UnsupportedODataMethodException(method);
        }
        return null;
    }

    /**
     * This method returns the value of literal encapsulated within single quotes e.g 'Connected' will be written as Connected
     * @param literal quoted literal
     * @return the literal without its first and last character
     */
    private String getLiteralValue(String literal) {
        // Callers must pass a string of at least two characters. Shorter input throws, and
        // unquoted input loses its real first and last characters.
        return literal.substring(1, literal.length() - 1);
    }
}
