/*
 * JPA repository that stores and looks up assets along with their hosts, protection methods,
 * workload and asset types, last-backup statuses and group mappings, all through one injected
 * EntityManager. Most single-row lookups build a Criteria query and pass it to getSingleResult,
 * which caps the query at one row, maps no row to an empty Optional and wraps other runtime
 * failures in CouldNotExecuteQueryException. Asset search runs in two passes: distinct IDs first,
 * then only the page of assets those IDs select, re-sorted to ID order. Saving an asset first
 * matches its protection methods to existing rows by name, and deleting one removes its group
 * mappings and backup statuses before the asset itself.
 */
package com.cyvira.assetdb.asset.dao;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.assetdb.asset.model.AssetLastBackupStatus;
import com.cyvira.assetdb.asset.model.AssetType;
import com.cyvira.assetdb.asset.model.Host;
import com.cyvira.assetdb.asset.model.ProtectionMethod;
import com.cyvira.assetdb.asset.model.WorkloadType;
import com.cyvira.assetdb.assetgroup.model.AssetToGroupMapping;
import com.cyvira.assetdbclient.asset.controller.AssetDBControllerConstants;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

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

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Repository;

/**
 * The persist, merge, remove and flush calls below open no transaction of their own, so they
 * depend on one being active in the caller.
 */
@Repository
public class AssetDBRepositoryImpl implements AssetDbRepository {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDBRepositoryImpl.class);

    /**
     * Injected by the container and shared by every query and write in this class.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Persists the asset as given, without the protection-method lookup that saveAsset performs.
     */
    @Override
    public void save(Asset asset) {
        this.entityManager.persist(asset);
    }

    /**
     * Protection methods are resolved before the persist, so each one either takes the ID of an
     * existing row with the same name or is persisted as a new row.
     */
    @Override
    public void saveAsset(Asset asset) throws CouldNotExecuteQueryException {
        String who = ":saveAsset - ";
        loggerDebug(who + "Saving asset with providerGeneratedID: " + asset.getProviderGeneratedId());
        if (asset.getProtectionMethods() != null) {
            createNewProtectionMethods(asset);
            loggerDebug(who + "Created/Found protectionMethods.");
        }
        this.entityManager.persist(asset);
        loggerDebug(who + "Persisted asset with providerGeneratedID: " + asset.getProviderGeneratedId());
    }

    /**
     * Reuses the host-by-uuid query and keeps only the host ID; an unknown uuid gives an empty
     * OptionalInt rather than an exception.
     */
    private OptionalInt findHostIdByUUID(String uuid) throws CouldNotExecuteQueryException { // NOSONAR
        TypedQuery<Host> query = createQueryForHostByUuid(uuid);
        Host hostInfo = getSingleResult(query).orElse(null);
        if (hostInfo == null) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(hostInfo.getHostId());
    }

    @Override
    public Optional<Host> findHostByUuid(String uuid) throws CouldNotExecuteQueryException {
        return getHostByUuid(uuid);
    }

    /**
     * Returns the first host whose uuid attribute equals the argument, or empty when none matches.
     */
    private Optional<Host> getHostByUuid(String uuid) throws CouldNotExecuteQueryException { // NOSONAR
        TypedQuery<Host> query = createQueryForHostByUuid(uuid);
        return getSingleResult(query);
    }

    private TypedQuery<Host> createQueryForHostByUuid(String uuid) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Host> criteriaQuery = criteriaBuilder.createQuery(Host.class);
        Root<Host> from = criteriaQuery.from(Host.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("uuid"), uuid));
        return entityManager.createQuery(criteriaQuery);
    }

    /**
     * Resolves the asset's protection methods in place; a null set is left null.
     */
    @Override
    public void createNewProtectionMethods(Asset asset) throws CouldNotExecuteQueryException {
        Set<ProtectionMethod> protectionMethods = asset.getProtectionMethods();
        if (protectionMethods != null) {
            saveProtectionMethodsToDB(protectionMethods);
        }
        // This puts the same set instance back on the asset; the elements were already updated
        // inside the loop.
        asset.setProtectionMethods(protectionMethods);
    }

    /**
     * For a set holding "A", which already exists with ID 7, and "B", which is new: "A" has its ID
     * set to 7 and is not persisted, while "B" is persisted.
     */
    private void saveProtectionMethodsToDB(Set<ProtectionMethod> protectionMethods) // NOSONAR
            throws CouldNotExecuteQueryException {
        for (ProtectionMethod protectionMethod : protectionMethods) {
            OptionalInt protectionMethodId = getProtectionMethodId(protectionMethod);
            if (protectionMethodId.isPresent()) {
                protectionMethod.setProtectionMethodId(protectionMethodId.getAsInt());
            } else {
                entityManager.persist(protectionMethod);
            }
        }
    }

    /**
     * A method with a null name never matches an existing row, so it is always persisted as new.
     */
    private OptionalInt getProtectionMethodId(ProtectionMethod protectionMethod) // NOSONAR
            throws CouldNotExecuteQueryException {
        String protectionMethodName = protectionMethod.getProtectionMethodName();
        if (protectionMethodName != null) {
            return findProtectionMethodIdByProtectionMethodName(protectionMethodName);
        } else {
            return OptionalInt.empty();
        }
    }

    /**
     * If several rows share the name, getSingleResult's one-row cap returns the ID of whichever
     * row comes back first instead of failing.
     */
    @Override
    public OptionalInt findProtectionMethodIdByProtectionMethodName(String protectionMethodName) // NOSONAR
            throws CouldNotExecuteQueryException {
        TypedQuery<ProtectionMethod> query = createQueryByProtectionMethodName(protectionMethodName);
        ProtectionMethod protectionMethodInfo = getSingleResult(query).orElse(null);
        if (protectionMethodInfo == null) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(protectionMethodInfo.getProtectionMethodId());
    }

    private TypedQuery<ProtectionMethod> createQueryByProtectionMethodName(String protectionMethodName) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<ProtectionMethod> criteriaQuery = criteriaBuilder.createQuery(ProtectionMethod.class);
        Root<ProtectionMethod> from = criteriaQuery.from(ProtectionMethod.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("protectionMethodName"), protectionMethodName));
        return entityManager.createQuery(criteriaQuery);
    }

    @Override
    public Optional<AssetType> findAssetTypeByAssetTypeNameAndWorkloadId(String assetTypeName, // NOSONAR
            Integer workloadTypeId) throws CouldNotExecuteQueryException {
        TypedQuery<AssetType> query = createQueryByAssetTypeAndWorkloadId(assetTypeName, workloadTypeId);
        return getSingleResult(query);
    }

    /**
     * Both conditions are ANDed: the asset type name must match and the workloadType attribute
     * must equal the given workload type ID.
     */
    private TypedQuery<AssetType> createQueryByAssetTypeAndWorkloadId(String assetType, Integer workloadTypeId) { // NOSONAR
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetType> criteriaQuery = criteriaBuilder.createQuery(AssetType.class);
        Root<AssetType> from = criteriaQuery.from(AssetType.class);
        Predicate exp1 = criteriaBuilder.equal(from.get("assetTypeName"), assetType); // NOSONAR
        Predicate exp2 = criteriaBuilder.equal(from.get("workloadType"), workloadTypeId); // NOSONAR
        criteriaQuery.where(criteriaBuilder.and(exp1, exp2));
        return this.entityManager.createQuery(criteriaQuery);
    }

    /**
     * Exact match on workloadName; the first matching row is returned.
     */
    @Override
    public Optional<WorkloadType> findWorkloadTypeByWorkloadName(String workloadName) // NOSONAR
            throws CouldNotExecuteQueryException {
        TypedQuery<WorkloadType> query = createQueryForWorkloadTypeByWorkloadName(workloadName);
        return getSingleResult(query);
    }

    private TypedQuery<WorkloadType> createQueryForWorkloadTypeByWorkloadName(String workloadName) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<WorkloadType> criteriaQuery = criteriaBuilder.createQuery(WorkloadType.class);
        Root<WorkloadType> from = criteriaQuery.from(WorkloadType.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("workloadName"), workloadName));
        return this.entityManager.createQuery(criteriaQuery);
    }

    /**
     * Exact match on providerGeneratedId, capped at one row.
     */
    @Override
    public Optional<Asset> findAssetByProviderGeneratedId(String providerGeneratedId) // NOSONAR
            throws CouldNotExecuteQueryException {
        TypedQuery<Asset> query = createQueryForAssetByProviderGeneratedId(providerGeneratedId);
        return getSingleResult(query);
    }

    private TypedQuery<Asset> createQueryForAssetByProviderGeneratedId(String providerGeneratedId) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Asset> criteriaQuery = criteriaBuilder.createQuery(Asset.class);
        Root<Asset> from = criteriaQuery.from(Asset.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("providerGeneratedId"), providerGeneratedId));
        return this.entityManager.createQuery(criteriaQuery);
    }

    @Override
    public List<Asset> findAssetByPartPGid(String providerGeneratedId) throws CouldNotExecuteQueryException {
        TypedQuery<Asset> query = createQueryForAssetByPartPGid(providerGeneratedId);
        return query.getResultList();
    }

    /**
     * Prefix match: the argument "abc" becomes the pattern "abc%", so "abc" and "abc-1" both
     * match. Every match is returned, with no limit.
     */
    private TypedQuery<Asset> createQueryForAssetByPartPGid(String pgid) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Asset> criteriaQuery = criteriaBuilder.createQuery(Asset.class);
        Root<Asset> from = criteriaQuery.from(Asset.class);
        criteriaQuery.where(criteriaBuilder.like(from.get("providerGeneratedId"), pgid + "%"));
        return this.entityManager.createQuery(criteriaQuery);
    }

    @Override
    public Optional<Asset> findAssetByGuid(String guid) throws CouldNotExecuteQueryException { // NOSONAR
        TypedQuery<Asset> query = createQueryForAssetByGuid(guid);
        return getSingleResult(query);
    }

    /**
     * The guid argument is compared with the entity's "id" attribute.
     */
    private TypedQuery<Asset> createQueryForAssetByGuid(String guid) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<Asset> criteriaQuery = criteriaBuilder.createQuery(Asset.class);
        Root<Asset> from = criteriaQuery.from(Asset.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("id"), guid));
        return this.entityManager.createQuery(criteriaQuery);
    }

    /**
     * Two-step lookup: an unknown workload name returns empty without querying asset types.
     */
    @Override
    public Optional<AssetType> getAssetType(String workloadTypeName, String assetTypeName) // NOSONAR
            throws CouldNotExecuteQueryException {
        Optional<WorkloadType> workloadType = findWorkloadTypeByWorkloadName(workloadTypeName);
        if (!workloadType.isPresent()) {
            return Optional.empty();
        }
        return findAssetTypeByAssetTypeNameAndWorkloadId(assetTypeName, workloadType.get().getWorkloadTypeId());
    }

    /**
     * Reuses the workload type if it exists and creates it otherwise. The asset type is always
     * created new, even if one with this name already exists under that workload.
     */
    @Override
    public AssetType saveAssetType(String workloadTypeName, String assetTypeName) // NOSONAR
            throws CouldNotExecuteQueryException {
        Optional<WorkloadType> existingWorkloadType = findWorkloadTypeByWorkloadName(workloadTypeName);
        final WorkloadType workloadType;
        if (existingWorkloadType.isPresent()) {
            workloadType = existingWorkloadType.get();
        } else {
            workloadType = createWorkloadType(workloadTypeName);
        }
        return createAssetType(assetTypeName, workloadType);
    }

    /**
     * getReference returns a proxy for the ID without loading the row; if no row exists, the
     * failure appears only when the proxy is first used.
     */
    @Override
    public AssetType getAssetTypeReference(AssetType assetType) {
        return this.entityManager.getReference(AssetType.class, assetType.getAssetTypeId());
    }

    /**
     * Persists a new asset type linked to the given workload type, which may itself have been
     * persisted only moments earlier in the same persistence context.
     */
    private AssetType createAssetType(String assetTypeName, WorkloadType workloadType) {
        AssetType assetType = new AssetType();
        assetType.setAssetTypeName(assetTypeName);
        assetType.setWorkloadType(workloadType);
        entityManager.persist(assetType);
        loggerDebug("Created new asset type: " + assetType.getAssetTypeName());
        return assetType;
    }

    /**
     * Persists a workload type holding only its name.
     */
    private WorkloadType createWorkloadType(String workloadTypeName) {
        WorkloadType workloadType = new WorkloadType();
        workloadType.setWorkloadName(workloadTypeName);
        entityManager.persist(workloadType);
        loggerDebug("Created new workload type: " + workloadType.getWorkloadName());
        return workloadType;
    }

    /**
     * Note: this method construct 2 queries to perform pagination: 1st query to get
     * assetIds, 2nd query to get an ordered list of asset object.
     */
    @Override
    public List<Asset> findAssetsByQuery(AssetQuery assetQuery) // NOSONAR
            throws CouldNotExecuteQueryException, InvalidInputException {
        // Besides collecting IDs, getAssetIDsByQuery checks the offset and writes the total count
        // onto the page request.
        String who = ":findAssetsByQuery - ";
        List<Integer> assetIds = getAssetIDsByQuery(assetQuery);
        loggerDebug("Number of AssetIds returned: " + assetIds.size());

        // This short-circuit skips the second query. For example, with no matching IDs and offset
        // 0, the page size is clamped to 0 and an empty list is returned.
        if (isPageSizeZero(assetQuery, assetIds)) {
            loggerDebug(who + "Page size is ZERO, returning empty page.");
            return Collections.emptyList();
        }

        return getAssetsByAssetIDs(assetQuery, assetIds);
    }

    /**
     * Returns a HashSet, so the order of the ID query is lost; the offset check and total-count
     * update still run.
     */
    @Override
    public Set<Integer> findAssetIdsByQuery(AssetQuery assetQuery) // NOSONAR
            throws CouldNotExecuteQueryException, InvalidInputException {
        return new HashSet<>(getAssetIDsByQuery(assetQuery));
    }

    /**
     * Collecting into a LinkedHashSet collapses repeated IDs while keeping first-seen order, so
     * the total count and paging both work on distinct IDs. The offset check runs outside the try,
     * so its InvalidInputException is not wrapped.
     */
    private List<Integer> getAssetIDsByQuery(AssetQuery assetQuery) // NOSONAR
            throws CouldNotExecuteQueryException, InvalidInputException {
        Query typedQuery = AssetQueryUtil.createQueryForAssetIDs(assetQuery, entityManager);
        LinkedHashSet<Integer> assetIdsSet;
        try {
            assetIdsSet = new LinkedHashSet<>(typedQuery.getResultList());
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting asset IDs: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
        setAssetTotalCount(assetQuery, assetIdsSet.size());
        return new ArrayList<>(assetIdsSet);
    }

    /**
     * Limit and offset are passed into the query built by AssetQueryUtil. Unlike the ID path, this
     * path does not check the offset or set a total count.
     */
    @Override
    public Set<String> findAssetGuidsByMaxResultQuery(AssetQuery assetQuery, int maxResultSize, int offset) // NOSONAR
            throws CouldNotExecuteQueryException, InvalidInputException {
        Query typedQuery = AssetQueryUtil.createMaxResultQueryForAssetGuids(assetQuery, maxResultSize, offset,
            entityManager);
        try {
            LinkedHashSet<String> assetGuidSet = new LinkedHashSet<>(typedQuery.getResultList());
            return assetGuidSet;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting asset GUIDs: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * With a null page request, nothing is checked or recorded and only the count is logged.
     */
    private void setAssetTotalCount(AssetQuery assetQuery, int assetIdCount) throws InvalidInputException { // NOSONAR
        String who = ":setAssetTotalCount - ";
        LimitOffsetPageRequest pageRequest = assetQuery.getPageRequest();
        if (pageRequest != null) {
            // A nonzero offset must point at an existing ID. With 25 IDs, offset 24 passes and
            // offset 25 throws; offset 0 always passes, even with no IDs.
            if (pageRequest.getOffset() != 0 && assetIdCount < pageRequest.getOffset() + 1) {
                throw new InvalidInputException(new LocalizableMessage("assetdb.error.InvalidOffset"));
            }
            assetQuery.getPageRequest().setTotalCount(assetIdCount);
        }
        loggerDebug(who + " number of AssetIds found: " + assetIdCount);
    }

    /**
     * Offset and size are clamped so that the subList bounds stay within the list. For example,
     * with 25 IDs, offset 20 and limit 10, the offset stays 20 and the size becomes 5, giving
     * subList(20, 25).
     */
    private List<Asset> getAssetsByAssetIDs(AssetQuery assetQuery, // NOSONAR
            List<Integer> assetIds) throws CouldNotExecuteQueryException {
        int pageOffset = adjustPageOffset(assetQuery.getPageRequest(), assetIds.size());
        int pageSize = adjustPageSize(assetQuery.getPageRequest(), assetIds.size(), pageOffset);

        // paginate the assetIDs list to get requested assetIDs
        List<Integer> paginatedAssetIds = assetIds.subList(pageOffset, pageOffset + pageSize);

        Query typedQuery = AssetQueryUtil.createQueryForAssetsByAssetIDs(paginatedAssetIds, entityManager);
        try {
            List<Asset> assets = typedQuery.getResultList();
            // The second query returns rows in database order, so they are re-sorted by each ID's
            // position in the full ordered list. toMap cannot hit a duplicate key here because the
            // IDs were already made distinct.
            if (assets.size() > 1) {
                final Map<Integer, Integer> assetOrderMap = IntStream.range(0, assetIds.size()).boxed()
                        .collect(Collectors.toMap(assetIds::get, Function.identity()));
                assets.sort(Comparator.comparing(asset -> assetOrderMap.get(asset.getAssetId())));
            }
            return assets;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting asset list: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Repeats the same clamping as getAssetsByAssetIDs; the two must stay in step, or the zero
     * check and the slice will disagree.
     */
    private boolean isPageSizeZero(AssetQuery assetQuery, List<Integer> assetIds) {
        int pageOffset = adjustPageOffset(assetQuery.getPageRequest(), assetIds.size());
        int pageSize = adjustPageSize(assetQuery.getPageRequest(), assetIds.size(), pageOffset);
        return (pageSize == 0);
    }

    /**
     * With no page request, the default limit is used. The size is then capped at the number of
     * IDs left after the offset, which cannot be negative because the offset was already clamped
     * to the list size.
     */
    private int adjustPageSize(Pageable pageRequest, int assetsSize, // NOSONAR
            int pageOffset) {
        String who = ":adjustPageSize - ";
        int pageSize = null != pageRequest
                ? pageRequest.getPageSize()
                : AssetDBControllerConstants.DEFAULT_PAGE_LIMIT.intValue();
        if (pageSize > assetsSize - pageOffset) {
            pageSize = assetsSize - pageOffset;
        }
        loggerDebug(who + "Adjusted page size: " + pageSize);
        return pageSize;
    }

    /**
     * The long offset is clamped to the list size before the int cast, so the cast cannot
     * overflow. For example, an offset of 3000000000 with 40 IDs becomes 40.
     */
    private int adjustPageOffset(Pageable pageRequest, int assetsSize) { // NOSONAR
        long pageOffset = null != pageRequest
                ? pageRequest.getOffset()
                : AssetDBControllerConstants.DEFAULT_PAGE_OFFSET.intValue();

        if (pageOffset > assetsSize) {
            pageOffset = assetsSize;
        }
        return (int) pageOffset;
    }

    /**
     * Rows that carry this asset's ID (group mappings, then last-backup statuses) are removed
     * before the asset. The asset must be managed, because remove on a detached entity fails and
     * that failure is wrapped here.
     */
    @Override
    public void deleteAsset(Asset asset) throws CouldNotExecuteQueryException {
        try {
            List<AssetToGroupMapping> assetToGroupMappings = findAssetsInAssetGroup(asset.getAssetId());
            // remove all AssetToGroupMapping
            if (assetToGroupMappings != null) {
                for (AssetToGroupMapping assetToGroupMapping : assetToGroupMappings) {
                    this.entityManager.remove(assetToGroupMapping);
                }
            }
            // remove LastBackupStatus
            deleteLastBackupStatusFromAsset(asset);
            this.entityManager.remove(asset);
        } catch (RuntimeException e) {
            LOGGER.error("Exception while removing asset: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * The flush sends the status deletes, along with the mapping deletes already queued, to the
     * database before the asset's own remove is queued. When there are no statuses, nothing is
     * flushed here.
     */
    private void deleteLastBackupStatusFromAsset(Asset asset) { // NOSONAR
        if (isLastBackupStatusesPresent(asset)) {
            for (AssetLastBackupStatus lbs : asset.getAssetLastBackupStatuses()) {
                this.entityManager.remove(lbs);
            }
            this.entityManager.flush();
        }
    }

    /**
     * A null collection and an empty collection both mean there is nothing to delete.
     */
    private boolean isLastBackupStatusesPresent(Asset asset) { // NOSONAR
        return asset.getAssetLastBackupStatuses() != null && !asset.getAssetLastBackupStatuses().isEmpty();
    }

    /**
     * Returns every group mapping whose assetId equals the given ID; query failures are wrapped.
     */
    private List<AssetToGroupMapping> findAssetsInAssetGroup(Integer assetId) // NOSONAR
            throws CouldNotExecuteQueryException {
        TypedQuery<AssetToGroupMapping> query = getQueryForAssetInAssetGroup(assetId);
        try {
            return query.getResultList();
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting assets: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    private TypedQuery<AssetToGroupMapping> getQueryForAssetInAssetGroup(Integer assetId) {
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetToGroupMapping> criteriaQuery = criteriaBuilder.createQuery(AssetToGroupMapping.class);
        Root<AssetToGroupMapping> from = criteriaQuery.from(AssetToGroupMapping.class);
        criteriaQuery.where(criteriaBuilder.equal(from.get("assetId"), assetId));
        return this.entityManager.createQuery(criteriaQuery);
    }

    /**
     * Inserts a new status row; to change an existing row, use updateAssetLastBackupStatus.
     */
    @Override
    public void saveAssetLastBackupStatus(AssetLastBackupStatus assetLastBackupStatus) { // NOSONAR
        String who = ":saveAssetLastBackupStatus - ";
        loggerDebug(who);
        this.entityManager.persist(assetLastBackupStatus);
    }

    /**
     * merge copies the state onto a managed instance and the returned copy is discarded, so later
     * changes to the argument are not tracked.
     */
    @Override
    public void updateAssetLastBackupStatus(AssetLastBackupStatus assetLastBackupStatus) { // NOSONAR
        String who = ":updateAssetLastBackupStatus - ";
        loggerDebug(who);
        this.entityManager.merge(assetLastBackupStatus);
    }

    /**
     * A status counts as existing when its asset ID, host ID and policy name all match the
     * argument.
     */
    @Override
    public Optional<AssetLastBackupStatus> findExistingLastBackupStatus(AssetLastBackupStatus assetLbs) // NOSONAR
            throws CouldNotExecuteQueryException {
        TypedQuery<AssetLastBackupStatus> query = getQueryForExistingLastBackupStatus(assetLbs);
        return getSingleResult(query);
    }

    /**
     * Returns the same instance it was given. Errors that appear only when the insert is later
     * flushed are raised outside this try.
     */
    @Override
    public Host saveHost(Host host) throws CouldNotExecuteQueryException {
        try {
            entityManager.persist(host);
            return host;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * All three conditions use named parameters, bound from the argument right after the query is
     * created.
     */
    private TypedQuery<AssetLastBackupStatus> getQueryForExistingLastBackupStatus(AssetLastBackupStatus assetLbs) { // NOSONAR
        CriteriaBuilder criteriaBuilder = this.entityManager.getCriteriaBuilder();
        CriteriaQuery<AssetLastBackupStatus> criteriaQuery = criteriaBuilder
                .createQuery(AssetLastBackupStatus.class);
        Root<AssetLastBackupStatus> from = criteriaQuery.from(AssetLastBackupStatus.class);
        List<Predicate> predicates = new ArrayList<>();
        ParameterExpression<Integer> assetIdparam = criteriaBuilder.parameter(Integer.class, "assetId");
        ParameterExpression<Integer> hostIdparam = criteriaBuilder.parameter(Integer.class, "hostId");
        ParameterExpression<String> policyNameParam = criteriaBuilder.parameter(String.class, "policyName");
        predicates.add(criteriaBuilder.equal(from.get("assetId"), assetIdparam));
        predicates.add(criteriaBuilder.equal(from.get("hostId"), hostIdparam));
        predicates.add(criteriaBuilder.equal(from.get("policyName"), policyNameParam));
        criteriaQuery.where(criteriaBuilder.and(predicates.toArray(new Predicate[0])));
        TypedQuery<AssetLastBackupStatus> query = this.entityManager.createQuery(criteriaQuery);
        query.setParameter("assetId", assetLbs.getAssetId());
        query.setParameter("hostId", assetLbs.getHostId());
        query.setParameter("policyName", assetLbs.getPolicyName());
        return query;
    }

    /**
     * The one-row cap stops a multi-row match from raising NonUniqueResultException and yields
     * whichever row comes back first, since no order is set. NoResultException must be caught
     * before RuntimeException, because it is a subclass of it.
     */
    private <T> Optional<T> getSingleResult(TypedQuery<T> query) throws CouldNotExecuteQueryException { // NOSONAR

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
     * The guard skips only the debug call; callers have already built the message string.
     */
    private void loggerDebug(String logMessage) { // NOSONAR
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logMessage);
        }
    }
}
