/*
 * Serves two named queries against stored Kubernetes assets. For "asset-by-id" it loads the asset,
 * requires VIEW access and returns the converted DTO. For any other query name it returns a
 * K8sNamespaceDto holding the namespace of the asset named by the "id" parameter, or
 * Constants.BASE_NAMESPACE when none is known. Namespaces are found through getAssetById and kept
 * in the injected assetNamespaceCache map, keyed by asset id, so later calls for the same id read
 * the map instead of loading the asset.
 */
package com.cyvira.assetservice.providers.k8s.service.query.executors;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.providers.k8s.accesscontrol.K8sAccessChecker;
import com.cyvira.assetservice.providers.k8s.converter.K8sAssetObjectConverter;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sNamespaceDto;
import com.cyvira.assetservice.providers.k8s.model.K8sResource;
import com.cyvira.assetservice.providers.k8s.repo.K8sAssetDao;
import com.cyvira.assetservice.providers.k8s.service.query.K8sCriteriaQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQuery;
import com.cyvira.assetservice.providers.k8s.service.query.K8sQueryExecutionStrategy;
import com.cyvira.assetservice.providers.k8s.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AssetByIdGetter implements K8sQueryExecutionStrategy {

    /**
     * Map from asset id to its namespace. Only successful lookups are stored, because a null
     * returned from the computeIfAbsent function leaves no entry.
     */
    private final Map<String, Namespace> assetNamespaceCache;
    private final K8sAccessChecker accessChecker;
    private final K8sAssetDao assetDao;
    private final K8sAssetObjectConverter converter;
    private final MessageSource messageSource;
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetByIdGetter.class);

    @Autowired
    public AssetByIdGetter(final K8sAccessChecker accessChecker,
            final K8sAssetDao assetDao,
            final K8sAssetObjectConverter converter,
            final MessageSource messageSource,
            final Map<String, Namespace> assetNamespaceCache) {
        this.accessChecker = accessChecker;
        this.assetDao = assetDao;
        this.converter = converter;
        this.messageSource = messageSource;
        this.assetNamespaceCache = assetNamespaceCache;
    }

    @Override
    @Transactional
    public <T> T execute(K8sQuery query, Class<T> resultType) {
        // Only the exact name "asset-by-id" takes the full-asset path; every other name falls
        // through to the namespace lookup below.
        if (query.getK8sQueryContext().getK8sCriteriaQuery().getQueryName().equals("asset-by-id")) {
            return resultType.cast(getAssetById(query.getK8sQueryContext().getK8sCriteriaQuery()));
        }

        // Starts at the base namespace and is overwritten only when a cached namespace exists, so
        // an unknown or unviewable id yields the base namespace instead of an error.
        K8sNamespaceDto namespaceDto = new K8sNamespaceDto(Constants.BASE_NAMESPACE);
        K8sCriteriaQuery<? extends CyviRaResource> criteriaQuery = query.getK8sQueryContext().getK8sCriteriaQuery();
        // The lambda runs only when "id" maps to a non-null value, and returning v leaves the
        // parameter unchanged. Without an id the base namespace is returned, and a non-String id
        // throws ClassCastException.
        criteriaQuery.getParameters().computeIfPresent("id", (k, v) -> {
            updateCacheIfRequired((String) v, query);
            // Returning the existing u leaves the map unchanged, so this only reads the entry;
            // when nothing was cached, u is null and the DTO keeps the base namespace.
            assetNamespaceCache.compute((String) v, (t, u) -> {
                if (u != null) {
                    namespaceDto.setNamespace(u);
                }
                return u;
            });
            return v;
        });

        return resultType.cast(namespaceDto);
    }

    public CyviRaResource getAssetById(
            K8sCriteriaQuery<? extends CyviRaResource> k8sCriteriaQuery) {
        AtomicReference<CyviRaResource> resourceRef = new AtomicReference<>();

        String guid = (String) k8sCriteriaQuery.getParameters().get("id");
        // A missing asset becomes NoDataException with the localized EntityIDNotFound message,
        // taking the id as its argument and using the query's locale.
        K8sResource asset = assetDao
                .getK8sResourceByAssetId(guid)
                .orElseThrow(() -> new NoDataException(Arrays.asList(
                        new LocalizableMessage("assetproviderk8s.error.EntityIDNotFound",
                                ArrayUtils.toArray(guid))
                                .getLocalizedMessage(messageSource,
                                        k8sCriteriaQuery.getContext().getLocale()))
                ));
        // Access is checked against the loaded K8sResource. Lacking VIEW raises
        // NoPermissionException with the localized unauthorized message.
        if (!accessChecker
                .checkAccess(asset, RootNamespaces.VIEW,
                        k8sCriteriaQuery.getContext().getAuthContext())) {
            throw new NoPermissionException(Collections
                    .singletonList(
                            messageSource
                                    .getMessage("assetproviderk8s.error.unauthorized", null,
                                            k8sCriteriaQuery.getContext().getLocale())));
        }
        resourceRef
                .set(converter.convertFromK8sAssetToK8sAssetDto(asset, k8sCriteriaQuery.getSelections()));

        return resourceRef.get();
    }

    /**
     * Fills the cache only when the id is absent, reusing getAssetById with the same query, so the
     * same VIEW check and not-found handling apply. Any exception, including a failed cast to
     * K8sAssetDto, is logged and becomes null, which is not stored. A later call for that id
     * therefore tries the lookup again.
     */
    private void updateCacheIfRequired(String assetId, K8sQuery query) {
        assetNamespaceCache.computeIfAbsent(assetId, k -> {
            Namespace namespace = null;
            try {
                K8sAssetDto dto = (K8sAssetDto) getAssetById(query.getK8sQueryContext()
                        .getK8sCriteriaQuery());
                namespace = dto.getNamespace();
            } catch (Exception e) {
                LOGGER.info(
                        "Asset " + assetId + " not found, namespace will be set to workload root namespace");
            }

            return namespace;
        });
    }
}
