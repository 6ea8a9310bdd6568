/*
 * Serves disk volumes under a storage server, and their replication targets, over REST. Every
 * handler hands the work to DiskVolumeService, then adds a self link built with
 * linkTo(methodOn(...)) that points at the matching get-by-id handler. Create and update decode
 * the storage server id with StorageIdHelper and copy the server name and type into the request
 * DTO before the service call. Version 4 creation picks cloud LSU creation or plain creation by
 * storage category. Update first confirms that the server and volume exist, then collects
 * validation errors in a LocalizableMessageErrorMap. Adding and deleting replication targets share
 * one service method, told apart by the OperationType set on the DTO.
 */
package com.cyvira.storage.diskvolume.controller;

import static org.springframework.hateoas.mvc.ControllerLinkBuilder.linkTo;
import static org.springframework.hateoas.mvc.ControllerLinkBuilder.methodOn;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.diskvolume.controller.util.DiskVolumeControllerValidator;
import com.cyvira.storage.diskvolume.dto.DiskVolumeDto;
import com.cyvira.storage.diskvolume.dto.OperationType;
import com.cyvira.storage.diskvolume.dto.ReplicationTargetDto;
import com.cyvira.storage.diskvolume.service.DiskVolumeService;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.InvalidPageParameterException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/** 
 * This is Disk Volume Controller used for handling requests for Disk Volumes.
 */
@RestController("diskVolumeController")
@RequestMapping("/storage/storage-servers/{storageServerId}/disk-volumes")
public class DiskVolumeController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DiskVolumeController.class);

    /**
     * Paging defaults are strings because RequestParam defaultValue needs a compile-time String,
     * and Spring converts them to int, so a request without page parameters gets limit 100 and
     * offset 0.
     */
    private static final String PAGE_LIMIT_STR= "100";
    private static final String PAGE_OFFSET_STR= "0";

    /**
     * Does every volume and replication target read and write, plus the permission check in the
     * update path.
     */
    @Autowired
    private DiskVolumeService diskVolumeService;

    /**
     * Used only in updateSpecifiedDiskVolume, to confirm that the storage server exists before the
     * volume is looked up.
     */
    @Autowired
    private IStorageServerService storageServerService;

    /**
     * Supplies the cloud provider types that createDiskVolumeV4 needs to decide the storage
     * category.
     */
    @Autowired
    private ICloudProviderService cloudProvider;

    /**
     * Adds entries to a caller-supplied error map instead of throwing, and the private validate
     * methods below turn a non-empty map into an exception.
     */
    @Autowired
    private DiskVolumeControllerValidator dvControllerValidator;

    /**
     * Gets all Disk Volumes details
     * 
     * @param storageServerId
     * @param filter
     * @param pageLimit
     * @param pageOffset
     * @param sort
     * @return Disk Volume details for specified storageServerId
     * @throws InvalidPageParameterException, InvalidInputException, EntityNotFoundException
     * @throws CloudManagementException 
     * @throws InvalidStorageParameterException
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="3.0")
    public @ResponseBody ResponseEntity<JSONAPIDocument<List<DiskVolumeDto>>> getDiskVolumesList(
            @PathVariable String storageServerId, @RequestParam(value="filter",required=false) String filter, 
            @RequestParam(name="page[limit]", defaultValue=PAGE_LIMIT_STR) int pageLimit,
            @RequestParam(name="page[offset]", defaultValue=PAGE_OFFSET_STR) int pageOffset,
            @RequestParam(name="sort", required=false) String sort) 
                    throws InvalidPageParameterException, InvalidInputException, EntityNotFoundException, CloudManagementException, InvalidStorageParameterException{

        LOGGER.info("Get Disk Volume List");

        // The sort string is parsed in JSON:API form before makeValid builds the request from
        // limit and offset, and the declared InvalidPageParameterException is the path for
        // rejected paging values.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        // The raw filter string goes unchanged to the service, which applies it together with the
        // page to the given server's volumes.
        Page<DiskVolumeDto> diskVolumeDtoList=diskVolumeService.fetchAll(filter,pageRequest, storageServerId);

        for (DiskVolumeDto dvList : diskVolumeDtoList) {
            // methodOn records the call on a proxy instead of running getDiskVolumeById, so
            // building the link does not fetch the volume again.
            dvList.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getDiskVolumeById(storageServerId, dvList.getDiskVolumeId())).withSelfRel().getHref() );
        }
        // The same page request and filter go into PageWrapper.of, which builds the JSON:API list
        // document returned with 200.
        return new ResponseEntity<>(PageWrapper.of(diskVolumeDtoList, pageRequest, filter), HttpStatus.OK);
    }

    /**
     * Gets specified Disk Volume details
     * 
     * @param storageServerId
     * @param diskVolumeId
     * @return Disk Volume details for specified Disk Volume Id
     * @throws EntityNotFoundException
     * @throws CloudManagementException 
     * @throws InvalidStorageParameterException
     */
    @GetMapping(value= "/{diskVolumeId}",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="3.0")
    public @ResponseBody ResponseEntity<DiskVolumeDto> getDiskVolumeById
    ( @PathVariable String storageServerId, @PathVariable String diskVolumeId) throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException{

        LOGGER.info("Get Disk Volume with Id : "+diskVolumeId);
        // Passes true as the last argument, while the update path passes false for the same
        // lookup.
        DiskVolumeDto diskVolumeDto= diskVolumeService.fetchDiskVolumeById(diskVolumeId,storageServerId, true);
        diskVolumeDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getDiskVolumeById(storageServerId, diskVolumeId)).withSelfRel().getHref());
        // A fresh empty HttpHeaders is sent, so the response carries only the DTO and status 200.
        return new ResponseEntity<>(diskVolumeDto,new HttpHeaders(),HttpStatus.OK);

    }

    /**
     * Creates a volume on specified storage server
     * 
     * @param diskVolume
     * @param storageServerId
     * @return newly created Disk Volume details with its ID
     * @throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException
     */
    @PostMapping(consumes = "application/vnd.cyvira+json",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="3.0", to = "4.0")
    public @ResponseBody ResponseEntity<DiskVolumeDto> createDiskVolume(@Valid @RequestBody DiskVolumeDto diskVolume, @PathVariable String storageServerId) throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException{

        LOGGER.info("Create Disk Volume with name : "+diskVolume.getDiskVolumeName());

        // decodeId returns null for an id it cannot decode, and that null becomes a not-found for
        // the storage server before any service call.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);
        if (sHelper == null)
        {
            throw EntityNotFoundException.throwFor(StorageServerDto.class, storageServerId);
        }

        // Server name and type come from the decoded path id and overwrite any values sent in the
        // body.
        diskVolume.setStorageServerName(sHelper.getName());
        diskVolume.setStorageServerType(sHelper.getsType());
        // Stamps the volume with API version 3.0, while createDiskVolumeV4 stamps 6.0 for the same
        // field.
        diskVolume.setDiskVolumeApiVersion(Float.parseFloat("3.0"));

        DiskVolumeDto diskVolumeDto= diskVolumeService.createDiskVolume(diskVolume);
        // The link uses the id the service returned, because the request body has no id before
        // creation.
        diskVolumeDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getDiskVolumeById(storageServerId, diskVolumeDto.getDiskVolumeId())).withSelfRel().getHref());

        // Returns 201 Created with the created volume and its self link.
        return new ResponseEntity<>(diskVolumeDto,new HttpHeaders(),HttpStatus.CREATED);
    }

    /**
     * Executes operation for adding replication target
     * 
     * @param storageServerId
     * @param diskVolumeId
     * @param replicationTarget
     * @param request
     * @return newly added replication target details with its ID
     * @throws RemoteSTSAuthFailure
     * @throws ConflictingResourceException 
     * @throws EntityNotFoundException
     * @throws UnauthorizedException 
     * @throws InvalidStorageParameterException 
     * @throws InvalidArgumentException 
     * @throws NBSLException 
     * @throws MalformedURLException 
     * @throws InvalidPageParameterException 
     * @throws InvalidInputException 
     * @throws NBException 
     */
    @PostMapping(value = "/{diskVolumeId}/replication-targets",consumes = "application/vnd.cyvira+json",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="4.0")
    public ResponseEntity<ReplicationTargetDto> replicationTargetOperationV4(@PathVariable String storageServerId, @PathVariable String diskVolumeId, 
            @Valid @RequestBody ReplicationTargetDto replicationTarget, HttpServletRequest request) 
                    throws RemoteSTSAuthFailure, ConflictingResourceException, EntityNotFoundException, UnauthorizedException, InvalidStorageParameterException, InvalidArgumentException, NBSLException, MalformedURLException, InvalidPageParameterException, InvalidInputException, NBException{

        LOGGER.debug(" Performing add replication target operation on disk volume id , "+diskVolumeId);

        //Calls get Air Certificate and gets the token for Target Volume
        if (replicationTarget.getTargetStorageServerDetails() != null &&  replicationTarget.getTargetStorageServerDetails().getToken() != null) {
            // Runs before the operation type is set and the service call, so anything it writes
            // into replicationTarget is already there when the target is added.
            diskVolumeService.getAirCertificate(replicationTarget, storageServerId);
        }

        //Marks the request as an add replication target operation
        replicationTarget.setOperationType(OperationType.SET_REPLICATION);

        //Call Service to add Replication Target
        ReplicationTargetDto responseDto= diskVolumeService.addOrRemoveVolumeReplicationTarget(storageServerId, diskVolumeId, replicationTarget);

        // The self link takes the replication target id from the service response, since the
        // request carries none for a new target.
        responseDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getReplicationTargetById(storageServerId, diskVolumeId, responseDto.getReplicationTargetId())).withSelfRel().getHref());

        // Returns 201 Created for the added target.
        return new ResponseEntity<>(responseDto,new HttpHeaders(),HttpStatus.CREATED);
    }

    /**
     * Gets all replication target details
     * 
     * @param storageServerId
     * @param diskVolumeId
     * @param filter
     * @param pageLimit
     * @param pageOffset
     * @param sort
     * @return List of ReplicationTargetDto under specified disk volume
     * @throws FilterFormatException 
     * @throws InvalidInputException 
     * @throws InvalidPageParameterException 
     * @throws NBException 
     * @throws MalformedURLException 
     * @throws EntityNotFoundException 
     */
    @GetMapping(value = "/{diskVolumeId}/replication-targets",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="4.0")
    public @ResponseBody ResponseEntity<JSONAPIDocument<List<ReplicationTargetDto>>> getReplicationTargetList(
            @PathVariable String storageServerId, @PathVariable String diskVolumeId, @RequestParam(value="filter",required=false) String filter, 
            @RequestParam(name="page[limit]", defaultValue=PAGE_LIMIT_STR) int pageLimit,
            @RequestParam(name="page[offset]", defaultValue=PAGE_OFFSET_STR) int pageOffset,
            @RequestParam(name="sort", required=false) String sort) throws FilterFormatException, InvalidInputException, InvalidPageParameterException, NBException, MalformedURLException, EntityNotFoundException{

        LOGGER.debug("Getting replication targets for disk volume Id: "+diskVolumeId);

        // Builds the page the same way as the volume list, with limit 100 and offset 0 by default.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        // The service takes the filter string and page together with both path ids to select
        // targets of one volume.
        Page<ReplicationTargetDto> replicationTargetDtoList= diskVolumeService.fetchAllReplicationTargets(storageServerId, diskVolumeId, filter,pageRequest);
        // The total count is set to all matching targets, not only the elements on this page.
        pageRequest.setTotalCount((int) replicationTargetDtoList.getTotalElements());

        // Each target on the page gets a self link through a recorded methodOn call, with no extra
        // fetch per target.
        for (ReplicationTargetDto repTarDto : replicationTargetDtoList) {
            repTarDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).
                    getReplicationTargetById(storageServerId, diskVolumeId, repTarDto.getReplicationTargetId())).withSelfRel().getHref() );
        }
        // The page request now holds the full match count set above, so PageWrapper.of can report
        // totals across all pages.
        return new ResponseEntity<>(PageWrapper.of(replicationTargetDtoList, pageRequest,filter), HttpStatus.OK);
    }

    /**
     * Gets specified replication target details
     * 
     * @param storageServerId
     * @param diskVolumeId
     * @param replicationTargetId
     * @return replication target details for specified replication target Id
     * @throws InvalidInputException 
     * @throws InvalidPageParameterException 
     * @throws NBException 
     * @throws MalformedURLException 
     * @throws EntityNotFoundException 
     */
    @GetMapping(value= "/{diskVolumeId}/replication-targets/{replicationTargetId}",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="4.0")
    public @ResponseBody ResponseEntity<ReplicationTargetDto> getReplicationTargetById
    ( @PathVariable String storageServerId, @PathVariable String diskVolumeId, @PathVariable String replicationTargetId) throws InvalidInputException, InvalidPageParameterException, NBException, MalformedURLException, EntityNotFoundException{

        LOGGER.debug("Getting replication targets for target Id: "+replicationTargetId);
        // Passes true as the last flag, as the single-volume get does.
        ReplicationTargetDto replicationTargetDto= diskVolumeService.fetchReplicationTargetById(storageServerId, diskVolumeId, replicationTargetId, true);

        // The link is built from the id in the returned DTO, not from the path variable.
        replicationTargetDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getReplicationTargetById(storageServerId, diskVolumeId, replicationTargetDto.getReplicationTargetId())).withSelfRel().getHref() );
        return new ResponseEntity<>(replicationTargetDto,new HttpHeaders(),HttpStatus.OK);

    }

    /**
     * Deletes specified replication target
     * 
     * @param storageServerId
     * @param diskVolumeId
     * @param replicationTargetId
     * @return ResponseEntity
     * @throws EntityNotFoundException 
     * @throws InvalidStorageParameterException 
     * @throws RemoteSTSAuthFailure 
     * @throws NBException 
     */
    @DeleteMapping("/{diskVolumeId}/replication-targets/{replicationTargetId}")
    @VersionedResource(from ="4.0")
    public ResponseEntity<Void> deleteReplication(@PathVariable String storageServerId, @PathVariable String diskVolumeId, @PathVariable String replicationTargetId) 
            throws EntityNotFoundException, InvalidStorageParameterException, RemoteSTSAuthFailure, NBException{

        LOGGER.debug("Delete replication targets for target Id: "+replicationTargetId);
        //Creates a ReplicationTargetDto just for using diskVolumeService method
        ReplicationTargetDto replicationTarget = new ReplicationTargetDto();
        // Only the target id and the operation type are set, and all other DTO fields stay at
        // their defaults for the shared add/remove service method.
        replicationTarget.setReplicationTargetId(replicationTargetId);
        replicationTarget.setOperationType(OperationType.DELETE_REPLICATION);
        // The returned DTO is ignored because a delete answers with no body.
        diskVolumeService.addOrRemoveVolumeReplicationTarget(storageServerId, diskVolumeId, replicationTarget);

        // Returns 204 No Content once the service call returns without an exception.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);

    }

    /**
     * Creates a volume on specified storage server
     * 
     * @param diskVolume
     * @param storageServerId
     * @return newly created Disk Volume details with its ID
     * @throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException
     */
    @PostMapping(consumes = "application/vnd.cyvira+json",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="4.0")
    public @ResponseBody ResponseEntity<DiskVolumeDto> createDiskVolumeV4(@Valid @RequestBody DiskVolumeDto diskVolume, @PathVariable String storageServerId) throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException{

        LOGGER.info("Create Disk Volume createDiskVolumeV4 called with name : "+diskVolume.getDiskVolumeName());

        // Same decode and not-found step as the version 3 create, so an undecodable id stops the
        // request before any service call.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);
        if (sHelper == null)
        {
            throw EntityNotFoundException.throwFor(StorageServerDto.class, storageServerId);
        }

        // Overwrites the body's server name and type with the values decoded from the path id.
        diskVolume.setStorageServerName(sHelper.getName());
        diskVolume.setStorageServerType(sHelper.getsType());
        // Stamps API version 6.0 on every volume created through this handler.
        diskVolume.setDiskVolumeApiVersion(Float.parseFloat("6.0"));

        //Determines the storage category of the storage server
        StorageCategory category = StorageCategoryHelper.getStorageType(diskVolume.getStorageServerType(), cloudProvider.getCloudProviderTypes());
        // Starts as null and is assigned in both branches below, so it is never null when the link
        // is added.
        DiskVolumeDto diskVolumeDto = null;
        // Only the MSDP category takes the cloud LSU path, and every other category, including any
        // cloud provider type, goes to plain disk volume creation.
        if (StorageCategory.MSDP == category ) {
            //Validate if the all required parameters are present in the diskvolume parameter for cloud lsu
            validateDvAttributesForCreate(diskVolume);
            // Runs only after validateDvAttributesForCreate returns, so any validation failure
            // throws code 7423 before anything is created.
            diskVolumeDto= diskVolumeService.createCloudLSU(diskVolume);
        }//Call disk volume creation normally
        else {
            diskVolumeDto= diskVolumeService.createDiskVolume(diskVolume);
        }

        // The self link uses the id returned by whichever creation branch ran.
        diskVolumeDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getDiskVolumeById(storageServerId, diskVolumeDto.getDiskVolumeId())).withSelfRel().getHref());
        LOGGER.info("Cloud LSU created with name : " + diskVolume.getDiskVolumeName());
        // Returns 201 Created with the new volume.
        return new ResponseEntity<>(diskVolumeDto,new HttpHeaders(),HttpStatus.CREATED);
    }

    /**
     * Partially updates specified disk volume
     * 
     * @param diskVolume
     * @param storageServerId
     * @param diskVolumeId
     * @param request
     * @return updated Disk Volume details
     * @throws CloudManagementException,EntityNotFoundException, URISyntaxException, InvalidStorageParameterException, NBException
     */
    @PatchMapping(value = "/{diskVolumeId}",consumes = "application/vnd.cyvira+json",produces = "application/vnd.cyvira+json")
    @VersionedResource(from ="4.0")
    public ResponseEntity<DiskVolumeDto> updateDiskVolume(
            @Valid @RequestBody DiskVolumeDto diskVolume, 
            @PathVariable String storageServerId, 
            @PathVariable String diskVolumeId, 
            HttpServletRequest request) throws CloudManagementException, EntityNotFoundException, URISyntaxException, InvalidStorageParameterException, NBException {

        LOGGER.debug("updateDiskVolume called with diskVolumeId" + diskVolumeId);
        //Sets disk volume identifier 
        diskVolume.setDiskVolumeId(diskVolumeId);
        // The path id, not the body, decides which volume is updated, because the id was copied
        // into the DTO before this decode.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);
        if (sHelper == null)
        {
            // An undecodable server id throws not-found with code 7402, unlike the create
            // handlers, which use throwFor without a code.
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId , 7402);
        }

        // Name and type from the decoded id replace body values before the existence checks and
        // validation run.
        diskVolume.setStorageServerName(sHelper.getName());
        diskVolume.setStorageServerType(sHelper.getsType());

        // Existence checks, validation and the service update all happen inside
        // updateSpecifiedDiskVolume, which throws on any failure.
        DiskVolumeDto diskVolumeDto = updateSpecifiedDiskVolume(diskVolume, storageServerId);
        diskVolumeDto.addLink(Link.REL_SELF, linkTo(methodOn(DiskVolumeController.class).getDiskVolumeById(storageServerId, diskVolumeDto.getDiskVolumeId())).withSelfRel().getHref());

        LOGGER.debug("updateDiskVolume called successful for diskVolumeId: " + diskVolumeId);
        // Passes null headers, so the response has only the body and status 200.
        return new ResponseEntity<>(diskVolumeDto, null, HttpStatus.OK);
    }

    /**
     * Updates specified disk volume
     * 
     * @param updatedDiskVolumeDto
     * @param storageServerId
     * @return updated Disk Volume details
     * @throws CloudManagementException,EntityNotFoundException, InvalidStorageParameterException, NBException 
     */
    private DiskVolumeDto updateSpecifiedDiskVolume(DiskVolumeDto updatedDiskVolumeDto, String storageServerId) 
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException, NBException {

        LOGGER.debug("calling updateSpecifiedDiskVolume: " + updatedDiskVolumeDto.getDiskVolumeId());

        // Stays null until the fetch below succeeds, and the null check after it covers a fetch
        // that returns nothing instead of throwing.
        DiskVolumeDto existingDiskVolumeDto = null; 
        try {
            // The result is discarded and only the exception matters: a missing server is thrown
            // again as not-found with code 7435, and any other exception propagates unchanged.
            storageServerService.fetchStorageServerById(storageServerId, false);
        } catch(EntityNotFoundException ex) {
            //The storage server id is invalid.
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId, 7435);
        }

        try {
            // Passes false as the last flag, where the get handlers pass true.
            existingDiskVolumeDto = diskVolumeService.fetchDiskVolumeById(updatedDiskVolumeDto.getDiskVolumeId(), storageServerId, false);
        } catch(EntityNotFoundException ex) {
            //The disk volume id is invalid.
            diskVolumeService.validateObjectPermission(RootNamespaces.UPDATE, updatedDiskVolumeDto, "updateSpecifiedDiskVolume");
            // validateObjectPermission runs before the not-found is thrown, so any exception it
            // raises takes precedence over the not-found.
            throw EntityNotFoundException.throwForIdNotExists(DiskVolumeDto.class, updatedDiskVolumeDto.getDiskVolumeId(), 7435);
        }

        // A null result is handled exactly like a not-found exception, with the same permission
        // check and code 7435.
        if (existingDiskVolumeDto == null) {
            //The disk volume id is invalid.
            diskVolumeService.validateObjectPermission(RootNamespaces.UPDATE, updatedDiskVolumeDto, "updateSpecifiedDiskVolume");
            throw EntityNotFoundException.throwForIdNotExists(DiskVolumeDto.class, updatedDiskVolumeDto.getDiskVolumeId(), 7435);
        }

        // Validation runs before the name is replaced, so the validator sees the name from the
        // request body beside the existing volume.
        validateDvAttributesForUpdate(updatedDiskVolumeDto, existingDiskVolumeDto);
        //Keeps the existing disk volume name.
        updatedDiskVolumeDto.setDiskVolumeName(existingDiskVolumeDto.getDiskVolumeName());

        // The service receives both the merged request DTO and the stored volume, and its result
        // becomes the response body.
        return diskVolumeService.updateDiskVolume(updatedDiskVolumeDto, existingDiskVolumeDto, storageServerId);
    }

    /**
     * Validate the disk volume parameters for update
     * 
     * @param updatedDiskVolumeDto
     * @param existingDiskVolumeDto
     * @throws InvalidStorageParameterException
     */
    private void validateDvAttributesForUpdate(DiskVolumeDto updatedDiskVolumeDto, DiskVolumeDto existingDiskVolumeDto) throws InvalidStorageParameterException {
        // A new error map for each call keeps errors from one request out of another.
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        dvControllerValidator.validateDvAttributesForUpdateLSU(updatedDiskVolumeDto, existingDiskVolumeDto, mapErrors);
        // A single entry from the validator is enough to fail the update.
        if (false == mapErrors.isEmpty())
        {
            LOGGER.error("validateDvAttributesForUpdate: " + "failed to validate properties for update.");
            // The exception carries code 7435 and the whole error map, so every field problem
            // found is reported together.
            throw new InvalidStorageParameterException(7435, mapErrors);
        }

    }

    /**
     * Validate the disk volume parameters for create
     * 
     * @param dvDto
     * @throws InvalidStorageParameterException
     */
    private void validateDvAttributesForCreate(DiskVolumeDto dvDto) throws InvalidStorageParameterException {
        // A new error map for each create request, filled by the validator.
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        dvControllerValidator.validateDvAttributesForCreateLSU(dvDto, mapErrors);
        if (false == mapErrors.isEmpty())
        {
            LOGGER.error("validateDvAttributesForCreate: " + "failed to validate properties for volume create");
            // Create failures use code 7423, apart from the 7435 used for update failures.
            throw new InvalidStorageParameterException(7423, mapErrors);
        }
    }
}
