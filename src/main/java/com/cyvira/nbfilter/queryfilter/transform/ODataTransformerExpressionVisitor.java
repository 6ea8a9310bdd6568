/*
 * Rewrites a filter expression tree as it is built. Each visit method first lets the base visitor
 * construct the node, then looks up a transformer by member name in the map given at construction.
 * If one is found, that transformer's result replaces the node; otherwise the node is returned as
 * the base visitor built it. Olingo visits children before their parent, so the operands passed to
 * the binary, method and unary visits are this visitor's own results. A member renamed by
 * transformMember is therefore looked up under its new name at the parent node.
 */
package com.cyvira.nbfilter.queryfilter.transform;

import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.ExpressionKind;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.MethodCallExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpressionExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.expression.UnaryOperatorExpression;

import java.util.List;
import java.util.Map;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;
import org.apache.olingo.server.api.uri.queryoption.expression.UnaryOperatorKind;

/**
 * The Class ODataTransformerExpressionVisitor, which takes a set of transformations and the members to transform.
 */
public class ODataTransformerExpressionVisitor extends ODataExpressionExpressionVisitor  {
	
	/** The transform map. */
	private Map<String, ODataTransformer> transformMap;
	
	/**
	 * Instantiates a new o data transformer expression visitor.
	 *
	 * @param transformMap should map a logical name for a member (presumably represented by a MemberExpression) to an ODataTransform for that 
	 * member -- and any other member, if the ODataTransformer transforms other members during the transformation
	 */
	public ODataTransformerExpressionVisitor(Map<String, ODataTransformer> transformMap) {
		// The map is held by reference, not copied, so later changes made by the caller show up on
		// the next visit. Lookups use exact member-name keys.
		this.transformMap = transformMap;
	}
	
	@Override
	public ODataExpression visitMember(Member member) throws ExpressionVisitException, ODataApplicationException {
		// The cast relies on the base visitor building a MemberExpression for every member.
		MemberExpression memberExpression = (MemberExpression) super.visitMember(member);
		
		// A member with no map entry is returned unchanged.
		ODataTransformer transformer = this.transformMap.get(memberExpression.getMember());
		if (transformer != null) {
			return transformer.transformMember(memberExpression);
		}
		
		return memberExpression;
	}

	@Override
	public ODataExpression visitBinaryOperator(BinaryOperatorKind operator,
			ODataExpression left, ODataExpression right) throws ExpressionVisitException, ODataApplicationException {
		BinaryOperatorExpression binaryOperatorExpression = (BinaryOperatorExpression) super.visitBinaryOperator(operator, left, right);
		
		// Only one operand's transformer is consulted: if the left operand is a member, the right
		// is not examined, even when the left has no transformer. For a eq b with only b mapped,
		// the comparison is returned unchanged.
		if (left.getExpressionKind().equals(ExpressionKind.MEMBER)) {
			ODataTransformer transformer = this.transformMap.get(((MemberExpression)left).getMember());
			if (transformer != null) {
				// The transformer receives the whole comparison, so it can rewrite both the member
				// and the literal together.
				return transformer.transformBinaryOperator(binaryOperatorExpression);
			}
		} else if (right.getExpressionKind().equals(ExpressionKind.MEMBER)) {
			ODataTransformer transformer = this.transformMap.get(((MemberExpression)right).getMember());
			if (transformer != null) {
				return transformer.transformBinaryOperator(binaryOperatorExpression);
			}
		}
		
		return binaryOperatorExpression;
	}

	@Override
	public ODataExpression visitMethodCall(MethodKind methodCall,
			List<ODataExpression> parameters) throws ExpressionVisitException, ODataApplicationException {
		MethodCallExpression methodCallExpression = (MethodCallExpression) super.visitMethodCall(methodCall, parameters);
		
		// Parameters are checked in order, and the first member with a transformer decides the
		// result; later parameters are not consulted.
		for (ODataExpression oDataExpression : parameters) {
			if (oDataExpression.getExpressionKind().equals(ExpressionKind.MEMBER)) {				
				ODataTransformer transformer = this.transformMap.get(((MemberExpression)oDataExpression).getMember());
				if (transformer != null) {
					return transformer.transformMethodCall(methodCallExpression);
				}
			}			
		}
		
		return methodCallExpression;
	}

	@Override
	public ODataExpression visitUnaryOperator(UnaryOperatorKind operator,
			ODataExpression operand) throws ExpressionVisitException, ODataApplicationException {
		UnaryOperatorExpression unaryOperatorExpression = (UnaryOperatorExpression) super.visitUnaryOperator(operator, operand);
		
		// A unary node is handed to a transformer only when its operand is itself a member; a
		// nested operand such as a method call is not searched.
		if (operand.getExpressionKind().equals(ExpressionKind.MEMBER)) {
			ODataTransformer transformer = this.transformMap.get(((MemberExpression)operand).getMember());
			if (transformer != null) {
				return transformer.transformUnaryOperator(unaryOperatorExpression);
			}
		}
		
		return unaryOperatorExpression;
	}
}
