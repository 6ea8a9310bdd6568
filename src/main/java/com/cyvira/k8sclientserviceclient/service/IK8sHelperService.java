package com.cyvira.k8sclientserviceclient.service;

import com.cyvira.common.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.PermissionDeniedException;

/**
 * Helper service interface.
 */
public interface IK8sHelperService {
    /**
     * Register asset with discovery service.
     * @param assetId
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     * @throws NBException
     */
    void  registerWithDiscoveryService(String assetId) throws InvalidInputException, PermissionDeniedException, NBException;

    /**
     * Unregister asset with discovery service.
     * @param assetId
     * @throws InvalidInputException
     * @throws PermissionDeniedException
     * @throws NBException
     */
    void unregisterWithDiscoveryService(String assetId) throws InvalidInputException, PermissionDeniedException, NBException;
}
