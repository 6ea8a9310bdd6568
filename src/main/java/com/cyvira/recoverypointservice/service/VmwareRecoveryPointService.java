package com.cyvira.recoverypointservice.service;

import static com.cyvira.recoverypointserviceclient.util.Constants.Workload.VMWARE;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.service.VmwareImagesService;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.beans.VmwareImage;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.DateConversion;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;
import com.cyvira.nbenums.domain.enums.VmTypeRequestCode;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.expression.BinaryOperatorExpression;
import com.cyvira.nbfilter.queryfilter.expression.DateLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.LongLiteralExpression;
import com.cyvira.nbfilter.queryfilter.expression.MemberExpression;
import com.cyvira.nbfilter.queryfilter.expression.ODataComparison;
import com.cyvira.nbfilter.queryfilter.expression.ODataExpression;
import com.cyvira.nbfilter.queryfilter.expression.StringLiteralExpression;
import com.cyvira.nbfilter.queryfilter.transform.CachingValueTransformer;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformer;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointservice.rbac.VMwareCheckAccessCommandHelper;
import com.cyvira.recoverypointservice.util.AssetDBServiceClientUtil;
import com.cyvira.recoverypointservice.util.CalendarSummaryODataUtil;
import com.cyvira.recoverypointservice.util.Constants;
import com.cyvira.recoverypointservice.util.ImageshareCloudVmIdUtil;
import com.cyvira.recoverypointservice.util.RecoveryPointODataUtil;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.DatesIncluded;
import com.cyvira.recoverypointserviceclient.dto.ExtendedAttributes;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.FragmentV5;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointCopyInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointLastFullInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalVmwareRPInfoDto;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;
import com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDtoV5;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

@Service
public class VmwareRecoveryPointService implements WorkloadRecoveryPointService{
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareRecoveryPointService.class);
    private static DateConversion dateConversion = new DateConversion();
    
    @Autowired
    private Converter converter;

    @Autowired
    private ImagesService imagesService;
    @Autowired
    private VmwareImagesService vmwareImagesService;
    @Autowired
    private ApplicationContext appContext;
    @Autowired
    private ImageshareCloudVmIdUtil imageshareCloudVmIdUtil;
    @Autowired
    private AssetDBServiceClientUtil assetDBServiceClientUtil;
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private VMwareCheckAccessCommandHelper checkAccessHelper;
    @Autowired
    private CalendarSummaryODataUtil calendarSummaryODataUtil;
    @Autowired
    private RecoveryPointODataUtil recoveryPointODataUtil;

    private static final String API_FILTER_PARAM_ASSET_ID  = "assetId";

    private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";
    private static final String ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION =
        "'View Recovery Points' operation";
    private static final String ERR_MSG_DETAIL_SUFFIX = "the given asset";

    // Constructs the recovery point list from the input list of images for v4
    private Function<List<Image>, List<BaseRecoveryPointDto>> recoveryPointsFunc = (images) ->  {
        List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();

        images.forEach((image) -> {
            VmwareRecoveryPointDto dto = new VmwareRecoveryPointDto();
            ImageRecoveryPointDto imageRecoveryPointDto =
                converter.convertClassType(image, ImageRecoveryPointDto.class);
            dto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
            dto.setVersion(image.getVersion());
            dto.setImageDto(imageRecoveryPointDto);
            recoveryPointsDtoList.add(wrapRecoveryPoint(dto, image.getProviderGeneratedId()));
        });

        return recoveryPointsDtoList;
    };

    // Constructs the recovery point list from the input list of v5 images
    private Function<List<Image>, List<BaseRecoveryPointDto>> recoveryPointsV5Func = (images) ->  {
        List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();

        images.forEach((image) -> {
            VmwareRecoveryPointDtoV5 dto = new VmwareRecoveryPointDtoV5();
            ImageRecoveryPointDtoV5 imageRecoveryPointDto =
                converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
            dto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
            dto.setVersion(image.getVersion());
            dto.setIsImageConsistent(getConsistentFlag(image.getFragments()));
            dto.setImageDto(imageRecoveryPointDto);
            recoveryPointsDtoList.add(wrapRecoveryPointV5(dto, image.getProviderGeneratedId()));
        });

        return recoveryPointsDtoList;
    };

    /**
     * Gets a list of VMware recovery points for the v5 API.
     *
     * @param  filter                         Requested a filter from REST call.
     * @param  pageRequest                    Used to describe the paging and limiting options that are required for
     * the given request.
     * @param  includes                       Includes the object represents W-T-Root tags.
     * @return                                a Page object containing BaseRecoveryPointDto(s) with optional
     * VMware recovery point info embedded with Paging constraints for the v5 endpoint.
     * @throws InvalidInputException          if received a invalid input parameters any filter issues.
     */
    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest,
        Set<String> includes)
        throws InvalidInputException {
        return getListRecoveryPoints(filter, pageRequest, includes, recoveryPointsV5Func);
    }

    /**
     * Gets a list of VMware recovery points.
     *
     * @param  filter                         Requested a filter from REST call.
     * @param  pageRequest                    Used to describe the paging and limiting options that are required for
     * the given request.
     * @param  includes                       Includes the object represents W-T-Root tags.
     * @return                                a Page object containing BaseRecoveryPointDto(s) with optional
     * VMware recovery point info embedded with Paging constraints.
     * @throws InvalidInputException          if received a invalid input parameters any filter issues.
     */
    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest,
        Set<String> includes) throws InvalidInputException {
        return getListRecoveryPoints(filter, pageRequest, includes, recoveryPointsFunc);
    }

    /**
     * Handles the fetching of a recovery point list for both v4 and v5, constructing the list
     * using a provided function to account for differences in the DTOs
     *
     * @param  filter                         Requested a filter from REST call.
     * @param  pageRequest                    Used to describe the paging and limiting options that are required for
     * the given request.
     * @param  includes                       Includes the object represents W-T-Root tags.
     * @return                                a Page object containing BaseRecoveryPointDto(s) with optional
     * VMware recovery point info embedded with Paging constraints
     *
     * @throws InvalidInputException          if received a invalid input parameters any filter issues.
     */
    private Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest,
        Set<String> includes, Function<List<Image>, List<BaseRecoveryPointDto>> recoveryPointsFunc)
        throws InvalidInputException {
        // Builds the catalog query: the caller's filter, wrapped in parentheses so that its own
        // "or" terms cannot escape the trailing "and" clauses, followed by the fixed VMware policy
        // type and the non-zero VM type test. With an empty filter only the fixed clauses remain.
        StringBuilder finalCriteria = new StringBuilder();

        // Fetch recovery point data from DB, filtering based on data provided by the asset service
        if (!(filter.isEmpty())) {
            // The API exposes assetId, but the image catalog stores providerGeneratedId, so every
            // assetId eq/ne term is rewritten through the asset lookup before the query runs.
            filter = transformAssetId(filter);
            finalCriteria.append("(").append(filter).append(")").append(" and ");
        }
        finalCriteria.append("policyType eq ")
            .append("'")
            .append(PolicyType.VMWARE.getPolicyTypeValue())
            .append("'")
            .append(" and ")
            .append("vmType eq ")
            .append(VmTypeRequestCode.IMAGE_REC_VM_QUERY_NONZERO.value());

        LOGGER.debug("Fetching recovery point list with criteria [" + finalCriteria + "]");

        // The page request carries a long offset while getRawImages takes an int. Math.toIntExact
        // throws instead of wrapping, so an offset above Integer.MAX_VALUE becomes an
        // InvalidInputException rather than a negative offset.
        int offset;
        try {
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e){
            throw new InvalidInputException(new LocalizableMessage(
                "catalog.error.recoveryPoint.OffsetTooBig", new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        // The total count is the number of all matching images, not the page size, so PageImpl can
        // report the full result size.
        ResponseDataAndImageCount<List<Image>> responseObject =
                imagesService.getRawImages(finalCriteria.toString(), pageRequest.getPageSize(), offset);
        int count = responseObject.getTotalCount();
        List<Image> images = responseObject.getObject();

        // The function passed in decides whether v4 or v5 DTOs are built. Everything after this
        // point works on the common BaseRecoveryPointDto.
        List<BaseRecoveryPointDto> recoveryPointsDtoList = recoveryPointsFunc.apply(images);

        // Get a map instant access flag of all recovery points
        ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
        // Instant access flags are computed for the whole page up front. The map always has one
        // entry per recovery point id, so the lookup inside the loop below finds a value for every
        // point.
        Map<String, Boolean> instantAccessFlag = getInstantAccessFlag(includes, recoveryPointsDtoList, imageCopyInfoUtil);

        // Cloud VM and AMI data is looked up only when the optional VMware info is requested.
        // Otherwise this stays false, and every per-point cloud field below keeps its default.
        Boolean cloudVmConvertible = false;
        if (includes.contains("optionalVmwareRecoveryPointInfo")) 
        {
            // Call util once to fetch cloud vm data for all imageshare keys
            imageshareCloudVmIdUtil.fetchData(null);
            cloudVmConvertible = imageshareCloudVmIdUtil.getCloudVmConvertible();
        }

        // extract all rp assets and check authorization
        Set<String> assetSet = new HashSet<>();

        // optimize fetching extra info
        for (BaseRecoveryPointDto rp: recoveryPointsDtoList) {
            // These defaults are passed to fetchExtraInfo unchanged whenever the cloud data is not
            // fetched, or when the extended attributes are of neither VMware DTO type.
            boolean amiConvertible = false;
            List<String> amiIdList = null;
            boolean amiConverting = false;
            List<String> cloudVmIdList = null;
            boolean cloudVmConverting = false;
            String cloudVmIdType = "";

            // The AMI values are read only when cloud VM conversion is possible, so a point can
            // carry amiConvertible true only when cloudVmConvertible is also true.
            if (cloudVmConvertible) {
                ExtendedAttributes extendedAttr = rp.getExtendedAttributes();
                if (extendedAttr instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDto){
                    // Prepare cloud Data for the given backupId
                    VmwareRecoveryPointDto vmwareRecoveryPoint = (VmwareRecoveryPointDto) extendedAttr;
                    String backupId = vmwareRecoveryPoint.getImageDto().getBackupId();
                    amiConvertible = imageshareCloudVmIdUtil.getAmiConvertible();
                    amiIdList = imageshareCloudVmIdUtil.getAmiIdList(backupId);
                    amiConverting = imageshareCloudVmIdUtil.getAmiConverting(backupId);
                    cloudVmIdType = imageshareCloudVmIdUtil.getCloudVmIdType();
                    cloudVmIdList = imageshareCloudVmIdUtil.getCloudVmIdList(backupId);
                    cloudVmConverting = imageshareCloudVmIdUtil.getCloudVmConverting(backupId);
                } else if (extendedAttr instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDtoV5) {
                    // Prepare cloud Data for the given backupId
                    VmwareRecoveryPointDtoV5 vmwareRecoveryPoint = (VmwareRecoveryPointDtoV5) extendedAttr;
                    String backupId = vmwareRecoveryPoint.getImageDto().getBackupId();
                    amiConvertible = imageshareCloudVmIdUtil.getAmiConvertible();
                    amiIdList = imageshareCloudVmIdUtil.getAmiIdList(backupId);
                    amiConverting = imageshareCloudVmIdUtil.getAmiConverting(backupId);
                    cloudVmIdType = imageshareCloudVmIdUtil.getCloudVmIdType();
                    cloudVmIdList = imageshareCloudVmIdUtil.getCloudVmIdList(backupId);
                    cloudVmConverting = imageshareCloudVmIdUtil.getCloudVmConverting(backupId);
                }
            }

            Boolean instantAccess = instantAccessFlag.get(rp.getId());
            rp.setOptionalVmwareRPInfoDto(fetchExtraInfo(rp, includes, instantAccess, amiConvertible, amiIdList, amiConverting, cloudVmConvertible, cloudVmIdType, cloudVmIdList, cloudVmConverting));
            // The asset ids go into a set, so a page in which many points share one asset makes
            // only one access check for that asset.
            assetSet.add(rp.getAssetId());
        }

        // Check permissions once for each asset
        for (String asset: assetSet) {
            verifyRecoveryPointAccess(asset);
        }

        LOGGER.debug("Found " + recoveryPointsDtoList.size() + " recovery points");

        return new PageImpl<>(recoveryPointsDtoList, pageRequest, count);
    }

    /**
     * Builds the same v5 list as recoveryPointsV5Func, but as a method.
     */
    private List<BaseRecoveryPointDto> getRecoveryPointsV5(List<Image> images) {
        List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();

        images.forEach((image) -> {
            ImageRecoveryPointDtoV5 imageRecoveryPointDto =
                converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
            VmwareRecoveryPointDtoV5 vmwareRecoveryPointDto = new VmwareRecoveryPointDtoV5();
            vmwareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
            vmwareRecoveryPointDto.setVersion(image.getVersion());
            vmwareRecoveryPointDto.setIsImageConsistent(getConsistentFlag(image.getFragments()));
            vmwareRecoveryPointDto.setImageDto(imageRecoveryPointDto);
            recoveryPointsDtoList.add(wrapRecoveryPointV5(vmwareRecoveryPointDto, image.getProviderGeneratedId()));
        });

        return recoveryPointsDtoList;
    }

    /**
     * Returns true for an empty fragment list. A single flagged fragment makes the whole image
     * inconsistent.
     */
    private boolean getConsistentFlag(List<Fragment> fragments) {
        for (Fragment frag : fragments) {
            // Fragment flag bit 0x20000 marks the fragment as inconsistent
            if ((frag.getFragmentFlags() & 0x20000) != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds and returns an OptionalVmwareRPInfoDto object which
     * contains optional info on each vmware recovery point as part of the paginated
     * recovery point list.
     *
     * @param recoveryPointDto Dto which contains vmware recovery point properties.
     * @param imageSupportsIA A boolean flag indicating of image supports IA.
     * @return OptionalVmwareRPInfoDto for the given recovery point Dto.
     */
    private OptionalVmwareRPInfoDto fetchExtraInfo(BaseRecoveryPointDto recoveryPointDto, Set<String> includesSet, Boolean imageSupportsIA, Boolean amiConvertible, List<String> amiIdList, Boolean amiConverting, Boolean cloudVmConvertible, String cloudVmIdType, List<String> cloudVmIdList, Boolean cloudVmConverting)
    {
        OptionalVmwareRPInfoDto optionalVmwareRPInfoDto = new OptionalVmwareRPInfoDto();

        if (includesSet.contains("optionalVmwareRecoveryPointInfo")) 
        {
            optionalVmwareRPInfoDto.setInstantAccess(imageSupportsIA);
            optionalVmwareRPInfoDto.setAmiConvertible(amiConvertible);
            // AMI ids and the converting state are written only when conversion is possible;
            // otherwise they stay unset in the response.
            if (amiConvertible) {
                optionalVmwareRPInfoDto.setAmiIds(amiIdList);
                optionalVmwareRPInfoDto.setAmiConverting(amiConverting);
            }
            optionalVmwareRPInfoDto.setCloudVmConvertible(cloudVmConvertible);
            if (cloudVmConvertible) {
                optionalVmwareRPInfoDto.setCloudVmIdType(cloudVmIdType);
                optionalVmwareRPInfoDto.setCloudVmIds(cloudVmIdList);
                optionalVmwareRPInfoDto.setCloudVmConverting(cloudVmConverting);
            }
        }
        // Set the id for OptionalVmwareRPInfoDto bean to the Base RP backupId.
        optionalVmwareRPInfoDto.setId(recoveryPointDto.getId());

        return optionalVmwareRPInfoDto;
    }

    /**
     * The backup id becomes the recovery point id. The same id is used as the key in the instant
     * access map and on the optional DTOs.
     */
    private BaseRecoveryPointDto wrapRecoveryPoint(VmwareRecoveryPointDto vmwareRecoveryPointDto, String assetId) {
        return new BaseRecoveryPointDto(vmwareRecoveryPointDto.getImageDto().getBackupId(),
            "Virtual Machine", assetId, vmwareRecoveryPointDto.getImageDto().getClientName(),
            vmwareRecoveryPointDto.getImageDto().getBackupTime(), vmwareRecoveryPointDto);
    }

    private BaseRecoveryPointDto wrapRecoveryPointV5(VmwareRecoveryPointDtoV5 vmwareRecoveryPointDto, String assetId) {
        return new BaseRecoveryPointDto(vmwareRecoveryPointDto.getImageDto().getBackupId(),
            "Virtual Machine", assetId, vmwareRecoveryPointDto.getImageDto().getClientName(),
            vmwareRecoveryPointDto.getImageDto().getBackupTime(), vmwareRecoveryPointDto);
    }

    /**
     * Gets a VMware recovery point for the v4 API.
     *
     * @param   recoveryPointId                 Represents the ID of the recovery point to be fetched.
     * @param   includes                        String indicating the resources need be included in the response.
     * @return                                  BaseRecoveryPointDto.
     * @throws  InvalidInputException           if it is an invalid input parameters.
     */
    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPoint (String recoveryPointId, Set<String> includes)
        throws InvalidInputException {
        LOGGER.debug("Fetching single recovery point with id: " + recoveryPointId);

        ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
        Optional<BaseRecoveryPointDto> baseRecoveryPointDto;
        // An unknown id maps to an empty Optional, and no access check is made for it.
        baseRecoveryPointDto = imagesService.getRawImage(recoveryPointId).map(image -> {
            ImageRecoveryPointDto imageRecoveryPointDto =
                    converter.convertClassType(image, ImageRecoveryPointDto.class);
            VmwareRecoveryPointDto vmwareRecoveryPointDto = new VmwareRecoveryPointDto();
            vmwareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
            vmwareRecoveryPointDto.setVersion(image.getVersion());
            vmwareRecoveryPointDto.setImageDto(imageRecoveryPointDto);
            BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPoint(vmwareRecoveryPointDto, image.getProviderGeneratedId());
            recoveryPointDto.setOptionalVmwareRPInfoDto(fetchExtraInfoSingle(recoveryPointDto, includes, imageCopyInfoUtil));
            recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(fetchCopyInfoSingle(imageRecoveryPointDto, includes));
            recoveryPointDto.setOptionalRecoveryPointLastFullInfoDto(fetchLastFullInfoSingle(recoveryPointDto, includes));

            return recoveryPointDto;
        });

        // Access is checked only after the full DTO, including its optional parts, has been built.
        // If the check fails, that work is discarded.
        if (baseRecoveryPointDto.isPresent()) {
            verifyRecoveryPointAccess(baseRecoveryPointDto.get().getAssetId());
        }

        return baseRecoveryPointDto;
    }

    /**
     * Gets a VMware recovery point for the v5 API.
     *
     * @param   recoveryPointId                 Represents the ID of the recovery point to be fetched.
     * @param   includes                        String indicating the resources need be included in the response.
     * @return                                  BaseRecoveryPointDto.
     * @throws  InvalidInputException           if it is an invalid input parameters.
     */
    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPointV5 (String recoveryPointId, Set<String> includes)
        throws InvalidInputException {
        LOGGER.debug("Fetching single recovery point with id: " + recoveryPointId);

        ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
        Optional<BaseRecoveryPointDto> baseRecoveryPointDto;
        baseRecoveryPointDto = imagesService.getRawImage(recoveryPointId).map(image -> {
            ImageRecoveryPointDtoV5 imageRecoveryPointDto =
                converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
            VmwareRecoveryPointDtoV5 vmwareRecoveryPointDto = new VmwareRecoveryPointDtoV5();
            vmwareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
            vmwareRecoveryPointDto.setVersion(image.getVersion());
            vmwareRecoveryPointDto.setIsImageConsistent(getConsistentFlag(image.getFragments()));
            vmwareRecoveryPointDto.setImageDto(imageRecoveryPointDto);
            BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPointV5(vmwareRecoveryPointDto, image.getProviderGeneratedId());
            recoveryPointDto.setOptionalVmwareRPInfoDto(fetchExtraInfoSingle(recoveryPointDto, includes, imageCopyInfoUtil));
            recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(fetchCopyInfoSingleV5(imageRecoveryPointDto, includes));
            recoveryPointDto.setOptionalRecoveryPointLastFullInfoDto(fetchLastFullInfoSingle(recoveryPointDto, includes));

            // If instant roll back is supported, update the copy attributes in recoveryPointDto.
            OptionalVmwareRPInfoDto rp = recoveryPointDto.getOptionalVmwareRPInfoDto();
            // A null instantRollBack, as happens when the VMware info was not requested, counts as
            // not supported.
            if (rp.getInstantRollBack() != null && rp.getInstantRollBack()) {
                // This runs after fetchCopyInfoSingleV5, because it rewrites the copies that call
                // produced. It has an effect only when copy info was also requested.
                recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(updateCopyInfoSingle(recoveryPointDto.getOptionalRecoveryPointCopyInfoDto(), includes));
            }

            return recoveryPointDto;
        });

        if (baseRecoveryPointDto.isPresent()) {
            verifyRecoveryPointAccess(baseRecoveryPointDto.get().getAssetId());
        }

        return baseRecoveryPointDto;
    }

    /**
     * Builds and returns an OptionalRecoveryPointCopyInfoDto object which contains
     * copy info for the given recovery point.
     *
     * @param  imageRecoveryPointDto            Image dto for the recovery point.
     * @param  includesSet                      Includes conveyed by the user.
     * @return                                  OptionalRecoveryPointCopyInfoDto for the recovery point.
     */
    private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingle(ImageRecoveryPointDto imageRecoveryPointDto,
                                                                Set<String> includesSet) {
        OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
        if (includesSet.contains("optionalRecoveryPointCopyInfo")) {
            // Get ImageCopyInfoUtil from the application context.
            ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
            copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyList(imageRecoveryPointDto.getFragments()));
        }
        copyInfo.setId(imageRecoveryPointDto.getBackupId());
        return copyInfo;
    }

    /**
     * Builds and returns an OptionalRecoveryPointCopyInfoDto object which contains
     * copy info for the given recovery point for recovery points for v5 API.
     *
     * @param  imageRecoveryPointDto            Image dto for the recovery point.
     * @param  includesSet                      Includes conveyed by the user.
     * @return                                  OptionalRecoveryPointCopyInfoDto for the recovery point.
     */
    private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingleV5(ImageRecoveryPointDtoV5 imageRecoveryPointDto,
                                                                Set<String> includesSet) {
        OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
        if (includesSet.contains("optionalRecoveryPointCopyInfo")) {
            // Get ImageCopyInfoUtil from the application context.
            ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
            copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyListV5(imageRecoveryPointDto.getFragments()));
        }
        copyInfo.setId(imageRecoveryPointDto.getBackupId());
        return copyInfo;
    }

    /**
     * Updates the copy attributes in OptionalRecoveryPointCopyInfoDto
     * when the recovery point supports instant roll back.
     *
     * @param copyInfo 	OptionalRecoveryPointCopyInfoDto.
     * @return 			updated OptionalRecoveryPointCopyInfoDto.
     */
    private OptionalRecoveryPointCopyInfoDto updateCopyInfoSingle(OptionalRecoveryPointCopyInfoDto copyInfo,
        Set<String> includesSet) {

        if (includesSet.contains("optionalRecoveryPointCopyInfo")) {

            // Get ImageCopyInfoUtil from the application context.
            ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
            copyInfo.setCopies(imageCopyInfoUtil.updateCopyAttribute(copyInfo.getCopies()));
        }
        return copyInfo;
    }

    /**
     * Builds and returns an OptionalVmwareRPInfoDto object which contains
     * optional info on each vmware recovery point queried by ID.
     *
     * @param recoveryPointDto Dto containing vmware recovery point properties.
     * @return OptionalVmwareRPInfoDto for the recovery point.
     */
    private OptionalVmwareRPInfoDto fetchExtraInfoSingle(BaseRecoveryPointDto recoveryPointDto,
                                                            Set<String> includesSet, ImageCopyInfoUtil imageCopyInfoUtil) {
        OptionalVmwareRPInfoDto optionalVmwareRPInfoDto = new OptionalVmwareRPInfoDto();
        String backupId = recoveryPointDto.getId();

        if (includesSet.contains("optionalVmwareRecoveryPointInfo")) {
            VmwareImage vmwareImage;
            try {
                LOGGER.debug("Fetching optional VMware recovery point info");
                vmwareImage = vmwareImagesService.getRawVmwareImage(backupId, Constants.VALID_INCLUDES)
                    .orElseThrow(() -> new InconsistentDataException(8958,
                    new LocalizableMessage("recoverypointservice.error.VmwareSpecificDetailsMissing")));
            } catch (InvalidInputException e) {
                LOGGER.error("Recovery Points incorrectly accessed Vmware Images Service.");
                throw new BadConfigurationException(e);
            }
            // The converter builds a fresh DTO from the VMware image, replacing the empty one
            // created above. Fields that are set afterwards override any that the converter
            // filled.
            optionalVmwareRPInfoDto = (OptionalVmwareRPInfoDto) converter.convertClassType(vmwareImage, optionalVmwareRPInfoDto.getClass());

            // Get Instant Access flag for recovery point dto which is instanceof VmwareRecoveryPointDto
            // or VmwareRecoveryPointDtoV5
            Boolean instantAccess = false;
            if (recoveryPointDto.getExtendedAttributes() instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDto){
                instantAccess = getInstantAccessFlag(recoveryPointDto, imageCopyInfoUtil);
            } else if (recoveryPointDto.getExtendedAttributes() instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDtoV5) {
                instantAccess = getInstantAccessFlagV5(recoveryPointDto, imageCopyInfoUtil);
            }

            // Get Instant Roll Back flag for vmware image
            Boolean instantRollBack = false;
            // Instant roll back is reported as supported whenever the VM disk has a change id.
            if (vmwareImage.isVmDiskHasChangeId()) {
                instantRollBack = true;
            }

            optionalVmwareRPInfoDto.setInstantAccess(instantAccess);
            optionalVmwareRPInfoDto.setInstantRollBack(instantRollBack);

            // Unlike the list path, this fetches cloud data for this one backup id only. AMI
            // conversion is considered only when cloud VM conversion is possible, and both flags
            // are set to an explicit false otherwise.
            imageshareCloudVmIdUtil.fetchData(backupId);
            if (imageshareCloudVmIdUtil.getCloudVmConvertible()) {
                optionalVmwareRPInfoDto.setCloudVmConvertible(true);
                optionalVmwareRPInfoDto.setCloudVmIdType(imageshareCloudVmIdUtil.getCloudVmIdType());
                optionalVmwareRPInfoDto.setCloudVmIds(imageshareCloudVmIdUtil.getCloudVmIdList(backupId));
                optionalVmwareRPInfoDto.setCloudVmConverting(imageshareCloudVmIdUtil.getCloudVmConverting(backupId));
                if (imageshareCloudVmIdUtil.getAmiConvertible()) {
                    optionalVmwareRPInfoDto.setAmiConvertible(true);
                    optionalVmwareRPInfoDto.setAmiIds(imageshareCloudVmIdUtil.getAmiIdList(backupId));
                    optionalVmwareRPInfoDto.setAmiConverting(imageshareCloudVmIdUtil.getAmiConverting(backupId));
                } else {
                    optionalVmwareRPInfoDto.setAmiConvertible(false);
                }
            } else {
                optionalVmwareRPInfoDto.setCloudVmConvertible(false);
                optionalVmwareRPInfoDto.setAmiConvertible(false);
            }
        }

        // Set the id for OptionalVmwareRPInfoDto bean to the Base RP backupId.
        optionalVmwareRPInfoDto.setId(backupId);

        return optionalVmwareRPInfoDto;
    }

    /**
     * Builds and returns last recovery point based on earlier full backup Id
     *
     * @param recoveryPointDto recovery point.
     * @return OptionalRecoveryPointLastFullInfoDto for the recovery point.
     */
    private OptionalRecoveryPointLastFullInfoDto fetchLastFullInfoSingle(BaseRecoveryPointDto recoveryPointDto,
        Set<String> includesSet) {
        OptionalRecoveryPointLastFullInfoDto optionalRecoveryPointLastFullInfoDto = new OptionalRecoveryPointLastFullInfoDto();
        String backupId = recoveryPointDto.getId();
        if (includesSet.contains("optionalRecoveryPointLastFullInfo")) {
            Optional<Image> lastImage = Optional.empty();
            try {
                LOGGER.debug("Fetching optional last full image for backup id: " + backupId);
                lastImage = imagesService.getLastFullRawImage(backupId);
            } catch (RepositoryCouldNotExecuteException e) {
                LOGGER.error("Recovery Points incorrectly accessed Images Service.");
            }
            if (lastImage.isPresent()) {
                optionalRecoveryPointLastFullInfoDto = (OptionalRecoveryPointLastFullInfoDto) converter.convertClassType(lastImage.get(), optionalRecoveryPointLastFullInfoDto.getClass());
            } else {
                LOGGER.info("Could not find last full image, using current image.");
                optionalRecoveryPointLastFullInfoDto.setBackupId(backupId);
                optionalRecoveryPointLastFullInfoDto.setBackupTime(recoveryPointDto.getBackupTime());
            }
        }
        // Set the id for OptionalRecoveryPointLastFullInfoDto bean to the Base RP backupId.
        optionalRecoveryPointLastFullInfoDto.setId(backupId);

        LOGGER.debug(optionalRecoveryPointLastFullInfoDto.getId());
        LOGGER.debug(optionalRecoveryPointLastFullInfoDto.getBackupId());
        return optionalRecoveryPointLastFullInfoDto;
    }

    /**
     * Builds and returns a Map containing instant access flag of all recovery points 
     * considering included fields condition.
     *
     * @param includesSet Dto containing included fields for optional properties.
     * @param recoveryPointsDtoList Recovery points containing vmware recovery point properties.
     * @return Instant access flag for all recovery points in recoveryPointsDtoList.
     */
    private Map<String, Boolean> getInstantAccessFlag(Set<String> includesSet, List<BaseRecoveryPointDto> recoveryPointsDtoList, ImageCopyInfoUtil imageCopyInfoUtil) {
        Map<String, Boolean> iaFlag = new HashMap<String, Boolean>();
        if (includesSet.contains("optionalVmwareRecoveryPointInfo")) {
            // precompute all IA flags to form a list
            for (BaseRecoveryPointDto recoveryPoint: recoveryPointsDtoList) {
                Boolean flag = false;
                if (recoveryPoint.getExtendedAttributes() instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDto){
                    flag = getInstantAccessFlag(recoveryPoint, imageCopyInfoUtil);
                } else if (recoveryPoint.getExtendedAttributes() instanceof com.cyvira.recoverypointserviceclient.dto.VmwareRecoveryPointDtoV5) {
                    flag = getInstantAccessFlagV5(recoveryPoint, imageCopyInfoUtil);
                }
                iaFlag.put(recoveryPoint.getId(), flag);
            }
        } else {
            // to avoid null or [] return a hashmap of all false flags
            for (BaseRecoveryPointDto recoveryPoint: recoveryPointsDtoList) {
                iaFlag.put(recoveryPoint.getId(), false);
            }
        }
        return iaFlag;
    }

    // Helper for getInstantAccessFlag for v4 and v5
    // Takes a list of fragments, both generic types
    // Also takes functions to abstract and grab copy number from fragments
    // and check if the copy is IA capable, depending on fragment version
    private <T> Boolean getIAFlag(List<T> fragments,
                                  Function<T, Integer> getCopyNumber,
                                  Function<Integer, Boolean> isCopyIaCapable) {
        HashSet<Integer> copyNums = new HashSet<>();
        for (T fragment : fragments) {
            copyNums.add(getCopyNumber.apply(fragment));
        }
        for (Integer copyNum: copyNums) {
            if (isCopyIaCapable.apply(copyNum)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller must have checked that the extended attributes are a VmwareRecoveryPointDto;
     * otherwise this cast throws.
     */
    private Boolean getInstantAccessFlag(BaseRecoveryPointDto recoveryPoint, ImageCopyInfoUtil imageCopyInfoUtil) {
        VmwareRecoveryPointDto vmwareRecoveryPoint = (VmwareRecoveryPointDto) recoveryPoint.getExtendedAttributes();
        List<com.cyvira.recoverypointserviceclient.dto.Fragment> fragments =
            vmwareRecoveryPoint.getImageDto().getFragments();
        return getIAFlag(fragments, fragment -> fragment.getCopyNumber(),
                              copyNum -> imageCopyInfoUtil.isCopyIaCapable(fragments, copyNum));
    }

    // Similar to v4, but uses v5 fragments and copy list
    private Boolean getInstantAccessFlagV5(BaseRecoveryPointDto recoveryPoint, ImageCopyInfoUtil imageCopyInfoUtil) {
        VmwareRecoveryPointDtoV5 vmwareRecoveryPoint = (VmwareRecoveryPointDtoV5) recoveryPoint.getExtendedAttributes();
        List<FragmentV5> fragments =
                vmwareRecoveryPoint.getImageDto().getFragments();
        return getIAFlag(fragments, fragment -> fragment.getCopyNumber(),
                         copyNum -> imageCopyInfoUtil.isCopyIaCapableV5(fragments, copyNum));
    }

    /**
     * Determines whether or not recovery points exist for a given asset ID.
     *
     * @param providerGeneratedId Provider-generated ID of the asset to be checked.
     * @return true if recovery points found, false if not.
     * @throws InvalidInputException if the asset identifier is null or empty.
     */
    @Override
    public Boolean recoveryPointsExist(String providerGeneratedId) throws InvalidInputException {
        if (providerGeneratedId == null || providerGeneratedId.isEmpty()) {
            LOGGER.error("Invalid asset identifier provided");
            throw new InvalidInputException(9952);
        }

        StringBuilder filter = new StringBuilder();
        Boolean found = false;

        // Quotes are doubled so the identifier stays inside the string literal
        filter.append("providerGeneratedId eq ").append("'")
            .append(providerGeneratedId.replace("'", "''")).append("'").append(" and ")
            .append("limitedFieldSet eq ").append("'")
            .append("true").append("'").append(" and ")
            .append("backupTime ge ").append("1990-01-01T00:00:00.000Z").append(" and ")
            .append("policyType eq ")
            .append("'")
            .append(PolicyType.VMWARE.getPolicyTypeValue())
            .append("'")
            .append(" and ")
            .append("vmType eq ")
            .append(VmTypeRequestCode.IMAGE_REC_VM_QUERY_NONZERO.value());

        LOGGER.debug("Fetching latest recovery point with criteria [" + filter + "]");

        Optional<Image> assetImage = imagesService.getLatestRawImageAsset(filter.toString());

        if (assetImage.isPresent()) {
            LOGGER.debug("Recovery points found for asset");
            found = true;
        } else {
            LOGGER.debug("No recovery points found for asset");
        }

        return found;
    }

    /**
     * Gets the recovery point summary for a VMware asset.
     *
     * @param filter A string contains the arguments to filter a set of recovery points instances
     * @return RecoveryPointCalendarSummaryDto including summary information about the asset's recovery points
     * @throws InvalidInputException if the filter expression is invalid or not supported
     */
    @Override
    public RecoveryPointCalendarSummaryDto getRecoveryPointCalendarSummary(String filter) throws InvalidInputException {
        String who = ":getVmwareRecoveryPointCalendarSummary() - ";
        RecoveryPointCalendarSummaryDto calendarSummaryDto = new RecoveryPointCalendarSummaryDto();

        List<ODataComparison> comparisons = new ArrayList<ODataComparison>();
        if (!(filter.isEmpty())) {
            try {
                comparisons = calendarSummaryODataUtil.getComparisons(filter);
            } catch (NBExpressionVisitException e) {
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }

        List<ODataComparison> unchangedComparisons = new ArrayList<ODataComparison>();
        String assetId = null;
        ZonedDateTime startDate = null;
        ZonedDateTime endDate = null;

        for (ODataComparison comparison : comparisons) {
            if (comparison.getMember().equals(API_FILTER_PARAM_ASSET_ID)) {
                if (!comparison.getComparator().equals("eq")) {
                    throw new InvalidInputException();
                }
                if (assetId != null) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof String)) {
                    // This is an IllegalStateException, not an input error, because the parser is
                    // expected to type these literals. Seeing another type means an internal
                    // mismatch.
                    throw new IllegalStateException(API_FILTER_PARAM_ASSET_ID + " compared against a " + comparison.getLiteral().getClass());
                }
                assetId = (String) comparison.getLiteral();
            }
            else if (comparison.getMember().equals("startDate")) {
                if (!comparison.getComparator().equals("ge")) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof ZonedDateTime)) {
                    throw new IllegalStateException("startDate" + " compared against a " + comparison.getLiteral().getClass());
                }
                ZonedDateTime newStartDate = (ZonedDateTime) comparison.getLiteral();
                // Repeated startDate terms are narrowed to the latest date, and repeated endDate
                // terms to the earliest. For example, startDate ge Jan 1 and startDate ge Mar 1
                // yield Mar 1.
                if (startDate == null || newStartDate.compareTo(startDate) > 0) {
                    startDate = newStartDate;
                }
            }
            else if (comparison.getMember().equals("endDate")) {
                if (!comparison.getComparator().equals("le")) {
                    throw new InvalidInputException();
                }
                if (!(comparison.getLiteral() instanceof ZonedDateTime)) {
                    throw new IllegalStateException("endDate" + " compared against a " + comparison.getLiteral().getClass());
                }
                ZonedDateTime newEndDate = (ZonedDateTime) comparison.getLiteral();
                if (endDate == null || newEndDate.compareTo(endDate) < 0) {
                    endDate = newEndDate;
                }
            }
            else {
                // Comparisons on any other member are passed through unchanged and joined into the
                // final filter with "and".
                unchangedComparisons.add(comparison);
            }
        }

        if (startDate == null || endDate == null)  {
            LOGGER.error(who + " missing start and/or end date in the filter");
            throw new InvalidInputException();
        }
        calendarSummaryDto.setStartDate(Date.from(startDate.toInstant()));
        calendarSummaryDto.setEndDate(Date.from(endDate.toInstant()));

        filter = getCalendarSummaryFilter(assetId, startDate, endDate, unchangedComparisons);

        LOGGER.debug(who + "Filter being passed to SqlExpression: " + filter);

        // The images are fetched in pages of 100, the most the images service allows, so
        // datesIncluded covers every backup, while totalRecoveryPoints uses the full count.
        ResponseDataAndImageCount<List<Image>> responseObject = imagesService.getRawImages(filter, 100, 0);
        List<Image> images = new ArrayList<>(responseObject.getObject());
        while (images.size() < responseObject.getTotalCount() && !responseObject.getObject().isEmpty()) {
            responseObject = imagesService.getRawImages(filter, 100, images.size());
            images.addAll(responseObject.getObject());
        }
        calendarSummaryDto.setTotalRecoveryPoints(responseObject.getTotalCount());
        // The id combines the current instant with the asset id, so it differs on every call. When
        // no asset was given it ends in "null".
        calendarSummaryDto.setId(Instant.now() + "_" + assetId);
        return getListOfDatesIncluded(calendarSummaryDto, images);
    }

    /**
     * Builds vmType, then backupTime ge start, then backupTime le end, and finally the optional
     * providerGeneratedId and pass-through terms, joining each onto the left with AND. Unlike the
     * list query, no policyType term is added.
     */
    private String getCalendarSummaryFilter(String assetId, ZonedDateTime startDate, ZonedDateTime endDate, List<ODataComparison> unchangedComparisons) throws InvalidInputException {
        ODataExpression expression = new BinaryOperatorExpression(
            BinaryOperatorKind.EQ,
            new MemberExpression("vmType"),
            new LongLiteralExpression(
                (long) VmTypeRequestCode.IMAGE_REC_VM_QUERY_NONZERO.value())
        );
        expression = new BinaryOperatorExpression(
            BinaryOperatorKind.AND,
            expression,
            new BinaryOperatorExpression(
                BinaryOperatorKind.GE,
                new MemberExpression("backupTime"),
                new DateLiteralExpression(startDate)
            )
        );
        expression = new BinaryOperatorExpression(
            BinaryOperatorKind.AND,
            expression,
            new BinaryOperatorExpression(
                BinaryOperatorKind.LE,
                new MemberExpression("backupTime"),
                new DateLiteralExpression(endDate)
            )
        );
        if (assetId != null) {
            // The API assetId is mapped to the catalog's providerGeneratedId before it is used in
            // the filter.
            String providerGeneratedId = assetDBServiceClientUtil.getProviderGeneratedIdFromAsset(assetId, VMWARE.getValue());
            expression = new BinaryOperatorExpression(
                BinaryOperatorKind.AND,
                expression,
                new BinaryOperatorExpression(
                    BinaryOperatorKind.EQ,
                    new MemberExpression("providerGeneratedId"),
                    new StringLiteralExpression(providerGeneratedId)
                )
            );
        }
        for (ODataComparison comparison : unchangedComparisons) {
            expression = new BinaryOperatorExpression(
                BinaryOperatorKind.AND,
                expression,
                comparison.getExpression()
            );
        }

        return expression.toString();
    }

    /**
     * Maps VMware recovery points for a VMware asset to a RecoveryPointCalendarSummaryDto
     * @param calendarSummaryDto DTO to represent the recovery point calendar summary
     * @param vmwareImages Collection of VMware Images built into a list
     * @return calendarSummaryDto populated with a list of VMWare dates
     */
    private RecoveryPointCalendarSummaryDto getListOfDatesIncluded(
            RecoveryPointCalendarSummaryDto calendarSummaryDto, List<Image> vmwareImages) {
        // Dates are formatted in the default TimeZone
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<DatesIncluded> datesIncludedList = new ArrayList<>();
        DatesIncluded tmpDate;

        for (Image image: vmwareImages) {
            tmpDate = new DatesIncluded(dateFormat.format(image.getBackupTime()));
            // Duplicate detection depends on DatesIncluded.equals. The list keeps first-seen
            // order, so, for example, two backups on the same day add only one entry.
            if (!datesIncludedList.contains(tmpDate)) {
                datesIncludedList.add(tmpDate);
            }
        }
        calendarSummaryDto.setDatesIncluded(datesIncludedList);

        return calendarSummaryDto;
    }

    /***
     * Calls the Assets Service client and gets the access control id for a VMware asset for a given
     * provider generated id.
     * @param providerId Provider generated id of the asset.
     * @return access control id of the asset or null, if the asset was not found.
     */
    private String getVMwareAsset(String providerId) throws InvalidInputException {
        String accessControlId = null;
        StringBuilder builder = new StringBuilder();
        builder.append(ASSET_FILTER).append("'").append(String.valueOf(providerId).replace("'", "''")).append("'");

        GetAssetsDto assets =
            new GetAssetsDto(VMWARE.getValue(), builder.toString(), null, null, null, 1, 0, null);

        Page<Asset> getAssetsResponse = null;
        try {
            LOGGER.debug("Fetching VMware asset with provider ID: " + providerId);
            getAssetsResponse = DefaultAssetServiceClientService.getInstance().getAssets(assets);
        } catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
            throw new InvalidInputException(9952);
        }

        if (getAssetsResponse != null && !getAssetsResponse.isEmpty()) {
            Asset asset = getAssetsResponse.getContent().get(0);
            if ((asset != null) && (asset.getCommonAssetAttributes() != null)) {
                accessControlId = asset.getCommonAssetAttributes().getAccessControlId();
                LOGGER.debug("Found asset with Access Control ID: " + accessControlId);
            }
        }

        return accessControlId;
    }

    /***
     * Verifies that the caller is authorized to view the recovery point in question.
     * @param providerId Provider-generated ID of the recovery point's parent asset.
     * @throws InvalidInputException Failed to find corresponding Asset Service entry
     * @throws CyviRaUnauthorizedException Caller is unauthorized
     */
    private void verifyRecoveryPointAccess(String providerId)
        throws InvalidInputException  {

        // Both conditions test the same feature id, so the check reduces to that single toggle.
        // When the toggle is off, no access check is made at all.
        if ((featureToggle.isFeatureEnabled(1)) &&
            (featureToggle.isFeatureEnabled(1))) {

            String accessControlId = getVMwareAsset(providerId);
            // An asset that cannot be found is reported as invalid input (9952), not as an access
            // denial.
            if (accessControlId == null) {
                LOGGER.error("Failed to find asset with provider ID: " + providerId);
                throw new InvalidInputException(9952);
            }
            if (!checkAccessHelper.checkAccess(accessControlId)) {
                LOGGER.error("Not authorized to view recovery points for asset: " + providerId);
                throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
                    new String[]{ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION, ERR_MSG_DETAIL_SUFFIX}));
            }

        }
    }

    /**
     * This method takes the original filter string and replaces any instance of assetId with providerGeneratedId. If no
     * assetId filter is found, then the filter is returned as is.
     *
     * @param filter - filter string with assetId filters.
     * @return filter String with replaced assetId filter values.
     * @throws InvalidInputException {@code NBExpressionVisitException}
     */
    private String transformAssetId(String filter) throws InvalidInputException{

        try {
            // The transformer applies only to eq and ne terms on assetId, renaming the member to
            // providerGeneratedId and looking up each value. It caches the lookups, so a repeated
            // assetId is looked up only once.
            CachingValueTransformer<String, String> oDataTransformer = new CachingValueTransformer<String, String>(
                EnumSet.of(BinaryOperatorKind.EQ, BinaryOperatorKind.NE),
                "assetId",
                "providerGeneratedId",
                assetId -> {
                    try {
                        return assetDBServiceClientUtil.getProviderGeneratedIdFromAsset(assetId, VMWARE.getValue());
                    } catch (InvalidInputException e) {
                        // Lookup errors keep their own error code. Any other failure becomes code
                        // 130. Both are wrapped so the expression visitor can carry them out, and
                        // the outer catch turns them back into InvalidInputException.
                        throw new NBExpressionVisitException(e.getErrorCode(), e);
                    } catch (Exception e) {
                        throw new NBExpressionVisitException(130, e);
                    }
                },
                String.class, String.class
            );

            Map<String, ODataTransformer> transformMap = new HashMap<String, ODataTransformer>();
            transformMap.put("assetId", oDataTransformer);
            return recoveryPointODataUtil.transformFilter(filter, transformMap);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Failed to transform ODataExpression : ", e);
            throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
        }
    }
}
