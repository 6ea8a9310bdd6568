/*
 * Routes named asset queries for the MSSQL provider to execution strategies chosen by asset type,
 * and turns their results or failures into responses. executeQuery switches on the query name.
 * Read queries fan out across each AssetType that has a strategy and combine the results. Batch
 * write, discovery, validation and protection queries convert the "objectList" parameter with
 * Jackson and handle each item on its own, catching per-item failures and recording them as FAILED
 * entries under the item's correlation id so the rest of the batch still runs. Strategy exceptions
 * become API exceptions whose messages are localized through the MessageSource for the request
 * locale, and refreshResults re-runs a subset of the read queries into an existing response
 * context.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.mssql.dto.SqlAssetCleanupDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlAssetCountDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.dto.SqlDiscoverDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlValidateCredentialDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteContextDto;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.exception.MssqlAssetException;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Holds no per-request fields; each request's data travels in the QueryContext and
 * QueryResponseContext passed to every method.
 */
@Component
public class NamedQueryExecutor {
	
	/**
	 * Maps an AssetType to its QueryExecutionStrategy. The read paths treat a null result as no
	 * strategy for that type and skip it, while the write paths call the returned strategy
	 * directly.
	 */
	@Autowired
	QueryExecutionStrategyFactory strategyFactory;
	
	/**
	 * Used to build iterator beans that take the QueryContext as a constructor argument, and to
	 * fetch the AccessControlUtil bean, which is looked up on each use rather than injected.
	 */
	@Autowired
	private ApplicationContext appContext;
	
	/**
	 * Turns the message keys carried by provider exceptions and LocalizableMessage instances into
	 * text for the request locale.
	 */
	@Autowired
	MessageSource messageSource;

	/**
	 * Does the subscribe and unsubscribe work for the add-assets-protection and
	 * remove-assets-protection queries.
	 */
	@Autowired
	SubscriptionService subscriptionService;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NamedQueryExecutor.class);
	
	/**
	 * Dispatches on the query name; a null name, or one that matches no case, returns without
	 * touching responseContext. Single resources go through setResponse, iterators through
	 * setPaginatedResponse, and the batch operations write their own per-item entries with
	 * updateBatchResponse. BadArgumentException, NoDataException, NoPermissionException and
	 * DataAccessException thrown by the handlers propagate to the caller.
	 */
	public void executeQuery(QueryContext queryContext, QueryResponseContext responseContext) {
		if (!Objects.isNull(queryContext.getQueryName())) {
			LOGGER.info("Received request for executing query " + queryContext.getQueryName());
			
			switch(queryContext.getQueryName()) {
				case "assets-count":
					responseContext.setResponse(getAssetCount(queryContext));
					break;
				case "assets":
					// The iterator is already initialized when it is stored, so the caller
					// receives it ready to page.
					responseContext.setPaginatedResponse(getAssets(queryContext));
					break;
				case "asset-by-id":
					responseContext.setResponse(getAssetById(queryContext));
					break;
				case "related-assets":
					responseContext.setPaginatedResponse(getRelatedAssets(queryContext));
					break;
				case "create-assets":
					createAssets(queryContext, responseContext);
					break;
				case "update-assets":
					updateAssets(queryContext, responseContext);
					break;
				case "delete-assets":
					deleteAssets(queryContext, responseContext);
					break;
				case "validate-assets-credentials":
					validateAssetsCredential(queryContext, responseContext);
					break;
				case "create-or-update-assets":
					createOrUpdateAssets(queryContext, responseContext);
					break;
				case "mssql-discover-availabilitygroups":
					discoverAvailabilityGroups(queryContext, responseContext);
					break;
				case "mssql-discover-database":
					discoverDatabase(queryContext, responseContext);
					break;
				case "cleanup-assets":
					instanceCleanup(queryContext, responseContext);
					break;
				case "add-assets-protection":
					addAssetProtection(queryContext, responseContext);
					break;
				case "remove-assets-protection":
					removeAssetProtection(queryContext, responseContext);
					break;
				case "mssql-list-unique-clients":
					responseContext.setPaginatedResponse(getUniqueClients(queryContext));
					break;
			}
		}
	}
	
	/**
	 * Recomputes the results of a query that was already answered. Only assets-count, assets,
	 * asset-by-id and related-assets are handled, and any other name is ignored. The two paginated
	 * cases update the iterator that responseContext already holds instead of replacing it, so any
	 * holder of that iterator sees the new data.
	 */
	public void refreshResults(QueryContext queryContext, QueryResponseContext responseContext) {
		if (!Objects.isNull(queryContext.getQueryName())) {
			LOGGER.info("Refreshing cache for query " + queryContext.getQueryName());

			switch(queryContext.getQueryName()) {
				case "assets-count":
					responseContext.setResponse(getAssetCount(queryContext));
					break;
				case "assets":
					// Precondition: an earlier executeQuery for "assets" stored an AssetIterator
					// as the paginated response. This case reuses that iterator instead of
					// creating a new bean.
					AssetIterator iterator = (AssetIterator) responseContext.getPaginatedResponse();
					iterator.refreshCache(true);
					break;
				case "asset-by-id":
					responseContext.setResponse(getAssetById(queryContext));
					break;
				case "related-assets":
					// Runs the whole related-assets lookup again, then copies its results into the
					// iterator stored by the earlier call.
					FullyCachedAssetIterator newResults = getRelatedAssets(queryContext);
					FullyCachedAssetIterator oldResults = (FullyCachedAssetIterator)responseContext.getPaginatedResponse();
					oldResults.replaceAssets(newResults, true);
					break;
			}
		}
	}

	/**
	 * Spring builds a new AssetIterator with queryContext as its constructor argument.
	 * initialize() must run before the iterator is handed out.
	 */
	private AssetIterator getAssets(QueryContext queryContext) {
		LOGGER.debug("Received request for get all assets with the following args " + queryContext);

		AssetIterator iterator = appContext.getBean(AssetIterator.class, queryContext);
		iterator.initialize();
		return iterator;
	}

	/**
	 * Sums getCount over every AssetType that has a strategy. For example, strategies returning 3
	 * and 5 give a TotalCount of 8; types without a strategy add nothing, and if no type has one
	 * the total is 0. The first failing strategy stops the sum: InvalidArgumentException becomes
	 * BadArgumentException and DataException becomes DataAccessException, each carrying the
	 * strategy's localized details.
	 */
	private CyviRaResource getAssetCount(QueryContext queryContext) {
		AtomicReference<Long> countRef = new AtomicReference<>();
		// The AtomicReference is only a mutable holder for the running total; the loop updates it
		// in sequence.
		countRef.set(0L);
		for(AssetType assetType: AssetType.values()) {
			
			QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
			if (Objects.isNull(queryExecutionStrategy)) {
				continue;
			}
			Long count = 0L;
			try {
				count = queryExecutionStrategy.getCount(queryContext);
				LOGGER.info(queryExecutionStrategy + " returned " + count + " assets");
			} catch (InvalidArgumentException e) {
				throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
			} catch (DataException e) {
				throw new DataAccessException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
			}
			
			countRef.set(countRef.get() + count);
		}
		CyviRaResource resource = new SqlAssetCountDto("TotalCount", countRef.get());
		return resource;
	}

	/**
	 * Looks up one asset by the "id" parameter across all strategies, then checks view permission.
	 * A strategy that throws EntityNotFoundException is skipped. Any other exception is logged and
	 * rethrown as a DataAccessException with no details. Each successful lookup overwrites
	 * resourceRef, so when several strategies return a resource, the one later in AssetType order
	 * is kept.
	 */
	private CyviRaResource getAssetById(QueryContext queryContext) {
		LOGGER.debug("Received request for get asset by ID with the following args " + queryContext);
		AtomicReference<CyviRaResource> resourceRef = new AtomicReference();
		// A missing "id" key fails at once, before any strategy is consulted.
		if (!queryContext.getParameters().containsKey("id")) {
			throw new BadArgumentException(Arrays.asList((new LocalizableMessage("assetprovidermssql.error.NoID")).getLocalizedMessage(messageSource, queryContext.getLocale())));
		} else {
			// The id parameter must be a String; any other type fails this cast before a strategy
			// runs.
			String guid = (String)queryContext.getParameters().get("id");
			for(AssetType assetType: AssetType.values()) {
				QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
				if (Objects.isNull(queryExecutionStrategy)) {
					continue;
				}
				try {
					resourceRef.set(queryExecutionStrategy.getById(guid, queryContext));
				} catch (EntityNotFoundException e) {
					LOGGER.debug("Entity not found, skipping");
				} catch (Exception e) {
					LOGGER.error(e.getMessage(), e);
					throw new DataAccessException();
				}
				
			}
			// Reached when resourceRef still holds null after the loop, for example when every
			// strategy threw EntityNotFoundException. The guid is inserted into the localized
			// message.
			if (Objects.isNull(resourceRef.get())) {
				throw new NoDataException(Arrays.asList((new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(guid))).getLocalizedMessage(messageSource, queryContext.getLocale())));
			}

			// Permission is checked only after the asset is found, so an unknown id gives
			// NoDataException rather than NoPermissionException. A false canView yields the
			// generic NoPrivilege message, while an AccessControlException passes on its own
			// localized details.
			try {
				AccessControlUtil accessControlUtil = appContext.getBean(AccessControlUtil.class);
				if (!accessControlUtil.canView(resourceRef.get(), queryContext.getAuthContext())) {
					throw new NoPermissionException(Arrays.asList((new LocalizableMessage("assetprovidermssql.error.NoPrivilege")).getLocalizedMessage(messageSource, queryContext.getLocale())));
				}
			} catch (AccessControlException e) {
				throw new NoPermissionException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
			}
			return resourceRef.get();
		}
	}
	
	/**
	 * Collects the assets related to the "id" asset under the "relationshipName" parameter, which
	 * is null when absent. Only assets the caller may view are kept, and they are wrapped in a
	 * FullyCachedAssetIterator that holds the whole list. EntityNotFoundException from a strategy
	 * moves on to the next one, while access-check and data failures abort with
	 * NoPermissionException or DataAccessException. When no strategy yields a viewable related
	 * asset, the result is an empty iterator, not an error.
	 */
	private FullyCachedAssetIterator getRelatedAssets(QueryContext queryContext) {
		List<CyviRaResource> resources = new ArrayList();
		if (!queryContext.getParameters().containsKey("id")) {
			throw new BadArgumentException(Arrays.asList((new LocalizableMessage("assetprovidermssql.error.NoID")).getLocalizedMessage(messageSource, queryContext.getLocale())));
		} else {
			String guid = (String)queryContext.getParameters().get("id");
			String relationshipType = (String) queryContext.getParameters().get("relationshipName");
			for(AssetType assetType: AssetType.values()) {
				QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
				if (Objects.isNull(queryExecutionStrategy)) {
					continue;
				}
				try {
					AccessControlUtil accessControlUtil = appContext.getBean(AccessControlUtil.class);
					// Only strategies reached before any viewable related asset was found are queried
					if (resources.isEmpty()) {
						// Example: if a strategy returns two related assets and the caller may
						// view neither, resources stays empty and the next strategy is still
						// queried; if one of them is viewable, later strategies are skipped.
						List<CyviRaResource> relatedAssets = queryExecutionStrategy.getRelated(guid, relationshipType, queryContext);
						for(CyviRaResource asset: relatedAssets) {
							if (accessControlUtil.canView(asset, queryContext.getAuthContext())) {
								resources.add(asset);
							}
						}
					}
				} catch (EntityNotFoundException e) {
					LOGGER.debug("Entity not found, skipping");
				} catch (AccessControlException e) {
					throw new NoPermissionException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
				} catch (DataException e) {
					throw new DataAccessException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
				}
				
			}
			// The iterator holds the complete list, which refreshResults later swaps in place
			// through replaceAssets.
			return new FullyCachedAssetIterator(resources);
		}
	}

	/**
	 * Creates each asset listed in the "objectList" parameter and reports per-item progress
	 * through responseContext. Nothing happens if the key is absent or mapped to null. The lambda
	 * returns the original value, so computeIfPresent leaves the parameter unchanged and serves
	 * only to run this code when a value exists. A null conversion result fails the whole request
	 * with BadArgumentException, while each item's own failures are recorded as FAILED entries and
	 * the loop goes on to the next item.
	 */
	public void createAssets(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, assetDefinition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				// convertValue maps the raw parameter value onto typed DTOs; an exception from the
				// conversion itself is not caught in this method.
				List<SqlWriteContextDto> writeDtos = mapper.convertValue(assetDefinition, new TypeReference<List<SqlWriteContextDto>>(){});
				if (Objects.isNull(writeDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				writeDtos.forEach(dto -> {
					try {
						SqlWriteDto createDto = (SqlWriteDto) dto.getAsset();
						
						// A display name is required only when common attributes are supplied. A
						// blank name (null, empty or whitespace, per StringUtils.isBlank) is
						// rejected, while a null attributes object passes this check.
						if (!Objects.isNull(createDto.getCommonAssetAttributes()) && StringUtils.isBlank(createDto.getCommonAssetAttributes().getDisplayName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoDisplayName"));
						}
						
						// The asset type needs a non-blank name because it selects the strategy
						// that performs the create.
						if (Objects.isNull(createDto) || Objects.isNull(createDto.getAssetType()) || StringUtils.isBlank(createDto.getAssetType().getName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAssetType"));
						}
						
						QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(createDto.getAssetType());
						
						// IN_PROGRESS is recorded only after validation passes, so an item
						// rejected above gets only its FAILED entry. The strategy then receives
						// the same responseContext and correlation id.
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						queryExecutionStrategy.createEntity(dto.getCorrelationId(), dto.getRelationship(), createDto, queryContext, responseContext);
						
					} catch (InvalidArgumentException e) {
						// The first localized detail becomes the item's failure message; when
						// there are no details, the raw exception message is used instead.
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						// Any other failure, including one thrown by the strategy, fails only this
						// item, using the exception's message, which may be null.
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return assetDefinition;
				
		    } catch (InvalidArgumentException e) {
		    	// Only the null-list check reaches this handler; the InvalidArgumentExceptions
		    	// thrown for single items are caught inside the forEach.
		    	LOGGER.error("Failed to perform write operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Updates existing assets by id, following the same batch pattern as createAssets. Each item
	 * needs a non-blank id and a non-blank asset type name, and it must carry no display name. Any
	 * non-null display name, even an empty one, is rejected with the FinalDisplayName message,
	 * whereas createAssets requires a non-blank one.
	 */
	public void updateAssets(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, assetDefinition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlWriteContextDto> writeDtos = mapper.convertValue(assetDefinition, new TypeReference<List<SqlWriteContextDto>>(){});
				if (Objects.isNull(writeDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				writeDtos.forEach(dto -> {
					try {
						// The id is checked before the asset is read, so an item that lacks both
						// an id and an asset reports only the missing id.
						if (StringUtils.isBlank(dto.getId())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoID"));
						}
						SqlWriteDto createDto = (SqlWriteDto) dto.getAsset();
						if (!Objects.isNull(createDto.getCommonAssetAttributes()) 
								&& !Objects.isNull(createDto.getCommonAssetAttributes().getDisplayName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.FinalDisplayName"));
						}
						
						if (Objects.isNull(createDto) || Objects.isNull(createDto.getAssetType()) || StringUtils.isBlank(createDto.getAssetType().getName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAssetType"));
						}
						
						QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(createDto.getAssetType());
						
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						queryExecutionStrategy.updateEntity(dto.getCorrelationId(), dto.getId(), createDto, dto.getRelationship(), queryContext, responseContext);
						
					} catch (InvalidArgumentException e) {
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return assetDefinition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform update operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Deletes assets by id with the same per-item pattern. Besides requiring a non-blank id and
	 * asset type name, it rejects items of type DATABASE with the BadAssetType message before any
	 * strategy is called, so no IN_PROGRESS entry is written for them.
	 */
	public void deleteAssets(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, assetDefinition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlWriteContextDto> writeDtos = mapper.convertValue(assetDefinition, new TypeReference<List<SqlWriteContextDto>>(){});
				if (Objects.isNull(writeDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				writeDtos.forEach(dto -> {
					try {
						if (StringUtils.isBlank(dto.getId())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoID"));
						}
						SqlWriteDto createDto = (SqlWriteDto) dto.getAsset();
						if (Objects.isNull(createDto) || Objects.isNull(createDto.getAssetType()) || StringUtils.isBlank(createDto.getAssetType().getName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAssetType"));
						}
						
						// DATABASE items are rejected here whatever their other fields hold.
						if (!Objects.isNull(createDto.getAssetType()) && createDto.getAssetType().equals(AssetType.DATABASE)) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadAssetType"));
						}
						
						QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(createDto.getAssetType());
						
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						queryExecutionStrategy.deleteEntity(dto.getCorrelationId(), dto.getId(), createDto, queryContext, responseContext);
						
					} catch (InvalidArgumentException e) {
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return assetDefinition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform delete operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Validates credentials for each "objectList" item through the INSTANCE strategy, without
	 * checking any fields here. Every failure, including the strategy lookup or cast, records a
	 * FAILED entry that carries the raw exception message, not a localized one.
	 */
	public void validateAssetsCredential(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, definition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlValidateCredentialDto> validateCredDtos = mapper.convertValue(definition, new TypeReference<List<SqlValidateCredentialDto>>(){});
				if (Objects.isNull(validateCredDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				validateCredDtos.forEach(dto -> {
					try {
						// The strategy is fetched and cast again for each item. If it is not an
						// InstanceQueryExecutor, the cast throws ClassCastException, which the
						// catch below turns into a FAILED entry for this item only.
						InstanceQueryExecutor executor = (InstanceQueryExecutor) strategyFactory.getExecutionStrategy(AssetType.INSTANCE);
						
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						executor.validateCredential(dto, queryContext, responseContext);
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return definition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform write operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Creates or updates each asset in "objectList" through the strategy's createOrUpdateEntity,
	 * with the same batch pattern as createAssets. Here the display name of the common attributes
	 * must be non-blank, and so must the asset type name.
	 */
	public void createOrUpdateAssets(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, assetDefinition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlWriteContextDto> writeDtos = mapper.convertValue(assetDefinition, new TypeReference<List<SqlWriteContextDto>>(){});
				if (Objects.isNull(writeDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				writeDtos.forEach(dto -> {
					try {
						SqlWriteDto createDto = (SqlWriteDto) dto.getAsset();
						
						if (StringUtils.isBlank(createDto.getCommonAssetAttributes().getDisplayName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoDisplayName"));
						}
						
						if (StringUtils.isBlank(createDto.getAssetType().getName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoAssetType"));
						}
						
						QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(createDto.getAssetType());
						
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						queryExecutionStrategy.createOrUpdateEntity(dto.getCorrelationId(), dto.getRelationship(), createDto, queryContext, responseContext);
						
					} catch (InvalidArgumentException e) {
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return assetDefinition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform write operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	
	/**
	 * Runs availability-group discovery for each "objectList" item through the AVAILABILITY_GROUP
	 * strategy, cast to AvailabilityGroupQueryExecutor. Items are not validated here. A failure in
	 * the lookup, the cast or the discovery call records a FAILED entry with the raw exception
	 * message, and the loop moves on.
	 */
	public void discoverAvailabilityGroups(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, definition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlDiscoverDto> discoverDtos = mapper.convertValue(definition, new TypeReference<List<SqlDiscoverDto>>(){});
				if (Objects.isNull(discoverDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				discoverDtos.forEach(dto -> {
					try {
						AvailabilityGroupQueryExecutor executor = (AvailabilityGroupQueryExecutor) strategyFactory.getExecutionStrategy(AssetType.AVAILABILITY_GROUP);
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						executor.discoverAvailabilityGroups(dto.getCorrelationId(), dto, queryContext, responseContext);
						
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return definition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform discovery operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Same per-item flow as discoverAvailabilityGroups, but it uses the DATABASE strategy cast to
	 * DatabaseQueryExecutor and calls discoverDatabase.
	 */
	public void discoverDatabase(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, definition) -> {
		    ObjectMapper mapper = new ObjectMapper();
		    try {
				List<SqlDiscoverDto> discoverDtos = mapper.convertValue(definition, new TypeReference<List<SqlDiscoverDto>>(){});
				if (Objects.isNull(discoverDtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				discoverDtos.forEach(dto -> {
					try {
						DatabaseQueryExecutor executor = (DatabaseQueryExecutor) strategyFactory.getExecutionStrategy(AssetType.DATABASE);
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						executor.discoverDatabase(dto.getCorrelationId(), dto, queryContext, responseContext);
						
					} catch (Exception e) {
						responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
					}
				});
				
				return definition;
				
		    } catch (InvalidArgumentException e) {
		    	LOGGER.error("Failed to perform discovery operation");
		    	throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
		    }
		  });
	}
	
	/**
	 * Starts instance cleanup for the whole request rather than per item. The IN_PROGRESS cleanup
	 * resource is set as the response first, then the INSTANCE executor runs with the same
	 * responseContext. Nothing is caught here, so executor failures propagate to the caller of
	 * executeQuery.
	 */
	public void instanceCleanup(QueryContext queryContext, QueryResponseContext responseContext) {
		InstanceQueryExecutor executor = (InstanceQueryExecutor) strategyFactory.getExecutionStrategy(AssetType.INSTANCE);
		responseContext.setResponse(new SqlAssetCleanupDto("IN_PROGRESS", "Instance cleanup in progress"));
		executor.cleanupAssetEntity(queryContext, responseContext);
	}

	/**
	 * Adds protection for each "objectList" item. An item needs a non-blank asset id, policy name,
	 * subscription id and protection plan name; these are checked in that order, so only the first
	 * missing field is reported. The asset is then looked up across all strategies and passed,
	 * together with the request, to SubscriptionService.subscribeAsset.
	 */
	public void addAssetProtection(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, definition) -> {
			ObjectMapper mapper = new ObjectMapper();
			try {
				List<ProtectionModificationRequestContextDto> dtos = mapper.convertValue(definition, new TypeReference<List<ProtectionModificationRequestContextDto>>(){});
				if (Objects.isNull(dtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				dtos.forEach(dto -> {
					try {
						ProtectionModificationRequestDto subscriptionDto = dto.getModifyProtection();

						if (StringUtils.isBlank(subscriptionDto.getAssetId())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoID"));
						}

						if (StringUtils.isBlank(subscriptionDto.getPolicyName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoPolicyName"));
						}

						if (StringUtils.isBlank(subscriptionDto.getSubscriptionId())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoSubscriptionID"));
						}

						if (StringUtils.isBlank(subscriptionDto.getProtectionPlanName())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoProtectionPlan"));
						}

						SqlBaseAsset asset = null;
						// The strategies are tried in AssetType order, EntityNotFoundException is
						// skipped, and a later successful lookup overwrites an earlier one. If no
						// strategy finds the id, asset stays null and is passed as null to the
						// subscription service. Any other lookup exception reaches the outer catch
						// and fails the item before its IN_PROGRESS entry is written.
						for(AssetType assetType: AssetType.values()) {
							QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
							if (Objects.isNull(queryExecutionStrategy)) {
								continue;
							}
							try {
								asset = (SqlBaseAsset) queryExecutionStrategy.getById(subscriptionDto.getAssetId(), queryContext);
							} catch (EntityNotFoundException e) {
								LOGGER.debug("Entity not found, skipping");
							}
						}

						// The IN_PROGRESS entry is recorded before subscribeAsset runs, so the
						// service can later replace it with its own status for the same
						// correlation id.
						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						subscriptionService.subscribeAsset(asset, dto.getCorrelationId(), subscriptionDto, queryContext, responseContext);

					}  catch (InvalidArgumentException e) {
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						// A MssqlAssetException reports its first localized detail; any other
						// exception reports its raw message.
						if (e instanceof MssqlAssetException) {
							List<String> localizedErrorDetails = ((MssqlAssetException)e).getLocalizedErrorDetails(messageSource, queryContext.getLocale());
							if (!localizedErrorDetails.isEmpty()) {
								responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
							}
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					}
				});

				return definition;

			} catch (InvalidArgumentException e) {
				LOGGER.error("Failed to associate subscription with asset");
				throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
			}
		});
	}

	/**
	 * Removes protection for each "objectList" item. Only the subscription id is required, and the
	 * asset id is passed to each strategy as given. The asset is resolved the same way as in
	 * addAssetProtection and stays null when no strategy finds it; then
	 * SubscriptionService.unsubscribeAsset is called.
	 */
	public void removeAssetProtection(QueryContext queryContext, QueryResponseContext responseContext) {
		Map<String, Object> params = queryContext.getParameters();
		params.computeIfPresent("objectList", (key, definition) -> {
			ObjectMapper mapper = new ObjectMapper();
			try {
				List<ProtectionModificationRequestContextDto> dtos = mapper.convertValue(definition, new TypeReference<List<ProtectionModificationRequestContextDto>>(){});
				if (Objects.isNull(dtos)) {
					throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.BadArgument"));
				}
				dtos.forEach(dto -> {
					try {
						ProtectionModificationRequestDto subscriptionDto = dto.getModifyProtection();

						if (StringUtils.isBlank(subscriptionDto.getSubscriptionId())) {
							throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoSubscriptionID"));
						}

						SqlBaseAsset asset = null;
						for(AssetType assetType: AssetType.values()) {
							QueryExecutionStrategy queryExecutionStrategy = strategyFactory.getExecutionStrategy(assetType);
							if (Objects.isNull(queryExecutionStrategy)) {
								continue;
							}
							try {
								asset = (SqlBaseAsset) queryExecutionStrategy.getById(subscriptionDto.getAssetId(), queryContext);
							} catch (EntityNotFoundException e) {
								LOGGER.debug("Entity not found, skipping");
							}
						}

						responseContext.updateBatchResponse(getInitialResponse(dto.getCorrelationId()));
						subscriptionService.unsubscribeAsset(asset, dto.getCorrelationId(), subscriptionDto, queryContext, responseContext);

					}  catch (InvalidArgumentException e) {
						List<String> localizedErrorDetails = e.getLocalizedErrorDetails(messageSource, queryContext.getLocale());
						if (!localizedErrorDetails.isEmpty()) {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					} catch (Exception e) {
						if (e instanceof MssqlAssetException) {
							List<String> localizedErrorDetails = ((MssqlAssetException)e).getLocalizedErrorDetails(messageSource, queryContext.getLocale());
							if (!localizedErrorDetails.isEmpty()) {
								responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), localizedErrorDetails.get(0)));
							}
						} else {
							responseContext.updateBatchResponse(generateFailedResponse(dto.getCorrelationId(), e.getMessage()));
						}
					}
				});

				return definition;

			} catch (InvalidArgumentException e) {
				LOGGER.error("Failed to remove subscription with asset");
				throw new BadArgumentException(e.getLocalizedErrorDetails(messageSource, queryContext.getLocale()));
			}
		});
	}

	
	/**
	 * Builds a final FAILED work-item entry with percentComplete 100 and the given message, which
	 * is null when the exception had none. The batch paths store it under the item's correlation
	 * id through updateBatchResponse.
	 */
	private WorkItemResponse generateFailedResponse(String correlationId, String errorMessage) {
		WorkItemResponse response = new WorkItemResponse();
		WorkItemStatus status = new WorkItemStatus("FAILED");
		StatusDetails statusDetails = new StatusDetails();
		statusDetails.setMessage(errorMessage);
		statusDetails.setStatus(status);
		statusDetails.setPercentComplete(100);
		response.setStatusDetails(statusDetails);
		response.setCorrelationId(correlationId);
		return response;
	}
	
	/**
	 * Builds the IN_PROGRESS entry written before an item's strategy or service call, with
	 * percentComplete 0 and no message.
	 */
	private WorkItemResponse getInitialResponse(String correlationId) {
		WorkItemResponse response = new WorkItemResponse();
		WorkItemStatus status = new WorkItemStatus("IN_PROGRESS");
		StatusDetails statusDetails = new StatusDetails();
		statusDetails.setStatus(status);
		statusDetails.setPercentComplete(0);
		response.setStatusDetails(statusDetails);
		response.setCorrelationId(correlationId);
		return response;
	}

	/**
	 * Spring builds a HostIterator with queryContext as its constructor argument, and it is
	 * returned as is; unlike getAssets, no initialize call is made here.
	 */
	public HostIterator getUniqueClients(QueryContext queryContext) {
		return appContext.getBean(HostIterator.class, queryContext);
	}
}
