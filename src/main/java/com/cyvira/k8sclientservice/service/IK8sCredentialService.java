/*
 * Declares the single lookup that resolves a credential id into Kubernetes cluster credentials.
 */
package com.cyvira.k8sclientservice.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.k8sclientservice.model.K8sCredentialStore;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;

import java.io.IOException;

public interface IK8sCredentialService {

	/**
	 * The implementation here throws NotInRepositoryException for an unknown id and
	 * InvalidInputException for unusable credential content.
	 */
	K8sCredentialStore getKubernetesClusterCredentials(String credentialId) throws IOException, K8sClientServiceInternalException, NotInRepositoryException, InvalidInputException;

}
