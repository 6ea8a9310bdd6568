/*
 * Calls the instant-access REST endpoints of a named msdp server to create, list, inspect and
 * delete live mounts and instant-access VMs, restore files, browse a mount and obtain download
 * URLs. Each public method builds a path, often by appending the mount ID and, for file paths, a
 * "/livemount" prefix. It then hands the HTTP method, path, an optional query map, a numeric code,
 * a body and the response type to the inherited handleRequest, and returns the response body.
 * Mount details have angle brackets stripped from their error messages before they are returned.
 * Delete and download-URL calls also check the returned status and throw MsdpxException with their
 * own code, and download URLs are rewritten through buildUrl using the server's connection.
 */
package com.cyvira.spws.instantaccess.client;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.client.SpwsBaseClient;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsDeleteMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountActivity;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsBrowseMountResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsDownloadRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsGetDownloadUrlFromLMResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsGetFolderAttributesResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsSingleFileRestoreRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsSingleFileRestoreResponse;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsVmwareFileRestoreRequest;
import com.cyvira.spws.instantaccess.vmwarefiles.dto.SpwsVmwareFileRestoreResponse;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsDeleteVmwareVmRequest;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmRequest;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

/**
 * Spring component; handleRequest, buildUrl and msdpxConnectionManager all come from
 * SpwsBaseClient, and the class keeps no state beyond its static logger.
 */
@Component
public class SpwsIaClientImpl extends SpwsBaseClient implements SpwsIaClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsIaClientImpl.class);

    @Override
    public SpwsCreateMountResponse createLiveMount(String server, SpwsCreateMountRequest msdpXRequest) throws MsdpxException { // POST /instant_access/livemount
        // The caller's request object is sent as the POST body with code 4001, and the body is
        // returned without any post-processing.
        ResponseEntity<SpwsCreateMountResponse> response
                = handleRequest(HttpMethod.POST, server, "/instant_access/livemount", 4001,
                        msdpXRequest, SpwsCreateMountResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsListMountResponse getLiveMountList(String server, String clientName) throws MsdpxException { // GET /instant_access/livemounts
        Map<String, String> queryParams = new HashMap<>();
        // client_name is added only when the name is non-null and not blank; for "  " no query
        // parameter is sent at all. The trim is used only for this test, so a name such as " host
        // " is sent untrimmed.
        if (Objects.isNull(clientName) == false && clientName.trim().isEmpty() == false) {
            queryParams.put("client_name", clientName);
        }

        ResponseEntity<SpwsListMountResponse> response
                = handleRequest(HttpMethod.GET, server, "/instant_access/livemounts", queryParams, 4002, null,
                        SpwsListMountResponse.class);

        // Every mount in the exports list is cleaned in place, so the returned body is the same
        // object with its error messages already altered.
        for (SpwsMountDetails mount: response.getBody().getExports()) {
            fixErrorMessage(mount);
        }
        return response.getBody();
    }

    /**
     * Shared by the live-mount and sync-VM lookups: it issues GET subUrl + "/" + mountId, cleans
     * the details and wraps them in a new SpwsGetMountResponse. For example,
     * getLiveMountDetails("s", "m1") requests "/instant_access/livemount/m1" with code 4003.
     */
    protected SpwsGetMountResponse getDetails(String server, String mountId, String subUrl, int errnoIfFail)
            throws MsdpxException {
        ResponseEntity<SpwsMountDetails> response
                = handleRequest(HttpMethod.GET, server, subUrl + "/" + mountId, errnoIfFail, null,
                SpwsMountDetails.class);

        fixErrorMessage(response.getBody());

        SpwsGetMountResponse msdpxGetLiveMountResponse = new SpwsGetMountResponse();
        msdpxGetLiveMountResponse.setLiveMountDetails(response.getBody());
        return msdpxGetLiveMountResponse;
    }

    @Override
    public SpwsGetMountResponse getLiveMountDetails(String server, String mountId) throws MsdpxException { // GET /instant_access/livemount/<mountId>
        return getDetails(server, mountId, "/instant_access/livemount", 4003);
    }

    @Override
    public SpwsGetMountResponse getSyncVmDetails(String server, String mountId) throws MsdpxException { // GET /instant_sync/vm/<mountId>
        // Uses the same helper as getLiveMountDetails, with the sync base path and code 4049
        // instead.
        return getDetails(server, mountId, "/instant_sync/vm", 4049);
    }

    // Strips angle brackets from the error messages of the mount and its activities
    protected void fixErrorMessage(SpwsMountDetails response) {
        // Every '<' and '>' is removed wherever it appears, not only at the ends, so "a<b>c"
        // becomes "abc" and "<err>" becomes "err". A null message is left as null.
        String errMessage = response.getErrorMessage();
        if (errMessage != null) {
            errMessage = errMessage.replace("<", "");
            errMessage = errMessage.replace(">", "");
            response.setErrorMessage(errMessage);
        }

        // A null activity list is skipped. Each activity entry with a non-null message is cleaned
        // the same way as the top-level message.
        if (response.getActivity() != null) {
            for (SpwsMountActivity entry : response.getActivity()) {
                errMessage = entry.getErrorMessage();
                if (errMessage != null) {
                    errMessage = errMessage.replace("<", "");
                    errMessage = errMessage.replace(">", "");
                    entry.setErrorMessage(errMessage);
                }
            }
        }
    }

    /**
     * Common POST helper for both VM creation paths; the path and code are chosen by the caller.
     */
    protected SpwsVmwareVmResponse createInstantVM(String server, SpwsVmwareVmRequest vmRequest,
            String subUrl, int errNoIfFail)
            throws MsdpxException {
        ResponseEntity<SpwsVmwareVmResponse> response
                = handleRequest(HttpMethod.POST, server, subUrl, errNoIfFail, vmRequest,
                        SpwsVmwareVmResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsVmwareVmResponse createInstantAccessVM(String server, SpwsVmwareVmRequest vmRequest) throws MsdpxException { // POST /instant_sync/vm, /instant_access/livemount
        // Only Boolean.TRUE selects the sync endpoint with code 4048; a null or false flag goes to
        // the live-mount endpoint with 4004. vmRequest and its VM config must be non-null, since
        // both are dereferenced here.
        if (Boolean.TRUE.equals(vmRequest.getVmConfig().getInstantSync()) == true) {
            return createInstantVM(server, vmRequest, "/instant_sync/vm", 4048);
        } else {
            return createInstantVM(server, vmRequest, "/instant_access/livemount", 4004);
        }
    }

    @Override
    public void deleteLiveMount(String server, String mountId) throws MsdpxException {
        // The DELETE carries a freshly constructed SpwsMountDetails as its body.
        ResponseEntity<SpwsDeleteMountResponse> response
                = handleRequest(HttpMethod.DELETE, server, "/instant_access/livemount/" + mountId, 4013, new SpwsMountDetails(),
                        SpwsDeleteMountResponse.class);

        // The status is compared to "ok" ignoring case, so "OK" also passes. Any other value is
        // logged together with the mount ID and raised as 4013, the same code that is handed to
        // handleRequest.
        if (response.getBody().getStatus().equalsIgnoreCase("ok") == false) {
            LOGGER.error(String.format("DELETE %s failed. Unexpected status (%s) received from SPWS", mountId,
                response.getBody().getStatus()));
            throw new MsdpxException(4013);
        }
    }

    @Override
    public void deleteInstantAccessVm(String server, String mountId, SpwsDeleteVmwareVmRequest deleteRequest) throws MsdpxException {
        // Uses the same path, code and status rule as deleteLiveMount, but sends the caller's
        // delete request as the body.
        ResponseEntity<SpwsDeleteMountResponse> response
                = handleRequest(HttpMethod.DELETE, server, "/instant_access/livemount/" + mountId, 4013, deleteRequest,
                        SpwsDeleteMountResponse.class);

        if (response.getBody().getStatus().equalsIgnoreCase("ok") == false) {
            LOGGER.error(String.format("DELETE %s failed. Unexpected status (%s) received from SPWS", mountId,
                response.getBody().getStatus()));
            throw new MsdpxException(4013);
        }
    }

    @Override
    public SpwsVmwareFileRestoreResponse instantAccessRestoreVmwareFiles(String server, String mountId,
            SpwsVmwareFileRestoreRequest restoreRequest) throws MsdpxException {
        // POSTs the multi-file restore to the mount's path with code 4011 and returns the body
        // without any status check.
        ResponseEntity<SpwsVmwareFileRestoreResponse> response
                = handleRequest(HttpMethod.POST, server,
                        "/instant_access/livemount/multi_files_restore/" + mountId, 4011, restoreRequest,
                        SpwsVmwareFileRestoreResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsSingleFileRestoreResponse instantAccessSingleFileRestore(String server, String mountId,
            SpwsSingleFileRestoreRequest sfrRequest) throws MsdpxException {

        // Uses PUT rather than POST. The path appends "/livemount" and the request's source path,
        // so mountId "m1" with srcPath "/etc/hosts" gives
        // "/instant_access/livemount/single_file_restore/m1/livemount/etc/hosts". The code 4011 is
        // shared with the multi-file restore.
        ResponseEntity<SpwsSingleFileRestoreResponse> response
                = handleRequest(HttpMethod.PUT, server,
                "/instant_access/livemount/single_file_restore/" + mountId + "/livemount" + sfrRequest.getSrcPath(),
                4011, sfrRequest, SpwsSingleFileRestoreResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsBrowseMountResponse browseLiveMount(
            String server, String mountId, String filePath,
            int offset, int count, String namePattern, String itemType) throws MsdpxException {

        Map<String, String> queryParams = new HashMap<>();
        // offset and count are sent as decimal strings, for example 20 and 50 become "20" and
        // "50". namePattern and itemType are put into the map whatever their value.
        queryParams.put("offset", String.valueOf(offset));
        queryParams.put("count", String.valueOf(count));
        queryParams.put("namePattern", namePattern);
        queryParams.put("itemType", itemType);

        // The file path is appended after "/livemount" just as in single-file restore, so it is
        // expected to begin with "/".
        ResponseEntity<SpwsBrowseMountResponse> response
                = handleRequest(
                        HttpMethod.GET, server, "/instant_access/livemount/browse/" + mountId + "/livemount" + filePath,
                        queryParams, 4012, null, SpwsBrowseMountResponse.class);
        return response.getBody();
    }

    @Override
    public SpwsGetDownloadUrlFromLMResponse getDownloadListUrlFromLiveMount(String server, String mountId,
            SpwsDownloadRequest request) throws MsdpxException {

        // errorCode is used both for the status check and for failures while building the URL; the
        // literal given to handleRequest has the same value, 4016.
        int errorCode = 4016;
        ResponseEntity<SpwsGetDownloadUrlFromLMResponse> response
                = handleRequest(HttpMethod.POST, server,
                        "/instant_access/livemount/get_download_url/" + mountId + "/download_link",
                        4016, request, SpwsGetDownloadUrlFromLMResponse.class);

        // Any status not accepted by this check is logged with the mount ID and raised as
        // errorCode before the URL is touched.
        if (("ok".contains(response.getBody().getStatus()) == false)) {
            LOGGER.error(String.format("Get download list url for %s failed. Unexpected status (%s) received", mountId,
                response.getBody().getStatus()));
            throw new MsdpxException(errorCode);
        }

        if (Objects.nonNull(response.getBody().getTotalSize()) && Objects.nonNull((response.getBody().getTotalFiles()))) {
            Long totalSize = response.getBody().getTotalSize();
            Long totalFiles = response.getBody().getTotalFiles();
            response.getBody().setTotalFiles(totalFiles);
            response.getBody().setTotalSize(totalSize);
        }

            String randomUrl;
            try {
                // The URL returned by the server is passed to buildUrl together with that server's
                // connection. Any exception from either call is logged by its message and replaced
                // with MsdpxException(errorCode), so callers only ever see that code.
                randomUrl = buildUrl(msdpxConnectionManager.getConnection(server), response.getBody().getUrl(), errorCode);
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
                throw new MsdpxException(errorCode);
            }
            response.getBody().setUrl(randomUrl);
            return response.getBody();
    }

    @Override
    public SpwsGetDownloadUrlFromLMResponse getDownloadUrlFromLiveMount(String server, String mountId, String reqPath)
            throws MsdpxException {
        // Unlike browse and restore, the mountId and reqPath are joined with a single "/" and no
        // "/livemount" prefix: "m1" with "a/b.txt" gives ".../get_download_url/m1/a/b.txt".
        ResponseEntity<SpwsGetDownloadUrlFromLMResponse> response
                = handleRequest(HttpMethod.GET, server,
                        "/instant_access/livemount/get_download_url/" + mountId + "/" + reqPath, 4016, null,
                        SpwsGetDownloadUrlFromLMResponse.class);

        if (("ok".contains(response.getBody().getStatus()) == false)) {
            LOGGER.error(String.format("GET download url for %s failed. Unexpected status (%s) received", mountId + "/" + reqPath,
                response.getBody().getStatus()));
            throw new MsdpxException(4016);
        }
        // Unlike the list variant, this call has no try block, so whatever getConnection or
        // buildUrl throws reaches the caller unchanged.
        String randomUrl = buildUrl(msdpxConnectionManager.getConnection(server), response.getBody().getUrl(), 4016);
        response.getBody().setUrl(randomUrl);

        return response.getBody();
    }

    @Override
    public SpwsGetFolderAttributesResponse getFolderAttributes(String server, String mountId, String filePath)
            throws MsdpxException {
        // Builds the path with "/livemount" + filePath and uses code 4038. There is no status
        // check, and the body is returned as received.
        ResponseEntity<SpwsGetFolderAttributesResponse> response
                = handleRequest(HttpMethod.GET, server,
                        "/instant_access/livemount/get_folder_attribute/" + mountId + "/livemount" + filePath, 4038, null,
                        SpwsGetFolderAttributesResponse.class);

        return response.getBody();
    }
}
