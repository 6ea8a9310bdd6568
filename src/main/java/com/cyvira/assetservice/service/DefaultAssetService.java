/*
 * Serves asset, workload, schema and query-result requests by resolving each workload name to an
 * AssetManagerFactory that the resolvers have registered. A single asset is fetched at once
 * through the criteria query of a borrowed AssetManager. A collection query is instead turned into
 * a QueryRequest, and its aggregated query context is stored in AggregatedQueryContextCache and
 * referred to afterwards only by its id. The page and iterator readers reopen that context by the
 * caller's session JWT and the id, and they reject a session that differs from the one stored with
 * the request. Workload and schema listings are built in memory, narrowed by an OData filter
 * evaluated item by item, and sliced by offset and limit.
 */
package com.cyvira.assetservice.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetProvider;
import com.cyvira.assetservice.api.CacheControlRequest;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.WarningMessage;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.resolver.AssetManagerFactoryResolver;
import com.cyvira.assetservice.resolver.AssetProviderResolver;
import com.cyvira.assetservice.resolver.NamedQueryVersionResolver;
import com.cyvira.assetservice.service.cache.AggregatedQueryContextCache;
import com.cyvira.assetservice.service.cache.AssetManagerCache;
import com.cyvira.assetservice.service.queryexecution.AggregatedQueryContext;
import com.cyvira.assetservice.service.queryexecution.QueryRequest;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryResponseDto;
import com.cyvira.assetservicecommon.dto.SchemaResource;
import com.cyvira.assetservicecommon.dto.WorkloadDetails;
import com.cyvira.assetservicecommon.dto.WorkloadResource;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.FilterConverter;
import com.cyvira.nbfilter.queryfilter.FilterEvaluator;
import com.cyvira.nbfilter.queryfilter.NBExpression;
import com.cyvira.nbfilter.queryfilter.entity.DefaultEdmProvider;
import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbfilter.queryfilter.evaluation.ReflectionMemberValueResolver;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.utilities.jsonschema.JsonSchemaFlattener;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.util.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.util.CloseableIterator;
import org.springframework.stereotype.Service;

/**
 * The DefaultAssetService class implements the AssetService interface.
 *
 */
@Service
public class DefaultAssetService implements AssetService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultAssetService.class);

	@Autowired
	private AssetManagerFactoryResolver assetManagerFactoryResolver;

	@Autowired
	private AssetProviderResolver assetProviderResolver;

	/**
	 * Supplies the caller's authorization context and principal. These are copied into every
	 * QueryRequest, and their session JWT is later compared with the one stored in a cached query
	 * context.
	 */
	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private FilterEvaluator filterEvaluator;

	@Autowired
	private PaginationUtils paginationUtils;

	@Autowired
	private JsonSchemaFlattener jsonSchemaFlattener;

	/**
	 * Source of AssetManager instances, which are borrowed through AssetManagerResource in
	 * try-with-resources blocks so that each borrow is released when the block ends.
	 */
	@Autowired
	private AssetManagerCache assetManagerCache;

	/**
	 * Holds the aggregated query contexts whose ids are handed back to callers. Every later page,
	 * iterator, cache-control or warning lookup goes through this cache by id.
	 */
	@Autowired
	private AggregatedQueryContextCache aggregatedQueryContextCache;

	/**
	 * Serializes named-query parameter maps into the JSON string the criteria query expects.
	 */
	@Autowired
	private ObjectMapper objectMapper;

	@Autowired
	private MessageSource messageSource;

	/**
	 * Reduces a workload entry, which may carry a version as in the workload/version form, to the
	 * bare workload name before the factory lookup.
	 */
	@Autowired
	private NamedQueryVersionResolver namedQueryVersionResolver;

	/**
	 * Builds a fixed asset-by-id query on the caller's request object and mutates it: the query
	 * name, an empty OData filter and an id parameter map overwrite whatever the request carried.
	 * An empty single result is turned into NotInRepositoryException, so a returned Optional is
	 * never empty.
	 */
	@Override
	public Optional<Asset> getAsset(AssetServiceRequest assetServiceRequest) throws NotInRepositoryException,
	    InvalidInputException, AssetServiceException {
		// The workload is validated before the asset id, so a bad workload is reported even when
		// the id is blank too.
		validateRequestWorkloadName(assetServiceRequest.getWorkloadName());
		validateRequestAssetId(assetServiceRequest.getAssetId());

		Map<String, Object> params = new HashMap<>();
		params.put("id", assetServiceRequest.getAssetId());

		assetServiceRequest.setQueryName("asset-by-id");
		assetServiceRequest.setOdataFilter("");
		assetServiceRequest.setParams(params);

		CyviRaSerializable result = executeSingleResultNamedQuery(assetServiceRequest).orElse(null);
		Optional<Asset> retVal = Optional.ofNullable((Asset) result);

		if (!retVal.isPresent()) {
			throw new NotInRepositoryException("id", new LocalizableMessage("common.error.NotFound"));
		}

		return retVal;
	}

	/**
	 * Runs the fixed "assets" collection query and returns the requested page. The query context
	 * is looked up with createNewAqc false, unlike the pagination-disabled variant, which passes
	 * true.
	 */
	@Override
	public Page<Asset> getAssets(AssetServiceRequest assetServiceRequest) throws InvalidInputException,
	    NotInRepositoryException, AssetServiceException {
		validateRequestWorkloadName(assetServiceRequest.getWorkloadName());
		String aqcId = getAssetsAqcId(assetServiceRequest, false);
		// if cache for given query exists then load it else run query and cache result
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(":getAssets() - Aggregated query context id: " + aqcId);
		}
		// The cache-control header is applied before the page is read, so a no-cache directive
		// takes effect on the same request's results.
		processCacheControlHeader(aqcId, assetServiceRequest.getCacheControlHeader());
		return getQueryResultPage(aqcId, assetServiceRequest.getPageRequest());
	}

	/**
	 * Same flow as getAssets, but it asks for a new query context and returns an iterator over all
	 * results instead of one page.
	 */
	@Override
	public CloseableIterator<Asset> getAssetsPaginationDisabled(AssetServiceRequest assetServiceRequest)
	    throws InvalidInputException, NotInRepositoryException, AssetServiceException {
		validateRequestWorkloadName(assetServiceRequest.getWorkloadName());
		String aqcId = getAssetsAqcId(assetServiceRequest, true);
		// if cache for given query exists then load it else run query and cache result
		LOGGER.debug(":getAssetsPaginationDisabled() - Aggregated query context id: " + aqcId);
		processCacheControlHeader(aqcId, assetServiceRequest.getCacheControlHeader());
		return getQueryResultIterator(aqcId);
	}

	/**
	 * Runs the fixed "related-assets" query, which carries the asset id and relationship name as
	 * parameters, then applies cache control and returns one page.
	 */
	@Override
	public Page<Asset> getRelatedAssets(AssetServiceRequest assetServiceRequest) throws InvalidInputException,
	    NotInRepositoryException, AssetServiceException {
		validateRequestWorkloadName(assetServiceRequest.getWorkloadName());
		String aqcId = getRelatedAssetsAqcId(assetServiceRequest, false);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(":getRelatedAssets() - Aggregated query context id: " + aqcId);
		}
		processCacheControlHeader(aqcId, assetServiceRequest.getCacheControlHeader());
		return getQueryResultPage(aqcId, assetServiceRequest.getPageRequest());
	}

	/**
	 * Iterator variant of getRelatedAssets: the context is requested with createNewAqc true and
	 * every result is streamed instead of paged.
	 */
	@Override
	public CloseableIterator<Asset> getRelatedAssetsPaginationDisabled(AssetServiceRequest assetServiceRequest)
	    throws InvalidInputException, NotInRepositoryException, AssetServiceException {
		validateRequestWorkloadName(assetServiceRequest.getWorkloadName());
		String aqcId = getRelatedAssetsAqcId(assetServiceRequest, true);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(":getRelatedAssetsPaginationDisabled() - Aggregated query context id: " + aqcId);
		}
		processCacheControlHeader(aqcId, assetServiceRequest.getCacheControlHeader());
		return getQueryResultIterator(aqcId);
	}

	/**
	 * Execute the request with a single result
	 *
	 * @param assetServiceRequest
	 * 	  the request
	 * @return the single result
	 * @throws InvalidInputException
	 */
	public Optional<CyviRaSerializable> executeSingleResultNamedQuery(AssetServiceRequest assetServiceRequest)
			throws InvalidInputException, AssetServiceException {
		// Runs the request's named query directly against one workload and returns its single
		// result. The factory is resolved before the asset manager is borrowed, so an unknown
		// workload fails without opening a resource. The query is built in order: OData filter,
		// optional metadata fields, auth context and locale, named query with JSON parameters,
		// then an optional field selection.
		String who = ":executeSingleResultNamedQuery() - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Preparing to execute single result query for request: " + assetServiceRequest);
		}

		AssetManagerFactory assetManagerFactory = getAssetManagerFactory(assetServiceRequest.getWorkloadName());
		// Starts out empty, so when the query yields no result the caller receives an empty
		// Optional.
		Optional<CyviRaSerializable> retVal = Optional.ofNullable(null);

		try (AssetManagerResource assetManagerResource = new AssetManagerResource(assetManagerCache,
				assetServiceRequest.getWorkloadName(), authorizationSubjectManager)) {
			// let any exception fall through and be thrown back to the caller

			NamedQuery namedQuery = getNamedQuery(assetServiceRequest.getQueryName(), assetManagerFactory);
			// The manager stays valid only inside this try block; the resource is closed when the
			// block ends, on both success and failure.
			AssetManager assetManager = assetManagerResource.getAssetManager();
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(who + "Creating a criteria builder for asset manager: " + assetManager);
			}

			NbCriteriaBuilder criteriaBuilder = assetManager.getCriteriaBuilder();
			NbCriteriaQuery<CyviRaSerializable> criteriaQuery = criteriaBuilder.createCriteriaQuery(CyviRaSerializable.class)
					.whereOdata(assetServiceRequest.getOdataFilter());

			// Metadata fields are split on commas without trimming. For example "a,b" becomes
			// {"a","b"}, but "a, b" becomes {"a"," b"}.
			if (Objects.nonNull(assetServiceRequest.getMetadataFields())) {
				criteriaQuery.metaFields(new HashSet<>(Arrays.asList(assetServiceRequest.getMetadataFields().split(","))));
			}

			// A missing parameter map is sent as the empty JSON object "{}", never as null.
			String stringifiedParams = "{}";
			if (assetServiceRequest.getParams() != null) {
				stringifiedParams = objectMapper.writeValueAsString(assetServiceRequest.getParams());
			}
			NbCriteriaQueryContext context = new NbCriteriaQueryContext();
			context.setAuthContext(authorizationSubjectManager.getAuthorizationContext());
			context.setLocale(LocaleContextHolder.getLocale());
			// The registered name of the resolved named query is used for the query, while the
			// request's own query name accompanies the parameters. getNamedQuery has already
			// rejected names the factory does not support.
			criteriaQuery = criteriaQuery.context(context)
					.name(namedQuery.getQueryName())
					.parameters(stringifiedParams, assetServiceRequest.getQueryName());

			// if there are any fields specified, set them
			if (!assetServiceRequest.getFields().isEmpty()) {
				criteriaQuery = criteriaQuery.select(assetServiceRequest.getFields());
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(who + "Creating a query with populated criteria query: " + criteriaQuery);
			}
			NbQuery<CyviRaSerializable> nbQuery = assetManager.createQuery(criteriaQuery);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("query created: " + nbQuery);
			}
			retVal = nbQuery.getSingleResult();
		} catch (JsonProcessingException e) {
			LOGGER.error("error parsing parameters: " + e.getLocalizedMessage());
			throw new InvalidInputException("parameters",
			    new LocalizableMessage("common.error.IsInvalid"));
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Query result returned: " + retVal);
		}
		return retVal;
	}

	@Override
	public QueryResponseDto createQueryRequest(QueryRequestDto queryRequestDto)
	    throws InvalidInputException, AssetServiceException {
		// Validates a query request DTO and creates a new aggregated query context for it,
		// returning only the context id. Results are fetched later through getQueryResultPage or
		// getQueryResultIterator with that id.
		String who = ":createQueryRequest - ";

		List<String> workloadNames = queryRequestDto.getWorkloads();

		// Verify multiple workloads are not on single workload query types
		// - create-assets, update-assets, delete-assets
		if (!isAggregatedQuery(queryRequestDto) && workloadNames != null && workloadNames.size() > 1) {
			// For example, "update-assets" with workloads [a, b] is rejected here, while "assets"
			// with the same list passes on to the aggregation path.
			LOGGER.error(who + "multiple workloads on this query: " + queryRequestDto.getQueryName() + " is not allowed");
			throw new InvalidInputException("workloads",
			    new LocalizableMessage("assetservice.error.MultipleWorkloadsNotAllowed",
			        new String[] { queryRequestDto.getQueryName() }));
		}

		// This fills only the local list used for validation. convertToQueryRequest applies the
		// same all-workloads default again through getWorkloadsOrAll.
		if (workloadNames == null || workloadNames.isEmpty()) {
			workloadNames = new ArrayList<>();
			// No workloads specified - use all registered workloads
			for (Map.Entry<String, AssetProvider> entry : assetProviderResolver.getAssetProviders().entrySet()) {
				workloadNames.add(entry.getKey());
			}
		}

		// get the asset manager factories that support this request
		List<AssetManagerFactory> assetManagerFactories = getAssetManagerFactories(workloadNames);

		// validates that the requested workloads support the named query
		// if not, throws an exception telling the API what is not allowed
		validateWorkloadsSupportNamedQuery(assetManagerFactories,
		    queryRequestDto.getQueryName(),
		    queryRequestDto.isInternalCall());

		// The first factory is used only to learn whether the named query returns a collection.
		// Validation has already required every listed factory to support that query name.
		QueryRequest queryRequest = convertToQueryRequest(queryRequestDto, assetManagerFactories.get(0));

		// Create new query id for each query
		String aqcId = getAqcIdForQuery(queryRequest, true);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who
			    + "Requested query name: " + queryRequest.getQueryName() + ", Resulted queryId: " + aqcId);
		}

		return new QueryResponseDto(aqcId);
	}

	/**
	 * Only the three single-workload mutation queries count as non-aggregated; any other name,
	 * including one no workload supports, is treated as aggregated here and is rejected later
	 * during validation.
	 */
	private boolean isAggregatedQuery(QueryRequestDto queryRequestDto) {
		String name = queryRequestDto.getQueryName();
		if (name.equals("create-assets") ||
		    name.equals("update-assets") ||
		    name.equals("delete-assets")) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the given list unchanged when it has entries; a null or empty list is replaced by
	 * the names of every registered asset provider, in the order the resolver's map returns them.
	 */
	private List<String> getWorkloadsOrAll(List<String> workloadNames) {
		if (workloadNames != null && !workloadNames.isEmpty()) {
			return workloadNames;
		}
		return new ArrayList<>(assetProviderResolver.getAssetProviders().keySet());
	}

	/**
	 * Gets the id of the aggregated query context for the given query request.
	 *
	 * @param queryRequest
	 * @param createNewAqc
	 * 	  passed to the aggregated query context resource to tell whether a new query context is to be created.
	 * @return the aggregated query context id
	 */
	private String getAqcIdForQuery(QueryRequest queryRequest, boolean createNewAqc)
	    throws AssetServiceException {
		// The resource looks up or creates the context inside the cache and is closed when the
		// block exits, so only the id string leaves this method.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Requesting information to get AqcId for query: '" + queryRequest.getQueryName() + "'"
			    + ", createNewAqc: " + createNewAqc);
		}
		try (AggregatedQueryContextResource aggregatedQueryContextResource = new AggregatedQueryContextResource(
		        aggregatedQueryContextCache, queryRequest, createNewAqc)) {
			AggregatedQueryContext aggregatedQueryContext = aggregatedQueryContextResource.getAggregatedQueryContext();
			LOGGER.info("getAqcIdForQuery(): creating queryId - " + aggregatedQueryContext.getId());
			return aggregatedQueryContext.getId();
		}
	}

	private String getAssetsAqcId(AssetServiceRequest assetServiceRequest, boolean createNewAqc)
	    throws AssetServiceException {
		// Each call builds a fresh QueryRequest from the current request, and the cache uses it to
		// find or create the context.
		QueryRequest queryRequest = getAssetsQueryRequest(assetServiceRequest);
		return getAqcIdForQuery(queryRequest, createNewAqc);
	}

	/**
	 * Builds the request for the fixed "assets" query on the single workload named in the service
	 * request. Metadata fields stay null when none are given and otherwise become a comma-split
	 * set.
	 */
	private QueryRequest getAssetsQueryRequest(AssetServiceRequest assetServiceRequest) {
		Set<String> metaFields = null;
		if (Objects.nonNull(assetServiceRequest.getMetadataFields())) {
			metaFields = new HashSet<>(Arrays.asList(assetServiceRequest.getMetadataFields().split(",")));
		}
		// The authorization context and principal captured here are what later page and iterator
		// reads compare the caller's session JWT against.
		QueryRequest queryRequest = QueryRequest.Builder.newInstance()
		    .queryName("assets")
		    .workloads(Collections.singletonList(assetServiceRequest.getWorkloadName()))
		    .filter(assetServiceRequest.getOdataFilter())
		    .fields(assetServiceRequest.getFields())
		    .sort(assetServiceRequest.getSort())
		    .isCollectionResultQuery(true)
		    .authorizationContext(authorizationSubjectManager.getAuthorizationContext())
		    .principal(authorizationSubjectManager.getPrincipal())
		    .metaFields(metaFields)
		    .build();
		return queryRequest;
	}

	private String getRelatedAssetsAqcId(AssetServiceRequest assetServiceRequest, boolean createNewAqc)
	    throws AssetServiceException {
		QueryRequest queryRequest = getRelatedQueryRequest(assetServiceRequest);
		return getAqcIdForQuery(queryRequest, createNewAqc);
	}

	private QueryRequest getRelatedQueryRequest(AssetServiceRequest assetServiceRequest) {
		// The related-assets query takes its anchor asset and relationship from these two
		// parameters; either may be null if the request lacks it.
		Map<String, Object> params = new HashMap<>();
		params.put("id", assetServiceRequest.getAssetId());
		params.put("relationshipName", assetServiceRequest.getRelationshipName());
		Set<String> metaFields = null;
		if (Objects.nonNull(assetServiceRequest.getMetadataFields())) {
			metaFields = new HashSet<>(Arrays.asList(assetServiceRequest.getMetadataFields().split(",")));
		}
		QueryRequest queryRequest = QueryRequest.Builder.newInstance()
		    .queryName("related-assets")
		    .workloads(Collections.singletonList(assetServiceRequest.getWorkloadName()))
		    .filter(assetServiceRequest.getOdataFilter())
		    .fields(assetServiceRequest.getFields())
		    .sort(assetServiceRequest.getSort())
		    .parameters(params)
		    .isCollectionResultQuery(true)
		    .authorizationContext(authorizationSubjectManager.getAuthorizationContext())
		    .principal(authorizationSubjectManager.getPrincipal())
		    .metaFields(metaFields)
		    .build();
		return queryRequest;
	}

	/**
	 * Converts the external DTO into the internal QueryRequest. The sort string is parsed with the
	 * JSON:API parser, locale and authorization come from the current thread, and the collection
	 * flag comes from the named query definition.
	 */
	private QueryRequest convertToQueryRequest(QueryRequestDto queryRequestDto,
	    AssetManagerFactory assetManagerFactory) throws InvalidInputException,
	    AssetServiceException {
		Set<String> metaFields = null;
		if (Objects.nonNull(queryRequestDto.getMetadataFields())) {
			metaFields = new HashSet<>(Arrays.asList(queryRequestDto.getMetadataFields().split(",")));
		}
		QueryRequest queryRequest = QueryRequest.Builder.newInstance()
		    .queryName(queryRequestDto.getQueryName())
		    .workloads(getWorkloadsOrAll(queryRequestDto.getWorkloads()))
		    .parameters(queryRequestDto.getParameters())
		    .filter(queryRequestDto.getFilter())
		    .sort(JSONAPIParameterParser.parseSort(queryRequestDto.getSortString()))
		    .fields(queryRequestDto.getFields())
		    .roleIds(queryRequestDto.getRoleIds())
		    .metaFields(metaFields)
		    .isInternalCall(queryRequestDto.isInternalCall())
		    .locale(LocaleContextHolder.getLocale())
		    .authorizationContext(authorizationSubjectManager.getAuthorizationContext())
		    .principal(authorizationSubjectManager.getPrincipal())
		    .isCollectionResultQuery(getNamedQuery(queryRequestDto.getQueryName(), assetManagerFactory)
		        .isResultCollection())
		    .build();
		return queryRequest;
	}

	/**
	 * Lists every registered workload as a bare resource, optionally filtered, then slices the
	 * list to the requested page in memory.
	 */
	@Override
	public Page<WorkloadResource> getWorkloads(String filter, LimitOffsetPageRequest pageRequest,
	    String metadataFields) throws InvalidInputException {
		List<WorkloadResource> result = new ArrayList<>();
		for (Map.Entry<String, AssetProvider> entry : assetProviderResolver.getAssetProviders().entrySet()) {
			result.add(getWorkloadResource(entry.getKey(), metadataFields));
		}

		// A blank or whitespace-only filter skips filtering entirely; otherwise an unparsable
		// filter surfaces as InvalidInputException.
		if (!StringUtils.isBlank(filter)) {
			result = filterWorkloads(filter, result);
		}

		return getPaginatedItemList(pageRequest, result);
	}

	/**
	 * Returns empty for an unregistered name instead of throwing, unlike
	 * validateRequestWorkloadName.
	 */
	@Override
	public Optional<WorkloadResource> getWorkload(String workloadName, String metadataFields) {
		if (!assetProviderResolver.getAssetProviders().containsKey(workloadName)) {
			return Optional.empty();
		}

		return Optional.of(getWorkloadResource(workloadName, metadataFields));
	}

	/**
	 * Like getWorkloads, but each provider is also asked for its workload details. One failing
	 * provider aborts the whole listing with AssetServiceException.
	 */
	@Override
	public Page<WorkloadResource> getWorkloadsWithDetails(String filter, LimitOffsetPageRequest pageRequest,
	    String metadataFields) throws InvalidInputException, AssetServiceException {
		List<WorkloadResource> result = new ArrayList<>();
		for (Map.Entry<String, AssetProvider> entry : assetProviderResolver.getAssetProviders().entrySet()) {
			result.add(getWorkloadResourceWithDetails(entry.getKey(), entry.getValue(), metadataFields));
		}

		if (!StringUtils.isBlank(filter)) {
			result = filterWorkloads(filter, result);
		}

		return getPaginatedItemList(pageRequest, result);
	}

	/**
	 * The provider map is read twice, once for the membership test and once to fetch the provider.
	 */
	@Override
	public Optional<WorkloadResource> getWorkloadWithDetails(String workloadName, String metadataFields)
	    throws AssetServiceException {
		if (!assetProviderResolver.getAssetProviders().containsKey(workloadName)) {
			return Optional.empty();
		}

		return Optional.of(getWorkloadResourceWithDetails(workloadName,
		    assetProviderResolver.getAssetProviders().get(workloadName),
		    metadataFields));
	}

	/**
	 * The access control id is set only when the metadata field string contains "accessControlId"
	 * as a substring; this borrows an asset manager to read the workload's namespace parts.
	 */
	private WorkloadResource getWorkloadResource(String workloadName, String metadataFields) {
		WorkloadResource workloadResource = new WorkloadResource(workloadName);
		if (Objects.nonNull(metadataFields) && metadataFields.contains("accessControlId")) {
			workloadResource.setMetaAccessControlId(getWorkloadNamespace(workloadName).toString());
		}
		return workloadResource;
	}

	/**
	 * Builds the Namespace from the asset manager's namespace parts and releases the borrowed
	 * manager when the try block ends.
	 */
	private Namespace getWorkloadNamespace(String workloadName) {
		try (AssetManagerResource assetManagerResource = new AssetManagerResource(assetManagerCache, workloadName, authorizationSubjectManager)) {
			AssetManager assetManager = assetManagerResource.getAssetManager();
			return new Namespace(assetManager.getWorkloadNamespaceParts());
		}
	}

	private WorkloadResource getWorkloadResourceWithDetails(String workloadName, AssetProvider assetProvider,
	    String metadataFields) throws AssetServiceException {
		WorkloadResource workloadResource = getWorkloadResource(workloadName, metadataFields);
		setupWorkloadDetails(workloadResource, assetProvider);
		return workloadResource;
	}

	/**
	 * Fills the details object already held by the resource with the provider's properties for
	 * that workload name, then stores it back on the resource.
	 */
	private void setupWorkloadDetails(WorkloadResource workloadResource, AssetProvider assetProvider)
	    throws AssetServiceException {
		WorkloadDetails workloadDetails = workloadResource.getWorkloadDetails();
		workloadDetails.setProperties(assetProvider.getWorkloadDetails(workloadResource.getWorkloadName()));
		workloadResource.setWorkloadDetails(workloadDetails);
	}

	/**
	 * Evaluates the OData filter against WorkloadResource properties through reflection, keeping
	 * matching items in their original order.
	 */
	private List<WorkloadResource> filterWorkloads(String odataFilter, List<WorkloadResource> allWorkloads)
	    throws InvalidInputException {
		NBExpression expression = getNBExpression(odataFilter, WorkloadResource.class);
		MemberValueResolver<WorkloadResource> resolver = new ReflectionMemberValueResolver<>(WorkloadResource.class);
		return filterCollection(allWorkloads, expression, resolver);
	}

	/**
	 * Same as filterWorkloads, but property names in the filter are resolved against
	 * SchemaResource.
	 */
	private List<SchemaResource> filterSchemaResources(String odataFilter, List<SchemaResource> allSchemas)
	    throws InvalidInputException {
		NBExpression expression = getNBExpression(odataFilter, SchemaResource.class);

		MemberValueResolver<SchemaResource> resolver = new ReflectionMemberValueResolver<>(SchemaResource.class);

		return filterCollection(allSchemas, expression, resolver);
	}

	/**
	 * Evaluates the parsed expression once per entity. The first evaluation error stops the loop
	 * and is rethrown as InvalidInputException with the visitor's error code and details, so no
	 * partial result is returned.
	 */
	private <T> List<T> filterCollection(List<T> collection,
	    NBExpression expression,
	    MemberValueResolver<T> resolver)
	    throws InvalidInputException {
		List<T> filteredCollection = new ArrayList<>();
		for (T entity : collection) {
			try {
				if (filterEvaluator.matchesExpression(expression, resolver, entity)) {
					filteredCollection.add(entity);
				}
			} catch (NBExpressionVisitException e) {
				LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
				throw new InvalidInputException(e.getErrorCode(),
				    e.getErrorDetails());
			}
		}
		return filteredCollection;
	}

	/**
	 * The entity data model is built from the target class, so a filter naming a property the
	 * class lacks fails to convert here, before any entity is evaluated.
	 */
	private NBExpression getNBExpression(String odataFilter, Class<?> clazz) throws InvalidInputException {
		FilterConverter filterConverter = new FilterConverter(new DefaultEdmProvider(clazz));
		try {
			return filterConverter.convertFilterToExpression(odataFilter, clazz);
		} catch (NBExpressionVisitException e) {
			LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
			throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails());
		}
	}

	/**
	 * Slices an in-memory list to the page described by offset and page size, keeping the full
	 * count as the page total.
	 */
	private <T> Page<T> getPaginatedItemList(LimitOffsetPageRequest pageRequest, List<T> itemList)
	    throws InvalidParameterException {
		String who = ":getPaginatedItemList - ";

		// An empty list returns an empty page at once, so validateOffsetValue never sees a total
		// of zero.
		if (itemList.isEmpty()) {
			LOGGER.debug(who + "No item found, sending empty result");
			return new PageImpl<>(Collections.emptyList(), pageRequest, 0);
		}

		// Worked example: 25 items with offset 20 and page size 10 give pageEnd = min(25, 30) =
		// 25, so items 20 to 24 are returned, 5 of a total of 25.
		int totalCount = itemList.size();
		int pageOffset = (int) pageRequest.getOffset();
		int pageEnd = Math.min(totalCount, pageOffset + pageRequest.getPageSize());
		// The offset is checked against the total before subList uses it, so subList is never
		// reached with an out-of-range offset.
		paginationUtils.validateOffsetValue(pageOffset, totalCount);

		// subList returns a view backed by the original list, not a copy.
		itemList = itemList.subList(pageOffset, pageEnd);

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Number of items returned: " + itemList.size() + " of total:" + totalCount);
		}

		return new PageImpl<>(itemList, pageRequest, totalCount);

	}

	/**
	 * Derives a stable schema id from the name and the type name, with the type name lower-cased
	 * and underscores turned into hyphens. A type name of "Json_Schema" with schema name "host"
	 * would give "host-json-schema". getSchema matches ids against this same format.
	 */
	private String getSchemaResourceId(String schemaName, SchemaType schemaType) {
		return schemaName + "-" + schemaType.getSchemaTypeName().toLowerCase().replace('_', '-');
	}

	private SchemaResource createSchemaResource(SchemaDefinition schemaDefinition,
	    String workloadName,
	    List<String> fields)
	    throws NotInRepositoryException {
		// A null or empty field list includes all three properties; otherwise each property is
		// kept only if named. For example, fields ["schemaName"] leave schemaType and schema null.
		boolean excludeSchema = !CollectionUtils.isEmpty(fields) && !fields.contains("schema");
		boolean excludeSchemaType = !CollectionUtils.isEmpty(fields) && !fields.contains("schemaType");
		boolean excludeSchemaName = !CollectionUtils.isEmpty(fields) && !fields.contains("schemaName");

		String schemaName = excludeSchemaName ? null : schemaDefinition.getSchemaName();
		SchemaType schemaType = excludeSchemaType ? null : schemaDefinition.getSchemaType();
		// Flattening reads and resolves the schema file, so it runs only when the schema property
		// is requested and the definition has a URI.
		String schema = excludeSchema || schemaDefinition.getSchemaUri() == null ? null
		    : getFlattenedSchema(schemaDefinition.getSchemaUri());
		// The id is always computed from the full definition, regardless of which fields are
		// excluded.
		String id = getSchemaResourceId(schemaDefinition.getSchemaName(), schemaDefinition.getSchemaType());

		return new SchemaResource(id, workloadName, schemaName, schemaType, schema);
	}

	/**
	 * Lists one workload's schema definitions as resources, hiding private schemas from external
	 * callers, then applies an optional OData filter and in-memory pagination.
	 */
	@Override
	public Page<SchemaResource> getSchemas(String workloadName,
	    String odataFilter,
	    LimitOffsetPageRequest pageRequest,
	    List<String> fields, boolean isInternalCall) throws InvalidInputException, NotInRepositoryException,
	    AssetServiceException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(":getSchemas() - preparing to get schemas for '"
			    + workloadName + "'"
			    + " with pageRequest: " + "'" + pageRequest + "'"
			    + ", fields" + fields);
		}

		validateRequestWorkloadName(workloadName);
		AssetManagerFactory assetManagerFactory = getAssetManagerFactory(workloadName);
		List<SchemaResource> schemaResources = new ArrayList<>();
		List<SchemaDefinition> schemaDefinitions = assetManagerFactory.getSchemaDefinitions(isInternalCall);
		for (SchemaDefinition schemaDef : schemaDefinitions) {
			// Exclude private schemas of non internal requests
			if (!isInternalCall && isPrivate(schemaDef.getSchemaName(), Arrays.asList(assetManagerFactory))) {
				continue;
			}
			schemaResources.add(createSchemaResource(schemaDef, workloadName, fields));
		}

		if (null != odataFilter && !odataFilter.trim().isEmpty()) {
			schemaResources = filterSchemaResources(odataFilter, schemaResources);
		}
		// filter and paginate by pageRequest. The return can have an empty result.
		return getPaginatedItemList(pageRequest, schemaResources);
	}

	/**
	 * Finds the schema whose derived id equals the given id, taking the first match, and returns
	 * it only when the call is internal or the schema is not private. A hidden or unknown schema
	 * both give an empty Optional.
	 */
	@Override
	public Optional<SchemaResource> getSchema(String workloadName,
	    String id,
	    List<String> fields, boolean isInternalCall) throws InvalidInputException, NotInRepositoryException,
	    AssetServiceException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(":getSchemas() - preparing to get schemas for '"
			    + workloadName + "'"
			    + ", fields" + fields);
		}

		validateRequestWorkloadName(workloadName);
		AssetManagerFactory assetManagerFactory = getAssetManagerFactory(workloadName);
		Optional<SchemaDefinition> schemaDefinition = assetManagerFactory.getSchemaDefinitions(isInternalCall).stream()
		    .filter(schemaDef -> getSchemaResourceId(schemaDef.getSchemaName(), schemaDef.getSchemaType())
		        .equals(id))
		    .findFirst();
		// Exclude private schemas of non internal requests
		if (schemaDefinition.isPresent() && (isInternalCall || !isPrivate(schemaDefinition.get().getSchemaName(), Arrays.asList(assetManagerFactory)))) {
			return Optional.of(createSchemaResource(schemaDefinition.get(), workloadName, fields));
		}
		LOGGER.debug(":getSchema() - Schema definition is empty ");

		return Optional.empty();
	}

	/**
	 * Reads the schema at the URI and inlines its references, resolving them against the shared
	 * schema repository path. A resolution failure and a read failure both become
	 * RepositoryCouldNotExecuteException; the read failure also carries a localized message naming
	 * the URI.
	 */
	private String getFlattenedSchema(URI schemaUri) throws NotInRepositoryException {
		try {
			return jsonSchemaFlattener.getFlattenedJsonSchemaAsString(schemaUri,
			    Paths.get(AssetServiceConstants.SCHEMA_REPOSITORY_PATH));
		} catch (InvalidInputException e) {
			LOGGER.error("Error resolving schema references for URI: "
			    + schemaUri.toString()
			    + ". "
			    + e.getLocalizedMessage());
			throw new RepositoryCouldNotExecuteException(e);
		} catch (IOException e) {
			LOGGER.error("Error reading schema for URI: "
			    + schemaUri.toString()
			    + ". "
			    + e.getLocalizedMessage());
			throw new RepositoryCouldNotExecuteException(new LocalizableMessage(
			    "assetservice.error.ErrorReadingSchema",
			    new String[] { schemaUri.toString() }), e);
		}
	}

	/**
	 * Throws InvalidInputException instead of returning empty, so callers can rely on a factory
	 * being returned.
	 */
	private AssetManagerFactory getAssetManagerFactory(String workloadName)
	    throws InvalidInputException,
	    AssetServiceException {
		Optional<AssetManagerFactory> assetManagerFactory = assetManagerFactoryResolver
		    .findAssetManagerFactory(workloadName);
		if (!assetManagerFactory.isPresent()) {
			LOGGER.error("Failed to find asset manager factory");
			throw new InvalidInputException(new LocalizableMessage(
			    "assetservice.error.InvalidWorkloadType"));
		}
		return assetManagerFactory.get();
	}

	/**
	 * Get the asset manager factories, given their name
	 *
	 * @param workloadNames
	 *     one or more asset manager factory names
	 * @return the asset manager factory objects
	 * @throws InvalidInputException
	 *     if a workload item is not valid
	 */
	private List<AssetManagerFactory> getAssetManagerFactories(List<String> workloadNames)
	    throws InvalidInputException,
	    AssetServiceException {
		// Collects every unresolvable name before throwing, so one error lists them all. Given [a,
		// x, y] with x and y unknown, the message names "x, y", and no factories are returned.
		List<AssetManagerFactory> assetManagerFactories = new ArrayList<>();
		List<String> invalidWorkloadNames = new ArrayList<>();

		for (String workloadName : workloadNames) {
			try {
				// The version part of a workload/version entry is dropped before lookup, but an
				// invalid entry is reported as originally given.
				assetManagerFactories
				    .add(getAssetManagerFactory(namedQueryVersionResolver.getWorkloadName(
				        // workload/version  string
				        workloadName)));
			} catch (InvalidInputException ex) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(":getAssetManagerFactories() - Invalid workload: " + workloadName);
				}
				invalidWorkloadNames.add(workloadName);
			}
		}

		if (!invalidWorkloadNames.isEmpty()) {
			throw new InvalidInputException(
			    new LocalizableMessage("assetservice.error.InvalidWorkloadTypes",
			        new String[] { StringUtils.join(invalidWorkloadNames, ", ") }));
		}

		return assetManagerFactories;
	}

	/**
	 * Get the named query definition, given the name and supported workloads
	 *
	 * @param queryName
	 *     query name to retrieve
	 * @param assetManagerFactory
	 *     asset manager factory to use
	 * @return Named Query
	 * @throws InvalidInputException
	 *     if the named query is not supported
	 */
	private NamedQuery getNamedQuery(String queryName, AssetManagerFactory assetManagerFactory)
	    throws InvalidInputException, AssetServiceException {

		// Matches on exact query name; if a factory lists the same name twice, findAny may return
		// either entry.
		NamedQuery namedQuery = assetManagerFactory.getSupportedNamedQueries()
		    .stream()
		    .filter(nq -> queryName.equals(nq.getQueryName()))
		    .findAny()
		    .orElse(null);

		if (namedQuery == null) {
			throw new InvalidInputException(
			    new LocalizableMessage("assetservice.error.InvalidNamedQuery"));
		}

		return namedQuery;
	}

	/**
	 * Validate the asset manager factories support the named query
	 * 
	 * @param assetManagerFactories
	 * @param namedQuery
	 * @param isInternalCall flag to identify if it's an internal call
	 * @throws InvalidInputException
	 * @throws AssetServiceException
	 */
	private void validateWorkloadsSupportNamedQuery(List<AssetManagerFactory> assetManagerFactories,
	    String namedQuery,
	    boolean isInternalCall)
	    throws InvalidInputException,
	    AssetServiceException {

		// reject private/internal named queries on non internal calls
		if (!isInternalCall && isPrivate(namedQuery, assetManagerFactories)) {
			// A private query on an external call is reported as unsupported by every requested
			// workload, not only by the workload that marks it internal.
			List<String> unsupportedWorkloads = new ArrayList<>();
			for (AssetManagerFactory assetManagerFactory : assetManagerFactories) {
				unsupportedWorkloads.add(assetManagerFactory.getWorkloadName());
			}
			throw new InvalidInputException(
			    new LocalizableMessage("assetservice.error.InvalidWorkloadTypesForNamedQuery",
			        new String[] { StringUtils.join(unsupportedWorkloads, ", ") }));
		}

		// A workload passes only if one of its supported named queries has exactly this name; null
		// entries in the factory's list are skipped.
		List<String> unsupportedWorkloads = new ArrayList<>();
		for (AssetManagerFactory assetManagerFactory : assetManagerFactories) {
			List<NamedQuery> namedQueries = assetManagerFactory.getSupportedNamedQueries();
			boolean supported = false;
			for (NamedQuery supportedNamedQuery : namedQueries) {
				if (null != supportedNamedQuery && supportedNamedQuery.getQueryName().equals(namedQuery)) {
					supported = true;
					break;
				}
			}
			if (!supported) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(":validateWorkloadsSupportNamedQuery() - Named query not supported for workload");
				}
				unsupportedWorkloads.add(assetManagerFactory.getWorkloadName());
			}
		}

		if (!unsupportedWorkloads.isEmpty()) {
			throw new InvalidInputException(
			    new LocalizableMessage("assetservice.error.InvalidWorkloadTypesForNamedQuery",
			        new String[] { StringUtils.join(unsupportedWorkloads, ", ") }));
		}
	}

	/**
	 * Checks if the named query {@code queryName} is private: the add/remove protection queries always are,
	 * any other query is if one of the {@link AssetManagerFactory} instances declares it internal.
	 *
	 * @param queryName
	 * @param assetManagerFactories
	 * @return true if the query is private
	 */
	public boolean isPrivate(String queryName, List<AssetManagerFactory> assetManagerFactories) {
		// The result is kept in an AtomicReference because the lambdas below cannot assign to a
		// local variable. Every factory and query is scanned, with no early exit after a match.
		AtomicReference<Boolean> isPrivate = new AtomicReference<>(Boolean.FALSE);
		if (queryName.equals("add-assets-protection")
		    || queryName.equals("remove-assets-protection")) {
			isPrivate.set(Boolean.TRUE);
		} else {
			// Each query's name is read without a null check, unlike the loop in
			// validateWorkloadsSupportNamedQuery.
			assetManagerFactories.forEach(factory -> factory.getSupportedNamedQueries().forEach(query -> {
				if (query.getQueryName().equals(queryName) && query.isInternal()) {
					isPrivate.set(Boolean.TRUE);
				}
			}));
		}
		return isPrivate.get();

	}

	private void validateRequestWorkloadName(String workload)
			throws NotInRepositoryException, InvalidInputException {
		// A blank name is an input error, while a well-formed but unregistered name is a not-found
		// error, so callers can tell the two apart.
		if (StringUtils.isBlank(workload)) {
			LOGGER.error(":validateRequestWorkloadName() - workload type " + workload
					+ " is invalid.");
			throw new InvalidInputException(
					new LocalizableMessage("assetservice.error.InvalidWorkloadType"));
		} else if (!assetProviderResolver.getAssetProviders().containsKey(workload)) {
			LOGGER.error(":validateRequestWorkloadName() - workload " + workload + " does not exist.");
			throw new NotInRepositoryException(
					new LocalizableMessage("assetservice.error.CouldNotFindWorkload"));
		}
	}

	/**
	 * Only blankness is checked; whether the id exists is left to the asset-by-id query.
	 */
	private void validateRequestAssetId(String assetId) throws InvalidInputException {
		if (StringUtils.isBlank(assetId)) {
			LOGGER.error(":validateRequestAssetId() - assetId is blank.");
			throw new InvalidInputException(
					new LocalizableMessage("assetservice.error.InvalidAssetId"));
		}
	}

	/**
	 * Looks up the workload's factory and reports whether its named query returns a collection,
	 * throwing InvalidInputException for an unknown workload or query name.
	 */
	public boolean isQueryResultCollection(String workloadName, String queryName) throws InvalidInputException,
			AssetServiceException {
		AssetManagerFactory assetManagerFactory = getAssetManagerFactory(workloadName);
		return (getNamedQuery(queryName, assetManagerFactory).isResultCollection());
	}

	/**
	 * Returns the page of the query results selected by the limit and offset of the page request.
	 *
	 * @param id
	 * 	  the query id
	 * @param pageRequest
	 * 	  the LimitOffsetPageRequest
	 * @return the result page
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 * @throws AssetServiceException
	 */
	@Override
	public <T> Page<T> getQueryResultPage(String id, LimitOffsetPageRequest pageRequest)
	    throws InvalidInputException, NotInRepositoryException, AssetServiceException {
		// Reopens the cached context by the caller's session JWT and query id. A missing context
		// is a not-found error, and a context created under another session JWT raises Shiro's
		// UnauthorizedException.
		String who = ":getQueryResultPage - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Preparing to get query result page for query id: " + id);
		}

		try (AggregatedQueryContextResource aggregatedQueryContextResource = new AggregatedQueryContextResource(
		        aggregatedQueryContextCache, authorizationSubjectManager.getAuthorizationContext().getSessionJwtString(), id)) {
			AggregatedQueryContext aggregatedQueryContext = aggregatedQueryContextResource.getAggregatedQueryContext();
			if (null == aggregatedQueryContext) {
				LOGGER.error(who + "AggregatedQueryContext with query id: " + id + " not found in cache.");
				throw new NotInRepositoryException(new LocalizableMessage("assetservice.error.InvalidQueryResourceId"));
			} else if (!authorizationSubjectManager.getAuthorizationContext().getSessionJwtString().equals(aggregatedQueryContext.getQueryRequest()
			    .getAuthorizationContext().getSessionJwtString())) {
				LOGGER.error(who + "Unauthorized access to requested query.");
				throw new UnauthorizedException("User doesn't have access to requested query");
			}

			// The context returns the page items together with a Boolean, and that Boolean becomes
			// the look-ahead flag of the returned page. No total count is computed.
			Pair<List<T>, Boolean> result = aggregatedQueryContext.getResultList(pageRequest.getOffset(),
			    pageRequest.getPageSize());

			if (LOGGER.isDebugEnabled()) {
				List<T> results = result.getLeft();
				// When the first result is an OperationResponse, only that first item is logged as
				// JSON through a separate ObjectMapper, and a serialization failure falls back to
				// its toString. Any other result type logs just the page size.
				if (!results.isEmpty() && results.get(0) instanceof OperationResponse) {
					ObjectMapper mapper = new ObjectMapper();
					T firstResult = results.get(0);
					try {
						String resultJson = mapper.writeValueAsString(firstResult);
						LOGGER.debug(who + "Query results: "
						    + resultJson + " for query id:" + id);
					} catch (JsonProcessingException e) {
						LOGGER.debug(who + "Could not serialize query results: "
						    + firstResult + " for query id:" + id);
					}
				} else {
					LOGGER.debug(who + "Query results size: " + results.size() + " for query id:" + id);
				}
			}
			return new LookAheadPageImpl<>(result.getLeft(), pageRequest, result.getRight());
		}
	}

	/**
	 * Returns the CloseableIterator over the results of the query with the given id.
	 * <p>
	 * Note: the caller is responsible for closing the returned iterator.
	 *
	 * @param id
	 * 	  the query id
	 * @return the result iterator
	 * @throws NotInRepositoryException
	 */
	@Override
	public <T> CloseableIterator<T> getQueryResultIterator(String id) throws NotInRepositoryException {
		// Uses the same lookup and session JWT check as getQueryResultPage, but returns the
		// context's iterator over all results instead of one page.
		try (AggregatedQueryContextResource aggregatedQueryContextResource = new AggregatedQueryContextResource(
		        aggregatedQueryContextCache, authorizationSubjectManager.getAuthorizationContext().getSessionJwtString(), id)) {
			AggregatedQueryContext aggregatedQueryContext = aggregatedQueryContextResource.getAggregatedQueryContext();
			if (null == aggregatedQueryContext) {
				LOGGER.error(":getQueryResultIterator() - aggregated query context is null.");
				throw new NotInRepositoryException(new LocalizableMessage("assetservice.error.InvalidQueryResourceId"));
			} else if (!authorizationSubjectManager.getAuthorizationContext().getSessionJwtString().equals(aggregatedQueryContext.getQueryRequest()
			    .getAuthorizationContext().getSessionJwtString())) {
				LOGGER.error("User doesn't have access to requested query.");
				throw new UnauthorizedException("User doesn't have access to requested query");
			}

			return aggregatedQueryContext.iterator();
		}
	}

	/**
	 * Applies the Cache-Control directives from a request header to an existing query context. A
	 * null or empty header does nothing and does not look the context up.
	 */
	@Override
	public void processCacheControlHeader(String queryId, String cacheControlHeader)
	    throws AssetServiceException, NotInRepositoryException {
		// Multiple Cache-Control directive values (= comma separated)
		// only no-cache is handled
		LOGGER.info("processCacheControlHeader(): processing for queryId - " + queryId + ", cacheControlHeader: "
		    + cacheControlHeader);
		if (null == cacheControlHeader || cacheControlHeader.isEmpty()) {
			return;
		}

		// Each distinct request is processed once; every one reopens the context, so a missing id
		// throws NotInRepositoryException.
		Set<CacheControlRequest> cacheControlRequests = parseCacheControlHeader(cacheControlHeader);
		for (CacheControlRequest request : cacheControlRequests) {
			processCacheControlRequest(queryId, request);
		}
	}

	/**
	 * Splits on commas, trims each token and matches "no-cache" ignoring case; any other directive
	 * is dropped. For example "max-age=0, No-Cache" yields {CLEAR_CACHE}, and repeated no-cache
	 * directives collapse into one entry of the set.
	 */
	private Set<CacheControlRequest> parseCacheControlHeader(String cacheControlHeader) {
		Set<CacheControlRequest> requests = new HashSet<>();

		StringTokenizer cacheTokenizer = new StringTokenizer(cacheControlHeader, ",");
		while (cacheTokenizer.hasMoreTokens()) {
			String directive = cacheTokenizer.nextToken().trim();
			if ("no-cache".equalsIgnoreCase(directive)) {
				requests.add(CacheControlRequest.CLEAR_CACHE);
			}
		}

		return requests;
	}

	/**
	 * Process the cache control request for given query id.
	 *
	 * @param queryId
	 * 	  the query id
	 * @param cacheControlRequest
	 * 	  the cache control request
	 * @throws AssetServiceException
	 * @throws NotInRepositoryException
	 */
	public void processCacheControlRequest(String queryId, CacheControlRequest cacheControlRequest)
	    throws AssetServiceException, NotInRepositoryException {
		// Looks up the context by session JWT and id and passes the request to it. A missing
		// context throws NotInRepositoryException.
		try (AggregatedQueryContextResource aggregatedQueryContextResource = new AggregatedQueryContextResource(
		        aggregatedQueryContextCache, authorizationSubjectManager.getAuthorizationContext().getSessionJwtString(), queryId)) {
			AggregatedQueryContext aggregatedQueryContext = aggregatedQueryContextResource.getAggregatedQueryContext();
			if (null == aggregatedQueryContext) {
				LOGGER.error(":processCacheControlRequest() - aggregated query context is null.");
				throw new NotInRepositoryException(new LocalizableMessage("assetservice.error.InvalidQueryResourceId"));
			}
			aggregatedQueryContext.processCacheControlRequest(cacheControlRequest);
		}
	}

	/**
	 * Get warnings from workload provider.
	 *
	 * @param workloadName
	 * @return list of warnings from workload provider.
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 */
	public List<WarningMessage> getWorkloadWarnings(String workloadName)
	    throws InvalidInputException, NotInRepositoryException {
		// Validates the workload, then asks its factory for warnings in the current locale. A null
		// answer is normalized to an empty list, so callers can always iterate the result.
		String who = ":getWorkloadWarnings() - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Getting warning messages from workload provider : " + workloadName);
		}
		validateRequestWorkloadName(workloadName);
		List<WarningMessage> warnings = getAssetManagerFactory(workloadName)
		    .getWarnings(LocaleContextHolder.getLocale());
		if (Objects.isNull(warnings)) {
			warnings = Collections.emptyList();
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Number of warning messages received : " + warnings.size());
		}
		return warnings;
	}

	/**
	 * Retrieve formatted warnings from AssetManagerFactory for particular workload name.
	 *
	 * @param workloadName
	 * @return
	 */
	@Override
	public String getWorkloadWarningsByWorkloadName(String workloadName)
	    throws InvalidInputException, NotInRepositoryException {
		// Reduces one workload's warnings to the localized migration message, or null when none of
		// them reports it.
		String who = ":getWorkloadWarningsByWorkloadName() - ";
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Getting warning messages from workload provider : " + workloadName);
		}
		List<WarningMessage> warnings = getWorkloadWarnings(workloadName);
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(who + "Warnings got from workload provider : " + warnings.toString());
		}
		return getMigrationStatus(warnings);

	}

	/**
	 * Returns the localized migration in progress message if one of the warnings reports it.
	 *
	 * @param warnings
	 * @return the message, or null if there is none
	 */
	private String getMigrationStatus(List<WarningMessage> warnings) {
		// The first matching warning wins; the message text comes from the MessageSource in the
		// current locale, not from the warning itself.
		if (!Objects.isNull(warnings) && !warnings.isEmpty()) {
			for (WarningMessage warning : warnings) {
				// if migration in progress warning message found
				if (warning.getMessageCode() == 9619) {
					return messageSource.getMessage("assetservice.provider.warning.MigrationInProgress", null,
					    LocaleContextHolder.getLocale());
				}
			}
		}

		return null;
	}

	/**
	 * Retrieve formatted warnings from AqcId.
	 *
	 * @param queryId
	 * @return
	 */
	@Override
	public String getWorkloadWarningsByQueryId(String queryId)
	    throws InvalidInputException, NotInRepositoryException {
		// Only the workload list is needed from the context, so the resource is closed right after
		// the lookup and the list is read from the reference kept outside the try block.
		AggregatedQueryContext aggregatedQueryContext;
		try (AggregatedQueryContextResource aggregatedQueryContextResource = new AggregatedQueryContextResource(
		        aggregatedQueryContextCache, authorizationSubjectManager.getAuthorizationContext().getSessionJwtString(), queryId)) {
			aggregatedQueryContext = aggregatedQueryContextResource.getAggregatedQueryContext();
			if (null == aggregatedQueryContext) {
				LOGGER.error(":getWorkloadWarningsByQueryId() - aggregated query context is null.");
				throw new NotInRepositoryException(new LocalizableMessage("assetservice.error.InvalidQueryResourceId"));
			}
		}
		List<WarningMessage> warnings = new ArrayList<>();
		// Each workload is validated again as warnings are gathered, so an unregistered name in
		// the stored request throws instead of being skipped.
		for (String workloadName : aggregatedQueryContext.getQueryRequest().getWorkloads()) {
			warnings.addAll(getWorkloadWarnings(workloadName));
		}
		return getMigrationStatus(warnings);
	}

	/**
	 * Retrieve formatted warnings from QueryRequestDto.
	 *
	 * @param queryRequest
	 * @return
	 */
	@Override
	public String getWorkloadWarningsByQueryRequest(QueryRequestDto queryRequest)
	    throws InvalidInputException, NotInRepositoryException {
		// aggregate workload warnings
		List<WarningMessage> warnings = new ArrayList<>();
		// A request without workloads covers every registered workload.
		for (String workloadName : getWorkloadsOrAll(queryRequest.getWorkloads())) {
			// getWorkloadWarnings validates each name, so one unknown workload aborts the whole
			// aggregation.
			warnings.addAll(getWorkloadWarnings(workloadName));
		}
		return getMigrationStatus(warnings);
	}

}
