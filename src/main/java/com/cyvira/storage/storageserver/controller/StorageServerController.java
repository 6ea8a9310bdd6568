package com.cyvira.storage.storageserver.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.cloud.service.ICloudProviderService;
import com.cyvira.storage.exception.ConflictingResourceException;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.exception.InvalidArgumentException;
import com.cyvira.storage.exception.InvalidPageParameterException;
import com.cyvira.storage.exception.NBException;
import com.cyvira.storage.exception.RemoteSTSAuthFailure;
import com.cyvira.storage.exception.StorageUnsupportedOperationException;
import com.cyvira.storage.storageserver.controller.util.AdvDiskControllerValidator;
import com.cyvira.storage.storageserver.controller.util.CloudControllerValidator;
import com.cyvira.storage.storageserver.controller.util.StorageControllerValidator;
import com.cyvira.storage.storageserver.controller.util.StorageServerControllerHelper;
import com.cyvira.storage.storageserver.controller.util.StorageServerFieldSet;
import com.cyvira.storage.storageserver.dto.ReplicationTargetDto;
import com.cyvira.storage.storageserver.dto.ReplicationTargetResponseDto;
import com.cyvira.storage.storageserver.dto.StorageCategory;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.storageserver.service.ICloudStorageServerService;
import com.cyvira.storage.storageserver.service.IStorageServerService;
import com.cyvira.storage.util.LocalizableMessageErrorMap;
import com.cyvira.storage.util.StorageCategoryHelper;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storage.util.validator.CloudStorageNameValidator;
import com.cyvira.storage.util.validator.KmsKeygroupNameValidator;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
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
 * REST API controller for the storage server services.
 */
@RestController("storageServerController")
@RequestMapping("/storage/storage-servers")
public class StorageServerController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageServerController.class);
    private static final String PAGE_LIMIT_STR = "10";
    private static final String PAGE_OFFSET_STR = "0";

    @Autowired
    private ICloudStorageServerService cloudService;

    @Autowired
    private IStorageServerService service;

    @Autowired
    private StorageControllerValidator stsValidator;

    @Autowired
    private AdvDiskControllerValidator advDiskValidator;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    HttpServletRequest request;

    @Autowired
    private CloudControllerValidator validator;

    @Autowired
    private ICloudProviderService cloudProviderService;

    @Autowired
    private StorageServerControllerHelper storageServerControllerHelper;

    /**
     * REST API POST storage server request for adding new storage server.
     *
     * @param storageServer Body of request containing storage sever details in dto for creating and configuring.
     * @return Added new storage server.
     * @throws InvalidRequestException
     *             Anyone of the parameter in request body is invalid.
     * @throws InvalidStorageParameterException
     *             Failed to create or configure storage server.
     * @throws URISyntaxException
     *             Failed to encode for URI.
     * @throws ConflictingResourceException
     *             Conflict in adding a new storage server.
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws CloudManagementException
     *             Cannot find cloud provider details.
     */
    @PostMapping(
            consumes = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0", to = "4.0"
    )
    public ResponseEntity<StorageServerDto> createStorageServer(@Valid @RequestBody final StorageServerDto storageServer,
            final HttpServletRequest request) throws InvalidRequestException, InvalidStorageParameterException, URISyntaxException,
            ConflictingResourceException, EntityNotFoundException, CloudManagementException {
        // Every write operation is blocked while this feature is off. Create uses code 7401,
        // update 7403 and delete 7404, matching the codes each operation uses elsewhere.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new StorageUnsupportedOperationException(7401,
                    "storage.error.storageserver.StorageApiFeatureDisbled");
        }
        LOGGER.debug("createStorageServer called with name " + storageServer.getName());

        // Requests on the 3.0–4.0 resource are stamped with API version 3.0. Cloud Catalyst
        // validation compares this value against 4.0, so these requests take the older
        // kmsAttributes checks, not the kmsKeyGroupName checks.
        storageServer.setStorageApiVersion(Float.parseFloat("3.0"));
        StorageServerDto storageServerDto = createSpecifiedStorageServer(storageServer);
        LOGGER.debug("createStorageServer called successfull with name: " + storageServerDto.getName());
        return new ResponseEntity<StorageServerDto>(storageServerDto, null, HttpStatus.CREATED);
    }

    /**
     * REST API POST storage server request for adding new storage server.
     *
     * @param storageServer Body of request containing storage sever details in dto for creating and configuring.
     * @return Added new storage server.
     * @throws InvalidRequestException
     *             Anyone of the parameter in request body is invalid.
     * @throws InvalidStorageParameterException
     *             Failed to create or configure storage server.
     * @throws URISyntaxException
     *             Failed to encode for URI.
     * @throws ConflictingResourceException
     *             Conflict in adding a new storage server.
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws CloudManagementException
     *             Cannot find cloud provider details.
     */
    @PostMapping(
            consumes = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "4.0"
    )
    public ResponseEntity<StorageServerDto> createStorageServerV4(@Valid @RequestBody final StorageServerDto storageServer,
            final HttpServletRequest request) throws InvalidRequestException, InvalidStorageParameterException, URISyntaxException,
            ConflictingResourceException, EntityNotFoundException, CloudManagementException {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new StorageUnsupportedOperationException(7401,
                    "storage.error.storageserver.StorageApiFeatureDisbled");
        }
        LOGGER.debug("createStorageServerV4 called with name " + storageServer.getName());

        // Requests on the 4.0+ resource are stamped with 6.0. Being at least 4.0, they take the
        // kmsKeyGroupName and kmsEnabled checks in validateCloudCatalystDtoFields. Any value below
        // 4.0 here would switch them back to the kmsAttributes rules.
        storageServer.setStorageApiVersion(Float.parseFloat("6.0"));
        StorageServerDto storageServerDto = createSpecifiedStorageServer(storageServer);
        LOGGER.debug("createStorageServerV4 called successfull with name: " + storageServerDto.getName());
        return new ResponseEntity<StorageServerDto>(storageServerDto, null, HttpStatus.CREATED);
    }

    /**
     * REST API GET storage server list request for fetching details of all configured or registered
     * storage server.
     *
     * @param fieldSet
     *            FieldSet request to get specified elements of storage server.
     * @param filter
     *            Filter request to get storage servers based on filter query
     * @param pageLimit
     *            Number of elements in page
     * @param pageOffset
     *            Starting page number
     * @param sortStr
     *            Sort request to get storage servers in sorted order
     * @return List of storage servers.
     * @throws FilterFormatException
     *             Filter request format has failed.
     * @throws InvalidInputException
     *             Error in getting licensed feature data.
     * @throws InvalidPageParameterException
     *             Pagination (limit offset) attribute error.
     * @throws NBSLException
     *             Error in getting licensed feature data.
     * @throws InvalidStorageParameterException
     */
    @GetMapping(
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    @ResponseBody
    public ResponseEntity<JSONAPIDocument<List<StorageServerDto>>> getStsList(
            @RequestParam(
                    value = "fieldset[storageServer]",
                    required = false
            ) final String fieldSet,
            @RequestParam(
                    value = "filter",
                    required = false
            ) final String filter,
            @RequestParam(
                    name = "page[limit]",
                    defaultValue = PAGE_LIMIT_STR
            ) final int pageLimit, @RequestParam(
                    name = "page[offset]",
                    defaultValue = PAGE_OFFSET_STR
            ) final int pageOffset, @RequestParam(
                    name = "sort",
                    required = false
            ) final String sortStr) throws FilterFormatException, InvalidInputException, InvalidPageParameterException,
            NBSLException, InvalidStorageParameterException, InterruptedException {

        LOGGER.info("Get Storage Server list");
        // Limit and offset arrive as ints with defaults of 10 and 0. makeValid turns them and the
        // parsed sort into the page request used for the query.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset,
                JSONAPIParameterParser.parseSort(sortStr));
        StorageServerFieldSet fieldSetRequest = new StorageServerFieldSet(fieldSet);
        Page<StorageServerDto> stsDtoList = service.fetchAllStorageServer(filter, pageRequest, fieldSetRequest);
        // The total count is set to the number of matches across all pages, not to the size of the
        // returned page. With limit 10 and 25 matches, it would be 25.
        pageRequest.setTotalCount((int) stsDtoList.getTotalElements());
        Map<String, String> filedSetMap = new HashMap<>();
        // The fieldset is echoed back only when one was given and it selects the minimal view.
        // Otherwise the map stays empty.
        if (!StringUtils.isBlank(fieldSet) && fieldSetRequest.isMinimal()) {
            filedSetMap.put("storageServer", fieldSet);
        }
        // The relation link is added after fetching, so it applies to exactly the items in this
        // page.
        storageServerControllerHelper.setUShareRelationLink(stsDtoList);
        return new ResponseEntity<JSONAPIDocument<List<StorageServerDto>>>(
                PageWrapper.of(stsDtoList, pageRequest, filter, null, filedSetMap), HttpStatus.OK);
    }

    /**
     * REST API GET storage server request for fetching storage server with specific id.
     *
     * @param storageServerId
     *            storage server id
     * @param fieldSet
     *            Field set request for getting specific field.
     * @return Requested storage server.
     * @throws NBException
     *             Error in encoding id or parsing XML.
     * @throws MalformedURLException
     *             Error in URL for adding links.
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws NBSLException
     *             Error in getting licensed feature data.
     * @throws InvalidStorageParameterException
     */
    @GetMapping(
            value = "/{storageServerId}",
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    @ResponseBody
    public ResponseEntity<StorageServerDto> getStsById(@PathVariable final String storageServerId,
            @RequestParam(
                    value = "fieldset[storageServer]",
                    required = false
            ) final String fieldSet)
            throws NBException, MalformedURLException, EntityNotFoundException, NBSLException, InvalidStorageParameterException {
        LOGGER.debug("Getting attributes for storage server with Id: " + storageServerId);

        StorageServerFieldSet fieldSetRequest = new StorageServerFieldSet(fieldSet);
        // The fieldset is passed to the service so the returned dto holds only the requested
        // fields before the link is added.
        StorageServerDto storageServerDto = service.fetchStorageServerByIdForGet(fieldSetRequest, storageServerId);
        storageServerControllerHelper.setUShareRelationLink(storageServerDto);

        return new ResponseEntity<StorageServerDto>(storageServerDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * REST API PATCH request to update storage server details configured or registered.
     *
     * @param storageServer
     *            storage server details in body of request.
     * @param storageServerId
     *            Unique id of storage server.
     * @return updated storage server.
     * @throws CloudManagementException
     *            Cannot find cloud provider details.
     * @throws InvalidStorageParameterException
     *             Failed to update storage server.
     * @throws EntityNotFoundException
     *             Resource to be updated could not be found.
     * @throws URISyntaxException
     *             Failed to encode for URI.
     */
    @PatchMapping(
            value = "/{storageServerId}",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    public ResponseEntity<StorageServerDto> updateStorageServer(@Valid @RequestBody final StorageServerDto storageServer,
            @PathVariable final String storageServerId, final HttpServletRequest request)
                    throws CloudManagementException, EntityNotFoundException, InvalidStorageParameterException, URISyntaxException {
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new StorageUnsupportedOperationException(7403,
                    "storage.error.storageserver.StorageApiFeatureDisbled");
        }

        LOGGER.debug("updateStorageServer called with storageServerId" + storageServerId);

        // The path id is copied onto the body so that the update flow works from the path id and
        // ignores any id in the body.
        storageServer.setStorageServerId(storageServerId);
        StorageServerDto storageServerDto = updateSpecifiedStorageServer(storageServer);

        LOGGER.debug("updateStorageServer called successful for storageServerId: " + storageServerId);

        return new ResponseEntity<StorageServerDto>(storageServerDto, null, HttpStatus.OK);
     }

    /**
     * To delete storage server using REST API
     *
     * @param storageServerId
     *            storageServerId
     * @return ResponseEntity
     *         Response entity with http status code and response body
     * @throws EntityNotFoundException
     *             Resource to be deleted could not be found.
     * @throws CloudManagementException
     *             Cannot find cloud provider details.
     * @throws InvalidStorageParameterException
     *             Invalid storage category attribute.
     */
    @DeleteMapping(
            value = "/{storageServerId}",
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    public ResponseEntity<Void> deleteStorageServer(@PathVariable final String storageServerId)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {

        if (!featureToggle.isFeatureEnabled(1)) {
            throw new StorageUnsupportedOperationException(7404,
                    "storage.error.storageserver.StorageApiFeatureDisbled");
        }
        LOGGER.debug("deleteStorageServer called with Id: " + storageServerId);
        // Returns 204 with no body only when the delete dispatch completes without throwing.
        deleteSpecifiedStorageServer(storageServerId);
        LOGGER.debug("deleteStorageServer called successfully with Id: " + storageServerId);
        return new ResponseEntity<Void>(HttpStatus.NO_CONTENT);
    }

    /**
     * API to add replication target machine to a storage server identified by Id.
     *
     * @param storageServer
     *            Storage server id where target is to be added.
     * @param repTarget
     *            Replication target machine details.
     * @param validationResult
     *            Indicator for body validation.
     * @return ResponseEntity
     *         Response entity with http status code and response body
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws InvalidRequestException
     *             Invalid request parameter.
     * @throws NBDaoException
     *             Error in accessing data.
     * @throws RemoteSTSAuthFailure
     *             Auth error in local to remote STS.
     * @throws ConflictingResourceException
     *             Conflict for storage server.
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     */
    @PostMapping(
            value = { "/{storageServer}/replication-targets" },
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    public ResponseEntity<ReplicationTargetResponseDto> addReplicationTargetToStorageServer(@PathVariable final String storageServer,
            @Valid @RequestBody final ReplicationTargetDto repTarget, final BindingResult validationResult)
            throws EntityNotFoundException, InvalidRequestException, NBDaoException, RemoteSTSAuthFailure,
            ConflictingResourceException, InvalidStorageParameterException, CloudManagementException {
        LOGGER.debug("addReplicationTargetToStorageServer called for SS " + storageServer);

        // Declaring BindingResult right after the @Valid body lets validation errors reach this
        // method instead of failing the request earlier. They are reported with code 9926 and the
        // full binding result.
        if (validationResult.hasErrors()) {
            LOGGER.error("Validation error:" + validationResult.toString());
            throw new InvalidRequestException(9926, validationResult);
        }
        ReplicationTargetResponseDto replicationTargetResponseDto = service.addReplicationTargetToStorageServer(storageServer,
                repTarget);
        // The self link is built from the id returned by the service, not from anything in the
        // request.
        replicationTargetResponseDto.addLink("self",
                this.getFullLinkForReplicationTarget(storageServer, replicationTargetResponseDto.getReplicationTargetId()));
        return new ResponseEntity<ReplicationTargetResponseDto>(replicationTargetResponseDto, null, HttpStatus.CREATED);
    }

    /**
     * API to get replication target list from a storage server identified by Id.
     *
     * @param storageServerId
     *            Storage Server Id
     * @return List of replication target machine details.
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     * @throws InvalidRequestException
     */
    @GetMapping(
            value = { "/{storageServerId}/replication-targets" },
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    @ResponseBody
    public ResponseEntity<List<ReplicationTargetResponseDto>> getReplicationTargets(@PathVariable final String storageServerId)
            throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException, InvalidRequestException {
        LOGGER.debug("getReplicationTargets called for ID " + storageServerId);
        List<ReplicationTargetResponseDto> replList = service.getReplicationTargets(storageServerId);

        // Each target's link is the collection URL plus "/" and its id. For server "s1" and target
        // "t1", it is the collection href followed by "/t1".
        for (ReplicationTargetResponseDto rp : replList) {
            rp.addLink("self", getFullLinkForReplicationTargets(storageServerId) + "/" + rp.getReplicationTargetId());
        }
        LOGGER.debug("HREF: " + getFullLinkForReplicationTargets(storageServerId));

        return new ResponseEntity<List<ReplicationTargetResponseDto>>(replList, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * API to get a replication target from a storage server identified by Id.
     *
     * @param storageServerId
     *            Storage Server Id
     * @param replicationTargetId
     *            Replication target Id
     * @return Replication Target details
     * @throws EntityNotFoundException
     *             Resource could not be found.
     * @throws InvalidStorageParameterException
     * @throws CloudManagementException
     * @throws InvalidRequestException
     */
    @GetMapping(
            value = { "/{storageServerId}/replication-targets/{replicationTargetId}" },
            produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    @ResponseBody
    public ResponseEntity<ReplicationTargetResponseDto> getReplicationTarget(@PathVariable final String storageServerId,
            @PathVariable final String replicationTargetId)
            throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException, InvalidRequestException {
        LOGGER.debug("getReplicationTarget called for ID " + storageServerId + " and " + replicationTargetId);
        ReplicationTargetResponseDto repTarget = service.getReplicationTarget(storageServerId, replicationTargetId);
        repTarget.addLink("self", getFullLinkForReplicationTarget(storageServerId, replicationTargetId));
        LOGGER.debug("getReplicationTarget completed for ID " + storageServerId + " and " + replicationTargetId);
        return new ResponseEntity<ReplicationTargetResponseDto>(repTarget, new HttpHeaders(), HttpStatus.OK);
    }
    /**
     * API to deleting replication target machine from a storage server identified by Id.
     *
     * @param storageServerId
     *            Storage server id
     * @param replicationTargetId
     *            Unique Id of replication target machine
     * @return ResponseEntity to understand the status of the operation
     * @throws NBDaoException
     *             Error in accessing data
     * @throws RemoteSTSAuthFailure
     *             Auth error in local to remote STS
     * @throws EntityNotFoundException
     *             Resource to be deleted could not be found.
     * @throws CloudManagementException
     *             Cannot find cloud provider details.
     * @throws InvalidArgumentException
     *             Invalid argument attribute.
     * @throws InvalidStorageParameterException
     */
    @DeleteMapping(
            value = "/{storageServerId}/replication-targets/{replicationTargetId}")
    @VersionedResource(
            from = "3.0"
    )
    public ResponseEntity<Void> deleteReplicationTargetFromStorageServer(@PathVariable final String storageServerId,
            @PathVariable final String replicationTargetId) throws NBException, NBDaoException, RemoteSTSAuthFailure,
                    EntityNotFoundException, CloudManagementException, InvalidArgumentException, InvalidStorageParameterException {
        LOGGER.debug("deleteReplicationTargetFromStorageServer called for ID " + replicationTargetId);
        service.deleteReplicationTargetFromStorageServer(storageServerId, replicationTargetId);
        // No content is returned. Any failure from the service propagates as an exception instead
        // of a status here.
        return new ResponseEntity<Void>((Void) null, new HttpHeaders(), HttpStatus.NO_CONTENT);
    }

    /**
     * To delete specified storage server.
     * @param storageServerId storage server Id.
     * @throws InvalidStorageParameterException
     * @throws EntityNotFoundException
     * @throws CloudManagementException
     */
    private void deleteSpecifiedStorageServer(final String storageServerId)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {

        // The category is resolved before decoding. It is needed both for the permission check on
        // an undecodable id and for the dispatch below. It is derived from the id and the known
        // cloud provider types.
        StorageCategory sCategory = StorageCategoryHelper.getStorageServerCategory(storageServerId,
                cloudProviderService.getCloudProviderTypes());

        StorageIdHelper sTypeAndName = StorageIdHelper.decodeId(storageServerId);
        // decodeId gives null for an id it cannot decode. The permission check runs first, so a
        // failing permission check decides the outcome before the not-found error is thrown.
        if (sTypeAndName == null) {
            //Check if user is not authorised to delete storage set access.deniedObject.
            service.validateObjectPermission(RootNamespaces.DELETE, new StorageServerDto(storageServerId, sCategory));
            throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, storageServerId, 7404);
        }

        // Each category must map to the service that owns it. Disk-based categories go to the
        // generic service, cloud ones to the cloud service. Any other category, including one the
        // helper could not resolve, is reported as not found rather than as a bad request.
        switch (sCategory) {
        case MSDP:
        case ADVANCED_DISK:
        case OPEN_STORAGE:
            service.deleteStorageServer(sTypeAndName.getsType(), sTypeAndName.getName());
            break;
        case CLOUD:
        case CLOUD_CATALYST:
            cloudService.deleteStorageServer(sTypeAndName.getsType(), sTypeAndName.getName());
            break;
        default:
            LOGGER.error("deleteSpecifiedStorageServer: Invalid storage category for delete storage server.");
            {
                throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, storageServerId, 7404);
            }
        }
    }

    /**
     * The id is set only when both type and name are non-null. Otherwise the dto keeps the id it
     * already has.
     */
    private void createStorageServerID(final StorageServerDto storageServer) {
        if (storageServer.getsType() != null && storageServer.getName() != null) {
            storageServer.setStorageServerId(StorageIdHelper.createId(storageServer.getsType(), storageServer.getName()));
        }

    }

    /**
     * validation of required attributes for cloud
     * @param storageServerRequestData
     * @param mapErrors
     */
    private void validateCloudDtoFields(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        // validate on parameters available in request
        validator.validateCloudDto(storageServerRequestData, mapErrors);
    }
    
    /**
     * Helper method to create specific storage server
     * 
     * @param storageServerRequestData
     * @return storage server dto
     * @throws InvalidRequestException
     * @throws EntityNotFoundException
     * @throws InvalidStorageParameterException
     * @throws URISyntaxException
     * @throws ConflictingResourceException
     * @throws CloudManagementException
     */
    private StorageServerDto createSpecifiedStorageServer(StorageServerDto storageServerRequestData)
            throws InvalidRequestException, EntityNotFoundException, InvalidStorageParameterException, URISyntaxException,
            ConflictingResourceException, CloudManagementException {
        StorageServerDto storageServerDto = null;
        StorageCategory sCategory = storageServerRequestData.getStorageCategory();

        // The server type is set on the request before the existence lookup and the sanity check,
        // so both see the resolved type.
        service.setStorageServerType(storageServerRequestData);
        // If the server already exists, the ADD permission is checked before the conflict is
        // thrown. A failing permission check therefore takes precedence over the conflict.
        if (service.getExistingStorageServer(storageServerRequestData) != null) {
            service.validateObjectPermission(RootNamespaces.ADD, storageServerRequestData);
            throw ConflictingResourceException.throwForExists(StorageServerDto.class, storageServerRequestData.getName(),
                    7401);
        }
        // The generic sanity check runs for every category before the per-category validation. Its
        // errors surface before category-specific ones.
        stsValidator.sanityCheckStsDtoForCreateSTS(storageServerRequestData);

        // The category comes from the request body as sent. The cloud categories are created
        // through the cloud service, the others through the generic service.
        switch (sCategory) {
            case MSDP:
                validMSPDCreateInputAttributes(storageServerRequestData);
                storageServerDto = service.createStorageServer(storageServerRequestData);
                break;
            case ADVANCED_DISK:
                // Advanced disk collects all field errors into one map and fails once, so the
                // caller gets every invalid field in a single response.
                LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
                advDiskValidator.validateAdvancedDiskFields(storageServerRequestData, mapErrors);
                if (false == mapErrors.isEmpty()) {
                    LOGGER.error("validateAdvancedDiskFields: failed to validate advanced disk input fields.");
                    throw new InvalidStorageParameterException(7406, mapErrors);
                }
                storageServerDto = service.createStorageServer(storageServerRequestData);
                break;
            case OPEN_STORAGE:
                validOSTCreateInputAttributes(storageServerRequestData);
                storageServerDto = service.createStorageServer(storageServerRequestData);
                break;
            // Cloud creation validates the name, the generic cloud fields and the media servers,
            // in that order, all into one error map.
            case CLOUD:
                validateCloudInputAttributes(storageServerRequestData);
                storageServerDto = cloudService.createStorageServer(storageServerRequestData);
                break;
            case CLOUD_CATALYST:
                validCloudCatalystInputAttributes(storageServerRequestData);
                storageServerDto = cloudService.createStorageServer(storageServerRequestData);
                break;
            default:
                LOGGER.error("createSpecifiedStorageServer: Invalid storage category for create storage server.");
                throw new InvalidStorageParameterException(7401,
                        "storage.error.storageserver.InvalidStorageCategory");
        }
        // The id is rebuilt from the type and name in the returned dto. If either is null, the id
        // is left as returned, and the final fetch uses that value.
        createStorageServerID(storageServerDto);
        // The response is re-read by id rather than returning the create result directly, so the
        // caller sees the stored state of the server.
        storageServerDto = service.getCreateStorageResponse(storageServerDto.getStorageServerId());
        return storageServerDto;
    }

    private void validCloudCatalystInputAttributes(StorageServerDto storageServerRequestData)
            throws InvalidStorageParameterException {
        // Cloud Catalyst shares the generic cloud field checks and adds its own. Both write to one
        // map, so all errors are reported together.
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        validateCloudDtoFields(storageServerRequestData, mapErrors);
        validateCloudCatalystDtoFields(storageServerRequestData, mapErrors);
        if (false == mapErrors.isEmpty()) {
            LOGGER.error("validCloudCatalystInputAttributes: validatation failed for CC create storage server.");
            throw new InvalidStorageParameterException(7401, mapErrors);
        }
    }

    private void validateCloudInputAttributes(StorageServerDto storageServerRequestData)
            throws InvalidStorageParameterException {
            LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
            validateCloudStorageName(storageServerRequestData, mapErrors);
            validateCloudDtoFields(storageServerRequestData, mapErrors);
            stsValidator.validatePrimaryAndAdditionalMediaServer(storageServerRequestData,mapErrors);
            if (false == mapErrors.isEmpty()) {
                LOGGER.error("validateCloudInputAttributes: validatation failed for cloud create storage server.");
                throw new InvalidStorageParameterException(7401, mapErrors);
            }
    }

    /**
     * This only records an error in the map and never throws. The caller decides when to fail.
     */
    private void validateCloudStorageName(StorageServerDto storageServerRequestData, LocalizableMessageErrorMap mapErrors) {
        CloudStorageNameValidator nameValidator = new CloudStorageNameValidator();
        if (!nameValidator.isValid(storageServerRequestData.getName())) {
            LOGGER.error("Error Validating Cloud Storage Server name: " + storageServerRequestData.getName()
                    + "valid first chars: " + nameValidator.getValidFirstChars()
                    + "valid chars: " + nameValidator.getValidChars());
            mapErrors.put("name",
                         new LocalizableMessage("storage.error.storageserver.CloudInvalidName"));
        }
    }

    private void validMSPDCreateInputAttributes(StorageServerDto storageServerRequestData)
            throws InvalidStorageParameterException {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        stsValidator.validateDtoForMsdpCreateSts(storageServerRequestData, mapErrors);
        if (false == mapErrors.isEmpty()) {
            LOGGER.error("validMSPDCreateInputAttributes: validatation failed for msdp create storage server.");
            throw new InvalidStorageParameterException(7401, mapErrors);
        }
    }

    private void validOSTCreateInputAttributes(StorageServerDto storageServerRequestData) throws InvalidStorageParameterException {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        stsValidator.validateDtoForOstCreateSts(storageServerRequestData, mapErrors);
        if (false == mapErrors.isEmpty()) {
            throw new InvalidStorageParameterException(7401, mapErrors);
        }
    }

    /**
     * validation of required attributes for cloud catalyst
     * @param storageServerRequestData storage server data
     * @param mapErrors
     */
    private void validateCloudCatalystDtoFields(StorageServerDto storageServerRequestData,
            LocalizableMessageErrorMap mapErrors) {
        validateCloudStorageName(storageServerRequestData, mapErrors);

        // This returns early because the checks below dereference getCloudCatalystAttributes().
        // The name check above has already run, so a missing-attributes error can appear alongside
        // a name error.
        if (storageServerRequestData.getCloudCatalystAttributes() == null) {
            mapErrors.put("cloudCatalystAttributes",
                    new LocalizableMessage("storage.error.storageserver.CloudCatalystAttributesMissing"));
            return;
        }

        if (StringUtils.isBlank(storageServerRequestData.getCloudCatalystAttributes().getLocalCacheDirectory())) {
            mapErrors.put("cloudCatalystAttributes.localCacheDirectory",
                    new LocalizableMessage("storage.error.storageserver.CloudCatalystMissingLocalCacheDirectory"));
        }
        // The API version decides which KMS rule set applies. Below 4.0 (the 3.0 resource) only
        // kmsAttributes is checked, and only when it is present. At 4.0 or above (the 6.0
        // resource) only kmsKeyGroupName and kmsEnabled are checked. The two branches never both
        // run for one request.
        if (storageServerRequestData.getStorageApiVersion() < Float.parseFloat("4.0")
                && storageServerRequestData.getKmsAttributes() != null) {
            // Both checks below write to the same "kmsAttributes" key. If both fail, the second
            // message replaces the first, so only one error is reported for that field.
            if (!storageServerRequestData.isEncryptionEnabled()) {
                mapErrors.put("kmsAttributes",
                        new LocalizableMessage("storage.error.storageserver.KMSInfoNotApplicableWithoutEncryption"));
            }
            if (!storageServerRequestData.getKmsAttributes().isKMSinfoComplete()) {
                mapErrors.put("kmsAttributes",
                        new LocalizableMessage("storage.error.storageserver.MissingKmsAttributes"));
            }
        }
        if (storageServerRequestData.getStorageApiVersion() >= Float.parseFloat("4.0")) {
            // A key group name is required only when encryption and KMS are both enabled. A null
            // name with either flag off passes this check.
            if (storageServerRequestData.getKmsKeyGroupName() == null && storageServerRequestData.isEncryptionEnabled() && storageServerRequestData.isKmsEnabled()) {
                mapErrors.put("kmsKeyGroupName", new LocalizableMessage("storage.error.storageserver.FieldRequired"));
            }
            if (storageServerRequestData.isKmsEnabled() && !storageServerRequestData.isEncryptionEnabled()) {
                mapErrors.put("kmsEnabled",
                        new LocalizableMessage("storage.error.storageserver.KMSEnabledNotApplicableWithoutEncryption"));

            }
            // This runs even when the key group name is null or KMS is off. Whether a null name is
            // accepted is decided by KmsKeygroupNameValidator. A failure here replaces any
            // "FieldRequired" message already stored under "kmsKeyGroupName".
            if (!KmsKeygroupNameValidator.isValid(storageServerRequestData.getKmsKeyGroupName())) {
                mapErrors.put("kmsKeyGroupName",
                        new LocalizableMessage("storage.error.storageserver.KMSKeyGroupInvalidChar"));
            }
        }
    }

    private StorageServerDto updateSpecifiedStorageServer(final StorageServerDto updatedStsDto)
            throws InvalidStorageParameterException, EntityNotFoundException, CloudManagementException {
        // Check whether storage server exists or not?
        LOGGER.error("calling updateSpecifiedStorageServer: " + updatedStsDto.getStorageServerId());
        String storageServerID = updatedStsDto.getStorageServerId();

        StorageIdHelper idHelper = StorageIdHelper.decodeId(storageServerID);
        // An undecodable id is handled like a missing server. UPDATE permission is checked first,
        // then not-found with code 227.
        if (idHelper == null) {
            service.validateObjectPermission(RootNamespaces.UPDATE, updatedStsDto);
            throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, storageServerID, 227);
        }
        // The type and name always come from the decoded path id, overwriting any type or name
        // sent in the body. A body cannot redirect the update to another server.
        updatedStsDto.setsType(idHelper.getsType());
        updatedStsDto.setName(idHelper.getName());

        // This uses the type and name just taken from the id, so the order of these two steps
        // matters.
        if (service.getExistingStorageServer(updatedStsDto) == null) {
            service.validateObjectPermission(RootNamespaces.UPDATE, updatedStsDto);
            throw EntityNotFoundException.throwForNotExists(StorageServerDto.class, storageServerID, 227);
        }

        // Get details from database and Update storage server
        StorageServerDto existingStsDto = null;
        // The category is looked up from stored data by id, not taken from the body, and
        // overwrites any category the caller sent.
        StorageCategory storageCategory = getStorageCategoryForSTS(updatedStsDto.getStorageServerId());
        updatedStsDto.setStorageCategory(storageCategory);
        // Validation runs after the category is set on the dto, so the validator sees the stored
        // category.
        validateAttributesForUpdate(updatedStsDto);
        // Advanced disk only reads the existing server. Every other category goes through
        // fetchStorageServerAndUpdateCredentials, which also applies credentials from the request
        // before the update below.
        if (storageCategory.isAdvancedDisk()) {
            existingStsDto = service.fetchStorageServerById(updatedStsDto.getStorageServerId(), false);
        } else {
            existingStsDto = service.fetchStorageServerAndUpdateCredentials(updatedStsDto);
        }
        // A null existing record after the existence check is reported as a failed update (7403),
        // not as not-found.
        if (existingStsDto == null) {
            LOGGER.error("updateSpecifiedStorageServer: failed to update specified storage server.");
            throw new InvalidStorageParameterException(7403,
                    "storage.error.storageserver.FailedToGetStorageServer");
        }

        switch (updatedStsDto.getStorageCategory()) {
            case MSDP:
                service.updateStorageServer(updatedStsDto, existingStsDto);
                break;
            case ADVANCED_DISK:
                // Advanced disk updates are keyed by the id string, not by the existing dto.
                service.updateAdvDiskStorageServer(updatedStsDto, storageServerID);
                break;
            case OPEN_STORAGE:
                service.updateOSTStorageServer(updatedStsDto, existingStsDto);
                break;
            case CLOUD:
                setAndValidatePropsToBeUpdated(existingStsDto, updatedStsDto);
                cloudService.updateStorageServer(updatedStsDto, existingStsDto);
                break;
            case CLOUD_CATALYST:
                updateCloudcatalyst(updatedStsDto, existingStsDto);
                break;
            default:
                LOGGER.error("updateSpecifiedStorageServer: invalid storage category.");
                throw new InvalidStorageParameterException(7403,
                        "storage.error.storageserver.InvalidStorageCategory");
        }
        // The result is re-read after the update so the response reflects the stored state, not
        // the request body.
        return service.fetchStorageServerById(storageServerID, false);
    }

    private StorageCategory getStorageCategoryForSTS(String storageServerId)
            throws CloudManagementException, InvalidStorageParameterException {
        StorageCategory storageCategory = service.getStorageCategory(storageServerId);
        // NONE is treated the same as null, so an unresolved category fails here before any update
        // path is chosen.
        if (storageCategory != null && storageCategory != StorageCategory.NONE) {
            return storageCategory;
        }
        LOGGER.error("getStorageCategoryForSTS: failed to get storage category for storage server.");
        throw new InvalidStorageParameterException(7403,
                "storage.error.storageserver.FailedToGetStorageCategory");
    }

    /**
     * Cloud properties are merged and validated before the cloud update. MSDP attributes are
     * applied afterwards, and only when the request carries them.
     */
    private void updateCloudcatalyst(StorageServerDto updatedStsDto, StorageServerDto existingStsDto)
            throws InvalidStorageParameterException, CloudManagementException, EntityNotFoundException {
        setAndValidatePropsToBeUpdated(existingStsDto, updatedStsDto);
        cloudService.updateStorageServer(updatedStsDto, existingStsDto);
        if (updatedStsDto.getMsdpAttrib() != null) {
            service.updateStorageServer(updatedStsDto, existingStsDto);
        }
    }

    private void setAndValidatePropsToBeUpdated(StorageServerDto existingStsDto, StorageServerDto updatedStsDto)
            throws InvalidStorageParameterException {
        // A request without cloud attributes skips both the property merge and its validation,
        // leaving cloud properties as stored.
        if (updatedStsDto.getCloudAttributes() == null) {
            return;
        }

        // The existing properties are merged into the request before validation, so the validator
        // compares complete property lists.
        cloudService.setCloudStorageServerPropsList(existingStsDto, updatedStsDto);
        Map<String, LocalizableMessage> mapErrors = new HashMap<>();
        stsValidator.validatedPropsCanBeUpdated(updatedStsDto, existingStsDto, mapErrors);
        if (false == mapErrors.isEmpty()) {
            LOGGER.error("setAndValidatePropsToBeUpdated: failed to validate properties for update.");
            throw new InvalidStorageParameterException(7403, mapErrors);
        }

    }

    /**
     * Validation of attributes for already configured storage
     * @param updatedStsDto Update storage server details
     */
    private void validateAttributesForUpdate(final StorageServerDto updatedStsDto) throws InvalidStorageParameterException {
        LocalizableMessageErrorMap mapErrors = new LocalizableMessageErrorMap();
        stsValidator.validateDtoForUpdate(updatedStsDto, mapErrors);
        if (false == mapErrors.isEmpty()) {
            LOGGER.error("validateAttributesForUpdate: failed to validate attributes for update.");
            throw new InvalidStorageParameterException(7403, mapErrors);
        }

    }

    /**
     * methodOn records the call to build a URL from the mapping; it does not run the handler. The
     * throws clause only exists because the recorded method declares those exceptions.
     */
    private String getFullLinkForReplicationTargets(String storageServerId)
            throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException {
        // using the methodOn functionality
        return ControllerLinkBuilder
                .linkTo(ControllerLinkBuilder.methodOn(StorageServerController.class).getReplicationTargets(storageServerId))
                .withSelfRel().getHref();
    }

    /**
     * Same as above, using the single-target mapping with both path variables filled in.
     */
    private String getFullLinkForReplicationTarget(String storageServerId, String replicationTargetId)
            throws EntityNotFoundException, InvalidStorageParameterException, CloudManagementException {
        // using the methodOn functionality
        return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(StorageServerController.class)
                .getReplicationTarget(storageServerId, replicationTargetId)).withSelfRel().getHref();
    }

}
