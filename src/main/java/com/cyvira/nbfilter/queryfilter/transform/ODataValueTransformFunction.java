package com.cyvira.nbfilter.queryfilter.transform;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;

/**
 * The Interface ODataValueTransformFunction.
 * 
 * <p>A special functional interface for ODataTransforms.</p>
 *
 * @param <T> The Generic type that is being transformed by this function.
 * @param <R> The Generic type that is the resulting type after the transformation.
 */
@FunctionalInterface
public interface ODataValueTransformFunction<T, R> {
	
	/**
	 * Apply.
	 *
	 * @param value the value to transform
	 * @return the transformed value
	 * @throws ExpressionVisitException the expression visit exception
	 * @throws ODataApplicationException the o data application exception
	 */
	public R apply(T value) throws ExpressionVisitException, ODataApplicationException;
}
