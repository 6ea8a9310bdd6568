/*
 * Holds the single process-wide AccessControl instance: init creates it once from an app-context
 * wrapper and getInstance returns it afterwards. Each API method forwards to the wrapper, fetching
 * the client registry, service registry or a service from it on every call rather than caching
 * them.
 */
package com.cyvira.accesscontrolclient.service.provider;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ClientAccessDefinitionValidator;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.AccessHostUpdateService;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;

import java.util.concurrent.Callable;

/**
 * A facade for the AccessControl API
 */
public class AccessControlFacade implements AccessControl {
    private AccessControlAppContextWrapper accessControlAppContextWrapper;
    /**
     * Monitor used only by getAccessControlClient.
     */
    private Object accessControlClientLock = new Object();
    
    /**
     * Volatile so a thread reading it outside the lock sees the fully constructed facade published
     * by init.
     */
    private static volatile AccessControlFacade instance = null;

    /**
     * Get an instance of the AccessControl API
     * 
     * @return the initialized instance of the AccessControlFacade
     * @throws IllegalStateException if accessed before being initialized
     */
    public static AccessControl getInstance() {
        // Calling this before init throws instead of returning null.
        if (instance != null) {
            return instance;
        }
        
        throw new IllegalStateException("AccessControlFacade must be initialized.");
    }
    
    /**
     * Initialize and get an instance of the AccessControl API
     * 
     * @return an instance of the AccessControlFacade or an error if the AccessControlFacade was previously initialized
     * @throws IllegalStateException if already initialized
     */
    public static AccessControl init(AccessControlAppContextWrapper accessControlAppContextWrapper) {
        // When the instance already exists this block is skipped and the existing instance is
        // returned; the exception is thrown only when another thread set the instance while this
        // one waited for the lock.
        if (instance == null) {
            synchronized (AccessControlFacade.class) {
                if (instance != null) {
                    throw new IllegalStateException("AccessControlFacade already initialized. Call getInstance().");
                }
                
                instance = new AccessControlFacade(accessControlAppContextWrapper);
            }            
        } 
        
        return instance;
    }
    
    /**
     * Private constructor
     * 
     * @param accessControlSpringAppContextWrapper The Spring app context wrapper
     */
    private AccessControlFacade(AccessControlAppContextWrapper accessControlSpringAppContextWrapper) {
        // The wrapper is stored without a null check; a null wrapper only fails when an API method
        // first dereferences it.
        this.accessControlAppContextWrapper = accessControlSpringAppContextWrapper; 
    }
    
    /**
     * The method holds the facade's own monitor and then accessControlClientLock, so lookups are
     * serialized on both.
     */
    @Override
    public synchronized AccessControlClient getAccessControlClient(Namespace namespace) {
        synchronized(accessControlClientLock) {
            // Returns whatever the registry holds for this namespace, which may be null when no
            // client is registered for it.
            return this.accessControlAppContextWrapper.getClientRegistry().get(namespace);
        }
    }

    @Override
    public ObjectRegistrationService getObjectRegistrationService() {
        return this.accessControlAppContextWrapper.getObjectRegistrationService();
    }

    @Override
    public <T> T executeAsWebService(Callable<T> callable) throws ExecuteAsException {
        return this.accessControlAppContextWrapper.executeAsWebService(callable);
    }

    @Override
    public <T> T executeAs(AuthorizationContext authContext, Callable<T> callable) throws ExecuteAsException {
        return this.accessControlAppContextWrapper.executeAs(authContext, callable);
    }

    @Override
    public void registerService(AccessControlledService accessControlledService) {
        // The service registry is fetched from the wrapper on each call before the service is
        // handed to it.
        this.accessControlAppContextWrapper.getServiceRegistry().register(accessControlledService);
    }

    @Override
    public ClientAccessDefinitionValidator getClientAccessDefinitionValidator() {
        return this.accessControlAppContextWrapper.getClientAccessDefinitionValidator();
    }
    
    @Override
    public HostRoleService getHostRoleService() {
        return this.accessControlAppContextWrapper.getHostRoleService();
    }
    
    @Override
    public AccessHostUpdateService getAccessHostUpdateService() {
        return this.accessControlAppContextWrapper.getAccessHostUpdateService();
    }
}
