package com.cyvira.accesscontrolclient.service.provider;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ClientAccessDefinitionValidator;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.AccessHostUpdateService;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;

import java.util.concurrent.Callable;

/**
 * Interface for wrapping the spring application context
 */
public interface AccessControlAppContextWrapper {
    
    /**
     * Get the ClientRegistry
     * 
     * @return The ClientRegistry
     */
    public ClientRegistry getClientRegistry();

    /**
     * Get the ServiceProviderRegistry
     * 
     * @return The ServiceProviderRegistry
     */
    public ServiceProviderRegistry getServiceRegistry();

    /**
     * Get the ObjectRegistrationService
     * 
     * @return The ObjectRegistrationService
     */
    public ObjectRegistrationService getObjectRegistrationService();
    
    /**
     * Get the HostRoleService
     * @return The HostRoleService
     */
    public HostRoleService getHostRoleService();
    
    /**
     * Get the ClientAccessDefinitionValidator
     * @return The ClientAccessDefinitionValidator
     */
    public ClientAccessDefinitionValidator getClientAccessDefinitionValidator();
    
    /**
     * Get the Access Host Update Service
     * @return The AccessHostUpdateService
     */
    public AccessHostUpdateService getAccessHostUpdateService();
    
    /**
     * Execute some code using the credentials of the AccessControl Web Service
     * 
     * @param <T> The return type
     * @param callable The code to execute
     * @return The returned object
     * @throws ExecuteAsException if an exception is encountered executing the code
     */
    public <T> T executeAsWebService(Callable<T> callable) throws ExecuteAsException;
    
    /**
     * Execute some code using the specified AuthorizationContext
     * 
     * @param <T> The return type
     * @param authContext The AuthorizationContext
     * @param callable The code to execute
     * @return The returned object
     * @throws ExecuteAsException if an exception is encountered executing the code
     */
    public <T> T executeAs(AuthorizationContext authContext, Callable<T> callable) throws ExecuteAsException;
}
