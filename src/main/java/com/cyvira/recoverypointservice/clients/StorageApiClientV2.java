/*
 * Queries the storage REST API for disk pools and storage servers through
 * RecoveryPointServiceRestClient. Both lookups send GET requests with the versioned vendor JSON
 * media type. A thrown service exception or a non-OK status becomes an empty result: an empty list
 * for disk pools, null for a storage server. Disk pools are returned with their attributes, plus
 * storage servers that carry only the names read from the response relationships.
 */
package com.cyvira.recoverypointservice.clients;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.intraapi.resources.Resource;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;
import com.cyvira.recoverypointservice.dto.DiskPoolDto;
import com.cyvira.recoverypointservice.dto.StorageServerDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class StorageApiClientV2 {
	private static final ILogger LOGGER = LoggerFactory.getLogger(StorageApiClientV2.class);

	private static final String DISK_POOLS_URL = "/storage/disk-pools";
	private static final String STORAGE_SERVER_URL = "/storage/storage-servers";

	/**
	 * Sent as the query parameter fieldset[storageServer]=minimal on the storage-server lookup.
	 */
	private static final String FIELDSET_STORAGE_SERVER = "fieldset[storageServer]";
	private static final String MINIMAL = "minimal";

	private RecoveryPointServiceRestClient restClient;

	@Autowired
	public StorageApiClientV2(RecoveryPointServiceRestClient restClient) {
		this.restClient = restClient;
	}

	public List<DiskPoolDto> getDiskPoolUsingFilter(String filter) {

		String who = ":getDiskPoolUsingFilter - ";

		HttpHeaders httpHeaders = new HttpHeaders();
		// Both headers name API version 6.0, and the same pair is set in
		// getStorageServerInfoUsingName.
		httpHeaders.set("Accept", "application/vnd.cyvira+json;version=6.0");
		httpHeaders.set("Content-Type", "application/vnd.cyvira+json;version=6.0");

		// The filter is appended as given, e.g. "x" gives "/storage/disk-pools?filter=x"; no
		// query-parameter map is passed.
		RequestDetails requestDetails =
				new RequestDetails(DISK_POOLS_URL + "?filter=" + filter, HttpMethod.GET, null, httpHeaders);

		ResponseDetails<ResourceList<DiskPoolDto>> responseDetails;
		try {
			// The anonymous ParameterizedTypeReference subclass keeps the generic type
			// ResourceList<DiskPoolDto> at runtime so the body can be deserialized into it.
			responseDetails = restClient.runParameterized(
					requestDetails, new ParameterizedTypeReference<ResourceList<DiskPoolDto>>() {});
		} catch (IntraApiServiceException | IntraApiServiceUnavailableException ex) {
			LOGGER.error(who + "Exception occurred during diskPool API call: " + ex.getLocalizedMessage());
			// A failed call returns the same empty list as a query that matched no pools, so
			// callers cannot tell the two apart.
			return Collections.emptyList();
		}

		if (responseDetails.getStatus() != HttpStatus.OK) {
			LOGGER.error("Received status " + responseDetails.getStatus() + " from " + DISK_POOLS_URL);
			return Collections.emptyList();
		}

		List<DiskPoolDto> diskPoolList = new ArrayList<>();
		// Each data entry carries the pool attributes and a relationships map read separately
		// below.
		for(ResourceData<DiskPoolDto> diskPoolDtoResource: responseDetails.getResponseBody().getData()) {
			DiskPoolDto dPool = diskPoolDtoResource.getAttributes();

			List<StorageServerDto> storageServersList = new ArrayList<>();
			// Reads relationships.storageServers.data; each element's "id" text becomes a
			// StorageServerDto whose only field set is its name.
			for(JsonNode node: diskPoolDtoResource.getRelationships().get("storageServers").get("data")) {
				StorageServerDto storageServer = new StorageServerDto();
				storageServer.setName(node.get("id").asText());
				storageServersList.add(storageServer);
			}

			dPool.setStorageServers(storageServersList);
			// Adds the resource's attributes, which getAttributes returned at the start of this
			// iteration as dPool.
			diskPoolList.add(diskPoolDtoResource.getAttributes());
		}
		return diskPoolList;
	}

	/**
	 * Returns null on any failure, so callers must null-check the result.
	 */
	public StorageServerDto getStorageServerInfoUsingName(String storageServer) {

		String who = ":getStorageServerInfoUsingName - ";

		MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
		params.add(FIELDSET_STORAGE_SERVER, MINIMAL);

		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.set("Accept", "application/vnd.cyvira+json;version=6.0");
		httpHeaders.set("Content-Type", "application/vnd.cyvira+json;version=6.0");

		RequestDetails requestDetails =
				new RequestDetails(STORAGE_SERVER_URL + "/" + storageServer, HttpMethod.GET, params, httpHeaders);

		ResponseDetails<Resource<StorageServerDto>> responseDetails;
		try {
			responseDetails = restClient.runParameterized(
					requestDetails, new ParameterizedTypeReference<Resource<StorageServerDto>>() {});
		} catch (IntraApiServiceException | IntraApiServiceUnavailableException ex) {
			LOGGER.error(who + "Exception occurred during storageServer API call: " + ex.getLocalizedMessage());
			return null;
		}

		// Non-OK statuses were already logged by runParameterized, and this logs them again with
		// the endpoint.
		if (responseDetails.getStatus() != HttpStatus.OK) {
			LOGGER.error("Received status " + responseDetails.getStatus() + " from " + STORAGE_SERVER_URL);
			return null;
		}

		// The body is a single resource rather than a list, so only its attributes are returned.
		return responseDetails.getResponseBody().getData().getAttributes();
	}
}
