/*
 * Serves cloud-workload recovery points. It reads backup images from the catalog images service,
 * converts each one into a recovery-point DTO in either the legacy or the V5 shape, and returns
 * only those whose asset the caller may view. The list path turns an OData filter into catalog
 * criteria: it swaps an assetId equality for the asset's provider-generated id and always adds a
 * cloud policy-type term, then pages, converts and access-checks the results. The single-item path
 * fetches one image, optionally attaches cloud details, copy info and application consistency, and
 * checks access last. Both paths first annotate each image's fragments in place with the
 * destination and copy type parsed from the fragment media description. Several helpers parse
 * per-image JSON that the details repository keys by client name and backup time in whole seconds.
 */
package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.util.ImageRecQueryFilter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparison;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.StringLiteralExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.queryfilter.QueryFilter;
import com.cyvira.queryfilter.QueryFilterPair;
import com.cyvira.recoverypointservice.dto.ImageDetailsDto;
import com.cyvira.recoverypointservice.rbac.CloudCheckAccessCommandHelper;
import com.cyvira.recoverypointservice.repository.CloudImageDetailsRepository;
import com.cyvira.recoverypointservice.util.AssetDBServiceClientUtil;
import com.cyvira.recoverypointservice.util.RecoveryPointODataUtil;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ChildAssetsDetails;
import com.cyvira.recoverypointserviceclient.dto.CloudDiskInfo;
import com.cyvira.recoverypointserviceclient.dto.CloudDiskMapInfo;
import com.cyvira.recoverypointserviceclient.dto.CloudNetworkInfo;
import com.cyvira.recoverypointserviceclient.dto.CloudRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.CloudRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.CloudSubnetInfo;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.OptionalCloudRPInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointCopyInfoDto;
import com.cyvira.recoverypointserviceclient.util.Constants;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Spring singleton. The two converter lambdas are instance fields because they call the injected
 * converter and repository, and each request picks one of them to choose the DTO shape.
 */
@Service
public class CloudRecoveryPointService implements WorkloadRecoveryPointService {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(CloudRecoveryPointService.class);

    /**
     * Operation phrases filled into the access-denied message built by getLocalizedErrorMessage.
     * The first is used when a single asset check fails, and the second when a list check leaves
     * nothing visible.
     */
    private static final String ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION = "'view Recovery Points' operation";
    private static final String ERR_MSG_DETAIL_VIEW_ANY_REC_POINT_OPERATION = "'view any Recovery Point' operation";

    /**
     * Object phrases paired with the operation phrases above: plural for the list failure,
     * singular for a single asset.
     */
    private static final String ERR_MSG_DETAIL_ASSETS_SUFFIX = "the assets";
    private static final String ERR_MSG_DETAIL_ASSET_SUFFIX = "the given asset";

    /**
     * Filter member consumed by this class: it is taken out of the OData comparisons and replaced
     * by a providerGeneratedId term.
     */
    private static final String API_FILTER_PARAM_ASSET_ID = "assetId";

    /**
     * Filter member that is validated and remembered for the DTOs, but still passed on to the
     * catalog query unchanged.
     */
    private static final String FILE_NAME_IN_FILTER = "fileName";

    /**
     * Default file name; both converters leave the file name unset when given this value.
     */
    private static final String EMPTY_STRING = "";
    
    /**
     * Source of raw catalog images for both list and single lookups. The returned Image objects
     * are changed in place by the fragment annotators.
     */
    @Autowired
    private ImagesService imagesService;

    /**
     * Maps an Image onto the legacy or V5 image DTO class.
     */
    @Autowired
    private Converter converter;

    /**
     * Used only by checkFeatureToggle to localize its error text.
     */
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private ImageRecQueryFilter imageRecQueryFilter;

    /**
     * Looks up assets by provider-generated id for access checks, and maps an assetId filter value
     * to its provider-generated id.
     */
    @Autowired
    private AssetDBServiceClientUtil assetDBServiceClientUtil;

    /**
     * Feature 1 gates both the V5 extra info on single lookups and the check in
     * checkFeatureToggle.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Used to obtain ImageCopyInfoUtil on each copy-info request instead of injecting it.
     */
    @Autowired
    private ApplicationContext appContext;

    /**
     * Decides, per access-control namespace, whether the caller may view recovery points.
     */
    @Autowired
    private CloudCheckAccessCommandHelper cloudCheckAccessCommandHelper;

    /**
     * Holds stored JSON describing an image, found by client name and backup time in seconds. The
     * disk, resource-group and VM-detail parsers each query it separately.
     */
    @Autowired
    private CloudImageDetailsRepository cloudImageDetailsRepository;

    /**
     * Parses the raw OData filter text into a flat list of comparisons.
     */
    @Autowired
    private RecoveryPointODataUtil recoveryPointODataUtil;

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes)
            throws InvalidInputException {
        // Same list flow as the legacy endpoint; only the converter differs, wrapping each image
        // in CloudRecoveryPointDtoV5 attributes.
        LOGGER.debug("Invoking function getListRecoveryPointsV5");
        return getListRecoveryPoints(filter, pageRequest, includes, convertToBaseDtoV5);
    }

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes)
            throws InvalidInputException {
        return getListRecoveryPoints(filter, pageRequest, includes, convertToBaseDto);
    }

    /**
     * Shared list flow. The converter must return exactly one DTO per image, in the same order,
     * because the access loop below pairs the DTO at each index with images.get at that index.
     */
    private Page<BaseRecoveryPointDto> getListRecoveryPoints(
            String filter, LimitOffsetPageRequest pageRequest, Set<String> includes,
            BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> convertToBaseDtoFunc)
            throws InvalidInputException {
        LOGGER.debug("Invoking function getListRecoveryPoints");
        List<ODataComparison> comparisons = new ArrayList<ODataComparison>();

        // filter must be non-null. An empty string skips parsing and leaves no comparisons, so
        // only the cloud policy-type term is queried. Parse errors keep their code and details as
        // InvalidInputException.
        if (!filter.isEmpty()) {
            try {
                comparisons = recoveryPointODataUtil.getComparisons(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        // Comparisons forwarded to the catalog: assetId is withheld from this list, while fileName
        // is kept.
        List<ODataComparison> unchangedComparisons = new ArrayList<ODataComparison>();
        String assetId = null;
        String fileName = null;
        for (ODataComparison comparison : comparisons) {
            // assetId allows a single eq comparison. A second occurrence or any other operator is
            // rejected as bad input, while a non-string literal raises IllegalStateException
            // instead.
            if (comparison.getMember().equals(API_FILTER_PARAM_ASSET_ID)) {
                if (!"eq".equals(comparison.getComparator()))
                    throw new InvalidInputException();
                if (assetId != null)
                    throw new InvalidInputException();
                if (!(comparison.getLiteral() instanceof String)) {
                    throw new IllegalStateException("assetId compared against a " + comparison.getLiteral().getClass());
                }
                assetId = (String) comparison.getLiteral();
                continue;
            } else if (comparison.getMember().equals(FILE_NAME_IN_FILTER)) {
                if (!comparison.getComparator().equals("contains"))
                    throw new InvalidInputException();
                if (fileName != null)
                    throw new InvalidInputException();
                if (!(comparison.getLiteral() instanceof String)) {
                    throw new IllegalStateException(
                            "fileName compared against a " + comparison.getLiteral().getClass());
                }
                fileName = (String) comparison.getLiteral();
                unchangedComparisons.add(comparison);
                continue;
            }
            unchangedComparisons.add(comparison);
        }
        // The assetId, if any, is resolved to a provider-generated id here, before the image query
        // runs.
        final String finalFilter = getRecoveryPointFilter(assetId, unchangedComparisons);
        if (fileName != null) {
            LOGGER.debug("FileName passed to search across recoverypoints in filter:" + fileName);
        } else {
            // The converters treat the empty string as no file name and leave the attribute unset.
            fileName = EMPTY_STRING;
        }
        int offset;
        // The catalog takes an int offset. A long offset above Integer.MAX_VALUE makes toIntExact
        // throw, and the error is reported with that limit as its argument; for example, an offset
        // of 3000000000 is rejected.
        try{
            offset =  Math.toIntExact(pageRequest.getOffset());
        }catch(ArithmeticException e){
            throw new InvalidInputException(new LocalizableMessage("catalog.error.recoveryPoint.OffsetTooBig",
                    new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        LOGGER.debug("Fetching recovery point list with criteria [" + finalFilter + "]");
        // Returns one page of images plus the total match count before paging.
        ResponseDataAndImageCount<List<Image>> responseObject = imagesService
                .getRawImages(finalFilter, pageRequest.getPageSize(), offset);
        // Fragments are annotated on the shared Image objects before conversion reads them. A bad
        // copy-type tag in any Cloud image aborts the whole list with InvalidInputException.
        addDestinationToFragment(responseObject.getObject());
        addCopyTypeToFragment(responseObject.getObject());
        int count = responseObject.getTotalCount();
        List<Image> images = responseObject.getObject();
        List<BaseRecoveryPointDto> listRecoveryPointsDto = convertToBaseDtoFunc.apply(images, fileName);

        // The page keeps the catalog total even when no DTOs result.
        if(listRecoveryPointsDto.isEmpty()){
            LOGGER.debug("No recovery points are available to view for filter : "+finalFilter);
            return new PageImpl<>(listRecoveryPointsDto, pageRequest, count);
        }

        // Asset ids that already passed the check. A failed id is never recorded, so it is checked
        // again for each of its recovery points.
        List<BaseRecoveryPointDto> authorizedListRecoveryPointsDto = new ArrayList<>();
        Set<String> checkedAssetsSet = new HashSet<>();
        for(int counter = 0, n = listRecoveryPointsDto.size() ; counter < n; counter++) {
            BaseRecoveryPointDto recoveryPointsDto = listRecoveryPointsDto.get(counter);
            String dtoAssetId = recoveryPointsDto.getAssetId();
            // An access denial or an InvalidInputException drops only this recovery point and is
            // logged; other exceptions propagate and end the call.
            try {
                if(!checkedAssetsSet.contains(dtoAssetId)) {
                    fetchAssociatedAssetAndPerformAccessCheck(dtoAssetId);
                    checkedAssetsSet.add(dtoAssetId);
                }
                // images.get(counter) is this DTO's source image, given the one-to-one,
                // order-preserving conversion. Passing null makes a fresh info DTO.
                if (includes.contains("optionalCloudRecoveryPointInfo")) {
                    recoveryPointsDto.setOptionalCloudRPInfoDto(
                            fetchRecoveryPointDetails(recoveryPointsDto, images.get(counter), null));
                }
                authorizedListRecoveryPointsDto.add(recoveryPointsDto);
            } catch (CyviRaUnauthorizedException e) {
                LOGGER.error("The caller is unauthorized to view recovery points of asset : " + dtoAssetId);
            } catch (InvalidInputException e) {
                LOGGER.error("Error while fetching asset : " + dtoAssetId);
            }
        }

        // If every recovery point on this page was dropped, the call fails as unauthorized rather
        // than returning an empty page. A page that was empty before the checks has already
        // returned above.
        if(authorizedListRecoveryPointsDto.isEmpty()){
            LOGGER.debug("The user has no access to view any recovery point for filter : "+finalFilter);
            throw new CyviRaUnauthorizedException(getLocalizedErrorMessage(ERR_MSG_DETAIL_VIEW_ANY_REC_POINT_OPERATION,
                    ERR_MSG_DETAIL_ASSETS_SUFFIX));
        }

        LOGGER.debug("The number of images returned is: " + images.size());
        // The total is still the catalog count, so it can exceed the number of visible items when
        // some were dropped.
        return new PageImpl<>(authorizedListRecoveryPointsDto, pageRequest, count);
    }

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes)
            throws InvalidInputException{
        LOGGER.debug("Invoking function getRecoveryPointV5");
        // Runs the shared path in V5 mode. The cast holds because convertToBaseDtoV5 always builds
        // CloudRecoveryPointDtoV5 attributes. Child asset details are then cleared, so single V5
        // results omit the disk list that V5 list results keep.
        Optional<BaseRecoveryPointDto> optBaseRecoveryPointDto = getRecoveryPoint(recoveryPointId, includes, convertToBaseDtoV5, true);
        if(optBaseRecoveryPointDto.isPresent()) {
            BaseRecoveryPointDto recoveryPointDto = optBaseRecoveryPointDto.get();
            CloudRecoveryPointDtoV5 info5 = (CloudRecoveryPointDtoV5) recoveryPointDto.getExtendedAttributes();
            info5.setChildAssetsDetails(null);
        }
        return optBaseRecoveryPointDto;
    }

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes)
            throws InvalidInputException{
        LOGGER.debug("Invoking function getRecoveryPoint");
        return getRecoveryPoint(recoveryPointId, includes, convertToBaseDto, false);
    }

    private Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes,
                                                         BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> convertToBaseDtoFunc,
                                                         boolean isV5)
            throws InvalidInputException{

        // Single lookups never carry a file name.
        String filename = EMPTY_STRING;
        // The body of map runs only when the image exists; an absent image yields an empty
        // Optional with no access check.
        Optional<BaseRecoveryPointDto> baseRecoveryPointDto = imagesService
                .getRawImage(recoveryPointId).map(image -> {
                    // Destination is added before the image is converted to the V5 image DTO that
                    // fetchCopyInfoSingle reads its fragments from.
                    addDestinationToFragment(Arrays.asList(image));
                    ImageRecoveryPointDtoV5 imageRecoveryPointDto =
                            converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
                    // Function lambdas cannot throw the checked InvalidInputException, so a
                    // copy-type failure is only logged and the recovery point is still returned.
                    try {
                        addCopyTypeToFragment(Arrays.asList(image));
                    } catch (InvalidInputException e) {
                        LOGGER.error("Failed to add copy type to fragment");
                        LOGGER.error("Reason:" + e.getMessage());
                    }
                    BaseRecoveryPointDto recoveryPointDto =
                            convertToBaseDtoFunc.apply(Arrays.asList(image), filename).get(0);
                    // With V5 and feature 1 on, the cloud info DTO is always non-null and copy
                    // info is always set; includes only decide what they contain.
                    if (isV5 && featureToggle.isFeatureEnabled(1)) {
                        recoveryPointDto.setOptionalCloudRPInfoDto(
                                this.fetchAdditionalInfoSingle(recoveryPointDto, includes, image));
                        recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(
                                this.fetchCopyInfoSingle(imageRecoveryPointDto, includes));
                    }
                    // When the V5 step ran, its DTO is reused, so application consistency and
                    // resource group land on the same object. Otherwise whatever the DTO already
                    // holds is passed, and null makes a fresh one.
                    if (includes.contains("optionalCloudRecoveryPointInfo")) {
                        OptionalCloudRPInfoDto optionalCloudRPInfoDto = recoveryPointDto.getOptionalCloudRPInfoDto();
                        recoveryPointDto.setOptionalCloudRPInfoDto(fetchRecoveryPointDetails(recoveryPointDto, image, optionalCloudRPInfoDto));
                    }

                    return recoveryPointDto;
                });
        // The access check sits outside the lambda because it throws checked exceptions. It runs
        // after the DTO is built, so a denial discards the built result.
        if(baseRecoveryPointDto.isPresent()) {
            this.fetchAssociatedAssetAndPerformAccessCheck(baseRecoveryPointDto.get().getAssetId());
        }
        return baseRecoveryPointDto;
    }

    private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingle(ImageRecoveryPointDtoV5 imageRecoveryPointDto,
                                                                 Set<String> includesSet) {
        // Copies are filled only when optionalRecoveryPointCopyInfo is requested, but the id is
        // always set from the image DTO's backup id. ImageCopyInfoUtil is fetched from the context
        // on every call.
        OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();

        if (includesSet.contains("optionalRecoveryPointCopyInfo")) {
            ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
            copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyListV5(imageRecoveryPointDto
                    .getFragments()));
        }

        copyInfo.setId(imageRecoveryPointDto.getBackupId());
        return copyInfo;
    }

    private OptionalCloudRPInfoDto fetchAdditionalInfoSingle(BaseRecoveryPointDto recoveryPointDto,
                                                             Set<String> includes, Image image) {
        // VM details are parsed only on request. getVmObjInfoDetails may still return null: when
        // there is no stored data, when a link node is missing, or when the API version is below
        // 5. Null falls back to an empty DTO.
        OptionalCloudRPInfoDto optionalCloudRPInfoDto = null;
        String backupId = recoveryPointDto.getId();

        if (includes.contains("optionalCloudRecoveryPointInfo")) {
            optionalCloudRPInfoDto = getVmObjInfoDetails(image);
        }
        if (optionalCloudRPInfoDto == null) {
            optionalCloudRPInfoDto = new OptionalCloudRPInfoDto();
        }
        // Needed to set optionalCloudRPInfoDto non null because application consistency info
        // is set to the same dto later in the code.
        optionalCloudRPInfoDto.setId(backupId);
        return optionalCloudRPInfoDto;
    }

    private OptionalCloudRPInfoDto fetchRecoveryPointDetails(
            BaseRecoveryPointDto recoveryPointDto, Image image,
            OptionalCloudRPInfoDto optionalCloudRPInfoDto) {
        LOGGER.debug("Invoking function fetchRecoveryPointDetails");
        // A fresh DTO gets the recovery point id; a reused one keeps the id it already has.
        if(optionalCloudRPInfoDto == null) {
            optionalCloudRPInfoDto = new OptionalCloudRPInfoDto();
            optionalCloudRPInfoDto.setId(recoveryPointDto.getId());
            LOGGER.debug("optionalCloudRPInfoDto:null");
        }else{
            LOGGER.debug("Reuse optionalCloudRPInfoDto");
        }

        // The result is TRUE if any fragment's media description contains onhostApplication or
        // filesystem, and FALSE if none does. Each non-matching fragment writes FALSE, and the
        // first match writes TRUE and stops; for fragments [disk, filesystem] the value goes
        // FALSE, then TRUE. With no fragments the field is left as it was.
        for(Fragment fragment: image.getFragments()) {
            String mediaDesc = fragment.getMediaDesc();
            if (mediaDesc.contains("onhostApplication") || mediaDesc.contains("filesystem")) {
                LOGGER.debug("Application Consistent: true");
                optionalCloudRPInfoDto.setApplicationConsistent(Boolean.TRUE);
                break;
            }
            optionalCloudRPInfoDto.setApplicationConsistent(Boolean.FALSE);
        }
        // The repository key uses whole seconds: a backup time of 5500 ms becomes 5.
        long backupTime = image.getBackupTime().getTime()/1000;
        ImageDetailsDto result  = cloudImageDetailsRepository.getImageDetailsData(image.getClientName(), backupTime);
        String imageDetailsJson = null;
        String json = null;
        if (result != null && result.getData() != null ) {
            imageDetailsJson = result.getData();
            // Newlines, carriage returns and tabs are removed from the stored text before parsing.
            // The same cleanup repeats in getImageDetailsData and getVmObjInfoDetails.
            json = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonNode root = null;
            try {
                root = objectMapper.readTree(json);
                // Only resourceGroup is read, and a missing key leaves the field unset. For a
                // non-text node, textValue yields null. A parse failure is logged, and the DTO is
                // returned with whatever was already set.
                JsonNode resourceGroup = root.get("resourceGroup");
                if (resourceGroup != null) {
                    LOGGER.debug("Destination Resource Group:"+resourceGroup.textValue());
                    optionalCloudRPInfoDto.setResourceGroup(resourceGroup.textValue());
                }
            } catch (IOException e) {
                e.printStackTrace();
                LOGGER.error("Failed to parse resource group details");
            }
        }

        return optionalCloudRPInfoDto;
    }

    /**
     * The argument is a provider-generated id, resolved within the cloud workload. A missing asset
     * or missing common attributes is reported as InvalidInputException(9952). A denied
     * access-control namespace raises CyviRaUnauthorizedException.
     */
    public void fetchAssociatedAssetAndPerformAccessCheck(String providerGenId) throws InvalidInputException {
        Asset asset = null;
        LOGGER.debug("Fetching the Asset data for the given image");

        // Lookup errors are logged and rethrown unchanged, so callers see the original
        // InvalidInputException, the unauthorized exception or NoPermissionException.
        try {
            asset = assetDBServiceClientUtil.getAssetByProviderGenId(providerGenId, Constants.Workload.CLOUD.getValue());
        } catch (InvalidInputException e) {
            LOGGER.error("Unable to get the associated Asset data for the given provider generated Id [" +
                    providerGenId + "]");
            throw e;
        } catch(CyviRaUnauthorizedException | NoPermissionException e){
            LOGGER.error("The caller is unauthorized to access asset with providerGenId : "+providerGenId);
            LOGGER.error(e);
            throw e;
        }
        if (asset == null || asset.getCommonAssetAttributes() == null) {
            throw new InvalidInputException(9952);
        }
        boolean accessGranted = false;
        // The asset's access-control id is turned into a Namespace and the helper decides. False
        // becomes the unauthorized exception with the single-asset message.
        accessGranted = cloudCheckAccessCommandHelper.apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
        if (!accessGranted) {
            LOGGER.error("The caller is unauthorized to view recovery points of the asset");
            throw new CyviRaUnauthorizedException(getLocalizedErrorMessage(ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION, ERR_MSG_DETAIL_ASSET_SUFFIX));
        }
    }

    /**
     * Legacy converter: builds one DTO per image in input order, labelled Cloud Host. Each carries
     * the image's backup id, provider-generated id, client name and backup time, and
     * CloudRecoveryPointDto attributes holding the image DTO and disk details. Each image costs
     * one repository lookup for its disks.
     */
    private BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> convertToBaseDto =
            (images, filename) -> {
                List<BaseRecoveryPointDto> rpList = new ArrayList<>();
                LOGGER.debug("Invoking function convertToBaseDto");
                images.forEach(image -> {
                    ImageRecoveryPointDto imageRecoveryPointDto =
                            converter.convertClassType(image, ImageRecoveryPointDto.class);
                    CloudRecoveryPointDto cloudExtendedAttribute = new CloudRecoveryPointDto();
                    cloudExtendedAttribute.setImageAttributes(imageRecoveryPointDto);
                    ChildAssetsDetails childAssetDetails = new ChildAssetsDetails();

                    // Disks come from the stored JSON. Missing or unparsable data yields an empty
                    // or partial list, never null.
                    childAssetDetails.setVmDisks(getImageDetailsData(image));
                    cloudExtendedAttribute.setChildAssetsDetails(childAssetDetails);

                    // An empty file name means none was filtered on, so the attribute stays unset.
                    if (!filename.isEmpty()) {
                        cloudExtendedAttribute.setFileName(filename);
                    }

                    BaseRecoveryPointDto recoveryPointDto = new BaseRecoveryPointDto(imageRecoveryPointDto.getBackupId(),
                            "Cloud Host", imageRecoveryPointDto.getProviderGeneratedId(),
                            imageRecoveryPointDto.getClientName(),
                            imageRecoveryPointDto.getBackupTime(), cloudExtendedAttribute);

                    rpList.add(recoveryPointDto);
                });
                return rpList;
            };

    /**
     * V5 converter: the same steps and field mapping as convertToBaseDto, but with the V5 image
     * DTO and CloudRecoveryPointDtoV5 attributes, the type that getRecoveryPointV5 casts to.
     */
    private BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> convertToBaseDtoV5 =
            (images, filename) -> {
                List<BaseRecoveryPointDto> rpList = new ArrayList<>();
                LOGGER.debug("Invoking function convertToBaseDtoV5");

                for(Image image : images) {
                    ImageRecoveryPointDtoV5 imageRecoveryPointDto =
                            converter.convertClassType(image, ImageRecoveryPointDtoV5.class);

                    CloudRecoveryPointDtoV5 cloudExtendedAttribute = new CloudRecoveryPointDtoV5();
                    cloudExtendedAttribute.setImageAttributes(imageRecoveryPointDto);
                    ChildAssetsDetails childAssetDetails = new ChildAssetsDetails();

                    childAssetDetails.setVmDisks(getImageDetailsData(image));
                    cloudExtendedAttribute.setChildAssetsDetails(childAssetDetails);

                    if (!filename.isEmpty()) {
                        cloudExtendedAttribute.setFileName(filename);
                    }

                    BaseRecoveryPointDto recoveryPointDto = new BaseRecoveryPointDto(imageRecoveryPointDto.getBackupId(),
                            "Cloud Host", imageRecoveryPointDto.getProviderGeneratedId(),
                            imageRecoveryPointDto.getClientName(),
                            imageRecoveryPointDto.getBackupTime(), cloudExtendedAttribute);

                    rpList.add(recoveryPointDto);
                }
                return rpList;
            };

    /**
     * Add destination location details to the fragment which is parsed from the fragment media description
     */
    private void addDestinationToFragment(List<Image> imageList){
        for (Image image: imageList) {
            for(Fragment fragment: image.getFragments()) {
                String mediaDesc = fragment.getMediaDesc();
                // Every fragment is overwritten: an empty description or a missing tag gives an
                // empty location.
                String destinationLocation = EMPTY_STRING;
                if (!mediaDesc.isEmpty()) {
                    // Takes the text between the first opening tag and the first closing tag; for
                    // example, x<snapshot_location>r1</snapshot_location> gives r1. The closing
                    // tag is expected to follow the opening one.
                    int startTarget = mediaDesc.indexOf("<snapshot_location>");
                    if (startTarget != -1) {
                        startTarget = startTarget + "<snapshot_location>".length();
                        destinationLocation = mediaDesc.substring(startTarget,
                                mediaDesc.indexOf("</snapshot_location>")
                        );
                    }
                }
                fragment.setDestinationLocation(destinationLocation);
            }
        }
    }


    /**
     * Add copy type details to the fragment which is parsed from the fragment media description
     */
    private void addCopyTypeToFragment(List<Image> imageList) throws InvalidInputException {
        for (Image image: imageList) {
            String imagePolicyType = image.getPolicyType();
            // Only images whose policy type is exactly Cloud are touched; fragments of other
            // images keep whatever copy type they had.
            if ("Cloud".equals(imagePolicyType)) {
                for(Fragment fragment: image.getFragments()) {
                    String mediaDesc = fragment.getMediaDesc();
                    // An empty media description leaves the copy type empty.
                    String copyTypeStr = EMPTY_STRING;
                    if (!mediaDesc.isEmpty()) {
                        int startTarget = mediaDesc.indexOf("<copy_type>");
                        if (startTarget != -1) {
                            startTarget = startTarget + "<copy_type>".length();
                            copyTypeStr = mediaDesc.substring(startTarget,
                                    mediaDesc.indexOf("</copy_type>")
                            );
                            // The tag body must be a decimal integer, or parseInt throws
                            // NumberFormatException, which is not caught here. The number is
                            // mapped to a copy-type name, and a name of INVALID_COPY_TYPE is
                            // rejected. Any NullPointerException from the lookup or the name is
                            // reported as InvalidInputException.
                            int copyTypeNumber = Integer.parseInt(copyTypeStr);
                            try {
                                Constants.CopyType copyTypeInstance = Constants.CopyType.fromValue(copyTypeNumber);
                                copyTypeStr = copyTypeInstance.getName();
                                if("INVALID_COPY_TYPE".equals(copyTypeStr)){
                                    throw new InvalidInputException(new LocalizedMessage("Invalid copy type"));
                                }
                            } catch (java.lang.NullPointerException e){
                                throw new InvalidInputException(new LocalizedMessage("Failed to get copy type"));
                            }
                        } else {
                            // no copy type tag: fall back to copy type 1
                            int copyTypeNumber = 1;
                            try {
                                // Same null handling as the tagged path, but the fallback name is
                                // not checked against INVALID_COPY_TYPE.
                                Constants.CopyType copyTypeInstance = Constants.CopyType.fromValue(copyTypeNumber);
                                copyTypeStr = copyTypeInstance.getName();
                            } catch (java.lang.NullPointerException e){
                                throw new InvalidInputException(new LocalizedMessage("Failed to get copy type"));
                            }
                        }
                    }
                    fragment.setCopyType(copyTypeStr);
                }
            }
        }
    }

    public String getFilterParamValue(String filterParam, QueryFilter queryFilter) {

        // Returns the value of the first pair whose name equals filterParam exactly, or the empty
        // string when none matches, so an absent parameter and an empty value look alike.
        List<QueryFilterPair> queryFilters = queryFilter.getQueryFilterNameValueList();

        for (QueryFilterPair pair : queryFilters) {
            if (pair.getQueryFilterName().equals(filterParam))
                return pair.getQueryFilterValue();
        }

        return EMPTY_STRING;
    }

    private boolean checkFeatureToggle() {
        // When feature 1 is off, throws UnsupportedOperationException with a localized message,
        // falling back to the given English default. Otherwise it returns true, so callers can use
        // it inside a condition.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException(messageSource.getMessage(
                    "config.error.granularrestore.FeatureDisabled",
                    null,
                    "VM level granular-restore feature is disabled. FileName filter not supported when the feature is off.",
                    LocaleContextHolder.getLocale()));
        }
        return true;
    }

    private List<CloudDiskMapInfo> getImageDetailsData(Image image) {
        // Parses the stored JSON's diskMap array into disk entries. It returns an empty list when
        // there is no stored data or no diskMap array.
        List<CloudDiskMapInfo> clddisklist = new ArrayList<>();
        long backupTime = image.getBackupTime().getTime()/1000;

        ImageDetailsDto result = null;
        String imageDetailsJson = null;
        String json = null;

        result  = cloudImageDetailsRepository.getImageDetailsData(image.getClientName(), backupTime);


        if (result != null && result.getData() != null ) {

            imageDetailsJson = result.getData();
            json = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            JsonNode root = null;
            try {
                root = objectMapper.readTree(json);
                JsonNode jsondisklist = root.get("diskMap");
                if (jsondisklist == null || !jsondisklist.isArray()) {
                    LOGGER.error("Data missing or not in right format in received json");
                    return clddisklist;
                }

                ArrayNode arrayNode = (ArrayNode) jsondisklist;
                Iterator<JsonNode> objects = arrayNode.elements();
                // Each array element is an object whose key is the disk's provider-generated id
                // and whose value carries size, name, osDiskName and a fileSystem array of objects
                // with mountPoint.
                while(objects.hasNext()){
                    JsonNode object = objects.next();
                    // Each element is re-read as a map so its key can be taken; with more than one
                    // key, only the first in iteration order is used. A null map or an element
                    // with no keys ends parsing and returns the disks collected so far.
                    Map<String,JsonNode> diskObj = objectMapper.readValue(
                            object.traverse(),
                            new TypeReference<Map<String,JsonNode>>(){});
                    if (diskObj == null){
                        LOGGER.error("Failed to parse json from CloudPoint server.");
                        return clddisklist;
                    }
                    Optional<Map.Entry<String,JsonNode>> entry = diskObj.entrySet().stream().findFirst();
                    CloudDiskMapInfo disk = new CloudDiskMapInfo();
                    if (!entry.isPresent()){
                        LOGGER.error("Failed to parse json from CloudPoint server.");
                        return clddisklist;
                    }

                    String pgId = entry.get().getKey();
                    JsonNode diskJson = entry.get().getValue();
                    disk.setProviderGeneratedId(pgId);
                    // Size is divided by 1048576, so a size of 2097152 gives 2.0.
                    disk.setSizeGB(diskJson.get("size").asDouble()/(1024 * 1024));
                    disk.setDisplayName(diskJson.get("name").asText());
                    disk.setOsDiskName(diskJson.get("osDiskName").asText());
                    List<String> mountPointList = new ArrayList<>();
                    ArrayNode mountPointNode = (ArrayNode) diskJson.get("fileSystem");
                    Iterator<JsonNode> mountpointObjects = mountPointNode.elements();
                    while (mountpointObjects.hasNext()) {
                        JsonNode mountPointObj = mountpointObjects.next();
                        mountPointList.add(mountPointObj.get("mountPoint").asText());
                    }
                    disk.setFileSystemMounts(mountPointList);
                    clddisklist.add(disk);
                }
            } catch (IOException e) {
                // A parse failure is logged, and the disks parsed before it are returned.
                e.printStackTrace();
                LOGGER.error("Failed to parse disk details json");
            }
        }
        return clddisklist;
    }
    private OptionalCloudRPInfoDto getVmObjInfoDetails(Image image) {
        // Returns null unless the stored JSON has snapSource with _links.self.href and that href's
        // API version is at least 5; each missing link node also yields null. Past the version
        // check the shape is strict. A missing name, path, region, disks or network node throws
        // InconsistentDataException 8612. Malformed network or subnet data and parse errors throw
        // 130.
        OptionalCloudRPInfoDto cloudRPInfoDto = null;
        List<CloudDiskInfo> clddisklist = null;
        long backupTime = image.getBackupTime().getTime()/1000;
        ImageDetailsDto result = null;
        String imageDetailsJson = null;
        String json = null;

        result  = cloudImageDetailsRepository.getImageDetailsData(image.getClientName(), backupTime);

        if (result != null && result.getData() != null ) {

            imageDetailsJson = result.getData();
            json = imageDetailsJson.replaceAll("[\\n\\r\\t]", "");

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            JsonNode root = null;
            try {
                root = objectMapper.readTree(json);
                JsonNode jsonSnapSource = root.get("snapSource");

                if (jsonSnapSource == null || jsonSnapSource.isNull()) {
                    LOGGER.debug("Required node snapSource not available");
                    return cloudRPInfoDto;
                }

                JsonNode jsonLinks = jsonSnapSource.get("_links");
                if (jsonLinks == null || jsonLinks.isNull()) {
                    LOGGER.debug("Required node _links not available");
                    return cloudRPInfoDto;
                }

                JsonNode jsonSelf = jsonLinks.get("self");
                if (jsonSelf == null || jsonSelf.isNull()) {
                    LOGGER.debug("Required node self not available");
                    return cloudRPInfoDto;
                }

                JsonNode jsonHref = jsonSelf.get("href");
                if (jsonHref == null || jsonHref.isNull()) {
                    LOGGER.debug("Required node href not available");
                    return cloudRPInfoDto;
                }

                String href = jsonHref.asText();

                // extractAPIVersion reads the version from the href path: version 4 returns null
                // here, while 5 or above continues.
                int cpAPIVersion = extractAPIVersion(href);
                if (cpAPIVersion < 5) {
                    LOGGER.debug("No need to process snapSource for older CP API version "+cpAPIVersion);
                    return cloudRPInfoDto;
                }

                cloudRPInfoDto = new OptionalCloudRPInfoDto();
                clddisklist = new ArrayList<>();

                // The list is attached before it is filled; the disks added below still appear in
                // the DTO because it holds the same list object.
                cloudRPInfoDto.setVmDisks(clddisklist);

                JsonNode jsonNode= jsonSnapSource.get("name");
                validateJsonNode(jsonNode, "name");
                cloudRPInfoDto.setAssetDisplayName(jsonNode.asText());

                jsonNode= jsonSnapSource.get("path");
                validateJsonNode(jsonNode, "path");
                cloudRPInfoDto.setAssetPath(jsonNode.asText());

                JsonNode jsonRegionNode= jsonSnapSource.get("region");
                validateJsonNode(jsonRegionNode, "region");
                cloudRPInfoDto.setRegion(jsonRegionNode.asText());

                JsonNode jsonDisksNode = jsonSnapSource.get("disks");
                validateJsonNode(jsonDisksNode, "disks");
                String cloudDisksJson = jsonDisksNode.toString();
                // disks is bound straight to CloudDiskInfo objects, and unknown properties are
                // ignored because of the mapper setting above.
                List<CloudDiskInfo> diskInfoList = objectMapper.readValue(cloudDisksJson, new TypeReference<List<CloudDiskInfo>>(){});
                for(CloudDiskInfo cloudDskInfo: diskInfoList) {
                    clddisklist.add(cloudDskInfo);
                }

                JsonNode jsonNetworkNode = jsonSnapSource.get("network");
                validateJsonNode(jsonNetworkNode, "network");

                CloudNetworkInfo cloudNetworkInfo = null;
                List<CloudNetworkInfo> networkList = new ArrayList<>();
                // network must be an array, each element must yield a subnet, and at least one
                // network must result, so an empty array also fails.
                if(!jsonNetworkNode.isArray()) {
                    LOGGER.error("Failed to retrieve network information. Invalid format");
                    throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
                }
                ArrayNode arrayNode = (ArrayNode)jsonNetworkNode;
                Iterator<JsonNode> networkObjects = arrayNode.elements();
                while(networkObjects.hasNext()){
                    JsonNode networkObject = networkObjects.next();
                    cloudNetworkInfo = extractSubnet(networkObject, objectMapper);
                    if (cloudNetworkInfo != null) {
                        networkList.add(cloudNetworkInfo);
                    }else{
                        LOGGER.error("Failed to retrieve subnet information from the network");
                        throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
                    }
                }

                if (!networkList.isEmpty()) {
                    cloudRPInfoDto.setNetworks(networkList);
                 }else{
                    LOGGER.error("Failed to retrieve subnet information from the snapsource info");
                    throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
                }
            } catch (IOException e) {
                    LOGGER.error("Failed to parse vm composition json: " + e.getMessage());
                    throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
            }
        } else {
            LOGGER.debug("Not able to get image data");
        }
        return cloudRPInfoDto;
    }

    /**
     * Builds the access-denied message with the operation phrase and the object phrase as its two
     * arguments.
     */
    private LocalizableMessage getLocalizedErrorMessage(String errMessageDetails, String errMessageSuffix) {
        return new LocalizableMessage("exception.error.AccessDenied", new String[]{errMessageDetails,
                errMessageSuffix});
    }

    private void validateJsonNode (JsonNode jsonNode, String nodeName){
        // A Java null and a JSON null both count as missing, and either aborts the parse with code
        // 8612.
        if (jsonNode == null || jsonNode.isNull()) {
            LOGGER.error("Unable to read node: "+nodeName+" from the vm composition JSON in ImageDetailsData");
            throw new InconsistentDataException(8612, new LocalizedMessage("Unable to parse JSON contents"));
        }
    }

    /**
     * Only the first entry of the network's subnet array is used, giving its display name and
     * object id. An empty subnet list or a parse error throws InconsistentDataException 130.
     */
    private CloudNetworkInfo extractSubnet(JsonNode networkNode, ObjectMapper objectMapper) {
        JsonNode jsonSubnetsNode = null;
        CloudNetworkInfo cloudNetworkInfo = null;

        try{
            jsonSubnetsNode = networkNode.get("subnet");
            validateJsonNode(jsonSubnetsNode, "subnet");
            String  cloudSubnetsJson   = jsonSubnetsNode.toString();
            List<CloudSubnetInfo> subnetInfoList = objectMapper.readValue(cloudSubnetsJson, new TypeReference<List<CloudSubnetInfo>>(){});
            if (subnetInfoList != null && subnetInfoList.size() >= 1) {
                CloudSubnetInfo cloudSubnetInfo = subnetInfoList.get(0);
                cloudNetworkInfo= new CloudNetworkInfo();
                cloudNetworkInfo.setNetworkDisplayName(cloudSubnetInfo.getDisplayName());
                cloudNetworkInfo.setSubnetProviderGeneratedId(cloudSubnetInfo.getObjid());
                return cloudNetworkInfo;
            }else{
                    LOGGER.error("Failed to retrieve subnet information from the snapsource info");
                    throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
            }
        } catch (IOException e) {
                LOGGER.error("Failed to parse vm composition json: " + e.getMessage());
                throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
        }
    }

    private int extractAPIVersion(String cloudpointURI){
        // The href is read by position only and is not compared with the prefix. The prefix plus
        // one more character is skipped, and reading stops at the next slash: for the prefix
        // followed by v5/assets, the substring runs from index 17 to the slash at 18, giving 5.
        // Any failure, such as a missing slash or a non-numeric version, becomes
        // InconsistentDataException 130.
        String cpURI = "/cloudpoint/api/";
        Integer cpURILength = cpURI.length();
        Integer version = 0;
        try{
            String versionStr = cloudpointURI.substring(cpURILength+1, cloudpointURI.indexOf("/", cpURILength));
            LOGGER.debug("CP API Version is ["+versionStr+"]");
            version = Integer.parseInt(versionStr);
        }catch(Exception e){
            LOGGER.error("Failed to retrieve CP API Version: " + e.getMessage());
            throw new InconsistentDataException(130, new LocalizedMessage("system error occurred"));
        }
        return version;
    }

    @Override
    public Boolean recoveryPointsExist(final String providerGeneratedId) throws InvalidInputException {
        // A null or empty id is rejected with InvalidInputException 9952 before any query.
        if (providerGeneratedId!=null && !providerGeneratedId.isEmpty()) {
            // Builds a space-separated filter of four ANDed conditions: the given
            // provider-generated id, limitedFieldSet equal to true, backupTime on or after a fixed
            // lower bound, and the cloud policy type; for example, providerGeneratedId eq 'vm-1'
            // and limitedFieldSet eq 'true' and so on. The result is true when a latest matching
            // image exists.
            final StringBuilder filter=new StringBuilder();
            filter.append("providerGeneratedId").append(" ").append("eq").append(" ").append("'")
                    .append(providerGeneratedId).append("'").append(" ").append("and").append(" ")
                    .append("limitedFieldSet").append(" ").append("eq").append(" ").append("'")
                    .append("true").append("'").append(" ").append("and").append(" ")
                    .append("backupTime").append(" ").append("ge").append(" ").append("1990-01-01T00:00:00.000Z")
                    .append(" ").append("and").append(" ").append("policyType")
                    .append(" ").append("eq").append(" ").append("'")
                    .append(PolicyType.CLOUD.getPolicyTypeValue()).append("'");
            LOGGER.debug("Fetching recovery point with criteria [" + filter + "]");
            Optional<Image> assetImage = imagesService.getLatestRawImageAsset(filter.toString());
            if (assetImage.isPresent()){
                LOGGER.debug("Recovery points found for asset:"+providerGeneratedId);
                return true;
            }
            LOGGER.debug("No recovery points found for asset:"+providerGeneratedId);
            return false;
        } else {
            LOGGER.error("Invalid providerGeneratedId to fetch recovery points");
            throw new InvalidInputException(9952);
        }
    }
    private String getRecoveryPointFilter(String assetId, List<ODataComparison> comparisons)
        throws InvalidInputException {
        // Builds a left-nested AND tree that starts from policyType eq the cloud value. With
        // assetId A and one forwarded comparison C, the tree is ((policyType eq cloud) and
        // (providerGeneratedId eq pg of A)) and C. The tree's toString is the catalog filter text.
        ODataExpression expression = new BinaryOperatorExpression(BinaryOperatorKind.EQ,
                new MemberExpression("policyType"),
                new StringLiteralExpression(PolicyType.CLOUD.getPolicyTypeValue()));
        if (assetId != null) {
            // Get the providergeneratedId of the asset specified in the filter
            final String providerGeneratedId = assetDBServiceClientUtil.
                    getProviderGeneratedIdFromAsset(assetId,Constants.Workload.CLOUD.getValue());
            expression = new BinaryOperatorExpression(BinaryOperatorKind.AND, expression,
                    new BinaryOperatorExpression(BinaryOperatorKind.EQ,
                        new MemberExpression("providerGeneratedId"), new
                        StringLiteralExpression(providerGeneratedId)));
        }
        // Forwarded comparisons, including any fileName contains term, are added in their original
        // order.
        for (ODataComparison comparison : comparisons) {
            expression = new BinaryOperatorExpression(BinaryOperatorKind.AND, expression, comparison.getExpression());
        }
        return expression.toString();
    }
}
