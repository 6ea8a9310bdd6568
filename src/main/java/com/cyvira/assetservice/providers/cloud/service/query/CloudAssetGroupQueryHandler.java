/*
 * Creates, updates and repopulates cloud asset groups. createOrUpdateAssetGroup first validates
 * the write DTO, which also puts its OData filter into the QueryContext and checks it. It then
 * takes the update path when an id is given and the create path otherwise, each with access
 * checks. Last, it recomputes the group's members and reports the outcome through the
 * WorkItemResponse instead of throwing. mapAssetsToGroup joins the group's stored filter parts
 * into one OData filter, runs it through AssetQueryUtil and sets the matching asset ids on the
 * entity. reMapAssetsToGroups repeats this for every cloud group and saves each one.
 */
package com.cyvira.assetservice.providers.cloud.service.query;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.cloud.accesscontrol.CloudCheckAccessHelper;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupWriteDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudProviderDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.repository.AssetQueryUtil;
import com.cyvira.assetservice.providers.cloud.repository.group.AssetGroupRepository;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategy;
import com.cyvira.assetservice.providers.cloud.service.QueryExecutionStrategyFactory;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservice.providers.cloud.util.GroupUtil;
import com.cyvira.assetservice.providers.cloud.util.Util;
import com.cyvira.exception.dataaccess.CouldNotExecuteQueryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional(rollbackFor = Exception.class)
public class CloudAssetGroupQueryHandler {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudAssetGroupQueryHandler.class);

	@Autowired
	private AssetGroupRepository groupRepository;

	@Autowired
	private CloudLocalizationUtils cloudLocalizationUtils;

	@Autowired
	AssetQueryUtil assetQueryUtil;

	@Autowired
	EntityManager entityManager;

	@Autowired
	private QueryExecutionStrategyFactory strategyFactory;

	@Autowired
	private CloudCheckAccessHelper cloudCheckAccessHelper;

	/**
	 * Runs with any current transaction suspended. Each group is mapped and saved in its own try
	 * block, so a failing group is logged by display name and the loop goes on with the rest.
	 */
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public void reMapAssetsToGroups() throws AssetServiceException {
		String who = ":reMapAssetsToGroups - ";
		List<AssetGroup> allAssetGroups = groupRepository.findAllCloudGroups();
		LOGGER.debug(who + "No of cloud Groups available for remapping are: " + allAssetGroups.size());
		for (AssetGroup assetGroup : allAssetGroups) {
			try {
				mapAssetsToGroup(assetGroup);
				groupRepository.saveAndFlush(assetGroup);
				LOGGER.info("Updated mapping for group with id " + assetGroup.getAssetGroupId());
			} catch (Exception e) {
				LOGGER.error(who + "Unable to map cloud Assets to Group.  Group = " + assetGroup.getDisplayName()
						+ " " + e.getMessage());
			}
		}
	}

	/**
	 * Only sets the asset set on the entity and does not save it; reMapAssetsToGroups saves
	 * afterwards. The first column of each row is read as the asset id, and the LinkedHashSet
	 * drops duplicates, e.g. rows with ids 4, 9, 4 give members 4 and 9.
	 */
	public void mapAssetsToGroup(AssetGroup assetGroup) {
		String who = ":mapAssetsToGroup- ";
		LinkedHashSet<Integer> assetIds = new LinkedHashSet<>();
		String combinedFilter = getFilterForGroupAssets(assetGroup);
		LOGGER.debug(who + "The filter used to fetch new cloud Asset ids : " + combinedFilter);
		QueryContext assetQueryContext = new QueryContext();
		assetQueryContext.setFilter(combinedFilter);
		try {
			Query typedQuery = assetQueryUtil.createQueryForAccessControlIdsAndAssetIds(assetQueryContext,
					entityManager);
			// Fetch asset ids
			List<Object[]> list = typedQuery.getResultList();
			for (Object[] result : list) {
				// toString then parseInt accepts whatever numeric type the query returns, as long
				// as the value fits in an int. A value that does not parse ends up as
				// NoDataException through the catch below.
				assetIds.add(Integer.parseInt(result[0].toString()));
			}
		} catch (BadArgumentException ex) {
			throw ex;
		} catch (Exception e) {
			LOGGER.error(who + "Failed to get asset Ids from filter:" + e.getMessage(), e);
			throw new NoDataException(Collections.singletonList(e.getMessage()), e);
		}
		LOGGER.debug(who + "Asset list size returned:" + assetIds.size());
		// Replaces the group's previous members rather than adding to them, so an empty result
		// leaves the group with no assets.
		assetGroup.setAssets(assetIds.stream().map(Asset::new).collect(Collectors.toSet()));
		LOGGER.debug(who + "No of cloud Assets mapped with Group : " + assetGroup.getDisplayName() + " are: "
				+ assetIds.size());
	}

	/**
	 * Combines the user's OData filter with the group's asset type, location, service domain and
	 * region, plus the extended filter. Each constraint value is inserted between quotes, with any
	 * embedded quote doubled.
	 */
	private String getFilterForGroupAssets(AssetGroup assetGroup) {
		StringBuilder filter = new StringBuilder();
		// Example: filter x, type T, location L, service domain D and region R give (x) and
		// (assetType eq 'T') and (location eq 'L') and (serviceDomain eq 'D') and (region eq 'R')
		// and the extended filter. A null constraint becomes the text null inside its quotes.
		filter.append("(").append(assetGroup.getoDataQueryFilter()).append(")")
				.append(" and (assetType eq '")
				.append(assetGroup.getAppServerType()).append("')")
				.append(" and (location eq '").append(quoteLiteral(assetGroup.getFilterConstraint())).append("')")
				.append(" and (serviceDomain eq '")
				.append(quoteLiteral(assetGroup.getFilterConstraint1())).append("')")
				.append(" and (region eq '").append(quoteLiteral(assetGroup.getFilterConstraint2())).append("')");
		filter.append(" and ").append(GroupUtil.getGroupExtendedFilter(assetGroup));
		return filter.toString();
	}

	private static String quoteLiteral(String value) {
		// Returns null for null input.
		return value == null ? null : value.replace("'", "''");
	}

	public void createOrUpdateAssetGroup(QueryContext queryContext, CloudAssetGroupWriteDto groupDto,
			WorkItemResponse workItemResponse) {
		StatusDetails statusDetail = workItemResponse.getStatusDetails();
		// Starts as null so the failure log in the catch can still print it when validation fails
		// before any lookup.
		Optional<AssetGroup> assetGroupByName = null;
		QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(AssetType.CLOUDGROUP);
		try {
			validateGroupWriteDtoParams(groupDto, queryContext);
			// Looked up before the branch because both paths need it: update rejects a name held
			// by another group, and create rejects any existing holder.
			assetGroupByName = groupRepository.findByDisplayName(groupDto.getCommonAssetAttributes().getDisplayName());

			// A non-empty id means update. An empty-string id therefore creates, yet validation
			// exempts only a null id from the provider, service domain and region checks.
			if (StringUtils.isNotEmpty(groupDto.getId())) {
				LOGGER.info("Updating cloud group with name" + groupDto.getCommonAssetAttributes().getDisplayName());
				assetGroupByName = updateCloudAssetGroup(queryContext, groupDto, assetGroupByName);
			} else {// create group

				if (assetGroupByName.isPresent()) {
					LOGGER.error("An asset with group name " + groupDto.getCommonAssetAttributes().getDisplayName()
							+ " already exists.");
					throw new AssetServiceException(
							cloudLocalizationUtils.localize("cloud.errorstring.asset.group.alreadyExists",
									queryContext.getContext().getLocale(),
									groupDto.getCommonAssetAttributes().getDisplayName()));
				} else {
					LOGGER.info("Creating cloud group with name" + groupDto.getCommonAssetAttributes().getDisplayName());
					assetGroupByName = Optional.of(GroupUtil.dtoToModel(groupDto));
					createNewAssetGroup(queryContext, queryExecutionStrategy, assetGroupByName.get());
				}
			}
			// Both the create and update paths reach this call, which recomputes members from the
			// group's stored filter parts.
			mapAssetsToGroup(assetGroupByName.get());
			workItemResponse.getStatusDetails().setStatus(new WorkItemStatus("SUCCESS"));
			workItemResponse.addSelfLink(queryContext.getLinkPrefix(), assetGroupByName.get().getId());
		} catch (NoPermissionException e) {
			LOGGER.error("POST operation failed for cloud group. The user does not have permissions"
					+ " to perform the requested operation ");
			setFailedStatusDetail(statusDetail, e, queryContext.getContext().getLocale());
			statusDetail.setStatusCode(new WorkItemStatusCode("FORBIDDEN"));
		} catch (Exception e) {
			LOGGER.error("Failed to perform asset group write operation:" + e.getMessage(), e);
			LOGGER.error("Error while processing group: " + groupDto + " entity: " + assetGroupByName);
			statusDetail.setStatus(new WorkItemStatus("FAILED"));
			statusDetail.setMessage(new StringBuilder(
					cloudLocalizationUtils.localize("cloud.errorstring.failed.write.op", queryContext.getContext().getLocale()))
							.append(" ").append(e.getMessage()).toString());
		}
		// Set whether or not the write succeeded.
		statusDetail.setPercentComplete(100);
	}

	/**
	 * Rejects an asset type that the provider's details do not list as supported. It then wraps
	 * the DTO's OData filter in parentheses, puts it into the QueryContext and has AssetQueryUtil
	 * validate and translate it, so a bad filter fails before any lookup or write.
	 */
	private void setAndValidateFilter(CloudAssetGroupWriteDto groupWriteDto, QueryContext queryContext) {
		CloudProviderDto providerDto = Util.getProviderDetails(groupWriteDto.getProvider());
		if (!providerDto.getCipSupportedAssetTypes().contains(groupWriteDto.getAssetTypeFilter())) {
			throw new BadArgumentException(
					cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param",
							queryContext.getContext().getLocale(),
							org.apache.commons.lang3.StringUtils.join("Invalid asset type: ", groupWriteDto.getAssetTypeFilter())));
		}
		StringBuilder filter = new StringBuilder();
		filter.append("(").append(groupWriteDto.getoDataQueryFilter()).append(")");
		
		queryContext.setFilter(filter.toString());
		assetQueryUtil.validateAndTranslateToSql(queryContext);
	}

	private void validateGroupWriteDtoParams(CloudAssetGroupWriteDto createDto, QueryContext queryContext)
			throws BadArgumentException {
		// Every missing field is collected first so one error names them all, e.g.
		// assetTypeFilter, displayName.
		List<String> missingFields = new ArrayList<String>();
		String displayName = Objects.isNull(createDto.getCommonAssetAttributes()) ? null
				: createDto.getCommonAssetAttributes().getDisplayName();
		if (StringUtils.isBlank(createDto.getAssetTypeFilter())) {
			missingFields.add("assetTypeFilter");
		}
		if (StringUtils.isBlank(createDto.getoDataQueryFilter())) {
			missingFields.add("oDataQueryFilter ");
		}
		if (Objects.isNull(createDto.getCommonAssetAttributes()) || StringUtils.isBlank(displayName)) {
			missingFields.add("displayName");
		}
		// Provider, service domain and region are required only when the id is null, that is for a
		// create.
		if (null == createDto.getId() && StringUtils.isBlank(createDto.getProvider())) {
			missingFields.add("provider");
		}
		if (null == createDto.getId() && StringUtils.isBlank(createDto.getServiceDomain())) {
			missingFields.add("serviceDomain");
		}
		if (null == createDto.getId() && StringUtils.isBlank(createDto.getRegion())) {
			missingFields.add("region");
		}
		if (!missingFields.isEmpty()) {
			throw new BadArgumentException(
					cloudLocalizationUtils.localize("cloud.errorstring.invalid.missing.param",
							queryContext.getContext().getLocale(), org.apache.commons.lang3.StringUtils.join(missingFields, ", ")));
		}
		// displayName is neither null nor blank here, since either was reported as missing above,
		// so only the upper bound of 256 needs checking.
		if (displayName.length() > 256) {
			LOGGER.error(new StringBuilder().append("The argument ").append(displayName)
					.append(" has an invalid length which must be between ").append("1")
					.append(" and ").append(256).toString());
			throw new BadArgumentException(
					cloudLocalizationUtils.localize("cloud.errorstring.invalid.param.length",
							queryContext.getContext().getLocale(), "displayName",
							1, 256));
		}
		// The enforced limits come from the bean-validation constraints on the DTO's fields; the
		// numbers passed here only fill in the error message.
		validateFields(createDto, "description", queryContext, 0, 1024);
		validateFields(createDto, "oDataQueryFilter", queryContext, 1, 4096);

		// Runs last, only after every field check has passed, and leaves the DTO's filter in
		// queryContext.
		setAndValidateFilter(createDto, queryContext);
	}

	private void validateFields(Object dto, String fieldName, QueryContext queryContext, int minSize, int maxSize)
			throws BadArgumentException {
		String who = ":validateFields - ";
		// Validates only the named property of the DTO, using a default validator factory built
		// anew on each call.
		Set<ConstraintViolation<Object>> violations = Validation.buildDefaultValidatorFactory().getValidator()
				.validateProperty(dto, fieldName);
		if (!violations.isEmpty()) {
			StringBuilder errorMsg = new StringBuilder(fieldName + ": ");
			LOGGER.error(who + "Invalid input for " + fieldName);
			for (ConstraintViolation<Object> aViolation : violations) {
				LOGGER.error("\t" + aViolation.getMessage());
				errorMsg.append(aViolation.getMessage() + ". ");
			}
			LOGGER.error(who + errorMsg.toString());
			throw new BadArgumentException(cloudLocalizationUtils.localize("cloud.errorstring.invalid.param.length",
					queryContext.getContext().getLocale(), fieldName, minSize, maxSize));
		}
	}

	/**
	 * Marks the item finished and FAILED, with the localized write-failure text followed by the
	 * exception message.
	 */
	private void setFailedStatusDetail(StatusDetails statusDetail, Exception e, Locale locale) {
		String message = cloudLocalizationUtils.localize("cloud.errorstring.failed.write.op",locale);
		LOGGER.error("Failed to perform write operation:" + e.getMessage(), e);
		statusDetail.setPercentComplete(100);
		statusDetail.setStatus(new WorkItemStatus("FAILED"));
		statusDetail.setMessage(message + " " + e.getMessage());
	}
	
	/**
	 * Update path: the id must name an existing group, and the requested display name may belong
	 * only to that same group. For example, updating group 7 with its own name passes, but a name
	 * held by group 9 is refused. Update access is then checked on the stored group's access
	 * control id, and the DTO is merged onto the stored entity.
	 */
	private Optional<AssetGroup> updateCloudAssetGroup(QueryContext queryContext, CloudAssetGroupWriteDto groupDto,
			Optional<AssetGroup> assetGroupFromName) {
		Optional<AssetGroup> assetGroupFromId = groupRepository.findById(groupDto.getId());
		if (!assetGroupFromId.isPresent()) {
			LOGGER.error("An asset group with the id " + groupDto.getId() + " does not exists.");
			throw new AssetServiceException(
					cloudLocalizationUtils.localize("cloud.errorstring.asset.group.notfound",
							queryContext.getContext().getLocale(), groupDto.getId()));
		} else if (assetGroupFromName.isPresent()
				&& !assetGroupFromName.get().getId().equals(assetGroupFromId.get().getId())) {
			LOGGER.error("An asset group with the name " + groupDto.getCommonAssetAttributes().getDisplayName()
					+ " already exists.");
			throw new AssetServiceException(
					cloudLocalizationUtils.localize("cloud.errorstring.asset.group.alreadyExists",
							queryContext.getContext().getLocale(), groupDto.getCommonAssetAttributes().getDisplayName()));

		}
		cloudCheckAccessHelper.checkAssetUpdateAccess(assetGroupFromId.get().getAccessControlId(),
				queryContext.getContext().getAuthContext());
		LOGGER.debug("Updating cloud asset group with id:" + groupDto.getId());
		return Optional.of(GroupUtil.dtoToModel(groupDto, assetGroupFromId.get()));
	}
	
	private void createNewAssetGroup(QueryContext queryContext, QueryExecutionStrategy queryExecutionStrategy,
			AssetGroup assetGroup) throws CouldNotExecuteQueryException {
		// The access control id is assigned first because create access is checked against it
		// below.
		assetGroup.setAccessControlId(Constants.getNamespaceForAssetGroup(assetGroup));
		// Location (filterConstraint, upper-cased) and service domain (filterConstraint1), the
		// same values the membership filter uses, select the namespace where the caller needs view
		// access for this asset type.
		Namespace serviceDomainNamespace = Constants.getNamespaceForServiceDomain(
				assetGroup.getFilterConstraint().toUpperCase(), assetGroup.getFilterConstraint1());
		cloudCheckAccessHelper.checkAssetViewAccess(
				Constants.getNamespaceForAssetType(serviceDomainNamespace, assetGroup.getAppServerType()).toString(),
				queryContext.getContext().getAuthContext());
		cloudCheckAccessHelper.checkAssetCreateAccess(assetGroup.getAccessControlId(),
				queryContext.getContext().getAuthContext());
		// Reached only after both access checks have returned without throwing.
		queryExecutionStrategy.registerAndSaveCloudAsset(assetGroup);
	}

}
