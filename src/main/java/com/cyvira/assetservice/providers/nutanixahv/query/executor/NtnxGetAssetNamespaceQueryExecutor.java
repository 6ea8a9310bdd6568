/*
 * Resolves the access-control namespace of an AHV asset and returns it in a namespace DTO that
 * starts with the base AHV asset namespace. Namespaces are kept in an injected map that every call
 * of this component shares. On a miss, the asset is loaded through the VM service and its
 * access-control ID is parsed into a namespace.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxNamespaceDto;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxAssetVMService;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxGetAssetNamespaceQueryExecutor implements NtnxQueryExecutor {

	@Autowired
	private NtnxAssetVMService ntnxAssetVMService;

	@Autowired
	private Map<String, Namespace> assetNamespaceCache;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxGetAssetNamespaceQueryExecutor.class);

	@SuppressWarnings("unchecked")
	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {
		final NtnxNamespaceDto namespaceDto = new NtnxNamespaceDto(Constants.NTNX_ASSETS_BASE_NAMESPACE);
		final NtnxCriteriaQuery<? extends CyviRaResource> criteriaQuery = ntnxQueryContext.getNtnxCriteriaQuery();

		

		// This only runs when the query has an "id" parameter; without one, the DTO keeps its base
		// namespace. Returning v leaves the parameter unchanged.
		criteriaQuery.getParameters().computeIfPresent("id", (k,v) -> {
			updateCacheIfRequired((String)v, ntnxQueryContext);
			// compute copies the cached value into the DTO and returns it unchanged, so the entry
			// stays as it is. If the lookup failed, u is null, null goes to setNamespace, and the
			// key stays absent.
			assetNamespaceCache.compute((String)v, (t,u) -> {
				namespaceDto.setNamespace(u);
				return u;
			});
			return v;
		});
		return resultType.cast(namespaceDto);
	}	

	@SuppressWarnings("unchecked")
	private void updateCacheIfRequired(String assetId, NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		// computeIfAbsent stores nothing when the function returns null. An asset that could not
		// be loaded is therefore looked up again on the next call instead of being cached as
		// missing.
		assetNamespaceCache.computeIfAbsent(assetId, (k) -> {
			Namespace namespace = null;
			try {
				final NtnxAssetDto  dto = (NtnxAssetDto) ntnxAssetVMService.getAssetById(ntnxQueryContext);
				namespace = Namespace.fromString(dto.getCommonAssetAttributes().getAccessControlId());
			} catch (Exception e) {
				LOGGER.info("Asset " + assetId + " not found, namespace will be set to workload root namespace");
			}
			return namespace;
		});

	}
}
