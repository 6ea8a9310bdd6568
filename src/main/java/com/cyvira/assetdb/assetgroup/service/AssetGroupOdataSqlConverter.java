/*
 * Turns an OData-style filter string into a SQL expression. The inherited
 * convertFilterToExpression parses the filter against an entity set named by the EDM provider. A
 * visitor then walks the resulting expression tree to build the SQL. The one-argument method uses
 * the asset group entity set and a visitor built once in the constructor. The three-argument
 * method lets callers supply both the entity class and the visitor.
 */
package com.cyvira.assetdb.assetgroup.service;

import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.NBEdmProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.DefaultSqlExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AssetGroupOdataSqlConverter extends FilterConverter {

    private ExpressionVisitor<SqlExpression> filterExpressionVisitor;
    /**
     * Field initializers run after the super constructor returns, so this relies on edmProvider
     * having been set there from the injected provider.
     */
    private String entitySetName = edmProvider.getNameProvider().getEntitySetName(AssetGroup.class);

    @Autowired
    public AssetGroupOdataSqlConverter(NBEdmProvider assetGroupEdmProvider) {
        super(assetGroupEdmProvider);
        // The visitor resolves filter members against AssetGroup, so this instance only suits
        // asset group filters.
        this.filterExpressionVisitor = new FilterExpressionVisitor(new DefaultSqlExpressionFactory(new DefaultEntityMemberResolver(AssetGroup.class)));
    }

    public SqlExpression getFilterFor(String filter) throws NBExpressionVisitException {
        NBExpression expression = convertFilterToExpression(filter, entitySetName);
        return expression.accept(filterExpressionVisitor);
    }

    /**
     * The entity set name is looked up on every call here, unlike the cached entitySetName used by
     * the one-argument form.
     */
    public SqlExpression getFilterFor(String filter, Class entity, ExpressionVisitor<SqlExpression> visitor) throws NBExpressionVisitException {
        String entityName = edmProvider.getNameProvider().getEntitySetName(entity);
        NBExpression expression = convertFilterToExpression(filter, entityName);
        return expression.accept(visitor);
    }
}
