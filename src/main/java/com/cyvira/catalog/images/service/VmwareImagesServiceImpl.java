/*
 * Serves VMware image details for one backup ID, plus paginated lists of VMware images. A
 * single-image lookup builds an exact client and backup-time filter from the backup ID. Asking for
 * "optionalVmwareInfo" raises the required permission, requests the extra fields from the DAO, and
 * attaches them to the DTO as an included relationship. List requests validate paging values and
 * convert the filter to a JSON query. They fetch one page plus the total count and wrap the
 * converted DTOs in a document that carries offset-based pagination metadata. The plain list adds
 * a default lower bound on backupTime unless the caller's filter already bounds it; the
 * latest-only list passes the filter through unchanged.
 */
package com.cyvira.catalog.images.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.dao.BpdbmGetImageDetails;
import com.cyvira.catalog.images.dao.BpdbmImageRequestBuilder;
import com.cyvira.catalog.images.util.BackupIdUtils;
import com.cyvira.catalog.service.images.beans.VmwareImage;
import com.cyvira.catalog.service.images.dto.DiskInfoDto;
import com.cyvira.catalog.service.images.dto.OptionalVmwareFieldsDto;
import com.cyvira.catalog.service.images.dto.VmwareImageDto;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SimpleJsonQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation of the VMware images service.
 */
@Service
public class VmwareImagesServiceImpl implements VmwareImagesService
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareImagesServiceImpl.class);

    @Autowired
    private PaginationUtils paginationUtils;

    @Autowired
    private Converter converter;

    @Autowired
    private BpdbmImageRequestBuilder requestBuilder;

    @Autowired
    private BpdbmGetImageDetails bpdbmGetImageDetails;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private SimpleJsonQueryFilter vmwareImagesJsonQueryFilter;

    @Autowired
    private BackupIdUtils backupIdUtils;

    /**
     * The converter is shared by all calls; get24HoursAgoISO passes it epoch seconds.
     */
    private static final DateConversion DATE_CONVERTER = new DateConversion();

    @Override
    public Optional<VmwareImageDto> getVmwareImage(String backupId, Set<String> include) throws InvalidInputException
    {
        // An empty raw result stays empty, so conversion runs only when an image was found.
        return getRawVmwareImage(backupId, include).map(vmwareImage -> convertRawToDto(vmwareImage, include));
    }

    /**
     * include must not be null, since contains is called on it directly.
     */
    private VmwareImageDto convertRawToDto(VmwareImage vmwareImage, Set<String>include){
        VmwareImageDto vmwareImageDto = converter.convertClassType(vmwareImage, VmwareImageDto.class);
        // Optional fields are attached only on request, and the serialization settings are changed
        // at the same time so the relationship is actually emitted.
        if (include.contains("optionalVmwareInfo")) {
            vmwareImageDto.setOptionalVmwareFields(getOptionalVmwareInfo(vmwareImage));
            vmwareImageDto.setSerializationSettings(new SerializationSettings.Builder()
                    .includeRelationship("optionalVmwareInfo").build());
        }
        return vmwareImageDto;
    }

    @Override
    public Optional<VmwareImage> getRawVmwareImage(String backupId, Set<String> include) throws InvalidInputException
    {
        try
        {
            // A backup-time part that is not a decimal number makes Long.parseLong throw
            // NumberFormatException, which escapes uncaught.
            long backupTimeEpoch = Long.parseLong(backupIdUtils.parseBackupTime(backupId));
            String backupTime = DATE_CONVERTER.convertEpochToIso(backupTimeEpoch);
            String client = backupIdUtils.parseClientForOdata(backupId);
            // For example, client c1 and ISO time T give "client eq 'c1' and backupTime eq T".
            String filter = "client eq '" + client + "' and backupTime eq " + backupTime;
            boolean includeOptionalInfo = false;
            String apiPermission = "VIEW_RECOVERYPOINTS";
            // Asking for optional info both sets the DAO flag and switches to the
            // VIEW_RECOVERYPOINT_DATA permission, so the two always travel together.
            if (include.contains("optionalVmwareInfo")){
                includeOptionalInfo = true;
                apiPermission = "VIEW_RECOVERYPOINT_DATA";
            }
            return bpdbmGetImageDetails.invokeForVmwareImage(
                    requestBuilder.createVmwareImageDetailRequest(getAssetAuthorizationData(apiPermission), toJsonQueryFilter(filter), includeOptionalInfo));
        }
        catch (CyviRaDaemonException e)
        {
            LOGGER.error("Error while getting the VMware image details for backup Id : " +backupId);
            // The daemon exception becomes the cause, and this method declares no checked
            // repository exception in its throws clause.
            throw new RepositoryCouldNotExecuteException(e);
        }
        
    }

    /**
     * A null filter yields null without parsing, which can happen for the latest-only list. Parse
     * errors become InvalidInputException with their code and details.
     */
    private JsonNode toJsonQueryFilter(String filter) throws InvalidInputException
    {
        if (filter == null)
        {
            return null;
        }
        try
        {
            return vmwareImagesJsonQueryFilter.getFilterFor(filter);
        }
        catch (NBExpressionVisitException e)
        {
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
    }
    
    /**
     * Copies the disk, network, version, template, independent-disk, RDM-disk, proxy and
     * transport-mode fields into a DTO keyed by the image's backup ID.
     */
    private OptionalVmwareFieldsDto getOptionalVmwareInfo(VmwareImage vmwareImage) {
        OptionalVmwareFieldsDto optionalVmwareFieldsDto = new OptionalVmwareFieldsDto(vmwareImage.getBackupId());
        // Disks are converted element by element into DiskInfoDto, while networks are set as
        // returned.
        optionalVmwareFieldsDto.setVmDisks(converter.convertClassTypeList(vmwareImage.getVmDisks(), DiskInfoDto.class));
        optionalVmwareFieldsDto.setVmNetworks(vmwareImage.getVmNetworks());
        optionalVmwareFieldsDto.setVmVersion(vmwareImage.getVmVersion());
        optionalVmwareFieldsDto.setVmTemplate(vmwareImage.isVmTemplate());
        optionalVmwareFieldsDto.setVmIndependentDisk(vmwareImage.isVmIndependentDisk());
        optionalVmwareFieldsDto.setVmRdmDisk(vmwareImage.isVmRdmDisk());
        optionalVmwareFieldsDto.setVmProxy(vmwareImage.getVmProxy());
        optionalVmwareFieldsDto.setVmTransportMode(vmwareImage.getVmTransportMode());
        return optionalVmwareFieldsDto;
    }

    @Override
    public NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> getVmwareImageList(String filter, int limit, int offset) throws InvalidInputException
    {
        // Only the plain list gets the default backupTime bound, so a filter with no time term is
        // limited to the last 24 hours.
        return getVmwareImageList(applyDefaultBackupTimeFilter(filter), limit, offset, false);
    }

    @Override
    public NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> getLatestVmwareImageList(String filter, int limit, int offset) throws InvalidInputException
    {
        // The latest-only list skips the default time bound and uses the caller's filter as given.
        return getVmwareImageList(filter, limit, offset, true);
    }

    private NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> getVmwareImageList(String filter, int limit, int offset, boolean latestOnly) throws InvalidInputException
    {
        // Paging values are checked before any request is built, with 100 passed as the limit
        // bound.
        paginationUtils.validateLimitValue(limit, 100);
        paginationUtils.validateOffsetNotNegative(offset);

        try
        {

            // The DAO gets offset and limit separately from the request, and returns one page of
            // images together with the total count.
            ResponseDataAndImageCount<List<VmwareImage>> responseObject = bpdbmGetImageDetails.invokeForVmwareImageList(
                    requestBuilder.createVmwareImageListRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), toJsonQueryFilter(filter), latestOnly), offset, limit);
            // The total count, not the page size, feeds the pagination metadata.
            return makePaginatedDocument(converter.convertClassTypeList(responseObject.getObject(), VmwareImageDto.class), offset, limit , responseObject.getTotalCount());
        }
        catch (CyviRaDaemonException e)
        {
            LOGGER.error("Error while getting the VMware image list: " + e.getMessage());
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Wraps the list in a collection document whose meta map comes from limit, offset and total
     * count.
     */
    private NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> makePaginatedDocument(List<VmwareImageDto> imageList, int offset, int limit, int count)
    {
        NBJSONCollectionDocumentWrapper<List<VmwareImageDto>> document = new NBJSONCollectionDocumentWrapper<>(imageList);
        Map<String, Object> metaDataEntries = paginationUtils.getOffsetBasedMetaDataMap(limit, offset, count);
        document.setMeta(metaDataEntries);

        // The "image" relationship is excluded from the serialized list output.
        document.setSerializationSettings(new SerializationSettings.Builder().excludedRelationships("image").build());
        return document;
    }

    /**
     * Modifies the supplied filter to have the appropriate time constraints to avoid or reduce data being returned.
     * If userDefinedFilter has no ge, gt or eq term on backupTime then "and backupTime ge (24 hours ago)" is appended.
     * If userDefinedFilter contains some terms regarding ge, gt or eq then no additional time filter is applied.
     *
     * @param userDefinedFilter
     * @return The modified filter to be used in subsequent downstream queries
     */
    String applyDefaultBackupTimeFilter(String userDefinedFilter)
    {
        // Null and empty filters both fall through to the bare default bound.
        if (userDefinedFilter != null && !userDefinedFilter.isEmpty())
        {
            if (userDefinedFilter.contains("backupTime"))
            {
                // The pattern captures the two non-space characters after "backupTime" and
                // whitespace. For example, "backupTime gt T" captures "gt" and is returned
                // unchanged, while "backupTime le T" captures "le" and gets the default bound
                // appended.
                Pattern getBackupTimeOperationPattern = Pattern.compile("backupTime\\s+(\\S\\S)");
                Matcher matcher = getBackupTimeOperationPattern.matcher(userDefinedFilter);
                // Every backupTime term is checked, so one ge, gt or eq term anywhere is enough to
                // keep the filter as is.
                while (matcher.find())
                {
                    String operation = matcher.group(1);
                    if ("ge".equals(operation) || "gt".equals(operation) || "eq".equals(operation))
                    {
                        return userDefinedFilter;
                    }
                }
            }

            // Parentheses keep the caller's or-clauses from binding with the added bound: "a or b"
            // becomes "(a or b) and backupTime ge <24h ago>".
            return "(" + userDefinedFilter + ") and backupTime ge " + get24HoursAgoISO();
        }
        else
        {
            return "backupTime ge " + get24HoursAgoISO();
        }
    }

    private String get24HoursAgoISO()
    {
        // Current time in whole epoch seconds, truncated from milliseconds.
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        // 24 × 60 × 60 = 86400 seconds; the L suffix makes the product a long.
        long hours24InSec = 24 * 60 * 60L;
        long hoursAgo24 = currentTimeSeconds - hours24InSec;
        return DATE_CONVERTER.convertEpochToIso(hoursAgo24);
    }

    /**
     * Asks the subject manager for asset authorization data scoped to the given permission.
     */
    private AuthorizationData getAssetAuthorizationData(String apiPermission)
    {

        return authorizationSubjectManager.getAssetAuthorizationData(apiPermission);
    }
}
