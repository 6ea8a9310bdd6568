package com.cyvira.k8sclientservice.dto;

import com.cyvira.k8sclientservice.dto.common.K8sCyviRaSpec;
import com.cyvira.k8sclientservice.util.K8sConstants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body of a CyviRa custom resource (backup, restore, discovery, cluster info, health check)
 * created on a cluster: API group and version, kind, metadata and the spec of that kind.
 */
public class K8sCyviRaRequestDto {

	/**
	 * The same for every kind: group/version, the form Kubernetes expects in the apiVersion of a
	 * custom resource.
	 */
	private String apiVersion = K8sConstants.KUBERNETES_CYVIRA_API_GROUP + "/" + K8sConstants.KUBERNETES_CYVIRA_API_VERSION;
	private String kind;
	/**
	 * LinkedHashMap writes name before namespace. There are no setters, so kind, metadata and spec
	 * are fixed once constructed.
	 */
	private Map<String, String> metadata = new LinkedHashMap<>();
	private K8sCyviRaSpec spec;

	public K8sCyviRaRequestDto(String kind, String name, String namespace, K8sCyviRaSpec spec) {
		this.kind = kind;
		this.metadata.put("name", name);
		this.metadata.put("namespace", namespace);
		this.spec = spec;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String getKind() {
		return kind;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public K8sCyviRaSpec getSpec() {
		return spec;
	}
}
