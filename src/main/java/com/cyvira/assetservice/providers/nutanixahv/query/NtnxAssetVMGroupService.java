/*
 * Serves AHV VM group (asset group) results to the paged query iterator.
 * findAuthorizedAssetIdsByQuery turns the repository's group-to-access-control map into the list
 * of group IDs the caller may view. getAssetsByAssetIDs loads a page of those groups in the
 * requested ID order, converts each to a DTO and marks every member cluster as deleted or present,
 * with view and protect permission flags. getAssetById does the same for one group, but first
 * requires view access on the group itself and fails when the group has no clusters. Forward
 * paging goes through the query handle built here, and backward paging always yields an empty
 * list.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetgroupmodel.dto.AssetGroupServerDto;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.AhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class NtnxAssetVMGroupService extends NtnxAssetIterableBaseService {
    /**
     * Supplies cluster data: the full cluster list for page conversion, and per-name lookups for
     * single-group reads.
     */
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    /**
     * Source of VM group IDs with their access-control values, and of the group entities
     * themselves.
     */
    @Autowired
    private NtnxAssetGroupRepository vmGroupRepository;

    /**
     * Checks access for cluster namespaces, for a group's own namespace and for the authorized-ID
     * filter.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

    /**
     * Used only by getCount, so the count and the authorized ID list are checked by different
     * checker instances.
     */
    @Autowired
    private NtnxAccessChecker<AssetGroup> ntnxVmGroupAccessChecker;

    @Autowired
    private AhvAssetGroupObjectConverter ntnxAssetGroupObjectConverter;

    /**
     * Localizes the messages carried by the thrown exceptions, using the query context's locale.
     */
    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetVMGroupService.class);

    /**
     * Ignores the query context and asks the handle for up to pageSize records starting at offset,
     * inside a read-only transaction.
     */
    @Override
    @Transactional(readOnly = true)
    public List<CyviRaResource> getNextResultList(final NtnxQueryHandle queryHandle, final NtnxQueryContext queryContext, final long offset, final int pageSize) throws AssetServiceException {
        return queryHandle.getNextData(offset, pageSize);
    }

    /**
     * Always empty, so an iterator paging backwards through VM groups gets no records and
     * subtracts zero from its offset.
     */
    @Override
    public List<CyviRaResource> getPreviousResultList(final NtnxQueryHandle queryHandle, final NtnxQueryContext queryContext, final long offset, final int pageSize) {
        return Collections.emptyList();
    }

    /**
     * Counts map entries whose access-control value passes a VIEW check with the group checker; an
     * empty map gives 0.
     */
    @Override
    public Long getCount(final NtnxQueryContext queryContext) throws AssetServiceException {
        long count = 0;
        LOGGER.debug("vmgroup :getCount()");
        final Map<Integer, String> groupAndACIdsMap = this.vmGroupRepository.getAhvGroupAndACIds(queryContext);
        LOGGER.debug("Applying RBAC for retrieved vmgroup ids.");
        for (final Map.Entry<Integer, String> id : groupAndACIdsMap.entrySet()) {
            if (this.ntnxVmGroupAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)) {
                count++;
            }
        }
        LOGGER.debug("VmGroup count :" + count);
        return count;
    }

    /**
     * The handle gets a clone of the context rather than the caller's instance, together with this
     * service as its data source.
     */
    @Override
    public NtnxQueryHandle getQueryHandle(final NtnxQueryContext queryContext) throws AssetServiceException {
        return new NtnxQueryHandle<>(queryContext.clone(), this);
    }

    @Override
    public List<CyviRaResource> getAssetsByAssetIDs(final NtnxQueryContext queryContext, final List<Integer> assetGroupIds) throws AssetServiceException {
        // Returns resources in the order of assetGroupIds, whatever order the repository returns
        // the groups in.
        LOGGER.debug("AHVAssetGroup :getAssetsByAssetIDs()");
        final List<AssetGroup> ntnxAssetGroups = this.vmGroupRepository.findAssetsByIds(assetGroupIds, queryContext.getLocale());
        // Maps each requested ID to its position; for IDs [42, 7, 19] this gives {42:0, 7:1,
        // 19:2}, and sorting by position restores 42, 7, 19. Collectors.toMap throws
        // IllegalStateException if an ID appears twice.
        final Map<Integer, Integer> assetGroupIdsMap = IntStream.range(0, assetGroupIds.size()).boxed().collect(Collectors.toMap(assetGroupIds::get, id -> id));
        ntnxAssetGroups.sort(Comparator.comparing(ast -> assetGroupIdsMap.get(ast.getAssetGroupId())));
        final List<CyviRaResource> resources = new ArrayList<>();
        // Clusters are loaded once per call and shared by every group on the page, so each server
        // is matched in memory instead of by a repository lookup.
        final List<NtnxAssetCluster> clusters = this.ntnxAssetRepository.getClusters(queryContext.getLocale());
        for (final AssetGroup ntnxAssetGroup : ntnxAssetGroups) {
            // Conversion uses the query's selections and meta fields; the permission flags are
            // added next, and only after that are unselected fields dropped.
            final NtnxAssetGroupDto resource = this.ntnxAssetGroupObjectConverter.convertAssetGroupToAssetGroupDto(ntnxAssetGroup, queryContext.getNtnxCriteriaQuery().getSelections(),
                queryContext.getNtnxCriteriaQuery().getMetaFields());
            setIsDeletedAndPermissionValues(resource, queryContext, clusters);
            resource.excludeNotSelectedFields(queryContext.getNtnxCriteriaQuery().getSelections());
            resources.add(resource);
        }
        LOGGER.debug("Found " + resources.size() + " AHV asset groups");
        return resources;
    }

    /**
     * Set isdeleted and permissions attributes for servers list and assets.
     * <p>
     * Set isdeleted as true and leave permission attributes unset if the cluster is deleted.
     *
     * @param assetGroupDto
     *            Asset group object
     * @param queryContext
     *            Query context
     * @param clusters
     *            List of clusters
     */
    private void setIsDeletedAndPermissionValues(final NtnxAssetGroupDto assetGroupDto, final NtnxQueryContext<? extends CyviRaResource> queryContext, final List<NtnxAssetCluster> clusters) {
        // An empty or null server set leaves the DTO untouched, with no deletion or consistency
        // flags set.
        final Set<AssetGroupServerDto> servers = assetGroupDto.getServers();
        if (CollectionUtils.isNotEmpty(servers)) {
            final Iterator<AssetGroupServerDto> iterator = servers.iterator();
            // Each server is rebuilt as a new DTO carrying only its name plus the computed flags,
            // and this set replaces the original one at the end.
            final Set<AssetGroupServerDto> serverDetails = new HashSet<>();
            // Group-level aggregates start optimistic; a single missing cluster or denied
            // permission turns the matching one around.
            Boolean isDeleted = Boolean.FALSE;
            Boolean hasViewPermission = Boolean.TRUE;
            Boolean hasProtectPermission = Boolean.TRUE;
            while (iterator.hasNext()) {
                final String serverName = iterator.next().getServerName();
                LOGGER.debug("setIsDeletedAndPermissionValues :: Check the existence of cluster: " + serverName);
                final AssetGroupServerDto assetGroupServerDto = new AssetGroupServerDto();
                assetGroupServerDto.setServerName(serverName);
                // Server names match cluster names case-insensitively, and the first matching
                // cluster wins.
                final Optional<NtnxAssetCluster> clusterDetails = clusters.stream().filter(cluster -> cluster.getClusterName().equalsIgnoreCase(serverName)).findFirst();
                if (clusterDetails.isPresent()) {
                    assetGroupServerDto.setIsDeleted(Boolean.FALSE);
                    // View and protect are checked separately against the cluster's namespace, so
                    // one server can have view but not protect.
                    if (this.ntnxAccessChecker.checkAccess(clusterDetails.get().getNamespace(), queryContext.getAuthContext(),
                        AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
                        assetGroupServerDto.setHasVIEWPermission(Boolean.TRUE);
                    } else {
                        LOGGER.debug("User does not have view permissions on cluster: " + serverName);
                        hasViewPermission = Boolean.FALSE;
                        assetGroupServerDto.setHasVIEWPermission(Boolean.FALSE);
                    }
                    if (this.ntnxAccessChecker.checkAccess(clusterDetails.get().getNamespace(), queryContext.getAuthContext(),
                        AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                        assetGroupServerDto.setHasPROTECTPermission(Boolean.TRUE);
                    } else {
                        LOGGER.debug("User does not have protect permissions on cluster: " + serverName);
                        hasProtectPermission = Boolean.FALSE;
                        assetGroupServerDto.setHasPROTECTPermission(Boolean.FALSE);
                    }
                    serverDetails.add(assetGroupServerDto);
                } else {
                    LOGGER.debug("Cluster " + serverName + " does not exist or it has been deleted.");
                    isDeleted = Boolean.TRUE;
                    assetGroupServerDto.setServerName(serverName);
                    assetGroupServerDto.setIsDeleted(Boolean.TRUE);
                    serverDetails.add(assetGroupServerDto);
                }
            }
            // For servers A (view yes, protect no) and B (both yes): isdeletedAny false,
            // consistent view true, consistent protect false. If any server is missing, only
            // isdeletedAny is set (true), and the consistency flags stay unset.
            if (!isDeleted) {
                assetGroupDto.setIsdeletedAny(Boolean.FALSE);
                assetGroupDto.setConsistentViewPermission(hasViewPermission);
                assetGroupDto.setConsistentProtectPermission(hasProtectPermission);
            } else {
                assetGroupDto.setIsdeletedAny(Boolean.TRUE);
            }
            assetGroupDto.setServers(serverDetails);
        }
    }

    /**
     * Keeps group IDs whose access-control value passes a VIEW check, in the map's iteration
     * order; this list becomes the iterator's asset IDs and its total count.
     */
    @Override
    public List<Integer> findAuthorizedAssetIdsByQuery(final NtnxQueryContext queryContext) throws AssetServiceException {
        LOGGER.debug("AHVAssetGroup :findAuthorizedAssetIdsByQuery()");
        final List<Integer> authorizedAssetGroupIds = new ArrayList<>();
        final Map<Integer, String> groupAndACIdsMap = this.vmGroupRepository.getAhvGroupAndACIds(queryContext);
        LOGGER.debug("Applying RBAC for retrieved AHV asset group ids.");
        for (final Map.Entry<Integer, String> id : groupAndACIdsMap.entrySet()) {
            if (this.ntnxAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)) {
                authorizedAssetGroupIds.add(id.getKey());
            }
        }
        LOGGER.debug("Found " + authorizedAssetGroupIds.size() + " authorized AHV asset group IDs");
        return authorizedAssetGroupIds;
    }

    @Override
    @Transactional(readOnly = true)
    public CyviRaResource getAssetById(final NtnxQueryContext<? extends CyviRaResource> queryContext) {
        LOGGER.debug("Fetching asset for asset type VM group.");
        final NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery<CyviRaResource>) queryContext.getNtnxCriteriaQuery();
        final String id = (String) criteriaQuery.getParameters().get("id");
        final AssetGroup ntnxAsset = this.vmGroupRepository.findGroupAssetById(id, queryContext.getLocale());
        // The group's own view permission is checked before any conversion, so an unauthorized
        // caller gets NoPermissionException and no data.
        isAccessAllowed(ntnxAsset, queryContext, id);
        LOGGER.debug("Got the record for vm group id: " + id);
        final NtnxAssetGroupDto responseObject = this.ntnxAssetGroupObjectConverter.convertAssetGroupToAssetGroupDto(ntnxAsset, criteriaQuery.getSelections(), criteriaQuery.getMetaFields());
        // Throws DataAccessException when the converted group has no servers; otherwise fills in
        // per-cluster flags before unselected fields are removed.
        sendResponseWithEndPointFlags(responseObject, queryContext);
        responseObject.excludeNotSelectedFields(criteriaQuery.getSelections());
        return responseObject;
    }

    /**
     * This method will set isDeleted and permission flags for the servers of the VM group.
     * If the server set is null or empty, a DataAccessException is thrown.
     * @param responseObject VM group response DTO object
     * @param queryContext Query context
     */
    private void sendResponseWithEndPointFlags(final NtnxAssetGroupDto responseObject, final NtnxQueryContext<? extends CyviRaResource> queryContext) {
        final Set<AssetGroupServerDto> servers = responseObject.getServers();
        // Null or empty servers both lead to the localized view error.
        if ( null == servers || servers.isEmpty() || servers.size() == 0) {
            throw new DataAccessException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(this.messageSource, queryContext.getLocale())));
        } else {
            final Iterator<AssetGroupServerDto> iterator = servers.iterator();
            final Set<AssetGroupServerDto> serverDetails = new HashSet<>();
            Boolean isDeletedEndPointFlag = Boolean.FALSE;
            Boolean hasViewPermissionEndPointFlag = Boolean.TRUE;
            Boolean hasProtectPermissionEndPointFlag = Boolean.TRUE;
            while (iterator.hasNext()) {
                final String serverName = iterator.next().getServerName();
                final AssetGroupServerDto assetGroupServerDto = new AssetGroupServerDto();
                try {
                    LOGGER.debug("Check the existance of cluster: " + serverName);
                    // Unlike the page path, each server costs a repository lookup; a missing
                    // cluster shows up as NoDataException, which is caught below.
                    final NtnxAssetCluster clusDetails = this.ntnxAssetRepository.findClusterByName(serverName, queryContext.getLocale());
                    assetGroupServerDto.setServerName(serverName);
                    assetGroupServerDto.setIsDeleted(Boolean.FALSE);

                    LOGGER.debug("Check view permission on cluster");
                    // View and protect are checked independently against the cluster namespace; a
                    // denial only clears the matching group-level flag.
                    if (this.ntnxAccessChecker.checkAccess(clusDetails.getNamespace(), queryContext.getAuthContext(),
                            AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
                        assetGroupServerDto.setHasVIEWPermission(Boolean.TRUE);
                    } else {
                        LOGGER.debug("User does not have view permissions on cluster: " + serverName);
                        hasViewPermissionEndPointFlag = Boolean.FALSE;
                        assetGroupServerDto.setHasVIEWPermission(Boolean.FALSE);
                    }
                    LOGGER.debug("Check protect permission on cluster");
                    if (this.ntnxAccessChecker.checkAccess(clusDetails.getNamespace(), queryContext.getAuthContext(),
                            AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                        assetGroupServerDto.setHasPROTECTPermission(Boolean.TRUE);
                    } else {
                        LOGGER.debug("User does not have protect permissions on cluster: " + serverName);
                        hasProtectPermissionEndPointFlag = Boolean.FALSE;
                        assetGroupServerDto.setHasPROTECTPermission(Boolean.FALSE);
                    }
                    serverDetails.add(assetGroupServerDto);
                } catch (NoDataException noData) {
                    LOGGER.debug("Cluster " + serverName + " does not exist or it has been deleted.");
                    isDeletedEndPointFlag = Boolean.TRUE;
                    // Set as soon as one cluster is missing; the later branch sets it to false
                    // only when no cluster was missing.
                    responseObject.setIsdeletedAny(Boolean.TRUE);
                    assetGroupServerDto.setServerName(serverName);
                    assetGroupServerDto.setIsDeleted(Boolean.TRUE);
                    serverDetails.add(assetGroupServerDto);
                }
            }
            // If any cluster is missing, the consistent permission flags are left unset, as in the
            // page path.
            if (!isDeletedEndPointFlag) {
                responseObject.setIsdeletedAny(Boolean.FALSE);
                responseObject.setConsistentViewPermission(hasViewPermissionEndPointFlag);
                responseObject.setConsistentProtectPermission(hasProtectPermissionEndPointFlag);
            }
            responseObject.setServers(serverDetails);
        }
    }

    /**
     * Checks view permission on the group's own namespace; the message gets the operation name and
     * the requested ID as arguments.
     */
    private void isAccessAllowed(final AssetGroup ntnxAsset, final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, final String id) {
        if (!this.ntnxAccessChecker.checkAccess(ntnxAsset.getNamespace(), ntnxQueryContext.getAuthContext(), AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
            throw new NoPermissionException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_AUTHORIZED.localize(this.messageSource, ntnxQueryContext.getLocale(),
                AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE, id)));
        }
    }
}
