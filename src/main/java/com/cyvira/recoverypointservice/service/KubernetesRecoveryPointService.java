/*
 * Serves Kubernetes recovery points by turning catalog images into recovery point DTOs and keeping
 * only those whose asset the caller may view. A caller's OData filter is parsed, any single
 * "assetId eq" term is swapped for a clientName match on the asset's provider generated id, and
 * everything is ANDed behind a Kubernetes policy type test before the images service is queried.
 * Listing, single lookup and latest lookup all share the converter lambda and the same asset fetch
 * plus namespace access check. Optional cluster, backup, namespace and resource details are added
 * only when the includes set asks for them.
 */
package com.cyvira.recoverypointservice.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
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
import com.cyvira.recoverypointservice.rbac.KubernetesCheckAccessCommandHelper;
import com.cyvira.recoverypointservice.util.AssetDBServiceClientUtil;
import com.cyvira.recoverypointservice.util.KubernetesUtil;
import com.cyvira.recoverypointservice.util.RecoveryPointODataUtil;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.Fragment;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.KubernetesInfo;
import com.cyvira.recoverypointserviceclient.dto.KubernetesRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.KubernetesResources;
import com.cyvira.recoverypointserviceclient.dto.OptionalKubernetesRPInfoDto;
import com.cyvira.recoverypointserviceclient.util.Constants;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Implementation class of {@link WorkloadRecoveryPointService} for kubernetes policy types.
 */
@Service
public class KubernetesRecoveryPointService implements WorkloadRecoveryPointService{

    private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesRecoveryPointService.class);
    private static final String ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION = "'view Recovery Points' operation";
    private static final String ERR_MSG_DETAIL_VIEW_ANY_REC_POINT_OPERATION = "'view any Recovery Point' operation";
    private static final String ERR_MSG_DETAIL_ASSETS_SUFFIX = "the assets";
    private static final String ERR_MSG_DETAIL_ASSET_SUFFIX = "the given asset";
    private static final String EMPTY_STRING = "";

    @Autowired
    private ImagesService imagesService;

    @Autowired
    private Converter converter;

    @Autowired
    private AssetDBServiceClientUtil assetDBServiceClientUtil;

    @Autowired
    private RecoveryPointODataUtil recoveryPointODataUtil;

    @Autowired
    private KubernetesUtil kubernetesUtil;

    @Autowired
    private KubernetesCheckAccessCommandHelper kubernetesCheckAccessCommandHelper;

    @Override
    public Boolean recoveryPointsExist(String assetId) throws InvalidInputException {
        // The asset id is embedded as an OData string literal so that getFinalFilter can pull it
        // back out and rewrite it as a clientName comparison.
        String filter = String.format("assetId eq '%s'",assetId);
        // A page of size 1 at offset 0 is enough, because only emptiness matters here.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(1,0L);
        // A null includes set is accepted on this path because listing never reads includes. If
        // matching recovery points exist but none is viewable, the listing throws instead of
        // returning an empty page.
        Page<BaseRecoveryPointDto> recoveryPoints =  getListRecoveryPointsV5(filter,pageRequest,null);
        return !recoveryPoints.isEmpty();
    }

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException {
        // Only the V5 API is supported for Kubernetes
        return Page.empty();
    }

    @Override
    public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException {
        // The V5 listing is the shared private overload, given the standard image-to-DTO
        // converter.
        return getListRecoveryPoints(filter,pageRequest,includes,convertToBaseDto);
    }

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes) throws InvalidInputException {
        // Only the V5 API is supported for Kubernetes
        return Optional.empty();
    }

    @Override
    public Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes) throws InvalidInputException {
        LOGGER.debug("Invoking function getRecoveryPoint");
        // An unknown id yields an empty Optional with no access check. A found image is converted
        // and given full optional info, including the resource list.
        Optional<BaseRecoveryPointDto> baseRecoveryPointDto = imagesService.getRawImage(recoveryPointId).map(image -> {
            BaseRecoveryPointDto recoveryPointDto = convertToBaseDto.apply(Arrays.asList(image)).get(0);
            recoveryPointDto.setOptionalKubernetesRPInfoDto(fetchAdditionalInfo(recoveryPointDto,includes,image,true));
            return recoveryPointDto;
        });
        if(baseRecoveryPointDto.isPresent()) {
            // The access check runs after conversion, so a denied caller gets
            // CyviRaUnauthorizedException instead of the DTO.
            fetchAssociatedAssetAndPerformAccessCheck(baseRecoveryPointDto.get().getAssetId());
        }
        return baseRecoveryPointDto;
    }

    /**
     * Get a list of recovery points based on the filter given in the search query.
     */
    private Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes, Function<List<Image>,List<BaseRecoveryPointDto>> convertToBaseDtoFunc) throws InvalidInputException {
        // The rewritten filter, not the caller's text, is what the images service receives.
        String finalFilter = getFinalFilter(filter);
        ResponseDataAndImageCount<List<Image>> result = getAllImages(finalFilter, pageRequest, includes, convertToBaseDtoFunc);

        // The total is the count the images service reports for the filter, taken before any
        // access filtering below.
        int count = result.getTotalCount();
        List<Image> images = result.getObject();

        List<BaseRecoveryPointDto> listRecoveryPointsDto = convertToBaseDtoFunc.apply(images);
        if (listRecoveryPointsDto.isEmpty()) {
            LOGGER.debug("No recovery points are available to view for filter : " + finalFilter);
            // With no images the page is empty and its total is 0, and no access check or
            // exception happens.
            return new PageImpl<>(listRecoveryPointsDto, pageRequest, images.size());
        }

        List<BaseRecoveryPointDto> authorizedListRecoveryPointsDto = new ArrayList<>();
        // Caches only assets that passed the check, so ten recovery points of one allowed asset
        // cost one lookup. A failing asset is checked again for each of its recovery points.
        Set<String> checkedAssetsSet = new HashSet<>();
        for (BaseRecoveryPointDto recoveryPointsDto : listRecoveryPointsDto) {
            String dtoAssetId = recoveryPointsDto.getAssetId();
            try {
                if (!checkedAssetsSet.contains(dtoAssetId)) {
                    // Unauthorized or invalid assets only drop that item and are logged.
                    // NoPermissionException is not caught here and aborts the whole listing.
                    fetchAssociatedAssetAndPerformAccessCheck(dtoAssetId); //This API performs RBAC and similar validations
                    checkedAssetsSet.add(dtoAssetId);
                }
                authorizedListRecoveryPointsDto.add(recoveryPointsDto);
            } catch (CyviRaUnauthorizedException exp) {
                LOGGER.error("The caller is unauthorized to view recovery points of asset : " + dtoAssetId, exp);
            } catch (InvalidInputException exp) {
                LOGGER.error("Error while fetching asset : " + dtoAssetId, exp);
            }
        }

        // Images existed but every one was dropped, so the caller is told access is denied, not
        // given an empty page.
        if (authorizedListRecoveryPointsDto.isEmpty()) {
            LOGGER.debug("The user has no access to view any recovery point for filter : " + finalFilter);
            throw new CyviRaUnauthorizedException(getLocalizedErrorMessage(ERR_MSG_DETAIL_VIEW_ANY_REC_POINT_OPERATION, ERR_MSG_DETAIL_ASSETS_SUFFIX));
        }

        LOGGER.debug("The number of images returned is: " + images.size());
        return new PageImpl<>(authorizedListRecoveryPointsDto, pageRequest, count);
    }

    private ResponseDataAndImageCount<List<Image>> getAllImages(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes, Function<List<Image>,List<BaseRecoveryPointDto>> convertToBaseDtoFunc) throws InvalidInputException {
        int offset;
        try {
            // The service takes an int offset, so an offset above Integer.MAX_VALUE is rejected
            // with a message carrying that limit, not truncated.
            offset = Math.toIntExact(pageRequest.getOffset());
        } catch (ArithmeticException e) {
            throw new InvalidInputException(new LocalizableMessage("catalog.error.recoveryPoint.OffsetTooBig",
                    new String[]{Integer.toString(Integer.MAX_VALUE)}));
        }
        // Paging is done by the images service with the request's page size and the converted
        // offset.
        return imagesService.getRawImages(filter, pageRequest.getPageSize(), offset);
    }

    private String getFinalFilter(String filter) throws InvalidInputException {
        List<ODataComparison> comparisons = new ArrayList<>();
        // An empty filter skips parsing and leaves the list empty, so the result is just the
        // policy type test. A null filter is not handled here.
        if (!filter.isEmpty()) {
            try {
                comparisons = recoveryPointODataUtil.getComparisons(filter);
            } catch (NBExpressionVisitException e) {
                // Parse failures are rethrown as InvalidInputException keeping the parser's error
                // code and details.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }
        }
        List<ODataComparison> unchangedComparisons = new ArrayList<>();
        String assetId = null;

        for (ODataComparison comparison : comparisons) {
            // Example: "assetId eq 'a1' and backupTime gt X" sets assetId to a1 and keeps only the
            // backupTime comparison unchanged.
            if (comparison.getMember().equals("assetId")) {
                // assetId may only be tested with eq, since it is turned into an equality on
                // clientName.
                if (!"eq".equals(comparison.getComparator())) {
                    throw new InvalidInputException();
                }

                // A second assetId comparison is rejected because only one asset can be mapped to
                // a clientName.
                if (assetId != null) {
                    throw new InvalidInputException();
                }

                // A non-string literal can't be looked up as an asset id and raises
                // IllegalStateException, not InvalidInputException.
                if (!(comparison.getLiteral() instanceof String)) {
                    throw new IllegalStateException("assetId compared against a " + comparison.getLiteral().getClass());
                }

                assetId = (String) comparison.getLiteral();
            } else {
                unchangedComparisons.add(comparison);
            }
        }

        return getRecoveryPointFilter(assetId, unchangedComparisons);
    }

    /**
     * Fetches one page for the rewritten filter and returns the last image after sorting, so only
     * images on that page are considered.
     */
    public Optional<BaseRecoveryPointDto> getLatestRecoveryPoint(String filter, LimitOffsetPageRequest pageRequest, Set<String> includes) throws InvalidInputException {
        LOGGER.debug("Invoking function getLatestRecoveryPoint");

        String finalFilter = getFinalFilter(filter);
        ResponseDataAndImageCount<List<Image>> result = getAllImages(finalFilter, pageRequest, includes,convertToBaseDto);
        List<Image> images = result.getObject();

        if (images.isEmpty()) {
            LOGGER.debug("No recovery points are available to view for filter : " + finalFilter);
            return Optional.empty();
        }

        // Images is sorted in place, using the comparator chosen from the page request's sort.
        Collections.sort(images, getSortComparator(pageRequest));
        // Both comparators sort in ascending order, so the last element is the newest or greatest.
        Image latestImage = images.get(images.size() - 1);

        BaseRecoveryPointDto recoveryPointDto = convertToBaseDto.apply(Arrays.asList(latestImage)).get(0);
        // A denied or invalid asset throws here, before any optional info is fetched.
        fetchAssociatedAssetAndPerformAccessCheck(recoveryPointDto.getAssetId());
        // The resource list is skipped for the latest lookup, unlike getRecoveryPointV5.
        recoveryPointDto.setOptionalKubernetesRPInfoDto(fetchAdditionalInfo(recoveryPointDto,includes,latestImage,false));
        return Optional.of(recoveryPointDto);
    }


    /**
     * Returns a raw Comparator. Any explicit sort uses the images' natural ordering, while an
     * absent or unsorted sort orders by backup time.
     */
    private Comparator getSortComparator(LimitOffsetPageRequest pageRequest){
        if(null != pageRequest.getSort() && !pageRequest.getSort().isUnsorted()){
            return Comparator.naturalOrder();
        }
        return Comparator.comparing(Image::getBackupTime);
    }

    private String getRecoveryPointFilter(String assetId, List<ODataComparison> unchangedComparisons) throws InvalidInputException {
        // Every filter starts with policyType eq the Kubernetes policy type value, so images of
        // other workloads never match.
        ODataExpression expression = new BinaryOperatorExpression(BinaryOperatorKind.EQ, new MemberExpression("policyType"), new StringLiteralExpression(PolicyType.KUBERNETES.getPolicyTypeValue()));

        if (assetId != null) {
            // The asset id is resolved to its provider generated id, which is then matched against
            // the image's clientName.
            String providerGeneratedId = assetDBServiceClientUtil.getProviderGeneratedIdFromAsset(assetId, com.cyvira.recoverypointserviceclient.util.Constants.Workload.KUBERNETES.getValue());
            expression = new BinaryOperatorExpression(BinaryOperatorKind.AND, expression,
                    new BinaryOperatorExpression(BinaryOperatorKind.EQ, new MemberExpression("clientName"), new StringLiteralExpression(providerGeneratedId)));
        }

        // Each remaining comparison is ANDed on the left, giving ((policyType and clientName) and
        // c1) and c2, with the caller's terms in their original order.
        for (ODataComparison comparison : unchangedComparisons) {
            expression = new BinaryOperatorExpression(BinaryOperatorKind.AND, expression, comparison.getExpression());
        }

        // The expression tree is turned back into filter text for the images service.
        return expression.toString();
    }

    /**
     * The lambda function below converts a list of Images into List of {@link BaseRecoveryPointDto } objects.
     */
    private Function<List<Image>,List<BaseRecoveryPointDto>> convertToBaseDto = (List<Image> images) -> {
        // The output list keeps the input order, one DTO per image.
        List<BaseRecoveryPointDto> rpList = new ArrayList<>();
        LOGGER.debug("Invoking function convertToBaseDto");

        images.forEach(image -> {
            // The full image attributes are copied into a V5 DTO and kept as the Kubernetes
            // extended attribute.
            ImageRecoveryPointDtoV5 imageRecoveryPointDto = converter.convertClassType(image, ImageRecoveryPointDtoV5.class);

            KubernetesRecoveryPointDto kubernetesExtendedAttribute = new KubernetesRecoveryPointDto();
            kubernetesExtendedAttribute.setImageAttributes(imageRecoveryPointDto);

            // The id is the backup id, and clientName fills both name positions after the fixed
            // "Kubernetes Host" label.
            BaseRecoveryPointDto recoveryPointDto = new BaseRecoveryPointDto(imageRecoveryPointDto.getBackupId(),
                    "Kubernetes Host", imageRecoveryPointDto.getClientName(),
                    imageRecoveryPointDto.getClientName(), imageRecoveryPointDto.getBackupTime(), kubernetesExtendedAttribute);
            rpList.add(recoveryPointDto);
        });
        return rpList;
    };

    /**
     * includes must not be null here. The id is always set, but cluster, backup and namespace
     * details are filled only when "optionalKubernetesRecoveryPointInfo" is requested.
     */
    private OptionalKubernetesRPInfoDto fetchAdditionalInfo(BaseRecoveryPointDto recoveryPointDto, Set<String> includes, Image image, boolean isResourceListRequired){
        OptionalKubernetesRPInfoDto optionalKubernetesRPInfoDto = new OptionalKubernetesRPInfoDto();
        String backupId = recoveryPointDto.getId();
        if(includes.contains("optionalKubernetesRecoveryPointInfo")){
            updateAttributeFromMediaRef(optionalKubernetesRPInfoDto, image);
            // The resource list is added only when the caller also asks for it and the flag allows
            // it.
            if(isResourceListRequired) {
                updateResourceList(optionalKubernetesRPInfoDto,image);
            }
        }
        optionalKubernetesRPInfoDto.setId(backupId);
        return optionalKubernetesRPInfoDto;
    }


    /**
     * The list is attached to the DTO before it is filled, so the DTO sees every entry added
     * below.
     */
    private void updateResourceList(OptionalKubernetesRPInfoDto optionalKubernetesRPInfoDto, Image image) {
        Map<String, List<String>> resources =  kubernetesUtil.fetchKubernetesResources(image);
        List<KubernetesResources> kubernetesResources = new ArrayList<>();
        optionalKubernetesRPInfoDto.setResources(kubernetesResources);
        // Each resource kind with its instance names becomes one entry, in the map's iteration
        // order.
        resources.forEach((kind, instances) -> {
            kubernetesResources.add(new KubernetesResources(kind, instances));
        });
    }

    private void updateAttributeFromMediaRef(OptionalKubernetesRPInfoDto optionalKubernetesRPInfoDto, Image image){
        // With no image or no fragments the DTO's cluster, backup and namespace fields stay unset,
        // not an error.
        if(null== image || null == image.getFragments() || !(image.getFragments().iterator().hasNext())){
            return ;
        }
        // Only the first fragment's media description is parsed, so any later fragments are
        // ignored.
        Fragment fragment = image.getFragments().iterator().next();
        String mediaDesc = fragment.getMediaDesc();
        KubernetesInfo kubernetesInfo = kubernetesUtil.getKubernetesInfo(mediaDesc);

        optionalKubernetesRPInfoDto.setClusterName(kubernetesInfo.getClusterName());
        // The backup name comes from the snapshot id and the namespace name from the parsed asset
        // field.
        optionalKubernetesRPInfoDto.setBackupName(kubernetesInfo.getSnapId());
        optionalKubernetesRPInfoDto.setNamespaceName(kubernetesInfo.getAsset());
    }

    /**
     * This method fetches the associated Asset using the AssetDBServiceClientUtil API,
     * and then does the required validations and access control checks.
     * @param providerGenId the provider generated id of the asset
     * @throws InvalidInputException if the given asset is not found in DB or is not a valid k8s asset
     */
    private void fetchAssociatedAssetAndPerformAccessCheck(String providerGenId) throws InvalidInputException {
        Asset asset = null;
        try {
            // Lookup errors are logged with the provider generated id and rethrown unchanged, so
            // callers see the original exception type.
            asset = assetDBServiceClientUtil.getAssetByProviderGenId(providerGenId, Constants.Workload.KUBERNETES.getValue());
        } catch (InvalidInputException exp) {
            LOGGER.error(String.format("Unable to get the associated Asset data for the given provider generated Id [%s]",
                    providerGenId), exp);
            throw exp;
        } catch (CyviRaUnauthorizedException | NoPermissionException ex){
            LOGGER.error(String.format("The caller is unauthorized to access asset with providerGenId : [%s]", providerGenId), ex);
            throw ex;
        }

        // An asset with no common attributes is treated the same as a missing asset, because the
        // access control id is read from those attributes.
        if (asset != null && asset.getCommonAssetAttributes()!=null) {
            // Access is decided per namespace, built from the asset's access control id string.
            boolean accessGranted = kubernetesCheckAccessCommandHelper.apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
            if(!accessGranted) {
                LOGGER.error("The caller is unauthorized to view recovery points of the asset");
                // A denial names the 'view Recovery Points' operation on the given asset in the
                // localized message.
                throw new CyviRaUnauthorizedException(getLocalizedErrorMessage(ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION, ERR_MSG_DETAIL_ASSET_SUFFIX));
            }
        }
        else{
           // A missing asset or missing attributes is raised as InvalidInputException with a fixed
           // code, which the listing loop logs and skips.
           throw new InvalidInputException(9952);
        }
    }

    /**
     * @param errMessageDetails The error details string, for eg "'view Recovery Points' operation"
     * @param errMessageSuffix The error suffix string, for eg "the given asset"
     * @return The access denied error message
     */
    private LocalizableMessage getLocalizedErrorMessage(String errMessageDetails, String errMessageSuffix ){
        // Both strings become the arguments of the AccessDenied message key, in the order
        // operation, then target.
        return new LocalizableMessage("exception.error.AccessDenied",
                new String[]{errMessageDetails, errMessageSuffix});
    }
}
