/*
 * Serves the shared query and persistence operations for cloud assets; asset-type executors extend
 * it and override the parts that differ. Reads go through a QueryHandle built with this executor,
 * so paging, counting and id lookups come back here and reach CloudRepository. Single lookups try
 * the asset-group repository first and then the asset repository, checking view access before any
 * DTO is built. Saving an asset first resolves its discovery and master hosts against stored hosts
 * by UUID, then saves the asset itself. Authorized-id lookups run on the injected executor service
 * and return a Future.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.repository.AssetRepository;
import com.cyvira.assetservice.providers.cloud.repository.CloudRepository;
import com.cyvira.assetservice.providers.cloud.repository.QueryHandle;
import com.cyvira.assetservice.providers.cloud.repository.group.AssetGroupRepository;
import com.cyvira.assetservice.providers.cloud.util.FunctionUtils;
import com.cyvira.assetservice.providers.cloud.util.GroupUtil;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * This is an abstract class which must be extended as a helper for the type of
 * query against which the repository needs to be executed.
 */
@Component
public abstract class QueryExecutor implements QueryExecutionStrategy {

    public static final ILogger LOGGER = LoggerFactory.getLogger(QueryExecutionStrategy.class);

    /**
     * Package-private, so subclasses in this package such as RegionQueryExecutor use it directly;
     * getRepository returns this same instance.
     */
    @Autowired
    CloudRepository cloudRepository;
    
    @Autowired
    CloudCheckAccessHelper cloudCheckAccessHelper;
    
    @Autowired
    AssetRepository assetRepository;
    
    @Autowired
    AssetGroupRepository assetGroupRepository;
    
    /**
     * Shared pool that findAuthorizedAssetIdsByQuery submits to, here and in subclasses.
     */
    @Autowired
    protected ExecutorService executorService;
    
    
    /**
     * Combines the given OData filter with a filter on the asset type
     * 
     * @param odataFilter the existing filter, may be null
     * @param assetType the asset type to restrict to
     * @return the combined filter
     */
    protected String getCombinedAssetTypeFilter(final String odataFilter, final String assetType) {
        // Example: filter "displayName eq 'a'" with type "REGION" gives "(displayName eq 'a') and
        // (toupper(assetType) eq 'REGION')"; a null filter gives only the type clause.
        StringBuilder filter = new StringBuilder();
        if (null != odataFilter) {
            filter.append("(" + odataFilter + ")");
            filter.append(" and ");
        }
        // The stored type is upper-cased before comparing, so assetType must be passed upper-case
        // to match.
        filter.append("(toupper(assetType) eq '" + assetType + "')");
        return filter.toString();
    }
    
    
    @Override
    public CloudRepository getRepository() {
        return this.cloudRepository;
    }

    @Override
    public List<String> getSortableProperties() {
        // Copies into a new ArrayList because Arrays.asList is fixed-size, so a subclass can
        // append type-specific attributes to the result.
        List<String> sortableProperties = new ArrayList<>();
        sortableProperties.addAll(QueryExecutionStrategy.getCommonSortableAttributes());
        return sortableProperties;
    }

    /**
     * Static interface methods are not inherited by implementing classes; this gives the same four
     * names under the class, while the line above calls the interface version.
     */
    static List<String> getCommonSortableAttributes() {
        return Arrays.asList("assetType", "displayName", "firstDiscoveredTime", "lastDiscoveredTime");
    }

    @Override
    @Transactional(readOnly = true)
    public List<CyviRaResource> getNextResultList(QueryHandle queryHandle, QueryContext queryContext, long offset, int pageSize) throws AssetServiceException {
        // Paging state lives in the handle; this only runs its fetch inside a read-only
        // transaction.
        return queryHandle.getNextData(offset, pageSize);
    }

    @Override
    @Transactional(readOnly = true)
    public List<CyviRaResource> getPreviousResultList(QueryHandle queryHandle, QueryContext queryContext, long offset, int pageSize) {
        return queryHandle.getPreviousData(offset, pageSize);
    }

    @Override
    @Transactional(readOnly = true)
    public CyviRaResource getSingleResult(QueryContext queryContext) throws AssetServiceException {
        // The same id is tried first as an asset group and, if none, as a cloud asset.
        String id = (String) queryContext.getParameters().get("id");
        try {
            Optional<AssetGroup> assetGroupOpt = assetGroupRepository.findById(id);
            if (assetGroupOpt.isPresent()) {
                final AssetGroup assetGroup = assetGroupOpt.get();
                // Access is checked before conversion, so a denied caller gets no data.
                cloudCheckAccessHelper.checkAssetViewAccess(assetGroup.getAccessControlId(), queryContext.getAuthContext());
                LOGGER.debug(String.format("Found Cloud group %s", assetGroup.getId()));
                return GroupUtil.modelToAssetGroupDto(assetGroup, queryContext.getSelections(), queryContext.getMetaFields());
            } else {
                final Optional<CloudAsset> entityOpt = assetRepository.findByAsset_Id(id);
                if (!entityOpt.isPresent()) {
                    // Null, not an exception, when neither repository has the id.
                    return null;
                }
                final CloudAsset entity = entityOpt.get();
                cloudCheckAccessHelper.checkAssetViewAccess(entity.getAsset().getAccessControlId(), queryContext.getAuthContext());
                LOGGER.debug(String.format("Found Cloud asset %s", entity.getAsset().getAssetId()));
                return Util.modelToDtoWithGroups(entity, queryContext.getSelections(), queryContext.getMetaFields());
            }
        } catch (NoPermissionException e) {
            LOGGER.error("CloudAsset view operation is not allowed on asset with GUID : " + id, e);
            throw new UnauthorizedException();
        } catch (Exception e) {
            LOGGER.error("Failed to retrieve CloudAsset for GUID: " + id, e);
            throw new RepositoryCouldNotExecuteException();
        }
    }

    private List<CyviRaResource> getResultList(QueryContext queryContext, List<CloudAsset> entities) {
        List<CyviRaResource> resources = new ArrayList<>();
        for (CloudAsset asset : entities) {
            CyviRaResource resource = null;
            resource = Util.modelToDto(asset, queryContext.getSelections(), queryContext.getMetaFields());
            // DTOs that convert to null are dropped, so the result can be shorter than the input
            // list.
            if (resource != null) {
                resources.add(resource);
            }
        }
        LOGGER.debug("Found " + resources.size() + " Cloud assets");
        return resources;

    }

    @Override
    public Long getCount(QueryContext queryContext) throws AssetServiceException {
        // Counts over the whole context, not just one page.
        return getRepository().count(queryContext);
    }

    /* (non-Javadoc)
     * @see com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy#getQueryHandle(com.cyvira.assetservice.providers.cloud.service.QueryContext)
     */
    @Override
    public QueryHandle getQueryHandle(QueryContext queryContext) throws AssetServiceException {
        // Builds the handle from the caller's context as is; subclasses override this to narrow
        // the filter.
        return new QueryHandle<>(queryContext, this);
    }

    @Override
    public Optional<CloudAsset> findCloudAssetByPgid(final String providerGeneratedId) throws CyviRaLocalizableException {
        return this.cloudRepository.findAssetByProviderGeneratedId(providerGeneratedId);
    }
    
    @Override
    public void saveHosts(CloudAsset cloudAsset) throws CouldNotExecuteQueryException {

        // UUIDs from both host sets go into one list so stored hosts are fetched with a single
        // repository call.
        List<String> uuIds = FunctionUtils.collect(cloudAsset.getAsset().getDiscoveryHosts(), Host::getUuid);
        uuIds.addAll(FunctionUtils.collect(cloudAsset.getAsset().getMasters(), Host::getUuid));

        // No UUIDs means no hosts to resolve, so the lookup and both passes are skipped.
        if (uuIds.isEmpty()) {
            return;
        }
        final List<Host> existingHosts = getRepository().findHostByUuidIn(uuIds.toArray(new String[0]));
        Map<String, Host> existingUuidHostMap = FunctionUtils.toMap(existingHosts, Host::getUuid);

        if (CollectionUtils.isNotEmpty(cloudAsset.getAsset().getDiscoveryHosts())) {
            // Both passes share existingUuidHostMap, and the first pass adds what it saved.
            // Example: a new discovery host with UUID u is saved and put in the map; a master also
            // with UUID u and the same name and IP then gets that host id and is not saved again.
            saveHosts(cloudAsset.getAsset().getDiscoveryHosts(), existingUuidHostMap);
        }

        if (CollectionUtils.isNotEmpty(cloudAsset.getAsset().getMasters())) {
            saveHosts(cloudAsset.getAsset().getMasters(), existingUuidHostMap);
        }
    }

    @Override
    public boolean saveAsset(final BaseAsset asset) throws CouldNotExecuteQueryException {
        try {
            // Casts to CloudAsset, so any other BaseAsset fails here with ClassCastException,
            // which is logged and rethrown.
            LOGGER.debug("Persisting asset: " + ((CloudAsset) asset).getAsset().getDisplayName());
            // Hosts are resolved and saved first so the asset is saved with hosts that carry
            // stored ids.
            saveHosts((CloudAsset) asset);
            getRepository().saveAsset((CloudAsset) asset);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to save asset: " + e.getMessage(), ExceptionUtils.getRootCause(e));
            // Rethrows the same exception after logging its root cause.
            throw e;
        }
    }

    @Override
    public void deleteAsset(BaseAsset asset) throws CouldNotExecuteQueryException {
        // Only CloudAsset and AssetGroup are deleted; any other type is ignored without error.
        if (asset instanceof CloudAsset) {
            this.cloudRepository.deleteAsset((CloudAsset) asset);
        }else if (asset instanceof AssetGroup) {
            assetGroupRepository.delete((AssetGroup)asset);
        }
    }



    /* (non-Javadoc)
     * @see com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy#getAssetsByAssetIDs(com.cyvira.assetservice.providers.cloud.service.QueryContext, java.util.List)
     */
    @Override
    public List<CyviRaResource> getAssetsByAssetIDs(QueryContext queryContext, List<Integer> assetIds) throws AssetServiceException {
        return getResultList(queryContext, cloudRepository.getAssetsByAssetIDs(assetIds));
    }


    @Override
    public Future<List<Integer>> findAuthorizedAssetIdsByQuery(QueryContext queryContext) throws AssetServiceException {
        // Returns at once; a repository failure shows up when the Future's get is called, wrapped
        // in an ExecutionException.
        return executorService.submit(() -> cloudRepository.findAuthorizedAssetIdsByQuery(queryContext));
    }


    @Override
    @Transactional(readOnly = true)
    public List<CyviRaResource> getRelatedAssets(final String guid, QueryContext queryContext) throws AssetServiceException {
        Optional<CloudAsset> asset = assetRepository.findByAsset_Id(guid);
        List<CyviRaResource> resources = new ArrayList<CyviRaResource>();
        // An unknown guid gives an empty list rather than null or an exception.
        if (asset.isPresent()) {
            Set<AssetGroup> assetGroups = asset.get().getAsset().getAssetGroups();
            for (AssetGroup assetGroup : assetGroups) {
                CyviRaResource resource = null;
                resource = GroupUtil.modelToAssetGroupDto(assetGroup, queryContext.getSelections(), queryContext.getMetaFields());
                if (resource != null) {
                    resources.add(resource);
                }
            }
            LOGGER.debug("Found " + resources.size() + " related assets");
        }
        return resources;
    }


    @Override
    public String toString() {
        return "QueryExecutor";
    }


    /**
     * Updates the asset's host set in place: each host is matched by UUID to a stored host, takes
     * its id, and is saved only if it is new or its name or IP differs.
     */
    private void saveHosts(Set<Host> hosts, Map<String, Host> existingUuidHostMap) throws CouldNotExecuteQueryException {
        if (CollectionUtils.isEmpty(hosts)) {
            return;
        }

        Set<Host> hostsMappedToAsset = new HashSet<>(hosts.size());
        Set<Host> hostsToSave = new HashSet<>(hosts.size());

        for (Host host : hosts) {

            Host dbHost = existingUuidHostMap.get(host.getUuid());

            if (null != dbHost) {
                // The stored id is copied before the comparison, so changed hosts are saved as
                // updates of the stored row rather than as new rows.
                host.setHostId(dbHost.getHostId());

                if (isHostEquals(dbHost, host)) {
                    hostsMappedToAsset.add(host);

                } else {
                    hostsToSave.add(host);

                }

            } else {
                hostsToSave.add(host);

            }

        }

        // If nothing needs saving, the set keeps its original objects, which already carry stored
        // ids from the loop above.
        if (!hostsToSave.isEmpty()) {
            // The set is refilled with what the repository returned for saved hosts plus the
            // unchanged ones.
            hosts.clear();
            hosts.addAll(getRepository().saveHosts(hostsToSave));
            hosts.addAll(hostsMappedToAsset);
            for (Host savedHost : hosts) {
                // Recording saved hosts lets the next call on the other host set match them by
                // UUID.
                existingUuidHostMap.put(savedHost.getUuid(), savedHost);
            }

        }

    }


    /**
     * Only host name and IP are compared, null-safely, so two null names count as equal; other
     * fields are ignored.
     */
    private boolean isHostEquals(Host copyHost, Host host) {

        if (!Objects.equals(copyHost.getHostName(), host.getHostName())) {
            return false;
        }

        return Objects.equals(copyHost.getIpAddress(), host.getIpAddress());

    }
}
