/*
 * A Spring repository that reads and writes AssetGroup and AssetGroupActiveProtectionDetails rows
 * through a JPA EntityManager. Listing and counting share one JPQL builder. That builder restricts
 * results to the VMware workload, appends a filter that VMwareQueryFilter translates, adds join
 * clauses and ordering from VMwareSortCriteriaGenerator, and binds the parameters by position.
 * Single-record lookups use Criteria queries and turn NoResultException into an empty Optional or
 * false. Writes use persist, merge and remove, and deleting a group that still has active
 * protections throws SubscriptionExistsException instead.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.assetservice.providers.vmware.exception.SubscriptionExistsException;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryDefinition;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQueryFilter;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;

@Repository
public class DefaultVMwareAssetGroupRepository implements VMwareAssetGroupRepository {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Turns the filter text from getWhereOdata into a query fragment, an ordered parameter list
     * and, when the filter involves relationships, extra join clauses.
     */
    @Autowired
    private VMwareQueryFilter vmAssetGroupQueryFilter;

    /**
     * Supplies two things for an orderBy: the fetch joins it needs and the Sort object that
     * QueryUtils turns into an order by clause.
     */
    @Autowired
    private VMwareSortCriteriaGenerator sortCriteriaGenerator;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareAssetGroupRepository.class);

    /**
     * Get total number of assetGroups from DB
     * @param vmwareCriteriaQuery
     * @return total count
     */
    @Override
    public Long getAssetGroupsCount(VMwareCriteriaQuery vmwareCriteriaQuery) {
        // The count applies the same workload and filter restriction as getAssetGroups.
        String who = ":getAssetGroupsCount -";
        LOGGER.debug(who + "Entering getAssetGroupsCount...");


        // The count is the size of the full result list rather than a SQL count. No paging is
        // applied here, so every matching group is loaded to produce it. The hint marks the query
        // as eligible for Hibernate's query cache.
        Long queryCount = (long) buildVmAssetGroupsQuery(vmwareCriteriaQuery)
                      .setHint("org.hibernate.cacheable", true)
                      .getResultList().size();

        LOGGER.debug(who + "getAssetGroupsCount returning count " +queryCount);
        return queryCount;
    }

    /**
     * get assetGroups either by group query or filter
     * @param startPosition
     * @param maxResult
     * @param vmwareCriteriaQuery
     * @return List of assetGroups
     */
    @Override
    public List<AssetGroup> getAssetGroups(int startPosition, int maxResult, VMwareCriteriaQuery vmwareCriteriaQuery) {
        String who = ":getAssetGroups -";
        LOGGER.debug(who + "Entering getAssetGroups...");

        // The offset and limit are applied to the query after the order by has been added, so each
        // page follows that ordering. startPosition is a zero-based offset.
        List<AssetGroup> assetGroups = buildVmAssetGroupsQuery(vmwareCriteriaQuery)
                                   .setFirstResult(startPosition).setMaxResults(maxResult)
                                   .getResultList();

        LOGGER.debug(who + "getAssetGroups returning " + assetGroups.size() + " assetGroups");
        return assetGroups;
    }

    /**
     * @param guid
     * @return Optional AssetGroup retrieved using assetGroupId
     */
    @Override
    public Optional<AssetGroup> getAssetGroupById(String guid) {
        String who = ":getAssetGroupById -";
        LOGGER.debug(who + "Entering getAssetGroupById..." + guid);

        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetGroup> query = criteriaBuilder.createQuery(AssetGroup.class);
        Root<AssetGroup> root = query.from(AssetGroup.class);
        query.select(root);
        // The match is on id only, with no workload-type condition, so a group of any workload can
        // be returned.
        query.where(criteriaBuilder.equal(root.get("id"), guid));


        TypedQuery<AssetGroup> typedQuery = entityManager.createQuery(query);

        AssetGroup assetGroup= null;
        try {
            // getSingleResult throws NoResultException when no row matches, and that case becomes
            // an empty Optional. Any other exception propagates.
            assetGroup = typedQuery.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug(who + "AssetGroup not found: " + e);
            return Optional.empty();
        }

        LOGGER.debug(who + "findById returning 1 assetGroup");
        return Optional.of(assetGroup);
    }

    /**
     * This method deletes an AssetGroup record unless it is subscribed to a protection plan
     *
     * @param assetGroup
     */
    @Override
    public void deleteAssetGroupById(AssetGroup assetGroup) throws SubscriptionExistsException {
        String who = ":deleteAssetGroupById -";
        String assetGroupId = assetGroup.getId();
        LOGGER.debug("Entering delete AssetGroupById..." + assetGroupId);
        // getActiveProtections() must not be null, since its emptiness alone decides whether the
        // delete goes ahead. The group passed in must be managed by this persistence context,
        // because EntityManager.remove rejects detached instances.
        if(assetGroup.getActiveProtections().isEmpty()){
            LOGGER.debug("Deleting the  VM AssetGroup with Id: " + assetGroupId);
            entityManager.remove(assetGroup);
        }else{
            LOGGER.debug("Cannot Delete VM Asset Group with AssetId: " + assetGroupId + " as it was subscribed to a protectionplan");
            String parameter = assetGroupId;
            // The localized message uses the GROUP_DELETE_SUBSCRIPTION_ERROR key, with the group
            // id as its only argument.
            throw new SubscriptionExistsException(new LocalizableMessage(VMwareLocalizationUtils.GROUP_DELETE_SUBSCRIPTION_ERROR.getKey(), new String[]{parameter}));
        }
    }

    /**
     * Construct query string for the assetGroup resource collection query based on group query
     * Builds the query and returns it as a typed query
     *
     * @param vmwareCriteriaQuery
     * @return query
     */
    private TypedQuery<AssetGroup> buildVmAssetGroupsQuery(VMwareCriteriaQuery vmwareCriteriaQuery) {
        // distinct is needed because the fetch joins and filter joins added below can repeat a
        // group once for each joined child row.
        final String query = "select distinct assetgroup from AssetGroup assetgroup";
        final String workloadTypeQuery = " where workloadType = ?";
        String filter = vmwareCriteriaQuery.getWhereOdata();
        String filterQuery = "";
        String sortQuery = query;
        List<Object> params = new ArrayList<>();
        // "VMware" is always the first parameter and fills the placeholder in workloadTypeQuery.
        // Filter parameters are appended after it, so the order of this list must match the order
        // of placeholders in the final string.
        params.add("VMware");

        // This root comes from a Criteria query that is never executed. It only gives
        // generateSortCriteria a path root to resolve sort properties against.
        Root<AssetGroup> root = entityManager.getCriteriaBuilder().createQuery(AssetGroup.class).from(AssetGroup.class);

        // check if sortClause is required
        if (vmwareCriteriaQuery.getOrderBy() != null) {
            String sortQueryJoin = sortCriteriaGenerator.buildJoinClause(VMwareAssetType.VMWARE_VM_GROUP_ASSET, vmwareCriteriaQuery.getOrderBy(), "left join fetch");
            // An empty join clause, for example when the sort needs no related entity, leaves the
            // base select unchanged.
            if (!sortQueryJoin.isEmpty()) {
                sortQuery = query + sortQueryJoin;
            }
        }

        if (filter != null && !filter.isEmpty()) {
            //getSQL
            VMwareQueryDefinition queryDef = vmAssetGroupQueryFilter.getSqlFilter(filter);
            // The filter fragment is wrapped as " AND (...)" so that it can follow the
            // workload-type where clause.
            filterQuery = " AND (" + queryDef.getQuery() + ")";
            // convert join conditions if sql filter has relationships
            if(queryDef.hasRelations()){
                // In the returned pair, the left part is the join clause and the right part is the
                // rewritten filter. The joins go after any sort joins and before "where", as JPQL
                // requires.
                Pair<String, String> joinQuery = queryDef.buildJoinQuery(VMwareAssetType.VMWARE_VM_GROUP_ASSET, "left join", filterQuery);
                filterQuery = joinQuery.getRight();
                sortQuery = sortQuery + joinQuery.getLeft();
                filterQuery = sortQuery + workloadTypeQuery + filterQuery;
            }
            else {
                // For example, with filter fragment F and no sort joins, the query becomes "select
                // distinct assetgroup from AssetGroup assetgroup where workloadType = ? AND (F)",
                // with parameters ["VMware", then F's values].
                filterQuery = sortQuery + workloadTypeQuery + filterQuery;
            }
            params.addAll(queryDef.getParameters());
        }
        else {
            // With no filter, the only condition is the workload type, and the parameter list
            // stays as ["VMware"].
            filterQuery = sortQuery + workloadTypeQuery;
        }

        //getSort
        filterQuery = QueryUtils.applySorting(filterQuery, sortCriteriaGenerator.generateSortCriteria(vmwareCriteriaQuery.getOrderBy(), root, VMwareAssetType.VMWARE_VM_GROUP_ASSET));
        return createVmAssetGroupsQuery(filterQuery, params);
    }

    private TypedQuery<AssetGroup> createVmAssetGroupsQuery(String query, List<Object> params) {

        // The placeholders are converted before createQuery. The values are then bound by index
        // starting at 0, in list order.
        TypedQuery<AssetGroup> vmAssetsQuery = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), AssetGroup.class);
        // A null or empty list skips binding, although buildVmAssetGroupsQuery always passes at
        // least the "VMware" value.
        if (params != null && !params.isEmpty()) {
            for (int i = 0; i < params.size(); ++i) {
                vmAssetsQuery.setParameter(i, params.get(i));
            }
        }
        return vmAssetsQuery;
    }

    /**
     * This method is used to persist assetGroup records to database and logs
     * the correlationId details
     *
     * @param assetGroup AssetGroup
     * @param correlationId String
     * @return assetGroup AssetGroup
     */
    @Override
    public AssetGroup saveAssetGroup(AssetGroup assetGroup, String correlationId) {
        String who = ":saveAssetGroup - ";
        LOGGER.debug(who + "Entering saveAssetGroup...");

        // A null group is logged as an error and returned as null rather than thrown.
        // correlationId is used only in the log line.
        if(assetGroup != null) {
            entityManager.persist(assetGroup);
            LOGGER.debug(who + "Persisted VMware Asset Group with correlationId: " + correlationId);
        } else {
            LOGGER.error(who + "assetGroup is not initialised");
        }

        return assetGroup;
    }

    /**
     * This method checks if a VMware AssetGroup with the given name is present in DB or not
     *
     * @param displayName String
     * @return true/false boolean
     */
    @Override
    public boolean checkIfGroupNameExists(String displayName) {
        String who = ":checkIfGroupNameExists -";
        TypedQuery<AssetGroup> query = getQueryForAssetGroupUsingDisplayName(displayName);
        try {
            // A missing row returns false. If two VMware groups share the name,
            // NonUniqueResultException is thrown here, and it is not caught.
            query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug(who + "Asset group with name " +  displayName  + " does not exist.");
            return false;
        }

        LOGGER.debug(who + "Asset group with name " + displayName + "exists");
        return true;
    }

    /**
     * This method returns Typed Query of AssetGroup using displayName
     *
     * @param displayName String
     * @return query TypedQuery<AssetGroup>
     */
    private TypedQuery<AssetGroup> getQueryForAssetGroupUsingDisplayName(String displayName) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetGroup> criteriaQuery = criteriaBuilder.createQuery(AssetGroup.class);
        Root<AssetGroup> from = criteriaQuery.from(AssetGroup.class);
        criteriaQuery.where(
                criteriaBuilder.and(
                        criteriaBuilder.equal(from.get("displayName"), displayName),
                        criteriaBuilder.equal(from.get("workloadType"), WorkloadType.VMWARE.getDisplayName())
                )
        );

        return entityManager.createQuery(criteriaQuery);
    }

    /**
     * This method is used to find an existing VMware assetGroup using assetGroupId
     *
     * @param guid String
     * @return Optional AssetGroup
     */
    @Override
    public Optional<AssetGroup> findExistingVmwareAssetGroup(String guid) {
        String who = ":findExistingVmwareAssetGroup - ";
        LOGGER.debug(who + "Entering findExistingVmwareAssetGroup..." + guid);

        // The query matches on id only, just like getAssetGroupById.
        TypedQuery<AssetGroup> query = getQueryForAssetGroupUsingGuid(guid);

        AssetGroup assetGroup;

        try {
            assetGroup = query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug(who + "assetGroup not found: " + e);
            return Optional.empty();
        }

        LOGGER.debug(who + "Returning assetGroup");
        return Optional.of(assetGroup);
    }

    /**
     * This method returns Typed Query of AssetGroup using guid
     *
     * @param guid String
     * @return TypedQuery<AssetGroup>
     */
    private TypedQuery<AssetGroup> getQueryForAssetGroupUsingGuid(String guid) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetGroup> criteriaQuery = criteriaBuilder.createQuery(AssetGroup.class);
        Root<AssetGroup> from = criteriaQuery.from(AssetGroup.class);
        criteriaQuery.select(from);
        criteriaQuery.where(criteriaBuilder.equal(from.get("id"), guid));

        return entityManager.createQuery(criteriaQuery);
    }

    /**
     * This method is used to update VMware AssetGroup details
     *
     * @param assetGroup AssetGroup
     * @param correlationId String
     * @return assetGroup AssetGroup
     */
    @Override
    public AssetGroup updateAssetGroup(AssetGroup assetGroup, String correlationId) {
        String who = ":updateAssetGroup - ";
        LOGGER.debug(who + "Entering updateAssetGroup...");

        if(assetGroup != null) {
            // merge copies this state onto a managed instance, and its return value is discarded.
            // The method returns the argument, which stays detached if it came in detached.
            entityManager.merge(assetGroup);
            LOGGER.debug(who + "Updated VMware Asset Group with correlationId: " + correlationId);
        } else {
            // Unlike saveAssetGroup, a null group here is logged at debug level and returned as
            // null.
            LOGGER.debug(who + "assetGroup is not initialised");
        }

        return assetGroup;
    }

    /**
     * This method is used to search for an existing AssetGroupActiveProtectionDetails record
     * based on assetGroupId and subscriptionId.
     *
     * @param assetGroupId String
     * @param subscriptionId String
     * @return Optional AssetGroupActiveProtectionDetails
     */
    @Override
    public Optional<AssetGroupActiveProtectionDetails> findExistingAssetGroupProtection(String assetGroupId,
                                                                                               String subscriptionId) {
        String who = ":findExistingAssetGroupProtection - ";
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetGroupActiveProtectionDetails> criteriaQuery = criteriaBuilder.createQuery(AssetGroupActiveProtectionDetails.class);
        Root<AssetGroupActiveProtectionDetails> from = criteriaQuery.from(AssetGroupActiveProtectionDetails.class);
        criteriaQuery.select(from);
        // The inner single-predicate and() is the same as that predicate alone. The full condition
        // is: group id matches AND subscriptionId matches.
        criteriaQuery.where(
                criteriaBuilder.and(
                        criteriaBuilder.and(
                                criteriaBuilder.equal(from.get("assetGroup").get("id"), assetGroupId)
                        ),
                        criteriaBuilder.equal(from.get("subscriptionId"), subscriptionId)
                )
        );
        TypedQuery<AssetGroupActiveProtectionDetails> query = entityManager.createQuery(criteriaQuery);

        AssetGroupActiveProtectionDetails protectionDetails;
        try {
            // An absent pair gives an empty Optional. Duplicate rows for the same pair raise
            // NonUniqueResultException, which propagates.
            protectionDetails = query.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug(who + "Protection " + subscriptionId + " does not exist for VMware asset group " + assetGroupId);
            return Optional.empty();
        }


        LOGGER.debug(who + "Protection " + subscriptionId + " exists for VMware asset group" + assetGroupId);

        return Optional.of(protectionDetails);
    }

    /**
     * This method is used to add new protection record for an existing VMware asset group.
     *
     * @param protectionDetails AssetGroupActiveProtectionDetails
     * @return protectionDetails AssetGroupActiveProtectionDetails
     */
    @Override
    public AssetGroupActiveProtectionDetails createAssetGroupProtection(AssetGroupActiveProtectionDetails protectionDetails) {
        String who = ":createAssetGroupProtection - ";

        entityManager.persist(protectionDetails);
        // The log line reads getAssetGroup(), so protectionDetails must already have its group
        // set, or this line throws after the persist.
        LOGGER.debug(who + "Added protection for VMware asset group " + protectionDetails.getAssetGroup().getDisplayName());

        return protectionDetails;
    }

    /**
     * This method is used to update the metadata for an existing AssetGroupActiveProtectionDetails
     *
     * @param protectionDetails AssetGroupActiveProtectionDetails
     * @return updated AssetGroupActiveProtectionDetails
     */
    @Override
    public AssetGroupActiveProtectionDetails updateAssetGroupProtection(AssetGroupActiveProtectionDetails protectionDetails) {
        String who = ":updateAssetGroupProtection - ";

        // The managed copy returned by merge is discarded, and the caller gets back the instance
        // that was passed in.
        entityManager.merge(protectionDetails);

        LOGGER.debug(who + "Updated metadata for VMware asset group protection " + protectionDetails.getProtectionDetailsId());

        return protectionDetails;
    }

    /**
     * This method is used to remove an AssetGroupActiveProtectionDetails record
     * of an AssetGroup
     *
     * @param assetGroupActiveProtectionDetails AssetGroupActiveProtectionDetails
     */
    @Override
    public void removeActiveProtection(AssetGroupActiveProtectionDetails assetGroupActiveProtectionDetails) {
        String who = ":removeActiveProtection - ";
        LOGGER.debug(who + "Entering removeActiveProtection...");

        // remove needs a managed instance. The log that follows still reads fields from the
        // removed object, including its asset group.
        entityManager.remove(assetGroupActiveProtectionDetails);

        LOGGER.debug(who + "Deleted active protection with subscriptionId "
                + assetGroupActiveProtectionDetails.getSubscriptionId() + "for assetGroup"
                + assetGroupActiveProtectionDetails.getAssetGroup().getId());
    }
}
