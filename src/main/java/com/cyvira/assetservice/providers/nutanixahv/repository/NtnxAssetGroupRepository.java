/*
 * Reads and writes AHV asset groups through JPA: lookups by id, by provider-generated id or by
 * display name, plus persist, merge and remove, and a two-step list path. In the list path,
 * getAhvGroupAndACIds builds a JPQL string from the OData filter and order-by in the query
 * context. It binds the positional parameters and returns group ids mapped to accessControl ids in
 * result order, and findAssetsByIds then loads the full AssetGroup rows for the ids chosen. Most
 * lookup failures are turned into the service's exceptions, mostly with messages localized through
 * the injected MessageSource.
 */
package com.cyvira.assetservice.providers.nutanixahv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryDefinition;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxQueryFilter;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxRepositoryUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxSortCriteriaGenerator;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.queryfilter.FilterUtility;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class NtnxAssetGroupRepository {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetGroupRepository.class);

    /**
     * Container-injected EntityManager shared by every method; only update declares its own
     * transaction, so writes from persist and delete need a transaction already active in the
     * caller.
     */
    @PersistenceContext
    private EntityManager entityManager;
    
    @Autowired
    private MessageSource messageSource;

    /**
     * Turns the OData where text into a query definition carrying a JPQL fragment, its parameter
     * values and any relation joins; only buildAhvGroupAndACIdsQuery uses it.
     */
    @Autowired
    private NtnxQueryFilter ntnxAssetGroupQueryFilter;

    /**
     * Supplies both the join clause an order-by needs and the Sort that is applied to the finished
     * query string.
     */
    @Autowired
    private NtnxSortCriteriaGenerator sortCriteriaGenerator;
    
    public AssetGroup findGroupAssetById(final String id, final Locale locale) {
        LOGGER.debug("Fetching nutanix vm group for id: " + id);
        AssetGroup ntnxAsset = null;
        try {
        	// Matches on both id and workload type, so a group of another workload with the same
        	// id is reported as not existing rather than returned.
        	ntnxAsset =  entityManager
        			.createQuery("SELECT e FROM AssetGroup e where e.id = :assetGroupGuid and e.workloadType = :wType", AssetGroup.class)
        			.setParameter("assetGroupGuid", id)
        			.setParameter("wType", "AHV")
        			.getSingleResult();
        } catch (NoResultException e) {
            LOGGER.debug("no record found, throwing no data exception.");
            throw new NoDataException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST
                            .localize(messageSource, locale, id)));
        } catch (IllegalStateException ex) {
            LOGGER.debug("Bad state, throwing bad state exception.");
            throw new BadStateException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        } catch (Exception e) {
            LOGGER.error("Unexpected exception occurred while retrieving asset - " + e.getLocalizedMessage());
            throw new DataAccessException(
                    Collections.singletonList(NutanixAhvLocalizableMessageKeys.ASSET_VIEW_ERROR.localize(messageSource, locale)));
        }
        return ntnxAsset;
    }

	public NtnxAsset findAssetByGeneratedId(String providerGeneratedId) throws NoDataException {
		LOGGER.debug("Fetching existing nutanix asset for providerGeneratedId : " + providerGeneratedId);
		NtnxAsset ntnxAsset = null;
		try {
			// Untyped query cast to NtnxAsset; only an empty result is translated, and that
			// NoDataException carries the raw JPA message, not a localized one, while a non-unique
			// result propagates unchanged.
			ntnxAsset = (NtnxAsset) entityManager
					.createQuery("SELECT e FROM NtnxAsset e WHERE e.asset.providerGeneratedId = :providerGeneratedId")
					.setParameter("providerGeneratedId", providerGeneratedId).getSingleResult();
		} catch (NoResultException e) {
			LOGGER.debug("no record found, throwing no data exception.");
			throw new NoDataException(Collections.singletonList(e.getMessage()));
		}
		return ntnxAsset;
	}

    /**
     * Persists an AssetGroup entity
     *
     * @param assetGroup contain details to be stored
     */
    public void persist(final AssetGroup assetGroup) throws AssetServiceException, OperationFailedException {
        if (assetGroup != null) {
        	try {
        		// Any provider error, including a missing transaction, is replaced by an
        		// OperationFailedException with no message, so the log line is the only trace of
        		// the cause.
        		entityManager.persist(assetGroup);
        	} catch (Exception e) {
        		LOGGER.error("Error occurred while persisting an asset group.");
        		throw new OperationFailedException();
        	}
            LOGGER.debug("Successfully persisted asset group object");
        } else {
        	LOGGER.error("Asset group object is not initalized.");
        	throw new OperationFailedException();
        }
    }

    /**
     * Updates asset group
     *
     * @param assetGroup contain details to be stored
     */
    @Transactional
    public void update(final AssetGroup assetGroup, final Locale locale) throws AssetServiceException, OperationFailedException {
        if (assetGroup != null) {
        	try {
        		// merge copies the argument's state onto a managed instance and the returned
        		// instance is discarded, so the caller's object stays detached; the change is
        		// written when this method's transaction commits.
        		entityManager.merge(assetGroup);
        	} catch (Exception e) {
        		LOGGER.error("Error occurred while updating  an asset group.");
        		throw new OperationFailedException(NutanixAhvLocalizableMessageKeys.ASSET_UPDATE_ERROR
        				.localize(messageSource, locale));
        	}
            LOGGER.debug("Successfully updated asset group object");
        } else {
        	LOGGER.error("Asset group object is not initalized.");
        	throw new OperationFailedException();
        }
    }

    /**
     * Deletes the asset using the id
     */
    public void delete(final String assetId, final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws AssetServiceException {
        AssetGroup requestedAsset = null;
        // Without a context the not-found message falls back to US English.
        if(null != ntnxQueryContext) {
        	// findGroupAssetById throws NoDataException itself when no AHV group matches, so that
        	// exception reaches the caller before any removal is attempted.
        	requestedAsset = findGroupAssetById(assetId,ntnxQueryContext.getLocale());
        } else {
        	requestedAsset = findGroupAssetById(assetId,Locale.US);
        }
        if(null != requestedAsset) {
        	// remove requires a managed entity, which the looked-up group is when both calls run
        	// inside the caller's transaction.
        	entityManager.remove(requestedAsset);
        } else {
        	LOGGER.error("no record found, throwing no data exception.");
			throw new NoDataException();
        }
    }

    /**
     * to count records by display name.
     *
     * @param displayName displayName of the asset group
     * @return long
     */
    public Long getCountByDisplayName(String displayName) throws BadStateException {
        Long count = 0L;
        // JPQL COUNT yields a Long, hence the cast below; a name with no AHV match gives 0, and
        // here the workload value comes from the WorkloadType enum rather than a literal.
        Query query = entityManager
                .createQuery("SELECT COUNT(e) FROM AssetGroup e WHERE e.workloadType = :workloadType and e.displayName = :displayName")
                .setParameter("workloadType", WorkloadType.AHV.getDisplayName())
                .setParameter("displayName", displayName);
        try {
            count = (Long) query.getSingleResult();
        } catch (IllegalStateException e) {
            LOGGER.debug(" Raised illegal state exception: " + e.getMessage());
            throw new BadStateException(Collections.singletonList(e.getMessage()));
        }
        LOGGER.debug("Asset Group count returned " + count + " assets");
        return count;
    } 

	/**
	 * Get AHV asset group and accessControl ids in an ordered form using sort and filter query.
	 *
	 * @return map of asset group id to accessControl id, in query order
	 *
	 */
	public Map<Integer, String> getAhvGroupAndACIds(NtnxQueryContext queryContext) {
		// LinkedHashMap keeps the query's sort order; if one group id appears twice, it keeps its
		// first position but the later accessControl id.
		Map<Integer, String> groupAndACIdsMap = new LinkedHashMap<>();
		try {
			// Left is the JPQL text, right the parameter values in placeholder order.
			Pair<String, List<Object>> query = buildAhvGroupAndACIdsQuery(queryContext.getNtnxCriteriaQuery(), queryContext.getLocale());
			List<Object[]> groupAndACIds = createAhvGroupAndAcIdsQuery(query.getLeft(), query.getRight()).getResultList()
					.stream()
					.distinct()
					.collect(Collectors.toList());
			/*
			 * Preserve odata order by storing ids into LinkedHashMap.
			 */
			groupAndACIds.forEach(id -> groupAndACIdsMap.put((Integer) id[0], (String) id[1]));
		} catch (BadArgumentException ex) {
			throw ex;
		} catch (Exception e) {
			LOGGER.error("Failed to get the authorized asset group and accessControl ids." + e.getMessage(),e);
			throw new DataAccessException(
					Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
							.localize(messageSource, queryContext.getLocale())), e);
		}
		return groupAndACIdsMap;
	}

	/**
	 * Assembles the statement in a fixed order: select and from, the sort join when ordering is
	 * requested, the filter's relation joins, the workload-type condition, the filter as an AND
	 * term, and last the ORDER BY. For example, with an order-by and a filter without relations
	 * the text becomes the select, the sort join, " where workloadType = ?" and " AND (fragment)",
	 * with params ["AHV", then the filter's values].
	 */
	private Pair<String, List<Object>> buildAhvGroupAndACIdsQuery(NtnxCriteriaQuery ntnxCriteriaQuery, Locale locale) {
		String query = "SELECT assetgroup.assetGroupId, assetgroup.accessControlId FROM AssetGroup assetgroup";
		String workloadTypeQuery = " where workloadType = ?";
		String filter = ntnxCriteriaQuery.getWhereOdata();
		LOGGER.debug("Filter provided in the query: " + filter);
		List<Object> params = new ArrayList<>();
		// Added first because the workload-type placeholder precedes every filter placeholder in
		// the text.
		params.add("AHV");

		// Root of a criteria query that is never run; it only gives the sort generator paths on
		// AssetGroup.
		Root<AssetGroup> root = entityManager.getCriteriaBuilder().createQuery(AssetGroup.class).from(AssetGroup.class);

		NtnxQueryDefinition queryDef = null;

		if (ntnxCriteriaQuery.getOrderBy() != null) {
			String sortJoinClause = sortCriteriaGenerator
					.buildJoinClause(NtnxAssetResourceType.NTNX_ASSET_GROUP, ntnxCriteriaQuery.getOrderBy(), "left join");
			query += sortJoinClause;
		}

		// generate the SQL query after analysing filter
		if (StringUtils.isNotEmpty(filter)) {
			String filterQuery = null;
			queryDef = ntnxAssetGroupQueryFilter.getSqlFilter(filter, locale);
			filterQuery = " AND (" + queryDef.getQuery() + ")";
			// Applied to the whole wrapped fragment before any relation joins are added.
			filterQuery = NtnxRepositoryUtil.modifyQueryForNotEqCondition(filterQuery, NtnxAssetResourceType.NTNX_ASSET_GROUP);

			// add relation query to the filter query
			if (queryDef.hasRelations()) {

				// The join builder returns the join text on the left and a possibly rewritten
				// filter on the right; joins must precede the where clause, so they are appended
				// ahead of it.
				Pair<String, String> joinQuery = queryDef.buildJoinQuery(NtnxAssetResourceType.NTNX_ASSET_GROUP, "left join", filterQuery);
				filterQuery = joinQuery.getRight();
				query += joinQuery.getLeft() + workloadTypeQuery + filterQuery;
			} else {
				query += workloadTypeQuery + filterQuery;
			}
			// Appended after "AHV" in the same order as the fragment's placeholders.
			params.addAll(queryDef.getParameters());
		} else {
			query += workloadTypeQuery;
		}

		// Sorting is applied last because it appends to the end of the finished statement.
		query = QueryUtils.applySorting(query, sortCriteriaGenerator.generateSortCriteria(ntnxCriteriaQuery.getOrderBy(), root,
				NtnxAssetResourceType.NTNX_ASSET_GROUP));
		return Pair.of(query, params);

	}

	private TypedQuery<Object[]> createAhvGroupAndAcIdsQuery(String query, List<Object> params) {
		// Each value is bound by its list index starting at zero, so params must follow the order
		// in which the converted query numbers its placeholders.
		TypedQuery<Object[]> ntnxGroupAndACIds = entityManager.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query),
				Object[].class);
		if (params != null && !params.isEmpty()) {
			for (int i = 0; i < params.size(); i++) {
				ntnxGroupAndACIds.setParameter(i, params.get(i));
			}
		}
		return ntnxGroupAndACIds;

	}

	/**
	 * Fetches AHV asset groups by their ids.
	 *
	 * @param assetIds primary key Ids of AssetGroup object to be fetched
	 * @return the matching asset groups
	 */
	public List<AssetGroup> findAssetsByIds(List<Integer> assetIds, Locale locale) {
		try {
			// Every failure becomes a DataAccessException whose message is localized for the given
			// locale.
			return getGroupsByQuery(entityManager, assetIds);
		} catch (Exception e) {
			LOGGER.error("Failed to get the AHV asset groups." + e.getMessage());
			throw new DataAccessException(
					Collections.singletonList(NutanixAhvLocalizableMessageKeys.GET_ASSETS_LIST_ERROR
							.localize(messageSource, locale)));
		}
	}

	private List<AssetGroup> getGroupsByQuery(final EntityManager entityManager, List<Integer> assetIds) {

		final CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		final CriteriaQuery<AssetGroup> criteriaQuery = criteriaBuilder.createQuery(AssetGroup.class);
		final Root<AssetGroup> ntnxGroup = criteriaQuery.from(AssetGroup.class);
		ParameterExpression<List> groupIdParam = criteriaBuilder.parameter(List.class);
		// The whole id list is bound to one IN parameter; distinct drops duplicate rows, and
		// result order is not tied to the order of assetIds.
		criteriaQuery.select(ntnxGroup).distinct(true).where(ntnxGroup.get("assetGroupId").in(groupIdParam));
		return entityManager.createQuery(criteriaQuery).setParameter(groupIdParam, assetIds).getResultList();
	}

	/**
	 * @return List<AssetGroup>
	 */
	public List<AssetGroup> findAllAhvGroupsForRetagging() {
		LOGGER.debug("findAllAhvGroupsForRetagging()");
		List<AssetGroup> assetgrpslist = null;
		// LEFT JOIN FETCH loads each group's assets in the same query and still returns groups
		// that have none; DISTINCT removes the repeated group rows the join produces.
		javax.persistence.Query query = entityManager.createQuery("SELECT DISTINCT ag FROM com.cyvira.assetservice.assetgroupmodel.model.AssetGroup ag LEFT JOIN FETCH ag.assets WHERE ag.workloadType=(:wType)")
				.setParameter("wType", "AHV");

		try {
			assetgrpslist = query.getResultList();
		} catch (IllegalStateException e) {
			LOGGER.debug(" Raised illegal state exception: " + e.getMessage());
			throw new BadStateException(Collections.singletonList(e.getMessage()));
		}
		return assetgrpslist;
	}
}
