package com.cyvira.recoverypointservice.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providerutils.dto.asset.BaseAsset;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.catalog.converter.Converter;
import com.cyvira.catalog.images.beans.HypervisorImage;
import com.cyvira.catalog.images.beans.NtnxHypervisorImage;
import com.cyvira.catalog.images.service.HypervisorImagesService;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.beans.Image;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.catalog.service.images.util.ResponseDataAndImageCount;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VirtualMachineWorkloadType;
import com.cyvira.nbenums.domain.enums.VmTypeRequestCode;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.transform.CachingValueTransformer;
import com.cyvira.nbfilter.queryfilter.transform.ODataTransformer;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.recoverypointservice.rbac.NutanixCheckAccessCommandHelper;
import com.cyvira.recoverypointservice.rbac.RhvCheckAccessCommandHelper;
import com.cyvira.recoverypointservice.util.RecoveryPointODataUtil;
import com.cyvira.recoverypointserviceclient.dto.AppType;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.HypervisorRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.HypervisorRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.dto.ImageRecoveryPointDtoV5;
import com.cyvira.recoverypointserviceclient.dto.OptionalNtnxRPInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointCopyInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalRecoveryPointLastFullInfoDto;
import com.cyvira.recoverypointserviceclient.dto.OptionalRhvRPInfoDto;
import com.cyvira.recoverypointserviceclient.util.Constants;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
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

/**
 * This class provides functions required to get hypervisor recovery point related information,
 * including the list of recovery points and detailed information about a single recovery point.
 */

@Service
public class HypervisorRecoveryPointService implements WorkloadRecoveryPointService {

	/**
	 * The following strings are used as placeholders in the
	 * exception.error.AccessDenied message
	 */
	private static final String ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION
		= "'view Recovery Points' operation";
	private static final String ERR_MSG_DETAIL_SUFFIX = "the given asset";

	private static final ILogger LOGGER =
			LoggerFactory.getLogger(HypervisorRecoveryPointService.class);

	/**
	 * API filter param name for assetId
	 */
	private static final String API_FILTER_PARAM_ASSET_ID = "assetId";

	/**
	 * Used to fetch the Asset attributes
	 */
	private static final String ASSET_FILTER = "assetType eq 'vm' and "
			+ "commonAssetAttributes/providerGeneratedId eq ";

	@Autowired
	private Converter converter;

	@Autowired
	private ImagesService imagesService;

	@Autowired
	private ApplicationContext appContext;

	@Autowired
	private HypervisorImagesService hypervisorImagesService;

	@Autowired
	private RhvCheckAccessCommandHelper rhvCheckAccessCommandHelper;

	@Autowired
	private NutanixCheckAccessCommandHelper ntnxCheckAccessCommandHelper;

	@Autowired
	private RecoveryPointODataUtil recoveryPointODataUtil;

	/**
	 * This is per-instance state set through setWorkload. Every list, single-fetch and exists call
	 * reads it, and the single-fetch paths call equals on it, so it must be set first.
	 */
	private String workload = null;

	@Override
	public Page<BaseRecoveryPointDto> getListRecoveryPointsV5(final String filter, final LimitOffsetPageRequest pageRequest,
            final Set<String> includes) throws InvalidInputException {
		return getListRecoveryPoints(filter, pageRequest, includes, wrapRecoveryPointV5);
	}

	@Override
	public Page<BaseRecoveryPointDto> getListRecoveryPoints(final String filter, final LimitOffsetPageRequest pageRequest,
			final Set<String> includes) throws InvalidInputException {
		return getListRecoveryPoints(filter, pageRequest, includes, wrapRecoveryPoint);
	}

	private Page<BaseRecoveryPointDto> getListRecoveryPoints(String filter, final LimitOffsetPageRequest pageRequest,
			final Set<String> includes, final Function<Image, BaseRecoveryPointDto> wrapRecoveryPointFunc) throws InvalidInputException {
		//Append AppType filter
		StringBuilder finalCriteria = new StringBuilder();
		// This stays 0 when the workload is unset or is neither RHV nor AHV, so the query then
		// asks for appType eq 0.
		int appType = 0;
		int iterator = 0;
		if (workload != null && Constants.Workload.RHV.getValue().equals(workload)) {
			appType = VirtualMachineWorkloadType.RHV.getId();
		} else if (workload != null && Constants.Workload.AHV.getValue().equals(workload)) {
			appType = VirtualMachineWorkloadType.AHV.getId();
		}
		LOGGER.debug("Calling recovery point list for workload [" + workload + "]");

		//If the incoming filter string is not null, then we assume it is the user input
		//And modify the input to handle certain cases (i.e. assetId transformation)
		if (filter != null && !filter.isEmpty()) {
			try {
				// Every assetId comparison in the user filter is rewritten to a
				// providerGeneratedId comparison. This is needed because catalog images are keyed
				// by provider generated id, not by asset service id.
				filter = transformAssetId(filter);
			} catch (AssetServiceException e) {
				//if asset was not found, return empty list
				return new PageImpl<>(new ArrayList<>(), pageRequest, 0);
			} catch (InvalidInputException e) {
				throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
			}
			// The user filter is parenthesised so that an "or" inside it cannot escape the
			// mandatory vmType and appType conditions appended below.
			finalCriteria.append("(").append(filter).append(")")
	              .append(" and ");
		}

		//Filter by whether the image is produced by relevant hypervisor
		finalCriteria = finalCriteria.append("vmType eq ")
									 .append(VmTypeRequestCode.IMAGE_REC_VM_QUERY_NONZERO.value())
									 .append(" and ")
		                             .append("appType eq ")
									 .append(appType);

		LOGGER.debug("Fetching recovery point list with criteria [" + finalCriteria + "]");
		int offset = 0;
		try {
			// The catalog call takes an int offset. A long offset above Integer.MAX_VALUE is
			// rejected, with that maximum passed as the message placeholder.
			offset = Math.toIntExact(pageRequest.getOffset());
		} catch (ArithmeticException e) {
			throw new InvalidInputException(new LocalizableMessage(
					"catalog.error.recoveryPoint.OffsetTooBig", new String[] {Integer.toString(Integer.MAX_VALUE)}));
		}
		final ResponseDataAndImageCount<List<Image>> responseObject =
				imagesService.getRawImages(finalCriteria.toString(), pageRequest.getPageSize(), offset);
		// This is the catalog's total match count. It is used as the page total as returned,
		// regardless of entries dropped below.
		final int count = responseObject.getTotalCount();
		final List<Image> images = responseObject.getObject();
		List<BaseRecoveryPointDto> recoveryPointsDtoList = new ArrayList<>();
		images.forEach(image -> {
			recoveryPointsDtoList.add(wrapRecoveryPointFunc.apply(image));
		});

		// The index only advances when the access check passes. On removal, the next element
		// shifts into the same slot, so it is checked on the next pass without skipping. Access
		// denial propagates as CyviRaUnauthorizedException and fails the whole page instead of
		// dropping the entry.
		while (iterator < recoveryPointsDtoList.size()) {
			BaseRecoveryPointDto recoveryPointsDto = recoveryPointsDtoList.get(iterator);
			try {
				//Check access on the asset of each recovery point
				fetchAssociatedAssetAndPerformAccessCheck(recoveryPointsDto.getAssetId());
				iterator++;
			} catch (InvalidInputException e) {
				//If asset not found, remove rec point data from the returned dto
				recoveryPointsDtoList.remove(recoveryPointsDto);
			}
			// For AHV, the assetId still holds the provider generated id here. That value is what
			// the asset lookup searches on, so it is swapped for the asset service id only after
			// the access check.
			if (Constants.Workload.AHV.getValue().equals(workload)) {
				recoveryPointsDto.setAssetId(setNtnxAssetId(recoveryPointsDto));
			}
		}
		LOGGER.debug("The number of hypervisor backup images returned is: " + images.size());
		return new PageImpl<>(recoveryPointsDtoList, pageRequest, count);
	}

	/**
	 * This resolves the asset by provider generated id and checks access in the namespace of its
	 * accessControlId. Nutanix assets use the Nutanix helper and all other workload types use the
	 * RHV helper. A missing asset or missing common attributes gives InvalidInputException 9952,
	 * and denial gives CyviRaUnauthorizedException.
	 */
	private void fetchAssociatedAssetAndPerformAccessCheck(String providerGeneratedId) throws InvalidInputException {
		Asset asset = null;
		LOGGER.debug("Fetching the Asset data for the given image");
		try {
			asset = getAssetDtoByProviderGenId(providerGeneratedId);
		} catch (InvalidInputException e) {
			LOGGER.error("Unable to get the associated Asset data for the given provider generated Id ["
					+ providerGeneratedId + "]");
			throw e;
		}
		boolean accessGranted = false;
		if(asset != null && asset.getCommonAssetAttributes() != null) {
			String ntnxWorkLoadType = Constants.Workload.AHV.getValue().toUpperCase();
			// The asset reports its workload type in upper case, so the lower-level constant is
			// upper-cased before the comparison.
			if(asset.getCommonAssetAttributes().getWorkloadType().equals(ntnxWorkLoadType)) {
				accessGranted = ntnxCheckAccessCommandHelper.
						apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
			} else {
				accessGranted = rhvCheckAccessCommandHelper.
						apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
			}

			//Throw exception if access denied on asset
			if (!accessGranted) {
				LOGGER.error("The caller is unauthorized to view recovery points of the asset");
				throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
					new String[] {
							ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION,
							ERR_MSG_DETAIL_SUFFIX }));
			}
		} else {
			throw new InvalidInputException(9952);
		}
	}


	/**
	 * The recovery point's assetId is set from the image's provider generated id. Callers later
	 * resolve the asset by that value.
	 */
	private Function<Image, BaseRecoveryPointDto> wrapRecoveryPoint = (image) -> {
    	ImageRecoveryPointDto imageRecoveryPointsDto =
    			converter.convertClassType(image, ImageRecoveryPointDto.class);
    	HypervisorRecoveryPointDto hypervisorRecoveryPointDto = new HypervisorRecoveryPointDto();
    	if (image == null) {
			LOGGER.error("ImageDto is null");
			throw new InconsistentDataException(130,
					new LocalizedMessage("system error occurred"));
		}
    	hypervisorRecoveryPointDto.setImageDto(imageRecoveryPointsDto);

		int appTypeInt = image.getAppType();
		LOGGER.debug("The appType of the backup image is: " + appTypeInt);
		AppType appType = AppType.NULL;
		// Any appType other than the RHV and AHV ids maps to AppType.NULL.
		if (appTypeInt == VirtualMachineWorkloadType.RHV.getId()) {
            appType = AppType.RED_HAT_VIRTUALIZATION;
        } else if (appTypeInt == VirtualMachineWorkloadType.AHV.getId()) {
            appType = AppType.AHV;
		}
		hypervisorRecoveryPointDto.setAppType(appType);
		hypervisorRecoveryPointDto.setWorkload(this.workload);
		return wrapRecoveryPoint(hypervisorRecoveryPointDto, image.getProviderGeneratedId());
	};

	private Function<Image, BaseRecoveryPointDto> wrapRecoveryPointV5 = (image) -> {
    	ImageRecoveryPointDtoV5 imageRecoveryPointsDto =
    			converter.convertClassType(image, ImageRecoveryPointDtoV5.class);
    	HypervisorRecoveryPointDtoV5 hypervisorRecoveryPointDto = new HypervisorRecoveryPointDtoV5();
    	if (image == null) {
			LOGGER.error("ImageDto is null");
			throw new InconsistentDataException(130,
					new LocalizedMessage("system error occurred"));
		}
    	hypervisorRecoveryPointDto.setImageDto(imageRecoveryPointsDto);

		int appTypeInt = image.getAppType();
		LOGGER.debug("The appType of the backup image is: " + appTypeInt);
		AppType appType = AppType.NULL;
		if (appTypeInt == VirtualMachineWorkloadType.RHV.getId()) {
            appType = AppType.RED_HAT_VIRTUALIZATION;
        } else if (appTypeInt == VirtualMachineWorkloadType.AHV.getId()) {
            appType = AppType.AHV;
		}
		hypervisorRecoveryPointDto.setAppType(appType);
		hypervisorRecoveryPointDto.setWorkload(this.workload);
		return wrapRecoveryPointV5(hypervisorRecoveryPointDto, image.getProviderGeneratedId());
	};

	private BaseRecoveryPointDto wrapRecoveryPoint(final HypervisorRecoveryPointDto hypervisorRecoveryPointDto, String assetId) {
		return new BaseRecoveryPointDto(hypervisorRecoveryPointDto.getImageDto().getBackupId(),
										"Virtual Machine",
										assetId,
										hypervisorRecoveryPointDto.getImageDto().getClientName(),
    			                        hypervisorRecoveryPointDto.getImageDto().getBackupTime(),
    			                        hypervisorRecoveryPointDto);
	}

	private BaseRecoveryPointDto wrapRecoveryPointV5(final HypervisorRecoveryPointDtoV5 hypervisorRecoveryPointDto, String assetId) {
		return new BaseRecoveryPointDto(hypervisorRecoveryPointDto.getImageDto().getBackupId(),
										"Virtual Machine",
										assetId,
										hypervisorRecoveryPointDto.getImageDto().getClientName(),
    			                        hypervisorRecoveryPointDto.getImageDto().getBackupTime(),
    			                        hypervisorRecoveryPointDto);
	}

    /**
     * This method is responsible for fetching the information
     * about a concrete recovery point.
     * The amount of information returned depends on the 'includes'
     * parameter. The specific details stored in the data model are
     * hidden in the output to provide a simplified public interface.
     *
     * This method first calls the images service in catalog
     * with the recovery point id to fetch the image (backup) corresponding to that recovery point.
     * It then further fetches more optional recovery point details (rhv/ntnx specific information and
     * recovery point copy information) as requested by the user.
     *
	 * @param recoveryPointId Recovery point id.
	 * @param includes Optional groups of attributes required.
     * @return a {@link BaseRecoveryPointDto} object
     * @throws InvalidInputException If the asset of the recovery point cannot be found
     */
	@Override
	public Optional<BaseRecoveryPointDto> getRecoveryPointV5(String recoveryPointId, Set<String> includes)
			throws InvalidInputException {
		LOGGER.debug("Fetching single recovery point data for "
				+ " recovery point id [" + recoveryPointId + "]");

		final Optional<BaseRecoveryPointDto> baseRecoveryPointDto =
				imagesService.getRawImage(recoveryPointId).map(image -> {
					final ImageRecoveryPointDtoV5 imageRecoveryPointDto =
							converter.convertClassType(image,
									ImageRecoveryPointDtoV5.class);

		                BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPointV5.apply(image);
		                fetchExtraInfoSingle(recoveryPointDto, includes);
		                if (workload.equals(Constants.Workload.AHV.getValue())) {
		                	recoveryPointDto.setOptionalRecoveryPointLastFullInfoDto(fetchLastFullInfoSingle(recoveryPointDto, includes));
		                }
		                recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(
		                		fetchCopyInfoSingleV5(imageRecoveryPointDto, includes));

		                return recoveryPointDto;
		        });
		//Check access is performed if incoming find by id result was successful
		if (baseRecoveryPointDto.isPresent()) {
				// The access check runs on the provider generated id the wrapper placed in
				// assetId. That is why the AHV assetId replacement below must come after it, not
				// before.
				fetchAssociatedAssetAndPerformAccessCheck(baseRecoveryPointDto.get().getAssetId());
		}
		if (Constants.Workload.AHV.getValue().equals(workload) && baseRecoveryPointDto.isPresent()) {
			// This replaces the provider generated id with the asset service's own assetId. It
			// requires a second asset lookup by provider generated id.
			baseRecoveryPointDto.get().setAssetId(setNtnxAssetId(baseRecoveryPointDto.get()));
		}
		return baseRecoveryPointDto;
	}

	/**
     * This method is responsible for fetching the information
     * about a concrete recovery point.
     * The amount of information returned depends on the 'includes'
     * parameter. The specific details stored in the data model are
     * hidden in the output to provide a simplified public interface.
     *
     * This method first calls the images service in catalog
     * with the recovery point id to fetch the image (backup) corresponding to that recovery point.
     * It then further fetches more optional recovery point details (rhv/ntnx specific information and
     * recovery point copy information) as requested by the user.
     *
	 * @param recoveryPointId Recovery point id.
	 * @param includes Optional groups of attributes required.
     * @return a {@link BaseRecoveryPointDto} object
     * @throws InvalidInputException If the asset of the recovery point cannot be found
     */
	@Override
	public Optional<BaseRecoveryPointDto> getRecoveryPoint(String recoveryPointId, Set<String> includes)
			throws InvalidInputException {
		LOGGER.debug("Fetching single recovery point data for "
				+ " recovery point id [" + recoveryPointId + "]");

		final Optional<BaseRecoveryPointDto> baseRecoveryPointDto =
				imagesService.getRawImage(recoveryPointId).map(image -> {
					final ImageRecoveryPointDto imageRecoveryPointDto =
							converter.convertClassType(image,
									ImageRecoveryPointDto.class);

		                BaseRecoveryPointDto recoveryPointDto = wrapRecoveryPoint.apply(image);
		                fetchExtraInfoSingle(recoveryPointDto, includes);
		                if (workload.equals(Constants.Workload.AHV.getValue())) {
		                	recoveryPointDto.setOptionalRecoveryPointLastFullInfoDto(fetchLastFullInfoSingle(recoveryPointDto, includes));
		                }
		                recoveryPointDto.setOptionalRecoveryPointCopyInfoDto(
		                		fetchCopyInfoSingle(imageRecoveryPointDto, includes));
		                return recoveryPointDto;
		             });
		//Check access is performed if incoming find by id result was successful
		if (baseRecoveryPointDto.isPresent()) {
				// The access check runs on the provider generated id the wrapper placed in
				// assetId. That is why the AHV assetId replacement below must come after it, not
				// before.
				fetchAssociatedAssetAndPerformAccessCheck(baseRecoveryPointDto.get().getAssetId());
		}
		if (Constants.Workload.AHV.getValue().equals(workload) && baseRecoveryPointDto.isPresent()) {
			// This replaces the provider generated id with the asset service's own assetId. It
			// requires a second asset lookup by provider generated id.
			baseRecoveryPointDto.get().setAssetId(setNtnxAssetId(baseRecoveryPointDto.get()));
		}
		return baseRecoveryPointDto;
	}

	private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingle(ImageRecoveryPointDto imageRecoveryPointDto,
			Set<String> includesSet) {
		OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
		// Copies are only expanded from fragments when this include is requested.
		if (includesSet.contains("optionalRecoveryPointCopyInfo")) {
			LOGGER.debug("Fetching optional recovery point copy info");
			ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
			copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyList(imageRecoveryPointDto.getFragments()));
		}
		// The id is always set, so the copy block is present with just an id even when not
		// requested.
		copyInfo.setId(imageRecoveryPointDto.getBackupId());
		return copyInfo;
	}

	private OptionalRecoveryPointCopyInfoDto fetchCopyInfoSingleV5(ImageRecoveryPointDtoV5 imageRecoveryPointDto,
			Set<String> includesSet) {
		OptionalRecoveryPointCopyInfoDto copyInfo = new OptionalRecoveryPointCopyInfoDto();
		if (includesSet.contains("optionalRecoveryPointCopyInfo")) {
			LOGGER.debug("Fetching optional recovery point copy info");
			ImageCopyInfoUtil imageCopyInfoUtil = appContext.getBean(ImageCopyInfoUtil.class);
			copyInfo.setCopies(imageCopyInfoUtil.convertFragmentListToCopyListV5(imageRecoveryPointDto.getFragments()));
		}
		copyInfo.setId(imageRecoveryPointDto.getBackupId());
		return copyInfo;
	}

	private void fetchExtraInfoSingle(BaseRecoveryPointDto recoveryPointDto,
			Set<String> includes) {
		String backupId = recoveryPointDto.getId();
		OptionalRhvRPInfoDto globalOptionalRhvRPInfoDto = null;
		OptionalNtnxRPInfoDto globalOptionalNtnxRPInfoDto = null;

		// A fresh optional-info object is created on each call so data from an earlier recovery
		// point is never carried over. If the include is absent, the result holds only the id.
		if (workload.equals(Constants.Workload.AHV.getValue())) {
			globalOptionalNtnxRPInfoDto = new OptionalNtnxRPInfoDto();
		} else if (workload.equals(Constants.Workload.RHV.getValue())) {
			globalOptionalRhvRPInfoDto = new OptionalRhvRPInfoDto();
		}
		// Only one of the two hypervisor details is fetched, and the AHV include wins if both are
		// given. The include is matched independently of the workload, but only the object for
		// the current workload is attached.
		if (includes.contains("optionalAHVRecoveryPointInfo")) {
			NtnxHypervisorImage ntnxImage;
			try {
				LOGGER.debug("Fetching optional RecoveryPoint Info from the Nutanix Hypervisor images service");
				ntnxImage = hypervisorImagesService.getNtnxHypervisorImage(backupId)
				.orElseThrow(() -> new InconsistentDataException(
						8958,
						new LocalizableMessage(
								"catalog.error.images.nutanixImage.imageContents.foundButNoContents",
								new String[]{backupId})));
			} catch (InvalidInputException e) {
				LOGGER.error("Unable to get Optional Nutanix RecoveryPoint Info.");
				// A lookup failure is reported as a configuration problem rather than bad input.
				// An Optional that comes back empty instead throws InconsistentDataException with
				// code 8958.
				throw new BadConfigurationException(
						new LocalizableMessage("recoverypointservice.error.HypervisorSpecificDetailsMissing"));
			}
			globalOptionalNtnxRPInfoDto = converter.convertClassType(
					ntnxImage,
					OptionalNtnxRPInfoDto.class);
		} else if (includes.contains("optionalRhvRecoveryPointInfo")) {
			HypervisorImage rhvImage;
			try {
				LOGGER.debug("Fetching optional RecoveryPoint Info from the RHV Hypervisor images service.");
				rhvImage = hypervisorImagesService.getHypervisorImage(backupId)
						.orElseThrow(() -> new InconsistentDataException(
								8958,
								new LocalizableMessage(
										"catalog.error.images.rhvImage.imageContents.foundButNoContents",
										new String[]{ backupId })));
			} catch (InvalidInputException e) {
				LOGGER.error("Unable to get Optional RHV RecoveryPoint Info." + e);
				throw new BadConfigurationException(
						new LocalizableMessage("recoverypointservice.error.HypervisorSpecificDetailsMissing"));
			}
			globalOptionalRhvRPInfoDto = converter.convertClassType(
					rhvImage,
					OptionalRhvRPInfoDto.class);
		}

		// Set the recovery point id on the optional info
		if (workload.equals(Constants.Workload.RHV.getValue())) {
			globalOptionalRhvRPInfoDto.setId(backupId);
			recoveryPointDto.setOptionalRhvRPInfoDto(globalOptionalRhvRPInfoDto);
		}
		else if (workload.equals(Constants.Workload.AHV.getValue())) {
			globalOptionalNtnxRPInfoDto.setId(backupId);
			recoveryPointDto.setOptionalNtnxRPInfoDto(globalOptionalNtnxRPInfoDto);
		}
	}

	private OptionalRecoveryPointLastFullInfoDto fetchLastFullInfoSingle(BaseRecoveryPointDto recoveryPointDto,
			Set<String> includesSet) {
		OptionalRecoveryPointLastFullInfoDto optionalRecoveryPointLastFullInfoDto = new OptionalRecoveryPointLastFullInfoDto();
		String backupId = recoveryPointDto.getId();
		// The last full image is looked up by backup id together with its provider generated id.
		// This costs an extra catalog read for the image itself.
		if (includesSet.contains("optionalRecoveryPointLastFullInfo")) {
			Optional<Image> lastImage = Optional.empty();
			try {
				LOGGER.debug("Fetching optional last full image for backup id: " + backupId);
				String providerGeneratedId = getProviderGeneratedIdFromBackupId(backupId);
				lastImage = imagesService.getLastFullRawImage(backupId, providerGeneratedId);
			} catch (RepositoryCouldNotExecuteException e) {
				LOGGER.error("Recovery Points incorrectly accessed Images Service.");
			} 
			if (lastImage.isPresent()) {
				optionalRecoveryPointLastFullInfoDto = converter.convertClassType(
						lastImage.get(),
	                    OptionalRecoveryPointLastFullInfoDto.class);
			} else {
				// With no earlier full backup found, the recovery point is reported as its own
				// last full image, using its own backup id and time.
				LOGGER.info("Could not find last full image, using current image.");
				optionalRecoveryPointLastFullInfoDto.setBackupId(backupId);
				optionalRecoveryPointLastFullInfoDto.setBackupTime(recoveryPointDto.getBackupTime());
			}
		}
		optionalRecoveryPointLastFullInfoDto.setId(backupId);
		LOGGER.debug(optionalRecoveryPointLastFullInfoDto.getId());
		LOGGER.debug(optionalRecoveryPointLastFullInfoDto.getBackupId());
		return optionalRecoveryPointLastFullInfoDto;
	}

	protected String getProviderGeneratedIdFromBackupId(String backupId) {
		// A null or empty backup id returns an empty string without calling the catalog.
		if (backupId!=null && !backupId.isEmpty()) {
			Optional<String> providerGeneratedId = imagesService.getRawImage(backupId)
					.map(image -> {
						ImageDto imagedto = converter.convertClassType(image,
								ImageDto.class);
						return imagedto.getProviderGeneratedId();
					});
			return providerGeneratedId.get();
		}
		return "";
	}
	
	private String callAssetServiceAPI(String assetId) throws InvalidInputException {
		LOGGER.debug("Calling the Asset Service to fetch the asset with id [" + assetId + "]");
		Asset assetDto = null;
		try {
			assetDto = getAssetDto(assetId);
		} catch (CyviRaUnauthorizedException e) {
			// The denial is rethrown with the recovery point operation wording instead of the
			// underlying message.
			throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
					new String[] {
							ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION,
							ERR_MSG_DETAIL_SUFFIX }));
		}

		// This returns the provider generated id, not the asset, because the filter rewrite needs
		// the catalog-side key. An absent asset gives 9952.
		if (assetDto != null && assetDto.getCommonAssetAttributes() != null) {
		   LOGGER.debug(
				"Access control Id for the asset is: [" + assetDto.getCommonAssetAttributes().getAccessControlId() + "]");
		   return assetDto.getCommonAssetAttributes().getProviderGeneratedId();
		} else {
			throw new InvalidInputException(9952);
		}
	}

	/**
	 * Lookup failures of any listed kind collapse into InvalidInputException 9952. An absent asset
	 * returns null, which the caller treats as 9952. Access is checked here as well as in the list
	 * path.
	 */
	private Asset getAssetDto(String assetId) throws InvalidInputException {
		final GetAssetDto getAssetDto = new GetAssetDto(workload, assetId, null, null);
		Optional<Asset> assetRes = null;
		try {
			assetRes = DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto);
		} catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
			throw new InvalidInputException(9952);
		}
	   if(assetRes.isPresent()) {
		   Asset asset =  assetRes.get();
		   boolean accessGrantedCheck = false;
		   String ntnxWorkLoadType = Constants.Workload.AHV.getValue().toUpperCase();
		   if(asset.getCommonAssetAttributes().getWorkloadType().equals(ntnxWorkLoadType)) {
			   accessGrantedCheck = ntnxCheckAccessCommandHelper.
							apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
			} else {
				accessGrantedCheck = rhvCheckAccessCommandHelper.
							apply(Namespace.fromString(asset.getCommonAssetAttributes().getAccessControlId()));
			}
		   
		   //Throw exception if access denied on asset
		   if (!accessGrantedCheck) {
		      LOGGER.error("The caller is unauthorized to view recovery points of the asset");
		      throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
			 	new String[] {
						ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION,
						ERR_MSG_DETAIL_SUFFIX }));
		   }
		   return assetRes.get();
	   }
	   return null;
	}

	private Asset getAssetDtoByProviderGenId(String providerGenId) throws InvalidInputException {
		Asset asset = null;
		// The provider generated id is quoted as an OData string literal and appended to the
		// vm-type filter. Only the first returned asset is used.
		final String assetFilterStr = ASSET_FILTER + "'" + String.valueOf(providerGenId).replace("'", "''") + "'";
		final GetAssetsDto getAssetsDto = new GetAssetsDto(workload, assetFilterStr, null, null,  "", 1, 0, "");
		Page<Asset> assetRes = null;
		try {
			LOGGER.debug("Calling the Asset service to fetch the asset with filter [" + assetFilterStr + "]");
			assetRes = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
		} catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
			throw new InvalidInputException(9952);
		}
		// An empty result returns null rather than throwing. Callers treat null as asset not
		// found.
		if(assetRes != null && !assetRes.getContent().isEmpty()) {
			asset =  assetRes.getContent().get(0);
			LOGGER.debug("Returning asset with accessControlId "
				+ asset.getCommonAssetAttributes().getAccessControlId());
		}
		return asset;
	}

	/**
	 * This method sets the workload type of the caller to the appropriate value.
	 *
	 * @param workload The workload type for the hypervisor (AHV/RHV)
	 * @return always true
	 */
	@Override
	public Boolean setWorkload(String workload) {
		LOGGER.debug("Setting the hypervisor workload type to [" + workload + "]");
		// The value is stored on the instance and used by every later call. The method always
		// returns true.
		this.workload = workload;
		return true;
	}

	@Override
    public Boolean recoveryPointsExist(final String providerGeneratedId) throws InvalidInputException {
		// A null or empty id is rejected before any filter is built, so the catalog is never asked
		// with a blank provider generated id.
		if (providerGeneratedId == null || providerGeneratedId.isEmpty()) {
			LOGGER.error("Invalid asset identifier provided");
			throw new InvalidInputException(9952);
		}
		int appType = 0;
		//Append AppType filter
		if (workload != null && workload.equals(Constants.Workload.AHV.getValue())) {
			appType = VirtualMachineWorkloadType.AHV.getId();
		}
		if (workload != null && workload.equals(Constants.Workload.RHV.getValue())) {
			appType = VirtualMachineWorkloadType.RHV.getId();
		}

		//Append asset filters, fetch latest 1 image
		StringBuilder filter = new StringBuilder();
		Boolean found = false;
		//filter by providerGeneratedId and optimization
		filter.append("providerGeneratedId eq ").append("'").append(providerGeneratedId).append("'")
		      .append(" and ");
		// Only a limited field set is requested, because the caller only needs to know whether one
		// image exists.
		filter.append("limitedFieldSet eq ").append("'").append("true").append("'")
		      .append(" and ");
		//filter by any plausible backup time
		filter.append("backupTime ge 1990-01-01T00:00:00.000Z")
		      .append(" and ");
		//filter by hypervisor and vm type
		filter.append("vmType eq ").append(VmTypeRequestCode.IMAGE_REC_VM_QUERY_NONZERO.value())
		      .append(" and ")
		      .append("appType eq ").append(appType);
		LOGGER.debug("Fetching latest recovery point with criteria [" + filter + "]");

		//makes a call to catalog
		final Optional<Image> assetImage =  imagesService.getLatestRawImageAsset(filter.toString());
		// A single latest image is enough to answer true. Its contents are not examined.
		if (assetImage.isPresent()) {
			LOGGER.debug("Recovery points found for asset");
			found = true;
		} else {
			LOGGER.debug("No recovery points found for asset");
		}
		return found;
	}

	/**
	 * Replaces the assetId in the input odata filter with the provider generated id
	 * of the matching asset fetched from the asset service.
	 * @param filter the input odata filter
	 * @return Unmodified input if assetId is not in input, or transformed filter with provider generated id
	 * @throws InvalidInputException If the filter could not be transformed
	 */
	private String transformAssetId(String filter) throws InvalidInputException {
		try {
			// Only eq and ne comparisons on assetId are rewritten. Each assetId value is replaced
			// by the provider generated id returned from the asset service.
			@SuppressWarnings({ "unchecked", "rawtypes" })
			CachingValueTransformer<String, String> oDataTransformer =
			new CachingValueTransformer(
				EnumSet.of(BinaryOperatorKind.EQ, BinaryOperatorKind.NE),
				API_FILTER_PARAM_ASSET_ID,
				"providerGeneratedId",
				value -> {
					final String assetId = (String) value;
					try {
						return callAssetServiceAPI(assetId);
					} catch (InvalidInputException e) {
						// This conversion is what lets the list call turn an unknown asset into an
						// empty page.
						throw new AssetServiceException();
					} catch (CyviRaUnauthorizedException e) {
						throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
							new String[] {
									ERR_MSG_DETAIL_VIEW_REC_POINTS_OPERATION,
									ERR_MSG_DETAIL_SUFFIX }));
					} catch (Exception e) {
						throw new NBExpressionVisitException(130, e);
					}
			}, String.class, String.class);
			Map<String, ODataTransformer> transformMap = new HashMap<>();
			transformMap.put(API_FILTER_PARAM_ASSET_ID, oDataTransformer);
			return recoveryPointODataUtil.transformFilter(filter, transformMap);
		} catch (AssetServiceException e) {
			throw new AssetServiceException("Unable to retrieve asset details");
		} catch (NBExpressionVisitException e) {
			LOGGER.error("Failed to transform ODataExpression : ", e);
			throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
		} 
	}

	private String setNtnxAssetId(BaseRecoveryPointDto recoveryPointDto) throws InvalidInputException {
		BaseAsset baseAsset;
		String assetId = recoveryPointDto.getAssetId();
		try {
			baseAsset = (BaseAsset) getAssetDtoByProviderGenId(assetId);
			ObjectMapper objectMapper = new ObjectMapper();
			String jsonString = objectMapper.writeValueAsString(baseAsset);
			JsonNode ntnxAssetJsonNode = objectMapper.readTree(jsonString);
			// This reads assetId out of the asset's JSON form. If the field is absent, path
			// returns a missing node and the result is an empty string.
			assetId = ntnxAssetJsonNode.path("assetId").asText();
			recoveryPointDto.setAssetId(assetId);
			return assetId;
		} catch (InvalidInputException e) {
			LOGGER.error("Unable to get the associated Asset data for the given provider generated Id ["
					+ assetId + "]");
			throw e;
		} catch (JsonProcessingException e) {
			LOGGER.error("Error occured during parsing the Json");
			// A serialisation failure is turned into an unchecked exception. Callers therefore
			// only declare InvalidInputException.
			throw new RuntimeJsonMappingException(e.getMessage());
		}
	}
}
