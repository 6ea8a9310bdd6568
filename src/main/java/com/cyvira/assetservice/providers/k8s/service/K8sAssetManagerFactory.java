/*
 * Registers the Kubernetes workload with the asset service. At construction it builds a fixed list
 * of named queries, each tied to the resource classes its results serialize as and to request and
 * response schema URIs, then derives the schema definition list from those queries. Both lists are
 * built once, and the same instances are returned on every call. createAssetManager asks Spring
 * for a new K8sAssetManager per call with the caller's params, but only while the factory is open,
 * and close is one-way.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerFactory;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NamedQuery;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.enums.SchemaType;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.schemas.SchemaDefinition;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetsCleanupDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetsCountDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sClusterDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sNamespaceDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Declares the supported named queries, schema definitions and serializable resources of the
 * Kubernetes workload.
 *
 * The serializable resources are the context classes like K8sAssetDto and string names to identify them at runtime.
 *
 * The schema definitions have pointers to the request and response schemas of each named query.
 */
@Component
public class K8sAssetManagerFactory implements AssetManagerFactory {
	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sAssetManagerFactory.class);
	/**
	 * Each schema URI is a relative reference into the bundled schema file with a JSON pointer
	 * fragment; for example, K8S_ASSETS_COUNT_SCHEMA_REQ_URI resolves to
	 * ./k8s_asset_schema.json#/components/schemas/assetsCountRequest.
	 */
	private static final String K8S_BASE_SCHEMA_URI = "./k8s_asset_schema.json#/components/schemas/";
	private static final String K8S_ASSETS_CLEANUP_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "assetCleanupRequest";
	private static final String K8S_ASSETS_CLEANUP_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "assetCleanupResponse";
	private static final String K8S_ASSETS_COUNT_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "assetsCountRequest";
	private static final String K8S_ASSETS_COUNT_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "assetsCountResponse";
	private static final String K8S_ASSET_BY_ID_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "assetByIdRequest";
	private static final String K8S_ASSET_BY_ID_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "assetByIdResponse";
	private static final String K8S_ADD_UPDATE_CLUSTER_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "addUpdateClusterRequest";
	private static final String K8S_ADD_UPDATE_CLUSTER_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "addUpdateClusterResponse";
	private static final String K8S_LIST_CLUSTER_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "listClusterRequest";
	private static final String K8S_LIST_CLUSTER_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "listClusterResponse";
	private static final String K8S_LIST_ASSETS_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "assetsRequest";
	private static final String K8S_LIST_ASSETS_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "assetsResponse";
	private static final String K8S_DELETE_CLUSTER_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "deleteClusterRequest";
	private static final String K8S_DELETE_CLUSTER_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "deleteClusterResponse";
	private static final String K8S_DELETE_ASSETS_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "deleteAssetsRequest";
	private static final String K8S_DELETE_ASSETS_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "deleteAssetsResponse";
	private static final String K8S_CREATE_UPDATE_ASSETS_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "createUpdateAssetRequest";
	private static final String K8S_CREATE_UPDATE_ASSETS_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "createUpdateAssetResponse";
	private static final String K8S_UPDATE_ASSETS_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "updateAssetRequest";
	private static final String K8S_UPDATE_ASSETS_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "updateAssetResponse";
	private static final String K8S_VALIDATE_CREDENTIAL_SCHEMA_REQ_URI = K8S_BASE_SCHEMA_URI + "validateCredentialRequest";
	private static final String K8S_VALIDATE_CREDENTIAL_SCHEMA_RESP_URI = K8S_BASE_SCHEMA_URI + "validateCredentialResponse";

	/**
	 * Once close sets this false, no further asset managers can be created, while managers already
	 * handed out keep their own open flag.
	 */
	private boolean open = true;
	private List<NamedQuery> namedQueries;
	private List<SchemaDefinition> schemaDefinitions;
	/**
	 * ObjectProvider defers creation, so each createAssetManager call gets a new prototype
	 * K8sAssetManager built with the params passed to getObject.
	 */
	private final ObjectProvider<K8sAssetManager> assetManager;

	@Autowired
	public K8sAssetManagerFactory(final ObjectProvider<K8sAssetManager> assetManager) {
		this.assetManager = assetManager;
		// Order matters: initializeSchemaDefinitions reads namedQueries through
		// getSupportedNamedQueries, so calling it first would hit a null list and throw
		// NullPointerException.
		initializeNamedQueries();
		initializeSchemaDefinitions();
	}

	@Override
	public AssetManager createAssetManager(final AssetManagerParams params) throws AssetServiceException {
		if (open) {
			// getObject(params) forwards params as the constructor argument of K8sAssetManager,
			// giving each manager the caller's link prefix, principal and auth context.
			return assetManager.getObject(params);
		}
		LOGGER.error("K8sAssetManagerFactory is closed.");
		throw new IllegalStateException("K8sAssetManagerFactory is closed.");
	}

	@Override
	public List<SchemaDefinition> getSchemaDefinitions(final boolean isInternalCall) throws AssetServiceException {
		// Returns the list built in the constructor, and the isInternalCall flag does not change
		// the result; the same ArrayList instance is handed out each time.
		return schemaDefinitions;
	}

	@Override
	public Set<Pair<String, Class<? extends CyviRaResource>>> getAssetDefinitionSerializableResources() {
		// A new HashSet is built on every call, so callers and each named query that uses these
		// definitions get their own set; the single pair maps the runtime name k8sAsset to
		// K8sAssetDto.
		final Set<Pair<String, Class<? extends CyviRaResource>>> assetDefinitions = new HashSet<>();
		assetDefinitions.add(new ImmutablePair<>("k8sAsset", K8sAssetDto.class));
		return assetDefinitions;
	}

	@Override
	public List<NamedQuery> getSupportedNamedQueries() throws AssetServiceException {
		// Arrays.asList yields a fixed-size list, so callers adding or removing queries get
		// UnsupportedOperationException, while replacing an element writes through to the shared
		// list.
		return namedQueries;
	}

	@Override
	public String getWorkloadName() {
		// name() yields the enum constant name KUBERNETES, the same string
		// K8sAssetManager.getWorkloadType returns, so a factory and its managers report one
		// workload.
		return WorkloadType.KUBERNETES.name();
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public void close() {
		open = false;
	}

	private void initializeSchemaDefinitions() {
		schemaDefinitions = new ArrayList<>();
		// The generic asset schema is listed first, with no URI, ahead of the per-query entries.
		schemaDefinitions.add(new SchemaDefinition("asset", SchemaType.ASSET, null));

		// Each of the fourteen named queries adds a response entry, plus a request entry only when
		// getRequestSchemaUri holds a value, so the list has one asset entry plus up to two per
		// query, in query order.
		getSupportedNamedQueries().forEach(query -> {
			query.getRequestSchemaUri().ifPresent(requestUri ->
				schemaDefinitions.add(new SchemaDefinition(query.getQueryName(), SchemaType.NAMED_QUERY_REQUEST, requestUri))
			);
			// Unlike the request entry, this one is added unconditionally, including for the three
			// queries constructed with null URIs.
			schemaDefinitions.add(new SchemaDefinition(query.getQueryName(), SchemaType.NAMED_QUERY_RESPONSE, query.getResponseSchemaUri()));
		});
	}

	private void initializeNamedQueries() {
		// Each query pairs a name with the resource classes its output serializes to, built fresh
		// by the helpers below, and with a request and response schema URI. Three queries,
		// add-assets-protection, remove-assets-protection and kubernetes-get-asset-namespace, are
		// given no schema URIs. Write operations such as delete-assets and add-or-update-cluster
		// all serialize as OperationResponse.
		namedQueries = Arrays.asList(
			new NamedQuery("assets", true, getAssetDefinitionSerializableResources(),
				URI.create(K8S_LIST_ASSETS_SCHEMA_REQ_URI),
				URI.create(K8S_LIST_ASSETS_SCHEMA_RESP_URI)),
			new NamedQuery("asset-by-id", false, getAssetDefinitionSerializableResources(),
				URI.create(K8S_ASSET_BY_ID_SCHEMA_REQ_URI),
				URI.create(K8S_ASSET_BY_ID_SCHEMA_RESP_URI)),
			new NamedQuery("assets-count", false, getAssetsCountDefinitionSerializableResources(),
				URI.create(K8S_ASSETS_COUNT_SCHEMA_REQ_URI),
				URI.create(K8S_ASSETS_COUNT_SCHEMA_RESP_URI)),
			new NamedQuery("create-or-update-assets", false, getOperationResponseSerializableResources(),
				URI.create(K8S_CREATE_UPDATE_ASSETS_SCHEMA_REQ_URI),
				URI.create(K8S_CREATE_UPDATE_ASSETS_SCHEMA_RESP_URI)),
			new NamedQuery("update-assets", false, getOperationResponseSerializableResources(),
				URI.create(K8S_UPDATE_ASSETS_SCHEMA_REQ_URI),
				URI.create(K8S_UPDATE_ASSETS_SCHEMA_RESP_URI)),
			new NamedQuery("delete-assets", false, getOperationResponseSerializableResources(),
				URI.create(K8S_DELETE_ASSETS_SCHEMA_REQ_URI),
				URI.create(K8S_DELETE_ASSETS_SCHEMA_RESP_URI)),
			new NamedQuery("add-or-update-cluster", false, getOperationResponseSerializableResources(),
				URI.create(K8S_ADD_UPDATE_CLUSTER_SCHEMA_REQ_URI),
				URI.create(K8S_ADD_UPDATE_CLUSTER_SCHEMA_RESP_URI)),
			new NamedQuery("delete-cluster", false, getOperationResponseSerializableResources(),
				URI.create(K8S_DELETE_CLUSTER_SCHEMA_REQ_URI),
				URI.create(K8S_DELETE_CLUSTER_SCHEMA_RESP_URI)),
			new NamedQuery("list-clusters", true, getClusterDefinitionSerializableResources(),
				URI.create(K8S_LIST_CLUSTER_SCHEMA_REQ_URI),
				URI.create(K8S_LIST_CLUSTER_SCHEMA_RESP_URI)),
			new NamedQuery("add-assets-protection", false, getOperationResponseSerializableResources(), null, null),
			new NamedQuery("remove-assets-protection", false, getOperationResponseSerializableResources(), null, null),
			new NamedQuery("validate-credential", false, getOperationResponseSerializableResources(),
				URI.create(K8S_VALIDATE_CREDENTIAL_SCHEMA_REQ_URI),
				URI.create(K8S_VALIDATE_CREDENTIAL_SCHEMA_RESP_URI)),
			new NamedQuery("cleanup-assets", false, getAssetCleanupSerializableResources(),
				URI.create(K8S_ASSETS_CLEANUP_SCHEMA_REQ_URI),
				URI.create(K8S_ASSETS_CLEANUP_SCHEMA_RESP_URI)),
			new NamedQuery("kubernetes-get-asset-namespace", false, getAssetNamespaceSerializableResources(), null, null)
		);
	}

	/**
	 * Like the other helpers below, returns a new single-entry set mapping a runtime name to a DTO
	 * class; here it maps k8sCluster to K8sClusterDto for list-clusters.
	 */
	private Set<Pair<String, Class<? extends CyviRaResource>>> getClusterDefinitionSerializableResources() {
		final Set<Pair<String, Class<? extends CyviRaResource>>> clusterDefinitions = new HashSet<>();
		clusterDefinitions.add(new ImmutablePair<>("k8sCluster", K8sClusterDto.class));
		return clusterDefinitions;
	}

	/**
	 * Maps k8sAssetCleanup to K8sAssetsCleanupDto for cleanup-assets.
	 */
	private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetCleanupSerializableResources() {
		final Set<Pair<String, Class<? extends CyviRaResource>>> assetCleanupSerializableResources = new HashSet<>();
		assetCleanupSerializableResources.add(new ImmutablePair<>("k8sAssetCleanup", K8sAssetsCleanupDto.class));
		return assetCleanupSerializableResources;
	}

	/**
	 * Maps k8sAssetCount to K8sAssetsCountDto for assets-count.
	 */
	private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetsCountDefinitionSerializableResources() {
		final Set<Pair<String, Class<? extends CyviRaResource>>> assetsCountResources = new HashSet<>();
		assetsCountResources.add(new ImmutablePair<>("k8sAssetCount", K8sAssetsCountDto.class));
		return assetsCountResources;
	}

	/**
	 * Used by every write-style query and by validate-credential, so all their results are read
	 * back as OperationResponse under the name operationResponse.
	 */
	private Set<Pair<String, Class<? extends CyviRaResource>>> getOperationResponseSerializableResources() {
		final Set<Pair<String, Class<? extends CyviRaResource>>> operationResponseResources = new HashSet<>();
		operationResponseResources.add(new ImmutablePair<>("operationResponse", OperationResponse.class));
		return operationResponseResources;
	}

	/**
	 * Maps kubernetesAssetNamespace to K8sNamespaceDto, the only resource declared for
	 * kubernetes-get-asset-namespace.
	 */
	private Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources() {
		final Set<Pair<String, Class<? extends CyviRaResource>>> getAssetNamespaceSerializableResources = new HashSet<>();
		getAssetNamespaceSerializableResources.add(new ImmutablePair<>("kubernetesAssetNamespace", K8sNamespaceDto.class));
		return getAssetNamespaceSerializableResources;
	}
}
