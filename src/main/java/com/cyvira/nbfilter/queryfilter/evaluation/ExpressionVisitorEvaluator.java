/*
 * Evaluates an Olingo OData filter expression tree against one object, yielding Boolean true or
 * false, or null when a null operand leaves the answer undetermined. Olingo's accept calls these
 * visit methods bottom-up, so each one receives its children already evaluated. Members are read
 * through the memberValueResolver, and literals are parsed by inherited helpers. Binary operators
 * use three-valued AND/OR, fixed rules for null operands, and typed comparisons in which enums are
 * matched against strings. Lambda any/all runs a nested evaluator over a list, with one reflection
 * resolver that is pointed at each element in turn.
 */
package com.cyvira.nbfilter.queryfilter.evaluation;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataOperandException;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedEdmTypeException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceComplexProperty;
import org.apache.olingo.server.api.uri.UriResourceKind;
import org.apache.olingo.server.api.uri.UriResourceLambdaAll;
import org.apache.olingo.server.api.uri.UriResourceLambdaAny;
import org.apache.olingo.server.api.uri.UriResourceLambdaVariable;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * Implementation of the {@link Expression Expressionvisitor} that resolves all expressions and
 * operators.
 *
 * <p>This implementation is strongly depending on the type system of the datatype that is being
 * filtered. Attention should be given to the "This."-expression in the odata expression.</p>
 *
 * <p>Once all expressions are resolved successfully the result is a boolean that can either be true
 * or false. If a contained operator or function cannot be decided because of null arguments the
 * filter result is undetermined: null</p>
 *
 */
public class ExpressionVisitorEvaluator extends BaseExpressionVisitor<Object> {

  /**
   * Shared with the caller: the object it is set to is the one every member expression reads, so
   * it must be set before the tree is evaluated.
   */
  protected final MemberValueResolver<?> memberValueResolver;

  /**
   * @param memberValueResolver that returns the value according to a name in the "This."-expression
   */
  public ExpressionVisitorEvaluator(final MemberValueResolver<?> memberValueResolver) {
    this.memberValueResolver = memberValueResolver;
  }

  /**
   * AND and OR operands are cast to Boolean, where null means undetermined; every other operator
   * is a comparison.
   */
  public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right)
      throws InvalidODataFilterException, InvalidODataOperandException,
      UnsupportedODataOperatorException {
    switch (operator) {
      case AND:
        return visitAnd((Boolean) left, (Boolean) right);
      case OR:
        return visitOr((Boolean) left, (Boolean) right);
      default:
        // If one is null then we have to use visitBinaryOperatorForNull
        if (Objects.isNull(right) || Objects.isNull(left)) {
          // Handled before the class checks, because getClass would fail on a null operand.
          return visitBinaryOperatorForNull(operator, left, right);
        } else if (bothSidesComparable(left.getClass(), right.getClass())) {
          return visitComparisonBinaryOperator(operator, left, right);
        } else {
          throw new InvalidODataOperandException(
              new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
                  new String[]{operator.toString()}));
        }
    }
  }

  /**
   * Null is treated as equal only to null and never as ordered. For example, null eq null gives
   * true, 5 eq null gives false, 5 ne null gives true, null le null gives true, and lt or gt with
   * any null gives false.
   */
  private Object visitBinaryOperatorForNull(BinaryOperatorKind operator, Object left, Object right)
      throws UnsupportedODataOperatorException {
    switch (operator) {
      case EQ:
        return Objects.isNull(left) && Objects.isNull(right);
      case NE:
        return Objects.nonNull(left) || Objects.nonNull(right);
      case LE:
        return Objects.isNull(left) && Objects.isNull(right);
      case LT:
        return Boolean.FALSE;
      case GE:
        return Objects.isNull(left) && Objects.isNull(right);
      case GT:
        return Boolean.FALSE;
      default:
        throw new UnsupportedODataOperatorException(operator);
    }
  }

  /**
   * Three-valued OR: true or null gives true, false or false gives false, and false or null gives
   * null.
   */
  private Object visitOr(final Boolean left, final Boolean right) {
    if (Boolean.TRUE.equals(left) || Boolean.TRUE.equals(right)) {
      return Boolean.TRUE;
    } else if (Boolean.FALSE.equals(left) && Boolean.FALSE.equals(right)) {
      return Boolean.FALSE;
    }
    return null;
  }

  /**
   * Three-valued AND: false and null gives false, true and true gives true, and true and null
   * gives null.
   */
  private Object visitAnd(final Boolean left, final Boolean right) {
    if (Boolean.FALSE.equals(left) || Boolean.FALSE.equals(right)) {
      return Boolean.FALSE;
    } else if (Boolean.TRUE.equals(left) && Boolean.TRUE.equals(right)) {
      return Boolean.TRUE;
    }
    return null;
  }

  /**
   * Besides an exact class match, only Integer/Long mixes and enum/String or enum/enum pairs are
   * accepted.
   */
  private boolean bothSidesComparable(final Class<?> leftClass, final Class<?> rightClass) {
    return leftClass.equals(rightClass) || bothSidesAreNumbers(leftClass, rightClass)
        || bothSidesEnumCompatible(leftClass, rightClass);
  }

  private boolean bothSidesAreNumbers(final Class<?> leftClass, final Class<?> rightClass) {
    return (Integer.class.equals(leftClass) || Long.class.equals(leftClass)) && (
        Integer.class.equals(rightClass) || Long.class.equals(rightClass));
  }

  private boolean bothSidesEnumCompatible(final Class<?> leftClass, final Class<?> rightClass) {
    // Two different enum types pass this check, but the class comparison in the enum path rejects
    // them later.
    return (rightClass.isEnum() && String.class.equals(leftClass)) || (leftClass.isEnum()
        && String.class.equals(rightClass)) || (leftClass.isEnum() && rightClass.isEnum());
  }

  private Object visitComparisonBinaryOperator(final BinaryOperatorKind operator,
      final Object left, final Object right)
      throws InvalidODataFilterException, InvalidODataOperandException,
      UnsupportedODataOperatorException {
    final Class<?> leftClass = left.getClass();
    final Class<?> rightClass = right.getClass();

    // Checked first because an enum-against-String pair would otherwise fail the casts below.
    if (bothSidesEnumCompatible(leftClass, rightClass)) {
      return visitComparisonBinaryOperatorForEnum(operator, left, right);
    }

    int result;
    // The casts hold because bothSidesComparable already required the same class, apart from
    // numbers. For Boolean, false sorts before true.
    if (Boolean.class.equals(leftClass)) {
      result = ((Boolean) left).compareTo((Boolean) right);
    } else if (String.class.equals(leftClass)) {
      result = ((String) left).compareTo((String) right);
    } else if (left instanceof Number && right instanceof Number) {
      // Mixed Integer and Long are widened to long. For example, 5 (Integer) lt 7 (Long) becomes
      // 5L compareTo 7L, which is negative, so the result is true.
      result = convertToLong((Number) left).compareTo(convertToLong((Number) right));
    } else if (left instanceof Date && right instanceof Date) {
      result = ((Date) left).compareTo((Date) right);
    } else if (left instanceof UUID && right instanceof UUID) {
      result = ((UUID) left).compareTo((UUID) right);
    } else {
      throw new InvalidODataOperandException(
          new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
              new String[]{operator.toString()}));
    }

    // result is only read for its sign, as compareTo returns.
    switch (operator) {
      case EQ:
        return result == 0;
      case NE:
        return result != 0;
      case LE:
        return result <= 0;
      case LT:
        return result < 0;
      case GE:
        return result >= 0;
      case GT:
        return result > 0;
      default:
        throw new UnsupportedODataOperatorException(operator);
    }
  }

  private Object visitComparisonBinaryOperatorForEnum(BinaryOperatorKind operator, Object left,
      Object right) throws InvalidODataFilterException, InvalidODataOperandException,
      UnsupportedODataOperatorException {
    // The String side is turned into the other side's enum type, so 'RED' against an enum value
    // becomes that enum's RED constant.
    final Object leftEnum = left.getClass().isEnum() ? left : convertToEnum(left, right.getClass());
    final Object rightEnum =
        right.getClass().isEnum() ? right : convertToEnum(right, left.getClass());

    // Reached when both sides were already enums of different types.
    if (!leftEnum.getClass().equals(rightEnum.getClass())) {
      throw new InvalidODataOperandException(
          new LocalizableMessage("nbfilter.error.filter.InvalidOperands",
              new String[]{operator.toString()}));
    }

    final boolean equal = leftEnum.equals(rightEnum);

    // Enums have equality only; ordering operators are rejected with their own message.
    switch (operator) {
      case EQ:
        return equal;
      case NE:
        return !equal;
      case LE:
      case LT:
      case GE:
      case GT:
        throw new InvalidODataOperandException(
            new LocalizableMessage("nbfilter.error.filter.OperatorDoesNotSupportEnums",
                new String[]{operator.toString()}
            ));
      default:
        throw new UnsupportedODataOperatorException(operator);
    }
  }

  private Long convertToLong(final Number number) {
    return number.longValue();
  }

  /**
   * A non-String value cannot be mapped. An IllegalArgumentException from the conversion is
   * reported together with the offending string.
   */
  private <T> T convertToEnum(final Object value, final Class<T> enumType)
      throws InvalidODataFilterException {
    if (!(value instanceof String)) {
      throw new InvalidODataFilterException(
          new LocalizableMessage("nbfilter.error.filter.CannotMapValue"));
    }
    String stringValue = (String) value;
    try {
      return FilterUtility.convertToEnum(stringValue, enumType);
    } catch (IllegalArgumentException e) {
      throw new InvalidODataFilterException(
          new LocalizableMessage("nbfilter.error.filter.CannotMapSpecifiedValue",
              new String[]{stringValue}), e);
    }
  }

  /**
   * Evaluates the any or all predicate over the collection value of the member before the lambda.
   */
  private Object visitLambdaOperator(final UriResource secondPart, final Object complexMember) throws
      NBExpressionVisitException {
    // Any lambda kind other than lambdaAny is treated as all. The default is true for all and
    // false for any.
    Boolean defaultResult = secondPart.getKind() != UriResourceKind.lambdaAny;
    // A null collection is handled like an empty one.
    if(complexMember == null){
      return defaultResult;
    }

    // Only an ArrayList is accepted as the collection; other List implementations are rejected.
    if(!(complexMember instanceof ArrayList)) {
      throw new InvalidODataFilterException(
          new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
    }

    ArrayList<?> complexMemberList = (ArrayList<?>)complexMember;

    //if there are no elements in the list all will return true and any will return false
    if(complexMemberList.isEmpty()){
      return defaultResult;
    }

    // The field map is built from the first element's class, and those fields are then read from
    // every element.
    ReflectionMemberValueResolver<Object> res = new ReflectionMemberValueResolver<>(complexMemberList.get(0).getClass());
    // This nested evaluator resolves lambda-variable members, such as d/Name, against whichever
    // element res currently holds.
    ExpressionVisitorEvaluator dp = new ExpressionVisitorEvaluator(res);
    Expression exp = secondPart.getKind() == UriResourceKind.lambdaAny ? ((UriResourceLambdaAny)secondPart).getExpression()
        : ((UriResourceLambdaAll)secondPart).getExpression();

    for(Iterator<?> itr = complexMemberList.iterator(); itr.hasNext();) {
      // Must be called before accept, because the nested evaluator reads members from this
      // element.
      res.setObject(itr.next());
      Object result = null;
      try {
        // The library's own visit exceptions pass through unchanged; other Olingo exceptions are
        // wrapped with their localized message.
        result = exp.accept(dp);
      } catch (NBExpressionVisitException e) {
        throw e;
      } catch (ExpressionVisitException | ODataApplicationException e) {
        throw new InvalidODataFilterException(new LocalizedMessage(e.getLocalizedMessage()));
      }
      // A predicate that is undetermined (null) or not Boolean for some element fails the whole
      // filter, rather than counting as true or false.
      if (result == null || !result.getClass().equals(Boolean.class)) {
        //lambda expression must be valid
        throw new InvalidODataFilterException(
            new LocalizableMessage("nbfilter.error.odata.InvalidBoolean"));
      } else {
        // Short-circuits: for [false, true, false], any returns true at the second element, while
        // all would return false at the first.
        if((Boolean)result && secondPart.getKind() == UriResourceKind.lambdaAny) {
          return true;
        } else if (!(Boolean)result && secondPart.getKind() == UriResourceKind.lambdaAll) {
          return false;
        }
      }
    }
    return defaultResult;
  }


  public Object visitUnaryOperator(final UnaryOperatorKind operator, final Object operand)
      throws InvalidODataOperandException, UnsupportedODataOperatorException {
    // A null operand propagates as undetermined, so not null gives null.
    if (Objects.isNull(operand)) {
      return null;
    }

    switch (operator) {
      case NOT:
        if (Boolean.class.equals(operand.getClass())) {
          return !((Boolean) operand);
        } else {
          throw new InvalidODataOperandException(
              new LocalizableMessage("nbfilter.error.filter.OperatorMustBeBoolean",
                  new String[]{operator.toString()}));
        }
      default:
        throw new UnsupportedODataOperatorException(operator);
    }
  }

  /**
   * Only methods with one or two arguments are supported.
   */
  @Override
  public Object visitMethodCall(final MethodKind methodCall, final List<Object> parameters)
      throws UnsupportedODataMethodException {
    if (parameters.isEmpty() || parameters.size() > 2) {
      throw new UnsupportedODataMethodException(methodCall);
    }

    final Object arg0 = parameters.get(0);
    // Any null argument makes the call undetermined.
    if (Objects.isNull(arg0)) {
      return null;
    }
    Object arg1 = null;
    if (parameters.size() > 1) {
      arg1 = parameters.get(1);
      if (Objects.isNull(arg1)) {
        return null;
      }
    }

    switch (methodCall) {
      case CONTAINS:
        // The null check on arg1 also covers a one-argument call. For example, contains with only
        // a string returns null.
        return Objects.isNull(arg1) ? null : arg0.toString().contains(arg1.toString());
      case STARTSWITH:
        return Objects.isNull(arg1) ? null : arg0.toString().startsWith(arg1.toString());
      case ENDSWITH:
        return Objects.isNull(arg1) ? null : arg0.toString().endsWith(arg1.toString());
      case TOLOWER:
        // Locale.ROOT keeps case mapping the same whatever the default locale is.
        return arg0.toString().toLowerCase(Locale.ROOT);
      case TOUPPER:
        return arg0.toString().toUpperCase(Locale.ROOT);
      default:
        throw new UnsupportedODataMethodException(methodCall);
    }
  }

  @Override
  public Object visitNullLiteral(final Literal literal) {
    // Returning null sends comparisons with this literal through visitBinaryOperatorForNull.
    return null;
  }

  @Override
  public Object visitStringLiteral(final Literal literal) throws UnsupportedEdmTypeException {
    // Each typed literal is turned into its Java value by the inherited parse helper for that
    // type.
    return parseStringLiteral(literal);
  }

  @Override
  public Object visitLongLiteral(final Literal literal) throws UnsupportedEdmTypeException {
    return parseLongLiteral(literal);
  }

  @Override
  public Object visitBooleanLiteral(final Literal literal) throws UnsupportedEdmTypeException {
    return parseBooleanLiteral(literal);
  }

  @Override
  public Object visitDateLiteral(final Literal literal) throws UnsupportedEdmTypeException {
    return parseDateLiteral(literal);
  }

  @Override
  public Object visitUuidLiteral(final Literal literal) throws UnsupportedEdmTypeException {
    return parseUuidLiteral(literal);
  }

  @Override
  public Object visitMember(final Member member) throws NBExpressionVisitException {
    final List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
    // A plain property path, such as Name, is read directly by the resolver using the resource's
    // string form.
    if (uriResourceParts.size() == 1 && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
      return memberValueResolver
          .getMemberValue(uriResourceParts.get(0).toString());
    }
    if (uriResourceParts.size() == 2) {
      UriResource firstPart = uriResourceParts.get(0);
      UriResource secondPart = uriResourceParts.get(1);
      // A collection followed by any/all: the collection value is read from the current object,
      // then the predicate is applied to its elements.
      if(secondPart instanceof UriResourceLambdaAny || secondPart instanceof UriResourceLambdaAll)  {
        Object complexMember = memberValueResolver.getMemberValue(firstPart.toString());
        return visitLambdaOperator(secondPart, complexMember);
      } else {
        //Perform checks and drill down further to get the property value
        if(firstPart instanceof UriResourceLambdaVariable) {
          return memberValueResolver.getMemberValue(secondPart.toString());
        } else if(firstPart instanceof UriResourceComplexProperty) {
          // A complex property path, such as Address/City. A resolver that keeps the interface's
          // default throws IllegalStateException here.
          return memberValueResolver.getComplexMemberValue(uriResourceParts.get(0).toString(), uriResourceParts.get(1).toString());
        } else {
          throw new InvalidODataFilterException(
              new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
                  new String[]{uriResourceParts.get(0).toString()}));
        }
      }
    }
    // An empty path cannot be indexed, so it gets its own message.
    if (uriResourceParts.isEmpty()) {
      throw new InvalidODataFilterException(
          new LocalizableMessage("nbfilter.error.filter.CannotResolveProperty"));
    }
    // Paths longer than two parts, or a single non-primitive part, are rejected and reported by
    // their first segment.
    throw new InvalidODataFilterException(
        new LocalizableMessage("nbfilter.error.filter.CannotResolveSpecified",
            new String[]{uriResourceParts.get(0).toString()}));
  }
}
