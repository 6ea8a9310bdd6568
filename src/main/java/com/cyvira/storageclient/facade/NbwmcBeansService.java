package com.cyvira.storageclient.facade;

import com.cyvira.storageclient.universalshare.service.UniversalShareStorageService;

/**
 * Defined the methods that can be used to get service in NbwmcBeansFacade
 *
 */
public interface NbwmcBeansService {

    /**
     * Implemented by NbwmcBeansFacade, which hands out the Spring-managed service to callers
     * outside Spring.
     */
    public UniversalShareStorageService getUniversalShareStorageService();
}
