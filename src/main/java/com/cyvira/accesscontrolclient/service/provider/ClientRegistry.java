package com.cyvira.accesscontrolclient.service.provider;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * The registry interface for {@link AccessControlClient} objects
 */
public interface ClientRegistry {

    /**
     * Register an AccessControlClient
     * 
     * @param accessControlClient the AccessControlClient
     */
    public void register(AccessControlClient accessControlClient);
    
    /**
     * Unregister an AccessControlClient
     * 
     * @param accessControlClient the AccessControlClient
     */
    public void unregister(AccessControlClient accessControlClient);
    
    /**
     * Get an AccessControlClient by Namespace
     * 
     * @param namespace the Namespace
     * @return the AccessControlClient.  Null if none are found.
     */
    public AccessControlClient get(Namespace namespace);  
}
