/*
 * Applies a batch of Nutanix asset updates carried in a query context and records an outcome for
 * each item. runMethod reads the criteria query, response wrapper and link prefix from the context
 * and loads the container id-to-uuid map once. For each write DTO it looks up the stored asset by
 * provider generated id, converts the DTO against it and passes the result to updateNtnxAsset.
 * Each item gets its own SUCCESS or FAILED work item response keyed by its correlation id, so one
 * failure does not stop the rest. After the loop the retagging task is flagged for remapping.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWrite;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.task.AhvAssetToGroupRetaggingTask;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Update assests based on the provided query
 */
public class UpdateNtnxAssetsQueryService implements BaseNtnxQueryService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(PostNtnxAssetsQueryService.class);
    
    @Autowired
    private NtnxAssetObjectConverter ntnxAssetObjectConverter;
    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;
    private NtnxCriteriaQuery<? extends CyviRaResource> ntnxCriteriaQuery;
    /**
     * These three fields are filled from the context at the start of runMethod, and
     * updateNtnxAsset reads the wrapper and link prefix, so it only works after runMethod has set
     * them.
     */
    private OperationResponseWrapper operationResponseWrapper;
    private String linkPrefix;
    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;
    @Autowired
    private AhvAssetToGroupRetaggingTask retaggingTask;
    
    /**
     * Only stores the context and reads nothing from it yet; the autowired fields are set by
     * Spring injection.
     */
    public UpdateNtnxAssetsQueryService(NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
    	this.ntnxQuerycontext = ntnxQuerycontext;
    }
    
    @Override
    public void runMethod()
    {
    	ntnxCriteriaQuery = ntnxQuerycontext.getNtnxCriteriaQuery();
    	operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
    	linkPrefix = ntnxQuerycontext.getLinkPrefix();
        // Unchecked cast of the objectList parameter, so its elements are only checked as
        // NtnxAssetWriteContextDto when the loop reads them.
        List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) ntnxCriteriaQuery.getParameters().get("objectList");
        // Loaded once before the loop and shared by every conversion.
        Map<Integer,String> containerIdAndUuidFromDb = ntnxAssetRepository.getContainerIdAndUuids(ntnxQuerycontext);
        for (NtnxAssetWriteContextDto writeAssetDto : postDtoList)
        {
        	// Read before the try, so an exception here leaves runMethod instead of becoming a
        	// FAILED response for this item.
        	String providerGeneratedId = writeAssetDto.getAsset().getCommonAssetAttributes().getProviderGeneratedId();
        	NtnxAsset existingNtnxAsset = null;
        	try
        	{
		        // A NoDataException thrown by this lookup or the conversion is reported as FAILED
		        // with the exception's message.
		        existingNtnxAsset = ntnxAssetRepository.findAssetByGeneratedId(providerGeneratedId);
		        NtnxAssetWrite assetWrite = writeAssetDto.getAsset();
		        NtnxAsset ntnxAsset = ntnxAssetObjectConverter.convertToNutanixAssetEntity(assetWrite, existingNtnxAsset, containerIdAndUuidFromDb);
		        // A null conversion result is reported as FAILED with a fixed message and nothing
		        // is written.
		        if(ntnxAsset != null) {
		        	updateNtnxAsset(ntnxAsset,writeAssetDto.getCorrelationId(),ntnxQuerycontext);
		        }else {
		        	operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
							writeAssetDto.getCorrelationId(), "Failed to Initialize Nutanix Asset.");
		        }
        	}catch(NoDataException ex) {
        		LOGGER.error("Nutanix Asset UPDATE failed with correlationId: "
						+ writeAssetDto.getCorrelationId() +" No Nutanix Asset Exist with ProviderGeneratedId "+providerGeneratedId);
        		operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
					writeAssetDto.getCorrelationId(), ex.getLocalizedMessage());
        	}
			catch(Exception ex) {
        		// Any other exception is reported as FAILED with its toString and then logged, and
        		// the loop moves on to the next DTO.
        		operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
						writeAssetDto.getCorrelationId(), ex.toString());
				LOGGER.error("Nutanix Asset POST failed with correlationId: "
						+ writeAssetDto.getCorrelationId() + ex.getLocalizedMessage());
			}
			
        }
            // Runs once after the whole batch, even when every item failed, as long as no
            // exception has left the loop.
            retaggingTask.setRemappingNeeded();
    }

    /**
     * Writes one converted asset and records the result, catching its own failures so they never
     * reach runMethod's handlers.
     */
    private void updateNtnxAsset(NtnxAsset ntnxAsset, String correlationId,NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
    	LOGGER.debug("nutanix asset to be updated with correlationId:" + correlationId);

    	try {
			ntnxAssetRepository.update(ntnxAsset,ntnxQueryContext);
			LOGGER.debug("nutanix asset updated with correlationId:" + correlationId);
			// On success the response has status UPDATED and carries a link built from linkPrefix
			// and the stored asset's id.
			operationResponseWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100,correlationId, "UPDATED",
					linkPrefix, ntnxAsset.getAsset().getId());

    	}catch(Exception ex) {
    		LOGGER.error("Nutanix Asset POST failed with correlationId: " + correlationId + ex.getLocalizedMessage());
    		operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, ex.toString());
    	}
	}

}
