/*
 * Serves paged listings of files inside backup images and total-size queries for a recovery point,
 * built on requests sent through the bpdbm request builder and reader. getImageContents turns an
 * OData filter into a query-filter node and validates it, which may install an asset context
 * token. It then fetches one page and, for first-page cloud-workload requests with the
 * CP_DISKMAP_CHECK config key on, keeps only entries whose paths fall under mount points read from
 * stored cloud image details. getTotalSize maps the request JSON to typed objects and derives a
 * client plus start/end epoch seconds from a backup id or a filter. It writes that back into the
 * request before querying totals. The windowsFlag field is shared state: getFileSystemMountPoints
 * sets it and checkIfPathInMountPointList reads it, so both must run in that order under one lock
 * on this instance.
 */
package com.cyvira.catalog.images.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.bpconfig.dto.BpconfigDto;
import com.cyvira.bpconfig.service.BpconfigService;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.beans.ImageContentTotalSize;
import com.cyvira.catalog.images.beans.ImageContentsPage;
import com.cyvira.catalog.images.beans.ImageContentsPageEntry;
import com.cyvira.catalog.images.dao.BpdbmGetImageDetails;
import com.cyvira.catalog.images.dao.BpdbmImageRequestBuilder;
import com.cyvira.catalog.images.dto.ImageContentListEntryDto;
import com.cyvira.catalog.images.dto.ImageContentTotalSizeDto;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;
import com.cyvira.catalog.images.repository.CloudCatalogImageDetailsRepository;
import com.cyvira.catalog.images.util.ClientWorkloadRBACOdataFilter;
import com.cyvira.catalog.images.util.ImageContentsQueryFilterConverter;
import com.cyvira.catalog.images.util.ImageRecQueryFilter;
import com.cyvira.catalog.images.util.RecoveryPoint;
import com.cyvira.catalog.images.util.TotalSizeRequest;
import com.cyvira.catalog.images.util.TotalSizeRequestAttributes;
import com.cyvira.catalog.images.util.ValidatedRecoveryPoint;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

@Service
public class ImageContentServiceImpl implements ImageContentService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageContentServiceImpl.class);

    @Autowired
    private ImageContentsQueryFilterConverter imageContentsQueryFilterConverter;

    @Autowired
    private BpdbmImageRequestBuilder requestBuilder;

    @Autowired
    private BpdbmGetImageDetails bpdbmGetImageDetails;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ClientWorkloadRBACOdataFilter clientWorkloadRBACOdataFilter;

    @Autowired
    private CloudCatalogImageDetailsRepository cloudCatalogImageDetailsRepository;

    @Autowired
    private Converter converter;

    @Autowired
    private BpconfigService bpconfigService;

    /**
     * Held on the bean instance, so it is shared by every concurrent request.
     * getFileSystemMountPoints resets it to false and sets it true for a windows platform;
     * checkIfPathInMountPointList reads it to pick case-insensitive prefix matching.
     * getCloudImageContentListEntryDtos therefore wraps both steps in one synchronized block on
     * this instance.
     */
    private boolean windowsFlag = false;

    // Entry point for image contents
    @Override
    public Page<ImageContentListEntryDto> getImageContents(String filter, LimitOffsetPageRequest pageRequest, boolean getAllCopies) throws InvalidInputException {
        // Only a null filter is rejected here, with InvalidParameterException; an empty string is
        // still handed to the converter, which decides whether it parses.
        if (filter == null) {
            throw new InvalidParameterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }
        // The filter node is built before validation so the checks see the parsed fields.
        // Validation can also install an asset context token, which has to be in place before
        // getImageContentsPageFromBpdbm asks for authorization data.
        ObjectNode requestQueryFilter = createRequestQueryFilter(filter, pageRequest, getAllCopies);
        validateRequestQueryFilter(requestQueryFilter);

        Optional<ImageContentsPage> imageContentsPage = getImageContentsPageFromBpdbm(requestQueryFilter);

        // An absent bpdbm result gives an empty page with no paging information, rather than a
        // PageImpl built from the request.
        if (imageContentsPage.isEmpty())
            return Page.empty();

        List<ImageContentListEntryDto> entries = null;

        // These values come from the converted filter node, not from the raw OData string, so they
        // carry the converter's field names.
        JsonNode workloadTypeNode = requestQueryFilter.get("workloadTypeEquals");
        JsonNode clientNameJson = requestQueryFilter.get("clientName");
        String clientName = null;
        if (clientNameJson != null) {
            clientName = clientNameJson.asText();
            LOGGER.debug("Catalog ClientName is " + clientName);
        }

        boolean isCPCheckRequired = false;
        boolean isCPDiskmapCheckConfigPresent = false;

        // Any failure reading the config key is logged and treated as the key being absent, which
        // falls back to the plain, unfiltered listing.
        try {
            isCPDiskmapCheckConfigPresent = bpConfKeyPresent("CP_DISKMAP_CHECK");
        } catch (Exception e) {
            LOGGER.error("Failed to get CP_DISKMAP_CHECK from bp.conf");
        }

        // Mount-point filtering needs three things: a workload filter, the config key switched on,
        // and a workload equal to the CLOUD display name ignoring case.
        if (workloadTypeNode != null && isCPDiskmapCheckConfigPresent) {
            String workloadType = workloadTypeNode.asText();
            if (workloadType.equalsIgnoreCase(WorkloadType.CLOUD.getDisplayName())) {
                // Only for a first-page request whose page size is not 1
                if ((pageRequest.getPageSize() != 1) && (pageRequest.getOffset() == 0)) {
                    // For a qualifying cloud request without a client name, an empty page is
                    // returned even though bpdbm already returned data.
                    if(clientName == null || clientName.isEmpty()) {
                        LOGGER.error("ClientName not given for cloud workload");
                        return Page.empty();
                    }
                    else {
                        // ClientName is given by the user.
                        isCPCheckRequired = true;
                    }
                }
            }
        }

        if (isCPCheckRequired) {
            entries = getCloudImageContentListEntryDtos(imageContentsPage, clientName);
        }
        else {
            entries = getImageContentListEntryDtos(imageContentsPage);
        }

        // The total count is bpdbm's count for the unfiltered query, so it can exceed the number
        // of entries left after mount-point filtering.
        return new PageImpl<>(entries, pageRequest, imageContentsPage.get().getCount());
    }

    /**
     * Get raw ImageContentsPage data from bpdbm
     *
     * @param requestQueryFilter
     * @return response from bpdbm as raw object
     */
    private Optional<ImageContentsPage> getImageContentsPageFromBpdbm(ObjectNode requestQueryFilter) {
        // Authorization data is read with VIEW_RECOVERYPOINT_DATA at call time, so it reflects any
        // asset context token set during validation.
        return bpdbmGetImageDetails.invokeForImageContentsPage(
                requestBuilder.createImageContentsPageRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINT_DATA"), requestQueryFilter));
    }

    /**
     * Looks up the stored image details for the client and the backup time in seconds. It appends
     * every non-empty mountPoint from the first value of each diskMap element to the caller's
     * list. Returns true only after the whole diskMap is walked; missing data, a missing node, an
     * API version below 5 or a parse failure return false, and the caller then keeps all rows.
     * Mount points appended before a failure stay in the list.
     */
    private boolean getFileSystemMountPoints(String clientMachine, long backupTimeInSeconds, List<String> fileSystems) {

        ImageDetailsDto result = null;
        String imageDetailsJson = null;
        String json = null;
        boolean isWindows = false;

        // for WINDOWS, CP sends path in the form of S:\dir1\dir2\file.txt (JSON escaped as S:\\dir1\\dir2\\file.txt)
        // NBU Catalog expects /S/dir1/dir2/file.txt
        setWindowsFlag(false);

        result = cloudCatalogImageDetailsRepository.getImageDetailsData(clientMachine, backupTimeInSeconds);
        if (result != null && result.getData() != null) {
            imageDetailsJson = result.getData();
            // Raw newlines, carriage returns and tabs are removed from the stored text before it
            // is parsed as JSON.
            json = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonNode root = null;
            try {
                root = objectMapper.readTree(json);

                // The chain snapSource._links.self.href must be present and non-null at every
                // level; the first gap ends the walk with false.
                JsonNode jsonSnapSource = root.get("snapSource");
                if (jsonSnapSource == null || jsonSnapSource.isNull()) {
                    LOGGER.debug("Required node snapSource not available");
                    return false;
                }
                JsonNode jsonLinks = jsonSnapSource.get("_links");
                if (jsonLinks == null || jsonLinks.isNull()) {
                    LOGGER.debug("Required node _links not available");
                    return false;
                }
                JsonNode jsonSelf = jsonLinks.get("self");
                if (jsonSelf == null || jsonSelf.isNull()) {
                    LOGGER.debug("Required node self not available");
                    return false;
                }
                JsonNode jsonHref = jsonSelf.get("href");
                if (jsonHref == null || jsonHref.isNull()) {
                    LOGGER.debug("Required node href not available");
                    return false;
                }
                String href = jsonHref.asText();
                // extractAPIVersion throws InconsistentDataException when the href does not have
                // the expected shape; the catch below turns that into false.
                int cpAPIVersion = extractAPIVersion(href);
                // Only do this validation for CP API version 5 and above
                if (cpAPIVersion < 5) {
                    LOGGER.debug("No need to process snapSource for older CP API version " + cpAPIVersion);
                    return false;
                }
                JsonNode platformJson = jsonSnapSource.get("platform");
                // Only a missing platform node stops the walk. A JSON null reads as the text
                // "null" and is treated as a non-windows platform.
                if (platformJson == null) {
                    LOGGER.debug("Required node platform not available");
                    return false;
                }
                String platform = platformJson.asText();
                // The match is exact and case-sensitive, so "Windows" is handled with the
                // non-windows path rules.
                if (platform.equals("windows")) {
                    // Yes its windows
                    isWindows = true;
                    setWindowsFlag(true);
                }

                // diskMap must be a JSON array; an object or scalar there counts as a failed
                // check.
                JsonNode jsondisklist = root.get("diskMap");
                if (jsondisklist == null || !jsondisklist.isArray()) {
                    LOGGER.error("Data missing or not in right format in received json");
                    return false;
                }
                ArrayNode arrayNode = (ArrayNode) jsondisklist;
                Iterator<JsonNode> objects = arrayNode.elements();
                while (objects.hasNext()) {
                    JsonNode object = objects.next();
                    Map<String, JsonNode> diskObj = null;

                    // Each diskMap element is read again as a map of key to node so that its first
                    // value can be taken whatever its key is named.
                    diskObj =
                            objectMapper.readValue(object.traverse(), new TypeReference<Map<String, JsonNode>>() {
                            });

                    if (diskObj == null) {
                        LOGGER.error("Failed to parse CP diskMap json from snapInfo.");
                        return false;
                    }

                    //Read only 1st element of map
                    Optional<Map.Entry<String, JsonNode>> entry = diskObj.entrySet().stream().findFirst();
                    JsonNode diskJson = null;
                    if (entry.isPresent()) {
                        diskJson = entry.get().getValue();
                    } else {
                        LOGGER.error("Failed to parse CP diskMap json from snapInfo.");
                        return false;
                    }

                    ArrayNode mountPointNode = (ArrayNode) diskJson.get("fileSystem");

                    Iterator<JsonNode> mountpointObjects = mountPointNode.elements();
                    while (mountpointObjects.hasNext()) {
                        JsonNode mountPointObj = mountpointObjects.next();
                        String mountPoint = mountPointObj.get("mountPoint").asText();
                        if (mountPoint != null && !mountPoint.isEmpty()) {
                            if (isWindows) {
                                // Convert into format used by catalog
                                mountPoint = mountPoint.replace(":", "").replace("\\\\", "/").replace("\\", "/");
                                if (!mountPoint.isEmpty() && !mountPoint.startsWith("/")) { // expected format is /S/Users/foo.txt
                                    mountPoint = "/" + mountPoint;
                                }
                            }
                            // we will just append all mountpoints and do startwith later
                            LOGGER.debug("Adding mountpoint " + mountPoint);
                            // Duplicates are not removed; they do no harm because matching stops
                            // at the first mount point that fits.
                            fileSystems.add(mountPoint);
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                // A JSON read failure and an unreadable API version both end in false, so the
                // caller falls back to the unfiltered rows.
                e.printStackTrace();
                LOGGER.error("Failed to parse CP diskMap json from snapInfo.");
                return false;
            } catch (InconsistentDataException e) {
                e.printStackTrace();
                LOGGER.error("Data not in correct format. Skipping CP diskMap comparison");
                return false;
            }
        } else {
            // Reached when no stored details exist for this client and time, or their data text is
            // null.
            LOGGER.error("Data missing or not in right format in received json");
            return false;
        }


    }

    /**
     * Converts ImageContentsPage (raw response from BPDBM) to output list
     *
     * @param page
     * @return list of image content entries
     */
    @NotNull
    protected List<ImageContentListEntryDto> getImageContentListEntryDtos(Optional<ImageContentsPage> page) {

        // Each bpdbm file becomes one dto, in the page's order. The dto's path is the file's
        // parent folder and its name is the file name.
        List<ImageContentListEntryDto> entries = new ArrayList<>();
        if (page.isPresent()) {
            for (ImageContentsPageEntry e : page.get().getFiles()) {
                ImageContentListEntryDto entry = new ImageContentListEntryDto();
                entry.setBackupTime(e.getBackupTime());
                entry.setClientName(e.getClientName());
                entry.setItemType(e.getItemType());
                entry.setLastModifiedTime(e.getLastModifiedTime());
                entry.setBackupTime(e.getBackupTime());
                entry.setSize(e.getSize());
                entry.setName(e.getFileName());
                entry.setPath(e.getParentPath());
                // The id joins the full path and the backup time in whole seconds. Example: path
                // /home/a.txt with a backup time of 5000123 ms gives "/home/a.txt_5000".
                entry.setId(e.getPath() + "_" + (e.getBackupTime().getTime() / 1000));
                entry.setWorkloadType(e.getWorkloadType());
                 // Policy type text is converted only when present; otherwise the dto's policy
                 // type is left unset.
                 if (e.getPolicyType() != null) {
                     entry.setPolicyType(PolicyType.fromPolicyTypeText(e.getPolicyType()));
                 }
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Converts the OData filter and page request into the bpdbm query filter
     * and adds the getAllCopies flag.
     *
     * @param filter OData filter
     * @param pageRequest page request
     * @param getAllCopies whether all copies are requested
     * @return query filter object
     * @throws InvalidInputException if the filter cannot be parsed
     */
    @NotNull
    protected ObjectNode createRequestQueryFilter(String filter, LimitOffsetPageRequest pageRequest, boolean getAllCopies) throws InvalidInputException {
        ObjectNode requestQueryFilter;
        try {
            // The converter receives the page request as well, so paging is carried inside the
            // filter node sent to bpdbm.
            requestQueryFilter = imageContentsQueryFilterConverter.oDataToQueryFilter(filter, pageRequest);
        } catch (NBExpressionVisitException e) {
            // Parse errors are rethrown as InvalidInputException, keeping the converter's error
            // code and details.
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
        // Written after conversion, so it replaces any getAllCopies value the converter may have
        // produced.
        requestQueryFilter.put("getAllCopies", getAllCopies);
        return requestQueryFilter;
    }

    /**
     * Validates the query filter parameter data.
     * <p>
     * 1. Start date & End Date: when both are present, start date should be <= end date.
     * 2. Policy Type: Should be one of the valid values.
     * 3. Workload type and policy type must not both be given.
     *
     * @param requestQueryFilter request object containing all the query filter parameters.
     * @throws InvalidParameterException
     */
    protected void validateRequestQueryFilter(ObjectNode requestQueryFilter) throws InvalidParameterException {

        JsonNode startDateNode = requestQueryFilter.get("startDate");
        JsonNode endDateNode = requestQueryFilter.get("endDate");

        // Dates are compared as longs and equal values pass. Example: startDate 200 with endDate
        // 100 is rejected. Jackson's asLong reads a non-numeric node as 0.
        if (startDateNode != null && endDateNode != null && startDateNode.asLong() > endDateNode.asLong()) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.images.imageContents.InvalidDateRange"));
        }


        JsonNode policyTypeNode = requestQueryFilter.get("policyTypeEquals");
        if (policyTypeNode != null) {
            try {
                // The call is made only to check the value; only EnumConstantNotPresentException
                // is mapped to the localized error.
                PolicyType.fromTypeValue(policyTypeNode.textValue());
            } catch (EnumConstantNotPresentException e) {
                throw new InvalidParameterException(
                        new LocalizableMessage("catalog.error.images.imageContents.InvalidPolicyType"));
            }
        }

        JsonNode workloadTypeNode = requestQueryFilter.get("workloadTypeEquals");
        if (workloadTypeNode != null && policyTypeNode != null) { // workload type and policy type filters are mutually exclusive
            throw new InvalidParameterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }

        // Runs only once every check has passed, so a rejected filter never installs an asset
        // context token.
        setupAssetContextTokenForWorkloadTypeFilter(requestQueryFilter);
    }

    private void setupAssetContextTokenForWorkloadTypeFilter(ObjectNode requestQueryFilter) {

        JsonNode workloadTypeEquals = requestQueryFilter.get("workloadTypeEquals");
        JsonNode clientName = requestQueryFilter.get("clientName");
        // Add filters based on the workload type
        if (workloadTypeEquals != null && clientName != null) {
            // user is querying for recovery points for a specified workload type and client
            authorizationSubjectManager.setUpAssetContextToken("VIEW_RECOVERYPOINT_DATA", clientWorkloadRBACOdataFilter.buildOdataFilter(workloadTypeEquals.asText(), clientName.asText()));

        }
    }

    /*
     * Validates the total size request, updates its recovery point
     * and calls getTotalSize from BpdbmGetImageDetails.
     *
     * Takes request Json object at input and provides the total size dto
     *
     */
    @Override
    public ImageContentTotalSizeDto getTotalSize(JsonNode requestNode) throws InvalidParameterException, JsonProcessingException, NotInRepositoryException {

        ObjectMapper mapper = new ObjectMapper();
        // The full incoming request is logged at info level before any checks.
        LOGGER.info("getTotalSize - requestNode: " + mapper.writeValueAsString(requestNode));
        TotalSizeRequest totalSizeRequest = mapper.convertValue(requestNode,
                TotalSizeRequest.class);

        // check if the totalSizeRequest is proper
        if (null == totalSizeRequest) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.totalSizeRequest.Invalid"));
        }

        // check if the request type is proper
        if (!totalSizeRequest.getType().equals("imageContentsTotalSizeInfoRequest")) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.totalSizeRequest.type.Invalid"));
        }

        TotalSizeRequestAttributes requestAttributes = mapper.convertValue(totalSizeRequest.getAttributes(),
                TotalSizeRequestAttributes.class);

        // check if the request attributes is proper
        if (null == requestAttributes.getRecoveryPoint()) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.recoveryPoint.Invalid"));
        }

        RecoveryPoint recoveryPoint = mapper.convertValue(requestAttributes.getRecoveryPoint(),
                RecoveryPoint.class);

        // check if the recovery point parameters are proper && validate them
        ValidatedRecoveryPoint validatedRecoveryPoint = getValidatedRecoveryPoint(recoveryPoint);

        if (null == validatedRecoveryPoint) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.recoveryPoint.Invalid"));
        }
        // Update the request Json node object with proper start and end times.
        JsonNode newRecoveryPointNode = mapper.valueToTree(validatedRecoveryPoint);
        LOGGER.info("getTotalSize - newRecoveryPointNode: " + mapper.writeValueAsString(newRecoveryPointNode));
        ((ObjectNode) (requestNode.get("data").get("attributes"))).set("recoveryPoint" , newRecoveryPointNode);
        // At this point, requestNode is ready to be sent to backend
        // now set up asset scoping as per our understanding of the workload type
        if (validatedRecoveryPoint.getWorkloadType() != null && validatedRecoveryPoint.getClient() != null) {
            authorizationSubjectManager.setUpAssetContextToken(
                    "VIEW_RECOVERYPOINT_DATA",
                    clientWorkloadRBACOdataFilter.buildOdataFilter(validatedRecoveryPoint.getWorkloadType(), validatedRecoveryPoint.getClient()));
        }

        try {
            // Authorization data is taken after the token set above. A daemon failure is reported
            // as NotInRepositoryException.
            Optional<ImageContentTotalSize> totalSize = bpdbmGetImageDetails.getTotalSize(
                    requestBuilder.createImageContentTotalSizeRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINT_DATA"), requestNode));
            ImageContentTotalSizeDto dto = new ImageContentTotalSizeDto();
            // When bpdbm returns nothing, a dto with its default field values is returned instead
            // of an error.
            if (totalSize.isPresent()) {
                dto.setSizeKB(totalSize.get().getCumulativeSize());
                dto.setNumFiles(totalSize.get().getNumFiles());
                dto.setNumDirs(totalSize.get().getNumDirs());
            }
            return dto;
        } catch (CyviRaDaemonException e) {
            throw new NotInRepositoryException(e);
        }

    }

    /**
     * Assemble AuthorizationData needed for fetching asset context
     */
    private AuthorizationData getAssetAuthorizationData(String apiPermission) {
        return authorizationSubjectManager.getAssetAuthorizationData(apiPermission);
    }

    private ValidatedRecoveryPoint getValidatedRecoveryPoint(
            RecoveryPoint recoveryPoint) throws
            InvalidParameterException {

        // The backup id is checked first; a client is used only without one, and a request with
        // neither is rejected.
        if (recoveryPoint.getBackupId() != null) {
            return getValidatedRecoveryPointByBackupId(recoveryPoint.getBackupId(), recoveryPoint.getWorkloadType());
        } else if (recoveryPoint.getClient() != null) {
            return getValidatedRecoveryPointByFilter(recoveryPoint.getClient(), recoveryPoint.getFilter(),
                    recoveryPoint.getWorkloadType());
        } else {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.recoveryPoint.Invalid"));
        }

    }

    private ValidatedRecoveryPoint getValidatedRecoveryPointByBackupId(String backupId, String workloadType) throws
            InvalidParameterException {
        LOGGER.info("getValidatedRecoveryPointByBackupId - backupId: " + backupId + ", workloadType: " + workloadType);
        ValidatedRecoveryPoint recoveryPoint = null;
        // The text is split at the last underscore into client and seconds. Example: "host_a_1700"
        // gives client "host_a" with start and end 1700. An empty id returns null, which the
        // caller rejects. A non-numeric suffix makes parseLong throw NumberFormatException.
        if (backupId != null && backupId.length() > 0) {
            int splitPosition = backupId.lastIndexOf("_");
            // An underscore at position 0, at the end, or missing (lastIndexOf gives -1) leaves no
            // client or no time, so the id is rejected.
            if (splitPosition <= 0 || splitPosition == (backupId.length() - 1)) {
                throw new InvalidParameterException(
                        new LocalizableMessage("catalog.error.recoveryPoint.Invalid"));
            }
            recoveryPoint = new ValidatedRecoveryPoint();
            recoveryPoint.setClient(backupId.substring(0, splitPosition));
            // Start and end are the same instant, which narrows the query to that single backup
            // time.
            recoveryPoint.setStartTime(Long.parseLong(backupId.substring(splitPosition + 1)));
            recoveryPoint.setEndTime(Long.parseLong(backupId.substring(splitPosition + 1)));
            recoveryPoint.setWorkloadType(workloadType);
        }
        return recoveryPoint;
    }

    private ValidatedRecoveryPoint getValidatedRecoveryPointByFilter(String client, String filter, String workloadType) throws
            InvalidParameterException {
        LOGGER.info("getValidatedRecoveryPointByFilter - filter: " + filter + ", client: " + client + ", workloadType: " + workloadType);
        Long startTimeEpoch = null;
        Long endTimeEpoch = null;

        if (filter != null) {
            List<QueryFilterPair> queryFilterPairList = null;
            try {
                ImageRecQueryFilter imageRecQueryFilter = new ImageRecQueryFilter();
                QueryFilter queryFilter = imageRecQueryFilter.oDataToQueryFilter(filter);
                queryFilterPairList = queryFilter.getQueryFilterNameValueList();
            } catch (NBExpressionVisitException e) {
                throw new InvalidParameterException(
                        new LocalizableMessage("catalog.error.recoveryPoint.filter.Invalid"));
            }
            // Only startDate and endDate pairs are read and other names are ignored; if a name
            // repeats, the last value wins.
            for (QueryFilterPair pair : queryFilterPairList) {
                if (pair.getQueryFilterName().equals("startDate")) {
                    startTimeEpoch = Long.parseLong(pair.getQueryFilterValue());
                } else if (pair.getQueryFilterName().equals("endDate")) {
                    endTimeEpoch = Long.parseLong(pair.getQueryFilterValue());
                }
            }
        }
        LOGGER.info("ImageRecQueryFilter startTimeEpoch: " + startTimeEpoch + ", endTimeEpoch: " + endTimeEpoch);
        ZonedDateTime currentDateTime = ZonedDateTime.ofInstant(Instant.now(), ZoneOffset.UTC);
        Long currentEpochSec = currentDateTime.toEpochSecond();
        // Adjust start time and end time if null
        if (startTimeEpoch == null && endTimeEpoch == null) {
            // Use current date/time as endtime and the past 6 months as start time
            endTimeEpoch = currentDateTime.toEpochSecond();
            startTimeEpoch = currentDateTime.minusMonths(6).toEpochSecond();
        } else if (startTimeEpoch == null) {
            startTimeEpoch =
                    ZonedDateTime.ofInstant(Instant.ofEpochSecond(endTimeEpoch), ZoneOffset.UTC).minusMonths(6).toEpochSecond();
        } else if (endTimeEpoch == null) {
            endTimeEpoch = currentEpochSec;
        }

        // Both bounds are compared with the current epoch seconds, so filter values are read as
        // seconds and any bound in the future is rejected.
        if (endTimeEpoch > currentEpochSec || startTimeEpoch > currentEpochSec) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.recoveryPoint.time.Invalid"));
        }

        // A zero-length range, with start equal to end, is allowed.
        if (endTimeEpoch < startTimeEpoch) {
            throw new InvalidParameterException(
                    new LocalizableMessage("catalog.error.recoveryPoint.timeRange.Invalid"));
        }
        LOGGER.info("getValidatedRecoveryPointByFilter - startTimeEpoch: " + startTimeEpoch + ", endTimeEpoch: " + endTimeEpoch);
        ValidatedRecoveryPoint recoveryPoint = new ValidatedRecoveryPoint();
        recoveryPoint.setClient(client);
        recoveryPoint.setStartTime(startTimeEpoch);
        recoveryPoint.setEndTime(endTimeEpoch);
        recoveryPoint.setWorkloadType(workloadType);
        return recoveryPoint;
    }

    private boolean checkIfPathInMountPointList(List<String> mountPointList, ImageContentsPageEntry imageContentToSearch) {
        // This is the full path including the file name, unlike the parent path used for the dto.
        String path = imageContentToSearch.getPath();
        boolean mountPointFound = false;

        LOGGER.debug("Getting path : " + path);
        //path contains the entire path eg /S/dir1/dir2/file.txt
        //now compare start of this with each mount point in the mount point list
        boolean isWindows = isWindowsFlag();
        mountPointFound = mountPointList.stream().anyMatch((String mountPoint) -> {
            if (isWindows) {
                return startsWith(true, path, mountPoint);
            } else {
                return startsWith(false ,path, mountPoint);
            }
        });
        return mountPointFound;
    }

    /**
     * When the prefix is longer than str, the prefix's start is compared with all of str, so str
     * also matches when it is a leading part of the prefix. Example: str "/S" with prefix
     * "/S/Users" returns true. An empty prefix matches everything, though empty mount points are
     * never added.
     */
    private boolean startsWith(boolean ignoreCase,String str,String prefix){
        if (str == null || prefix == null) {
            return false;
        }
        if (prefix.length() > str.length()) {
            return prefix.regionMatches(ignoreCase, 0, str, 0, str.length());
        }
        return str.regionMatches(ignoreCase, 0 , prefix, 0, prefix.length());

    }


    private Optional<Image> getRawImage(String backupId) {
        String who = ":getRawImage() - ";
        try{
            LOGGER.debug(who + "creating bpdbm image detail request");
            // Image details use the VIEW_RECOVERYPOINTS permission, unlike the content queries. A
            // daemon failure becomes RepositoryCouldNotExecuteException.
            return bpdbmGetImageDetails.invokeForImage(requestBuilder
                    .createImageDetailRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), backupId));
        }catch(CyviRaDaemonException e){
            throw new RepositoryCouldNotExecuteException(e);	        }
    }

    private Optional<ImageDto> getImageDetails(String backupId){
        // An absent image stays empty; a present one is converted to ImageDto by the shared
        // converter.
        return getRawImage(backupId)
                .map(image -> converter.convertClassType(image, ImageDto.class));
    }

    /**
     * Converts ImageContentsPage (raw response from BPDBM) to output list.
     * If snapisIndexed= 1 -> process all rows. If snapIsIndexed=0 and CP_DISKMAP_CHECK=yes -> process matching rows only.
     * Else return all rows
     *
     * @param page
     * @param clientName
     * @return list of image content entries
     */
    protected List<ImageContentListEntryDto> getCloudImageContentListEntryDtos(Optional<ImageContentsPage> page, String clientName) {

        // The result is empty when the page or its file list is missing or empty.
        List<ImageContentListEntryDto> entries = new ArrayList<>();

        if (page.isPresent()) {
            List<ImageContentsPageEntry> imageContentsPageEntryList = page.get().getFiles();
            if (imageContentsPageEntryList != null && !imageContentsPageEntryList.isEmpty()) {
                // The backup time of the first entry is used for the whole page when the backup id
                // and the stored details are looked up.
                long backupTime = imageContentsPageEntryList.get(0).getBackupTime().getTime();
                List<ImageContentsPageEntry> validImageContentListEntryDto = imageContentsPageEntryList;
                //convert from msec to sec
                LOGGER.debug("Got backupTime: " + backupTime);
                backupTime = backupTime / 1000;
                // Example: client "vm1" with a first entry at 5000123 ms gives backup time 5000
                // and backup id "vm1_5000".
                String backupId = clientName + '_' + backupTime;
                LOGGER.debug("Identified backup id : " + backupId);
                boolean isSnapshotIndexed = false;

                // Starts empty, so a failed lookup below leaves the snapshot treated as not
                // indexed.
                Optional<ImageDto> imageDto = Optional.ofNullable(null);

                // Check if snapshot is indexed or not. For indexed snapshot, won't use CP Image APIs
                try {
                    // Get ImageDTO from backupId
                    imageDto = getImageDetails(backupId);
                } catch (Exception e) {
                    LOGGER.error("Failed getting Image DTO");
                }

                if (imageDto != null && imageDto.isPresent()) {
                    int pfiType = imageDto.get().getPfiType();
                    // Only a pfiType of 6 skips the mount-point filtering; any other value, or no
                    // image at all, goes through it.
                    if (pfiType == 6) {
                        //snapisindexed =1. Indexed snap.
                        LOGGER.debug("Snapshot is indexed. pfiType= " + pfiType);
                        isSnapshotIndexed = true;
                    }
                }

                if (!isSnapshotIndexed) {

                    // The Windows flag is held on this shared instance, so it is set and read under one lock.
                    synchronized (this) {
                    boolean isCPValidationSuccessful = false;

                    // get filesystem mountpoints returns
                    // true for success and false means cp validation was not successful
                    List<String> fileSystemMountPoints = new ArrayList<>();
                    isCPValidationSuccessful = getFileSystemMountPoints(clientName, backupTime, fileSystemMountPoints);
                    if (isCPValidationSuccessful) {
                        // When the details were read but listed no mount points, the result is an
                        // empty list, not the unfiltered rows.
                        if (fileSystemMountPoints == null || fileSystemMountPoints.isEmpty()) {
                            LOGGER.error("Not able to get mountpoints from CP snapInfo");
                            return entries;
                        }

                        // Get only matching entries
                        validImageContentListEntryDto = imageContentsPageEntryList.stream().filter((ImageContentsPageEntry e) ->
                                checkIfPathInMountPointList(fileSystemMountPoints, e)
                        ).collect(Collectors.toList());
                    } else {
                        // cp validation was not successful. Going with default behavior
                        LOGGER.debug("CP validation was not successful. Going with default behavior");
                    }
                    }

                }//end if isSnapshotIndexed

                //Now check for validImageContentListEntryDto and fill
                // the entries array
                if (validImageContentListEntryDto == null || validImageContentListEntryDto.isEmpty()) {
                    // No valid entries found in Image CONTENTS
                    LOGGER.error("No valid entries found in Image Content");
                    // Filtering can leave no rows; the caller still reports bpdbm's unfiltered
                    // total count with this empty list.
                    return entries;
                }

                LOGGER.debug("Valid entries found in Image Content with first entry :" + validImageContentListEntryDto.get(0).getFileName());
                // The mapping to dtos is the same as in getImageContentListEntryDtos, including
                // the path-plus-seconds id.
                for (ImageContentsPageEntry e : validImageContentListEntryDto) {
                    ImageContentListEntryDto entry = new ImageContentListEntryDto();
                    entry.setBackupTime(e.getBackupTime());
                    entry.setClientName(e.getClientName());
                    entry.setItemType(e.getItemType());
                    entry.setLastModifiedTime(e.getLastModifiedTime());
                    entry.setBackupTime(e.getBackupTime());
                    entry.setSize(e.getSize());
                    entry.setName(e.getFileName());
                    entry.setPath(e.getParentPath());
                    entry.setId(e.getPath() + "_" + (e.getBackupTime().getTime() / 1000));
                    entry.setWorkloadType(e.getWorkloadType());

                    if (e.getPolicyType() != null) {
                        entry.setPolicyType(PolicyType.fromPolicyTypeText(e.getPolicyType()));
                    }
                    entries.add(entry);
                }

            }
        }
        return entries;
    }

    /**
     * Reads the version from fixed offsets after the 16-character prefix, skipping one character
     * before the number. Example: "/cloudpoint/api/v5/images" takes the text between position 17
     * and the next slash, "5", giving 5. Any index or number error becomes
     * InconsistentDataException.
     */
    private int extractAPIVersion(String cloudpointURI) {
        String cpURI = "/cloudpoint/api/";
        Integer cpURILength = cpURI.length();
        Integer version = 0;
        try {
            String versionStr = cloudpointURI.substring(cpURILength + 1, cloudpointURI.indexOf("/", cpURILength));
            LOGGER.debug("CP API Version is [" + versionStr + "]");
            version = Integer.parseInt(versionStr);
        } catch (Exception e) {
            LOGGER.error("Failed to retrieve CP API Version: " + e.getMessage());
            // Fail this call
            throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
        }

        return version;
    }

    /**
     * Only the first value of the first config entry is read, and it counts as on when, trimmed,
     * it equals "true" or "yes" ignoring case. Example: " Yes " is on and "no" is off. An empty
     * result is off, and the caller treats any exception as off.
     */
    private boolean bpConfKeyPresent(String name) throws NBException, NBDaoException {

        String who = "bpConfKeyPresent: ";
        boolean isCPCheckPresent = false;
        List<BpconfigDto> bpconfigDtoList = bpconfigService.getLocalConfiguration(name);
        if (bpconfigDtoList.isEmpty()) {
            LOGGER.debug(who + "Empty result set for name:" + name);
            return isCPCheckPresent;
        }

        String value = bpconfigDtoList.get(0).getValue().get(0);
        LOGGER.debug(who + "Fetch value for: " + name + " " + value);

        if( value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes")) ) {
            isCPCheckPresent = true;
        }

        return isCPCheckPresent;
    }

    /**
     * Public accessor for the shared per-instance flag; reading it outside the lock used in
     * getCloudImageContentListEntryDtos can see another request's value.
     */
    public boolean isWindowsFlag() {
        return windowsFlag;
    }

    /**
     * Writes the shared flag that checkIfPathInMountPointList reads; getFileSystemMountPoints
     * calls it while the lock is held.
     */
    public void setWindowsFlag(boolean windowsFlag) {
        this.windowsFlag = windowsFlag;
    }

}
