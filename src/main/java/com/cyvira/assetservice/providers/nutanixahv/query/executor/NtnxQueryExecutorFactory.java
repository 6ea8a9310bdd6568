/*
 * Picks the executor bean for an AHV query name, and each executor is an injected bean shared
 * across calls. Most names map to one fixed executor. CREATE_OR_UPDATE_ASSETS is instead routed by
 * the resource type of the first object in the query's "objectList" parameter.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetWriteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxQueryExecutorFactory {
	
	@Autowired
	private NtnxAssetCountQueryExecutor assetCountQueryExecutor;
	
	@Autowired
	private NtnxAssetQueryExecutor assetQueryExecutor;
	
	@Autowired
	private NtnxGetAssetNamespaceQueryExecutor getAssetNamespaceExecutor;
	
	@Autowired
	private NtnxAssetsQueryExecutor assetsQueryExecutor;
	
	@Autowired
	private NtnxThreadedQueryExecutor threadedQueryExecutor;
	
	@Autowired
	private NtnxDeleteAssetQueryExecutor deleteAssetQueryExecutor;
	
	@Autowired
	private NtnxAddAssetProtectionExecutor addAssetProtectionExecutor;
	
	@Autowired
	private NtnxRemoveAssetProtectionExecutor removeAssetProtectionExecutor;
	
	@Autowired 
	private NtnxNonThreadedQueryExecutor ntnxNonThreadedQueryExecutor;
	
	@Autowired
	private NtnxValidateCredentialQueryExecutor validateCredentialQueryExecutor;
	
	@Autowired
	private NtnxTopologyQueryExecutor topologyQueryExecutor;
	
	@Autowired
	private NtnxISCSICredentialQueryExecutor createISCSICredQueryExecutor;
	
	@Autowired
	private NtnxAssetCleanupExecutor assetCleanupExecutor;
	
	/**
	 * Returns the executor without running it; the context is only read for
	 * CREATE_OR_UPDATE_ASSETS. Any name without a case here throws IllegalArgumentException, so a
	 * new query name needs its own case.
	 */
	public NtnxQueryExecutor getByQueryName(NtnxQueryName ntnxQueryName, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		NtnxQueryExecutor executor = null;
		
		switch(ntnxQueryName) {
		
		case GET_ASSET_COUNT:
			executor = assetCountQueryExecutor;
			break;

		case GET_ASSET_BY_ID:
			executor = assetQueryExecutor;
			break;
			
		case GET_ASSET_NAMESPACE:
			executor = getAssetNamespaceExecutor;
			break;	
			
		// Both names share one executor.
		case GET_ASSETS:
		case RELATED_ASSETS_ASSETGROUP:
			executor = assetsQueryExecutor;
			break;
		
		case CREATE_OR_UPDATE_ASSETS:
			executor = getExecutorForCreateAssets(ntnxQueryContext);
			break;
			
		// Unlike create-or-update, update always goes to the threaded executor, whatever the
		// resource type.
		case UPDATE_ASSETS:
			executor = threadedQueryExecutor;
			break;
			
		case DELETE_ASSETS:
			executor = deleteAssetQueryExecutor;
			break;
			
		case ADD_ASSET_PROTECTION:
			executor = addAssetProtectionExecutor;
			break;
			
		case REMOVE_ASSET_PROTECTION:
			executor = removeAssetProtectionExecutor;
			break;
			
		case VALIDATE_CREDENTIALS:
			executor = validateCredentialQueryExecutor;
			break;
			
		case TOPOLOGY:
			executor = topologyQueryExecutor;
			break;	
			
		// The iSCSI credential executor applies its own feature toggle and permission check when
		// run.
		case ADD_ISCSI_CRED:
			executor = createISCSICredQueryExecutor;
			break;
			
		case CLEANUP_ASSETS:
			executor = assetCleanupExecutor;
			break;
			
		default:
			throw new IllegalArgumentException("Invalid Query Name passed.");
		
		}
		
		return executor;
	}

	/**
	 * Routing uses only the first DTO, so a list holding a cluster followed by a VM goes entirely
	 * to the non-threaded executor. The list must be non-empty, because get(0) throws on an empty
	 * one.
	 */
	@SuppressWarnings("unchecked")
	private NtnxQueryExecutor getExecutorForCreateAssets(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		NtnxQueryExecutor ntnxQueryExecutor = null;
				
		List<NtnxAssetWriteContextDto> postDtoList = (List<NtnxAssetWriteContextDto>) 
				ntnxQueryContext.getNtnxCriteriaQuery().getParameters().get("objectList");
		
		NtnxAssetResourceType ntnxResourceType = postDtoList.get(0).getType();
		
		// VMs and containers use the threaded executor, while clusters and asset groups use the
		// non-threaded one. Any other type throws IllegalArgumentException.
		switch(ntnxResourceType) {
		case NTNX_ASSET_VM:
		case NTNX_ASSET_CONTAINER:
			ntnxQueryExecutor = threadedQueryExecutor;
			break;
			
		case NTNX_ASSET_CLUSTER:
		case NTNX_ASSET_GROUP:
			ntnxQueryExecutor = ntnxNonThreadedQueryExecutor;
			break;
			
		default:
			throw new IllegalArgumentException("Invalid resource type passed.");
        }
		
		return ntnxQueryExecutor;
	
	}
	
}
