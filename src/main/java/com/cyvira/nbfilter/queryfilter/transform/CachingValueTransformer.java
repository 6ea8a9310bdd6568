package com.cyvira.nbfilter.queryfilter.transform;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataMethodException;
import com.cyvira.nbfilter.queryfilter.exception.UnsupportedODataOperatorException;
import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.BooleanLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.DateLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.ExpressionKind;
import com.cyvira.nbfilter.queryfilter.expression.LiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.LongLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.MethodCallExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.StringLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.UnaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.UuidLiteralExpression;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

/**
 * A value transformer which uses a HashMap to cache previous values before transformation.
 *
 * @param <T> Generic class which represents the original class of a MemberExpression value.
 * @param <R> Generic class which represents the transformed class of a MemberExpression value.
 */
public class CachingValueTransformer<T, R> implements ODataTransformer {

	/** The cache where previously transformed values are stored. */
	private Map<T, R> cache;
	
	/** The binary operators which are allowable when comparing the transformed value. */
	private Set<BinaryOperatorKind> allowedOperators;
	
	/** The member which this transformer exists to transform. */
	private String oldMember;
	
	/** The replacement member which overwrites the oldMember expression. */
	private String newMember;
	
	/** The value transform function to transform a value of type T to a value of type R. */
	private ODataValueTransformFunction<T, R> transformFunction;
	
	/** A function to extract a value of type T from a LiteralExpression (assuming it is the correct type). */
	private Function<LiteralExpression, T> valueExtractor;
	
	/** A function which constructs a LiteralExpression from a value of type R. */
	private Function<R, LiteralExpression> expressionConstructor;
	
	/** The valid comparison operators. These are the only ones which will be allowed in {@code allowedOperators} */
	private static final Set<BinaryOperatorKind> COMPARISON_OPERATORS = Collections.unmodifiableSet(EnumSet.of(BinaryOperatorKind.EQ, BinaryOperatorKind.NE, 
			BinaryOperatorKind.GE, BinaryOperatorKind.GT, BinaryOperatorKind.LE, BinaryOperatorKind.LT));
	
	/**
	 * Instantiates a new caching value transformer which will transform a LiteralExpression into another LiteralExpression.
	 *
	 * @param allowedOperators the allowable operators when comparing {@code <R> newMember} to a literal
	 * @param oldMember the member for which this transformer applies to (i.e. the logical model name of a column)
	 * @param newMember the replacement member (i.e. the physical column as accessed by the query)
	 * @param transformFunction the function which transforms values (i.e., the function which maps a value of type T to a value of type R)
	 * @param inType The class of the value of the LiteralExpression which is fed into the transformMap
	 * @param outType The class of the value of the LiteralExpression which appears after transformation and caching
	 */
	public CachingValueTransformer(Set<BinaryOperatorKind> allowedOperators, String oldMember, String newMember, ODataValueTransformFunction<T, R> transformFunction, Class<T> inType, Class<R> outType) {
		// Boolean input is refused before any field is set, so a rejected transformer is never
		// partly built.
		if (inType.equals(Boolean.class))
			throw new UnsupportedOperationException("Boolean not supported as inType");
		// allowedOperators must be a subset of EQ, NE, GE, GT, LE and LT. An empty set passes this
		// check, and the transformer then rejects every binary expression. A null set throws
		// NullPointerException.
		if (!COMPARISON_OPERATORS.containsAll(allowedOperators))
			throw new UnsupportedOperationException("Only comparison operators are allowed");
		
		// The cache lives as long as this transformer and is never cleared or bounded. It is a
		// plain HashMap, so sharing one instance across threads needs outside synchronization.
		this.cache = new HashMap<>();
		this.allowedOperators = allowedOperators;
		this.oldMember = oldMember;
		this.newMember = newMember;
		this.transformFunction = transformFunction;
		
		// The extractor casts without checking. A literal of the wrong type is not caught here; it
		// fails later, where the value is used as T.
		this.valueExtractor = getValueExtractor(inType);
		// outType is limited to Boolean, ZonedDateTime, Long, String and UUID. Any other type
		// throws here, at construction rather than on first use.
		this.expressionConstructor = getExpressionConstructor(outType);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>Transforms {@code oldMember binaryOp c} to {@code newMember binaryOp c'}, where {@code c'} is the transformed value of {@code c}.</p>
	 * 
	 * @param binaryExpression {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws UnsupportedODataOperatorException if the operator is not allowed
	 * @throws InvalidODataFilterException if the member is not compared to a literal value
	 */
	@Override
	public ODataExpression transformBinaryOperator(BinaryOperatorExpression binaryExpression) throws ExpressionVisitException, ODataApplicationException {		
		// Check if the operator is allowed.
		if (!this.allowedOperators.contains(binaryExpression.getOperator()))
			throw new UnsupportedODataOperatorException(binaryExpression.getOperator(), this.oldMember);
		
		// The result keeps the member on its original side, because swapping the operands of GT,
		// LT, GE or LE would change their meaning.
		boolean leftIsMember;
		LiteralExpression oldLiteralExpression;
		
		// Determine whether the member expression is on the left or right.
		if (binaryExpression.getLeft().getExpressionKind().equals(ExpressionKind.MEMBER) && ((MemberExpression) binaryExpression.getLeft()).getMember().equals(this.oldMember)) {
			// The left side counts as the member only when it names oldMember. Otherwise the
			// literal is assumed to be on the left, as in "5 lt oldMember". A different member on
			// the left therefore ends in the non-literal error below.
			leftIsMember = true;
			
			// Check that the other binary expression is a literal value. If it isn't, throw exception.
			if (!binaryExpression.getRight().getExpressionKind().equals(ExpressionKind.LITERAL))
				throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.NonLiteralComparison", new String[] {this.oldMember}));
			
			oldLiteralExpression = (LiteralExpression) binaryExpression.getRight();
		} else {
			leftIsMember = false;
			
			// Check that the left expression is a literal value, otherwise throw an exception.
			if (!binaryExpression.getLeft().getExpressionKind().equals(ExpressionKind.LITERAL))
				throw new InvalidODataFilterException(new LocalizableMessage("nbfilter.error.filter.NonLiteralComparison", new String[] {this.oldMember}));
			
			oldLiteralExpression = (LiteralExpression) binaryExpression.getLeft();
		}
		
		// Only this binary form renames the member. transformMember is not overridden, so a bare
		// oldMember elsewhere keeps its name.
		MemberExpression newMemberExpression = new MemberExpression(this.newMember);
		
		// Extract the old value from the expression.
		T oldLiteralValue = this.valueExtractor.apply(oldLiteralExpression);
		
		// Check if the cache contains an entry for the old literal value. If so, use it
		R newLiteralValue = this.cache.get(oldLiteralValue);
		// A null cached value counts as a miss, so a transform that returns null runs again every
		// time. A null literal value is a valid HashMap key.
		if (newLiteralValue == null) {
			// The transformed value isn't in the cache, hence compute it and store it in the cache.
			newLiteralValue = this.transformFunction.apply(oldLiteralValue);
			this.cache.put(oldLiteralValue, newLiteralValue);
		}
		
		// Construct a literal expression out of the transformed value.
		LiteralExpression newLiteralExpression = this.expressionConstructor.apply(newLiteralValue);
		
		// Swap in the newLiteralExpression for the old one in the original binaryExpression.
		if (leftIsMember)
			return new BinaryOperatorExpression(binaryExpression.getOperator(), newMemberExpression, newLiteralExpression);
		// For example, "5 lt oldMember" becomes "t(5) lt newMember", with the operator unchanged.
		return new BinaryOperatorExpression(binaryExpression.getOperator(), newLiteralExpression, newMemberExpression);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param methodCallExpression {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws UnsupportedODataMethodException {@inheritDoc}
	 */
	@Override
	public ODataExpression transformMethodCall(MethodCallExpression methodCallExpression) throws UnsupportedODataMethodException {
		// Every method call on this member is rejected; the value mapping only covers direct
		// comparisons with a literal.
		throw new UnsupportedODataMethodException(methodCallExpression.getMethod(), this.oldMember);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param unaryExpression {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws UnsupportedODataOperatorException {@inheritDoc}
	 */
	@Override
	public ODataExpression transformUnaryOperator(UnaryOperatorExpression unaryExpression) throws UnsupportedODataOperatorException {
		// Unary operators on this member are always rejected.
		throw new UnsupportedODataOperatorException(unaryExpression.getOperator(), this.oldMember);
	}
	
	/**
	 * Gets a value extractor for a particular class of the LiteralExpression value.
	 *
	 * @param <S> the generic type of the class which the LiteralExpression represents
	 * @param classIn the class which the value's LiteralExpression represents
	 * @return a function which extracts values from LiteralExpressions with an object of type S
	 */
	private <S> Function<LiteralExpression, S> getValueExtractor(Class<S> classIn) {
		// classIn is not used; it only fixes S, and the cast itself is unchecked.
		return (expression) -> {
			return (S) expression.getValue();
		};
	}

	/**
	 * Gets a LiteralExpression constructor for a particular class of the LiteralExpression value.
	 *
	 * @param <S> the generic type of the class which the LiteralExpression will represent
	 * @param classOut the class which the value's LiteralExpression will represent
	 * @return the a function which constructs a LiteralExpression from an object of class {@code classOut}
	 */
	private <S> Function<S, LiteralExpression> getExpressionConstructor(Class<S> classOut) {		
		// Each supported output type maps to its own literal expression class.
		if (classOut.equals(Boolean.class))
			return (value) -> new BooleanLiteralExpression((Boolean) value);
		else if (classOut.equals(ZonedDateTime.class))
			return (value) -> new DateLiteralExpression((ZonedDateTime) value);
		else if (classOut.equals(Long.class))
			return (value) -> new LongLiteralExpression((Long) value);
		else if (classOut.equals(String.class))
			return (value) -> new StringLiteralExpression((String) value);
		else if (classOut.equals(UUID.class))
			return (value) -> new UuidLiteralExpression((UUID) value);
		
		// Reached for any output type not listed above.
		throw new UnsupportedOperationException(classOut.getName() + " not supported");
	}
}
