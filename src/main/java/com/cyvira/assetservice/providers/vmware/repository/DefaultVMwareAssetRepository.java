/*
 * Stores and queries VMware VM assets through JPA, and also persists hosts and protection records
 * for those assets. Each list, count and id lookup goes through the generic buildVmAssetsQuery.
 * That method picks a base JPQL select, adds filter and sort joins, rewrites "!=" conditions,
 * merges access-control criteria and binds parameters by position. While doing so it writes the
 * filter definition and a relation-sort flag back into the caller's query context. Removals go
 * through deleteAsset, which deletes group mappings and last-backup statuses before the asset
 * rows. deleteAssetById first refuses assets that have active protections or recovery points.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.RecoveryPointExistsException;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryDefinition;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryFilter;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultVMwareAssetRepository implements VMwareAssetRepository
{

    /**
     * Container-managed persistence context shared by every query and write below, so all of them
     * take part in the caller's transaction.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Supplies the extra join clauses and sort expressions for an order-by, used only when a query
     * is built with applySort set.
     */
    @Autowired
    private VMwareSortCriteriaGenerator sortCriteriaGenerator;

    /**
     * Turns the OData-style where string into a query definition that carries the JPQL condition,
     * its positional parameters and any relation joins.
     */
    @Autowired
    private VMwareQueryFilter vmAssetQueryFilter;

    /**
     * Remote check used by deleteAssetById to block deletion of assets that still have recovery
     * points.
     */
    @Autowired
    private RecoveryPointPresenceClient recoveryPointPresenceClient;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetRepository.class);

    @Override
    public Long getAssetsCount(VMwareCriteriaQuery vmwareCriteriaQuery)
    {
        LOGGER.debug("Entering getAssetsCount...");
        // The second select is used only when the filter needs relation joins. Those joins can
        // repeat an asset row, so that form counts distinct ids. Sorting is skipped because it
        // does not change a count.
        Long queryCount = buildVmAssetsQuery(
                vmwareCriteriaQuery,
                Long.class,
                "select count(vmwareasset.assetId) from VMwareAsset vmwareasset join vmwareasset.asset asset",
                "select count(distinct vmwareasset.assetId) from VMwareAsset vmwareasset join vmwareasset.asset asset",
                false
        )
                .setHint("org.hibernate.cacheable", true)
                .getSingleResult();
        LOGGER.debug("getAssetsCount returning count " + queryCount);

        return queryCount;
    }

    @Override
    public List<VMwareAsset> getAssets(int startPosition, int maxResult, VMwareCriteriaQuery vmwareCriteriaQuery)
    {
        LOGGER.debug("Entering getAssets...");

        // Paging is applied on top of the full filtered, access-checked and sorted query built by
        // the one-argument buildVmAssetsQuery.
        List<VMwareAsset> assets = buildVmAssetsQuery(vmwareCriteriaQuery)
                .setFirstResult(startPosition)
                    .setMaxResults(maxResult)
                        .getResultList();
        LOGGER.debug("getAssets returning " + assets.size() + " assets");

        return assets;
    }

    @Override
    public List<Integer> getAssetGroupMappingAssetIds(VMwareCriteriaQuery vmwareQueryCriteria)
    {
       // Returns only the ids of matching assets, unsorted, for use by asset-group mapping code.
       return buildVmAssetsQuery(
               vmwareQueryCriteria,
               Integer.class,
               "select vmwareasset.assetId from VMwareAsset vmwareasset",
               "select vmwareasset.assetId from VMwareAsset vmwareasset join vmwareasset.asset asset",
               false
       ).getResultList();
    }

    @Override
    public List<VMwareAsset> getAssetsForAccessCheck(int startPosition, int maxResult, VMwareCriteriaQuery vmwareCriteriaQuery)
    {
        // Each row is an Object[] of {assetId, accessControlId}, in the column order of
        // buildVmAssetsRbacQuery's select.
        List<Object[]> assets = buildVmAssetsRbacQuery(vmwareCriteriaQuery)
                .setFirstResult(startPosition)
                .setMaxResults(maxResult)
                .getResultList();

        // This query has no distinct, so relation joins can return the same pair more than once.
        // The LinkedHashSet drops repeats but keeps the sort order. Paging runs before this step,
        // so a page can hold fewer than maxResult assets: for example, 10 rows with 3 repeats give
        // 7 assets.
        Set<Pair<Integer, String>> assetIds = new LinkedHashSet<>();
        assets.forEach(asset -> assetIds.add(Pair.of((Integer) asset[0], (String) asset[1])));

        List<VMwareAsset> vmAssets = new ArrayList<>();
        // Builds light, unsaved VMwareAsset shells that carry only the id and access-control id
        // needed for the access check, not full entities.
        assetIds.forEach(assetId -> {
            VMwareAsset vmAsset = new VMwareAsset();
            vmAsset.setAssetId(assetId.getLeft());
            Asset asset = new Asset();
            asset.setAccessControlId(assetId.getRight());
            vmAsset.setAsset(asset);
            vmAssets.add(vmAsset);
        });

        return vmAssets;
    }

    @Override
    public List<VMwareAsset> getAssets(List<Integer> assetIds) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<VMwareAsset> query = criteriaBuilder.createQuery(VMwareAsset.class);
        Root<VMwareAsset> asset = query.from(VMwareAsset.class);
        // Fetch joins load the asset row and its tag, datastore, network and extended-attribute
        // relations in the same query. Only "asset" is an inner join, so a VM without a linked
        // Asset row would not be returned.
        asset.fetch("asset");
        asset.fetch("tag", JoinType.LEFT);
        asset.fetch("datastore", JoinType.LEFT);
        asset.fetch("network", JoinType.LEFT);
        asset.fetch("extendedAttributes", JoinType.LEFT);

        ParameterExpression<List> assetIdParam = criteriaBuilder.parameter(List.class);
        // distinct(true) is needed because fetching collections repeats the root row once per
        // related element.
        query.select(asset).distinct(true).where(asset.get("assetId").in(assetIdParam));
        return entityManager.createQuery(query).setParameter(assetIdParam, assetIds).getResultList();
    }

    @Override
    public void deleteAssetById(VMwareAsset vmwareAsset)
            throws AssetServiceException, CouldNotExecuteQueryException, SubscriptionExistsException, RecoveryPointExistsException {
        String assetId = vmwareAsset.getAsset().getId();
        String providerGeneratedId = vmwareAsset.getAsset().getProviderGeneratedId();
        LOGGER.debug("Entering delete AssetById..." + assetId);

        // The checks run before any removal, so a refused delete leaves the database unchanged.
        // The protection check is local and comes first; the recovery-point check calls another
        // service.
        if (!vmwareAsset.getAsset().getActiveProtectionDetails().isEmpty()) {
            LOGGER.debug("Cannot Delete the VMware Asset with AssetId: " + assetId + " as it was subscribed to a protectionplan");
            throw new SubscriptionExistsException(new LocalizableMessage(VMwareLocalizationUtils.GROUP_DELETE_SUBSCRIPTION_ERROR.getKey(), new String[]{assetId}));
        }

        // The lookup is keyed by the provider-generated id and the fixed provider name "VMware",
        // not by the internal asset id.
        if (recoveryPointPresenceClient.hasRecoveryPoints(providerGeneratedId, "VMware")) {
             LOGGER.debug("VMware asset " + assetId + " cannot be deleted since it has recovery points.");
             throw new RecoveryPointExistsException(new LocalizableMessage(VMwareLocalizationUtils.ASSET_DELETE_RECOVERY_POINT_ERROR.getKey(), new String[]{assetId}));
        }

        deleteAsset(vmwareAsset);
    }

    /**
     * Any runtime failure of the query is logged and rethrown as the checked
     * CouldNotExecuteQueryException, which deleteAsset also throws.
     */
    private List<AssetToGroupMapping> findAssetsInAssetGroup(Integer assetId) throws CouldNotExecuteQueryException
    {
        String who = ":findAssetsInAssetGroup - ";
        TypedQuery<AssetToGroupMapping> query = getQueryForAssetInAssetGroup(assetId);
        try
        {
            return query.getResultList();
        } catch(RuntimeException e)
        {
            LOGGER.error(who + "Exception while getting asset mappings " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }
    private TypedQuery<AssetToGroupMapping> getQueryForAssetInAssetGroup(Integer assetId)
    {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetToGroupMapping> criteriaQuery = criteriaBuilder.createQuery(AssetToGroupMapping.class);
        Root<AssetToGroupMapping> from = criteriaQuery.from(AssetToGroupMapping.class);
        // The named parameter "assetId" is bound in the same method, so the returned query can be
        // executed as is.
        ParameterExpression<Integer> assetIdParam = criteriaBuilder.parameter(Integer.class, "assetId");
        criteriaQuery.where(criteriaBuilder.equal(from.get("assetId"), assetIdParam));

        TypedQuery<AssetToGroupMapping> assetGroupMappingQuery = entityManager.createQuery(criteriaQuery);
        return assetGroupMappingQuery.setParameter(assetIdParam, assetId);
    }

    @Override
    public Optional<VMwareAsset> getAssetById(String guid)
    {
        LOGGER.debug("Entering getAssetById..." + guid);
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<VMwareAsset> query = criteriaBuilder.createQuery(VMwareAsset.class);
        Root<VMwareAsset> root = query.from(VMwareAsset.class);
        query.select(root);
        query.where(criteriaBuilder.equal(root.get("asset").get("id"), guid));
        TypedQuery<VMwareAsset> typedQuery = entityManager.createQuery(query);
        VMwareAsset asset = null;

        // getSingleResult throws NoResultException when nothing matches; that case becomes
        // Optional.empty(). A non-unique match is not caught and propagates.
        try {
            asset = typedQuery.getSingleResult();
            LOGGER.debug("findById returning 1 asset");
        }
        catch (NoResultException e) {
            LOGGER.debug("Asset not found: " + e);
            return Optional.empty();
        }
        return Optional.of(asset);
    }

    private TypedQuery<Object[]> buildVmAssetsRbacQuery(VMwareCriteriaQuery vmwareCriteriaQuery)
    {
        // applySort is true, so the RBAC projection keeps the same order as the full asset
        // listing. That keeps paging in getAssetsForAccessCheck consistent with getAssets.
        return buildVmAssetsQuery(
                vmwareCriteriaQuery,
                Object[].class,
                "select vmwareasset.assetId, asset.accessControlId from VMwareAsset vmwareasset join vmwareasset.asset asset",
                "select vmwareasset.assetId, asset.accessControlId from VMwareAsset vmwareasset join vmwareasset.asset asset",
                true
        );
    }

    private TypedQuery<VMwareAsset> buildVmAssetsQuery(VMwareCriteriaQuery vmwareCriteriaQuery)
    {
        // Uses join fetch so each returned VMwareAsset already has its Asset loaded. The distinct
        // form is chosen when filter relations add joins that could repeat rows.
        return buildVmAssetsQuery(
                vmwareCriteriaQuery,
                VMwareAsset.class,
                "select vmwareasset from VMwareAsset vmwareasset join fetch vmwareasset.asset asset",
                "select distinct vmwareasset from VMwareAsset vmwareasset join fetch vmwareasset.asset asset",
                true
        );
    }

    /**
     * Builds the query by joining strings in a fixed order: select, filter relation joins, sort
     * joins, where clause, order by. Parameters are kept in a list whose order must match the
     * order of the "?" markers in the final text.
     */
    private <T> TypedQuery<T> buildVmAssetsQuery(VMwareCriteriaQuery vmwareCriteriaQuery, Class<T> resultClass,
                                                 String selectQuery, String selectQueryWithRelations, boolean applySort)
    {
        String query = selectQuery;
        String filter = vmwareCriteriaQuery.getWhereOdata();
        List<Object> params = new ArrayList<>();
        // This criteria query is never executed. Its root is only handed to the sort generator to
        // resolve sort paths.
        CriteriaQuery<VMwareAsset> criteriaQuery = entityManager.getCriteriaBuilder().createQuery(VMwareAsset.class);
        Root<VMwareAsset> root = criteriaQuery.from(VMwareAsset.class);
        VMwareQueryDefinition queryDef = null;
        String filterQuery = null;
        // The result context belongs to the caller's criteria object and is updated below, so
        // later readers of the context see this query's definition and sort flag.
        VMwareCriteriaQuery.VmQueryResultContext vmAssetQueryContext = vmwareCriteriaQuery.getVmQueryContext().getVmAssetQueryContext();

        if (filter != null && !filter.isEmpty()) {
            queryDef = vmAssetQueryFilter.getSqlFilter(filter);
            filterQuery = queryDef.getQuery();
            // The "!=" rewrite runs before relation joins are built, so buildJoinQuery receives
            // the rewritten condition.
            filterQuery = modifyQueryForNotEqCondition(filterQuery);

            if (queryDef.hasRelations())
            {
                query = selectQueryWithRelations;
                // When the filter refers to related tables, buildJoinQuery returns the join text
                // to append to the select and the condition adjusted to use the join aliases.
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(VMwareAssetType.VMWARE_VM_ASSET, "left join", filterQuery);
                query += joinQuery.getLeft();
                filterQuery = joinQuery.getRight();
            }
            vmAssetQueryContext.setVmQueryDefinition(queryDef);
        }

        if (applySort && vmwareCriteriaQuery.getOrderBy() != null)
        {
            String sortJoinClause = sortCriteriaGenerator.buildJoinClause(VMwareAssetType.VMWARE_VM_ASSET, vmwareCriteriaQuery.getOrderBy(),
                    "left join");
            // An empty join clause means every sort field is on the asset itself, and the
            // relation-sort flag stays unset.
            if (!sortJoinClause.isEmpty())
            {
                query += sortJoinClause;
                vmAssetQueryContext.setHasRelationSort(true);
            }
        }

        if (queryDef != null)
            params = queryDef.getParameters();

        // When RBAC criteria exist, the filter and its parameters are merged with them. Otherwise
        // the filter alone becomes the where clause, with the parameters taken from queryDef.
        if (vmAssetQueryContext.getRbacQuery() != null)
        {
            Pair<String, List<Object>> queryWithRbacCriteria = buildVmQueryWithRbacCriteria(vmwareCriteriaQuery, filterQuery, params);
            if (!queryWithRbacCriteria.getLeft().isEmpty()) {
                query += " where " + queryWithRbacCriteria.getLeft();
            }
            params = queryWithRbacCriteria.getRight();
        }
        else if (filterQuery != null && !filterQuery.isEmpty()) {
            query += " where " + filterQuery;
        }

        // QueryUtils.applySorting appends the order-by clause built from the generated sort
        // criteria.
        if (applySort)
            query = QueryUtils.applySorting(query, sortCriteriaGenerator.generateSortCriteria(vmwareCriteriaQuery.getOrderBy(), root, VMwareAssetType.VMWARE_VM_ASSET));

        return createVmAssetsQuery(query, params, resultClass);
    }


    /**
     * Returns the combined where text, without the "where" keyword, and the parameters in
     * placeholder order. Example: filter "asset.displayName = ?" with [x] and RBAC
     * "asset.accessControlId in (?)" with [y] give "(asset.displayName = ?) and
     * (asset.accessControlId in (?))" with [x, y]. Both sides are wrapped in brackets so an "or"
     * inside either side cannot leak across the "and".
     */
    private Pair<String, List<Object>> buildVmQueryWithRbacCriteria(VMwareCriteriaQuery vmCriteriaQuery, String filterQuery, List<Object> filterParams)
    {
        String query = "";
        List<Object> queryParams = new ArrayList<>(filterParams);

        Pair<String, List<Object>> rbacQuery = vmCriteriaQuery.getVmQueryContext().getVmAssetQueryContext().getRbacQuery();
        String rbacQueryCriteria = rbacQuery.getLeft();
        List<Object> rbacQueryParams = rbacQuery.getRight();

        if (filterQuery != null && !filterQuery.isEmpty()) {
            if (!rbacQueryCriteria.isEmpty()) {
                query = "(" + filterQuery + ") and (" + rbacQueryCriteria + ")";
                if (!rbacQueryParams.isEmpty()) {
                    queryParams.addAll(rbacQueryParams);
                }
            }
            else {
                // With an empty RBAC condition, any RBAC parameters are not added, so the count
                // stays aligned with the filter's own placeholders.
                query = filterQuery;
            }
        }
        else if (!rbacQueryCriteria.isEmpty()) {
            // With no filter, the returned list is the context's own RBAC parameter list, not a
            // copy.
            query = rbacQueryCriteria;
            queryParams = rbacQueryParams;
        }

        return Pair.of(query, queryParams);
    }

    private <T> TypedQuery<T> createVmAssetsQuery(String query, List<Object> params, Class<T> resultClass)
    {
        // The JPQL text may be converted to a positional-parameter form first. Parameters are then
        // bound by list index, starting at 0.
        TypedQuery<T> vmAssetsQuery = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), resultClass);
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); i++) {
                vmAssetsQuery.setParameter(i, params.get(i));
            }
        }
        return vmAssetsQuery;
    }

    private String modifyQueryForNotEqCondition(String filterQuery)
    {
        // Rewrites "field != ?" conditions so that null values also match, and relation fields
        // are checked with a "not in" sub-select on the related table.
        String notEqCondition = "((\\w+\\s*\\()*\\1*)\\(*([.\\w]+)([)]+)*\\s+!=\\s+\\?";
        String updatedQuery = filterQuery;

        // Keyed by the match pattern, so a clause that occurs several times is stored once and
        // replaced everywhere in a single pass.
        Map<String, String> notEqQueries = new HashMap<>();

        Matcher notEq = Pattern.compile(notEqCondition).matcher(filterQuery);
        while (notEq.find())
        {
            String notEqClause = notEq.group();
            if (notEqClause == null || notEqClause.isEmpty())
                continue;

            String fieldFunction = notEq.group(1) == null ? "" : notEq.group(1);

            // A leading "and" or "or" picked up in the prefix is stripped, so the rebuilt clause
            // does not repeat the connective already in the text.
            if (fieldFunction.toLowerCase().startsWith("and"))
                fieldFunction = fieldFunction.replaceFirst("(?i)and\\s*", "");
            if (fieldFunction.toLowerCase().startsWith("or"))
                fieldFunction = fieldFunction.replaceFirst("(?i)or\\s*", "");

            String closeParens = notEq.group(4) == null ? "" : notEq.group(4);
            int funcParensCount = StringUtils.countMatches(fieldFunction, '(');
            // Closing brackets beyond those opened by the function must belong to brackets opened
            // before the field, so that many are rebuilt. For "lower(asset.displayName))" the
            // count is 2 - 1 = 1. A negative count gives an empty string.
            String openParens = StringUtils.repeat('(', closeParens.length() - funcParensCount);

            String field = notEq.group(3);
            // Splitting at the first dot only gives the alias and the rest of the path. For
            // example, "tag.name.value" becomes ["tag", "name.value"].
            String[] fieldName = field.split("\\.", 2);

            String relationSelectIdQuery = Constants.getVmAssetRelationSelectIdQuery(fieldName[0]);
            String replaceQuery, replaceField;

            // If there is no alias, or Constants knows no sub-select for it, the clause becomes
            // "(field != ? or field is null)", so rows with a null value also count as not equal.
            if (fieldName.length == 1 || relationSelectIdQuery == null)
            {
                replaceField = openParens + fieldFunction + field + closeParens;
                replaceQuery = " (" + replaceField + " != ?" + " or " + field + " is null) ";
            }
            else
            {
                // For a known relation the test is inverted: the asset matches when none of its
                // related rows equal the value. Each branch keeps exactly one "?", so the
                // positional parameter list stays aligned.
                replaceField = openParens + fieldFunction + fieldName[1] + closeParens;
                replaceQuery = " (vmwareasset.assetId not in (" + relationSelectIdQuery + " where " + replaceField + " = ?)) ";
            }

            // The key is a regex that matches the original clause. Brackets are escaped and any
            // spacing around "!=" is allowed.
            String notEqQuery =
                    openParens.replaceAll("\\(", "\\\\(")
                            + fieldFunction.replaceAll("\\(", "\\\\(")
                            + field
                            + closeParens.replaceAll("\\)", "\\\\)")
                            + "\\s+!=\\s+\\?";

            notEqQueries.put(notEqQuery, replaceQuery);
        }

        for (Map.Entry<String, String> neq : notEqQueries.entrySet())
        {
            // replaceAll treats each key as a regex over the whole query, so every clause with the
            // same text is rewritten at once.
            updatedQuery = updatedQuery.replaceAll(neq.getKey(), neq.getValue());
        }

        return updatedQuery;
    }

    @Override
    public Host saveHost(Host host) {
        String who = ":saveHost - ";
        LOGGER.debug("Entering saveHost...");
        // A null host is only logged, and null is returned to the caller instead of an error being
        // thrown.
        if (host != null) {
            entityManager.persist(host);
            LOGGER.debug(who + "Persisted Host  ");
        } else {
            LOGGER.error(who + "Host is not initialised");
        }
        return host;
    }

    @Override
    public Optional<Host> findHostByUuid(String uuid) {
        LOGGER.debug("Entering findHost by Uuid...");
        TypedQuery<Host> query = createQueryForHostByUuid(uuid);
        // A missing host becomes empty; more than one host with the same uuid is not caught here.
        try {
            Host host = query.getSingleResult();
            return Optional.of(host);
        } catch (NoResultException e) {
            return Optional.empty();
        }
    }

    private TypedQuery<Host> createQueryForHostByUuid(String uuid)
    {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Host> criteriaQuery = criteriaBuilder.createQuery(Host.class);
        Root<Host> from = criteriaQuery.from(Host.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("uuid"), uuid));

        return entityManager.createQuery(criteriaQuery);
    }

    @Override
    public VMwareAsset saveAsset(VMwareAsset vmwareAsset, String correlationId) {
        String who = ":saveAsset - ";
        LOGGER.debug("Entering saveAsset...");
        if (vmwareAsset != null) {
            // The Asset row is persisted before the VMwareAsset that refers to it. The flush sends
            // both inserts now, so generated ids and constraint failures appear inside this call.
            entityManager.persist(vmwareAsset.getAsset());
            entityManager.persist(vmwareAsset);
            entityManager.flush();
            LOGGER.debug(who + "Persisted VMware Asset with correlationId: " + correlationId);
        } else {
            LOGGER.error(who + "vmwareAsset is not initialised");
        }
        return vmwareAsset;
    }

    @Override
    public Optional<VMwareAsset> findExistingVmwareAsset(String providerGeneratedId)
    {
        LOGGER.debug("Entering findExistingVmwareAsset... " + providerGeneratedId);
        String who = ":findExistingVmwareAsset - ";
        TypedQuery<VMwareAsset> query = getQueryForVmwareAsset(providerGeneratedId);
        try {
            VMwareAsset vmwareAsset = query.getSingleResult();
            LOGGER.debug(who + "Returning vmwareAsset");
            return Optional.of(vmwareAsset);
        }
        catch (NoResultException e) {
            LOGGER.debug(who + "VMware asset not found: " + e);
            return Optional.empty();
        }
    }

    private TypedQuery<VMwareAsset> getQueryForVmwareAsset(String providerGeneratedId)
    {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<VMwareAsset> criteriaQuery = criteriaBuilder.createQuery(VMwareAsset.class);
        Root<VMwareAsset> from = criteriaQuery.from(VMwareAsset.class);
        criteriaQuery.select(from);
        criteriaQuery.where(criteriaBuilder.equal(from.get("asset").get("providerGeneratedId"), providerGeneratedId));
        return entityManager.createQuery(criteriaQuery);
    }

    @Override
    public VMwareAsset updateAsset(VMwareAsset vmwareAsset, String correlationId) {
        String who = ":updateAsset - ";
        LOGGER.debug("Entering updateAsset...");
        if (vmwareAsset != null) {
            // persist is called with no prior lookup, and the flush writes pending changes at
            // once. A null asset is only logged at debug level and returned.
            entityManager.persist(vmwareAsset);
            entityManager.flush();
            LOGGER.debug(who + "Updated VMware Asset with correlationId: " + correlationId);
        } else {
            LOGGER.debug(who + "vmwareAsset is not initialised");
        }
        return vmwareAsset;
    }

    @Override
    public Optional<ActiveProtectionDetails> findExistingAssetProtection(String assetId, String subscriptionId) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<ActiveProtectionDetails> criteriaQuery = criteriaBuilder.createQuery(ActiveProtectionDetails.class);
        Root<ActiveProtectionDetails> from = criteriaQuery.from(ActiveProtectionDetails.class);
        criteriaQuery.select(from);
        // The first and() holds only one predicate. The subscription condition is passed as a
        // second where argument, and where() combines all its arguments with AND, so both
        // conditions must match.
        criteriaQuery.where(criteriaBuilder.and(criteriaBuilder.equal(from.get("asset").get("id"), assetId)),
                criteriaBuilder.equal(from.get("subscriptionId"), subscriptionId));

        TypedQuery<ActiveProtectionDetails> query2 = entityManager.createQuery(criteriaQuery);

        try {
            ActiveProtectionDetails protectionDetails = query2.getSingleResult();
            LOGGER.debug("Protection " + subscriptionId + " exists for VMware asset " + assetId);
            return Optional.of(protectionDetails);
        } catch (NoResultException e) {
            LOGGER.debug("Protection " + subscriptionId + " does not exists for VMware asset " + assetId);
            return Optional.empty();
        }
    }

    @Override
    public ActiveProtectionDetails createAssetProtection(ActiveProtectionDetails protectionDetails)
    {
        entityManager.persist(protectionDetails);
        LOGGER.debug("Added protection for asset " + protectionDetails.getAsset().getProviderGeneratedId()
                + " with subscriptionId " + protectionDetails.getSubscriptionId());

        return protectionDetails;
    }

    @Override
    public ActiveProtectionDetails updateAssetProtection(ActiveProtectionDetails protectionDetails)
    {
        // The merged managed copy returned by merge is discarded; the caller gets back the object
        // it passed in.
        entityManager.merge(protectionDetails);
        LOGGER.debug("Update protection metadat for asset " + protectionDetails.getAsset().getProviderGeneratedId()
                + " with subscriptionId " + protectionDetails.getSubscriptionId());
        return protectionDetails;
    }

    @Override
    public void removeActiveProtection(ActiveProtectionDetails activeProtectionDetails) {
        String who = ":removeActiveProtection - ";
        LOGGER.debug("Entering removeActiveProtection...");
        // remove needs a managed entity, so the argument must belong to the current persistence
        // context.
        entityManager.remove(activeProtectionDetails);
        LOGGER.debug(who + "Deleted active protection with subscriptionId " + activeProtectionDetails.getSubscriptionId()
                + "for asset " + activeProtectionDetails.getAsset().getId());
    }

    @Override
    public List<VMwareAsset> getVmwareAssetsForCleanup(Date cleanupTime, int offset, int maxResultSize) throws CouldNotExecuteQueryException {
        String who = ":getVmwareAssetIdsForCleanup - ";
        LOGGER.debug("Entering getVmwareAssetsForCleanup...");
        TypedQuery query = buildVmwareAssetQueryForCleanup(cleanupTime);
        try {
            // Offset and size let the caller walk the cleanup candidates in batches. Any runtime
            // failure becomes CouldNotExecuteQueryException.
            List<VMwareAsset> vmwareAssets = query.setFirstResult(offset).setMaxResults(maxResultSize).getResultList();
            return vmwareAssets;
        }
        catch (RuntimeException ex) {
            LOGGER.error(who + "Exception occurred when fetching assets for cleanup: " + ex.getMessage(), ex);
            throw new CouldNotExecuteQueryException(new LocalizedMessage(ex.getLocalizedMessage()), ex);
        }
    }

    private TypedQuery<VMwareAsset> buildVmwareAssetQueryForCleanup(Date cleanupTime) {
        // The left join plus "ap.subscriptionId is null" keeps assets with no protection rows. The
        // time test keeps only assets last discovered before the cutoff.
        String query = "select vmwareasset from VMwareAsset vmwareasset left join vmwareasset.asset.allActiveProtectionDetails ap "
                + "where ap.subscriptionId is null and vmwareasset.asset.lastDiscoveredTime < :lastDiscoveredTime";
        return entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), VMwareAsset.class)
                .setParameter("lastDiscoveredTime", cleanupTime);
    }

    @Override
    public void removeVmwareAsset(VMwareAsset vmwareAsset) throws CouldNotExecuteQueryException
    {
        // getReference gives a managed proxy for the same id, so an entity loaded in another
        // context can still be removed. The asset's own assetId is used as the VMwareAsset key.
        vmwareAsset =  entityManager.getReference(VMwareAsset.class, vmwareAsset.getAsset().getAssetId());
        deleteAsset(vmwareAsset);
    }

    private void deleteAsset(VMwareAsset vmwareAsset) throws CouldNotExecuteQueryException
    {
        LOGGER.debug("Entering deleteAsset...");
        String who = ":deleteAsset - ";
        String guid = vmwareAsset.getAsset().getId();
        try {
            LOGGER.debug(who + "Deleting assetToGroupMappings for assetId: " + guid);
            // Group mappings are looked up and removed first, so no mapping is left pointing at
            // the deleted asset.
            List<AssetToGroupMapping> assetToGroupMappings = findAssetsInAssetGroup(vmwareAsset.getAsset().getAssetId());
            if (assetToGroupMappings != null && !assetToGroupMappings.isEmpty()) {
                for (AssetToGroupMapping mapping : assetToGroupMappings) {
                    entityManager.remove(mapping);
                }
            }
            LOGGER.debug(who + "Deleting lastBackupStatuses for assetId: " + guid);
            Set<AssetLastBackupStatus> assetLastBackupStatuses = vmwareAsset.getAsset().getAssetLastBackupStatuses();
            if (assetLastBackupStatuses != null && !assetLastBackupStatuses.isEmpty()) {
                for (AssetLastBackupStatus backupStatus : assetLastBackupStatuses) {
                    entityManager.remove(backupStatus);
                }
                // The flush writes the backup-status deletes before the asset rows are removed. It
                // runs only when there were statuses to delete.
                entityManager.flush();
            }
            LOGGER.debug(who + "Deleting vmwareAsset with assetId: " + guid);
            // The VMwareAsset is removed before the Asset it refers to, the reverse of the order
            // used in saveAsset.
            entityManager.remove(vmwareAsset);
            entityManager.remove(vmwareAsset.getAsset());
        } catch (RuntimeException ex) {
            LOGGER.error(who + "Exception occurred when deleting assetId: " + guid + " - " + ex.getMessage(), ex);
            throw new CouldNotExecuteQueryException(new LocalizedMessage(ex.getLocalizedMessage()), ex);
        }
    }
}
