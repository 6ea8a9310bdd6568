/*
 * Serves as the JPA data access layer for RHV virtual machine assets and VM asset groups. On reads
 * it turns OData-style filter text into JPQL through the filter generators, rewrites "!= ?"
 * conditions, appends relation joins, an optional manager/UUID restriction and sorting, then binds
 * positional parameters and runs paged or counting queries. The count methods fetch distinct
 * access control ids and keep those the access checker allows for viewing. On writes, persist,
 * update and migrate first reconcile the asset's hosts with the Host table by UUID, and then copy
 * the asset id onto network, storage domain and tag children. Delete refuses protected assets and
 * assets that have recovery points before it removes dependent rows.
 */
package com.cyvira.assetservice.providers.rhv.repository;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.AssetType;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetdbmodel.model.WorkloadType;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryDefinition;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;
import com.cyvira.assetservice.providers.rhv.util.RhvFilterCriteriaGenerator;
import com.cyvira.assetservice.providers.rhv.util.RhvSortCriteriaGenerator;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(readOnly = true)
public class RhvAssetRepositoryImpl implements RhvAssetRepository {

  private static final ILogger LOGGER =
      LoggerFactory.getLogger(RhvAssetRepositoryImpl.class);


  /**
   * The spaces on both sides let this be concatenated straight after a FROM or join clause and
   * before the filter text.
   */
  private static final String WHERE_WITH_SPACE = " where ";
  /**
   * Join keyword handed to buildJoinQuery; some call sites pass the same text as a literal
   * instead.
   */
  private static final String LEFT_JOIN = "left join";

  @PersistenceContext private EntityManager entityManager;

  @Autowired private RhvSortCriteriaGenerator sortCriteriaGenerator;

  /**
   * Both filter generators have the same type; when several beans of that type exist, Spring picks
   * one by field name, so renaming either field can change which generator is injected.
   */
  @Autowired private RhvFilterCriteriaGenerator rhvAssetQueryFilter;

  @Autowired private RhvFilterCriteriaGenerator rhvAssetGroupQueryFilter;

  /**
   * Consulted once per distinct access control id by the two count methods, with the view
   * operation.
   */
  @Autowired private RhvAccessChecker<Authorizable> rhvAccessChecker;

  @Autowired private MessageSource messageSource;

  /**
   * Used only by delete, to refuse assets that still have recovery points.
   */
  @Autowired private RecoveryPointPresenceClient recoveryPointPresentClient;


  /**
   * Counts every RhvAsset row with no filter and no access check; any failure is reported as
   * NoDataException carrying only the message.
   */
  @Override
  public long getAbsAssetsCount() throws AssetServiceException {

    long count = 0L;

    Query query = entityManager.createQuery("SELECT COUNT(e) FROM RhvAsset e");
    try {
      // A JPQL COUNT yields a Long, which is why the single result can be cast directly.
      count = (Long) query.getSingleResult();

    } catch (Exception e) {
      LOGGER.debug("Failed to get assets count:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()));
    }

    LOGGER.debug(" Asset count returned:" + count);

    return count;
  }

  /**
   * Counts distinct access control ids, not rows: each id that matches the filter and passes the
   * view check adds one. Example: matching assets with ids A, A and B, where the caller may view
   * both ids, give a count of 2.
   */
  @Override
  public Long getVMAssetsCount(RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {
    long count = 0L;
    try {

      // The cast is unchecked and is only a generic retype; nothing is verified at runtime.
      RhvCriteriaQuery<CyviRaResource> rhvCriteriaQuery =
          (RhvCriteriaQuery<CyviRaResource>) rhvQueryContext.getRhvCriteriaQuery();
      // get rhv asset accessControlIds and perform rbac on each of them
      List<String> rhvAssetACIds =
          buildRhvAssetIdsQuery(
                  "SELECT distinct rhvasset.asset.accessControlId FROM RhvAsset rhvasset",
                  rhvCriteriaQuery.getWhereOdata(),
                  rhvQueryContext.getLocale())
              .getResultList();

      // Makes one access-check call per distinct id, so the cost grows with the number of ids the
      // filter matches.
      for(int index = 0; index < rhvAssetACIds.size(); index++) {
        if (rhvAccessChecker.checkAccess(
            Namespace.fromString(rhvAssetACIds.get(index)),
            rhvQueryContext.getAuthContext(),
            Constants.RHV_OPERATION_VIEW)) {
          count += 1;
        }
      }
    } catch (BadArgumentException ex) {
      throw ex;
    } catch (Exception e) {
      LOGGER.error("Failed to get assets count:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()));
    }
    LOGGER.debug(" Asset count returned:" + count);

    return count;
  }

  /**
   * Returns one page of VM assets matching the filter, restricted to the given managers or VM
   * UUIDs when either set is non-empty. The page is cut in one of two ways, depending on the form
   * of query buildRhvAssetsQuery produced.
   */
  @Override
  public List<RhvAsset> getVMAssets(
      int startPosition,
      int batchSize,
      RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
      Set<String> rbacEnforcedManagers,
      Set<String> rbacEnforcedUUIDs)
      throws AssetServiceException {
    List<RhvAsset> rhvAssets = new ArrayList<>();
    try {
      Pair<String, List<Object>> query =
          buildRhvAssetsQuery(
              rhvQueryContext.getRhvCriteriaQuery(),
              rhvQueryContext.getLocale(),
              rbacEnforcedManagers,
              rbacEnforcedUUIDs);
      // This prefix appears only when a sort needed an extra join; in that case the query selects
      // ids and paging is done here in memory.
      if (query.getLeft()
          .startsWith(
              "SELECT asset.assetId FROM RhvAsset rhvasset join rhvasset.asset asset")) {
        // Join rows can repeat an id; distinct on an ordered stream keeps each id's first
        // occurrence, so the sort order of the query is kept.
        List<Integer> rhvAssetsId =
            createRhvAssetsIdQuery(query.getLeft(), query.getRight())
                .getResultList()
                .stream()
                .distinct()
                .collect(Collectors.toList());
        if (!rhvAssetsId.isEmpty()) {
          // perform per page pagination logic to fill the asset to return list.
          for (int i = startPosition; i < startPosition + batchSize && i < rhvAssetsId.size(); i++) {
            // Each asset on the page is loaded by primary key in a separate lookup.
            rhvAssets.add(entityManager.find(RhvAsset.class, rhvAssetsId.get(i)));
          }
        }
      } else {
        // Without a sort join the database does the paging on full entities.
        rhvAssets =
            createRhvAssetsQuery(query.getLeft(), query.getRight())
                .setFirstResult(startPosition)
                .setMaxResults(batchSize)
                .getResultList();
      }
    } catch (BadArgumentException ex) {
      throw ex;
    } catch (Exception e) {
      LOGGER.error("Failed to get assets:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()));
    }

    LOGGER.debug("Asset list size returned:" + rhvAssets.size());

    return rhvAssets;
  }

  /**
   * Builds "rhvManager IN (...)" and/or "vmUuid IN (...)" with one ? per value, and appends each
   * value to params in placeholder order. Example: managers {m1} and uuids {u1, u2} give
   * "rhvManager IN (? ) or vmUuid IN (? , ? )" with params [m1, u1, u2]. When both sets are null
   * or empty, it returns "" and leaves params unchanged.
   */
  private String getAppendString(
      Set<String> rbacEnforcedRhvManagers, Set<String> rbacEnforcedUUIDs, List<Object> params) {
    StringBuilder appendString = new StringBuilder();
    if (rbacEnforcedRhvManagers != null && !rbacEnforcedRhvManagers.isEmpty()) {
      // The set is copied once so that the placeholders and the parameters come from the same
      // iteration order.
      List<String> rhvManagers = new ArrayList<>(rbacEnforcedRhvManagers);
      appendString.append("rhvManager IN (");
      for (int i = 0; i < rhvManagers.size(); i++) {
        params.add(rhvManagers.get(i));
        if (i == 0) appendString.append("? ");
        else appendString.append(", ? ");
      }
      appendString.append(")");
    }
    if (rbacEnforcedUUIDs != null && !rbacEnforcedUUIDs.isEmpty()) {
      List<String> vmUuids = new ArrayList<>(rbacEnforcedUUIDs);
      // "or" is written only when a manager clause precedes it, so the UUID clause can also stand
      // alone.
      if (rbacEnforcedRhvManagers != null && !rbacEnforcedRhvManagers.isEmpty())
        appendString.append(" or vmUuid IN (");
      else appendString.append("vmUuid IN (");

      for (int i = 0; i < vmUuids.size(); i++) {
        params.add(vmUuids.get(i));
        if (i == 0) appendString.append("? ");
        else appendString.append(", ? ");
      }
      appendString.append(")");
    }
    return appendString.toString();
  }

  /**
   * Returns the JPQL text and its positional parameters; the list is null when there is neither a
   * filter nor a manager/UUID restriction. The order of the parameters must match the order of the
   * ? placeholders in the final text.
   */
  private Pair<String, List<Object>> buildRhvAssetsQuery(
      RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery,
      Locale locale,
      Set<String> rbacEnforcedManagers,
      Set<String> rbacEnforcedUUIDs) {

    // The fetch join loads each RhvAsset's base Asset in the same query.
    String query = "SELECT rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset";
    String filter = rhvCriteriaQuery.getWhereOdata();
    boolean hasRbacClause = false;
    if ((rbacEnforcedManagers != null && !rbacEnforcedManagers.isEmpty())
        || (rbacEnforcedUUIDs != null && !rbacEnforcedUUIDs.isEmpty())) {
      hasRbacClause = true;
    }
    List<Object> params = null;
    // The criteria root exists only so that generateSortCriteria can resolve the sort paths
    // against RhvAsset; this criteria query is never executed.
    Root<RhvAsset> root =
        entityManager.getCriteriaBuilder().createQuery(RhvAsset.class).from(RhvAsset.class);
    RhvQueryDefinition queryDef = null;
    String filterQuery = null;
    if (filter != null && !filter.isEmpty()) {
      queryDef = rhvAssetQueryFilter.getSqlFilter(filter, locale);
      filterQuery = queryDef.getQuery();
      // The "!= ?" rewrite runs before joins are built, so the join builder sees the rewritten
      // condition.
      filterQuery = modifyQueryForNotEqCondition(filterQuery);
      if (queryDef.hasRelations()) {
        // Relation joins can repeat a row per related record, which is why distinct is selected
        // here.
        query =
            "SELECT distinct rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset";
        Pair<String, String> joinQuery =
            queryDef.buildJoinQuery(RhvAssetType.RHV_ASSET_VM, LEFT_JOIN, filterQuery);
        query = query + joinQuery.getLeft();
        filterQuery = joinQuery.getRight();
      }
    }
    if (rhvCriteriaQuery.getOrderBy() != null) {
      String sortJoinClause =
          sortCriteriaGenerator.buildJoinClause(
              RhvAssetType.RHV_ASSET_VM, rhvCriteriaQuery.getOrderBy(), "left join");
      // The replace targets must equal the select text set above character for character; the
      // replacement text is also the prefix getVMAssets checks to choose in-memory paging.
      if (!sortJoinClause.isEmpty()) {
        if (queryDef != null && queryDef.hasRelations()) {
          query =
              query.replace(
                  "SELECT distinct rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset",
                  "SELECT asset.assetId FROM RhvAsset rhvasset join rhvasset.asset asset");
        } else {
          query =
              query.replace(
                  "SELECT rhvasset FROM RhvAsset rhvasset join fetch rhvasset.asset asset",
                  "SELECT asset.assetId FROM RhvAsset rhvasset join rhvasset.asset asset");
        }
        // Sort joins go after any filter joins and before the where clause.
        query = query + sortJoinClause;
      }
    }

    if (queryDef != null) {
      if (hasRbacClause) {
        // The filter is parenthesised when the restriction will be and-ed, so an "or" inside it
        // stays grouped. Example: "a = ? or b = ?" becomes "(a = ? or b = ?) and (rhvManager IN (?
        // ))".
        query = query + WHERE_WITH_SPACE + "(" + filterQuery + ")";
      } else {
        query = query + WHERE_WITH_SPACE + filterQuery;
      }
      // The restriction values below are appended to this same list object.
      params = queryDef.getParameters();
    }

    if (hasRbacClause) {
      if (params == null) params = new ArrayList<>();
      // The values are collected separately so they are added only when their clause is actually
      // written into the query.
      List<Object> localParams = new ArrayList<>();
      String appendString = getAppendString(rbacEnforcedManagers, rbacEnforcedUUIDs, localParams);
      if (appendString != null && !appendString.isEmpty()) {
        if (queryDef == null) {
          query = query + WHERE_WITH_SPACE + appendString;
          params.addAll(localParams);
        } else if (!query.contains(appendString)) {
          // only if query created from filter, adds and condition to append string.
          query = query + " and (" + appendString + ")";
          params.addAll(localParams);
        }
      }
    }
    // applySorting appends the order by built from the same RhvAsset root.
    query =
        QueryUtils.applySorting(
            query,
            sortCriteriaGenerator.generateSortCriteria(
                rhvCriteriaQuery.getOrderBy(), root, RhvAssetType.RHV_ASSET_VM));
    return Pair.of(query, params);
  }

  /**
   * Parameters are bound by list index starting at 0, so the list order must match the order of
   * the placeholders in the converted text.
   */
  private TypedQuery<RhvAsset> createRhvAssetsQuery(String query, List<Object> params) {
    TypedQuery<RhvAsset> rhvAssetQuery =
        entityManager.createQuery(
            FilterUtility.convertToPositionalParameterFormatIfNeeded(query), RhvAsset.class);
    if (params != null && !params.isEmpty()) {
      for (int i = 0; i < params.size(); i++) rhvAssetQuery.setParameter(i, params.get(i));
    }
    return rhvAssetQuery;
  }

  /**
   * Same binding as for entity queries, but this result type fits the asset id select that a sort
   * join produces.
   */
  private TypedQuery<Integer> createRhvAssetsIdQuery(String query, List<Object> params) {
    TypedQuery<Integer> rhvAssetQuery =
        entityManager.createQuery(
            FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Integer.class);
    if (params != null && !params.isEmpty()) {
      for (int i = 0; i < params.size(); i++) rhvAssetQuery.setParameter(i, params.get(i));
    }
    return rhvAssetQuery;
  }

  @Override
  public Set<Integer> getAssetIdsFromFilter(String filter, Locale locale)
      throws AssetServiceException {
    LinkedHashSet<Integer> assetIdsSet;
    try {
      Query rhvGetAssetIdsQuery =
          buildRhvAssetIdsQuery(
              "SELECT rhvasset.asset.assetId FROM RhvAsset rhvasset", filter, locale);
      // LinkedHashSet drops repeated ids and keeps them in query order.
      assetIdsSet = new LinkedHashSet<>(rhvGetAssetIdsQuery.getResultList());
    } catch (BadArgumentException ex) {
      throw ex;
    } catch (Exception e) {
      LOGGER.error("Failed to get asset Ids from filter:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()), e);
    }

    LOGGER.debug("Asset list size returned:" + assetIdsSet.size());

    return assetIdsSet;
  }

  /**
   * Appends filter joins and a where clause to the given select prefix; it adds no manager/UUID
   * restriction and no sorting. The query is untyped, so the element type depends on the prefix:
   * asset ids here and access control ids in getVMAssetsCount.
   */
  private Query buildRhvAssetIdsQuery(String query, String filter, Locale locale) {
    List<Object> params = null;
    String filterQuery = null;
    if (filter != null && !filter.isEmpty()) {
      RhvQueryDefinition queryDef = rhvAssetQueryFilter.getSqlFilter(filter, locale);
      filterQuery = queryDef.getQuery();
      filterQuery = modifyQueryForNotEqCondition(filterQuery);
      if (queryDef.hasRelations()) {
        // The select prefixes reach the asset only through the path rhvasset.asset, so the alias
        // asset is declared here before the relation joins are appended.
        query = query + " left join rhvasset.asset asset";
        Pair<String, String> joinQuery =
            queryDef.buildJoinQuery(RhvAssetType.RHV_ASSET_VM, "left join", filterQuery);
        query = query + joinQuery.getLeft();
        filterQuery = joinQuery.getRight();
      }
      query = query + WHERE_WITH_SPACE + filterQuery;
      params = queryDef.getParameters();
    }

    Query rhvAssetIdsQuery =
        entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query));
    if (params != null && !params.isEmpty()) {
      for (int i = 0; i < params.size(); i++) rhvAssetIdsQuery.setParameter(i, params.get(i));
    }

    return rhvAssetIdsQuery;
  }

  /**
   * Selects distinct access control ids of asset groups of the VM workload type. The workload type
   * value is always parameter 0, and filter parameters follow it.
   */
  private Query buildRhvAssetGroupsACIDQuery(
      RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery, Locale locale) {
    String query = "SELECT distinct assetgroup.accessControlId FROM AssetGroup assetgroup";
    String workloadTypeQuery = " where workloadType = ?";
    String filter = rhvCriteriaQuery.getWhereOdata();
    List<Object> params = new ArrayList<>();
    params.add(Constants.VM_WORKLOAD_TYPE);
    if (filter != null && !filter.isEmpty()) {
      RhvQueryDefinition queryDef = rhvAssetGroupQueryFilter.getSqlFilter(filter, locale);
      // The filter follows the workload condition as an AND group, so an "or" inside it cannot
      // widen the workload match.
      String filterQuery = " AND (" + queryDef.getQuery() + ")";
      if (queryDef.hasRelations()) {
        Pair<String, String> joinQuery =
            queryDef.buildJoinQuery(RhvAssetType.RHV_ASSET_GROUP, LEFT_JOIN, filterQuery);
        filterQuery = joinQuery.getRight();
        // Joins have to precede the where clause, so the join builder returns the join text and
        // the possibly re-aliased condition separately.
        query = query + joinQuery.getLeft() + workloadTypeQuery + filterQuery;
      } else {
        query = query + workloadTypeQuery + filterQuery;
      }
      params.addAll(queryDef.getParameters());
    } else {
      query = query + workloadTypeQuery;
    }

    Query rhvAssetGroupsQuery =
        entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query));
    if (params != null && !params.isEmpty()) {
      for (int i = 0; i < params.size(); i++) rhvAssetGroupsQuery.setParameter(i, params.get(i));
    }

    return rhvAssetGroupsQuery;
  }

  /**
   * Returns one database-paged page of VM-workload asset groups, filtered and sorted; unlike the
   * count method, no access check is applied here.
   */
  @Override
  public List<AssetGroup> getAssetGroups(
      int startPosition, int batchSize, RhvQueryContext<? extends CyviRaResource> rhvQueryContext)
      throws AssetServiceException {
    List<AssetGroup> rhvAssetGroups = null;

    try {
      // create and return filtered asset groups query.
      rhvAssetGroups =
          buildRhvAssetGroupsQuery(rhvQueryContext.getRhvCriteriaQuery(), rhvQueryContext.getLocale())
              .setFirstResult(startPosition)
              .setMaxResults(batchSize)
              .getResultList();
    } catch (BadArgumentException ex) {
      throw ex;
    } catch (Exception e) {
      LOGGER.error("Failed to get VM Groups:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()));
    }

    LOGGER.debug("Asset group list size returned:" + rhvAssetGroups.size());

    return rhvAssetGroups;
  }

  private TypedQuery<AssetGroup> buildRhvAssetGroupsQuery(
      RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery, Locale locale) {

    String query = "SELECT distinct assetgroup FROM AssetGroup assetgroup";
    String workloadTypeQuery = " where workloadType = ?";
    String filter = rhvCriteriaQuery.getWhereOdata();
    List<Object> params = new ArrayList<>();
    params.add(Constants.VM_WORKLOAD_TYPE);
    // Serves only as the root for resolving group sort paths; this criteria query is never
    // executed.
    Root<AssetGroup> root =
        entityManager.getCriteriaBuilder().createQuery(AssetGroup.class).from(AssetGroup.class);
    // consider order by clause from incoming query if present (left join fetch).
    if (rhvCriteriaQuery.getOrderBy() != null) {
      String sortJoinClause =
          sortCriteriaGenerator.buildJoinClause(
              RhvAssetType.RHV_ASSET_GROUP, rhvCriteriaQuery.getOrderBy(), "left join fetch");
      if (!sortJoinClause.isEmpty()) query = query + sortJoinClause;
    }
    if (filter != null && !filter.isEmpty()) {
      RhvQueryDefinition queryDef = rhvAssetGroupQueryFilter.getSqlFilter(filter, locale);
      String filterQuery = " AND (" + queryDef.getQuery() + ")";
      // The rewrite works on the already wrapped " AND (...)" text; its patterns match inside it
      // unchanged.
      filterQuery = modifyQueryForNotEqCondition(filterQuery);
      if (queryDef.hasRelations()) {
        Pair<String, String> joinQuery =
            queryDef.buildJoinQuery(RhvAssetType.RHV_ASSET_GROUP, LEFT_JOIN, filterQuery);
        filterQuery = joinQuery.getRight();
        query = query + joinQuery.getLeft() + workloadTypeQuery + filterQuery;
      } else {
        query = query + workloadTypeQuery + filterQuery;
      }
      params.addAll(queryDef.getParameters());
    } else {
      query = query + workloadTypeQuery;
    }
    // apply sorting to main query.
    query =
        QueryUtils.applySorting(
            query,
            sortCriteriaGenerator.generateSortCriteria(
                rhvCriteriaQuery.getOrderBy(), root, RhvAssetType.RHV_ASSET_GROUP));
    return createRhvAssetGroupsQuery(query, params);
  }

  private TypedQuery<AssetGroup> createRhvAssetGroupsQuery(String query, List<Object> params) {
    TypedQuery<AssetGroup> rhvAssetGroupsQuery =
        entityManager.createQuery(
            FilterUtility.convertToPositionalParameterFormatIfNeeded(query), AssetGroup.class);
    if (params != null && !params.isEmpty()) {
      for (int i = 0; i < params.size(); i++) rhvAssetGroupsQuery.setParameter(i, params.get(i));
    }
    return rhvAssetGroupsQuery;
  }

  /**
   * Rewrites each "field != ?" clause so that rows with a null field, or with no related row, also
   * match, and it keeps exactly one ? per clause so the parameter list stays aligned. Example:
   * "lower(name) != ?" has function chain "lower(", field "name" and closing ")", and becomes "
   * (lower(name) != ? or name is null) ".
   */
  public String modifyQueryForNotEqCondition(String filterQuery) {
    // match all "!= ?" conditions; group 1 captures function chains prefixed to the field name
    String notEqCondition =
        "((\\w+\\s*\\()*\\1*)\\(*([.\\w]+)([)]+)*\\s+!=\\s+\\?";

    String updatedQuery = filterQuery;
    Map<String, String> notEqQueries = new HashMap<>();
    Matcher notEq =
        Pattern.compile(notEqCondition).matcher(filterQuery);
    // Matches are only collected in this loop; all rewriting happens afterwards, so the text being
    // scanned does not change during the scan.
    while (notEq.find()) {
      String notEqClause = notEq.group();
      if (notEqClause != null && !notEqClause.isEmpty()) {

        String fieldFunction = notEq.group(1) == null ? "" : notEq.group(1);
        // strip a leading logical operator from the function chain.
        if (fieldFunction.toLowerCase().startsWith("and"))
          fieldFunction = fieldFunction.replaceFirst("(?i)and\\s*", "");
        if (fieldFunction.toLowerCase().startsWith("or"))
          fieldFunction = fieldFunction.replaceFirst("(?i)or\\s*", "");
        // balance close parenthesis characters with the required open ones.
        String closeParens = notEq.group(4) == null ? "" : notEq.group(4);

        // Closing parentheses in excess of those the function chain opens belong to an opening
        // before the field. Example: "(status) != ?" has chain "", field "status" and ")", so
        // openParens becomes "(". A negative difference gives "" from repeat.
        int funcParensCount = StringUtils.countMatches(fieldFunction, '(');

        String openParens = StringUtils.repeat('(', closeParens.length() - funcParensCount);
        String field = notEq.group(3);
        // The limit 2 splits at the first dot only: "a.b.c" becomes ["a", "b.c"].
        String[] fieldName = field.split("\\.", 2);
        String replaceQuery;
        String relationSelectIdQuery = Constants.getVmAssetRelationSelectIdQuery(fieldName[0]);
        // A single name, or a first segment with no known relation subquery, is handled as a plain
        // field, and a dotted path is then kept whole.
        if (fieldName.length == 1 || relationSelectIdQuery == null) {
          // plain field: also match rows where the field is null.
          String replaceField = openParens + fieldFunction + field + closeParens;
          // SQL never evaluates "!=" as true against NULL, so "is null" is added on the bare field
          // without the function chain.
          replaceQuery = " (" + replaceField + " != ?" + " or " + field + " is null) ";
        } else {
          // use in sql query to compare not in clause in relation table
          String replaceField = openParens + fieldFunction + fieldName[1] + closeParens;
          // For a relation, this excludes only assets that have a related row equal to the value;
          // assets with no related row still match.
          replaceQuery =
              " (rhvasset.asset.assetId not in ("
                  + relationSelectIdQuery
                  + " where "
                  + replaceField
                  + " = ?)) ";
        }
        // Populate notEqQueries as <pattern to match, replace query> format
        String notEqQuery =
            openParens.replaceAll("\\(", "\\\\(")
                + fieldFunction.replaceAll("\\(", "\\\\(")
                + field
                + closeParens.replaceAll("\\)", "\\\\)")
                + "\\s+!=\\s+\\?";
        // Keying by pattern folds repeated identical clauses into one entry, and replaceAll then
        // rewrites every occurrence at once.
        notEqQueries.put(notEqQuery, replaceQuery);
      }
    }
    // HashMap iteration order is unspecified, so the replacements run in no fixed order.
    for (Map.Entry<String, String> neq : notEqQueries.entrySet()) {
      updatedQuery = updatedQuery.replaceAll(neq.getKey(), neq.getValue());
    }
    return updatedQuery;
  }

  /**
   * Looks up one RhvAsset by providerGeneratedId, fetching its asset type and discovery hosts. It
   * returns empty on no match and also on any other failure, which is only logged at debug level.
   */
  @Override
  public Optional<RhvAsset> findExistingAsset(String providerGeneratedId) {
    RhvAsset rhvAsset = null;
    try {
      rhvAsset =
          (RhvAsset) entityManager
              .createQuery(
                  "SELECT e FROM RhvAsset e join fetch e.asset ast join fetch ast.assetType  join fetch e.asset asset left join fetch asset.discoveryHosts WHERE e.asset.providerGeneratedId = :providerGeneratedId")
              .setParameter("providerGeneratedId", providerGeneratedId)
              .getSingleResult();

    } catch (NoResultException e1) {
      return Optional.empty();
    } catch (Exception e) {
      LOGGER.debug("Failed to get assets:" + e.getMessage());
      return Optional.empty();
    }
    return Optional.of(rhvAsset);
  }

  /**
   * Looks up by the asset's id field, not by the integer assetId, and fetches groups, masters and
   * discovery hosts. A missing row or any other failure becomes NoDataException.
   */
  @Override
  public RhvAsset getAssetById(String guid) throws AssetServiceException {
    LOGGER.debug("Fetching rhv asset by id: " + guid);
    RhvAsset rhvAsset = null;
    try {
      String queryString =
                  "SELECT e FROM RhvAsset e join fetch e.asset ast " +
                  "left join fetch ast.assetGroups join fetch e.asset asset " +
                  "left join fetch asset.masters join fetch e.asset asset " +
                  "left join fetch asset.discoveryHosts WHERE e.asset.id = :guid";
      rhvAsset =
              entityManager
                      .createQuery(queryString, RhvAsset.class)
                      .setParameter("guid", guid)
                      .getSingleResult();
      return rhvAsset;

    } catch (Exception e) {
      LOGGER.error("Failed to get asset with id:" + guid + " with cause " + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()));
    }
  }

  /**
   * The base Asset is persisted first and its assetId is then copied onto the network, storage
   * domain and tag rows, so that id must be available after persist. The RhvAsset is persisted
   * last. Failures inside the try become OperationFailedException.
   */
  @Transactional
  @Override
  public void persistRhvAsset(RhvAsset rhvAsset, RhvQueryContext<? extends CyviRaResource> rhvQueryContext)
      throws OperationFailedException {

    if (rhvAsset != null) {

      // A missing type resolves to, or creates, "Virtual Machine" under workload "RHV". A given
      // type is replaced by a reference looked up by id, so the passed-in object is not persisted
      // as a new row. Errors in this step occur outside the try and propagate as thrown.
      if (rhvAsset.getAsset().getAssetType() == null) {
        rhvAsset.getAsset().setAssetType(createOrGetExistingRhvAssetType("Virtual Machine", "RHV"));
      } else {
        rhvAsset
            .getAsset()
            .setAssetType(
                entityManager.getReference(
                    AssetType.class, rhvAsset.getAsset().getAssetType().getAssetTypeId()));
      }
      try {
        // Hosts are reconciled before the asset is persisted, so the asset refers to Host rows
        // that are already stored.
        setMasterAndDiscoveryHosts(rhvAsset);
        entityManager.persist(rhvAsset.getAsset());

        if (rhvAsset.getNetworks() != null) {
          rhvAsset
              .getNetworks()
              .stream()
              .forEach(
                  networkAttr -> networkAttr.setAssetId(rhvAsset.getAsset().getAssetId()) );
        }

        if (rhvAsset.getStorageDomains() != null) {
          rhvAsset
              .getStorageDomains()
              .stream()
              .forEach(
                  storageDomainAttr ->
                      storageDomainAttr.setAssetId(rhvAsset.getAsset().getAssetId()));
        }

        if (rhvAsset.getTags() != null) {
          rhvAsset
              .getTags()
              .stream()
              .forEach(
                  tagAttr -> tagAttr.setAssetId(rhvAsset.getAsset().getAssetId()));
        }

        entityManager.persist(rhvAsset);
      } catch (Exception e) {
        LOGGER.error(
            "Failed to persist RHV asset for assetId:" + rhvAsset.getAsset().getAssetId());
        LOGGER.error("Exception:" + e.getMessage());
        throw new OperationFailedException(e.getMessage());
      }
      LOGGER.debug("rhv asset persisted with asset id:" + rhvAsset.getAsset().getAssetId());
    } else {
      LOGGER.error("Rhv Asset is not initialised with asset Id");

      // Without a context there is no locale, so the exception carries no message.
      if (rhvQueryContext != null) {
        throw new OperationFailedException(
            LocalizableMessageKeys.ASSET_NOT_INITIALIZED.localize(
                messageSource, rhvQueryContext.getLocale()));
      } else throw new OperationFailedException();
    }
  }

  /**
   * Follows the same steps as persistRhvAsset, but with merge and without asset type resolution.
   * There is no catch, so merge failures propagate as thrown. The children take the assetId from
   * the passed-in asset, so that asset must already carry its id.
   */
  @Transactional
  @Override
  public void update(RhvAsset rhvAsset, String correlationId, RhvQueryContext<? extends CyviRaResource> rhvQueryContext)
      throws OperationFailedException {

    if (rhvAsset != null) {
      setMasterAndDiscoveryHosts(rhvAsset);
      entityManager.merge(rhvAsset.getAsset());
      if (rhvAsset.getNetworks() != null) {
        rhvAsset.getNetworks().stream()
                .forEach(networks -> networks.setAssetId(rhvAsset.getAsset().getAssetId()));
      }

      if (rhvAsset.getStorageDomains() != null) {
        rhvAsset.getStorageDomains().stream()
                .forEach(domain -> domain.setAssetId(rhvAsset.getAsset().getAssetId()));
      }

      if (rhvAsset.getTags() != null) {
        rhvAsset.getTags().stream()
                .forEach(tags -> tags.setAssetId(rhvAsset.getAsset().getAssetId()));
      }

      entityManager.merge(rhvAsset);

    } else {
      LOGGER.error("Rhv Asset is not initialised for correlationId:" + correlationId);

      if (rhvQueryContext != null) {
        throw new OperationFailedException(
            LocalizableMessageKeys.ASSET_NOT_INITIALIZED.localize(
                messageSource, rhvQueryContext.getLocale()));
      } else throw new OperationFailedException();
    }
  }

  /**
   * Persists the RhvAsset only when no asset with the same providerGeneratedId is found, and in
   * every case merges the Asset with its search attributes emptied. A failed lookup counts as not
   * found, so it leads to a persist attempt.
   */
  @Transactional
  @Override
  public void migrate(RhvAsset rhvAsset) throws OperationFailedException {

    if (rhvAsset != null) {
      Asset asset = rhvAsset.getAsset();
      /* Check asset by providerGeneratedId.
         If rhv asset exist with the same providerGeneratedId,
         then skip persisting rhvAsset again.
      */
      Optional<RhvAsset> existingRhvAsset =
          this.findExistingAsset(asset.getProviderGeneratedId());
      if (!existingRhvAsset.isPresent()) {
        LOGGER.debug("Persisting RhvAsset record of Id " + asset.getAssetId().toString());
        try {
          entityManager.persist(rhvAsset);
        } catch (Exception e) {
          LOGGER.error("Exception caught - " + e.getMessage());
          // The exception is logged and then rethrown unchanged, not wrapped.
          throw e;
        }
      }
      asset.setSearchAttributes(new HashSet<>());
      entityManager.merge(asset);
    } else {
      LOGGER.error("Rhv Asset is not initialised");
      throw new OperationFailedException();
    }
  }

  /**
   * The workload type is resolved first, because the asset type lookup matches on its id.
   */
  private AssetType createOrGetExistingRhvAssetType(String assetTypeName, String workloadName) {
    WorkloadType workloadType = createOrGetExistingWorkloadType(workloadName);
    Optional<AssetType> existingAssetType =
        getAssetType(assetTypeName, workloadType.getWorkloadTypeId());
    if (existingAssetType.isPresent()) {
      return existingAssetType.get();
    }

    return createAssetType(assetTypeName, workloadType);
  }

  private WorkloadType createOrGetExistingWorkloadType(String workloadName) {
    Optional<WorkloadType> existingWorkloadType = getWorkloadType(workloadName);
    if (existingWorkloadType.isPresent()) {
      return existingWorkloadType.get();
    }

    return createWorkloadType(workloadName);
  }

  /**
   * The new row is persisted in the caller's transaction, which persistRhvAsset supplies.
   */
  private WorkloadType createWorkloadType(String workloadName) {
    LOGGER.debug("Entering createWorkloadType for RHV...");
    WorkloadType workloadType = new WorkloadType();
    workloadType.setWorkloadName(workloadName);
    entityManager.persist(workloadType);
    LOGGER.debug(
        "createWorkloadType: Created new workload type for RHV: "
            + workloadType.getWorkloadName());
    return workloadType;
  }

  private AssetType createAssetType(String assetTypeName, WorkloadType workloadType) {
    LOGGER.debug("Entering createAssetType for RHV...");
    AssetType assetType = new AssetType();
    assetType.setAssetTypeName(assetTypeName);
    assetType.setWorkloadType(workloadType);
    entityManager.persist(assetType);
    LOGGER.debug(
        "Created new asset type for RHV: "
            + assetType.getAssetTypeName()
            + " with id: "
            + assetType.getAssetTypeId());
    return assetType;
  }

  /**
   * Only NoResultException maps to empty; several rows with the same name make getSingleResult
   * throw, and that exception propagates.
   */
  private Optional<WorkloadType> getWorkloadType(String workloadName) {
    TypedQuery<WorkloadType> query = getQueryForWorkloadType(workloadName);
    WorkloadType workloadType = null;
    try {
      workloadType = query.getSingleResult();
    } catch (NoResultException e) {
      LOGGER.debug("getWorkloadType: Workload type not found for RHV: " + e);
      return Optional.empty();
    }
    LOGGER.debug(
        "getWorkloadType: Returning workload type of workloadTypeId: "
            + workloadType.getWorkloadTypeId());
    return Optional.of(workloadType);
  }

  private TypedQuery<WorkloadType> getQueryForWorkloadType(String workloadName) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<WorkloadType> criteriaQuery =
        criteriaBuilder.createQuery(WorkloadType.class);
    Root<WorkloadType> from = criteriaQuery.from(WorkloadType.class);
    criteriaQuery.where(
        criteriaBuilder.equal(from.get("workloadName"), workloadName));
    return entityManager.createQuery(criteriaQuery);
  }

  private Optional<AssetType> getAssetType(String assetTypeName, Integer workloadTypeId) {
    TypedQuery<AssetType> query = getQueryForAssetType(assetTypeName, workloadTypeId);
    AssetType assetType = null;
    try {
      assetType = query.getSingleResult();
    } catch (NoResultException e) {
      LOGGER.debug("getAssetType: Asset type not found: " + e);
      return Optional.empty();
    }
    LOGGER.debug(
        "getAssetType: Returning  asset type of assetTypeId: "
            + assetType.getAssetTypeId());
    return Optional.of(assetType);
  }

  /**
   * Both conditions must hold: the type name and a workloadType attribute equal to the given
   * workload type id.
   */
  private TypedQuery<AssetType> getQueryForAssetType(String assetTypeName, Integer workloadTypeId) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<AssetType> criteriaQuery =
        criteriaBuilder.createQuery(AssetType.class);
    Root<AssetType> from = criteriaQuery.from(AssetType.class);
    Predicate exp1 =
        criteriaBuilder.equal(from.get("assetTypeName"), assetTypeName);
    Predicate exp2 =
        criteriaBuilder.equal(from.get("workloadType"), workloadTypeId);
    criteriaQuery.where(criteriaBuilder.and(exp1, exp2));
    return entityManager.createQuery(criteriaQuery);
  }

  /**
   * After two refusal checks, removes the dependent rows in order: last backup statuses, group
   * mappings, then the RhvAsset and the Asset. Refusals raised as AssetServiceException are
   * rethrown with their localized message; other errors become a generic delete error, which is
   * localized only when a context is given.
   */
  @Transactional
  @Override
  public void delete(String id, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) throws OperationFailedException {
    try {
      RhvAsset rhvAsset = getAssetById(id);
      Asset asset = rhvAsset.getAsset();

      // The refusal messages read the locale from rhvQueryContext; with a null context, that read
      // fails and the call ends in the generic branch instead.
      if (CollectionUtils.isNotEmpty(asset.getAllActiveProtectionDetails())
          || CollectionUtils.isNotEmpty(asset.getProtectionMethods())) {
        String msg =
                "Cannot Delete the asset with AssetId: "
                        + id
                        + " as it may be subscribed to a protection plan.";
        LOGGER.debug(msg);
        throw new AssetServiceException(
                LocalizableMessageKeys.DELETE_ASSET_NOT_ALLOWED_AS_ASSET_PROTECTED.localize(
                        messageSource, rhvQueryContext.getLocale(), asset.getId()));
      }

      // Recovery points are looked up by providerGeneratedId under the workload name "RHV".
      if (recoveryPointPresentClient.hasRecoveryPoints(asset.getProviderGeneratedId(),"RHV")) {
        String msg =
                "Cannot delete RHV VM Asset with AssetId: "
                        + id
                        + " as it has one or more recovery points associated to it.";
        LOGGER.debug(msg);
        throw new AssetServiceException(
                LocalizableMessageKeys.DELETE_ASSET_RECOVERY_POINT_ERROR.localize(
                        messageSource, rhvQueryContext.getLocale(), id));
      }

      Set<AssetLastBackupStatus> lastBackupStatuses = asset.getAssetLastBackupStatuses();
      if (CollectionUtils.isNotEmpty(lastBackupStatuses)) {
        for (AssetLastBackupStatus assetLastBackupStatus : lastBackupStatuses) {
          entityManager.remove(assetLastBackupStatus);
        }
        // The flush sends the status deletes now, ahead of the removals that follow.
        entityManager.flush();
      }

      List<AssetToGroupMapping> assetToGroupMappings =
          getAssetsToGroupMappingByAssetId(asset.getAssetId());
      if (CollectionUtils.isNotEmpty(assetToGroupMappings)) {
        for (AssetToGroupMapping assetToGroupMapping : assetToGroupMappings) {
          LOGGER.debug(
                  "Deleting asset: "
                          + assetToGroupMapping.getAssetId()
                          + " to assetGroup: "
                          + assetToGroupMapping.getAssetGroupId()
                          + " mapping");
          entityManager.remove(assetToGroupMapping);
        }
      }

      // deleting rhvAsset and asset mapping
      entityManager.remove(rhvAsset);
      // deleting asset to rhvAsset mapping
      entityManager.remove(asset);
    } catch (AssetServiceException ex) {
      throw new OperationFailedException(ex.getLocalizedMessage());
    } catch (Exception e) {
      LOGGER.error("Exception:" + e.getMessage());
      if (rhvQueryContext != null) {
        throw new OperationFailedException(LocalizableMessageKeys.ASSET_DELETE_ERROR.localize(messageSource, rhvQueryContext.getLocale(), id));
      } else throw new OperationFailedException();
    }
  }

  /**
   * Returns every mapping row for the asset, or an empty list when there is none.
   */
  private List<AssetToGroupMapping> getAssetsToGroupMappingByAssetId(Integer assetId) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<AssetToGroupMapping> criteriaQuery =
        criteriaBuilder.createQuery(AssetToGroupMapping.class);
    Root<AssetToGroupMapping> from = criteriaQuery.from(AssetToGroupMapping.class);
    ParameterExpression<Integer> assetIdParam =
        criteriaBuilder.parameter(Integer.class, "assetId");
    criteriaQuery.where(criteriaBuilder.equal(from.get("assetId"), assetIdParam));
    TypedQuery<AssetToGroupMapping> assetGroupMappingQuery =
        entityManager.createQuery(criteriaQuery);
    assetGroupMappingQuery.setParameter(assetIdParam, assetId);
    return assetGroupMappingQuery.getResultList();
  }

  /**
   * Counts distinct group access control ids that the caller may view, the same way
   * getVMAssetsCount does for assets.
   */
  @Override
  public Long getAssetGroupsCount(RhvQueryContext<? extends CyviRaResource> rhvQueryContext) {

    long count = 0L;
    try {
      RhvCriteriaQuery<CyviRaResource> rhvCriteriaQuery =
          (RhvCriteriaQuery<CyviRaResource>) rhvQueryContext.getRhvCriteriaQuery();
      List<String> rhvAssetGroupACIDs =
              buildRhvAssetGroupsACIDQuery(rhvCriteriaQuery, rhvQueryContext.getLocale())
                      .getResultList();
      // perform RBAC check.
      for(int index = 0; index < rhvAssetGroupACIDs.size(); index++) {

        if (rhvAccessChecker.checkAccess(
                Namespace.fromString(rhvAssetGroupACIDs.get(index)),
                rhvQueryContext.getAuthContext(),
                Constants.RHV_OPERATION_VIEW)) {
          count += 1;
        }
      }
    } catch (BadArgumentException ex) {
      throw ex;
    } catch (Exception e) {
      LOGGER.error("Failed to get asset groups count:" + e.getMessage());
      throw new NoDataException(Collections.singletonList(e.getMessage()), e);
    }
    LOGGER.debug(" Asset Group count returned:" + count);

    return count;
  }


  /**
   * Returns one page of ids of VM-workload assets last discovered before cleanupTime. The query
   * has no order by, so the row order across pages is up to the database. A null cleanupTime fails
   * before the try and is not wrapped.
   */
  @Override
  public Set<String> getAssetCleanupCandidates(Date cleanupTime, int maxResultSize, int offset)
      throws CouldNotExecuteQueryException, InvalidInputException, AssetServiceException {
    Query query = buildRhvAssetIdQueryForCleanup(cleanupTime);
    try {
      LinkedHashSet<String> assetGuidSet =
          new LinkedHashSet<>(query.setFirstResult(offset).setMaxResults(maxResultSize).getResultList());
      return assetGuidSet;
    } catch (RuntimeException e) {
      LOGGER.error("Exception while getting asset GUIDs: " + e.getMessage());
      throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
    }
  }

  private Query buildRhvAssetIdQueryForCleanup(Date cleanupTime) {

    String query =
        "SELECT ast.id FROM Asset ast where ast.workloadType = ?1 and ast.lastDiscoveredTime < ?2";

    return entityManager
        .createQuery(query)
        .setParameter(1, Constants.VM_WORKLOAD_TYPE)
        .setParameter(2, new Timestamp(cleanupTime.getTime()));
  }

  private Host saveHost(Host host) throws CouldNotExecuteQueryException {
    try {
      entityManager.persist(host);
      return host;
    } catch (RuntimeException e) {
      LOGGER.error("Exception while saving host: " + e.getMessage());
      throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
    }
  }

  /**
   * Returns the argument it was given, not the managed copy that merge produces.
   */
  private Host mergeHost(Host host) throws CouldNotExecuteQueryException {
    try {
      entityManager.merge(host);
      return host;
    } catch (RuntimeException e) {
      LOGGER.error("Exception while saving host: " + e.getMessage());
      throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
    }
  }

  private Optional<Host> getHostByUuid(String uuid) throws CouldNotExecuteQueryException {
    TypedQuery<Host> query = createQueryForHostByUuid(uuid);
    return getSingleResult(query);
  }

  private TypedQuery<Host> createQueryForHostByUuid(String uuid) {
    CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
    CriteriaQuery<Host> criteriaQuery = criteriaBuilder.createQuery(Host.class);
    Root<Host> from = criteriaQuery.from(Host.class);
    criteriaQuery.where(criteriaBuilder.equal(from.get("uuid"), uuid));
    return entityManager.createQuery(criteriaQuery);
  }

  private <T> Optional<T> getSingleResult(TypedQuery<T> query) throws CouldNotExecuteQueryException {
    // Limiting the query to one row makes several matches yield one host instead of a non-unique
    // error.
    query.setMaxResults(1);
    try {
      return Optional.of(query.getSingleResult());
    } catch (NoResultException e) {
      return Optional.empty();
    } catch (RuntimeException e) {
      LOGGER.error("Exception while getting single resource: " + e.getMessage());
      throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
    }
  }
  /**
   * Collects discovery hosts and masters into one map keyed by UUID; for the same UUID, the master
   * object replaces the discovery object. After reconciliation, both sets are rebuilt from the map
   * so the asset refers to the reconciled Host instances. Both collections must be non-null.
   */
  private void setMasterAndDiscoveryHosts(RhvAsset asset) {
    if (asset.getAsset() != null) {
      Map<String, Host> hostByUuid = new HashMap<>();
      asset.getAsset()
              .getDiscoveryHosts()
              .forEach(
                      host ->{
                                Host host1 = hostByUuid.put(host.getUuid(), host);
                      });
      asset.getAsset()
              .getMasters()
              .forEach(
                      host -> { Host host1 = hostByUuid.put(host.getUuid(), host);
                      });

      checkHostsInDBandTakeAction(hostByUuid);
      setupHostsInAsset(asset.getAsset(), hostByUuid);
    }
  }

  /**
   * Membership is decided by UUID against the asset's current sets, so a host listed in both
   * original sets ends up in both new sets.
   */
  private void setupHostsInAsset(Asset asset, Map<String, Host> hostByUuid) {
    Set<Host> masterHosts = new HashSet<>();
    Set<Host> discHosts = new HashSet<>();

    hostByUuid.forEach(
            (uuid, host) -> {
              if (isExist(host, asset.getMasters())) {
                masterHosts.add(host);
              }
            });
    // Masters are replaced only after the scan; the discovery scan then reads the discovery set,
    // which is still unchanged.
    asset.setMasters(masterHosts);

    hostByUuid.forEach(
            (uuid, host) -> {
              if (isExist(host, asset.getDiscoveryHosts())) {
                discHosts.add(host);
              }
            });
    asset.setDiscoveryHosts(discHosts);
  }

  /**
   * A linear scan by UUID; a host whose UUID is null makes equals throw.
   */
  private boolean isExist(Host host, Set<Host> hosts) {
    for (Host hostitem : hosts) {
      if (host.getUuid().equals(hostitem.getUuid())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when the host names match ignoring case and both IP addresses and both last
   * discovered times are null; any other case returns false, which leads to a merge.
   */
  private boolean compareHostModelWithDB(Host modelHost, Host dbHost) {
    if (!modelHost.getHostName().equalsIgnoreCase(dbHost.getHostName())) {
      return false;
    }
    if (modelHost.getIpAddress() == null
            && dbHost.getIpAddress() == null
            && (modelHost.getIpAddress() == null
            || modelHost.getIpAddress().equalsIgnoreCase(dbHost.getIpAddress()))) {
      if (modelHost.getLastDiscoveredTime() == null
              && dbHost.getLastDiscoveredTime() == null
              && (modelHost.getLastDiscoveredTime() == null
              || modelHost.getLastDiscoveredTime().equals(dbHost.getLastDiscoveredTime()))) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * For each UUID: an unknown host is persisted, a host that differs gets the stored id and is
   * merged, and an equal host is replaced by the stored instance. put only replaces values for
   * existing keys, which is not a structural change, so iterating over entrySet meanwhile does not
   * fail.
   */
  private void checkHostsInDBandTakeAction(Map<String, Host> hostUuidMap) {
    for (Map.Entry<String, Host> hostsEntry : hostUuidMap.entrySet()) {
      try {
        Optional<Host> host = getHostByUuid(hostsEntry.getKey());
        if (!host.isPresent()) {
          host = Optional.of(hostsEntry.getValue());
          saveHost(host.get());
          LOGGER.info("Added new host to db: " + hostsEntry.getValue());
          hostUuidMap.put(hostsEntry.getKey(), host.get());
        } else if (compareHostModelWithDB(hostsEntry.getValue(), host.get()) == false) {
          hostsEntry.getValue().setHostId(host.get().getHostId());
          mergeHost(hostsEntry.getValue());
          hostUuidMap.put(hostsEntry.getKey(), hostsEntry.getValue());
        } else {
          hostUuidMap.put(hostsEntry.getKey(), host.get());
        }
      } catch (CouldNotExecuteQueryException e) {
        // On a lookup error the map keeps the incoming host and the loop moves on to the next
        // UUID.
        LOGGER.error("Exception in looking up the host uuid: " + e);
      }
    }
  }
}
