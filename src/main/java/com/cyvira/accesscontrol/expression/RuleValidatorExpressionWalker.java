/*
 * Type-checks a rule expression against a registered object type without evaluating it. Each walk
 * method returns the data type its node would produce, or throws a localized exception when an
 * attribute, operand, operator or method does not fit. Composite nodes receive the types already
 * computed for their children, so checking runs from the leaves up, and a failure deep in the tree
 * stops the walk. The single field is the object type given at construction, which only
 * walkAttribute reads. Literals yield their own type, attributes yield their declared type, and
 * every operator and method that passes yields BOOLEAN.
 */
package com.cyvira.accesscontrol.expression;

import com.cyvira.accesscontrol.expression.exception.InvalidAttributeException;
import com.cyvira.accesscontrol.expression.exception.InvalidOperandException;
import com.cyvira.accesscontrol.expression.exception.UnsupportedMethodException;
import com.cyvira.accesscontrol.expression.exception.UnsupportedOperatorException;
import com.cyvira.accesscontrolclient.dto.expression.AttributeExpression;
import com.cyvira.accesscontrolclient.dto.expression.BinaryOperatorExpression;
import com.cyvira.accesscontrolclient.dto.expression.BooleanLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.IntegerLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.MethodExpression;
import com.cyvira.accesscontrolclient.dto.expression.StringLiteralExpression;
import com.cyvira.accesscontrolclient.dto.expression.UnaryOperatorExpression;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeDataType;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.List;

/**
 * <p>An {@link ExpressionWalker} that validates a rule expression.
 * <p>External callers should construct a <code>RuleValidatorExpressionWalker</code>, passing a non-null
 * {@link ObjectTypeRegistrationData} and then call {@link RuleValidatorExpressionWalker#walk}
 * to perform validation.
 */
public class RuleValidatorExpressionWalker extends BaseExpressionWalker<ObjectAttributeDataType> {

    /**
     * The object type the rule applies to.
     */
    private ObjectTypeRegistrationData objectType;
    
    /**
     * Constructor.
     * 
     * @param objectType the object type the rule applies to.
     */
    public RuleValidatorExpressionWalker(ObjectTypeRegistrationData objectType) {
        // Stored without a check. walkAttribute dereferences it, so any expression that contains
        // an attribute needs a non-null object type.
        this.objectType = objectType;
    }

    @Override
    protected ObjectAttributeDataType walkAttribute(AttributeExpression attributeExpression) throws InvalidAttributeException {
        // An attribute passes only when some registered attribute matches both its name and its
        // data type. A name registered as INTEGER but referenced as STRING is rejected.
        boolean isValidAttribute = objectType.getAttributes()
        .stream()
        .anyMatch(attribute -> {
            return isValidAttribute(attribute, attributeExpression);
        });
        if (!isValidAttribute) {
            // The message arguments are the referenced attribute name and the object type's
            // namespace.
            throw new InvalidAttributeException(new LocalizableMessage("accesscontrol.error.rule.condition.InvalidAttribute", new String[]{attributeExpression.getAttributeName(), objectType.getNamespace().toString()}));
        }
        // The type declared on the expression is returned; the match above has already confirmed
        // it equals the registered type.
        return attributeExpression.getAttributeType();
    }
    
    private boolean isValidAttribute(ObjectAttributeRegistrationData attribute, AttributeExpression attributeExpression) {
        // equals is called on the registered attribute's name and data type, so those must be
        // non-null. Null values on the expression side simply fail to match.
        return attribute.getName().equals(attributeExpression.getAttributeName()) &&
                attribute.getDataType().equals(attributeExpression.getAttributeType());
    }
    
    @Override
    protected ObjectAttributeDataType walkBinaryOperator(BinaryOperatorExpression binaryOperatorExpression,
            ObjectAttributeDataType lhsType, ObjectAttributeDataType rhsType) throws InvalidOperandException, UnsupportedOperatorException {
        switch (binaryOperatorExpression.getBinaryOperatorType()) {
        case AND:
        case OR:
            // Both children must already be BOOLEAN. In "a and 5" the right side is INTEGER, so
            // the walk throws here.
            if (lhsType != ObjectAttributeDataType.BOOLEAN ||
                rhsType != ObjectAttributeDataType.BOOLEAN) {
                throw new InvalidOperandException(new LocalizableMessage("accesscontrol.error.rule.condition.OperatorMustBeBoolean", new String[]{binaryOperatorExpression.getBinaryOperatorType().toString()}));
            }
            break;
        case EQUAL:
        case GREATER_THAN:
        case GREATER_THAN_OR_EQUAL:
        case LESS_THAN:
        case LESS_THAN_OR_EQUAL:
        case NOT_EQUAL:
            // Any type passes as long as both sides agree, so comparing two BOOLEAN values with gt
            // is allowed, while STRING against INTEGER throws.
            if (lhsType != rhsType) {
                throw new InvalidOperandException(new LocalizableMessage("accesscontrol.error.rule.condition.InvalidOperands", new String[]{binaryOperatorExpression.getBinaryOperatorType().toString()}));
            }
            break;
        // Any operator type not listed above is rejected instead of being given a type.
        default:
            throw new UnsupportedOperatorException(new LocalizableMessage("accesscontrol.error.rule.condition.UnsupportedOperator", new String[]{binaryOperatorExpression.getBinaryOperatorType().toString()}));
        }
        // Every accepted binary operator yields BOOLEAN, so its result can feed an enclosing and,
        // or or not.
        return ObjectAttributeDataType.BOOLEAN;
    }

    @Override
    protected ObjectAttributeDataType walkBooleanLiteral(BooleanLiteralExpression booleanLiteralExpression) {
        // Literal types come from the node kind alone; the literal's value is never inspected.
        return ObjectAttributeDataType.BOOLEAN;
    }
    
    @Override
    protected ObjectAttributeDataType walkIntegerLiteral(IntegerLiteralExpression integerLiteralExpression) {
        return ObjectAttributeDataType.INTEGER;
    }

    @Override
    protected ObjectAttributeDataType walkMethod(MethodExpression methodExpression,
            List<ObjectAttributeDataType> argumentTypes) throws UnsupportedMethodException, InvalidOperandException {
        switch (methodExpression.getMethodType()) {
        case CONTAINS:
        case STARTS_WITH:
        case ENDS_WITH:
            // The size is checked first, so get(0) and get(1) stay in range. A contains call with
            // three arguments and one with an INTEGER argument both raise the same error.
            if (argumentTypes.size() != 2 ||
                argumentTypes.get(0) != ObjectAttributeDataType.STRING ||
                argumentTypes.get(1) != ObjectAttributeDataType.STRING) {
                throw new InvalidOperandException(new LocalizableMessage("accesscontrol.error.rule.condition.MethodRequiresTwoStrings", new String[]{methodExpression.getMethodType().toString()}));
            }
            return ObjectAttributeDataType.BOOLEAN;
        default:
            // Methods other than the three string tests are rejected.
            throw new UnsupportedMethodException(new LocalizableMessage("accesscontrol.error.rule.condition.UnsupportedMethod", new String[]{methodExpression.getMethodType().toString()}));
        }
    }
    
    @Override
    protected ObjectAttributeDataType walkStringLiteral(StringLiteralExpression stringLiteralExpression) {
        return ObjectAttributeDataType.STRING;
    }
    
    @Override
    protected ObjectAttributeDataType walkUnaryOperator(UnaryOperatorExpression unaryOperatorExpression, ObjectAttributeDataType operandResult) throws InvalidOperandException {
        // Only the operand type is checked. The unary operator type appears only in the error
        // message, so any unary operator applied to a BOOLEAN operand yields BOOLEAN.
        if (operandResult != ObjectAttributeDataType.BOOLEAN) {
            throw new InvalidOperandException(new LocalizableMessage("accesscontrol.error.rule.condition.OperatorMustBeBoolean", new String[]{unaryOperatorExpression.getUnaryOperatorType().toString()}));
        }
        return ObjectAttributeDataType.BOOLEAN;
    }
    
}
