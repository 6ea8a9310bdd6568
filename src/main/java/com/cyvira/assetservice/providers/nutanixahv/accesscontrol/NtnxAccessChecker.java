/*
 * Spring prototype bean that decides whether an authorization context may perform an operation on
 * a Nutanix asset. It does this by delegating to an access control client bound to the Nutanix
 * assets base namespace. initialize must run after injection and before any checkAccess call,
 * because every overload uses the client it stores. The four overloads differ only in how the
 * asset namespace arrives: a pipe-separated id, an asset object, a ready Namespace, or a string
 * parsed by Namespace.fromString.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol;

import static com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants.NTNX_ASSETS_BASE_NAMESPACE;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetserviceclient.common.Operations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class NtnxAccessChecker<T extends Authorizable> {
    
    @Autowired
    private AccessControl accessControl;
    
    private AccessControlClient accessControlClient;
    
    @PostConstruct
    public void initialize()
    {
        accessControlClient = accessControl.getAccessControlClient(NTNX_ASSETS_BASE_NAMESPACE);
    }
    
    public boolean checkAccess(String assetAccessControlId, Operations operation, AuthorizationContext authContext)
    {
    	Namespace operationNamespace = AccessControlConstants.getOperationNamespaceForNtnxVM(operation);
    	// Copying into an ArrayList is needed because Arrays.asList is fixed-size, and the remove
    	// below would throw. A leading pipe gives an empty first element: "|a|b" splits to ["",
    	// "a", "b"] and ends up as [a, b].
    	List<String> assetNamespaceList = new ArrayList<>(Arrays.asList(assetAccessControlId.split("\\|")));
        if ("".equals(assetNamespaceList.get(0))) {
            assetNamespaceList.remove(0);
        }
    	Namespace assetNamespace = new Namespace(assetNamespaceList);
	   
        return accessControlClient.checkAccess(operationNamespace, assetNamespace, authContext);    	
    }
    
    
    /**
     * The checker is scoped to the given operation namespace and the caller's context; an asset
     * whose namespace is null is denied without consulting the checker.
     */
    public boolean checkAccess(T asset, AuthorizationContext authorizationContext, Namespace nameSpace) {
        boolean allowAccess = false;
        AccessChecker accessChecker = accessControlClient.createAccessChecker(nameSpace, authorizationContext);
        
        // check access using the accessChecker
        if (null != asset.getNamespace() && (accessChecker.checkAccess(asset.getNamespace()))) {
            allowAccess = true;
        }
        
        return allowAccess;
    }
    
    /**
     * A null asset namespace returns false without calling the client.
     */
    public boolean checkAccess(Namespace assetNamespace, AuthorizationContext authorizationContext, Namespace operationNamespace) {
        return assetNamespace != null && accessControlClient.checkAccess(operationNamespace, assetNamespace, authorizationContext);
    }
    
    /**
     * A null id returns false; otherwise the id is parsed by Namespace.fromString rather than
     * split on pipes as in the first overload.
     */
    public boolean checkAccess(String assetAccessControlId, AuthorizationContext authorizationContext, Namespace operationNamespace) {
        boolean allowAccess = false;
        if (assetAccessControlId != null) { 
            Namespace assetNamespace = Namespace.fromString(assetAccessControlId);
            if (accessControlClient.checkAccess(operationNamespace, assetNamespace, authorizationContext)) {
                allowAccess = true;
            }
        }

        return allowAccess;
    }
}
