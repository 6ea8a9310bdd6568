/*
 * Answers queries for Nutanix container assets: counting them, listing authorized IDs, turning
 * batches of IDs into response resources, and fetching one container by ID. The count and list
 * paths read pairs of container ID and access-control path from the repository and require VIEW on
 * each path. When the OData where filter contains isRestorable eq 1 or eq 0, the
 * restore-destination check must also pass or fail, respectively. The batch conversion passes the
 * matched filter value to the converter, while the single-container lookup passes null. Forward
 * paging goes through the query handle, and backward paging returns nothing.
 */
package com.cyvira.assetservice.providers.nutanixahv.query;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxContainerObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetContainerDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * NtnxAssetContainerService: Defines iterable classes for Nutanix Asset Type: Container
 *
 */
@Component
public class NtnxAssetContainerService extends NtnxAssetIterableBaseService {


    @Autowired
    private NtnxAssetRepository assetRepository;

    /**
     * Handles every access check here: VIEW and restore destination on paths in the list and count
     * paths, and the view operation namespace on the single-container path.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAssetContainer> containerAccessChecker;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private NtnxContainerObjectConverter converter;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetContainerService.class);

    @Override
    public List<CyviRaResource> getNextResultList(NtnxQueryHandle queryHandle,
            NtnxQueryContext queryContext,
            long offset,
            int pageSize) throws AssetServiceException {

        // Delegates to the handle that getQueryHandle built with this service; offset and pageSize
        // are passed on unchanged.
        return queryHandle.getNextData(offset, pageSize);
    }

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
        Long count = 0L;
        LOGGER.debug("Container :getCount()");

        // get map of asset ids and respective AC path
        Map<Integer, String> containerAndACIdsMap = assetRepository.getContainerAndACIds(queryContext);
        // Apply RBAC for containers
        LOGGER.debug("Applying RBAC for retrieved container ids.");
        // The count applies the VIEW check and the isRestorable filter in the same way as
        // findAuthorizedAssetIdsByQuery.
        String filter = queryContext.getNtnxCriteriaQuery().getWhereOdata();
        // The regex matches when the filter contains isRestorable, then an optional single
        // character such as a closing quote, optional spaces, eq, optional spaces and 1. For
        // example, "name eq 'a' and isRestorable eq 1" sets restorableOnly.
        boolean restorableOnly = StringUtils.isNotBlank(filter) && filter.matches(".*isRestorable.?\\s*eq\\s*1.*");
        // Tested only when restorableOnly is false, so a filter with both patterns counts as
        // restorable-only. This is the same precedence as the if/else-if in
        // findAuthorizedAssetIdsByQuery.
        boolean nonRestorableOnly = !restorableOnly && StringUtils.isNotBlank(filter)
                && filter.matches(".*isRestorable.?\\s*eq\\s*0.*");
        for(Map.Entry<Integer, String> id : containerAndACIdsMap.entrySet()) {
            // VIEW is always required. With no isRestorable filter the restore-destination check
            // is skipped; otherwise its result must equal restorableOnly. Trace for eq 0:
            // restorableOnly is false, and a container that fails the restore check gives false ==
            // false, so it is counted.
            if (containerAccessChecker
                    .checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)
                    && (!(restorableOnly || nonRestorableOnly)
                        || containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(),
                                AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE) == restorableOnly)) {
                count++;
            }
        }

        LOGGER.debug("Container count :" + count);

        return Long.valueOf(count);
    }

    @Override
    public NtnxQueryHandle getQueryHandle(NtnxQueryContext queryContext) throws AssetServiceException {

        // The handle gets a clone of the context and not the caller's object.
        return new NtnxQueryHandle<>(queryContext.clone(), this);
    }

    @Override
    public List<CyviRaResource> getAssetsByAssetIDs(NtnxQueryContext queryContext,
            List<Integer> containerIds) throws AssetServiceException {

        // get the list of container assets from repo order in which they were requested
        List<NtnxAssetContainer> ntnxContainers = assetRepository.findContainerAssetsByIds(containerIds, queryContext.getLocale());

        // Stays null when the filter is blank or has no isRestorable term, and is then passed to
        // the converter as null.
        Integer isRestorableFilterValue = null;
        // Sort the containers to match order of containerIds passed to maintain sort order spec.
        if (ntnxContainers.size() > 1) {
            // Maps each requested ID to its index, e.g. [5, 3] gives {5=0, 3=1}. Duplicate IDs
            // make Collectors.toMap throw IllegalStateException, and a container whose ID is not
            // in the list sorts on a null key and throws NullPointerException.
            Map<Integer, Integer> containerIdOrderMap = IntStream.range(0, containerIds.size()).boxed()
                    .collect(Collectors.toMap(containerIds::get, id -> id));

            ntnxContainers.sort(Comparator.comparing(container -> containerIdOrderMap.get(container.getContainerID())));
        }

        // convert the asset to output format
        List<CyviRaResource> resources = new ArrayList<>();
        String filter = queryContext.getNtnxCriteriaQuery().getWhereOdata();
        // The two tests run one after the other, so a filter matching both patterns ends with 0
        // from the later assignment. getCount and findAuthorizedAssetIdsByQuery give eq 1
        // precedence instead.
        if(StringUtils.isNotBlank(filter) && filter.matches(".*isRestorable.?\\s*eq\\s*1.*"))
            isRestorableFilterValue = 1;
        if(StringUtils.isNotBlank(filter) && filter.matches(".*isRestorable.?\\s*eq\\s*0.*"))
            isRestorableFilterValue = 0;
        // The same filter value goes to every container in the batch; the restore-destination
        // access check is not run again here.
        for (NtnxAssetContainer ntnxContainer : ntnxContainers) {
            // fill in asset details
            NtnxAssetContainerDto ntnxContainerDto = converter.convertNtnxContainerModeltoDto
                    (
                            ntnxContainer,
                            queryContext.getNtnxCriteriaQuery().getSelections(),
                            queryContext.getNtnxCriteriaQuery().getMetaFields(),
                            isRestorableFilterValue
                    );

            // add to the list of entities to be sent back
            resources.add(ntnxContainerDto);
        }
        LOGGER.debug("Found " + resources.size() + " AHV containers");
        return resources;
    }

    @Override
    public List<Integer> findAuthorizedAssetIdsByQuery(NtnxQueryContext queryContext) throws AssetServiceException {
        List<Integer> authorizedContainerIds = new ArrayList<>();

        // get map of asset ids and respective AC path
        Map<Integer, String> containerAndACIdsMap = assetRepository.getContainerAndACIds(queryContext);
        // Apply RBAC for containers
        LOGGER.debug("Applying RBAC for retrieved container ids.");
        String filter = queryContext.getNtnxCriteriaQuery().getWhereOdata();
        // Three mutually exclusive branches. eq 1 keeps containers that pass both VIEW and restore
        // destination. eq 0 keeps those that pass VIEW but fail restore destination. Otherwise
        // VIEW alone decides.
        if (StringUtils.isNotBlank(filter) && filter.matches(".*isRestorable.?\\s*eq\\s*1.*")) { // MUST be a Restore Destination container
            for (Map.Entry<Integer, String> id : containerAndACIdsMap.entrySet()) {
                if (containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW) &&
                        containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(),
                                AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE)) {
                    authorizedContainerIds.add(id.getKey());
                }
            }
        }
        else if (StringUtils.isNotBlank(filter) && filter.matches(".*isRestorable.?\\s*eq\\s*0.*")) { // MUST NOT be a Restore Destination container
            for (Map.Entry<Integer, String> id : containerAndACIdsMap.entrySet()) {
                if (containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW) &&
                        !containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(),
                                AccessControlConstants.NUTANIX_RESTORE_DESTINATION_OPERATION_NAMESPACE)) {
                    authorizedContainerIds.add(id.getKey());
                }
            }
        }
        else { // all containers
            // Reached for a blank filter or one with no isRestorable term; the restore-destination
            // check is not consulted.
            for (Map.Entry<Integer, String> id : containerAndACIdsMap.entrySet()) {
                if (containerAccessChecker.checkAccess(id.getValue(), queryContext.getAuthContext(), RootNamespaces.VIEW)) {
                    authorizedContainerIds.add(id.getKey());
                }
            }
        }

        return authorizedContainerIds;
    }

    @Override
    @Transactional(readOnly = true)
    public CyviRaResource getAssetById(NtnxQueryContext<? extends CyviRaResource> queryContext) {
        LOGGER.debug("Fetching asset for asset type container.");
        // Unchecked cast. The container ID comes from the "id" parameter and must be a String.
        NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery<CyviRaResource>) queryContext.getNtnxCriteriaQuery();
        String id = (String) criteriaQuery.getParameters().get("id");
        NtnxAssetContainer ntnxAssetContainer = assetRepository.findContainerById(id, queryContext.getLocale());
        // Checked after loading and before conversion; a denial throws NoPermissionException, so
        // nothing is converted.
        isAccessAllowed(ntnxAssetContainer, queryContext, id);
        LOGGER.debug("Got the record for container: " + id);

        // The null filter value means a single-container lookup passes no isRestorable value to
        // the converter, even if the query's where clause has one.
        return converter.convertNtnxContainerModeltoDto(ntnxAssetContainer, queryContext.getNtnxCriteriaQuery().getSelections(), queryContext.getNtnxCriteriaQuery().getMetaFields(), null);
    }

    /**
     * Logs the denied ID at error level, then throws NoPermissionException with a localized
     * message naming the view operation namespace and the ID.
     */
    private void isAccessAllowed(NtnxAssetContainer ntnxAssetContainer, NtnxQueryContext<? extends CyviRaResource> queryContext, String id){
        if(!containerAccessChecker.checkAccess(ntnxAssetContainer.getNamespace(), queryContext.getAuthContext(),
                AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE)) {
            LOGGER.error("Access denied for container asset with assetId:"+ id);
            throw new NoPermissionException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ASSET_NOT_AUTHORIZED.localize(
                            messageSource, queryContext.getLocale(),
                            AccessControlConstants.NUTANIX_VIEW_OPERATION_NAMESPACE,
                            id)));
        }
    }

}
