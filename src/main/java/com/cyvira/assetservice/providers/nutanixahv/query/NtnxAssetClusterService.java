/*
 * Answers queries for Nutanix cluster assets: counting them, listing authorized IDs, turning
 * batches of IDs into response resources, and fetching one cluster by ID. The count and list paths
 * read pairs of cluster ID and access-control path from the repository, and keep those the
 * caller's auth context may VIEW through the cluster access checker. The single-asset path loads
 * the cluster first, then checks its namespace with the generic asset checker and throws when
 * access is denied. Each converted cluster carries a flag telling whether its named credential
 * exists in the credential service. Forward paging goes through the query handle built around this
 * service, and backward paging returns nothing.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxClusterObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetClusterDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * NtnxAssetClusterService: Defines iterable classes for Nutanix Asset Type: Cluster
 *
 */
@Component
public class NtnxAssetClusterService extends NtnxAssetIterableBaseService {

    @Autowired
    private NtnxAssetRepository assetRepository;

    @Autowired
    private NtnxClusterObjectConverter ntnxClusterObjectConverter;

    /**
     * Checks a cluster's namespace against the view operation namespace on the single-asset path;
     * the count and list paths use ntnxClusterAccessChecker instead.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

    /**
     * Checks each access-control path against RootNamespaces.VIEW in getCount and
     * findAuthorizedAssetIdsByQuery.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAssetCluster> ntnxClusterAccessChecker;

    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetClusterService.class);

    @Override
    @Transactional(readOnly = true)
    public List<CyviRaResource> getNextResultList(NtnxQueryHandle queryHandle,
                                                     NtnxQueryContext queryContext,
                                                     long offset,
                                                     int pageSize) throws AssetServiceException {

        // Offset and page size go to the handle unchanged; getQueryHandle built that handle with
        // this service as its second argument.
        return queryHandle.getNextData(offset, pageSize);

    }

    /**
     * Backward paging is not supported for clusters: every call gets an immutable empty list,
     * whatever the offset or page size.
     */
    @Override
    public List<CyviRaResource> getPreviousResultList(NtnxQueryHandle queryHandle,
                                                         NtnxQueryContext queryContext,
                                                         long offset,
                                                         int pageSize) {

        // returns empty list
        return Collections.emptyList();
    }

    @Override
    public Long getCount(NtnxQueryContext queryContext) throws AssetServiceException {
        // Counts the same entries that findAuthorizedAssetIdsByQuery keeps, without building a
        // list. For example, three paths of which two pass VIEW give 2.
        Long count = 0L;
        LOGGER.debug("Cluster :getCount()");

        // get map of asset ids and respective AC path
        Map<Integer, String> clusterAndACIdsMap = assetRepository.getClusterAndACIds(queryContext);
        // Apply RBAC for clusters
        LOGGER.debug("Applying RBAC for retrieved cluster ids.");
        for (Map.Entry<Integer,String> id: clusterAndACIdsMap.entrySet()) {
            if(ntnxClusterAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)) {
                count++;
            }
        }

        LOGGER.debug("Cluster count :" + count);

        return Long.valueOf(count);
    }

    @Override
    public NtnxQueryHandle getQueryHandle(NtnxQueryContext queryContext) throws AssetServiceException {

        // The handle gets a clone of the context, so it holds its own context object and not the
        // caller's instance.
        return new NtnxQueryHandle<>(queryContext.clone(), this);
    }

    @Override
    public List<CyviRaResource> getAssetsByAssetIDs(NtnxQueryContext queryContext,
                                                       List<Integer> clusterIds) throws AssetServiceException {

        // get the list of cluster assets from repo order in which they were requested
        List<NtnxAssetCluster> ntnxClusters = assetRepository.findClusterAssetsByIds(clusterIds, queryContext.getLocale());

        // Sort the clusters to match order of clusterIds passed to maintain sort order spec.
        if(ntnxClusters.size() > 1) {
            // Maps each requested ID to its position: clusterIds [42, 7, 19] gives {42=0, 7=1,
            // 19=2}, since the lambda's id is the index. A repeated ID in clusterIds makes
            // Collectors.toMap throw IllegalStateException.
            Map<Integer, Integer> clusterIdOrderMap = IntStream.range(0, clusterIds.size()).boxed()
                    .collect(Collectors.toMap(clusterIds::get, id -> id));

            // Sorting by position restores request order, whatever order the repository returned.
            // A cluster whose ID is not in clusterIds yields a null key, and the comparison throws
            // NullPointerException. With zero or one cluster the sort is skipped.
            ntnxClusters.sort(Comparator.comparing(cluster -> clusterIdOrderMap.get(cluster.getClusterID())));
        }

        // convert the asset to output format
        List<CyviRaResource> resources = new ArrayList<>();
        // Each cluster triggers its own credential lookup, so a lookup failure for any one cluster
        // aborts the whole batch with DataAccessException.
        for (NtnxAssetCluster ntnxCluster : ntnxClusters) {
            // fill in asset details
            NtnxAssetClusterDto ntnxClusterDto = ntnxClusterObjectConverter.convertNtnxClusterModeltoDto
                    (
                            ntnxCluster,
                            queryContext.getNtnxCriteriaQuery().getSelections(),
                            queryContext.getNtnxCriteriaQuery().getMetaFields(),
                            isCredentialPresentInCMS(ntnxCluster.getCredentialName(), queryContext.getLocale())
                    );

            // add to the list of entities to be sent back
            resources.add(ntnxClusterDto);
        }
        LOGGER.debug("Found " + resources.size() +" AHV clusters");

        return resources;
    }

    @Override
    public List<Integer> findAuthorizedAssetIdsByQuery(NtnxQueryContext queryContext) throws AssetServiceException {
        // Keys whose path passes VIEW are kept in the map's iteration order; an empty map yields
        // an empty list.
        List<Integer> authorizedClusterIds = new ArrayList<>();

        // get map of asset ids and respective AC path
        Map<Integer, String> clusterAndACIdsMap = assetRepository.getClusterAndACIds(queryContext);
        // Apply RBAC for clusters
        LOGGER.debug("Applying RBAC for retrieved cluster ids.");
        for (Map.Entry<Integer,String> id: clusterAndACIdsMap.entrySet()) {
            if(ntnxClusterAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)) {
                authorizedClusterIds.add(id.getKey());
            }
        }

        return authorizedClusterIds;
    }

    @Override
    @Transactional(readOnly = true)
    public CyviRaResource getAssetById(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {

        LOGGER.debug("Fetching asset for asset type cluster.");
        // Unchecked cast. The cluster ID is read from the "id" query parameter and must be a
        // String, or the cast throws ClassCastException.
        NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery<CyviRaResource>) ntnxQueryContext.getNtnxCriteriaQuery();
        String id = (String) criteriaQuery.getParameters().get("id");
        NtnxAssetCluster ntnxAssetCluster = assetRepository.findClusterById(id,ntnxQueryContext.getLocale());
        // Runs after the load and before conversion, so a denied caller gets NoPermissionException
        // and no converted cluster.
        isAccessAllowed(ntnxAssetCluster, ntnxQueryContext,id);
        LOGGER.debug("Got the record for cluster: " + id);

        // The credential flag is computed for this single lookup the same way as in the batch
        // path.
        return ntnxClusterObjectConverter.convertNtnxClusterModeltoDto(ntnxAssetCluster, criteriaQuery.getSelections(), criteriaQuery.getMetaFields(), isCredentialPresentInCMS(ntnxAssetCluster.getCredentialName(), ntnxQueryContext.getLocale()));
    }

    /**
     * Returns nothing on success. When the namespace check fails, it throws NoPermissionException
     * with a localized message naming the operation namespace and the requested ID.
     */
    private void isAccessAllowed(NtnxAssetCluster ntnxAssetCluster, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, String id){
        if(!ntnxAccessChecker.checkAccess(ntnxAssetCluster.getNamespace(), ntnxQueryContext.getAuthContext(),
                AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
            throw new NoPermissionException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ASSET_NOT_AUTHORIZED.localize(
                            messageSource, ntnxQueryContext.getLocale(),
                            AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE, id)));
        }
    }

    /**
     * Reports false when the credential service returns null or throws NotInRepositoryException,
     * and true otherwise. Any other exception becomes DataAccessException with a localized
     * message, and the original exception is not attached.
     */
    public Boolean isCredentialPresentInCMS(String credentialName, Locale locale) {
        Boolean isCredentialPresent = true;
        // The NotInRepositoryException handler comes before the general Exception handler, so a
        // missing credential reads as absent and is not treated as an access error.
        try {
            CredentialResponse credentialResponse = CredentialServiceFacade.getInstance().getCredentialByName(credentialName, Optional.empty());
            if(Objects.isNull(credentialResponse)){
                isCredentialPresent = false;
            }
        } catch (NotInRepositoryException notInRepositoryException) {
            isCredentialPresent = false;
        } catch (Exception e) {
            throw new DataAccessException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_CREDS_ERROR.localize(messageSource, locale)));
        }
        return isCredentialPresent;
    }

}
