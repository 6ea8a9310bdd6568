package com.cyvira.k8sclientservice.model;

/**
 * The contents of a stored Kubernetes cluster credential: the service account token and the CA
 * certificate of the API server.
 */
public class K8sCredentialStore {

	private String token;
	private String caCert;

	/**
	 * Both values are passed, as one object, with every API call the service makes to a cluster.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCaCert() {
		return caCert;
	}

	public void setCaCert(String caCert) {
		this.caCert = caCert;
	}
}
