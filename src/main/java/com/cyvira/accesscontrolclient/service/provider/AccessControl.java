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
 * The public Access Control Client API
 */
public interface AccessControl {
    
    /**
     * Get an Access Control client for the specified Namespace
     * 
     * @param namespace The Namespace to retrieve an Access Control Client for
     * @return The Access Control client
     */
    public AccessControlClient getAccessControlClient(Namespace namespace);
    
    /**
     * The ObjectRegistrationService for the Access Control API.
     * Use this service for registering CyviRa Objects with Access Control.
     * 
     * @return The Object Registration Service
     */
    public ObjectRegistrationService getObjectRegistrationService();
    
    /**
     * Register Access Control services
     * 
     * @param accessControlledService The service being registered 
     */
    public void registerService(AccessControlledService accessControlledService);
    
    /**
     * Get the ClientAccessDefinitionValidator
     * 
     * @return The ClientAccessDefinitionValidator
     */
    public ClientAccessDefinitionValidator getClientAccessDefinitionValidator();
    
    /**
     * Get a HostRoleService, for getting roles associated to hosts
     * @return The HostRoleService
     */
    public HostRoleService getHostRoleService();
    
    /**
     * Get a AccessHostUpdateService, for communicating with access hosts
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
