/*
 * Recomputes the asset membership of each group returned by findAllAhvGroupsForRetagging. For each
 * group, the stored OData filter is combined with the group's servers, the matching asset ids are
 * fetched and wrapped as Asset objects, and the group is saved with that new set. The class-level
 * transaction covers the whole run. An AhvAssetGroupTelemetry sized to the group count receives
 * each group's previous size and is sent only after all groups are updated. A failure on any group
 * stops the loop and is rethrown as a service exception.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.telemetry.AhvAssetGroupTelemetry;
import com.cyvira.assetservice.providers.nutanixahv.util.AhvFilterTransformationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class AhvGroupRetaggingTaskExecutor {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AhvGroupRetaggingTaskExecutor.class);
    @Autowired
    private NtnxAssetGroupRepository ntnxAssetgrpRepository;
    
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    /** The messageSource. */
    @Autowired
    private MessageSource messageSource;

    public void reTagAssetsToGroups() throws AssetServiceException{
        /*
         * get all dynamicfiltered groups and recompute the asset mapping as per filter
         */
        List<AssetGroup> allAssetGroups= ntnxAssetgrpRepository.findAllAhvGroupsForRetagging();
        LOGGER.debug("No of Groups available for remapping are: "+allAssetGroups.size());
        AhvAssetGroupTelemetry telemetry = new AhvAssetGroupTelemetry(allAssetGroups.size());
        try{
            for(AssetGroup assetGroup : allAssetGroups){
                // Captured before setAssets replaces the set, so telemetry below sees the group's
                // size before retagging.
                Set<Asset> oldAssetsOfGroup = assetGroup.getAssets();
                //Server filter has to forced to reevaluate here
                String combinedFilter = AhvFilterTransformationUtil.getCombinedFilter(assetGroup.getoDataQueryFilter(),assetGroup.getServers());
                LOGGER.debug("The filter used to fetch new ids : " + combinedFilter);
                // Replaces the membership outright, so assets the combined filter no longer
                // matches leave the group and newly matched ones join it.
                assetGroup.setAssets(ntnxAssetRepository.getAssetIdsFromFilter(combinedFilter,LocaleContextHolder.getLocale()).stream().map(Asset::new).collect(Collectors.toSet()));
                ntnxAssetgrpRepository.update(assetGroup, LocaleContextHolder.getLocale());  
                LOGGER.debug("Updated mapping for group with id" + assetGroup.getAssetGroupId());
                if (oldAssetsOfGroup != null) {
                    telemetry.reportGroupSize(oldAssetsOfGroup.size());
                }
            }
        }catch(OperationFailedException e){
            LOGGER.error("Failed to fetch asset ids from filter."+e.getLocalizedMessage());
            // Thrown from a catch clause, so the sibling catch (Exception) below does not catch it
            // and it leaves the method as is.
            throw new DataAccessException(Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource,
                    LocaleContextHolder.getLocale())));
        }catch(Exception e){
            // Any other failure, including one from update, is rethrown as an
            // AssetServiceException that carries only the message.
            LOGGER.error("Unexpected Exception occured while retagging"+e.getMessage());
            throw new AssetServiceException(e.getMessage());
            
        }
        // Reached only when every group was updated, so a failed run sends no telemetry.
        telemetry.send();
    }

}
