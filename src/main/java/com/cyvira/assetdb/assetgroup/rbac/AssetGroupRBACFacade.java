package com.cyvira.assetdb.assetgroup.rbac;

import com.cyvira.assetdb.assetgroup.service.AssetGroupOdataSqlConverter;
import com.cyvira.assetdb.assetgroup.service.appserver.AppServerType;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerDetails;
import com.cyvira.assetdb.assetgroup.service.appserver.provider.AppServerProvider;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.security.rbac.model.criteria.NBAppserver;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.security.rbac.service.objectpermissions.ObjectPermissionsChecker;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class that provides the context of assetgroup to the RBAC utilities, e.g.
 * calculating permissions and RBAC filters
 *
 */
@Component
public class AssetGroupRBACFacade {

  private static final ILogger LOGGER = LoggerFactory.getLogger(AssetGroupRBACFacade.class);

  @Autowired
  private FilterCriteriaService rbacFilterCriteriaService;

  @Autowired
  private ObjectPermissionsChecker objectPermissionsChecker;

  @Autowired
  private FilterConverter rbacQueryConverter;

  @Autowired
  private FilterEvaluator filterEvaluator;

  @Autowired
  private AssetGroupAppServerFilterSqlConverter appServerFilterSqlConverter;

  @Autowired
  private AssetGroupOdataSqlConverter odataSqlConverter;

  @Autowired
  private AppServerProvider appServerProvider;

  /**
   * Given @permission and a @objectType, return the RBAC filter criteria. This function is very
   * close to {@link FilterCriteriaService#getCriteria(ObjectType, String)}; it only adds logging.
   *
   * @param permission permission requested
   * @return OData filter string
   */
  public String getRBACFilterByPermission(String permission, ObjectType objectType) {
    String criteria = rbacFilterCriteriaService.getCriteria(objectType, permission);
    LOGGER.debug("RBAC filter criteria for " + permission + ":" + criteria);
    return criteria;
  }

  public Pair<String, List<Object>> getSqlFor(
      String filter,
      String permission)
      throws InvalidInputException {

    // Trimming comes first so a filter made only of spaces counts as empty; a null filter throws
    // here.
    filter = filter.trim();

    SqlExpression rbacSqlExpression, effectiveSqlExpression;
    try {
      rbacSqlExpression = getRbacFilterSql(permission);
    } catch (NBExpressionVisitException e) {
      LOGGER.error("The RBAC filter cannot be converted to an SQL query.");
      // Conversion errors are wrapped in InvalidInputException with the same error code and
      // details.
      throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
    }

    // An empty or literal "true" filter adds nothing, so the RBAC clause is used alone.
    if (isTrueEquivalent(filter)) {
      // No OData filter given, so return RBAC filter converted to SQL:
      return Pair.of(rbacSqlExpression.getWhereClause(), rbacSqlExpression.getParameters());
    }

    try {
      SqlExpression filterSqlExpression = odataSqlConverter.getFilterFor(filter);
      // The caller's filter is ANDed with the RBAC clause, so it can only narrow the rows the
      // permission allows.
      effectiveSqlExpression = appServerFilterSqlConverter.combineSqlExpressionByAnd(filterSqlExpression, rbacSqlExpression);
      return Pair.of(effectiveSqlExpression.getWhereClause(), effectiveSqlExpression.getParameters());
    } catch (NBExpressionVisitException e) {
      LOGGER.error("The specified OData filter cannot be converted to an SQL query.");
      throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
    }
  }

  public AssetGroupDto assemblePermissions(Collection<String> permissions, AssetGroupDto assetGroup) {
    return objectPermissionsChecker.assemblePermissions(permissions, assetGroup, ObjectType.NBAppserver,
        new NBAppserverRBACResolver());
  }

  public Collection<AssetGroupDto> assemblePermissions(
      Collection<String> permissions,
      Collection<AssetGroupDto> assetGroups) {

    return objectPermissionsChecker.assemblePermissions(permissions, assetGroups, ObjectType.NBAppserver,
        new NBAppserverRBACResolver());
  }

  /**
   * Check if the given asset group has given permission
   *
   * @param permission name of permission
   * @param assetGroup the asset group instance
   * @return true if the asset group matches the RBAC filter of the given permission
   */
  public boolean assetGroupHasPermission(String permission, AssetGroupDto assetGroup) {
    String odataFilter = getRBACFilterByPermission(permission, ObjectType.NBAppserver);
    return filterMatchesAssetGroup(odataFilter, assetGroup);
  }

  /**
   * Evaluate the given OData filter against the given asset group to check if the asset group matches the filter.
   *
   * @param odataFilter the OData filter expression
   * @param assetGroupDto the asset group
   * @return true if the AssetGroupDto matches the given odataFilter
   */
  private boolean filterMatchesAssetGroup(
      String odataFilter,
      AssetGroupDto assetGroupDto) {

    try {
      // The RBAC filter is parsed against NBAppserver, so it may refer only to that model's
      // members, which the resolver copies from the DTO.
      NBExpression expression = rbacQueryConverter.convertFilterToExpression(odataFilter, NBAppserver.class);
      return filterEvaluator.matchesExpression(expression, new NBAppserverRBACResolver(), assetGroupDto);
    } catch (NBExpressionVisitException e) {
      LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
      // A stored RBAC filter that fails to parse is treated as inconsistent data, not as bad
      // caller input.
      throw new InconsistentDataException(new LocalizableMessage("assetdb.error.assetGroup.InvalidRBACFilter"), e);
    }
  }

  private boolean isTrueEquivalent(String filter) {
    // Only the exact lowercase "true" counts; "TRUE" or "true " (already trimmed) are parsed as
    // ordinary filters.
    return filter.isEmpty() || "true".equals(filter);
  }

  private SqlExpression getRbacFilterSql(String permissionName)
      throws NBExpressionVisitException {

    SqlExpression combinedSqlExpression = null;
    // Per-type clauses are ORed: with types A and B the result is (A-clause) OR (B-clause), each
    // already carrying its own appServerType condition.
    for (AppServerType appServerType : AppServerType.values()) {
      AppServerDetails appServerDetails = appServerProvider.getAppServerDetails(appServerType);
      // The criteria come from the RBAC object type of each app server type, not from the caller's
      // object type.
      String criteria = getRBACFilterByPermission(permissionName, appServerDetails.getRbacObjectType());
      SqlExpression rbacExpression = appServerFilterSqlConverter.getFilterFor(appServerType, criteria);

      if (combinedSqlExpression == null) {
        combinedSqlExpression = rbacExpression;
      } else {
        combinedSqlExpression = appServerFilterSqlConverter.combineSqlExpressionByOr(
            combinedSqlExpression, rbacExpression);
      }
    }

    // Reached only if AppServerType has no values; that is reported as a configuration error.
    if (null == combinedSqlExpression) {
      throw new BadConfigurationException(new LocalizableMessage("assetdb.error.assetGroup.NoAppServerTypesFound"));
    }

    return combinedSqlExpression;
  }
}
