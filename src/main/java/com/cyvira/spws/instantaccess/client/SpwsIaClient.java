package com.cyvira.spws.instantaccess.client;

import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountRequest;
import com.cyvira.spws.instantaccess.mount.dto.SpwsCreateMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;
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

/**
 * Client for the instant access and instant sync REST endpoints of an msdp-server; every call
 * names the target server and reports failure as MsdpxException.
 */
public interface SpwsIaClient {
    /**
     * Send "POST" request to msdp-server for the following
     * POST /instant_access/livemount --- Create live mount on SPWS
     *
     * @param server       The msdp-server where export should be created.
     * @param msdpXRequest The details of the export to be created.
     */
    SpwsCreateMountResponse createLiveMount(String server, SpwsCreateMountRequest msdpXRequest) throws MsdpxException; // POST /instant_access/livemount

    /**
     * Send "GET" request to msdp-server for the following
     * GET /instant_access/livemounts?client_name=xyz --- Get list of live mounts on SPWS
     */
    public SpwsListMountResponse getLiveMountList(String server, String clientName) throws MsdpxException;  // GET /instant_access/livemounts

    /**
     * Send "GET" request for one live mount; mountId is appended to the path as given.
     */
    public SpwsGetMountResponse getLiveMountDetails(String server, String mountId) throws MsdpxException; // GET /instant_access/livemount/<mountId>

    /**
     * Send "GET" request to msdp-server for the following
     * GET /instant_sync/vm/<mount_id> --- Get details of a live mount and VM in sync mode
     */
    public SpwsGetMountResponse getSyncVmDetails(String server, String mountId) throws MsdpxException; // GET /instant_sync/vm/<mountId>

    /**
     * Send "POST" request to msdp-server for the following
     * POST /instant_sync/vm --- Create live mount and VM in sync mode
     * Or
     * POST /instant_access/livemount --- Create live mount and VM
     */
    public SpwsVmwareVmResponse createInstantAccessVM(String server, SpwsVmwareVmRequest vmRequest) throws MsdpxException;

    /**
     * Send "DELETE" request for a live mount; completes only when the server reports status "ok",
     * otherwise throws.
     */
    public void deleteLiveMount(String server, String mountId) throws MsdpxException;

    /**
     * Same endpoint as deleteLiveMount, but sends the caller's delete request as the body instead
     * of an empty mount record.
     */
    public void deleteInstantAccessVm(String server, String mountId, SpwsDeleteVmwareVmRequest deleteRequest) throws MsdpxException; // DELETE /instant_access/livemount/<mount id>

    /**
     * Restores several files from the mounted image in one request.
     */
    public SpwsVmwareFileRestoreResponse instantAccessRestoreVmwareFiles(String server,
            String mountId, SpwsVmwareFileRestoreRequest restoreRequest) throws MsdpxException; // POST /instant_access/livemount/multi_files_restore/<mount_id>

    /**
     * Send "PUT" request to restore one file; the source path inside the request also becomes part
     * of the URL.
     */
    public SpwsSingleFileRestoreResponse instantAccessSingleFileRestore(String server, String mountId,
            SpwsSingleFileRestoreRequest sfrRequest) throws MsdpxException;

    /**
     * Lists one page of entries under filePath; offset and count select the page, and namePattern
     * and itemType narrow the result.
     */
    public SpwsBrowseMountResponse browseLiveMount(String server, String mountId, String filePath,
            int offset, int count, String namePattern, String itemType) throws MsdpxException;

    /**
     * Returns a download link for a set of items, with the returned URL rewritten against the
     * server connection.
     */
    SpwsGetDownloadUrlFromLMResponse getDownloadListUrlFromLiveMount(String server, String mountId,
            SpwsDownloadRequest request) throws MsdpxException; // POST /instant_access/livemount/get_download_url/<MOUNT_ID>/download_link

    /**
     * Returns a download link for one resource path, with the returned URL rewritten the same way.
     */
    SpwsGetDownloadUrlFromLMResponse getDownloadUrlFromLiveMount(String server, String mountId,
            String reqPath) throws MsdpxException; //GET /instant_access/livemount/get_download_url/<MOUNT_ID>/<resource_path>

    /**
     * filePath is appended after the "/livemount" segment, so it should begin with "/".
     */
    SpwsGetFolderAttributesResponse getFolderAttributes(String server, String mountId,
            String filePath) throws MsdpxException; // GET /instant_access/livemount/get_folder_attribute/<MOUNT_ID>/livemount<resource_path>
}
