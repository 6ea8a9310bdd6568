/*
 * Reads one OData filter member of the form ruleFields/any(r:startswith(r,'value')), whose lambda
 * body may be wrapped in not. visitMember checks the path shape, records whether the body is
 * negated and extracts the startswith literal. Callers then read the results through
 * isExpressionNegated and getExpressionConditionValue. The other visit methods return null, so
 * only the member visit yields data. Any other shape throws InvalidODataFilterException. Each
 * visitMember call overwrites negate and condition, so the results describe the last member
 * visited.
 */
package com.cyvira.config.vmware.service;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.BaseExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;

import java.util.List;

import org.apache.olingo.server.api.uri.UriInfoResource;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceLambdaAny;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.Literal;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.Method;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.Unary;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * 
 * This class is used to format ExpressionVisitors supported by rule field filters.
 * The supported filters use an any() lambda on ruleFields, of the form
 * any(ruleFields/r)/[filter expression], where [filter expression] is a
 * startswith call, optionally negated with not.
 *
 */
class RuleFieldExpressionVisitor extends BaseExpressionVisitor<Object> {
    
    /**
     * Set by visitMember to true when the any() body is a NOT unary. It stays false until a member
     * is visited.
     */
    private boolean negate = false;
    
    /**
     * Literal text of the startswith argument with its quotes removed. It stays null until
     * visitMember assigns it.
     */
    private String condition = null;
    
    /**
     * The first path segment must equal this value, as ruleFields does in
     * ruleFields/any(r:startswith(r,'x')).
     */
    static final String SUPPORTED_FILTER_FIELD = "ruleFields";
    
    boolean isExpressionNegated() {
        return this.negate;
    }
    
    String getExpressionConditionValue() {
        return this.condition;
    }
 

    /**
     * The binary, unary and method visits return null and gather nothing. The whole lambda is
     * inspected from the member instead.
     */
    @Override
    public Object visitBinaryOperator(BinaryOperatorKind operator, Object left, Object right) {
        return null;
    }

    @Override
    public Object visitUnaryOperator(UnaryOperatorKind operator, Object operand) {
        return null;
    }

    @Override
    public Object visitMethodCall(MethodKind methodCall, List<Object> parameters) {
        return null;
    }

   
    @Override
    public Object visitMember(Member member) throws InvalidODataFilterException {
       
       // The member's resource path holds the property segment and the lambda segment.
       UriInfoResource resourcePath = member.getResourcePath();
       List<UriResource> uriResourceParts = resourcePath.getUriResourceParts();
       // Exactly two segments are accepted: the ruleFields property, then the any lambda. A bare
       // property or a longer path is rejected.
       if (uriResourceParts.size() == 2) {
           if (!isTargetFieldValid(uriResourceParts.get(0))) {
               throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
           }
           if (uriResourceParts.get(1) instanceof UriResourceLambdaAny) {
           

               UriResourceLambdaAny uriResourceLambdaAny = (UriResourceLambdaAny) uriResourceParts.get(1);
               Expression expr = uriResourceLambdaAny.getExpression();
               // Negation is read from the raw lambda body before getLambdaExpression peels off
               // the unary wrapper.
               negate = isExpressionNegated(expr);
               Expression lambdaExpr = getLambdaExpression(expr);
               condition = getCondition(lambdaExpr);
               // getCondition throws rather than return on a bad shape, so this check catches an
               // empty literal. The text '' becomes an empty string after its quotes are stripped.
               if (condition == null || condition.isEmpty()) {
                   throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
               }
       } else {
           throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
       }
       } else {
           throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
       }
       // The member itself is returned. The extracted values stay in the fields for the accessors.
       return member;
   }

    /**
     * Extracts the literal value of a startswith expression, without its quotes.
     */
    private String getCondition(Expression lambdaExpr) throws InvalidODataFilterException {
        if (lambdaExpr instanceof Method) {
            Method methodExpression = (Method) lambdaExpr;
            // Only startswith is accepted. Other methods such as contains or endswith throw.
            if (MethodKind.STARTSWITH == methodExpression.getMethod()) {

                List<Expression> parameters = methodExpression.getParameters();

                // Any parameter count other than two is rejected.
                if (parameters.size() == 2) {
                    // The first parameter is the field name, the second is the value to compare to.
                    Expression expression = parameters.get(1);
                    if (expression instanceof Literal) {
                        Literal literal = (Literal) expression;
                        String literalText = literal.getText();
                        // The literal text keeps its quotes, so 'abc' (five characters) gives
                        // substring(1, 4), which is abc.
                        return literalText.substring(1,literalText.length()-1);
                    } else {
                        throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
                    }
                } else {
                    throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));    
                }                
            } else {
                throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
            }
        } else {
            throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.odata.InvalidFilter"));
        }
    }   
    
    /**
     * Exactly one unary layer is removed, whatever its operator. not(not(...)) leaves a Unary
     * operand that getCondition then rejects.
     */
    private Expression getLambdaExpression(Expression expr) {
        Expression lambdaExpression;
        if (expr instanceof Unary) {
            Unary unaryExpression = (Unary) expr;
            lambdaExpression = unaryExpression.getOperand();
        } else {
            lambdaExpression = expr;
        }
        return lambdaExpression;
    }

    /**
     * If the UriResourceLambdaAny expression is for the NOT unary operator, then the condition 
     * must be negated.
     * @param expr the discovery rule field expression
     * 
     */
    private boolean isExpressionNegated(Expression expr) {

        boolean negated;
               
        // A unary with any operator other than NOT counts as not negated. Its operand is still
        // unwrapped by getLambdaExpression.
        if (expr instanceof Unary) {
            Unary unaryExpression = (Unary) expr;
            negated = UnaryOperatorKind.NOT == unaryExpression.getOperator();
        } else {
            negated = false;
        }
        return negated;
    }
    
    private boolean isTargetFieldValid(UriResource targetResource) {
        boolean validTargetField;
        // A null segment is treated as invalid instead of being dereferenced.
        if (targetResource == null) {
            validTargetField = false;
        } else {
           validTargetField =  SUPPORTED_FILTER_FIELD.equals(targetResource.getSegmentValue());
        }
        return validTargetField;
    }


}
