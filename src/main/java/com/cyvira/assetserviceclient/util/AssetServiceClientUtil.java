package com.cyvira.assetserviceclient.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.assetserviceclient.service.NamedQueryService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.PaginationConstants;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.springframework.data.domain.Page;

/**
 * Client for asset-service named queries: submits a request, fetches a result page and, when
 * pollTillDone is set, keeps polling while the first result reports IN_PROGRESS.
 */
public class AssetServiceClientUtil {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceClientUtil.class);

	// Time to poll asset-service for status
	private static final long QUERY_POLL_INTERVAL_MILLISECONDS = 1000;
	// Default query/thread timeout time
	private static final long DEFAULT_QUERY_TIMEOUT_MILLISECONDS = 180000;
	private static final String ASSET_KEY = "asset";
	private static final String CORRELATION_ID_KEY = "correlationId";
	private static final String OBJECT_LIST_KEY = "objectList";

	// Named query service class
	private NamedQueryService namedQueryService;
	// Custom query timeout time. Timer starts when polling for a completed
	// result begins.
	private long queryTimeout;
	// Request executor. see execute() in QueryExecutor for more details
	private QueryExecutor executor;
	private boolean pollTillDone;

	public static class Builder {
		/**
		 * Default executor runs the callable on the calling thread and wraps any failure as an
		 * ExecutionException, which executeNamedQuery unwraps again.
		 */
		private QueryExecutor executor = toExecute -> {
			try {
				return toExecute.call();
			} catch (Exception e) {
				throw new ExecutionException(e);
			}
		};
		/**
		 * Timeout in milliseconds, applied only to the polling phase.
		 */
		private long queryTimeout = DEFAULT_QUERY_TIMEOUT_MILLISECONDS;
		private boolean pollTillDone = true;

		public static Builder newInstance() {
			return new Builder();
		}
		
		private Builder() {
		}

		public Builder executor(QueryExecutor executor) {
			this.executor = executor;
			return this;
		}

		public Builder queryTimeout(long queryTimeout) {
			this.queryTimeout = queryTimeout;
			return this;
		}

		public Builder pollForDone(boolean pollTillDone) {
			this.pollTillDone = pollTillDone;
			return this;
		}

		public AssetServiceClientUtil build() {
			return new AssetServiceClientUtil(this);
		}
	}

	private AssetServiceClientUtil(final Builder builder) {
		// The builder path always uses the shared DefaultNamedQueryService; the protected
		// constructor allows another service to be supplied.
		namedQueryService = DefaultNamedQueryService.getInstance();
		this.executor = builder.executor;
		this.queryTimeout = builder.queryTimeout;
		this.pollTillDone = builder.pollTillDone;
	}

	protected AssetServiceClientUtil(final NamedQueryService namedQueryService, final QueryExecutor executor,
			final long queryTimeout, final boolean pollTillDone) {
		this.namedQueryService = namedQueryService;
		this.executor = executor;
		this.queryTimeout = queryTimeout;
		this.pollTillDone = pollTillDone;
	}

	/**
	 * Creates/updates a single asset
	 * 
	 * @param workload
	 *            workload id of asset
	 * @param assetNode
	 *            asset payload
	 * @param correlationId
	 *            unique identifier for asset
	 * @param additionalTopLevelProperties
	 *            optional top-level properties
	 * @return response to create/update request
	 * @throws ExecuteAsException
	 * @throws ExecutionException
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	public Page<OperationResponse> createOrUpdateSingleAsset(final String workload, final JsonNode assetNode,
			final String correlationId, final Map<String, ? extends JsonNode> additionalTopLevelProperties)
			throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException,
			NotInRepositoryException, TimeoutException {
		// Builds a one-element objectList holding correlationId, asset and any extra top-level
		// properties.
		ObjectMapper mapper = new ObjectMapper();
		// Construct data node
		ObjectNode dataNode = mapper.createObjectNode();
		dataNode.put(CORRELATION_ID_KEY, correlationId);
		dataNode.set(ASSET_KEY, assetNode);
		if (null != additionalTopLevelProperties) {
			// setAll runs after the fixed keys, so extra properties named correlationId or asset
			// replace them.
			dataNode.setAll(additionalTopLevelProperties);
		}
		// Createa data node array
		ArrayNode arrayNode = mapper.createArrayNode();
		arrayNode.add(dataNode);

		Map<String, Object> params = Collections.singletonMap(OBJECT_LIST_KEY, arrayNode);
		NamedQueryRequestDto requestDto = new NamedQueryRequestDto("create-or-update-assets",
				Collections.singletonList(workload), params, null, null, null);
		return executeNamedQuery(requestDto);
	}

	/**
	 * Executes an asset-service named query with default pagination parameters
	 * 
	 * @param dto
	 *            named query request dto
	 * @return paginated query results
	 * @throws ExecuteAsException
	 * @throws ExecutionException
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	public <T> Page<T> executeNamedQuery(final NamedQueryRequestDto dto) throws ExecuteAsException, ExecutionException,
			InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {
		// Uses the maximum page size from the first offset.
		return executeNamedQuery(dto, PaginationConstants.NB_MAX_PAGE_SIZE.intValue(),
				PaginationConstants.DEFAULT_PAGE_OFFSET.intValue());
	}

	/**
	 * Executes an asset-service named query
	 * 
	 * @param dto
	 *            named query request dto
	 * @param limit
	 *            Number of responses per page.
	 * @param offset
	 *            Page offset.
	 * @return paginated query results
	 * @throws ExecuteAsException
	 * @throws ExecutionException
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	public <T> Page<T> executeNamedQuery(final NamedQueryRequestDto dto, final int limit, final int offset)
			throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException,
			NotInRepositoryException, TimeoutException {
		try {
			Callable<Page<T>> namedQueryResultsCallable = executeNamedQueryRequest(dto, limit, offset);
			return getNamedQueryResults(namedQueryResultsCallable, dto);
		} catch (ExecuteAsException | ExecutionException e) {
			// Unwraps the service exceptions carried as causes so callers see
			// InvalidInputException or NotInRepositoryException directly; any other cause keeps
			// its wrapper.
			Throwable nestedException = e.getCause();
			LOGGER.error(":executeNamedQuery - caught execution exception with cause ", nestedException);
			if (nestedException instanceof InvalidInputException) {
				throw (InvalidInputException) nestedException;
			} else if (nestedException instanceof NotInRepositoryException) {
				throw (NotInRepositoryException) nestedException;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Constructs callable to get the query results
	 * 
	 * @param dto
	 * @param limit
	 * @param offset
	 * @return callable to retrieve results of a named query
	 * @throws ExecutionException
	 * @throws ExecuteAsException
	 * @throws InterruptedException
	 */
	private <T> Callable<Page<T>> executeNamedQueryRequest(final NamedQueryRequestDto dto, final int limit,
			final int offset) throws ExecuteAsException, ExecutionException, InterruptedException {
		Callable<String> createQueryRequestCallable = () -> namedQueryService.createQueryRequest(dto);
		String queryId = executeQuery(createQueryRequestCallable);
		// The query is created once, here; the returned callable only re-reads result pages for
		// that queryId, so polling never resubmits the request.
		return () -> namedQueryService.getQueryResultPage(queryId, limit, offset);
	}

	/**
	 * Returns a page of data resulting from a named query. If polling till done and
	 * such polling encounters a timeout, then a TimeoutException is thrown.
	 * 
	 * @param queryResultCallable
	 *            callable to get results
	 * @param dto
	 *            named query request
	 * @return paginated query results
	 * @throws ExecutionException
	 * @throws ExecuteAsException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	private <T> Page<T> getNamedQueryResults(final Callable<Page<T>> queryResultCallable, final NamedQueryRequestDto dto)
			throws ExecuteAsException, ExecutionException, InterruptedException, TimeoutException {
		// The first fetch happens regardless of pollTillDone; without polling, an IN_PROGRESS page
		// is returned as is.
		Page<T> resultPage = executeQuery(queryResultCallable);
		boolean requestCompleted = hasRequestCompleted(resultPage);
		if (pollTillDone && !requestCompleted) {
			// Request needs status to be checked next call
			resultPage = retryRequestUntilCompleteOrTimedOut(queryResultCallable, dto);
		}
		return resultPage;
	}

	/**
	 * Retries a callable to get a completed RESPONSE
	 * 
	 * @param queryResultCallable
	 *            callable to get results
	 * @param dto
	 *            named query request
	 * @return the resulting page from {@code queryResultCallable}
	 * @throws ExecutionException
	 * @throws InterruptedException
	 * @throws TimeoutException
	 */
	protected <T> Page<T> retryRequestUntilCompleteOrTimedOut(final Callable<Page<T>> queryResultCallable,
			final NamedQueryRequestDto dto)
			throws ExecutionException, InterruptedException, TimeoutException {
		final String who = ":retryRequestUntilCompleteOrTimedOut - ";
		Callable<Page<T>> retryCallable = () -> {
			ObjectMapper mapper = null;
			if (LOGGER.isDebugEnabled()) {
				mapper = new ObjectMapper();
			}
			// Loop until current resultPage contains completed request
			Page<T> resultPage;
			int attempt = 1;
			// Sleeps before each call because the caller has already fetched one page that was
			// still in progress.
			do {
				// Wait QUERY_POLL_INTERVAL_MILLISECONDS between calls
				Thread.sleep(QUERY_POLL_INTERVAL_MILLISECONDS);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(who + "Calling get results. Attempt:" + attempt);
				}
				resultPage = executeQuery(queryResultCallable);

				if (LOGGER.isDebugEnabled()) {
					// mapper is only created when debug is enabled, so this line relies on the
					// same check being true at both places.
					final String resultJson = mapper.writeValueAsString(resultPage.getContent());
					LOGGER.debug(who + "Result Page: " + resultJson);
				}
				attempt++;
			} while (!hasRequestCompleted(resultPage));
			return resultPage;
		};

		// Retry for queryTimeout amount of time before timing out
		FutureTask<Page<T>> future = new FutureTask<>(retryCallable);
		// Polling runs on its own thread so that future.get can enforce the timeout; the timer
		// starts here, not when the query was submitted.
		new Thread(future, "ASSET-SERVICE-CLIENT-RETRY").start();
		try {
			// Blocks the caller for at most queryTimeout ms, e.g. 180000 ms with 1000 ms polls
			// allows about 180 attempts, each also bounded by the executor's own call time.
			return future.get(queryTimeout, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// Stop the polling thread so it does not keep running after the timeout
			future.cancel(true);
			LOGGER.error(who + "Request timed out after " + queryTimeout + " milliseconds. Query: " + dto.toString());
			throw e;
		}
	}

	/**
	 * Checks if {@code page} is completed
	 * 
	 * @param page
	 * @return {@code false} if {@code page} has an in-progress status,
	 *         {@code true} otherwise
	 */
	private <T> boolean hasRequestCompleted(final Page<T> page) {
		boolean completed = true;
		// An empty page counts as completed, so polling stops when no content is returned.
		if (!page.isEmpty()) {
			T response = page.getContent().get(0);
			// Only the first element is checked; pages of other types are always treated as
			// completed.
			if (response instanceof OperationResponse
					&& "IN_PROGRESS".equals(((OperationResponse) response).getStatus().getStatus())) {
				completed = false;
			}
		}
		return completed;
	}

	private <T> T executeQuery(final Callable<T> callable)
			throws ExecuteAsException, ExecutionException, InterruptedException {
		// Unchecked cast: the caller's type parameter must match what the callable returns.
		return (T) executor.execute(callable);
	}
}
