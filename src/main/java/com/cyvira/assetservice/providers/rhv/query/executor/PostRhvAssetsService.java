/*
 * Implements Runnable to create or update the RHV assets listed in the query context's
 * RHVAssetWriteContext parameter, recording each item's outcome in the OperationResponseWrapper
 * under its correlation id. run looks each item up by provider generated id, then converts it onto
 * the stored asset and hands it to updateRhvAssetWithRBAC, or converts it onto a new RhvAsset and
 * hands it to createRhvAssetWithRBAC; both paths check permissions before registering with access
 * control or writing through the repository. The create and update paths share assetTypeCache so
 * the asset type seen on the first virtual machine is copied onto later ones. After the loop the
 * retagging task is flagged and the request parameters are cleared.
 */
package com.cyvira.assetservice.providers.rhv.query.executor;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.assetdbmodel.model.AssetType;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.AccessControlRegistrationObjectConfigurer;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvAccessControlRegistrationService;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationFailureHandler;
import com.cyvira.assetservice.providers.rhv.accesscontrol.registration.RhvObjectRegistrationSuccessHandler;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWrite;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.task.RhvAssetToGroupRetaggingTask;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Separate worker class for POST operation on /assets endpoint which will execute in separate thread.
 *
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class PostRhvAssetsService implements Runnable {

	private static final ILogger LOGGER = LoggerFactory.getLogger(PostRhvAssetsService.class);
	/**
	 * The collaborators and request state below come through the constructor, while the two
	 * autowired fields are injected by Spring.
	 */
	private RhvAssetObjectConverter rhvAssetObjectConverter;
	private RhvAssetRepository rhvAssetRepo;
	private RhvQueryContext<? extends CyviRaResource> rhvQueryContext;
	private OperationResponseWrapper operationResponseWrapper;
	private RhvAccessControlRegistrationService<RhvAsset> rhvAccessControlRegistrationService;
	private String linkPrefix;
	private RhvAssetToGroupRetaggingTask retaggingTask;
	/**
	 * Holds at most one entry, keyed "Virtual Machine", and lives only as long as this prototype
	 * instance, so the cached type is shared by the items of one run.
	 */
	private Map<String, AssetType> assetTypeCache = new HashMap<>();

	@Autowired
	private RhvAccessChecker<Authorizable> rhvAccessChecker;

	@Autowired
	private MessageSource messageSource;

	/**
	 * Constructor
	 * 
	 * @param rhvQueryContext
	 * @param operationResponseWrapper
	 * @param rhvAssetRepo
	 * @param rhvAssetObjectConverter
	 * @param linkPrefix
	 * @param rhvAccessControlRegistrationService
	 * @param retaggingTask
	 */
	public PostRhvAssetsService(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
			OperationResponseWrapper operationResponseWrapper, RhvAssetRepository rhvAssetRepo,
			RhvAssetObjectConverter rhvAssetObjectConverter, String linkPrefix,
			RhvAccessControlRegistrationService<RhvAsset> rhvAccessControlRegistrationService,
			RhvAssetToGroupRetaggingTask retaggingTask) {
		this.rhvQueryContext = rhvQueryContext;
		this.operationResponseWrapper = operationResponseWrapper;
		this.rhvAssetObjectConverter = rhvAssetObjectConverter;
		this.rhvAssetRepo = rhvAssetRepo;
		this.linkPrefix = linkPrefix;
		this.rhvAccessControlRegistrationService = rhvAccessControlRegistrationService;
		this.retaggingTask = retaggingTask;
	}

	/**
	 * Logic to be executed when new thread starts for executing POST operations on
	 * assets
	 */
	@Override
	public void run() {

		List<RhvAssetWriteContextDto> rhvWriteDtos;
		rhvWriteDtos = (List<RhvAssetWriteContextDto>) rhvQueryContext.getRhvCriteriaQuery().getParameters()
				.get("RHVAssetWriteContext");
		// An empty list only logs an error: no work item is updated, the retagging task is not
		// flagged and the parameters are left in place.
		if (!rhvWriteDtos.isEmpty()) {
			for (RhvAssetWriteContextDto dto : rhvWriteDtos) {
				RhvAssetWrite createDto = dto.getAsset();
				String providerGeneratedId = createDto.getCommonAssetAttributes().getProviderGeneratedId();

				// StringUtils.isEmpty treats both null and an empty string as missing, so such an
				// item is failed before any repository lookup.
				if (StringUtils.isEmpty(providerGeneratedId)) {
					operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, dto.getCorrelationId(),
							LocalizableMessageKeys.EMPTY_PROVIDER_GENERATED_ID
									.localize(messageSource, rhvQueryContext.getLocale()));
					LOGGER.error("Rhv asset update failed for correlationId " + dto.getCorrelationId()
							+ ". ProviderGeneratedId is missing");
					continue;
				}

				Optional<RhvAsset> existingRhvAsset = rhvAssetRepo.findExistingAsset(providerGeneratedId);

				if (existingRhvAsset.isPresent()) {
					LOGGER.debug("Updating the asset with PGID: " + providerGeneratedId);
					// an import must not update an asset that was created by discovery
					if (existingRhvAsset.get().getAsset().getCreatedBy().equals(DetectionMethod.DISCOVERY)
							&& createDto.getCommonAssetAttributes().getDetection() != null
							&& createDto.getCommonAssetAttributes().getDetection().getDetectionMethod()
									.equals(DetectionMethod.IMPORT)) {
						// The skip applies only when the incoming detection is present and set to
						// IMPORT; it is reported as PARTIAL_SUCCESS and the stored asset is left
						// unchanged, while a null detection falls through to a normal update.
						operationResponseWrapper.updateWorkItemResponse("PARTIAL_SUCCESS", null, 100, dto.getCorrelationId(),
								LocalizableMessageKeys.SKIP_UPDATE_ASSETS_FOR_IMPORT.localize(messageSource,
										rhvQueryContext.getLocale(),
										existingRhvAsset.get().getAsset().getProviderGeneratedId()));
						LOGGER.debug("Rhv asset update skipped for imported asset that has correlationId "
								+ dto.getCorrelationId() + " since asset created using discovery.");
						continue;
					} else {
						RhvAsset rhvAsset = null;

						try {
							// The write DTO is converted onto the stored asset; a
							// CloneNotSupportedException from the converter fails only this item.
							rhvAsset = rhvAssetObjectConverter.convertRhvAssetWriteToRhvAsset(createDto,
									existingRhvAsset.get());
						} catch (CloneNotSupportedException e) {
							operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, dto.getCorrelationId(),
									LocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource,
											rhvQueryContext.getLocale(), providerGeneratedId));
							LOGGER.error("Rhv asset update failed for correlationId " + dto.getCorrelationId()
									+ ". Unable to clone to RHV asset.");
							continue;
						}
						// The stored asset is passed along because the permission check uses its
						// access control id and the manager comparison uses its RHV manager.
						updateRhvAssetWithRBAC(rhvAsset, existingRhvAsset.get(), dto.getCorrelationId());
					}
				} else {
					RhvAsset rhvAsset = null;

					try {
						// With no stored asset for this provider generated id, a new RhvAsset is
						// the conversion target.
						rhvAsset = rhvAssetObjectConverter.convertRhvAssetWriteToRhvAsset(createDto, new RhvAsset());
					} catch (CloneNotSupportedException e) {
						operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, dto.getCorrelationId(),
								LocalizableMessageKeys.ASSET_CREATE_ERROR.localize(messageSource,
										rhvQueryContext.getLocale(), providerGeneratedId));
						LOGGER.error("Rhv asset creation failed for correlationId " + dto.getCorrelationId()
								+ ". Unable to clone to RHV asset.");
						continue;
					}
					LOGGER.debug("Creating the asset with PGID: " + providerGeneratedId);
					createRhvAssetWithRBAC(rhvAsset, dto.getCorrelationId());
				}
			}
			// Flag the retagging task so that the asset groups get remapped
			// after the RHV assets are persisted.
			retaggingTask.setRemappingNeeded();
			// Clearing the shared parameter map removes the processed write list from the query
			// context once every item has been handled.
			rhvQueryContext.getRhvCriteriaQuery().getParameters().clear();
			rhvWriteDtos = null;
		} else {
			LOGGER.error("Failed to persist RHV asset");
		}
	}

	/**
	 * Builds the VM namespace from the asset's RHV manager and VM UUID and requires the VM add
	 * operation on it; on denial the item is marked FAILED naming the add operation and provider
	 * generated id, and nothing is registered.
	 */
	private void createRhvAssetWithRBAC(RhvAsset rhvAsset, String correlationId) {

		Namespace namespace = AccessControlRegistrationObjectConfigurer.getNamespace(rhvAsset.getRhvManager(), "VM",
				rhvAsset.getVmUuid());

		if (rhvAccessChecker.checkAccess(namespace, rhvQueryContext.getAuthContext(),
				Constants.VM_ADD_OPERATION_NAMESPACE)) {
			registerAndCreateRhvAsset(rhvAsset, correlationId);
		} else {
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
					LocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, rhvQueryContext.getLocale(),
							Constants.VM_ADD_OPERATION_NAMESPACE.toString(),
							rhvAsset.getAsset().getProviderGeneratedId()));
			LOGGER.error("Rhv Asset POST failed with correlationId: " + correlationId
					+ "The user does not have permissions to perform the requested operation "
					+ Constants.VM_ADD_OPERATION_NAMESPACE.toString() + "on asset with ProviderGeneratedId: "
					+ rhvAsset.getAsset().getProviderGeneratedId());
		}
	}

	/**
	 * Registers the new asset with access control and passes success and failure handlers built
	 * from the repository, context and correlation id, so this item's work item status is left to
	 * those handlers rather than set here.
	 */
	private void registerAndCreateRhvAsset(RhvAsset rhvAsset, String correlationId) {

		// The asset type is cached after the first asset and set on every
		// following asset from the cache
		boolean isAssetTypeInCache = false;
		// For every asset after the first, the cached type is copied onto the asset before
		// registration.
		if (assetTypeCache.containsKey("Virtual Machine")) {
			rhvAsset.getAsset().setAssetType(assetTypeCache.get("Virtual Machine"));
			isAssetTypeInCache = true;
		}
		rhvAccessControlRegistrationService.register(rhvAsset,
				AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
				RhvObjectRegistrationSuccessHandler.persistRhvAssetOnSuccess(rhvAssetRepo, rhvQueryContext,
						correlationId, false),
				RhvObjectRegistrationFailureHandler.checkRhvAssetVmOnFailure(rhvAssetRepo, rhvQueryContext,
						correlationId, rhvAccessControlRegistrationService, false));

		// Only the first asset fills the cache, with whatever asset type it carries once register
		// has returned.
		if (!isAssetTypeInCache) {
			assetTypeCache.put("Virtual Machine", rhvAsset.getAsset().getAssetType());
		}
	}

	/**
	 * Requires the VM update operation on the stored asset's access control id. If the RHV manager
	 * changed, the asset moves to a new namespace, so the VM add operation on the converted asset
	 * is also required and the asset is re-registered with an update success handler that receives
	 * the stored asset; with the same manager it is updated directly. Each denial marks the item
	 * FAILED, naming the operation that was refused.
	 */
	private void updateRhvAssetWithRBAC(RhvAsset rhvAsset, RhvAsset existingRhvAsset, String correlationId) {

		if (rhvAccessChecker.checkAccess(existingRhvAsset.getAsset().getAccessControlId(),
				rhvQueryContext.getAuthContext(), Constants.VM_UPDATE_OPERATION_NAMESPACE)) {
			// equals is called on the converted asset's manager, so that value must be non-null
			// here.
			if (!rhvAsset.getRhvManager().equals(existingRhvAsset.getRhvManager())) {
				// check if user is having permission to move the asset to the new namespace
				if (rhvAccessChecker.checkAccess(rhvAsset, rhvQueryContext.getAuthContext(),
						Constants.VM_ADD_OPERATION_NAMESPACE)) {
					rhvAccessControlRegistrationService.register(rhvAsset,
							AccessControlRegistrationObjectConfigurer.RHV_ASSET_OBJECT_REG_DATA_DTO,
							RhvObjectRegistrationSuccessHandler.updateRhvAssetOnSuccess(rhvAssetRepo, rhvQueryContext,
									correlationId, rhvAccessControlRegistrationService, existingRhvAsset),
							(RhvObjectRegistrationFailureHandler<RhvAsset>) RhvObjectRegistrationFailureHandler
									.defaultObjectRegistrationFailureHandler(rhvQueryContext, correlationId));
				} else {
					operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
							LocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, rhvQueryContext.getLocale(),
									Constants.VM_ADD_OPERATION_NAMESPACE.toString(),
									rhvAsset.getAsset().getProviderGeneratedId()));
					LOGGER.error("Rhv Asset POST failed with correlationId: " + correlationId
							+ "The user does not have permissions to perform the requested operation "
							+ Constants.VM_ADD_OPERATION_NAMESPACE.toString() + "on asset with ProviderGeneratedId: "
							+ rhvAsset.getAsset().getProviderGeneratedId());
				}
			} else {
				updateRhvAsset(rhvAsset, correlationId);
			}
		} else {
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
					LocalizableMessageKeys.NO_PERMISSION_ASSET.localize(messageSource, rhvQueryContext.getLocale(),
							Constants.VM_UPDATE_OPERATION_NAMESPACE.toString(),
							rhvAsset.getAsset().getProviderGeneratedId()));
			LOGGER.error("Rhv Asset POST failed with correlationId: " + correlationId
					+ "The user does not have permissions to perform the requested operation "
					+ Constants.VM_UPDATE_OPERATION_NAMESPACE.toString() + "on asset with ProviderGeneratedId: "
					+ rhvAsset.getAsset().getProviderGeneratedId());
		}
	}

	/**
	 * Writes the converted asset through the repository and marks the item SUCCESS with an UPDATED
	 * message and a link built from linkPrefix and the asset id; any exception from the cache
	 * step, the update or the link call marks it FAILED instead.
	 */
	private void updateRhvAsset(RhvAsset rhvAsset, String correlationId) {
		boolean isAssetTypeInCache = false;

		try {
			if (assetTypeCache.containsKey("Virtual Machine")) {
				rhvAsset.getAsset().setAssetType(assetTypeCache.get("Virtual Machine"));
				isAssetTypeInCache = true;
			}
			rhvAssetRepo.update(rhvAsset, correlationId, rhvQueryContext);

			// The cache is filled only after a successful update, so a failed first update leaves
			// it empty for the next item.
			if (!isAssetTypeInCache) {
				assetTypeCache.put("Virtual Machine", rhvAsset.getAsset().getAssetType());
			}

			operationResponseWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100, correlationId, "UPDATED",
					linkPrefix, rhvAsset.getAsset().getId());
		} catch (Exception ex) {
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
					LocalizableMessageKeys.ASSET_UPDATE_ERROR.localize(messageSource, rhvQueryContext.getLocale(),
							rhvAsset.getAsset().getProviderGeneratedId()));
			LOGGER.error("Rhv Asset POST failed with correlationId: " + correlationId + ex.getLocalizedMessage());
		}
	}

}
