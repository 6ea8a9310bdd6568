/*
 * Pages through the asset groups linked to one RHV asset, named by the query's "id" parameter,
 * keeping only the groups the caller may view. getResultList loads the asset, checks view
 * permission on its namespace, converts it to a DTO, sorts its groups by id and filters them one
 * by one through isAccessAllowed. hasNext, getNext and getPrevious rebuild that list on each call
 * and slice it using the currentOffset and nextExists state declared in the superclass, so a
 * permission or data change between calls can shift what an offset points at.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.SeekReference;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.converter.RhvAssetObjectConverter;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetGroupDto;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * RhvRelatedAssetGroupsIterableResults is responsible to provide iterable
 * results of asset group for a VM query
 *
 */
@Component
@Scope( value = ConfigurableBeanFactory.SCOPE_PROTOTYPE )
public class RhvRelatedAssetGroupsIterableResults<T extends CyviRaResource> extends RhvAbstractIterableResults<T>{

	private static final ILogger LOGGER = LoggerFactory.getLogger(RhvRelatedAssetGroupsIterableResults.class);

	@Autowired
	private RhvAssetRepository rhvAssetRepository;

	@Autowired
	private RhvAssetGroupRepository rhvAssetGroupRepository;

	@Autowired
	private RhvAssetObjectConverter rhvAssetConverter;

	@Autowired
	private RhvAccessChecker<Authorizable> rhvAccessChecker;
	
	@Autowired
	private MessageSource messageSource;


	/**
	 * RhvRelatedAssetGroupsIterableResults - constructor to initialize rhvQueryContext
	 * @param rhvQueryContext
	 */
	public RhvRelatedAssetGroupsIterableResults(RhvQueryContext<T> rhvQueryContext) {
		super(rhvQueryContext);
	}

	/**
	 * Recomputes resultCount from a freshly built list and reports no more data only when the last
	 * getNext reached the end and the offset is at or past the count; e.g. with 5 results and
	 * offset 5 after the final batch, nextExists is false and 5 >= 5 gives false.
	 */
	@Override
	public boolean hasNext() throws AssetServiceException {

		resultCount = getResultList().size();
		if (!nextExists && (currentOffset >= resultCount)) {
			return false;
		}
		return true;

	}

	@Override
	public List<T> getNext(int batchSize) throws AssetServiceException {

		List<T> resources = getResultList();
		// Clamps the slice end to the list size: with 5 results, offset 3 and batch 4, endIndex is
		// min(5, 7) = 5, so items 3 and 4 are returned, nextExists becomes false and the offset
		// moves to 5.
		int endIndex = Math.min(resources.size(), (int) (currentOffset + batchSize));
		if (endIndex == resources.size()) {
			nextExists = false;
		} else {
			nextExists = true;
		}
		List<T> results = resources.subList((int) currentOffset, endIndex);
		currentOffset = endIndex;
		return results;
	}

	public List<T> getPrevious(int batchSize) throws AssetServiceException {

		List<T> resources = getResultList();
		// Moves the offset back by batchSize through seek relative to the current position, then
		// returns up to batchSize items from the new offset, with the end clamped to the list
		// size.
		long backwardOffset = batchSize * -1L;
		seek(backwardOffset, SeekReference.SEEK_CUR);
		long endIndex = (currentOffset + batchSize) > resources.size() ? resources.size() : (currentOffset + batchSize);
		return resources.subList((int) currentOffset, Math.toIntExact(endIndex));

	}

	private List<T> getResultList() throws AssetServiceException {

		RhvCriteriaQuery<CyviRaResource> criteriaQuery = (RhvCriteriaQuery<CyviRaResource>) (RhvCriteriaQuery) rhvQueryContext
				.getRhvCriteriaQuery();

		// The asset id is required, so the localized provider IllegalStateException is raised
		// before any repository call.
		if (!criteriaQuery.getParameters().containsKey("id")) {
			throw new com.cyvira.assetservice.providers.rhv.exception.IllegalStateException(
					LocalizableMessageKeys.NO_REQUIRED_PARAMETER.localize(messageSource, rhvQueryContext.getLocale()));
		}

		String id = (String) criteriaQuery.getParameters().get("id");

		RhvAssetDto rhvAssetDto = null;
		RhvAsset rhvAsset;

		rhvAsset = rhvAssetRepository.getAssetById(id);
		// Unlike the group checks below, a denial on the asset itself is not caught, so
		// NoPermissionException reaches the caller and no groups are returned.
		isAccessAllowed(rhvQueryContext, rhvAsset.getNamespace(), Constants.RHV_OPERATION_VIEW);
		rhvAssetDto = rhvAssetConverter.convertRhvAssetToRhvAssetDto(rhvAsset, criteriaQuery.getSelections(),
				criteriaQuery.getMetaFields());

		List<RhvAssetGroupDto> allAssetGroups = new ArrayList<>(rhvAssetDto.getAssetGroups());
		// Sorting by id keeps the order the same on every rebuild so offsets from earlier calls
		// still match; ids b, a, c become a, b, c.
		allAssetGroups.sort((o1, o2) -> o1.getId().compareTo(o2.getId()));
		List<RhvAssetGroupDto> result = new ArrayList<>();

		allAssetGroups.forEach(assetGroupDto -> {
			Namespace namespace = null;
			AssetGroup assetGroup;
			assetGroup = rhvAssetGroupRepository.findGroupAssetById(assetGroupDto.getId(), WorkloadType.RHV.getDisplayName());
			// A group without an access control id leaves namespace null, which isAccessAllowed
			// treats as denied, so such a group is filtered out.
			if (assetGroup.getAccessControlId() != null) {
				namespace = Namespace.fromString(assetGroup.getAccessControlId());
			}
			try {
				isAccessAllowed(rhvQueryContext, namespace, Constants.RHV_OPERATION_VIEW);
				result.add(assetGroupDto);
			} catch (NoPermissionException ex) {
				LOGGER.debug("No Permission to group : " + assetGroupDto.getId());
			}
		});

		return (List<T>) (List) result;
	}

	/**
	 * Returns normally only when access is granted; a null namespace or a rejected check throws
	 * NoPermissionException mapping the operation namespace to the asset namespace, or to an empty
	 * string when there is none.
	 */
	private void isAccessAllowed(RhvQueryContext<? extends CyviRaResource> rhvQueryContext,
			Namespace assetNamespace, Namespace operationNamespace) {
		if (assetNamespace != null) {
			if (!rhvAccessChecker.checkAccess(assetNamespace, rhvQueryContext.getAuthContext(), operationNamespace)) {
				throw new NoPermissionException(Collections.emptyList(),
						Collections.singletonMap(operationNamespace.toString(), assetNamespace.toString()));
			}
		} else {
			throw new NoPermissionException(Collections.emptyList(),
					Collections.singletonMap(operationNamespace.toString(), ""));
		}
	}
}
