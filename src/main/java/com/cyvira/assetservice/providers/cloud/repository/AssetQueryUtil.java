/*
 * Builds JPA queries over cloud assets, hosts, tags, protection details and asset groups, and
 * hands them back unexecuted to callers that supply their own EntityManager. Filtered list queries
 * are assembled as JPQL strings: the filter text is turned into a where clause plus ordered values
 * by the injected query filter, the translator finds which joins that where clause needs,
 * makeFromAndJoinPortion turns those joins into join fragments, an optional Sort adds an order by,
 * and the values are then bound by position. Direct lookups and deletes use the Criteria API
 * instead. The two static join maps are filled once at class load and only read afterwards.
 */
package com.cyvira.assetservice.providers.cloud.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.Host;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetToGroupMapping;
import com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsProjectionDto;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.model.CloudExtendedAttributes;
import com.cyvira.assetservice.providers.cloud.model.CloudTag;
import com.cyvira.assetservice.providers.cloud.service.AssetTranslatorUtil;
import com.cyvira.assetservice.providers.cloud.service.CloudQueryFilter;
import com.cyvira.assetservice.providers.cloud.service.QueryContext;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.ParameterExpression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.query.QueryUtils;
import org.springframework.stereotype.Component;

/**
 * Spring bean with no per-request state of its own, so one instance can serve concurrent callers
 * as long as the injected collaborators allow it.
 */
@Component
public class AssetQueryUtil {

	/**
	 * Converts a filter string into a pair whose left side is the where clause text and whose
	 * right side is the list of values for its placeholders, in placeholder order.
	 */
	@Autowired
	private CloudQueryFilter cloudQueryFilter;

    /**
     * Finds the join clauses a where clause depends on, translates sort requests against those
     * joins, and rewrites incoming filter strings before they reach the query filter.
     */
    @Autowired
    private AssetTranslatorUtil translator;

    /**
     * Turns a translated sort request into a Spring Data Sort that applySortingToQuery appends as
     * an order by.
     */
    @Autowired
    private CloudSortCriteriaGenerator cloudSortCriteriaGenerator;

	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetQueryUtil.class);

	private static final String SELECT_ASSET_ID_AND_ACCESS_CONTROL_ID = "SELECT asset.assetId, asset.accessControlId ";
	private static final String ACCESS_CONTROL_ID_NON_NULL= " asset.accessControlId != null ";
	private static final String GROUP_ACCESS_CONTROL_ID_NON_NULL= " accessControlId != null ";
	private static final String SELECT_ASSET_GUID = "SELECT ast.asset.id ";
	private static final String SELECT_ACCESS_CONTROL_ID = "SELECT ast.asset.accessControlId ";
	/**
	 * Aliases CloudAsset as ast and its asset association as asset, so the select lists can use
	 * both the ast.asset.x and asset.x paths.
	 */
	private static final String FROM_ASSET = "From CloudAsset ast inner join ast.asset asset";
	private static final String WHERE = " where ";
	/**
	 * Holds the only placeholder of the provider-generated-id lookup, which
	 * createQueryForAccessControlIdByProviderGeneratedId binds at index 0.
	 */
	private static final String WHERE_PROVIDER_GENERATED_ID = " ast.asset.providerGeneratedId = ?";
	private static final String JOIN_FETCH_PREFIX = " join fetch ";
	private static final String JOIN_PREFIX = " join ";
	private static final String JOIN_TYPE_LEFT = " left ";
	private static final String AND = " and ";
	/**
	 * These five entity names are the values JoinClause.getJoinEntity is compared against; a join
	 * clause whose entity matches none of them, and contains neither protection-details name, adds
	 * nothing to the query.
	 */
	private static final String ENTITY_ASSET_SUBSCRIPTIONS = "AssetSubscriptions";
	private static final String ENTITY_ASSET_LAST_BACKUP_STATUSES = "AssetLastBackupStatuses";
	private static final String ENTITY_EXTENDED_ATTRIBUTES = "CloudExtendedAttributes";
	private static final String ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS = "AllActiveProtectionDetails";
	private static final String ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS = "AssetGroupActiveProtectionDetails";
	/**
	 * Each fragment is a path followed by an alias, and the alias must match the one the
	 * translated where clause uses, or the query will not parse.
	 */
	private static final String JOIN_ASSET_SUBSCRIPTIONS = " ast.asset.assetSubscriptions assetSubscriptions ";
	private static final String JOIN_ASSET_LAST_BACKUP_STATUSES = " ast.asset.assetLastBackupStatuses assetLastBackupStatuses ";
	private static final String JOIN_EXTENDED_ATTRIBUTES = " ast.extendedAttributes extendedAttributes ";
	private static final String JOIN_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS = " ast.asset.allActiveProtectionDetails allActiveProtectionDetails";
	/**
	 * Starts from the assetgroup alias, so it resolves only inside the asset group select, not in
	 * the asset selects built on FROM_ASSET.
	 */
	private static final String JOIN_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS = " assetgroup.activeProtections activeProtections";

	private static final String ENTITY_EXTENDED_ATTRIBUTES_ID = "extendedAttributeId";
	private static final String ENTITY_HOST_UUID = "uuid";

	private static final String ASSET_GUID = "id";
	private static final String ASSET_PGID = "providerGeneratedId";

	/**
	 * Native SQL, so it uses table and column names rather than entity paths; it flags as deleted
	 * the assets that were last discovered before the cutoff, are not already flagged, and have a
	 * cloud attributes row for the given CpHost.
	 */
	private static final String MARK_ASSET_FOR_DELETION_QUERY = "UPDATE AST_Asset ast set ast.IsDeleted = 1 WHERE ast.LastDiscoveredTime < ? and "
			+ "(ast.IsDeleted is null or ast.IsDeleted = 0) and ast.AssetId in ( Select AssetId from AST_Cloud_Attributes where CpHost = ?)";

	/**
	 * Constructor expression with DISTINCT, so assets that share the same five values yield a
	 * single DTO.
	 */
	private static final String SELECT_SERVICEDOMAIN_DETAILS = "Select Distinct new com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsProjectionDto(ast.cpHost, ast.serviceDomain, ast.serviceDomainName, ast.location, ast.region) ";

	private static final String FROM_CLOUDASSET = "From CloudAsset ast";

	private static final String SELECT_ASSET_GROUP_ID_AND_ACCESS_CONTROL_ID = "SELECT assetgroup.assetGroupId, assetgroup.accessControlId From AssetGroup assetgroup";

	private static final String SELECT_CONFIGURED_PROVIDER_DETAILS = "Select Distinct new com.cyvira.assetservice.providers.cloud.dto.CloudServiceDomainsProjectionDto(ast.cpHost, ast.location) ";

	/**
	 * Decides the join keyword in makeFromAndJoinPortion: the count, id and guid variants get a
	 * plain join, and ASSETS gets a join fetch.
	 */
	public enum QueryFor {
		AST_COUNT,
		AST_IDS,
		AST_GUIDS,
		ASSETS
	};

	//Mapping entities to alias names in queries
	private static final Map<String, String> JOIN_WITH_ENTITIES_FOR_IDS = new HashMap<>();
	static {
		// Maps each entity name to the path-and-alias fragment appended after the join keyword.
		JOIN_WITH_ENTITIES_FOR_IDS.put(ENTITY_ASSET_SUBSCRIPTIONS, JOIN_ASSET_SUBSCRIPTIONS);
		JOIN_WITH_ENTITIES_FOR_IDS.put(ENTITY_ASSET_LAST_BACKUP_STATUSES, JOIN_ASSET_LAST_BACKUP_STATUSES);
		JOIN_WITH_ENTITIES_FOR_IDS.put(ENTITY_EXTENDED_ATTRIBUTES, JOIN_EXTENDED_ATTRIBUTES);
		JOIN_WITH_ENTITIES_FOR_IDS.put(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS, JOIN_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS);
		JOIN_WITH_ENTITIES_FOR_IDS.put(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS, JOIN_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS);
	}

	/**
	 * Every key maps to a left join, so an asset with no related rows still appears in the
	 * results; the keys are the same ones as in JOIN_WITH_ENTITIES_FOR_IDS.
	 */
	private static final Map<String, String> JOIN_TYPES = new HashMap<>();
	static {
		JOIN_TYPES.put(ENTITY_ASSET_SUBSCRIPTIONS, JOIN_TYPE_LEFT);
		JOIN_TYPES.put(ENTITY_ASSET_LAST_BACKUP_STATUSES, JOIN_TYPE_LEFT);
		JOIN_TYPES.put(ENTITY_EXTENDED_ATTRIBUTES, JOIN_TYPE_LEFT);
		JOIN_TYPES.put(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS, JOIN_TYPE_LEFT);
		JOIN_TYPES.put(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS, JOIN_TYPE_LEFT);
	}
	/***
	 * Is used to create a query to fetch asset GUIDs, based on the given
	 * queryContext, limited to maxResultSize results starting at offset.
	 *
	 * @param queryContext
	 * @return
	 * @throws AssetServiceException
	 */
	public Query createMaxResultQueryForAssetGuids(QueryContext queryContext, final int maxResultSize,
			final int offset, EntityManager em) throws AssetServiceException {
		String who = ":createMaxResultQueryForAssetGuids - ";

		// fetches only the filter related join clause.
		List<JoinClause> joinClauses = translator
				.findJoinClausesForAssetInSQLWhereClause(queryContext.getWhereClause());
		// Uses the context's where clause as it stands, without passing it through
		// validateAndTranslateToSql as the access-control-id query does.
		String query = createQueryForAssetGuids(joinClauses, queryContext.getWhereClause());
		loggerDebug(who + "Query string to get requested assets GUIDs: " + query);

		TypedQuery<String> typedQuery = em
				.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), String.class);
		// Binds each context parameter under its map key; a null map leaves the query with no
		// bound values.
		if (queryContext.getParameters() != null) {
			for (Map.Entry<String, Object> parameter : queryContext.getParameters().entrySet()) {
				typedQuery.setParameter(parameter.getKey(), parameter.getValue());
			}
		}

		// Pagination over the result order, for example a maxResultSize of 50 with an offset of
		// 100 returns rows 101 to 150.
		typedQuery.setMaxResults(maxResultSize);
		typedQuery.setFirstResult(offset);

		return typedQuery;
	}

	/**
	 * With one subscriptions join this gives "SELECT ast.asset.id From CloudAsset ast inner join
	 * ast.asset asset  left  join  ast.asset.assetSubscriptions assetSubscriptions  where ...";
	 * the where keyword is left out when the clause is null.
	 */
	private String createQueryForAssetGuids(List<JoinClause> joinClauses, String whereClause) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_ASSET_GUID);
		queryBuilder.append(FROM_ASSET);
		String joinAndSortPortion = makeFromAndJoinPortion(joinClauses, QueryFor.AST_GUIDS);
		queryBuilder.append(joinAndSortPortion);

		if (whereClause != null) {
			queryBuilder.append(WHERE);
			queryBuilder.append(whereClause);
		}

		return queryBuilder.toString();
	}

	/**
	 * Appends an order by only when a Sort is present and actually sorted; otherwise the query
	 * string is returned unchanged.
	 */
	private static String applySortingToQuery(Sort sort, String query) {
		if (isSorting(sort))
			query = QueryUtils.applySorting(query, sort);

		return query;
	}

	private static boolean isSorting(Sort sort) {
		return null != sort && sort.isSorted();
	}

	/**
	 * Returns an empty string for a null or empty list. For each join clause whose entity is a
	 * known key it appends the join type, the keyword, the fragment and, when present, " on " plus
	 * the join predicate. Entity names that contain, but are not equal to, one of the two
	 * protection-details names get a further left join to that same path, with the name's last
	 * character appended to the alias. For example "AllActiveProtectionDetails2" yields the alias
	 * allActiveProtectionDetails2, which lets one filter join the same collection several times
	 * under different aliases.
	 */
	private static String makeFromAndJoinPortion( final List<JoinClause> joinClauses,final QueryFor qFor) {
		StringBuilder fromStatement = new StringBuilder();
		if (null != joinClauses && !joinClauses.isEmpty()) {
			String joinPrefix = "";
			// Scalar selects use a plain join because a fetch join only makes sense when the
			// owning entity is itself in the select list, and ASSETS selects that entity.
			if (qFor == QueryFor.AST_IDS || qFor == QueryFor.AST_GUIDS || qFor == QueryFor.AST_COUNT) {
				joinPrefix = JOIN_PREFIX;
			} else {
				joinPrefix = JOIN_FETCH_PREFIX;
			}

    		for (JoinClause joinClause : joinClauses) {
    			if (JOIN_WITH_ENTITIES_FOR_IDS.containsKey(joinClause.getJoinEntity())) {
    				fromStatement.append(' ').append(JOIN_TYPES.get(joinClause.getJoinEntity()));
    				fromStatement.append(joinPrefix);
    				fromStatement.append(JOIN_WITH_ENTITIES_FOR_IDS.get(joinClause.getJoinEntity()));
    				// The predicate is appended only to joins on known keys; the suffixed
    				// protection-details joins below never get an "on" part.
    				Optional<String> joinPredicate = joinClause.getJoinPredicate();
    				if (joinPredicate.isPresent()) {
    					fromStatement.append(" on ").append(joinPredicate.get());
    				}
    			}

				if(!joinClause.getJoinEntity().equals(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS)
						&& joinClause.getJoinEntity().contains(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS)) {
					// Only one trailing character is taken as the suffix, so
					// "AllActiveProtectionDetails12" gets the alias allActiveProtectionDetails2.
					char c = joinClause.getJoinEntity().charAt( joinClause.getJoinEntity().length() - 1 );
					fromStatement.append(' ').append(JOIN_TYPES.get(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS));
					fromStatement.append(joinPrefix);
					fromStatement.append(JOIN_WITH_ENTITIES_FOR_IDS.get(ENTITY_ASSET_ACTIVE_PROTECTION_BACKUP_DETAILS)).append(c);
					fromStatement.append(" ");
				}

				if(!joinClause.getJoinEntity().equals(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS)
						&& joinClause.getJoinEntity().contains(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS)) {
					// Follows the same suffix rule for group protection details; for example
					// "AssetGroupActiveProtectionDetails3" gives the alias activeProtections3.
					char c = joinClause.getJoinEntity().charAt( joinClause.getJoinEntity().length() - 1 );
					fromStatement.append(' ').append(JOIN_TYPES.get(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS));
					fromStatement.append(joinPrefix);
					fromStatement.append(JOIN_WITH_ENTITIES_FOR_IDS.get(ENTITY_GROUP_ACTIVE_PROTECTION_BACKUP_DETAILS)).append(c);
					fromStatement.append(" ");
				}
			}
			return  fromStatement.toString();
		}

		return fromStatement.toString();
	}


    private static void loggerDebug(final String logMessage) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logMessage);
        }
    }

	/**
	 * Criteria query for the Asset whose id attribute equals guid; the caller executes it.
	 */
	public static TypedQuery<Asset> createQueryForAssetByGuid(final String guid,
															  final EntityManager em) {

		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Asset> cq = cb.createQuery(Asset.class);
		Root<Asset> asd = cq.from(Asset.class);
		cq.where(cb.equal(asd.get(ASSET_GUID), guid));
		return em.createQuery(cq);
	}

	/**
	 * Looks up an Asset by providerGeneratedId and left-fetches assetType with its workloadType,
	 * plus searchAttributes and protectionMethods, so these load with the asset and an asset
	 * missing any of them is still returned.
	 */
	public static TypedQuery<Asset> createQueryForAssetByPgid(final String hostid,
														 final EntityManager em) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Asset> cq = cb.createQuery(Asset.class);
		Root<Asset> asd = cq.from(Asset.class);
		asd.fetch("assetType", JoinType.LEFT).fetch("workloadType", JoinType.LEFT);
		asd.fetch("searchAttributes", JoinType.LEFT);
		asd.fetch("protectionMethods", JoinType.LEFT);
		cq.where(cb.equal(asd.get(ASSET_PGID), hostid));
		return em.createQuery(cq);
	}

	/**
	 * Bulk criteria delete of CloudExtendedAttributes rows whose extendedAttributeId is in the
	 * list; the whole list is bound as one collection parameter named extendedAttributeId.
	 */
	public static Query createQueryForDeleteExtendedAttributesIn(List<Integer> extendedAttributeIds,
			EntityManager em) {
		CriteriaBuilder cb = em.getCriteriaBuilder();

		CriteriaDelete<CloudExtendedAttributes> criteria = cb.createCriteriaDelete(CloudExtendedAttributes.class);
		// define roots for DELETE FROM CloudExtendedAttributes
		Root<CloudExtendedAttributes> root = criteria.from(CloudExtendedAttributes.class);

		ParameterExpression<List> parameter = cb.parameter(List.class, ENTITY_EXTENDED_ATTRIBUTES_ID);
		Predicate in = root.get(ENTITY_EXTENDED_ATTRIBUTES_ID).in(parameter);
		criteria.where(in);

		Query delAttributesQuery = em.createQuery(criteria);
		delAttributesQuery.setParameter(parameter, extendedAttributeIds);

		return delAttributesQuery;
	}

	/***
	 * Is used to create a query to get asset ids and Access control ids, based on
	 * the given queryContext.
	 *
	 * @param queryContext
	 * @return
	 * @throws AssetServiceException
	 */
	public Query createQueryForAccessControlIdsAndAssetIds(QueryContext queryContext, EntityManager em)
			throws AssetServiceException, InvalidInputException {
		String who = ":createQueryForAssetIDs - ";

		// validate and translate the filter input for SQL query.
		Pair<String, List<Object>> filterQuery = validateAndTranslateToSql(queryContext);
		// fetches only the filter related join clause.
		List<JoinClause> joinClauses = translator
				.findJoinClausesForAssetInSQLWhereClause(filterQuery.getLeft());

		// The CloudAsset root is created only so the sort generator can resolve sort paths; the
		// query that is run is still the JPQL string built below.
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<CloudAsset> cq = cb.createQuery(CloudAsset.class);
		Root<CloudAsset> assetRoot = cq.from(CloudAsset.class);

		// The false flag asks for an asset sort translation, while the asset group method passes
		// true.
		Sort sort = cloudSortCriteriaGenerator
				.generateSortCriteria(translator.translateSortRequest(queryContext.getSort(), joinClauses, false),
						assetRoot, queryContext.getContext(), filterQuery);

		String query = createQueryForAccessControlIdsByAssetIds(joinClauses, filterQuery.getLeft(), sort);
		loggerDebug(who + "Query string to get requested assets IDs: " + query);

		TypedQuery<Object[]> typedQuery = em
				.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Object[].class);

		// Join predicate values go first and filter values after them, because the "on" predicates
		// appear in the from portion before the where clause. For example, a join value 'A' and
		// filter values [5, 'x'] bind as index 0 = 'A', 1 = 5 and 2 = 'x'.
		List<Object> asdf = new ArrayList<>();
		if (joinClauses != null) {
			for (JoinClause joinClause : joinClauses) {
				if (!(joinClause.getJoinPredicateParameters().isEmpty())) {
					asdf.addAll(joinClause.getJoinPredicateParameters());
				}
			}
		}

		if (null != filterQuery.getRight()) {
			asdf.addAll(filterQuery.getRight());
		}

		// Set values which are used as filters
		for (int i = 0; i < asdf.size(); i++) {
			typedQuery.setParameter(i, asdf.get(i));
		}

		return typedQuery;
	}

	/**
	 * Takes two steps: the translator rewrites the raw filter, then the query filter turns the
	 * result into where text and ordered values for the given context.
	 */
	public Pair<String, List<Object>> validateAndTranslateToSql(QueryContext queryContext) {
		String finalFilter = translator.translateFilterStringForNBFilter(queryContext.getFilter());
		return cloudQueryFilter.getSqlFilter(finalFilter, queryContext);
	}

	/**
	 * The access-control-id condition is always present, and a non-null filter clause is joined to
	 * it with and, as in "... where (filter) and  asset.accessControlId != null", followed by any
	 * sort.
	 */
	private String createQueryForAccessControlIdsByAssetIds(List<JoinClause> joinClauses, String whereClause,
			Sort sort) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_ASSET_ID_AND_ACCESS_CONTROL_ID);
		queryBuilder.append(FROM_ASSET);

		String joinAndSortPortion = makeFromAndJoinPortion(joinClauses, QueryFor.AST_IDS);

		queryBuilder.append(joinAndSortPortion);

		queryBuilder.append(WHERE);
		if (whereClause != null) {
			queryBuilder.append(whereClause);
			queryBuilder.append(AND);
		}
		queryBuilder.append(ACCESS_CONTROL_ID_NON_NULL);
		return applySortingToQuery(sort, queryBuilder.toString());
	}

	/**
	 * Selects every ActiveProtectionDetails row whose subscriptionId equals the argument.
	 */
	public TypedQuery<ActiveProtectionDetails> createQueryForActiveProtectionDetails(EntityManager em,
			String subscriptionId) {

		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<ActiveProtectionDetails> cq = cb.createQuery(ActiveProtectionDetails.class);
		Root<ActiveProtectionDetails> activeProtectionDetails = cq.from(ActiveProtectionDetails.class);
		Predicate typePredicate = cb.equal(activeProtectionDetails.get("subscriptionId"), subscriptionId);
		cq.select(activeProtectionDetails).where(typePredicate);
		return em.createQuery(cq);
	}

	/**
	 * Does the same for asset groups, returning the AssetGroupActiveProtectionDetails rows for one
	 * subscriptionId.
	 */
	public TypedQuery<AssetGroupActiveProtectionDetails> createQueryForAssetGroupActiveProtectionDetails(EntityManager em,
			String subscriptionId) {

		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<AssetGroupActiveProtectionDetails> cq = cb.createQuery(AssetGroupActiveProtectionDetails.class);
		Root<AssetGroupActiveProtectionDetails> activeProtectionDetails = cq.from(AssetGroupActiveProtectionDetails.class);
		Predicate typePredicate = cb.equal(activeProtectionDetails.get("subscriptionId"), subscriptionId);
		cq.select(activeProtectionDetails).where(typePredicate);
		return em.createQuery(cq);
	}

	/**
	 * Adds each vararg value to one IN list on the host uuid attribute, so a single query matches
	 * all the given hosts.
	 */
	public static TypedQuery<Host> createQueryForHostByUuid(EntityManager em, String... uuid) {
		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaQuery<Host> cq = cb.createQuery(Host.class);
		Root<Host> hostTable = cq.from(Host.class);
		CriteriaBuilder.In<String> inClause = cb.in(hostTable.get(ENTITY_HOST_UUID));
		for(String eachUuid : uuid) {
			inClause.value(eachUuid);
		}
		cq.select(hostTable).where(inClause);
		return em.createQuery(cq);
	}

	public TypedQuery<String> createQueryForAccessControlIdByProviderGeneratedId(EntityManager em,
			String providerGeneratedId) {

		// Builds "SELECT ast.asset.accessControlId From CloudAsset ast inner join ast.asset asset
		// where  ast.asset.providerGeneratedId = ?".
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_ACCESS_CONTROL_ID);
		queryBuilder.append(FROM_ASSET);
		queryBuilder.append(WHERE);
		queryBuilder.append(WHERE_PROVIDER_GENERATED_ID);
		String query = queryBuilder.toString();
		TypedQuery<String> typedQuery = em
				.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query),
							 String.class);
		typedQuery.setParameter(0, providerGeneratedId);
		return typedQuery;
	}

	/**
	 * Binds the cutoff time and CpHost to native positions 1 and 2; the caller runs it with
	 * executeUpdate, which JPA allows only inside a transaction.
	 */
	public static Query createQueryForMarkingAssetDeletion(EntityManager em, Date lastDiscoveredTime, String cpHost) {
		Query query = em.createNativeQuery(MARK_ASSET_FOR_DELETION_QUERY);
		query.setParameter(1, lastDiscoveredTime);
		query.setParameter(2, cpHost);
		return query;
	}

	public TypedQuery<CloudServiceDomainsProjectionDto> createQueryForServiceDomainDetails(QueryContext queryContext,EntityManager em) throws AssetServiceException {
		String who = ":createQueryForServiceDomainDetails - ";
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_SERVICEDOMAIN_DETAILS);
		queryBuilder.append(FROM_CLOUDASSET);

		//apply filter
		StringBuilder finalFilter = new StringBuilder();
		// Changes the caller's QueryContext in place, so a filter "cpHost eq 'x'" becomes "(cpHost
		// eq 'x') and (assetType eq 'location') and ...", and a second call on the same context
		// wraps and appends again.
		if(queryContext.getFilter() != null) {
			finalFilter.append('(').append(queryContext.getFilter()).append(')').append(AND).append("(assetType eq 'location') and (serviceDomainName ne null) and (region ne null)");
		} else {
			finalFilter.append("(assetType eq 'location') and (serviceDomainName ne null) and (region ne null)");
		}
		queryContext.setFilter(finalFilter.toString());
		List<Object> asdf = new ArrayList<>();
		Pair<String, List<Object>> filterQuery = cloudQueryFilter.getSqlFilter(queryContext.getFilter(), queryContext);
		queryBuilder.append(WHERE);
		queryBuilder.append(filterQuery.getLeft());
		asdf.addAll(filterQuery.getRight());

		String query = queryBuilder.toString();
		TypedQuery<CloudServiceDomainsProjectionDto> typedQuery = em
				.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query),
						CloudServiceDomainsProjectionDto.class);

		loggerDebug(who + "Query string to get serviceDomain details: " + query);
		// Binds the filter values at zero-based positions, in the order getSqlFilter returned
		// them.
		for (int i = 0; i < asdf.size(); i++) {
			typedQuery.setParameter(i, asdf.get(i));
		}
		return typedQuery;
	}


	/**
	 * Is used to create a query to get asset group ids and access control ids of
	 * cloud asset groups, based on the given queryContext.
	 *
	 * @param queryContext
	 * @param em
	 * @return
	 * @throws AssetServiceException
	 * @throws InvalidInputException
	 */
	public Query createQueryForAccessControlIdsAndAssetGroupIds(QueryContext queryContext, EntityManager em)
			throws AssetServiceException, InvalidInputException {
		String who = ":createQueryForAccessControlIdsAndAssetGroupIds - ";
		// Restricts the groups to the CLOUD workload type before translation; see
		// setDefaultCloudFilter.
		String finalFilter = setDefaultCloudFilter(queryContext);
		// This translation takes only the filter string, not the context that the asset variant
		// passes.
		Pair<String, List<Object>> filterQuery = cloudQueryFilter.getSqlFilterForAssetGroup(finalFilter);
		// fetches only the filter related join clause.
		List<JoinClause> joinClauses = translator
				.findJoinClausesForAssetGroupInSQLWhereClause(filterQuery.getLeft());
		// The true flag asks the translator for a group sort translation.
		Sort sort = cloudSortCriteriaGenerator.generateSortCriteriaForAssetGroups(
				translator.translateSortRequest(queryContext.getSort(), joinClauses, true), queryContext.getContext());

		String query = createQueryForAccessControlIdsByAssetGroupIds(joinClauses, filterQuery.getLeft(), sort);
	
		loggerDebug(who + "Query string to get requested asset group IDs: " + query);

		TypedQuery<Object[]> typedQuery = em
				.createQuery(FilterUtility.convertToPositionalParameterFormatIfNeeded(query), Object[].class);

		// Only filter values are bound here; unlike the asset variant, join predicate values are
		// not added ahead of them.
		List<Object> filterparams = new ArrayList<>();
		if (null != filterQuery.getRight()) {
			filterparams.addAll(filterQuery.getRight());
		}
		
		for (int i = 0; i < filterparams.size(); i++) {
			typedQuery.setParameter(i, filterparams.get(i));
		}

		return typedQuery;
	}

	private String createQueryForAccessControlIdsByAssetGroupIds(List<JoinClause> joinClauses, String whereClause,
			Sort sort) {
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_ASSET_GROUP_ID_AND_ACCESS_CONTROL_ID);
		String joinAndSortPortion = makeFromAndJoinPortion(joinClauses, QueryFor.AST_IDS);
		queryBuilder.append(joinAndSortPortion);
		// Always gives "... where <clause> and  accessControlId != null", with the alias-free
		// column resolving against the asset group root.
		queryBuilder.append(WHERE).append(whereClause).append(AND).append(GROUP_ACCESS_CONTROL_ID_NON_NULL);
		return applySortingToQuery(sort, queryBuilder.toString());
	}

    /**
     * Returns the distinct tag names of all CloudTag rows whose cloudAsset assetId is in the given
     * list.
     */
    public TypedQuery<String> createQueryForTagNames(List<Integer> assetIds, EntityManager em) {
        CriteriaBuilder cb = em.getCriteriaBuilder();
        CriteriaQuery<String> cq = cb.createQuery(String.class);
        Root<CloudTag> cloudTagTable = cq.from(CloudTag.class);
        CriteriaBuilder.In<Integer> inClause = cb.in(cloudTagTable.get("cloudAsset").get("assetId"));
        for(Integer assetId : assetIds) {
            inClause.value(assetId);
        }
        cq.select(cloudTagTable.get("tagName")).where(inClause).distinct(true);
        return em.createQuery(cq);
    }


	/**
	 * Returns each distinct (cpHost, location) pair over all cloud assets, with no filter applied.
	 */
	public TypedQuery<CloudServiceDomainsProjectionDto> createQueryForConfiguredProviders(EntityManager em) {

		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append(SELECT_CONFIGURED_PROVIDER_DETAILS);
		queryBuilder.append(FROM_CLOUDASSET);

		String query = queryBuilder.toString();
		return em.createQuery(query, CloudServiceDomainsProjectionDto.class);
	}

	/**
	 * A filter "name eq 'a'" becomes "(name eq 'a') and
	 * (toupper(commonAssetAttributes/workloadType) eq 'CLOUD')"; a null or empty filter yields
	 * only the workload condition.
	 */
	private static String setDefaultCloudFilter(QueryContext context) {
		String filter = context.getFilter();
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotEmpty(filter)) {
			sb.append('(').append(filter).append(')');
			sb.append(AND);
		}

		sb.append("(toupper(commonAssetAttributes/workloadType) eq 'CLOUD')");
		return sb.toString();
	}

	/**
	 * Bulk criteria delete that removes every asset-to-group mapping for the given assetId; the
	 * caller executes it.
	 */
	public Query getQueryToRemoveAssetToGroupMapping(Integer assetId, EntityManager em) {

		CriteriaBuilder cb = em.getCriteriaBuilder();
		CriteriaDelete<AssetToGroupMapping> cq = cb.createCriteriaDelete(AssetToGroupMapping.class);
		Root<AssetToGroupMapping> assetProtection = cq.from(AssetToGroupMapping.class);
		Predicate assetIdPredicate = cb.equal(assetProtection.get("assetId"), assetId);
		cq.where(assetIdPredicate);
		return em.createQuery(cq);
	}
}
