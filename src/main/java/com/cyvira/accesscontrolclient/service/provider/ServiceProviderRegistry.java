package com.cyvira.accesscontrolclient.service.provider;

/**
 * The service registry
 */
public interface ServiceProviderRegistry {
    
    /**
     * Register an AccessControlledService
     * 
     * @param accessControlledService The AccessControlledService
     */
    public void register(AccessControlledService accessControlledService);
}
