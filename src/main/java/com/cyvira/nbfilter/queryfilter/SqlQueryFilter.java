/*
 * Turns an OData filter string into a SqlExpression for one entity class. Each constructor builds
 * a DefaultEdmProvider for the class, caches its entity set name and keeps an expression visitor.
 * getFilterFor parses the filter against that set and walks the tree with the visitor. Without a
 * given visitor, a FilterExpressionVisitor over a SybaseSqlExpressionFactory and
 * DefaultEntityMemberResolver is used.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SybaseSqlExpressionFactory;

import java.util.Collections;
import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

public class SqlQueryFilter extends FilterConverter {
  ExpressionVisitor<SqlExpression> filterExpressionVisitor;
  String entitySetName;

  public SqlQueryFilter(Class entityClass) {
    this(entityClass, defaultExpressionVisitor(entityClass));
  }

  private static ExpressionVisitor<SqlExpression> defaultExpressionVisitor(Class entityClass) {
    return new FilterExpressionVisitor(
      new SybaseSqlExpressionFactory(new DefaultEntityMemberResolver(entityClass)));
  }

  private static ExpressionVisitor<SqlExpression> defaultExpressionVisitor(Class entityClass, List<Class> complexClasses) {
    return new FilterExpressionVisitor(
      new SybaseSqlExpressionFactory(new DefaultEntityMemberResolver(entityClass, complexClasses)));
  }

  public SqlQueryFilter(Class entityClass, ExpressionVisitor<SqlExpression> filterExpressionVisitor) {
    super(new DefaultEdmProvider(entityClass));
    // Computed once here and reused by every getFilterFor call; with the default naming a class
    // named Asset yields Assets.
    entitySetName = edmProvider.getNameProvider().getEntitySetName(entityClass);
    this.filterExpressionVisitor = filterExpressionVisitor;
  }

  public SqlQueryFilter(Class entityClass, List<Class> complexClasses) {
    this(entityClass, complexClasses, defaultExpressionVisitor(entityClass, complexClasses));
  }

  public SqlQueryFilter(Class entityClass, List<Class> complexClasses, ExpressionVisitor<SqlExpression> filterExpressionVisitor) {
    // The entity class is wrapped as a one-element list so the complex classes can be registered
    // in the same EDM.
    super(new DefaultEdmProvider(Collections.singletonList(entityClass), complexClasses));
    entitySetName = edmProvider.getNameProvider().getEntitySetName(entityClass);
    this.filterExpressionVisitor = filterExpressionVisitor;
  }

  public SqlExpression getFilterFor(String filter) throws NBExpressionVisitException {
    // Any NBExpressionVisitException from parsing or from visiting the expression tree propagates
    // to the caller.
    return convertFilterToExpression(filter, entitySetName).accept(filterExpressionVisitor);
  }

  /**
   * Registers complexClasses in the EDM used for parsing but builds the member resolver from
   * entityClass alone, unlike the two-argument constructor, whose resolver also gets
   * complexClasses.
   */
  public static SqlQueryFilter getAssetDbSqlQueryFilter(Class entityClass, List<Class> complexClasses) {
    return new SqlQueryFilter(entityClass, complexClasses,
      new FilterExpressionVisitor(
        new SybaseSqlExpressionFactory(new DefaultEntityMemberResolver(entityClass))));
  }

}
