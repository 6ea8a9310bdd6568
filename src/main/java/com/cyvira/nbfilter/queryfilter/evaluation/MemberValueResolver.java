package com.cyvira.nbfilter.queryfilter.evaluation;

import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

/**
 * Implementation provides a value for a OData-Uriresource member of type T.
 * @param <T> type of the object that is being filtered
 */
public interface MemberValueResolver<T> {

    /**
     * Changes the instance of type T that actual value of member resource is looked up
     * @param object that needs to be filtered
     */
    void setObject(final T object);

    /**
     * Returns the value that can be correlated to the identifier.
     * @param memberName the name of a member that we expect to exist with "This."-prefix omitted
     * @return value that has been found or null if member does not exist or the value is null
     * @throws NBExpressionVisitException if member has been found but value cannot be accessed
     */
    Object getMemberValue(final String memberName) throws NBExpressionVisitException ;

   /**
   * Returns the value that can be correlated to the identifier.
   * @param memberName the name of complex member
   * @param subMemberName the name of a sub member 
   * @return value that has been found or null if member does not exist or the value is null
   * @throws NBExpressionVisitException if member has been found but value cannot be accessed
   */
  default Object getComplexMemberValue(final String memberName, final String subMemberName) throws NBExpressionVisitException {
    // Resolvers that do not override this fail for any two-part complex path.
    throw new IllegalStateException("Resolver cannot handle complex types");
  }
}
