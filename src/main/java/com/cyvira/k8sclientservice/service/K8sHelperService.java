package com.cyvira.k8sclientservice.service;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.workload.services.DiscoveryService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.k8sclientservice.util.K8sAccessControlHelper;
import com.cyvira.k8sclientserviceclient.service.IK8sHelperService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * This class provides a helper implementation of interface
 * {@link IK8sHelperService}
 */
@Service
@Qualifier("k8sHelperService")
public class K8sHelperService implements IK8sHelperService
{

	private static final ILogger LOGGER = LoggerFactory.getLogger(K8sHelperService.class);
	public static final String EXCEPTION_CAUGHT = "Exception caught: ";
	public static final String EXCEPTION_MESSAGE = "Exception message: ";
	private final DiscoveryService discoveryService;

	private final K8sAccessControlHelper k8sAccessControlHelper;

	/**
	 * Constructor for the service initialize the fields.
	 * 
	 * @param discoveryService       The Kubernetes discovery service
	 * @param k8sAccessControlHelper K8s Access Control Helper class
	 */
	public K8sHelperService(@Qualifier("kubernetesDiscoveryService") final DiscoveryService discoveryService,
			final K8sAccessControlHelper k8sAccessControlHelper) {
		this.discoveryService = discoveryService;
		this.k8sAccessControlHelper = k8sAccessControlHelper;
	}

	/**
	 * Create a discovery event 
	 * 
	 * @param clusterName The name of the cluster
	 * @throws InvalidInputException     Invalid input to kick off a discovery
	 * @throws PermissionDeniedException Permission denied to kick off a discovery
	 * @throws NBException               Any other failure while creating the discovery event
	 */
	@Override
	public void registerWithDiscoveryService(final String clusterName)
			throws InvalidInputException, PermissionDeniedException, NBException
	{
		final String who = ":registerWithDiscoveryService - ";
		// Registering requires either ADD or UPDATE access on the cluster. UPDATE is checked only
		// when ADD is denied.
		if(k8sAccessControlHelper.checkK8sClusterAccess(clusterName, RootNamespaces.ADD) || k8sAccessControlHelper.checkK8sClusterAccess(clusterName, RootNamespaces.UPDATE))
		{
			LOGGER.debug(who + "Registering the cluster with the discovery service.");
			try {
				this.discoveryService.createDiscoveryEvent(clusterName);
			} catch (final InvalidInputException | PermissionDeniedException e) {
				LOGGER.error(who + EXCEPTION_CAUGHT + e.getClass().getSimpleName());
				LOGGER.error(who + EXCEPTION_MESSAGE + e.getLocalizedMessage());
				throw e;
			} catch (Exception e) {
				LOGGER.error(who + EXCEPTION_CAUGHT + e.getClass().getSimpleName());
				LOGGER.error(who + EXCEPTION_MESSAGE + e.getLocalizedMessage());
				throw new NBException(e.getLocalizedMessage());
			}
			LOGGER.debug(who + "Cluster successfully registered with the discovery service.");
		} else {
			LOGGER.error(who + clusterName + " Cluster access validation failed.");
			// A failed access check throws Shiro's unchecked UnauthorizedException, not the
			// declared PermissionDeniedException.
			throw new UnauthorizedException();
		}
	}
	
	/**
	 * Delete the discovery event
	 * 
	 * @param clusterName The name of the cluster to delete the event for
	 * @throws InvalidInputException     Invalid input to clean up the discovery event
	 * @throws PermissionDeniedException Permission denied to clean up the discovery event
	 * @throws NBException               Any other failure while cleaning up the discovery event
	 */
	@Override
	public void unregisterWithDiscoveryService(final String clusterName)
			throws InvalidInputException, PermissionDeniedException, NBException
	{
		final String who = ":unregisterWithDiscoveryService - ";
		// Unregistering needs DELETE access, unlike registering, which accepts ADD or UPDATE.
		if(k8sAccessControlHelper.checkK8sClusterAccess(clusterName, RootNamespaces.DELETE))
		{
			LOGGER.debug(who + "Unregistering the cluster with the discovery service.");
			try {
				// The event is cleaned up under the KUBERNETES_CLUSTER server type, matching the
				// Kubernetes discovery service this class is wired to.
				this.discoveryService.cleanupDiscoveryEvent(clusterName, VmServerType.KUBERNETES_CLUSTER);
			} catch (final InvalidInputException | PermissionDeniedException e) {
				LOGGER.error(who + EXCEPTION_CAUGHT + e.getClass().getSimpleName());
				LOGGER.error(who + EXCEPTION_MESSAGE + e.getLocalizedMessage());
				throw e;
			} catch (Exception e) {
				LOGGER.error(who + EXCEPTION_CAUGHT + e.getClass().getSimpleName());
				LOGGER.error(who + EXCEPTION_MESSAGE + e.getLocalizedMessage());
				throw new NBException(e.getLocalizedMessage());
			}
			LOGGER.debug(who + "Cluster successfully unregistered with the discovery service.");
		} else {
			LOGGER.error(who + clusterName + " Cluster access validation failed.");
			throw new UnauthorizedException();
		}
	}
	
}
