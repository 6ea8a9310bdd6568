package com.cyvira.assetdb.assetgroup.rbac;

import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.assetdb.assetgroup.service.AssetGroupOdataSqlConverter;
import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerDetails;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerProvider;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.DefaultSqlExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.NBEdmType;
import com.cyvira.nbfilter.queryfilter.sql.SqlBinaryExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is responsible for generating the filter criteria,
 * which will be used in queries. The filter will be in the form of
 * SQL where clause.
 */
@Component
public class AssetGroupAppServerFilterSqlConverter {

  /**
   * The app server type goes in as a bound parameter, never concatenated into the clause.
   */
  private static final String APPSERVER_WHERE_CLAUSE = "appServerType = ?";

  @Autowired
  private AssetGroupOdataSqlConverter odataSqlConverter;

  private SqlExpressionFactory sqlExpressionFactory;
  /**
   * One visitor is built per AppServerType at construction; EnumMap keys follow the enum order.
   */
  private Map<AppServerType, ExpressionVisitor<SqlExpression>> visitorMap = new EnumMap<>(AppServerType.class);

  @Autowired
  public AssetGroupAppServerFilterSqlConverter(AppServerProvider appServerProvider) {

    this.sqlExpressionFactory = new DefaultSqlExpressionFactory(new DefaultEntityMemberResolver(AssetGroup.class));
    // Every enum value gets a visitor, so the visitorMap lookup in getFilterFor never returns null
    // for a non-null type.
    for (AppServerType appServerType : AppServerType.values()) {
      AppServerDetails appServerDetails = appServerProvider.getAppServerDetails(appServerType);
      visitorMap.put(appServerType,
          new AssetGroupAppServerExpressionVisitor(appServerDetails, sqlExpressionFactory));
    }
  }

  /**
   * Returns the SQL Where clause and parameters, which are a logical AND expression of the condition of AppServerType and the
   * supplied Odata filter string.
   *
   * @param appServerType The type of the app server for which the filter is sought.
   * @param objectGroupFilter The OData filter string
   * @return the SQL expression
   * @throws NBExpressionVisitException
   */
  public SqlExpression getFilterFor(final AppServerType appServerType, final String objectGroupFilter)
      throws NBExpressionVisitException {

    // The result is "appServerType = ? AND (filter)", so each type's filter only ever applies to
    // rows of that type.
    List<Object> appServerTypeWhereClauseParams = Collections.singletonList(appServerType.getAppServerTypeString());
    SqlExpression appServerTypeSqlExpression = new SqlBinaryExpression(APPSERVER_WHERE_CLAUSE,
        appServerTypeWhereClauseParams, NBEdmType.BOOLEAN);

    // Uses the visitor for this type, so property names resolve against this type's attributes.
    SqlExpression filterSqlExpression = odataSqlConverter.getFilterFor(objectGroupFilter,
        appServerType.getAppServerTypeClass(), visitorMap.get(appServerType));

    return sqlExpressionFactory.createBinaryExpressionForBooleanOperator(BinaryOperatorKind.AND,
        appServerTypeSqlExpression, filterSqlExpression);
  }

  public SqlExpression combineSqlExpressionByOr(SqlExpression left, SqlExpression right)
      throws NBExpressionVisitException {

    return sqlExpressionFactory.createBinaryExpressionForBooleanOperator(BinaryOperatorKind.OR,
        left, right);
  }

  public SqlExpression combineSqlExpressionByAnd(SqlExpression left, SqlExpression right)
      throws NBExpressionVisitException {

    return sqlExpressionFactory.createBinaryExpressionForBooleanOperator(BinaryOperatorKind.AND,
        left, right);
  }
}
