/*
 * Serves as a per-request Kubernetes asset manager. The factory creates one instance per set of
 * AssetManagerParams, then Spring injects the application context and criteria builder through
 * setters, and createQuery turns a criteria query into a K8sQuery bean. The params supply the link
 * prefix, principal and auth context copied into each query context, and the open flag gates
 * createQuery until close is called.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaBuilder;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryContext;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each getObject call a fresh instance, so params and the open flag are not
 * shared between callers.
 */
@Component
@Scope("prototype")
public class K8sAssetManager implements AssetManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetManager.class);
	/**
	 * Starts true; close clears it and nothing sets it back, after which createQuery throws
	 * IllegalStateException.
	 */
	private boolean open = true;
	private ApplicationContext appContext;
	private K8sCriteriaBuilder criteriaBuilder;
	private final AssetManagerParams params;

	public K8sAssetManager(final AssetManagerParams assetManagerParams) {
		this.params = assetManagerParams;
	}

	@Override
	public NbCriteriaBuilder getCriteriaBuilder() {
		return criteriaBuilder;
	}

	@Autowired
	public void setCriteriaBuilder(K8sCriteriaBuilder criteriaBuilder) {
		this.criteriaBuilder = criteriaBuilder;
	}

	@Override
	public NbQuery<CyviRaResource> createQuery(NbCriteriaQuery criteriaQuery) throws AssetServiceException {
		if (!isOpen()) {
			LOGGER.error("The K8s asset manager instance is unavailable.");
			throw new IllegalStateException();
		}
		// Only a K8sCriteriaQuery gets a populated query context; any other criteria query falls
		// through to a K8sQuery built with a single null argument.
		if (criteriaQuery instanceof K8sCriteriaQuery) {
			final K8sCriteriaQuery<CyviRaResource> k8sCriteriaQuery = (K8sCriteriaQuery<CyviRaResource>) criteriaQuery;
			final K8sQueryContext<CyviRaResource> queryContext = appContext.getBean(K8sQueryContext.class);
			queryContext.setLinkPrefix(params.getLinkPrefix());
			queryContext.setPrincipal(params.getPrincipal());
			queryContext.setK8sCriteriaQuery(k8sCriteriaQuery);
			queryContext.setAuthContext(params.getAuthContext());
			// The locale is copied only when the criteria query carries a context; otherwise
			// setLocale is never called on this query context.
			if (k8sCriteriaQuery.getContext() != null) {
				queryContext.setLocale(k8sCriteriaQuery.getContext().getLocale());
			}
			// Passing queryContext as an explicit argument makes Spring construct the K8sQuery
			// bean with it instead of resolving that argument itself.
			return appContext.getBean(K8sQuery.class, queryContext);
		}
		// The array wrapping is needed because a bare null given to the varargs getBean would
		// become the argument array itself rather than one null argument.
		return appContext.getBean(K8sQuery.class, new Object[]{null});
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void close() throws AssetServiceException {
		open = false;
	}

	@Override
	public String getWorkloadType() throws AssetServiceException {
		return WorkloadType.KUBERNETES.name();
	}

	@Override
	public List<String> getWorkloadNamespaceParts() {
		return IteratorUtils.toList(Constants.BASE_NAMESPACE.iterator());
	}

	@Autowired
	public void setAppContext(ApplicationContext appContext) {
		this.appContext = appContext;
	}

	public AssetManagerParams getParams() {
		return params;
	}
}
