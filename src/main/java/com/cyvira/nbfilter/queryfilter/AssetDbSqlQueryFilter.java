/*
 * Turns an OData $filter string into a Sybase-flavoured SqlExpression for one entity class. The
 * superclass parses the filter against an EDM built from the entity class and any complex classes.
 * A FilterExpressionVisitor, backed by a SybaseSqlExpressionFactory and a
 * DefaultEntityMemberResolver for the entity class, then walks the parsed tree to produce SQL.
 */
package com.cyvira.nbfilter.queryfilter;

import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.EntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SybaseSqlExpressionFactory;

import java.util.Collections;
import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;

/**
 * This class implements filtering with a context to use the DB configuration
 *
 * Usage:
 *
 * <code>
 * AssetDbSqlQueryFilter dbSqlQueryFilter = new AssetDbSqlQueryFilter(Entity.class);
 * SqlExpression filterSql = dbSqlQueryFilter.getFilterFor(filter);
 * </code>
 *
 * @see DefaultEdmProvider
 */
public class AssetDbSqlQueryFilter extends FilterConverter {
    private ExpressionVisitor<SqlExpression> filterExpressionVisitor;
    private String entitySetName;

    public AssetDbSqlQueryFilter(Class clazz) {
        super(new DefaultEdmProvider(clazz));
        init(clazz);
    }
    public AssetDbSqlQueryFilter(Class entityClass, List<Class> complexClasses) {
        super(new DefaultEdmProvider(Collections.singletonList(entityClass), complexClasses));
        init(entityClass);
    }

    /**
     * This must run after the super constructor, because it reads edmProvider, which the
     * superclass sets. Only the entity class decides the entity set name and the member resolver;
     * complex classes contribute only to the EDM.
     */
    private void init(Class clazz) {
        entitySetName = edmProvider.getNameProvider().getEntitySetName(clazz);
        EntityMemberResolver entityMemberResolver = new DefaultEntityMemberResolver(clazz);
        filterExpressionVisitor = new FilterExpressionVisitor(new SybaseSqlExpressionFactory(entityMemberResolver));
    }

    /**
     * Parses the filter against the entity set fixed in init, and then visits the tree once. A
     * filter the parser rejects fails at the first step, before any SQL is built.
     */
    public SqlExpression getFilterFor(String filter) throws NBExpressionVisitException {
        NBExpression expression = convertFilterToExpression(filter, entitySetName);
        return expression.accept(filterExpressionVisitor);
    }
}
