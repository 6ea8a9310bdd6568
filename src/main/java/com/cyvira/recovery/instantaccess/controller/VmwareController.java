package com.cyvira.recovery.instantaccess.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.recovery.exception.FilterFormatException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.instantaccess.dto.MountContentItem;
import com.cyvira.recovery.instantaccess.dto.vmware.DownloadResponse;
import com.cyvira.recovery.instantaccess.dto.vmware.FileRestorePayload;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareMount;
import com.cyvira.recovery.instantaccess.dto.vmware.VmwareVM;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareFilesFoldersService;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareMountService;
import com.cyvira.recovery.instantaccess.service.vmware.VmwareVmService;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.exception.ServiceUnavailableException;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Class exposes VMWare specific APIs
 */
@RestController
@RequestMapping(value = "/recovery/workloads/vmware")
public class VmwareController {

    /**
     * Mount, VM and file browse operations each go through their own service; this class only
     * validates input, adds links and picks status codes.
     */
    @Autowired
    private VmwareVmService vmwareVmService;
    @Autowired
    private VmwareMountService vmwareMountService;
    @Autowired
    private VmwareFilesFoldersService vmwareFilesFoldersService;
    @Autowired
    private ControllerHelper controllerHelper;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareController.class);

    /**
     * Controller method for create VMWare IA mount
     *
     * @param request Instant Access mount details for creating the mount.
     * @param result  BindingResult for validating the request object.
     * @return Returns creates VMWare IA mount details based on the given input.
     * @throws MsdpxException           Throws {@link MsdpxException} exception
     * @throws InvalidInputException    Throws {@link InvalidInputException} exception
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @PostMapping(value = "/instant-access-mounts",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<VmwareMount> createInstantAccessMount(@RequestBody @Valid VmwareMount request,
                                                                BindingResult result)
            throws MsdpxException, InvalidInputException, ServiceUnavailableException, NBException,
            NotInRepositoryException {

        // Most endpoints here are bounded to API versions 2.0 through 3.0, while delete, browse
        // and download are open-ended from 2.0.
        LOGGER.debug("Create instant access mount called.");
        controllerHelper.validateBindingResult(result);
        VmwareMount response = vmwareMountService.createMount(request);
        // The self link needs the mount id assigned by the service, so it is built after
        // createMount.
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts",
                response.getMountId());
        // The copy number is copied from the request onto the response, so the value the client
        // sent is echoed back.
        response.setCopyNumber(request.getCopyNumber());
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());
        return new ResponseEntity<>(response, controllerHelper.getHeaders(selfLink), HttpStatus.CREATED);
    }

    /**
     * Controller method to get VMware IA mount details
     *
     * @param mountId ID of the IA mount for which details are to be fetched
     * @return Returns {@link VmwareMount} object containing the mount details
     * @throws MsdpxException           Throws {@link MsdpxException} exception
     * @throws InvalidInputException    Throws {@link InvalidInputException} exception
     * @throws EntityNotFoundException  Throws {@link EntityNotFoundException} exception
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<VmwareMount> getInstantAccessMount(@PathVariable String mountId)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException,
            NotInRepositoryException {

        LOGGER.debug("Get instant access mount details called.");
        VmwareMount response = vmwareMountService.getMount(mountId);
        // Unlike the create path, the self link here is built from the requested mount id, not
        // from the returned object.
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts", mountId);
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Controller method for deleting VMWare IA mount
     *
     * @param mountId ID of the IA mount for which delete request
     * @return Returns a response with no content status
     * @throws MsdpxException           Throws {@link MsdpxException} exception
     * @throws InvalidInputException    Throws {@link InvalidInputException} exception
     * @throws EntityNotFoundException  Throws {@link EntityNotFoundException} exception
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @DeleteMapping(value = "/instant-access-mounts/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<VmwareMount> deleteInstantAccessMount(@PathVariable String mountId) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {

        LOGGER.debug("Delete instant access mount called.");
        vmwareMountService.deleteMount(mountId);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Controller method for getting list of VMWare IA mounts
     *
     * @param filter Request filter string
     * @return List of {@link VmwareMount} object containing the mount details that matches the filter.
     * @throws MsdpxException        Throws {@link MsdpxException} exception
     * @throws InvalidInputException Throws {@link InvalidInputException} exception
     */
    @GetMapping(value = "/instant-access-mounts", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<List<VmwareMount>> getInstantAccessMountList(
            @RequestParam(name = "filter", defaultValue = "") String filter)
            throws MsdpxException, InvalidInputException {

        LOGGER.debug("Get instant access mount list called.");
        // An absent filter arrives as an empty string, never null.
        List<VmwareMount> response = vmwareMountService.getMountList(filter);
        // Each listed mount gets its own self link, the shared related image links, and its image
        // set from its backup id.
        response.forEach((mountEntry) -> {
            mountEntry.addLink("self", controllerHelper.getSelfLink(
                    "/recovery/workloads/vmware/instant-access-mounts", mountEntry.getMountId()));
            mountEntry.setImageLinks(controllerHelper.getRelatedImageLink());
            mountEntry.setImage(mountEntry.getBackupId());
        });
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Controller method for browsing VMware IA mounts
     *
     * @param mountId    id of IA mount for which browsing to be done.
     * @param filter     Request filter string
     * @param pageLimit  number of browsed files that can be shown in a single page in the response
     * @param pageOffset offset
     * @return {@link NBJSONCollectionDocumentWrapper} object containing the files/folders in the mount following the
     * mount path
     * @throws MsdpxException            Throws {@link MsdpxException} exception
     * @throws InvalidParameterException Throws {@link InvalidParameterException} exception
     * @throws FilterFormatException     Throws {@link FilterFormatException} exception
     * @throws InvalidInputException     Throws {@link InvalidInputException} exception
     * @throws AuthenticationException   Throws {@link AuthenticationException} exception
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}/files", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<MountContentItem>>> getInstantAccessMountContent(
            @PathVariable String mountId,
            @RequestParam(name = "filter", required = false) String filter,
            @RequestParam(name = "page[limit]", defaultValue = "-1") int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset)
            throws MsdpxException, InvalidParameterException, FilterFormatException, InvalidInputException,
            AuthenticationException, UnsupportedEncodingException, EntityNotFoundException,
            NBExpressionVisitException, NBException, NotInRepositoryException {

        LOGGER.debug("Browse files/folders called.");
        // The mount's own link is handed to the service so that the browsed items can refer back
        // to the mount.
        String mountLink = controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-mounts", mountId);
        NBJSONCollectionDocumentWrapper<List<MountContentItem>> fileList =
                vmwareFilesFoldersService.getMountContent(mountId, mountLink, filter, pageLimit, pageOffset);
        HttpHeaders httpHeaders = new HttpHeaders();
        return new ResponseEntity<>(fileList, httpHeaders, HttpStatus.OK);
    }

    /**
     * Controller method for download file or folder from IA mounts
     *
     * @param mountId ID of mount for which download to be done
     * @param path    path of the file to be downloaded
     * @return Returns generated DownloadResponse object containing the link to access the file.
     * @throws MsdpxException          Throws {@link MsdpxException} exception
     * @throws InvalidInputException   Throws {@link InvalidInputException} exception
     * @throws NBException             Throws {@link NBException} exception
     * @throws EntityNotFoundException Throws {@link EntityNotFoundException} exception
     */
    @GetMapping(value = "/instant-access-mounts/{mountId}/download", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<DownloadResponse> getDownloadFromIAMount(@PathVariable String mountId,
                                                                   @RequestParam(name = "id",
                                                                           required = true) String path)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        // Even with required = true, a present but empty id parameter gets through binding, so
        // empty is rejected explicitly with error code 4021 before any download is submitted.
        if (path == null || path.isEmpty()) {
            throw new InvalidInputException(4021);
        }
        DownloadResponse downloadResponse = vmwareFilesFoldersService.submitDownloadRequest(mountId, path);
        // The generated download URL is passed to getHeaders, so the response headers point at the
        // file link as well as the body.
        return new ResponseEntity<>(downloadResponse, controllerHelper.getHeaders(downloadResponse.getUrl()),
                HttpStatus.OK);
    }

    /**
     * Controller method for single file restore from IA mount
     *
     * @param mountId ID of the IA mount from which the given file is to be restored
     * @param request IA File restore request details
     * @param result  Object of {@link BindingResult} containing the validation result
     * @return Returns {@link FileRestorePayload} containing the details of the submitted restore
     * @throws MsdpxException          Throws {@link MsdpxException} exception
     * @throws InvalidInputException   Throws {@link InvalidInputException} exception
     * @throws EntityNotFoundException Throws {@link EntityNotFoundException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     * @throws NBException             Throws {@link NBException} exception
     */
    @PostMapping(value = "/instant-access-mounts/{mountId}/restore",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<FileRestorePayload> instantAccessSingleFileRestore(@PathVariable String mountId,
                                                                             @RequestBody @Valid FileRestorePayload request,
                                                                             BindingResult result)
            throws MsdpxException, InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {

        LOGGER.debug("Instant Access File restore called.");
        // Binding errors are rejected before the restore request is submitted to the service.
        controllerHelper.validateBindingResult(result);
        controllerHelper.validateBindingResult(result);
        // The restore is only submitted here, and the endpoint answers 200 with the submitted
        // restore details rather than 201.
        FileRestorePayload response = vmwareFilesFoldersService.submitFileRestoreRequest(request, mountId);
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Controller method for creating IA VM
     *
     * @param request Instant Access VM details for creating the VM
     * @param result  BindingResult for validating the request object.
     * @return Returns created VMWare IA VM details based on the given input.
     * @throws MsdpxException           Throws {@link MsdpxException} exception
     * @throws InvalidInputException    Throws {@link InvalidInputException} exception
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @PostMapping(value = "/instant-access-vms",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<VmwareVM> createInstantAccessVm(@RequestBody @Valid VmwareVM request, BindingResult result)
            throws MsdpxException, InvalidInputException, ServiceUnavailableException, NBException,
            NotInRepositoryException {

        LOGGER.debug("Create instant access VM called");
        controllerHelper.validateBindingResult(result);
        // The VM's self link is built from the mount id the service assigns, so it must follow
        // createVm.
        VmwareVM response = vmwareVmService.createVm(request);
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-vms",
                response.getMountId());
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());
        // The copy number is echoed from the request onto the created VM response.
        response.setCopyNumber(request.getCopyNumber());
        return new ResponseEntity<>(response, controllerHelper.getHeaders(selfLink), HttpStatus.CREATED);
    }

    /**
     * Controller method for getting Instant Access VM details
     *
     * @param mountId mount id of the VM
     * @return Returns details of the IA VM
     * @throws MsdpxException           Throws MsdpxException
     * @throws EntityNotFoundException  Throws EntityNotFoundException
     * @throws NBException              Throws NBException
     * @throws NotInRepositoryException Throws NotInRepositoryException
     */
    @GetMapping(value = "/instant-access-vms/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<VmwareVM> getInstantAccessVM(@PathVariable String mountId) throws MsdpxException,
            EntityNotFoundException, NBException, NotInRepositoryException {

        LOGGER.debug("Get instant access VM details called.");
        VmwareVM response = vmwareVmService.getVm(mountId);
        // The self link is built from the path variable, under the instant-access-vms path.
        String selfLink = controllerHelper.getSelfLink("/recovery/workloads/vmware/instant-access-vms", mountId);
        response.setImageLinks(controllerHelper.getRelatedImageLink());
        response.addLink("self", selfLink);
        response.setImage(response.getBackupId());
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Controller method for getting all IA VMs list
     *
     * @param filter Request filter string
     * @return List of {@link VmwareVM} object containing the mount details that matches the filter.
     * @throws MsdpxException           Throws MsdpxException
     * @throws FilterFormatException    Throws FilterFormatException
     * @throws InvalidInputException    Throws InvalidInputException
     * @throws NBExpressionVisitException Throws NBExpressionVisitException
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @GetMapping(value = "/instant-access-vms", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<List<VmwareVM>> getInstantAccessVmList(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filter) throws MsdpxException,
            FilterFormatException, InvalidInputException, NBExpressionVisitException, NBException, NotInRepositoryException {

        LOGGER.debug("Get instant access VM list called.");
        // An absent filter defaults to an empty string, so the service never receives null.
        List<VmwareVM> response = vmwareVmService.getAllVms(filter);
        response.forEach((mountEntry) -> {
            mountEntry.addLink("self", controllerHelper.getSelfLink(
                    "/recovery/workloads/vmware/instant-access-vms", mountEntry.getMountId()));
            mountEntry.setImageLinks(controllerHelper.getRelatedImageLink());
            mountEntry.setImage(mountEntry.getBackupId());
        });
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Controller method for deleting IA VM
     *
     * @param mountId mount id of the VM
     * @return returns a response with no content status
     * @throws MsdpxException           Throws {@link MsdpxException} exception
     * @throws EntityNotFoundException  Throws {@link EntityNotFoundException} exception
     * @throws InvalidInputException    Throws {@link InvalidInputException} exception
     * @throws NBException              Throws {@link NBException} exception
     * @throws NotInRepositoryException Throws {@link NotInRepositoryException} exception
     */
    @DeleteMapping(value = "/instant-access-vms/{mountId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<VmwareMount> deleteInstantAccessVm(@PathVariable String mountId) throws MsdpxException,
            InvalidInputException, EntityNotFoundException, NBException, NotInRepositoryException {
        // Answers 204 with no body; failures surface as the declared exceptions.
        vmwareVmService.deleteVm(mountId);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
}
