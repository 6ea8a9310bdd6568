/*
 * Stores and looks up cloud assets, hosts, protection methods and active protection details
 * through a JPA EntityManager and a Spring Data AssetRepository, with most query text built by
 * AssetQueryUtil. Writes that touch several tables run inside one transaction so dependent rows
 * commit or roll back together. Protection methods are matched by name and hosts by uuid before
 * writing, so existing rows are reused rather than duplicated. Lookups that return asset or group
 * IDs read rows of (id, access-control id) and keep a row only if its namespace passes
 * CloudCheckAccessHelper's view check, with shortcuts for include-all hints and disk-under-host
 * filters. JPA runtime failures are logged and wrapped in CouldNotExecuteQueryException or
 * DataAccessException.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.AssetLastBackupStatus;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetdbmodel.model.ProtectionMethod;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsProjectionDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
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
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class CloudRepositoryImpl implements CloudRepository {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudRepositoryImpl.class);
    /**
     * Whole-string pattern (String.matches) for a disk-under-host filter such as "assetType eq
     * 'disk' and extendedAttributes/hostId eq 'h1'", optionally followed by ") and
     * (toupper(assetType) eq 'DISK')"; leading and trailing spaces are allowed, and any other
     * clause makes the match fail.
     */
    private static final String DISK_UNDER_HOST_FILTER_REGEX =
            "\\s*\\(?assetType\\s+eq\\s+'disk'\\s+and\\s+extendedAttributes/hostId\\s+eq\\s+'[^']*'"
            + "(\\)\\s+and\\s+\\(toupper\\(assetType\\)\\s+eq\\s+'DISK'\\))?\\s*";
    /**
     * Anchor used to find where the host id value starts inside a filter that matched the pattern
     * above.
     */
    private static final String EXTENDED_ATTRIBUTES_HOST_ID_FILTER = "extendedAttributes/hostId";
    private static final char SINGLE_QUOTE = '\'';


    /**
     * Container-managed persistence context shared by every method here; criteria queries,
     * persist, merge, remove and flush all go through it.
     */
    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    private AssetQueryUtil assetQueryUtil;
    
    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    /**
     * Answers the per-namespace view check used by count and by the asset and asset-group ID
     * lookups.
     */
    @Autowired
    CloudCheckAccessHelper cloudCheckAccessHelper;

    @Autowired
    private AssetRepository assetRepository;

    /**
     * Transactional so that protection methods persisted first and the asset saved afterwards
     * commit or roll back as one unit.
     */
    @Transactional
    @Override
    public void saveAsset(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {
        String who = ":saveAsset - ";
        try {
            loggerDebug(who + "Saving cloudAsset with providerGeneratedID: " + cloudAsset.getAsset()
                    .getProviderGeneratedId());
            // Save protection methods before the asset itself
            if (CollectionUtils.isNotEmpty(cloudAsset.getAsset().getProtectionMethods())) {
                // Runs before the save so each protection method already carries an existing id or
                // is managed when the asset that references it is written.
                createNewProtectionMethods(cloudAsset);
                loggerDebug(who + "Created/Found protectionMethods.");
            }

            assetRepository.save(cloudAsset);
            loggerDebug(who + "Persisted cloudAsset with providerGeneratedID: " + cloudAsset.getAsset()
                    .getProviderGeneratedId() + " cloudAsset Id:" + cloudAsset.getAsset().getAssetId() + " uuid:"
                    + cloudAsset.getAsset().getId());

        } catch (RuntimeException e) {
            // Only identifiers go to the error log; the full asset toString is written at debug
            // level on the next line.
            LOGGER.error(who + "Failed to persist cloudAsset: " + cloudAsset.getAsset().getProviderGeneratedId() + " "
                    + "cloudAsset Id:" + cloudAsset.getAsset().getAssetId() + " uuid:"
                    + cloudAsset.getAsset().getId());
            loggerDebug(who + "CloudAsset details: " + cloudAsset);

            // Any runtime failure from the lookup or the save is rethrown as the checked
            // exception, carrying the cause's message.
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Override
    public List<Host> findHostByUuidIn(String... uuid) throws CouldNotExecuteQueryException {
        // Accepts several uuids at once and returns every matching host; an empty list means none
        // matched.
        TypedQuery<Host> query = AssetQueryUtil.createQueryForHostByUuid(entityManager, uuid);
        return getResultList(query);
    }

    @Override
    public void createNewProtectionMethods(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {
            Set<ProtectionMethod> protectionMethods = cloudAsset.getAsset().getProtectionMethods();

            // Validate and save ProtectionMethods (Add id to any existing ones)
            if(protectionMethods != null) {
                saveProtectionMethodsToDB(protectionMethods);
            }

            cloudAsset.getAsset().setProtectionMethods(protectionMethods);
    }

    /**
     * For each method, a row already stored under the same name lends its id to the passed object
     * so the asset points at that row; otherwise the object is persisted as a new row.
     */
    private void saveProtectionMethodsToDB(Set<ProtectionMethod> protectionMethods) throws CouldNotExecuteQueryException {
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
     * A method without a name gets no lookup and is therefore always persisted as a new row.
     */
    private OptionalInt getProtectionMethodId(ProtectionMethod protectionMethod) throws CouldNotExecuteQueryException {
        String protectionMethodName = protectionMethod.getProtectionMethodName();
        if (protectionMethodName != null) {
            return findProtectionMethodIdByProtectionMethodName(protectionMethodName);
        } else {
            return OptionalInt.empty();
        }
    }

    @Override
    public OptionalInt findProtectionMethodIdByProtectionMethodName(String protectionMethodName)
            throws CouldNotExecuteQueryException {
        TypedQuery<ProtectionMethod> query = createQueryByProtectionMethodName(protectionMethodName);
        Optional<ProtectionMethod> protectionMethodInfo = getSingleResult(query);
        if (protectionMethodInfo.isPresent()) {
            return OptionalInt.of(protectionMethodInfo.get().getProtectionMethodId());
        } else {
            return OptionalInt.empty();
        }
    }

    private TypedQuery<ProtectionMethod> createQueryByProtectionMethodName(String protectionMethodName) {
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<ProtectionMethod> criteriaQuery = criteriaBuilder.createQuery(ProtectionMethod.class);
        Root<ProtectionMethod> from = criteriaQuery.from(ProtectionMethod.class);
        // Exact equality match on the name column.
        criteriaQuery.where(criteriaBuilder.equal(from.get("protectionMethodName"), protectionMethodName));
        return entityManager.createQuery(criteriaQuery);
    }

    @Override
    public Optional<CloudAsset> findAssetByProviderGeneratedId(String providerGeneratedId)
            throws CouldNotExecuteQueryException {
        try {
            return assetRepository.findByAssetProviderGeneratedId(providerGeneratedId);

        } catch (RuntimeException e) {
            LOGGER.error("Failed to get asset by provider generated Id:" + providerGeneratedId + e.getMessage() + e);
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Override
    public Set<String> getAssetCleanupCandidates(Date cleanupTime, int maxResultSize, int offset)
            throws InvalidInputException, CouldNotExecuteQueryException, AssetServiceException {
        QueryContext assetQuery = getQueryContextForAssetsByTime(cleanupTime);
        try {
            return findAssetGuidsByMaxResultQuery(assetQuery, maxResultSize, offset);
        } catch (CouldNotExecuteQueryException| AssetServiceException e) {
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Set assets query context to pull assets by last discovered time
     * @param cleanupTime the last discovered time line
     * @return assets query context
     */
    private QueryContext getQueryContextForAssetsByTime(Date cleanupTime) {
        String who=":getQueryContextForAssetsByTime - ";
        Map<String, Object> timeMap = new HashMap<>();
        // Converted to java.sql.Timestamp so the named parameter binds as a SQL timestamp with
        // millisecond precision.
        timeMap.put("lastDiscoveredTime", new Timestamp(cleanupTime.getTime()));
        loggerDebug(who + cleanupTime);
        QueryContext queryContext = new QueryContext();
        // Picks only assets already marked deleted whose last discovery is earlier than the
        // cutoff; the named parameter is filled from the map above.
        String whereClause = "lastDiscoveredTime < :lastDiscoveredTime and isDeleted = true";
        queryContext.setWhereClause(whereClause);
        queryContext.setParameters(timeMap);
        return queryContext;
    }

    @Override
    public Set<String> findAssetGuidsByMaxResultQuery(QueryContext assetQuery, int maxResultSize, int offset)
            throws CouldNotExecuteQueryException, InvalidInputException, AssetServiceException {
        Query typedQuery = assetQueryUtil.createMaxResultQueryForAssetGuids(assetQuery, maxResultSize, offset, entityManager);
        try {
            // LinkedHashSet drops duplicate GUIDs while keeping the order in which the query
            // returned them.
            LinkedHashSet<String> assetGuidSet = new LinkedHashSet<>(typedQuery.getResultList());
            return assetGuidSet;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting asset GUIDs: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    @Override
    public Long count(QueryContext queryContext) throws AssetServiceException {
        long count = 0;
        try {
            Query typedQuery = assetQueryUtil.createQueryForAccessControlIdsAndAssetIds(queryContext, entityManager);
            List<Object[]> list = typedQuery.getResultList();
            for(Object[] result: list){
                if (((String) result[1]).contains("REGION") || ((String) result[1]).contains("LOCATION")) {
                    count++;
                } else if (cloudCheckAccessHelper.checkViewAccess(Namespace.fromString((String) result[1]),
                        queryContext.getAuthContext())) {
                    count++;
                }
            }
            return count;
        } catch (AssetServiceException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception while getting access control IDs: " + e.getMessage(), e);
            throw new DataAccessException(Collections.singletonList(e.getLocalizedMessage()), e);
        }
    }

    @Override
    public List<CloudAsset> getAssetsByAssetIDs(List<Integer> assetIds) throws AssetServiceException {
        try {
            List<CloudAsset> cloudAssets = assetRepository.findAllById(assetIds);

            // With zero or one result there is nothing to order, so the map is not built.
            if (cloudAssets.size() > 1) {
                // Maps each id to its position, e.g. [7, 3, 9] gives {7=0, 3=1, 9=2}, so found
                // assets sort as 7, 3, 9 and ids with no stored asset simply drop out. A repeated
                // id makes toMap throw IllegalStateException, which surfaces as a
                // DataAccessException below.
                Map<Integer, Integer> assetOrderMap = IntStream.range(0, assetIds.size())
                       .boxed()
                       .collect(Collectors.toMap(assetIds::get, Function.identity()));

               cloudAssets.sort(Comparator.comparing(asset -> assetOrderMap.get(asset.getAsset().getAssetId())));
            }

            return cloudAssets;

        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting asset list: " + e.getMessage());
            throw new DataAccessException(Collections.singletonList(e.getLocalizedMessage()));
        }
    }

    @Override
    @Transactional
    public void deleteAsset(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {
        try {
            Integer assetId = cloudAsset.getAsset().getAssetId();
            Optional<CloudAsset> assetRef = assetRepository.findById(assetId);

            if (assetRef.isPresent()) {
                LOGGER.info("Deleting cloud asset with providerGeneratedId: " + cloudAsset.getAsset().getProviderGeneratedId());
                // delete mappings
                removeAssetToGroupMapping(assetId);
                //delete asset last backup status
                deleteLastBackupStatusFromAsset(assetRef.get());
                assetRepository.delete(assetRef.get());

            } else {
                LOGGER.info("CloudAsset not found with assetId: " + cloudAsset.getAsset().getAssetId() + " and "
                		+ "providerGeneratedId: " + cloudAsset.getAsset().getProviderGeneratedId());
            }
        } catch (RuntimeException e) {
            LOGGER.error("Exception while removing asset: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Removes each status entity and flushes, so those deletes reach the database before the asset
     * row they belong to is deleted; a null or empty set does nothing.
     */
    private void deleteLastBackupStatusFromAsset(CloudAsset cloudAsset) {
        Set<AssetLastBackupStatus> assetLastBackupStatuses = cloudAsset.getAsset().getAssetLastBackupStatuses();
        if(assetLastBackupStatuses != null && !assetLastBackupStatuses.isEmpty()) {
            for(AssetLastBackupStatus backupStatus: assetLastBackupStatuses) {
                entityManager.remove(backupStatus);
            }
            entityManager.flush();
        }

    }

    private void removeAssetToGroupMapping(Integer assetId) {
        String who = ":removeAssetToGroupMapping - ";
        LOGGER.debug(who + "Deleting assetToGroupMappings for assetId: " + assetId);
        // A bulk update statement issued directly against the database rather than through managed
        // entities, so no loaded mapping entity is changed by it.
        Query removeMappingQuery = assetQueryUtil.getQueryToRemoveAssetToGroupMapping(assetId, entityManager);
        removeMappingQuery.executeUpdate();
    }

    @Transactional
    @Override
    public Set<Host> saveHosts(Set<Host> hosts ) throws CouldNotExecuteQueryException {
        for(Host host : hosts) {
          saveHost(host);
        }
        entityManager.flush();
        return hosts;
    }
      
    /**
     * Synchronized on this repository instance, so the lookup-then-write for a host is not
     * interleaved with another thread's saveHost on the same bean.
     */
    private synchronized void saveHost(Host host ) throws CouldNotExecuteQueryException {
        Optional<Host> hostOpt = getHostByUuid(host.getUuid());
        // A stored host with the same uuid gives its id to the incoming object, which turns the
        // write below into an update of that row.
        hostOpt.ifPresent(existingHost -> host.setHostId(existingHost.getHostId()));
        try {
            if (null == host.getHostId()) {
                LOGGER.debug("Creating new host: " + host.getUuid());
                entityManager.persist(host);
            } else {
                // merge copies the state onto a managed instance; the passed host object itself
                // stays unmanaged.
                entityManager.merge(host);
            }
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving host: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }

    }

    private Optional<Host> getHostByUuid(String uuid) throws CouldNotExecuteQueryException {
        // Returns at most one host, the first row of the query, for the given uuid.
        TypedQuery<Host> query = AssetQueryUtil.createQueryForHostByUuid(entityManager, uuid);
        return getSingleResult(query);
    }

    @Transactional
    @Override
    public void deleteActiveProtectionDetails(ActiveProtectionDetails activeProtectionDetails)
            throws CouldNotExecuteQueryException {
        String who = ":deleteActiveProtectionDetails :: ";
        try {
            // getReference supplies a proxy by id without loading the row, and remove then
            // schedules it for deletion; only failures raised during this call are wrapped here.
            entityManager.remove(entityManager.getReference(ActiveProtectionDetails.class,
                    activeProtectionDetails.getProtectionDetailsId()));
        } catch (RuntimeException e) {
            LOGGER.error(who + "Exception while deleting protection details: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Transactional
    @Override
    public void deleteAssetGroupActiveProtectionDetails(AssetGroupActiveProtectionDetails activeProtectionDetails)
            throws CouldNotExecuteQueryException {
        String who = ":deleteActiveProtectionDetails :: ";
        try {
            // Same reference-then-remove deletion as above, applied to the asset-group entity
            // type.
            entityManager.remove(entityManager.getReference(AssetGroupActiveProtectionDetails.class,
                    activeProtectionDetails.getProtectionDetailsId()));
        } catch (RuntimeException e) {
            LOGGER.error(who + "Exception while deleting protection details: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Override
    public List<Integer> findAuthorizedAssetIdsByQuery(QueryContext queryContext)
            throws AssetServiceException {
        try {
            Query typedQuery = assetQueryUtil.createQueryForAccessControlIdsAndAssetIds(queryContext, entityManager);
            LinkedHashSet<Integer> assetIds = getPermittedAssetIds(queryContext, typedQuery);
            return assetIds.parallelStream().collect(Collectors.toList());
        } catch (AssetServiceException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception while getting access control IDs: " + e.getMessage(), e);
            throw new DataAccessException(Collections.singletonList(e.getLocalizedMessage()), e);
        }
    }

    /**
     * If the hint grants everything, or the filter is the disk-under-host form and the host is
     * viewable, every row's id is kept with no per-row check. Otherwise a row is kept when its
     * namespace is one of the hint's equal namespaces, which needs no remote check, or when the
     * view check passes. isVmViewAccess runs only when isIncludeAll is false.
     */
    private LinkedHashSet<Integer> getPermittedAssetIds(QueryContext queryContext, Query query) {
        LinkedHashSet<Integer> assetIds = new LinkedHashSet<>();
        RbacQueryHint rbacQueryHint = queryContext.getRbacQueryHint();
        List<Object[]> list = query.getResultList();
        if (!(rbacQueryHint.isIncludeAll() || isVmViewAccess(queryContext))) {
            Set<Namespace> equalNamespaces = rbacQueryHint.getEqualNamespaces();
            for(Object[] result: list){
                Namespace objectNamespace = Namespace.fromString((String) result[1]);
                if (equalNamespaces.contains(objectNamespace) || cloudCheckAccessHelper.checkViewAccess(objectNamespace,
                        queryContext.getAuthContext())) {
                    // The id column is parsed through toString, so it works for whatever numeric
                    // type the query returns.
                    assetIds.add(Integer.parseInt(result[0].toString()));
                }
            }
        } else {
            for(Object[] result: list){
                assetIds.add(Integer.parseInt(result[0].toString()));
            }
        }
        return assetIds;
    }

    /**
     * Grant the view access for disks under a vm, if hasViewAccess(vm.namespace)==true
     *
     * @param queryContext - @{@link QueryContext}
     * @return - boolean
     */
    private boolean isVmViewAccess(QueryContext queryContext) {
        // A null filter throws here, outside the try below, and the exception reaches the caller's
        // generic catch as a DataAccessException.
        String filter = queryContext.getFilter();
        if (!filter.matches(DISK_UNDER_HOST_FILTER_REGEX)) {
            return false;
        }
        try {
            // Example: in "assetType eq 'disk' and extendedAttributes/hostId eq 'vm-42'" the first
            // quote after the anchor is found and one is added to reach the first character of the
            // value; the next quote ends it, giving hostId "vm-42". An empty value '' yields "".
            int filterIndexI = filter.indexOf(SINGLE_QUOTE, filter.indexOf(EXTENDED_ATTRIBUTES_HOST_ID_FILTER)) + 1;
            int filterIndexII = filter.indexOf(SINGLE_QUOTE, filterIndexI);
            String hostId = filter.substring(filterIndexI, filterIndexII);
            TypedQuery<String> query = assetQueryUtil.createQueryForAccessControlIdByProviderGeneratedId(
                    entityManager, hostId);
            // getSingleResult throws when no row or several rows match; the catch below turns that
            // into a denial.
            String accessControlId = query.getSingleResult();
            // A null or empty access-control id denies access instead of building a namespace from
            // it.
            if (!StringUtils.isNotEmpty(accessControlId)) {
                return false;
            }
            return cloudCheckAccessHelper.checkViewAccess(Namespace.fromString(accessControlId),
                    queryContext.getAuthContext());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            return false;
        }
    }

    @Override
    public List<Integer> findAuthorizedAssetGroupIdsByQuery(QueryContext queryContext) {
        try {
            Query typedQuery = assetQueryUtil.createQueryForAccessControlIdsAndAssetGroupIds(queryContext, entityManager);
            LinkedHashSet<Integer> assetIds = getPermittedAssetGroupIds(queryContext, typedQuery);
            if(assetIds.isEmpty()) {
                return Collections.emptyList();
            }
            return assetIds.parallelStream().collect(Collectors.toList());
        } catch (AssetServiceException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error("Exception while getting access control IDs: " + e.getMessage(), e);
            throw new DataAccessException(Collections.singletonList(e.getLocalizedMessage()), e);
        }
    }

    @NotNull
    private LinkedHashSet<Integer> getPermittedAssetGroupIds(QueryContext queryContext, Query query) {
        LinkedHashSet<Integer> assetIds = new LinkedHashSet<>();
        List<Object[]> list = query.getResultList();
        for(Object[] result: list){
            Namespace objectNamespace = Namespace.fromString((String) result[1]);
            if (cloudCheckAccessHelper.checkViewAccess(objectNamespace, queryContext.getAuthContext())) {
                assetIds.add(Integer.parseInt(result[0].toString()));
            }
        }
        return assetIds;
    }

    @Override
    public Optional<ActiveProtectionDetails> findActiveProtectionDetails(String subscriptionId) {
        try {
            return getSingleResult(assetQueryUtil.createQueryForActiveProtectionDetails(entityManager,
                    subscriptionId));
        } catch (CouldNotExecuteQueryException e) {
            LOGGER.error("Error while getting existing active protection details" + e.getMessage(), e);
            return Optional.empty();
        }
    }

    @Override
    public Optional<AssetGroupActiveProtectionDetails> findAssetGroupActiveProtectionDetails(String subscriptionId) {
        try {
            return getSingleResult(assetQueryUtil.createQueryForAssetGroupActiveProtectionDetails(entityManager,
                    subscriptionId));
        } catch (CouldNotExecuteQueryException e) {
            LOGGER.error("Error while getting existing active protection details" + e.getMessage(), e);
            return Optional.empty();
        }
    }

    @Override
    public Optional<Asset> findAssetByGuid(String guid) throws CouldNotExecuteQueryException {
        // Returns only the first matching asset because getSingleResult limits the query to one
        // row.
        TypedQuery<Asset> query = AssetQueryUtil.createQueryForAssetByGuid(guid, entityManager);
        return getSingleResult(query);
    }

    @Override
    public Optional<Asset> findAssetByPgid(String pgid) throws CouldNotExecuteQueryException {
        // Same single-row lookup as findAssetByGuid, keyed on pgid.
        TypedQuery<Asset> query = AssetQueryUtil.createQueryForAssetByPgid(pgid, entityManager);
        return getSingleResult(query);
    }

    @Override
    public Optional<CloudAsset> findCloudAssetByGuid(String guid) {
        // No exception wrapping here, so repository runtime failures reach the caller unchanged.
        return assetRepository.findByAsset_Id(guid);
    }

    @Transactional
    @Override
    public ActiveProtectionDetails saveActiveProtectionDetails(ActiveProtectionDetails activeProtectionDetails)
            throws CouldNotExecuteQueryException{
        try {
            // Returns the same instance the caller passed, now managed by the persistence context.
            entityManager.persist(activeProtectionDetails);
            return activeProtectionDetails;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving asset protection: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Transactional
    @Override
    public AssetGroupActiveProtectionDetails saveAssetGroupActiveProtectionDetails(
                AssetGroupActiveProtectionDetails activeProtectionDetails) throws CouldNotExecuteQueryException {
        try {
            // Same persist-and-return pattern as saveActiveProtectionDetails, for asset groups.
            entityManager.persist(activeProtectionDetails);
            return activeProtectionDetails;
        } catch (RuntimeException e) {
            LOGGER.error("Exception while saving asset group protection: " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }

    @Transactional
    @Override
    public int updateIsDeletedForAsset(Date lastDiscoveredTime, String cpHost) throws CouldNotExecuteQueryException{
        // Bulk update built by AssetQueryUtil from the discovery time and host; returns the number
        // of rows it changed.
        Query query = AssetQueryUtil.createQueryForMarkingAssetDeletion(entityManager,lastDiscoveredTime,cpHost);
        return query.executeUpdate();
    }

    @Override
    public List<CloudServiceDomainsProjectionDto> findServiceDomainDetails(QueryContext queryContext)
            throws CouldNotExecuteQueryException {
        TypedQuery<CloudServiceDomainsProjectionDto> typedQuery = assetQueryUtil.createQueryForServiceDomainDetails(queryContext, entityManager);
        try {
            // Runtime failures during the query are wrapped; an empty result is returned as an
            // empty list.
            return typedQuery.getResultList();
        } catch (RuntimeException e) {
            LOGGER.error("Failed to fetch serviceDomain details:" + e.getMessage() + e);
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getMessage()), e);
        }
    }
    
    @Override
    public List<String> findTagNameForAssets(List<Integer> assetIds) {
        // Unwrapped: runtime failures from this query reach the caller unchanged.
        TypedQuery<String> typedQuery = assetQueryUtil.createQueryForTagNames(assetIds, entityManager);
        return typedQuery.getResultList();
    }
    
    @Override
    public List<CloudServiceDomainsProjectionDto> findConfiguredProviders(){
        // Unwrapped: runtime failures from this query reach the caller unchanged.
        TypedQuery<CloudServiceDomainsProjectionDto> typedQuery = assetQueryUtil.createQueryForConfiguredProviders(entityManager);
        return typedQuery.getResultList();
    }

    private <T> Optional<T> getSingleResult(TypedQuery<T> query) throws CouldNotExecuteQueryException {
        // Limiting to one row keeps getSingleResult from raising NonUniqueResultException when
        // several rows match; the first row in query order wins.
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
     * Runtime failures are logged and wrapped; an empty result simply comes back as an empty list.
     */
    private <T> List<T> getResultList(TypedQuery<T> query) throws CouldNotExecuteQueryException {
        try {
            return query.getResultList();
        } catch (NoResultException e) {
            return Collections.emptyList();
        } catch (RuntimeException e) {
            LOGGER.error("Exception while getting resource list : " + e.getMessage());
            throw new CouldNotExecuteQueryException(new LocalizedMessage(e.getLocalizedMessage()), e);
        }
    }

    /**
     * Calls debug only when debug logging is enabled; callers still build the message string
     * before the check.
     */
    private void loggerDebug(String logMessage) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(logMessage);
        }
    }

}
