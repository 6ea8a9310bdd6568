/*
 * Recomputes the members of each RHV asset group that the group repository returns for retagging.
 * For each group it combines the OData filter with the filter constraint and fetches the ids of
 * matching assets. It replaces the group's asset set with new Asset objects built from those ids,
 * then saves and flushes the group. A telemetry object sized to the group count records each
 * group's previous member count after a successful save and is sent once after the loop. A save
 * failure is logged and rethrown, which ends the run before the remaining groups are processed and
 * before telemetry is sent.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.service.RhvIterableResultService;
import com.cyvira.assetservice.providers.rhv.telemetry.RhvAssetGroupTelemetry;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class is used as a executor to update the mapping of the assets
 * with respect to the asset groups.
 */

@Component
@Transactional
public class RhvGroupRetaggingTaskExecutor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvGroupRetaggingTaskExecutor.class);

    @Autowired
    private RhvAssetGroupRepository rhvAssetGroupRepos;

    @Autowired
    private RhvAssetRepository rhvAssetRepository;

    /**
     * This method is used for retagging the assets to respective assets
     * groups
     */
    public void reTagAssetsToGroups() throws AssetServiceException {

        List<AssetGroup> allAssetGroupFilterParts =
                rhvAssetGroupRepos.findAllRhvGroupsForRetagging(WorkloadType.RHV.getDisplayName());
        LOGGER.debug("No of Groups available for remapping are: " + allAssetGroupFilterParts.size());
        RhvAssetGroupTelemetry telemetry = new RhvAssetGroupTelemetry(allAssetGroupFilterParts.size());
        for (AssetGroup assetGroup : allAssetGroupFilterParts) {
            // The old set is captured before setAssets so that telemetry gets the pre-retagging
            // size; a null set reports nothing.
            Set<Asset> oldAssetsOfGroup = assetGroup.getAssets();
            String combinedFilter = RhvIterableResultService.
                    getCombinedFilter(assetGroup.getoDataQueryFilter(),
                            assetGroup.getFilterConstraint());
            LOGGER.debug("The filter used to fetch new ids : " + combinedFilter);
            // Ids are resolved in the current thread's locale, and each id becomes a new Asset.
            Set<Asset> newAssetSet = rhvAssetRepository.getAssetIdsFromFilter(combinedFilter,
                    LocaleContextHolder.getLocale()).stream().map(Asset::new).collect(Collectors.toSet());
            // The new set replaces the old members outright rather than merging with them.
            assetGroup.setAssets(newAssetSet);
            try {
                rhvAssetGroupRepos.saveAndFlush(assetGroup);
                LOGGER.debug("Updated mapping for group with id " + assetGroup.getAssetGroupId());
                if (oldAssetsOfGroup != null) {
                    telemetry.reportGroupSize(oldAssetsOfGroup.size());
                }
            } catch (Exception e) {
                LOGGER.error("Update mapping failed for group with id " + assetGroup.getAssetGroupId());
                throw e;
            }
        }
        telemetry.send();
    }

}
