/*
 * Turns OData filter members and comparisons into SQL expressions for one app server type, using
 * that type's attribute details. visitMember accepts only a single primitive property and maps its
 * name to a column through resolveName. For VMSERVER, resolveName maps serverType to the
 * workloadType column. visitBinaryOperator then replaces an integer literal compared with that
 * column by the workload's display name as a string literal. All other comparisons are handed to
 * the superclass unchanged.
 */
package com.cyvira.assetdb.assetgroup.rbac;

import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerAttributeDetails;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.exception.InvalidODataFilterException;
import com.cyvira.nbfilter.queryfilter.sql.FilterExpressionVisitor;
import com.cyvira.nbfilter.queryfilter.sql.NBEdmType;
import com.cyvira.nbfilter.queryfilter.sql.SqlColumnExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlLiteralExpression;

import java.util.List;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourcePrimitiveProperty;
import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.olingo.server.api.uri.queryoption.expression.Member;

/**
 * Class to convert the filter string in an OData query option to SqlExpression, based on the
 * provided AppServerDetails
 *
 */
public class AssetGroupAppServerExpressionVisitor extends FilterExpressionVisitor {

  private AppServerDetails appServerDetails;
  /**
   * This is the same factory passed to the superclass; it is kept here to build column and string
   * literal expressions.
   */
  private SqlExpressionFactory sqlExpressionFactory;

  /**
   * Initialize AssetGroupAppServerExpressionVisitor
   *
   * @param appServerDetails the details of the specified AppServerType
   * @param factory the factory to create SqlExpressions
   */
  public AssetGroupAppServerExpressionVisitor(AppServerDetails appServerDetails, SqlExpressionFactory factory) {
    super(factory);
    this.appServerDetails = appServerDetails;
    this.sqlExpressionFactory = factory;
  }

  @Override
  public SqlExpression visitBinaryOperator(BinaryOperatorKind operator, SqlExpression left, SqlExpression right)
      throws ODataApplicationException, ExpressionVisitException {

    // For VMServer, integer workload values are compared as workload display names
    if (appServerDetails.getAppServerType() == AppServerType.VMSERVER) {

      if (isWorkloadComparison(left, right)) {
        // The column is on the left here; the else branch covers the literal written first. Only
        // the literal side is replaced.
        right = convertWorkloadColumn((SqlLiteralExpression) right);
      } else if (isWorkloadComparison(right, left)) {
        left = convertWorkloadColumn((SqlLiteralExpression) left);
      }
    }

    // Expressions that are not VMSERVER workload comparisons reach here unchanged.
    return super.visitBinaryOperator(operator, left, right);
  }

  /**
   * Matches only when the column's where clause is exactly "workloadType", the name resolveName
   * returns for serverType on VMSERVER, and the other side is an INTEGER-typed literal.
   */
  private boolean isWorkloadComparison(SqlExpression column, SqlExpression value) {
    return column instanceof SqlColumnExpression
        && "workloadType".equals(column.getWhereClause())
        && value instanceof SqlLiteralExpression
        && value.getEdmType() == NBEdmType.INTEGER;
  }

  private SqlExpression convertWorkloadColumn(SqlLiteralExpression right) {
    // The code takes an INTEGER literal's value to be a Long and narrows it to int for the
    // WorkloadType.valueFor lookup.
    int intVal = ((Long) right.getValue()).intValue();
    return sqlExpressionFactory.createStringLiteralExpression(
        WorkloadType.valueFor(intVal).getDisplayName());
  }

  @Override
  public SqlExpression visitMember(Member member) throws ExpressionVisitException {

    List<UriResource> uriResourceParts = member.getResourcePath().getUriResourceParts();
    // Only a path of exactly one segment that is a primitive property resolves; longer paths and
    // other segment kinds fall through to the exceptions below.
    if (uriResourceParts.size() == 1 && uriResourceParts.get(0) instanceof UriResourcePrimitiveProperty) {
      return sqlExpressionFactory.createColumnExpression(
          resolveName(uriResourceParts.get(0).toString()));
    }
    // An empty path has no segment to name, so it gets the generic message; otherwise the first
    // segment is reported.
    if (uriResourceParts.isEmpty()) {
      throw new InvalidODataFilterException(new LocalizableMessage("assetdb.error.assetGroup.CannotResolveProperty"));
    } else {
      throw new InvalidODataFilterException(new LocalizableMessage("assetdb.error.assetGroup.CannotResolveSpecified",
          new String[] { uriResourceParts.get(0).toString() }));
    }
  }

  /**
   * Return the column name corresponding to property from the AppServerDetails
   * @param name the property name
   * @return the column name
   * @throws ExpressionVisitException if the property cannot be resolved
   */
  private String resolveName(String name) throws ExpressionVisitException {

    // For VMServer, the serverType property maps to the workloadType column
    if (appServerDetails.getAppServerType() == AppServerType.VMSERVER && "serverType".equals(name)) {
      // This is returned without an attribute lookup, so the mapping works even though
      // workloadType need not be a registered attribute.
      return "workloadType";
    }

    AppServerAttributeDetails attributeDetails = appServerDetails.getAppServerAttribute(name);
    // An unknown property stops the whole conversion with InvalidODataFilterException instead of
    // producing a partial where clause.
    if (null == attributeDetails) {
      throw new InvalidODataFilterException(new LocalizableMessage("assetdb.error.assetGroup.CannotResolveProperty"));
    }

    return attributeDetails.getFilterConstraintColumnName();
  }
}
