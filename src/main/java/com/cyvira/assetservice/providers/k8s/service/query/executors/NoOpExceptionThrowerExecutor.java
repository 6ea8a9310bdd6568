package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * {@link K8sQueryExecutionStrategy} implementation that
 * represents a <code>No-OP</code> <i>Strategy</i>.
 * <p>
 * Executing it always throws an {@link IllegalArgumentException}.
 *
 */
public class NoOpExceptionThrowerExecutor implements K8sQueryExecutionStrategy {

	private static final ILogger LOGGER = LoggerFactory.getLogger(NoOpExceptionThrowerExecutor.class);
	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T> T execute(final K8sQuery query, final Class<T> resultType) {
		LOGGER.debug("NoOpExecutor: query = " + query);
		throw new IllegalArgumentException("NoOpExecutor called!");
	}
}
