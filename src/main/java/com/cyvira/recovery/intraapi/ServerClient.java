/*
 * Fetches storage-server and VMware-server data from internal REST endpoints, with
 * CyviRaRestClient handling the retries on 503 and 504. Each method sets version 2.0 vendor JSON
 * media headers and sends a GET with no body. It then turns a failure from the retry client, or
 * any non-200 status, into an IntraApiException with its own code: 4018, 4019 or 4020. The two
 * credential lookups also send the caller's public key, URL-encoded, in a PublicKey header. The VM
 * server lookup reads the body as a raw string and pulls out a nested "vmServer" node with
 * Jackson, while the other two bind typed bodies directly.
 */
package com.cyvira.recovery.intraapi;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.IntraApiException;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.recovery.intraapi.dto.StorageUnitDto;
import com.cyvira.recovery.intraapi.dto.VmServer;
import com.cyvira.recovery.intraapi.resources.ResourceData;
import com.cyvira.sloengine.clients.resources.ResourceList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class ServerClient {
    public static final String MSDP_SERVERS_URL = "/config/servers/msdp-servers";
    public static final String VMWARE_SERVERS_URL = "/config/servers/vmservers";
    public static final String STORAGE_UNIT_URL = "/storage/storage-units";
    private static final ILogger LOGGER = LoggerFactory.getLogger(ServerClient.class);

    @Autowired
    private CyviRaRestClient restClient;

    /**
     * getStorageServerList() use some APIs to get the storage servers of the storage units, then return a set of the
     * servers
     * @return the storage servers
     */
    public Set<String> getStorageServerList() {
        HttpHeaders httpHeaders = new HttpHeaders();
        ClientUtil.setupMediaTypeHeaders(httpHeaders, "application/vnd.cyvira+json;version=2.0");

        RequestDetails requestDetails = new RequestDetails(STORAGE_UNIT_URL, HttpMethod.GET, null, httpHeaders);

        ResponseDetails<ResourceList<StorageUnitDto>> responseDetails;
        try {
            // The anonymous subclass keeps the full generic type ResourceList<StorageUnitDto> at
            // runtime, which a plain Class argument cannot express.
            responseDetails = restClient.runParameterized(requestDetails,
                new ParameterizedTypeReference<ResourceList<StorageUnitDto>>() {
                });
        } catch (IntraApiException e) {
            // Unlike CyviRaRestClient, the whole caught exception is kept as the cause, so its
            // 4030 code stays reachable.
            throw new IntraApiException(4018, e);
        }

        // Retryable statuses never get here because they end in an exception after the last
        // attempt, so this catches any other non-200 status, such as 404 or 500.
        if (responseDetails.getStatus() != HttpStatus.OK) {
            LOGGER.error("Received status " + responseDetails.getStatus() + " from " + STORAGE_UNIT_URL);
            throw new IntraApiException(4018);
        }

        // A set removes duplicates when several units share one server, and it does not keep
        // order. An empty data list gives an empty set.
        HashSet<String> serverSet = new HashSet<>();
        List<ResourceData<StorageUnitDto>> interestingStorageUnitDtoList = responseDetails.getResponseBody()
            .getData();
        for (ResourceData<StorageUnitDto> storageUnitDtoResource : interestingStorageUnitDtoList) {
            StorageUnitDto storageUnitDto = storageUnitDtoResource.getAttributes();
            // Only units with instant access enabled add their server. For example, units on s1
            // (enabled), s1 (enabled) and s2 (disabled) give {s1}.
            if (storageUnitDto.getInstantAccessEnabled()) {
                serverSet.add(storageUnitDto.getStorageServerName());
            }
        }

        return serverSet;
    }

    public MSDPServerCredInfo getStorageServerCreds(String storageserverName, String publicKey) {
        HttpHeaders httpHeaders = new HttpHeaders();
        try {
            // URLEncoder applies form encoding: '+' becomes %2B, '=' becomes %3D, '/' becomes %2F
            // and a space becomes '+'. The catch below is needed only because of the checked
            // signature, since every Java platform must support US-ASCII.
            String encodedPublicKey = URLEncoder.encode(publicKey, "US-ASCII");
            httpHeaders.add("PublicKey", encodedPublicKey);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error(ex.getMessage());
            throw new IntraApiException(4019, ex);
        }
        ClientUtil.setupMediaTypeHeaders(httpHeaders, "application/vnd.cyvira+json;version=2.0");

        // The server name goes into the path as given, so "host1" gives
        // "/config/servers/msdp-servers/host1/cred".
        String url = MSDP_SERVERS_URL + "/" + storageserverName + "/cred";
        RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET,
            null, httpHeaders);

        ResponseDetails<MSDPServerCredInfo> responseDetails;
        try {
            responseDetails = restClient.runParameterized(requestDetails,
                new ParameterizedTypeReference<MSDPServerCredInfo>() {
                });
        } catch (IntraApiException e) {
            throw new IntraApiException(4019, e);
        }

        if (responseDetails.getStatus() != HttpStatus.OK) {
            LOGGER.error("Received status " + responseDetails.getStatus() + " from " + url);
            throw new IntraApiException(4019);
        }

        // The body is returned exactly as the type reference bound it.
        return responseDetails.getResponseBody();
    }

    public VmServer getVmServerCreds(String vmServerName, String publicKey) {
        HttpHeaders httpHeaders = new HttpHeaders();
        try {
            String encodedPublicKey = URLEncoder.encode(publicKey, "US-ASCII");
            httpHeaders.add("PublicKey", encodedPublicKey);
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error(ex.getMessage());
            throw new IntraApiException(4020, ex);
        }
        ClientUtil.setupMediaTypeHeaders(httpHeaders, "application/vnd.cyvira+json;version=2.0");

        // For example, "vc1" gives "/config/servers/vmservers/vc1". The key in the header is
        // encoded, but this name is not.
        String url = VMWARE_SERVERS_URL + "/" + vmServerName;
        RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET,
            null, httpHeaders);

        ResponseDetails<String> responseDetails = null;
        try {
            // The body is taken as a raw string so the "vmServer" node can be found wherever it
            // sits in the JSON.
            responseDetails = restClient.run(requestDetails, String.class);
        } catch (IntraApiException e) {
            throw new IntraApiException(4020, e);
        }

        if (responseDetails.getStatus() != HttpStatus.OK) {
            // This logs the message from the response's error details rather than the status,
            // unlike the other two methods.
            LOGGER.error(responseDetails.getErrorDetails().getErrorMessage());
            throw new IntraApiException(4020);
        }

        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode object;
        try {
            // JsonParseException and JsonMappingException are subclasses of IOException, so they
            // must be caught before it. All three end as code 4020.
            object = objectMapper.readValue(responseDetails.getResponseBody(), JsonNode.class);
        } catch (JsonParseException e) {
            LOGGER.error(e.getMessage());
            throw new IntraApiException(4020, e);
        } catch (JsonMappingException e) {
            LOGGER.error(e.getMessage());
            throw new IntraApiException(4020, e);
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
            throw new IntraApiException(4020, e);
        }

        // findValue searches the whole tree and returns the first field named "vmServer" at any
        // depth, so {"data":{"vmServer":{...}}} yields the inner object. If there is no such field
        // it returns null, and Jackson's convertValue then returns null, not an exception.
        return objectMapper.convertValue(object.findValue("vmServer"), VmServer.class);
    }
}
