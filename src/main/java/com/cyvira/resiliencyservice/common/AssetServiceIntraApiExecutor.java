package com.cyvira.resiliencyservice.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.VCenter;
import com.cyvira.resiliencyservice.cache.repository.WorkloadRepository;
import com.cyvira.resiliencyservice.converter.WorkloadsDtoConverter;
import com.cyvira.resiliencyservice.dto.WorkloadsResponseDto;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * Executor class for Asset Service IntraApi calls
 */
@Component
public class AssetServiceIntraApiExecutor {
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

	private static final String ASSET_SERVICE_VMWARE_ASSETS = "/cyvira/asset-service/workloads/%s/assets";

	public String getJWT() {
		return authorizationSubjectManager.getJwt();
	}

	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceIntraApiExecutor.class);
	ObjectMapper mapper = new ObjectMapper();

	/**
	 * Gets asset list from asset service. Queries the asset service for VMware assets and keeps the ones associated with the given vCenters.
	 * Workloads whose UUID is already present in the workload table are skipped. Fetching from the asset service continues until the
	 * requested page size is fulfilled or the asset service response no longer reports hasNext as true.
	 *
	 * @param pageOffset    Offset of workload page.
	 * @param pageSize      Page size to be retrieved
	 * @param vCenters      List of associated vCenters
	 * @param filter        filter parameter
	 * @param sort          sort parameter
	 * @param existingList  List of existing records. This will be non-empty when the method calls itself recursively.
	 * @param workloadRepo  JPA repository for the workload table.
	 * @return Transformed Asset Service JSON workload response
	 * @throws ResiliencyServiceGenericException Throws generic exception when the asset service returns no records or fails.
	 */
	public JsonNode getAssetListFromAssetService(Integer pageOffset, Integer pageSize, List<VCenter> vCenters, String filter, String sort, List<WorkloadsResponseDto> existingList, WorkloadRepository workloadRepo) throws ResiliencyServiceGenericException {
		// Fetches one asset service page starting at the running offset; throws if the page is
		// empty, so an exhausted listing ends in an exception, not an empty result.
		JsonNode assetServiceResponse = getRecordsFromAssetService(pageOffset, filter, sort);
		ArrayNode wlArray = JsonHelper.toArrayNode(assetServiceResponse.path("content"));
		List<WorkloadsResponseDto> unmanagedWls = WorkloadsDtoConverter.getUnmanagedWorkloadsList(wlArray, vCenters);
		List<WorkloadsResponseDto> tempList = new ArrayList<>();
		tempList.addAll(existingList);
		int i;
		for( i = 0; i < unmanagedWls.size(); i++ ) {
			String providerGeneratedId = unmanagedWls.get(i).getProviderGeneratedId();
			// Keeps the text after the first underscore, for example "vm_42ab" gives "42ab"; with
			// no underscore indexOf is -1 and the whole id is kept.
			String assetServiceUuid = providerGeneratedId.substring( providerGeneratedId.indexOf("_") + 1 );
			if(workloadRepo.countByUuid(assetServiceUuid) == 0) {
				tempList.add(unmanagedWls.get(i));
			}
			// The offset moves past every examined unmanaged workload, including skipped ones, so
			// the next page resumes after the last one seen.
			pageOffset++;
			// Returns as soon as the page is full, with hasNext forced true and the offset
			// pointing at the first workload not yet examined.
			if(tempList.size() == pageSize) {
				((ObjectNode) assetServiceResponse).putPOJO("data", tempList);
				((ObjectNode) assetServiceResponse).putObject("pagination");
				JsonNode pagination = assetServiceResponse.get("pagination");
				((ObjectNode) pagination).put("hasNext", true);
				((ObjectNode) pagination).put("offset", pageOffset);
				((ObjectNode) pagination).put("limit", pageSize);
				return assetServiceResponse;
			}
		}
		// Only when every workload on this page was examined and the page is still short does it
		// recurse, carrying the collected list forward.
		if(i == unmanagedWls.size() && tempList.size() < pageSize && assetServiceResponse.has("hasNext") && assetServiceResponse.path("hasNext").asBoolean()) {
			return getAssetListFromAssetService(pageOffset, pageSize, vCenters, filter, sort, tempList, workloadRepo);
		}
		((ObjectNode) assetServiceResponse).putPOJO("data", tempList);
		return assetServiceResponse;
	}

	private JsonNode getRecordsFromAssetService(int pageOffset, String filter, String sort) throws ResiliencyServiceGenericException {
		LOGGER.debug("Filter to asset service is:" + filter);
		StringBuilder builder = new StringBuilder();
		// A null or empty filter becomes an empty string, so no filter is sent.
		if (StringUtils.isNotEmpty(filter)) {
			builder.append(filter);
		}
		// The asset service is always asked for 100 assets, whatever the caller's page size; the
		// caller trims to pageSize.
		final GetAssetsDto assets = new GetAssetsDto("vmware", builder.toString(), null, null, sort, 100, pageOffset, null);
		Page<Asset> getAssetsResponse = null;
		try {
			getAssetsResponse = DefaultAssetServiceClientService.getInstance().getAssets(assets);
			if (getAssetsResponse != null && !getAssetsResponse.isEmpty()) {
				return JsonHelper.convert(getAssetsResponse);
			}
		} catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
			LOGGER.error("[getAssetListFromAssetService] Failed to retrieve workloads from asset service: ",e);
		}
		// Reached on empty or null pages and on client failures alike, so callers cannot tell them
		// apart.
		throw new ResiliencyServiceGenericException();
	}

}
