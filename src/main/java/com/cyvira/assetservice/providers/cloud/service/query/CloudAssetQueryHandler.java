package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteDto;
import com.cyvira.assetservice.providers.cloud.migrate.CloudMigrateSingleAsset;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.task.CloudAssetToGroupReMappingTask;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * CloudAssetQueryHandler class is responsible for handling POST calls to asset endpoints
 * It maps the write DTO to the model for the POST call.
 *
 */
@Service
public class CloudAssetQueryHandler {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetQueryHandler.class);

	@Autowired
	private CloudCheckAccessHelper cloudCheckAccessHelper;

	@Autowired
	private CloudMigrateSingleAsset cloudMigrateSingleAsset;

	@Autowired
	private QueryExecutionStrategyFactory strategyFactory;

	@Autowired
	private CloudLocalizationUtils cloudLocalizationUtils;

	@Autowired
	private CloudAssetToGroupReMappingTask cloudAssetToGroupReMappingTask;
	/**
	 * If an Asset with given providerGeneratedId exists then the asset gets updated else new Asset is created.
	 *
	 * @param queryContext         {@link QueryContext}
	 * @param cloudWriteDto        {@link CloudWriteDto}
	 * @param workItemResponse     {@link WorkItemResponse}
	 */
	public void createOrUpdateAsset(QueryContext queryContext, CloudWriteDto cloudWriteDto,
			WorkItemResponse workItemResponse) {
		// The status details are updated in place, so the caller sees the result through the work
		// item it passed in rather than through a return value.
		StatusDetails statusDetail = workItemResponse.getStatusDetails();
		CloudAsset cloudAsset = null;
		try {
            // Validation runs first, so a request missing providerGeneratedId, assetType or
            // location fails before any lookup, migration or write.
            validateCloudWriteDtoParams(cloudWriteDto, queryContext);

            QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(cloudWriteDto.getAssetType());
            // An asset with this providerGeneratedId may exist only in the generic asset table; in
            // that case it is migrated first and then treated as an update.
            Optional<CloudAsset> existingAsset = findOrMigrateAsset(cloudWriteDto, queryExecutionStrategy);
			if (existingAsset.isPresent()) {
				cloudAsset = Util.dtoToModel(cloudWriteDto, existingAsset.get());
				updateExistingAssetAndRemoveExtendedAttributes(queryContext,
                        queryExecutionStrategy, cloudAsset);
			} else {
				cloudAsset = Util.dtoToModel(cloudWriteDto);
				// serviceDomain is required only when a new asset is created; updates keep
				// whatever the existing asset already has.
				if (StringUtils.isEmpty(cloudAsset.getServiceDomain())) {
					throw new BadArgumentException(cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param",
							queryContext.getContext().getLocale(), " serviceDomain "));
				}
				createNewAsset(queryContext, queryExecutionStrategy, cloudAsset);
			}
			statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
			statusDetail.setPercentComplete(100);
			// The self link is added only on success, since both catch blocks return before
			// reaching it.
			workItemResponse.addSelfLink(queryContext.getLinkPrefix(), cloudAsset.getAsset().getId());
			
		} catch (NoPermissionException e) {
			LOGGER.error("POST operation failed for cloud asset. "
					+ "The user does not have permissions to perform the requested operation" + " ");
			setFailedStatusDetail(statusDetail, e, queryContext.getContext().getLocale());
			statusDetail.setStatusCode(new WorkItemStatusCode("FORBIDDEN"));
			return;
		} catch (Exception ex) {
			setFailedStatusDetail(statusDetail, ex, queryContext.getContext().getLocale());
			LOGGER.error("Error while processing payload :: " + cloudWriteDto.toString());
			LOGGER.error("CloudAsset Details :" + cloudAsset);
			return;
		} finally {
			//Flag that re-mapping is needed, so that it can be done in the background.
			cloudAssetToGroupReMappingTask.setRemappingNeeded();
			// Parameters are cleared on every path so they cannot leak into a later use of the
			// same context.
			queryContext.getParameters().clear();
		}
	}

	/**
	 * Validate the mandatory fields of CloudWriteDto
	 *
	 * @param createDto     {@link CloudWriteDto}
	 * @param queryContext  {@link QueryContext}
	 * @throws BadArgumentException
	 */
	private void validateCloudWriteDtoParams(CloudWriteDto createDto, QueryContext queryContext)
			throws BadArgumentException {
		// All missing fields are collected first so one error names every one of them, for example
		// "providerGeneratedId, location".
		List<String> missingFields = new ArrayList<>();
		// getCommonAssetAttributes() must not be null, otherwise this throws instead of reporting
		// a missing field.
		if (StringUtils.isBlank(createDto.getCommonAssetAttributes().getProviderGeneratedId())) {
			missingFields.add("providerGeneratedId");
		}
		if (Objects.isNull(createDto.getAssetType())) {
			missingFields.add("assetType");
		}
		if (Objects.isNull(createDto.getLocation())) {
			missingFields.add("location");
		}
		if (!missingFields.isEmpty()) {
			throw new BadArgumentException(cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param", queryContext.getContext().getLocale(),
					org.apache.commons.lang3.StringUtils.join(missingFields, ", ")));
		}
	}

	/**
	 * Set the detailed message in the work item status.
	 *
	 * @param statusDetail {@link StatusDetails}
	 * @param e            {@link Exception}
	 * @param locale
	 */
	private void setFailedStatusDetail(StatusDetails statusDetail, Exception e, Locale locale) {
		String message = cloudLocalizationUtils.localize("cloud.errorstring.failed.write.op", locale);
		LOGGER.error("Failed to perform write operation:" + e.getMessage(),e);
		statusDetail.setPercentComplete(100);
		statusDetail.setStatus(new WorkItemStatus("FAILED"));
		// The user-facing message is the localized prefix followed by the raw exception message.
		statusDetail.setMessage(message + " " + e.getMessage());
	}

	/**
	 * Save the new registered CloudAsset in the database
	 *
	 * @param queryContext            {@link QueryContext}
	 * @param queryExecutionStrategy  {@link QueryExecutionStrategy}
	 * @param cloudAsset              {@link CloudAsset}
	 * @throws CouldNotExecuteQueryException
	 */
	private void createNewAsset(QueryContext queryContext,
			QueryExecutionStrategy queryExecutionStrategy, CloudAsset cloudAsset)
			throws CouldNotExecuteQueryException {
		// The access control id is derived from the asset before the create check, because that
		// check is made against this namespace.
		cloudAsset.getAsset().setAccessControlId(Constants.getNamespaceForAsset(cloudAsset));
		cloudCheckAccessHelper.checkAssetCreateAccess(cloudAsset.getAsset().getAccessControlId(), queryContext.getContext().getAuthContext());
		queryExecutionStrategy.registerAndSaveCloudAsset(cloudAsset);
	}

	/**
	 * Save the hosts of the existing CloudAsset and save the asset in the database
	 *
	 * @param queryContext            {@link QueryContext}
	 * @param queryExecutionStrategy  {@link QueryExecutionStrategy}
	 * @param asset                   {@link CloudAsset}
	 * @throws CouldNotExecuteQueryException
	 */
	private void updateExistingAssetAndRemoveExtendedAttributes(QueryContext queryContext,
			QueryExecutionStrategy queryExecutionStrategy, CloudAsset asset)
			throws CouldNotExecuteQueryException {
		// Updates are checked against the namespace the existing asset already holds, not one
		// derived from the incoming payload.
		cloudCheckAccessHelper.checkAssetUpdateAccess(asset.getAsset().getAccessControlId(), queryContext.getContext().getAuthContext());
		queryExecutionStrategy.saveHosts(asset);
		queryExecutionStrategy.getRepository().saveAsset(asset);
	}


	/**
	 * Find the existing CloudAsset based on provider generated id
	 * If no asset exists then find the registered asset for migration.
	 *
	 * @param cloudWriteDto           {@link CloudWriteDto}
	 * @param queryExecutionStrategy  {@link QueryExecutionStrategy}
	 * @return {@link Optional<CloudAsset>}
	 * @throws CyviRaLocalizableException
	 */
	private Optional<CloudAsset> findOrMigrateAsset(CloudWriteDto cloudWriteDto,
			QueryExecutionStrategy queryExecutionStrategy) throws CyviRaLocalizableException {
		String pgid = cloudWriteDto.getCommonAssetAttributes().getProviderGeneratedId();
		Optional<CloudAsset> cloudAsset = queryExecutionStrategy.findCloudAssetByPgid(pgid);
		if (cloudAsset.isPresent()) {
			return cloudAsset;
		}
		Optional<Asset> asset = queryExecutionStrategy.getRepository().findAssetByPgid(pgid);
		if (asset.isPresent()) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("Registering asset : " + asset.get().getProviderGeneratedId());
			// If migration reports failure the method falls through to empty, so the caller goes
			// on to create a new asset.
			if (cloudMigrateSingleAsset.migrateAsset(asset.get(), cloudWriteDto)) {
				// The asset is looked up again after migration so the caller gets the migrated
				// record as stored.
				return queryExecutionStrategy.findCloudAssetByPgid(pgid);
			}
		}
		return Optional.empty();
	}
}
