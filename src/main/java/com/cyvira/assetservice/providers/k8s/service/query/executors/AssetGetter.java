/*
 * Resolves a named criteria query into a result object. execute reads the query name from the
 * query's context and asks the Spring context to build a result bean from the query.
 * refreshResults later takes the same name to decide how to refresh a result it was handed back.
 * Both methods accept only "assets" and "list-clusters"; any other name raises
 * BadArgumentException with a localized message.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.service.query.K8sClusterIterableResults;
import com.cyvira.assetservice.providers.k8s.service.query.K8sIterableResults;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * {@link K8sQueryExecutionStrategy} implementation that
 * fetches <code>{@linkplain K8sAssetDto}</code>s after processing the well-known
 * criteria query parameters embedded within <code>{@linkplain K8sQuery}</code>.
 * <p>
 *
 */
@Component
public class AssetGetter implements K8sQueryExecutionStrategy {

	/**
	 * Inject application context.
	 *
	 * @param appContext
	 *            -- Spring application context
	 * @param converter
	 *            -- K8s DTO converter
	 * @param messageSource
	 *            -- source of human readable messages
	 */
	@Autowired
	public AssetGetter(final ApplicationContext appContext,
			final K8sAssetObjectConverter converter,
			final MessageSource messageSource) {
		this.appContext = appContext;
		this.converter = converter;
		this.messageSource = messageSource;
	}

	@Override
	public <T> T execute(final K8sQuery query, final Class<T> resultType) {
		T toReturn = null;
		// The query name drives the dispatch; a null name makes the string switch throw
		// NullPointerException.
		String queryName = query.getK8sQueryContext().getK8sCriteriaQuery().getQueryName();
		switch (queryName) {

		case "assets":
			// getBean(Class, args) passes the query as explicit creation arguments, which Spring
			// applies when it creates a new instance, so the returned iterable is built for this
			// query.
			@SuppressWarnings("unchecked")
			K8sIterableResults<K8sAssetDto> assetIterator = appContext.getBean(K8sIterableResults.class, query);
			// Class.cast throws ClassCastException if the caller asked for a type the iterable is
			// not, for example String.class.
			toReturn = resultType.cast(assetIterator);
			break;
			
		case "list-clusters":
			toReturn = resultType.cast( appContext.getBean(K8sClusterIterableResults.class, query) );
			break;

		default:
			// The message key is resolved in the query's locale with no default text, so an
			// unknown key makes MessageSource throw NoSuchMessageException instead of
			// BadArgumentException.
			throw new BadArgumentException(messageSource.getMessage("assetproviderk8s.error.invalid.named.query.key",
					null, query.getK8sQueryContext().getLocale()));
		}
		return toReturn;
	}

	/**
	 * Takes a result that execute returned for the same query name. An "assets" result is cast to
	 * K8sIterableResults and refreshed in place, so passing any other object type throws
	 * ClassCastException. A "list-clusters" result is left as it is, and unknown names are
	 * rejected as in execute.
	 */
	@Override
	public void refreshResults(K8sQueryContext<? extends CyviRaResource> queryContext, Object result) {
		String queryName = queryContext.getK8sCriteriaQuery().getQueryName();
		switch (queryName) {

		case "assets":
			((K8sIterableResults<?>) K8sIterableResults.class.cast(result)).refresh();
			break;
			
		case "list-clusters":
			break;

		default:
			throw new BadArgumentException(messageSource.getMessage("assetproviderk8s.error.invalid.named.query.key",
					null, queryContext.getLocale()));
		}
	}

	private final ApplicationContext appContext;
	private final K8sAssetObjectConverter converter;
	private final MessageSource messageSource;
}
