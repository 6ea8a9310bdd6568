package com.cyvira.recoverypointservice.service;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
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
import com.cyvira.recoverypointservice.util.AssetDBServiceClientUtil;
import com.cyvira.recoverypointservice.util.RecoveryPointODataUtil;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointCopyInfoDto;
import com.cyvira.recoverypointserviceclient.dto.UshareRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.UshareRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Service;

/**
 * Universal Share implementation of the workload recovery point operations. Lists and single
 * lookups come in a base and an API 5.0 form, which differ only in the DTO classes used for the
 * image and the workload attributes.
 */
@Service
public class UshareRecoveryPointService implements WorkloadRecoveryPointService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(UshareRecoveryPointService.class);

	@Autowired
	private Converter converter;

	@Autowired
	private ImagesService imagesService;

	@Autowired
	private ApplicationContext appContext;

	@Autowired
	private AssetDBServiceClientUtil assetDBServiceClientUtil;
	
	@Autowired
	private FeatureToggle featureToggle;
	
	@Autowired
	private RecoveryPointODataUtil recoveryPointODataUtil;

	private static final String API_FILTER_PARAM_ASSET_ID = "assetId";

	private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";

	/**
	 * Define a BiFunction for the conversion logic of the getListRecoveryPoints method.
	 * This function will be passed in as the final parameter in the private method.
	 *
	 * <p>This function takes the raw Image list, and asset ID, and returns a list
	 * of recovery point DTOs
	 *
	 */
	private BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> recoveryPointsFunc = (images, assetId) -> {
		// Builds one wrapped DTO per image in the order the images service returned them, with the
		// caller's assetId on each, since the images carry no asset ID of their own.
		List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();
		images.forEach(image -> {
			ImageRecoveryPointDto imageRecoveryPointDto = converter.convertClassType(image, ImageRecoveryPointDto.class);

			UshareRecoveryPointDto ushareRecoveryPointDto = new UshareRecoveryPointDto();
			ushareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
			ushareRecoveryPointDto.setVersion(image.getVersion());
			ushareRecoveryPointDto.setImageDto(imageRecoveryPointDto);

			recoveryPointsDtoList.add(wrapRecoveryPoint(ushareRecoveryPointDto, assetId));
		});

		return recoveryPointsDtoList;
	};
	
	
	/**
	 * Define a BiFunction for the conversion logic of the getListRecoveryPoints method which uses apiVersion=5.0 
	 * This function will be passed in as the final parameter in the private method.
	 *
	 * <p>This function takes the raw Image list, and asset ID, and returns a list
	 * of recovery point DTOs
	 *
	 */
	private BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> recoveryPointsV5Func = (images, assetId) -> {
		// Same conversion as recoveryPointsFunc, but with the V5 DTO classes so the API 5.0
		// response shape is produced.
		List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();
		images.forEach(image -> {
			ImageRecoveryPointDtoV5 imageRecoveryPointDto = converter.convertClassType(image, ImageRecoveryPointDtoV5.class);

			UshareRecoveryPointDtoV5 ushareRecoveryPointDto = new UshareRecoveryPointDtoV5();
			ushareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
			ushareRecoveryPointDto.setVersion(image.getVersion());
			ushareRecoveryPointDto.setImageDto(imageRecoveryPointDto);

			recoveryPointsDtoList.add(wrapRecoveryPointV5(ushareRecoveryPointDto, assetId));
		});

		return recoveryPointsDtoList;
	};
	
	@Override
	public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(String filter, LimitOffsetPageRequest pageRequest,
			Set<String> includes) throws InvalidInputException 
	{
		return getListRecoveryPoints(filter, pageRequest, includes, recoveryPointsV5Func);
	}

	@Override
	public Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest,
			Set<String> includes) throws InvalidInputException
	{
		return getListRecoveryPoints(filter, pageRequest, includes, recoveryPointsFunc);
	}

	/**
	 * Method returns Page object containing the list of self-contained DTOs and the pagination object.
	 * The passed function converts the raw images into recovery point DTOs.
	 *
	 * @param filter
	 * @param pageRequest
	 * @param includes
	 * @param copyInfoSupplier the function converting raw images into recovery point DTOs
	 * @return Page<BaseRecoveryPointDto>
	 * @throws InvalidInputException
	 */
	private Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, LimitOffsetPageRequest pageRequest,
			Set<String> includes, BiFunction<List<Image>, String, List<BaseRecoveryPointDto>> copyInfoSupplier) throws InvalidInputException
	{
		// Shared by both list endpoints; only the conversion function differs between the base and
		// V5 paths.
		String who = ":getListRecoveryPoints() - ";
		// assetId may be specified in the filter as an OData filter:
		// filter=assetId eq some_asset_id
		String assetId = null;

		List<ODataComparison> comparisons = new ArrayList<>();
		
		LOGGER.debug(String.format(who + "filter: %s", filter));
		LOGGER.debug(String.format(who + "pageRequest: %s", pageRequest));
		LOGGER.debug(String.format(who + "includes: %s", includes));

		// An empty filter skips parsing, leaving no comparisons, so the query is restricted by
		// policy type alone. A null filter would fail here.
		if (!filter.isEmpty())
		{
			try
			{
				comparisons = recoveryPointODataUtil.getComparisons(filter);
			}
			catch (NBExpressionVisitException exception)
			{
				throw new InvalidInputException(exception.getErrorCode(),exception.getErrorDetails(), exception);
			}
		}
		
		// assetId comparisons are taken out because assetId is not an image field; it is turned
		// into a providerGeneratedId clause in getRecoveryPointFilter. All other comparisons pass
		// through unchanged.
		final List<ODataComparison> unchangedComparisons = new ArrayList<>();
		for (ODataComparison comparison : comparisons)
		{
			if (comparison.getMember().equals(API_FILTER_PARAM_ASSET_ID))
			{
				// only 'eq' is allowed
				if (!comparison.getComparator().equals("eq"))
					throw new InvalidInputException();

				// only one assetId is allowed
				if (assetId != null)
					throw new InvalidInputException();
				
				// assetId should be a string
				if (!(comparison.getLiteral() instanceof String))
					throw new IllegalStateException("assetId compared against a " + comparison.getLiteral().getClass());
				
				// The asset ID must be the literal as written; a second assetId comparison or any
				// operator other than eq is rejected above.
				assetId = (String) comparison.getLiteral();
			} else
				unchangedComparisons.add(comparison);
		}

		// Resolving the asset ID to a provider ID may call the asset DB service, so a bad asset ID
		// fails here before any image query runs.
		String finalFilter = getRecoveryPointFilter(assetId, unchangedComparisons);
		LOGGER.debug(String.format(who + "filter: [%s]", filter));

		int offset;
		try
		{
			// The images service takes an int offset, so a long offset above Integer.MAX_VALUE is
			// rejected as invalid input instead of being truncated.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException exception)
		{
			throw new InvalidInputException(new LocalizableMessage(
					"catalog.error.recoveryPoint.OffsetTooBig",
					new String[] { Integer.toString(Integer.MAX_VALUE) }));
		}
		LOGGER.debug(String.format(who + "finalCriteria: %s", finalFilter));
		LOGGER.debug(String.format(who + "offset: %s", offset));
		LOGGER.debug(String.format(who + "pageSize: %s", pageRequest.getPageSize()));
		ResponseDataAndImageCount<List<Image>> responseObject = imagesService.getRawImages(finalFilter, pageRequest.getPageSize(), offset);

		// The total count comes from the images service and is used as the page total.
		int count = responseObject.getTotalCount();
		List<Image> images = responseObject.getObject();
		
		// feature toggle controlling if recovery point access check should be skipped or not
		for (Image image : images)
			verifyRecoveryPointAccess(image.getProviderGeneratedId());
		
		// Without an assetId, each image is converted with the asset ID taken from its
		// provider-generated ID, as in getRecoveryPoint.
		List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();
		if (!Objects.isNull(assetId)) 
			recoveryPointsDtoList = copyInfoSupplier.apply(images, assetId);
		else
			for (Image image : images)
				recoveryPointsDtoList.addAll(copyInfoSupplier.apply(Collections.singletonList(image),
						image.getProviderGeneratedId().substring("USHARE_".length())));

		LOGGER.debug(String.format(who + "Recovery point list size: %s", recoveryPointsDtoList.size()));

		return new PageImpl<>(recoveryPointsDtoList, pageRequest, count);
	}

	/**
	 * Wraps the specific workload recovery point DTO in the common BaseRecoveryPointDto
	 * @param ushareRecoveryPointDto
	 * @param assetId
	 * @return
	 */
	private BaseRecoveryPointDto wrapRecoveryPoint(UshareRecoveryPointDto ushareRecoveryPointDto, String assetId) {
		// The workload type label and the client name and backup time taken from the image DTO
		// form the common fields; the Ushare DTO becomes the extended attributes.
		return new BaseRecoveryPointDto(
				ushareRecoveryPointDto.getImageDto().getBackupId(),
				"Universal Share",
				assetId,
				ushareRecoveryPointDto.getImageDto().getClientName(),
				ushareRecoveryPointDto.getImageDto().getBackupTime(),
				ushareRecoveryPointDto);
	}

	/**
	 * Wraps the specific workload recovery point DTO for API version 5.0 in the common BaseRecoveryPointDto
	 * @param ushareRecoveryPointDto
	 * @param assetId
	 * @return
	 */
	private BaseRecoveryPointDto wrapRecoveryPointV5(UshareRecoveryPointDtoV5 ushareRecoveryPointDto, String assetId) {
		// Same wrapping as wrapRecoveryPoint, applied to the V5 Ushare DTO.
		return new BaseRecoveryPointDto(
				ushareRecoveryPointDto.getImageDto().getBackupId(),
				"Universal Share",
				assetId,
				ushareRecoveryPointDto.getImageDto().getClientName(),
				ushareRecoveryPointDto.getImageDto().getBackupTime(),
				ushareRecoveryPointDto);
	}

	
	@Override
	public Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes)
			throws InvalidInputException {
		// A null or empty ID is rejected before any lookup.
		if(Objects.isNull(recoveryPointId) || recoveryPointId.isEmpty()){
			throw new InvalidInputException(9937);
		}

		String who = ":getRecoveryPoint - ";
		LOGGER.debug(String.format(who + "ID: %s", recoveryPointId));
		Optional<BaseRecoveryPointDto> baseRecoveryPointDto = imagesService.getRawImage(recoveryPointId)
			
				.map(image -> {
					ImageRecoveryPointDto imageRecoveryPointDto = converter.convertClassType(image, ImageRecoveryPointDto.class);
					LOGGER.debug(String.format(who + "getRawImage: %s", image));

					UshareRecoveryPointDto ushareRecoveryPointDto = new UshareRecoveryPointDto();
					ushareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
					ushareRecoveryPointDto.setVersion(image.getVersion());
					ushareRecoveryPointDto.setImageDto(imageRecoveryPointDto);

					// The asset ID is the provider-generated ID with its leading "USHARE_"
					// removed. For example, "USHARE_abc" becomes "abc". An ID shorter than the
					// prefix makes substring throw.
					BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPoint(ushareRecoveryPointDto,
							image.getProviderGeneratedId().substring("USHARE_".length()));

					recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(
							fetchCopyInfoSingle(imageRecoveryPointDto, includes)
					);
					return recoveryPointDto;
				});

		// The access check runs only after the image has been found and converted, so a missing
		// image returns an empty Optional without any asset lookup.
		if(baseRecoveryPointDto.isPresent())
			verifyRecoveryPointAccess(((UshareRecoveryPointDto)baseRecoveryPointDto.get().getExtendedAttributes()).getImageDto().getProviderGeneratedId());
		
		return baseRecoveryPointDto;
	}

	/**
	 * Fetch the copyInfo for the get recovery point endpoint to add to the object if requested
	 *
	 * Uses the fragment list on imageRecoveryPointDto to convert to the copies list then add it to the
	 * OptionalRecoveryPointCopyInfoDto object
	 *
	 * @param imageRecoveryPointDto the recovery point object to get copy info for
	 * @param includesSet the array of fields included on the request
	 * @return optionalRecoveryPointCopyInfoDto object with the copyInfoList
	 */
	private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingle(ImageRecoveryPointDto imageRecoveryPointDto,
																 Set<String> includesSet) {
		OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
		// Copies are resolved only when requested. The ID is set either way, so the copy info
		// object is never null.
		if (includesSet.contains("optionalRecoveryPointCopyInfo")) {

			// The util is looked up from the context on every call rather than injected.
			ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
			copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyList(imageRecoveryPointDto.getFragments()));
		}
		copyInfo.setId(imageRecoveryPointDto.getBackupId());
		return copyInfo;
	}
	
	/**
	 * Fetch the copyInfo for the get recovery point endpoint to add to the object if requested - api version 5.0
	 *
	 * Uses the fragment list on imageRecoveryPointDto to convert to the copies list then add it to the
	 * OptionalRecoveryPointCopyInfoDto object
	 *
	 * @param imageRecoveryPointDto the recovery point object to get copy info for
	 * @param includesSet the array of fields included on the request
	 * @return optionalRecoveryPointCopyInfoDto object with the copyInfoList
	 */
	private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingleV5(ImageRecoveryPointDtoV5 imageRecoveryPointDto,
			Set<String> includesSet) {
		OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
		// V5 counterpart of fetchCopyInfoSingle, using the V5 copy list conversion.
		if (includesSet.contains("optionalRecoveryPointCopyInfo")) {

			ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
			copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyListV5(imageRecoveryPointDto.getFragments()));
		}
		copyInfo.setId(imageRecoveryPointDto.getBackupId());
		return copyInfo;
	}
	
	@Override
	public Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes)
			throws InvalidInputException {
		if(Objects.isNull(recoveryPointId) || recoveryPointId.isEmpty()){
			throw new InvalidInputException(9937);
		}

		String who = ":getRecoveryPointV5 - ";
		LOGGER.debug(String.format(who + "ID: %s", recoveryPointId));
		Optional<BaseRecoveryPointDto> baseRecoveryPointDto = imagesService.getRawImage(recoveryPointId)
			
				.map(image -> {
					// V5 counterpart of getRecoveryPoint; only the DTO classes and the copy info
					// conversion differ.
					ImageRecoveryPointDtoV5 imageRecoveryPointDto = converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
					LOGGER.debug(String.format(who + "getRawImage: %s", image));

					UshareRecoveryPointDtoV5 ushareRecoveryPointDto = new UshareRecoveryPointDtoV5();
					ushareRecoveryPointDto.setBlockIncrementalFullTime(image.getBlockIncrementalFullTime());
					ushareRecoveryPointDto.setVersion(image.getVersion());
					ushareRecoveryPointDto.setImageDto(imageRecoveryPointDto);

					BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPointV5(ushareRecoveryPointDto,
							image.getProviderGeneratedId().substring("USHARE_".length()));

					recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(
							fetchCopyInfoSingleV5(imageRecoveryPointDto, includes)
					);
					return recoveryPointDto;
				});

		if(baseRecoveryPointDto.isPresent())
			verifyRecoveryPointAccess(((UshareRecoveryPointDtoV5)baseRecoveryPointDto.get().getExtendedAttributes()).getImageDto().getProviderGeneratedId());
		
		return baseRecoveryPointDto;
	}


	/**
	 * Method returns true/false determining whether recovery points exist for specified asset.
	 *
	 * @param providerGeneratedId
	 * @return Boolean
	 */
	@Override
	public Boolean recoveryPointsExist(String providerGeneratedId) throws InvalidInputException{
		if(providerGeneratedId == null || providerGeneratedId.isEmpty()) {
			LOGGER.error("Invalid asset identifier provided");
			throw new InvalidInputException(9952);
		}
		StringBuilder filter = new StringBuilder();
		Boolean found = false;


		// The backupTime lower bound and the policy type restrict the search to Universal Share
		// images of this asset. limitedFieldSet requests only a reduced set of image fields, since
		// existence is all that is checked.
		filter.append("providerGeneratedId eq ").append("'").append(providerGeneratedId).append("'")
				.append(" and ").append("limitedFieldSet eq ").append("'").append("true").append("'")
				.append(" and ").append("backupTime ge 1990-01-01T00:00:00.000Z")
				.append(" and ").append("policyType eq ").append("'").append(PolicyType.UNIVERSAL_SHARE.getPolicyTypeValue()).append("'");

		LOGGER.debug("Fetching latest recovery point with criteria ["+filter+"]");


		Optional<Image> assetImage = imagesService.getLatestRawImageAsset(filter.toString());

		if(assetImage.isPresent()) {
			LOGGER.debug("Recovery points found for asset");
			found = true;
		}
		else {
			LOGGER.debug("No recovery points found for asset");
		}

		return found;

	}
	
	/**
	 * Returns the access control ID of the Universal Share asset matching providerId, or null if
	 * no asset matches or it has no common attributes. Only the first result is read, with a page
	 * size of 1.
	 */
	private String getUshareAsset(String providerId) throws InvalidInputException{
		String accessControlId = null;
		StringBuilder builder = new StringBuilder();
		builder.append(ASSET_FILTER)
		.append("'").append(String.valueOf(providerId).replace("'", "''")).append("'");
		
		GetAssetsDto assets = new GetAssetsDto(Constants.Workload.USHARE.getValue(), builder.toString(), null, null, null, 1, 0, null);
		Page<Asset> getAssetsResponse = null;
		try{
			LOGGER.debug("Fetching UShare asset with provider ID: " + providerId);
			getAssetsResponse = DefaultAssetServiceClientService.getInstance().getAssets(assets); 
		}
		catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
			LOGGER.error(String.format("Failed to get a Universal share asset with provider ID: %s with error %s", providerId, e.getMessage()));
			throw new InvalidInputException(9952);
		} 
		
		if (getAssetsResponse != null && !getAssetsResponse.isEmpty())
		{
			Asset asset = getAssetsResponse.getContent().get(0);
			if (asset != null && asset.getCommonAssetAttributes() != null)
			{
				accessControlId = asset.getCommonAssetAttributes().getAccessControlId();
				LOGGER.debug("Found asset with Access Control ID: " + accessControlId);
			}
		}
		
		return accessControlId;
	}
	
	/**
	 * When the toggle is on, every image's provider ID must resolve to an asset with an access
	 * control ID, or the whole request fails. When it is off, no check is made.
	 */
	private void verifyRecoveryPointAccess(String providerId) throws InvalidInputException
	{
		if (featureToggle.isFeatureEnabled(0))
		{
			String accessControlId = getUshareAsset(providerId);
			if (accessControlId == null)
			{
				LOGGER.error("Failed to find asset with provider ID: " + providerId);
				throw new InvalidInputException(9952);
			}
		}
	}

	private String getRecoveryPointFilter(String assetId, List<ODataComparison> unchangedComparisons) throws InvalidInputException
	{
		// The policy type clause is always present, so every query is limited to Universal Share
		// images even with no other filter.
		ODataExpression expression = new BinaryOperatorExpression(BinaryOperatorKind.EQ, new MemberExpression("policyType"), new StringLiteralExpression(PolicyType.UNIVERSAL_SHARE.getPolicyTypeValue()));
		if (assetId != null)
		{
			String providerGeneratedId = assetDBServiceClientUtil.getProviderGeneratedIdFromAsset(assetId, Constants.Workload.USHARE.getValue());
			expression = new BinaryOperatorExpression(BinaryOperatorKind.AND,
					expression,
					new BinaryOperatorExpression(BinaryOperatorKind.EQ, 
							new MemberExpression("providerGeneratedId"),
							new StringLiteralExpression(providerGeneratedId)));
		}
		// Each remaining comparison is ANDed onto the left. For example, policy plus asset plus c1
		// gives ((policy and asset) and c1).
		for (ODataComparison comparison : unchangedComparisons)
			expression = new BinaryOperatorExpression(BinaryOperatorKind.AND, expression, comparison.getExpression());

		return expression.toString();
	}

}
