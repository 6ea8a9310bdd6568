package com.cyvira.nbfilter.queryfilter.transform;

import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.MethodCallExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.UnaryOperatorExpression;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

/**
 * The Interface ODataTransformer.
 * 
 * An interface to transform ODataExpression.
 * To be used with {@link ODataTransformerExpressionVisitor}.
 * By default every expression is returned unchanged.
 */
public interface ODataTransformer {

	/**
	 * Transform binary operator expression.
	 * <p>
	 * Resolves {@code oldMember binaryOp 'x'} into {@code newMember binaryOp 'x'}.
	 * 
	 *
	 * @param binaryExpression the binary operator expression
	 * @return the o data expression
	 * @throws ExpressionVisitException the expression visit exception
	 * @throws ODataApplicationException the o data application exception
	 */
	default ODataExpression transformBinaryOperator(BinaryOperatorExpression binaryExpression)
			throws ExpressionVisitException, ODataApplicationException {
		// Each default returns the same instance unchanged, so an implementation overrides only
		// the shapes it handles.
		return binaryExpression;
	}

	/**
	 * Transform method call expression.
	 * <p>
	 * Resolves {@code flip(oldMember)} into, for example, {@code flip(newMember)}.
	 * </p>
	 *
	 * @param methodCallExpression the method call expression
	 * @return the o data expression
	 * @throws ExpressionVisitException the expression visit exception
	 * @throws ODataApplicationException the o data application exception
	 */
	default ODataExpression transformMethodCall(MethodCallExpression methodCallExpression)
			throws ExpressionVisitException, ODataApplicationException {
		// The default leaves the call unchanged, including any member among its parameters.
		return methodCallExpression;
	}

	/**
	 * Transform unary operator expression.
	 * <p>
	 * Resolves {@code not oldMember} to {@code not newMember}.
	 * </p>
	 *
	 * @param unaryExpression the unary operator expression
	 * @return the o data expression
	 * @throws ExpressionVisitException the expression visit exception
	 * @throws ODataApplicationException the o data application exception
	 */
	default ODataExpression transformUnaryOperator(UnaryOperatorExpression unaryExpression)
			throws ExpressionVisitException, ODataApplicationException {
		// The default leaves the operand unchanged.
		return unaryExpression;
	}

	/**
	 * Transform member expression.
	 * <p>
	 * Resolves {@code oldMember} to {@code newMember}.
	 * </p>
	 *
	 * @param memberExpression the member expression
	 * @return the o data expression
	 * @throws ExpressionVisitException the expression visit exception
	 * @throws ODataApplicationException the o data application exception
	 */
	default ODataExpression transformMember(MemberExpression memberExpression)
			throws ExpressionVisitException, ODataApplicationException {
		// The default keeps the member's name. This is the only hook the visitor uses for a bare
		// member.
		return memberExpression;
	}
}
