package com.cyvira.accesscontrol.application.context;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ClientAccessDefinitionValidator;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesscontrolclient.service.AccessHostUpdateService;
import com.cyvira.accesscontrolclient.service.HostRoleService;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.accesscontrolclient.service.provider.AccessControlAppContextWrapper;
import com.cyvira.accesscontrolclient.service.provider.ClientRegistry;
import com.cyvira.accesscontrolclient.service.provider.ServiceProviderRegistry;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * This class acts as a wrapper for all components which need to be used by access-control client.
 * This class also has reference to client registry.<br>
 * This has to be updated when there is any new interface or implementation added to access control
 * client.<br>
 * Components used by access-control client should be {@code Autowired} in this class.<br>
 * These components should be used by access-control client from this wrapper object.
 */
public class DefaultAccessControlAppContextWrapper implements AccessControlAppContextWrapper {
    
    /**
     * All dependencies are field-injected by Spring. A wrapper created with new, outside the
     * container, returns null from every getter and throws a NullPointerException from the execute
     * methods.
     */
    @Autowired
    private ClientRegistry clientRegistry;

    @Autowired
    private ServiceProviderRegistry serviceRegistry;

    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private HostRoleService hostRoleService;

    @Autowired
    private ClientAccessDefinitionValidator clientAccessDefinitionValidator;

    // made at its first call: its host services take the access control this wrapper starts
    @Lazy
    @Autowired
    private AccessHostUpdateService accessHostUpdateService;

    @Override
    public ClientRegistry getClientRegistry() {
        return clientRegistry;
    }

    @Override
    public ServiceProviderRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    @Override
    public ObjectRegistrationService getObjectRegistrationService() {
        return objectRegistrationService;
    }

    @Override
    public HostRoleService getHostRoleService() {
        return hostRoleService;
    }

    @Override
    public ClientAccessDefinitionValidator getClientAccessDefinitionValidator() {
        return clientAccessDefinitionValidator;
    }

    @Override
    public AccessHostUpdateService getAccessHostUpdateService() {
        return accessHostUpdateService;
    }

    /**
     * Runs the callable under the web service identity. Only CallableExecutionException is
     * translated; its cause, not the wrapper, becomes the cause of the ExecuteAsException.
     */
    @Override
    public <T> T executeAsWebService(Callable<T> callable) throws ExecuteAsException {
        try {
            return authorizationSubjectManager.executeAsWebService(callable);
        } catch (CallableExecutionException e) {
            throw new ExecuteAsException(e.getCause());
        }
    }

    /**
     * authContext must actually be an NBUAuthorizationContext; any other AuthorizationContext
     * implementation causes a ClassCastException, which is not wrapped.
     */
    @Override
    public <T> T executeAs(AuthorizationContext authContext, Callable<T> callable) throws ExecuteAsException {
        try {
            return authorizationSubjectManager.executeAs((NBUAuthorizationContext) authContext, callable);
        } catch (CallableExecutionException e) {
            // Unwraps to the cause so callers see the callable's own failure rather than the
            // execution wrapper.
            throw new ExecuteAsException(e.getCause());
        }
    }
}
