/*
 * Serves catalog image (backup) queries and expiration updates by turning API inputs into requests
 * built by requestBuilder, sending them through the Bpdbm* data-access beans, and converting the
 * results into DTOs or paginated JSON:API documents. Most backend calls first fetch
 * AuthorizationData for a named permission through authorizationSubjectManager, so the permission
 * string at each call site decides what the backend is asked to allow. OData filter strings are
 * parsed into a QueryFilter; parse errors become InvalidInputException and daemon errors become
 * RepositoryCouldNotExecuteException. Image contents are read in two steps: obtain a request id,
 * then read or delete by that id. V5 views turn epoch-second expirations into Date values and map
 * the infinity sentinel to null.
 */
package com.cyvira.catalog.images.service;

import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.SerializationSettings;
import com.cyvira.catalog.common.telemetry.CatalogAPITelemetryDataCollector;
import com.cyvira.catalog.common.telemetry.CatalogAPITelemetryInfo;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.beans.ImageContents;
import com.cyvira.catalog.images.dao.BpdbmGetImageContents;
import com.cyvira.catalog.images.dao.BpdbmGetImageDetails;
import com.cyvira.catalog.images.dao.BpdbmImageRequestBuilder;
import com.cyvira.catalog.images.dao.BpdbmUpdateImageExpiry;
import com.cyvira.catalog.images.dao.BpdbmUpdateImagePrimaryCopy;
import com.cyvira.catalog.images.dto.ExpireByBackupIdDto;
import com.cyvira.catalog.images.dto.ExpireByRecalculatingDto;
import com.cyvira.catalog.images.dto.ExpireByServerNameDto;
import com.cyvira.catalog.images.dto.ExpireByServerTypeDto;
import com.cyvira.catalog.images.util.ImageRecQueryFilter;
import com.cyvira.catalog.images.util.ParameterValidationUtils;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.ImageFileContents;
import com.cyvira.catalog.service.images.dto.ExpireDto;
import com.cyvira.catalog.service.images.dto.FragmentDtoV5;
import com.cyvira.catalog.service.images.dto.ImageContentRequestIdDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.catalog.service.images.dto.ImageDtoV5;
import com.cyvira.catalog.service.images.dto.UpdatePrimaryCopyDto;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.slps.mapper.BpdbmSlpMapper;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ExpirationFailedException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.IntelligentCatalogArchivingEnum;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.UrlPathUtils;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.ConnectionRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Images service implementation.
 */
@Service("imagesService")
public class ImagesServiceImpl implements ImagesService {


    @Autowired
    private PaginationUtils paginationUtils;
    @Autowired
    private UrlPathUtils urlPathUtils;
    @Autowired
    private Converter converter;
    @Autowired
    private ImageRecQueryFilter imageRecQueryFilter;
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired
    private BpdbmImageRequestBuilder requestBuilder;
    @Autowired
    private BpdbmGetImageDetails bpdbmGetImageDetails;
    @Autowired
    private BpdbmGetImageContents bpdbmGetImageContents;
    @Autowired
    private BpdbmUpdateImageExpiry bpdbmUpdateImageExpiry;
    @Autowired
    private BpdbmUpdateImagePrimaryCopy bpdbmUpdateImagePrimaryCopy;
    @Autowired
    private CatalogAPITelemetryDataCollector catalogAPITelemetryDataCollector;
    @Autowired
    private ParameterValidationUtils parameterValidationUtils;

    /**
     * Shared by all instances; each method prefixes its debug lines with a local "who" tag naming
     * the method.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImagesServiceImpl.class);
    
    /**
     * getRawImages matches this as a plain substring of the raw filter text to choose the by-file
     * request, so any filter mentioning it anywhere takes that path.
     */
    private static final String FILE_NAME_IN_FILTER = "fileName";

    /**
     * Used both as a substring test on the raw filter (feature gate) and as a case-insensitive
     * name match on parsed filter pairs (value validation).
     */
    private static final String INTELLIGENT_CATALOG_ARCHIVING = "intelligentCatalogArchiving";
    
    
    
    /**
     * Static, so one toggle instance is shared by every ImagesServiceImpl; getRawImages consults
     * it before any filter parsing.
     */
    static private FeatureToggle featureToggle =
            new DefaultFeatureToggle();

    @Override
    public NBJSONCollectionDocumentWrapper<List<ImageDto>> getImageList(
            String filter, int limit, int offset) throws InvalidInputException {

        NBJSONCollectionDocumentWrapper<List<ImageDto>> imageListWrapper; 
        
        // getRawImages validates limit and offset and applies the feature gate, so this method
        // adds only conversion and wrapping.
        ResponseDataAndImageCount<List<Image>> responseObject = getRawImages(filter, limit, offset);

        // The raw List cast is needed because convertClassTypeList takes the generic result as an
        // untyped list; items are mapped one by one to ImageDto.
        List<ImageDto> imageList = converter.convertClassTypeList((List) responseObject.getObject(), ImageDto.class);

        // The meta block reuses the caller's limit and offset with the backend's total count, not
        // the size of this page.
        imageListWrapper = makePaginatedDocument(limit, offset, responseObject.getTotalCount(), imageList);
        // Keeps the "vmwareImage" relationship out of the serialized JSON:API document.
        imageListWrapper.setSerializationSettings(new SerializationSettings.Builder().excludedRelationships("vmwareImage").build());
        
        return imageListWrapper;
    }
    
    @Override
    public NBJSONCollectionDocumentWrapper<List<ImageDtoV5>> getImageListV5(
            String filter, int limit, int offset) throws InvalidInputException {

        NBJSONCollectionDocumentWrapper<List<ImageDtoV5>> imageListWrapper; 
        ResponseDataAndImageCount<List<Image>> responseObject = getRawImages(filter, limit, offset);

        // The raw Collection cast plus new ArrayList builds a List<Image> from the wrapper's
        // untyped object so it fits the helper's parameter type.
        List<ImageDtoV5> imageList = getImageDtoV5sWithExpirationTimeAsDate(
                new ArrayList<>((Collection) responseObject.getObject()));

        imageListWrapper = makePaginatedDocument(limit, offset, responseObject.getTotalCount(), imageList);
        imageListWrapper.setSerializationSettings(new SerializationSettings.Builder().excludedRelationships("vmwareImage").build());
        
        return imageListWrapper;
    }
    
    /**
     * Converts each Image to ImageDtoV5 and then rewrites its expiration fields in place; the
     * returned list holds the same DTO objects that the converter produced.
     */
    private List<ImageDtoV5> getImageDtoV5sWithExpirationTimeAsDate(List<Image> rawImageList) {
        List<ImageDtoV5> imageDtoV5s = converter.convertClassTypeList(rawImageList, ImageDtoV5.class);
        List<ImageDtoV5> convertedImageDtoV5s = new ArrayList();
        for (ImageDtoV5 imageDtoV5 : imageDtoV5s) {
            convertedImageDtoV5s.add(convertLongExpirationTimeToDateForImageDtoV5(imageDtoV5));
        }
        return convertedImageDtoV5s;
    }

    /**
     * Mutates and returns the same DTO, which lets it serve as a map function for Optional in
     * getImageDetailsV5 as well as in the list loop.
     */
    private ImageDtoV5 convertLongExpirationTimeToDateForImageDtoV5(ImageDtoV5 imageDtoV5) {
        // The image-level expiration is passed as a long count of seconds; the long overload
        // multiplies by 1000 to get milliseconds and returns null for the infinity sentinel.
        imageDtoV5.setExpiration(getInfinityCheckedExpirationDate(imageDtoV5.getExpiration()));
        imageDtoV5.setRemoteExpirationDate(getInfinityCheckedExpirationDate(imageDtoV5.getRemoteExpiration()));
        imageDtoV5.setTirExpirationDate(getInfinityCheckedExpirationDate(imageDtoV5.getTirExpiration()));
        // Fragments are rewritten in place; the list passed in is the one returned.
        imageDtoV5.setFragments(convertLongToDateForFragments(imageDtoV5.getFragments()));
        return imageDtoV5;
    }

    private List<FragmentDtoV5> convertLongToDateForFragments(List<FragmentDtoV5> fragmentDtoV5s) {
        for (FragmentDtoV5 fragmentDto : fragmentDtoV5s) {
            fragmentDto.setSlpTryToKeepDateTime(
                    getInfinityCheckedExpirationDate(fragmentDto.getSlpTryToKeepDate()));
            fragmentDto.setExpiration(
                    getInfinityCheckedExpirationDate(fragmentDto.getExpiration()));
            // Only the WORM unlock time is null-checked, because the Date overload calls getTime()
            // on its argument and would fail on null; the other two fragment dates are expected to
            // be set.
            if (null != fragmentDto.getWormUnlockTime())
                fragmentDto.setWormUnlockTime(
                        getInfinityCheckedExpirationDate(fragmentDto.getWormUnlockTime()));
        }
        return fragmentDtoV5s;
    }

    /**
     * getInfinityCheckedExpirationDate.
     * 
     * if NbInfinity date, make it null
     * 
     * @param expirationTime expiration time in seconds since the epoch
     * @return date
     */
    public Date getInfinityCheckedExpirationDate(long expirationTime) {
        // The sentinel is compared in seconds here, before scaling; the Date overload compares
        // against the sentinel times 1000 instead.
        if (expirationTime == BpdbmSlpMapper.NB_INFINITY) {
            return null;
        }
        // Seconds to milliseconds for java.util.Date, e.g. 1700000000 becomes new
        // Date(1700000000000L). The multiplication is in long arithmetic, so it does not overflow
        // for realistic times.
        return new Date(expirationTime * 1000);
    }

    /**
     * getInfinityCheckedExpirationDate.
     * 
     * if NbInfinity date, make it null
     * 
     * @param date
     * @return date
     */
    public Date getInfinityCheckedExpirationDate(Date date) {
        // The date must be non-null; isDateInfinity dereferences it.
        if (isDateInfinity(date)) {
            return null;
        }
        return date;
    }

    private boolean isDateInfinity(Date date) {
        // 1000L keeps the product in long so the sentinel scaled to milliseconds matches
        // Date.getTime().
        return (date.getTime() == BpdbmSlpMapper.NB_INFINITY * 1000L);
    }

    /**
     * Streams every matching image to the consumer with no pagination. Unlike getRawImages, it
     * applies neither the intelligent-archiving feature gate nor validateQueryFilter. A null
     * filter leaves queryFilter null, and the request is built without a filter.
     */
    public void getAllImages(String filter, Consumer<Image> imageCallbackConsumer) throws InvalidInputException {
        String who = ":getAllImages() - ";

        QueryFilter queryFilter = null;
        
        if (filter != null) {
            try {
                queryFilter = imageRecQueryFilter.oDataToQueryFilter(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        try {
            LOGGER.debug(who + "creating bpdbm image list request");
            // The consumer is invoked by bpdbmGetImageDetails as images arrive, so any failure
            // inside the callback surfaces from this call.
            bpdbmGetImageDetails.getAllImages(
                    this.requestBuilder.createImageListRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), queryFilter), imageCallbackConsumer);
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }    
    }     

    /**
     * Same as the two-argument overload, but imageKeys is also passed into the request so the
     * backend can narrow the result to those keys.
     */
    @Override
    public void getAllImages(String filter, List<Long> imageKeys,
            Consumer<Image> imageCallbackConsumer) throws InvalidInputException {
        String who = ":getAllImages() - ";

        QueryFilter queryFilter = null;
        
        if (filter != null) {
            try {
                queryFilter = imageRecQueryFilter.oDataToQueryFilter(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        try {
            LOGGER.debug(who + "creating bpdbm image list request");
            bpdbmGetImageDetails.getAllImages(
                    this.requestBuilder.createImageListRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), queryFilter, imageKeys), imageCallbackConsumer);
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }     

    /**
     * Shared by both list endpoints and returns the unconverted images with the backend's total
     * count. The steps run in order: validate paging, apply the feature gate on the raw text,
     * parse, validate filter values, then choose the request type.
     */
    public ResponseDataAndImageCount<List<Image>> getRawImages(String filter, int limit, int offset)
            throws InvalidInputException {
        String who = ":getRawImages() - ";

        // Rejects limits outside the range allowed by validateLimitValue with 100 as the cap,
        // before any backend work.
        this.paginationUtils.validateLimitValue(limit, 100);
        this.paginationUtils.validateOffsetNotNegative(offset);

        QueryFilter queryFilter = null;
        
        
        
        /**
         * For Intelligent Catalog Archiving feature, catalog need to set the feature flag 
         * to true for this filter to apply. 
         */
       
          if ((null != filter) && filter.contains(INTELLIGENT_CATALOG_ARCHIVING)
          && !featureToggle.isFeatureEnabled(0)) {
              // Raised on a plain substring match, so the gate applies even when the word appears
              // only inside a value; it runs before parsing so a disabled feature is reported the
              // same way whatever the rest of the filter holds.
              throw new InvalidInputException(
                      new LocalizableMessage("catalog.error.filter.Invalid"));
          }
                  

        
        if (filter != null) {
            try {
                queryFilter = imageRecQueryFilter.oDataToQueryFilter(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        // Parsing succeeded, so only the values of known pairs still need checking.
        if(null != queryFilter) {
            validateQueryFilter(queryFilter);
        }
        
        
        try {
            // A non-null queryFilter implies a non-null filter, so the contains call cannot see
            // null. File-name searches need VIEW_RECOVERYPOINT_DATA, while plain listings use
            // VIEW_RECOVERYPOINTS.
            if (queryFilter != null && filter.contains(FILE_NAME_IN_FILTER)) {
                LOGGER.debug(who + "creating bpdbm image list by file request");
                // Offset and limit go to invokeForImageList, which returns both the page and the
                // total count used for pagination meta.
                return bpdbmGetImageDetails.invokeForImageList(
                        this.requestBuilder.createImageListByFileRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINT_DATA"), queryFilter), offset, limit);
            } else {
                LOGGER.debug(who + "creating bpdbm image list request");
                return bpdbmGetImageDetails.invokeForImageList(
                        this.requestBuilder.createImageListRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), queryFilter), offset, limit); 
            }
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Walks every name/value pair of the parsed filter; today only the intelligent-archiving pair
     * has a value rule, and other pairs pass untouched.
     */
    protected void validateQueryFilter(QueryFilter queryFilter) throws InvalidParameterException {
        List<QueryFilterPair> filterPairs = queryFilter.getQueryFilterNameValueList();
        for (QueryFilterPair pair : filterPairs) {
            validateIntelligentCatalogArchiving(pair);
        }
        
        return;
    }
    
    /**
     * The name matches case-insensitively; the value must be a display name known to
     * IntelligentCatalogArchivingEnum.fromDisplayName, and a lookup that throws
     * EnumConstantNotPresentException is reported as an invalid filter.
     */
    protected void validateIntelligentCatalogArchiving(QueryFilterPair pair) throws InvalidParameterException {
        if (pair.getQueryFilterName().equalsIgnoreCase(INTELLIGENT_CATALOG_ARCHIVING)) {
            try {
                IntelligentCatalogArchivingEnum.fromDisplayName(pair.getQueryFilterValue());
            } catch (EnumConstantNotPresentException exception) {
                throw new InvalidParameterException(new LocalizableMessage("catalog.error.filter.Invalid"));
            }
        }
        
        return;
    }
    
    @Override
    public Optional<ImageDto> getImageDetails(String backupId) {

        // An empty Optional from the backend stays empty; only a found image is converted.
        Optional<ImageDto> imageDto = this.getRawImage(backupId).map(
                i -> this.converter.convertClassType(i, ImageDto.class));
        
        return imageDto;
    }
    
    @Override
    public Optional<ImageDtoV5> getImageDetailsV5(String backupId) {

        Optional<ImageDtoV5> imageDtoV5 = this.getRawImage(backupId).map(
                i -> this.converter.convertClassType(i, ImageDtoV5.class));
        // Applies the same seconds-to-Date and infinity-to-null rewrite used by the V5 list, so
        // single and list views agree.
        Optional<ImageDtoV5> ImageDtoV5toReturn = imageDtoV5.map(
                this::convertLongExpirationTimeToDateForImageDtoV5);

        return ImageDtoV5toReturn;
    }

    /**
     * Returns the unconverted Image so callers such as bulkUpdateCatalogImages, through
     * getImageDetailsV5, can test existence; daemon failures are thrown, not turned into an empty
     * Optional.
     */
    public Optional<Image> getRawImage(String backupId) {
        String who = ":getRawImage() - ";

        try {
            LOGGER.debug(who + "creating bpdbm image detail request");
            return bpdbmGetImageDetails.invokeForImage(
                    this.requestBuilder.createImageDetailRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), backupId));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Looks up by numeric image key rather than backup id, through a dedicated composite request
     * and invokeForCompositeImage.
     */
    @Override
    public Optional<Image> getCompositeImage(Long imageKey) {
        String who = ":getCompositeImage() - ";

        try {
            LOGGER.debug(who + "creating bpdbm image detail request with list_all_parents");
            return bpdbmGetImageDetails.invokeForCompositeImage(
                    this.requestBuilder.createCompositeImageRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), imageKey));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }
    
    /**
     * First step of the two-step contents read: it starts a backend request and wraps the id it
     * returns. limit is checked with 10000 as the cap, and the request asks for
     * VIEW_RECOVERYPOINT_DATA since it exposes file-level data.
     */
    @Override
    public ImageContentRequestIdDto getImageContentsRequestId(String backupId, int limit) throws InvalidInputException {
        String who = ":getImageContentsRequestId() - ";

        this.paginationUtils.validateLimitValue(limit, 10000);

        try {
            LOGGER.debug(who + " creating bpdbm image contents request");
            return new ImageContentRequestIdDto(
                    bpdbmGetImageContents.beginContentsRequest(this.requestBuilder
                            .createImageContentsRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINT_DATA"), backupId, limit)));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Reads the batch held under a request id from getImageContentsRequestId. An unknown id
     * becomes NotInRepositoryException.
     */
    @Override
    public NBJSONCollectionDocumentWrapper<List<ImageFileContents>> getImageContents(String requestId)
            throws NotInRepositoryException {
        String who = ":getImageContents() - ";

        ImageContents imageContents;
        try {
            LOGGER.debug(who + " reading bpdbm image contents");
            imageContents = bpdbmGetImageContents.readImageContents(requestId);
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        } catch (NotInDatabaseException e) {
            // The cast assumes NotInDatabaseException is a CyviRaLocalizableException;
            // otherwise this throws ClassCastException.
            throw new NotInRepositoryException((CyviRaLocalizableException) e);
        }

        // The arguments come from the contents batch itself: its list length is used as limit, its
        // offset as offset, and the image's total file count as count, for example a 500-entry
        // batch at offset 1000 of 3200 files.
        NBJSONCollectionDocumentWrapper<List<ImageFileContents>> fileContentsListWrapper = makePaginatedDocument(
                imageContents.getFileListLength(), imageContents.getFileListOffset(),
                imageContents.getFileCountInImage(), imageContents.getFileList());

        // The "next" link is always set to the URL returned by urlPathUtils.getUrl(), whether or
        // not more files remain.
        String path = urlPathUtils.getUrl();
        Map<String, Link> linksMap = Collections.singletonMap("next", new Link(path));
        Links links = new Links(linksMap);
        fileContentsListWrapper.setLinks(links);

        return fileContentsListWrapper;
    }

    /**
     * Same read as getImageContents but returns only the file list, without pagination meta or
     * links.
     */
    @Override
    public List<ImageFileContents> getImageFileContents(String requestId)
            throws NotInRepositoryException {
        String who = ":getImageFileContents() - ";

        ImageContents imageContents;
        try {
            LOGGER.debug(who + "reading bpdbm image file contents");
            imageContents = bpdbmGetImageContents.readImageContents(requestId);
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        } catch (NotInDatabaseException e) {
            throw new NotInRepositoryException((CyviRaLocalizableException) e);
        }

        return imageContents.getFileList();
    }

    /**
     * Releases the backend request created by getImageContentsRequestId; an unknown id maps to
     * NotInRepositoryException.
     */
    @Override
    public void deleteImageContentsRequestId(String requestId) throws NotInRepositoryException {
        try {
            bpdbmGetImageContents.deleteImageContentsRequest(requestId);
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        } catch (NotInDatabaseException e) {
            throw new NotInRepositoryException((CyviRaLocalizableException) e);
        }
    }

    /*
     * Makes a valid paginated return object.
     */
    private <T> NBJSONCollectionDocumentWrapper<List<T>> makePaginatedDocument(int limit, int offset, int count,
            List<T> list) {
        NBJSONCollectionDocumentWrapper<List<T>> apiDocument = new NBJSONCollectionDocumentWrapper<>(list);
        apiDocument.setMeta(this.paginationUtils.getOffsetBasedMetaDataMap(limit, offset, count));
        return apiDocument;
    }

    /**
     * Telemetry is recorded before validation, so rejected requests are counted too. The concrete
     * ExpireDto subtype selects both the validation and the request builder; an unknown subtype
     * becomes InvalidInputException.
     */
    @Override
    public void updateExpirationTime(ExpireDto expireDto) throws NotInRepositoryException, InvalidInputException, ConflictingRequestException {
        gatherUpdateExpireAPITelemetryInfo(expireDto);
        ConnectionRequest request;
        AuthorizationData authorizationData = getAssetAuthorizationData("EXPIRE_RECOVERYPOINTS");
        
        if (expireDto instanceof ExpireByBackupIdDto) {
            ExpireByBackupIdDto expireByBackupIdDto = (ExpireByBackupIdDto) expireDto;
            
            // The date is checked before the backup id, so a request failing both reports the past
            // date.
            validateExpirationDate(expireByBackupIdDto.getDate());
            validateBackupId(expireByBackupIdDto.getBackupId());
            request = this.requestBuilder.createByBackupIdExpirationRequest(
               authorizationData, expireByBackupIdDto);
        } else if (expireDto instanceof ExpireByRecalculatingDto) {
            ExpireByRecalculatingDto expireByRecalculatingDto = (ExpireByRecalculatingDto) expireDto;
            
            validateExpirationDate(expireByRecalculatingDto.getDate());
            validateBackupId(expireByRecalculatingDto.getBackupId());
            request = this.requestBuilder.createByRecalculatingExpirationRequest(
               authorizationData, expireByRecalculatingDto);
        } else if (expireDto instanceof ExpireByServerNameDto) {
            ExpireByServerNameDto expireByServerNameDto = (ExpireByServerNameDto) expireDto;
            
            validateExpirationDate(expireByServerNameDto.getDate());
            request = this.requestBuilder.createByServerNameExpirationRequest(
               authorizationData, expireByServerNameDto);
        } else if (expireDto instanceof ExpireByServerTypeDto) {
            // Server-type expiration validates neither date nor backup id before building its
            // request.
            request = this.requestBuilder.createByServerTypeExpirationRequest(
               authorizationData, (ExpireByServerTypeDto) expireDto);
        } else {
            throw new InvalidInputException(
               new LocalizableMessage("catalog.error.images.invalidInput.badUpdateType"));
        }

        try {
            // A missing image maps to a localized not-found error. A conflict is rethrown as a new
            // ConflictingRequestException carrying its own code and message, and the original
            // exception is not attached.
            this.bpdbmUpdateImageExpiry.updateExpiration(request);
        } catch (NotInDatabaseException e) {
            throw new NotInRepositoryException(
               new LocalizableMessage("catalog.error.images.expirationDate.NotFound"), e);
        } catch (ConflictingRequestException e) {
            throw new ConflictingRequestException(1420, new LocalizableMessage("CANNOT EXPIRE ON HOLD IMAGE COPY"));
        }
    }
    
    /**
     * Null and the epoch (new Date(0L)) are both accepted; only other dates before the current
     * time are rejected. For example, a date one second in the past fails, while a date one second
     * ahead passes.
     */
    private void validateExpirationDate(Date date) throws InvalidInputException {
        Date nowDate = new Date(0L);
        if (Objects.nonNull(date) && !date.equals(nowDate) && date.before(new Date())) {
            throw new InvalidInputException(
                    new LocalizableMessage("catalog.error.images.expirationDate.DateInPast"));
         }
    }
    
    /**
     * A null backup id is allowed here; only a non-null id goes to parameterValidationUtils.
     */
    private void validateBackupId(String backupId) throws InvalidInputException {
        if (Objects.nonNull(backupId)) {
            this.parameterValidationUtils.validateBackupId(backupId);
        }
    }
    
    /**
     * Starts from the collector's map of the DTO's entries, adds the DTO type under "operation",
     * and submits it tagged "update-expiration-date".
     */
    private void gatherUpdateExpireAPITelemetryInfo(ExpireDto expireDto) {
        Map<String, Object> telemetryInfoMap = 
                this.catalogAPITelemetryDataCollector.mapEntriesForTelemetry(expireDto, true);
        telemetryInfoMap.put("operation", expireDto.getType());
        CatalogAPITelemetryInfo telemInfo = new CatalogAPITelemetryInfo();
        telemInfo.setTag("update-expiration-date");
        telemInfo.setProperties(telemetryInfoMap);
        this.catalogAPITelemetryDataCollector.collectUpdateAPITelemetryData(telemInfo);
    }

    /**
     * Every permission-checked backend request goes through here, so the permission name passed in
     * is what governs access for that request.
     */
    private AuthorizationData getAssetAuthorizationData(String apiPermission) {
        return this.authorizationSubjectManager.getAssetAuthorizationData(apiPermission);
    }

    /**
     * Uses MANAGE_RECOVERYPOINTS and returns the DAO's int result unchanged. A missing image
     * reuses the expiration not-found message key.
     */
    @Override
    public int updatePrimaryCopy(UpdatePrimaryCopyDto updatePrimaryCopyDto)
            throws NotInRepositoryException {
        try {
            AuthorizationData authData = getAssetAuthorizationData("MANAGE_RECOVERYPOINTS");
            return bpdbmUpdateImagePrimaryCopy.updatePrimaryCopy(authData, updatePrimaryCopyDto);
        } catch (NotInDatabaseException e) {
            throw new NotInRepositoryException(
                    new LocalizableMessage("catalog.error.images.expirationDate.NotFound"), e);
        }
    }

    /**
     * Looks up the last full image for a backup id using a dedicated request type; no-match gives
     * an empty Optional.
     */
    public Optional<Image> getLastFullRawImage(String dataBackupId) {
        String who = ":getLastFullRawImage() - ";

        try {
            LOGGER.debug(who + "creating bpdbm last full image details request");
            return bpdbmGetImageDetails.invokeForImage(
                    this.requestBuilder.createLastFullImageDetailRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), dataBackupId));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }
    
    /**
     * Same as the one-argument overload, with providerGeneratedId passed into the request as well.
     */
    public Optional<Image> getLastFullRawImage(String dataBackupId, String providerGeneratedId) {
        String who = ":getLastFullRawImage() - ";

        try {
            LOGGER.debug(who + "creating bpdbm last full image details request");
            return bpdbmGetImageDetails.invokeForImage(
                    this.requestBuilder.createLastFullImageDetailRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), dataBackupId, providerGeneratedId));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }

    /**
     * Parses the filter like the list methods but skips the feature gate and value validation,
     * then asks for a single latest image.
     */
    public Optional<Image> getLatestRawImageAsset(String filter) throws InvalidInputException {
        String who = ":getLatestRawImageAsset() - ";

        QueryFilter queryFilter = null;
        if (filter != null) {
            try {
                queryFilter = imageRecQueryFilter.oDataToQueryFilter(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        try {
            LOGGER.debug(who + "creating bpdbm latest image request");
            return bpdbmGetImageDetails.invokeForImage(
                    this.requestBuilder.createLatestImageAssetRequest(getAssetAuthorizationData("VIEW_RECOVERYPOINTS"), queryFilter));
        } catch (CyviRaDaemonException e) {
            throw new RepositoryCouldNotExecuteException(e);
        }
    }
    
    /**
     * Matches filter names exactly and case-sensitively, unlike
     * validateIntelligentCatalogArchiving, which ignores case.
     */
    private boolean isFilterContain(String queryName, QueryFilter queryFilter) {
        List<QueryFilterPair> queryFilters = queryFilter.getQueryFilterNameValueList();
        for (QueryFilterPair pair : queryFilters) {
            if (pair.getQueryFilterName().equals(queryName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Every list entry and the template DTO must be ExpireByBackupIdDto, or the casts throw
     * ClassCastException. The first pass checks that each backup id exists and, if any is missing,
     * throws before a single image has been updated.
     */
    @Override
    public void bulkUpdateCatalogImages(List<ExpireDto> expireList, ExpireDto expireDto)
            throws NotInRepositoryException, ConflictingRequestException, ExpirationFailedException {
        ExpireByBackupIdDto expireByBackupIdDto = (ExpireByBackupIdDto) expireDto;
        List<String> errorBackupIdList = new ArrayList<>();
        for (ExpireDto loopExpireDto : expireList) {
            ExpireByBackupIdDto fileExpireDto = (ExpireByBackupIdDto) loopExpireDto;
            Optional<ImageDtoV5> image = this.getImageDetailsV5(fileExpireDto.getBackupId());
            if (!image.isPresent()) {
                errorBackupIdList.add(fileExpireDto.getBackupId());
            }
        }
        if (!errorBackupIdList.isEmpty()) {
            // Lists every missing id joined by ", ", e.g. "A, C" when entries A and C have no
            // image.
            throw new ExpirationFailedException(1418, String.join(", ", errorBackupIdList));
        }
        
        // Reaching this pass means errorBackupIdList is empty, so it now collects only update
        // failures.
        for (ExpireDto loopExpireDto : expireList) {
            ExpireByBackupIdDto fileExpireDto = (ExpireByBackupIdDto) loopExpireDto;
            // The item's own copy number is kept when set and filled from the template only when
            // missing. Every other setting below is overwritten from the template.
            if(Objects.isNull(fileExpireDto.getCopyNumber()) && Objects.nonNull(expireByBackupIdDto.getCopyNumber()))
                fileExpireDto.setCopyNumber(expireByBackupIdDto.getCopyNumber());
            fileExpireDto.setDate(expireByBackupIdDto.getDate());
            fileExpireDto.setClient(expireByBackupIdDto.getClient());
            fileExpireDto.setDelete(expireByBackupIdDto.getDelete());
            fileExpireDto.setImmediate(expireByBackupIdDto.getImmediate());
            fileExpireDto.setForceIncompleteSLP(expireByBackupIdDto.getForceIncompleteSLP());
            fileExpireDto.setFollowDependee(expireByBackupIdDto.getFollowDependee());
            try {
                // Each update goes through the full single-item path, including telemetry and
                // validation. A failure is recorded and the loop continues, so earlier successes
                // are not undone.
                this.updateExpirationTime(fileExpireDto);
            } catch (NotInRepositoryException | ConflictingRequestException| InvalidInputException e) {
                errorBackupIdList.add(fileExpireDto.getBackupId());
            }
        }
        if(!errorBackupIdList.isEmpty()) {
            // Thrown after all updates were tried and lists only the ids that failed; for example,
            // with entries A and B where B is on hold, the detail is "B".
            throw new ExpirationFailedException(1420, String.join(", ", errorBackupIdList));
        }
    }
}
