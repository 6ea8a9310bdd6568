/*
 * Serves the VMware instant access REST API under /recovery/workloads/vmware, covering mounts,
 * instant access VMs, download and restore of files from a mount, folder browsing and instant sync
 * VMs. Each handler logs the call and validates the bound request body when there is one. It then
 * hands the work to one of three injected services and decorates the returned DTO with a self
 * link, the related image links and an image value copied from its backup id. Finally it wraps the
 * DTO in a ResponseEntity. The controller keeps no per-request state; it shares only the injected
 * singletons and the static logger.
 */
package com.cyvira.recovery.instantaccess.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.FolderAttributes;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadRequest;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayloadV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMountV3;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareSyncVM;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVMV3;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareFilesFoldersService;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareMountService;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareVmService;
import com.cyvira.spws.exception.MsdpxException;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides the endpoints specific to VMware instant access
 * functionality
 */
@RestController
@RequestMapping("/recovery/workloads/vmware")
public class VmwareControllerV3 {

    /**
     * Backs creation, lookup and listing of instant access VMs, and instant sync VM creation.
     */
    @Autowired
    private VmwareVmService vmwareVmService;

    /**
     * Backs creation, lookup and listing of instant access mounts.
     */
    @Autowired
    private VmwareMountService vmwareMountService;

    /**
     * Handles the file-level operations on an existing mount: download requests, file restores and
     * folder attribute queries.
     */
    @Autowired
    private VmwareFilesFoldersService vmwareFilesFoldersService;

    /**
     * Shared by almost every handler to reject invalid bound requests, build self links and
     * response headers, and supply the related image links.
     */
    @Autowired
    private ControllerHelper controllerHelper;

    /**
     * Assigned once in the static block below, when the class is loaded, and reused by all
     * requests.
     */
    private static final ILogger LOGGER;

    static {
        LOGGER = LoggerFactory.getLogger(VmwareControllerV3.class);
    }

    @PostMapping(value = "/instant-access-mounts", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<VmwareMountV3> createInstantAccessMountV3(@Valid @RequestBody VmwareMountV3 request, BindingResult result) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        LOGGER.debug("Create instant access mount V3 called.");

        // Validate binding result
        this.controllerHelper.validateBindingResult(result);

        VmwareMountV3 response = this.vmwareMountService.createMountV3(request);
        // The self link uses the mount id assigned by the service, so it can only be built after
        // createMountV3 returns.
        String selfLink = this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts", response.getMountId());

        // The copy number is taken from the request, so the response echoes what the caller sent,
        // whatever the service put there.
        response.setCopyNumber(request.getCopyNumber());
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        // The image field mirrors the backup id, so a response with backup id B reports image B as
        // well.
        response.setImage(response.getBackupId());

        // Returns 201 Created, with headers that the helper builds from the new mount's self link.
        return new ResponseEntity<VmwareMountV3>(response, this.controllerHelper.getHeaders(selfLink), HttpStatus.CREATED);
    }

    /**
     * Available from API version 3.0; the declared exceptions include EntityNotFoundException,
     * which the service raises for lookups of the given mount id.
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<VmwareMountV3> getInstantAccessMountV3(@PathVariable String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.debug("Get instant access mount details V3 called.");

        VmwareMountV3 response = this.vmwareMountService.getMountV3(mountId);
        // Unlike the create path, the link is built from the path variable rather than from an id
        // read off the response.
        String selfLink = this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts", mountId);

        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());

        // A plain read answers 200 with empty headers.
        return new ResponseEntity<VmwareMountV3>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * An absent filter becomes the empty string, so getMountListV3 never receives null.
     */
    @GetMapping(value = "/instant-access-mounts", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<VmwareMountV3>> getInstantAccessMountListV3(@RequestParam(name = "filter", defaultValue = "") String filter) throws MsdpxException, InvalidInputException {
        LOGGER.debug("Get instant access mount list V3 called.");

        List<VmwareMountV3> response = this.vmwareMountService.getMountListV3(filter);

        // Each entry is decorated in place with its own self link keyed by its mount id; an empty
        // list gives a 200 with an empty array.
        response.forEach(mountEntry -> {
            mountEntry.addLink("self", this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts", mountEntry.getMountId()));
            mountEntry.setImageLinks(controllerHelper.getRelatedImageLink());
            mountEntry.setImage(mountEntry.getBackupId());
        });

        return new ResponseEntity<List<VmwareMountV3>>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Mirrors the mount creation flow, but under the instant-access-vms path and delegating to the
     * VM service.
     */
    @PostMapping(value = "/instant-access-vms", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<VmwareVMV3> createInstantAccessVmV3(@Valid @RequestBody VmwareVMV3 request, BindingResult result) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        LOGGER.debug("Create instant access VM V3 called");

        // Validate binding result
        this.controllerHelper.validateBindingResult(result);

        VmwareVMV3 response = this.vmwareVmService.createVmV3(request);
        // The VM resource link is still keyed by the mount id the service returns.
        String selfLink = this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-vms", response.getMountId());

        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());
        // The copy number is copied from the request here, as in the mount creation path.
        response.setCopyNumber(request.getCopyNumber());

        // Returns 201 with headers derived from the VM's self link.
        return new ResponseEntity<VmwareVMV3>(response, this.controllerHelper.getHeaders(selfLink), HttpStatus.CREATED);
    }

    /**
     * The path variable is named mountId because VMs are addressed by the id of their mount.
     */
    @GetMapping(value = "/instant-access-vms/{mountId}", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<VmwareVMV3> getInstantAccessVMV3(@PathVariable String mountId) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.debug("Get instant access VM details V3 called.");

        VmwareVMV3 response = this.vmwareVmService.getVmV3(mountId);
        String selfLink = this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-vms", mountId);

        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());

        return new ResponseEntity<VmwareVMV3>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * With defaultValue set, required=false adds nothing: a missing filter still arrives as "".
     */
    @GetMapping(value = "/instant-access-vms", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<VmwareVMV3>> getInstantAccessVmListV3(@RequestParam(name = "filter", required = false, defaultValue = "") String filter) throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException, NBException, NotInRepositoryException {
        LOGGER.debug("Get instant access VM list V3 called.");

        // The raw filter string is passed to the service unparsed; the declared
        // FilterFormatException and NBExpressionVisitException come from the service's handling of
        // it.
        List<VmwareVMV3> response = this.vmwareVmService.getAllVmsV3(filter);

        // Same per-entry decoration as the mount list, but the links use the instant-access-vms
        // path.
        response.forEach(mountEntry -> {
            mountEntry.addLink("self", this.controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-vms", mountEntry.getMountId()));
            mountEntry.setImageLinks(controllerHelper.getRelatedImageLink());
            mountEntry.setImage(mountEntry.getBackupId());
        });

        return new ResponseEntity<List<VmwareVMV3>>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * The BindingResult is passed to validateBindingResult, so constraint violations on the
     * request body stop the call before submitDownloadRequestV3 receives the request.
     */
    @PostMapping(value = "/instant-access-mounts/{mountId}/download", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<DownloadResponse> getDownloadListLinkFromIAMount(@PathVariable String mountId, @Valid @RequestBody DownloadRequest downloadUrlRequest, BindingResult result) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.debug("Get download link for multiple files V3 called");

        // Validate binding result
        this.controllerHelper.validateBindingResult(result);

        // The mount id from the path and the validated body together identify what to download.
        DownloadResponse downloadResponse = this.vmwareFilesFoldersService.submitDownloadRequestV3(mountId, downloadUrlRequest);
        // Headers are built from the download URL the service returns, not from a self link, and
        // the status is 200 rather than 201.
        return new ResponseEntity<DownloadResponse>(downloadResponse, this.controllerHelper.getHeaders(downloadResponse.getUrl()), HttpStatus.OK);
    }

    /**
     * Restores files from the given mount; the result is the restore payload the service returns.
     */
    @PostMapping(value = "/instant-access-mounts/{mountId}/restore", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<FileRestorePayloadV3> instantAccessRestoreVmwareFiles(@PathVariable String mountId, @Valid @RequestBody FileRestorePayloadV3 request, BindingResult result) throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.debug("Instant Access File restore V3 called.");

        // Validate binding result
        this.controllerHelper.validateBindingResult(result);

        // The service takes the body first and the mount id second, the reverse of the download
        // call above.
        FileRestorePayloadV3 response = this.vmwareFilesFoldersService.submitFileRestoreRequestV3(request, mountId);
        HttpHeaders httpHeaders = new HttpHeaders();

        // Answers 200 with empty headers.
        return new ResponseEntity<FileRestorePayloadV3>(response, httpHeaders, HttpStatus.OK);
    }

    /**
     * This filter has no default value, so an absent query parameter reaches getFolderAttributes
     * as null, unlike the list endpoints where it becomes "".
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}/folder", produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "3.0")
    public ResponseEntity<FolderAttributes> getInstantAccessFolderAttributes(@PathVariable String mountId, @RequestParam(name = "filter", required = false) String filter) throws MsdpxException, FilterFormatException, InvalidInputException, NBExpressionVisitException, EntityNotFoundException, NBException, NotInRepositoryException {
        LOGGER.debug(" Get folder attributes called.");
        FolderAttributes folderAttributes = this.vmwareFilesFoldersService.getFolderAttributes(mountId, filter);
        HttpHeaders httpHeaders = new HttpHeaders();
        return new ResponseEntity<FolderAttributes>(folderAttributes, httpHeaders, HttpStatus.OK);
    }

    /**
     * Only exposed from API version 5.0, later than the other endpoints in this controller.
     */
    @PostMapping(value = "/instant-sync-vms", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "5.0")
    public ResponseEntity<VmwareSyncVM> createInstantSyncVm(@Valid @RequestBody VmwareSyncVM request, BindingResult result) throws MsdpxException, InvalidInputException, NBException, NotInRepositoryException {
        LOGGER.debug("Instant-Sync VM called");

        this.controllerHelper.validateBindingResult(result);

        // The flag is forced to true before the service call, overriding any value the client put
        // in the body, so createSyncVm always sees an instant sync request.
        request.setInstantSync(true);
        VmwareSyncVM response = this.vmwareVmService.createSyncVm(request);

        // Decoration matches the VM creation path, except that no self link is added to the body.
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.setImage(response.getBackupId());
        response.setCopyNumber(request.getCopyNumber());

        // tracker ID(job ID) needs to be sent as response in instant sync.
        response.setJobById(response.getNbuJobId());
        // The link points at the job under /admin/jobs rather than at a VM resource, so the caller
        // is directed to track the sync job.
        String jobLink = this.controllerHelper.getSelfLink("/admin/jobs", response.getNbuJobId().toString());

        // Returns 201 with headers built from the job link.
        return new ResponseEntity<VmwareSyncVM>(response,this.controllerHelper.getHeaders(jobLink), HttpStatus.CREATED);
    }
}
