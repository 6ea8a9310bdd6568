/*
 * Shiro realm that accepts only DefaultAuthToken and builds authentication info directly from the
 * token's own principal and credentials. Permissions come from the authorization context stored as
 * the principal, taken from the keys of its entity-groups-by-permission map. When feature 1 is
 * enabled, all APIPermissions constants are granted as well, and only a fixed set of pseudo
 * permissions is copied from the context.
 */
package com.cyvira.security.rbac;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;

public class JwtAuthorizingRealm extends AuthorizingRealm {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JwtAuthorizingRealm.class);

    @Autowired
    private FeatureToggle featureToggle;


    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principalCollection) {
        // Principals are looked up by realm name, which works because doGetAuthenticationInfo
        // records them under "shiroJwtRealm", the same value getName returns.
        NBUAuthorizationContext authCtxt = (NBUAuthorizationContext) principalCollection.fromRealm(getName()).iterator().next();
        SimpleAuthorizationInfo authInfo = new SimpleAuthorizationInfo();
        if (authCtxt == null) {
            return authInfo;
        }
        if (featureToggle.isFeatureEnabled(1)) {
            LOGGER.debug("Gen2 enforcement.");
            // adds all the non-pseudo permissions, allowing us to get the right response during enforcing.
            Field[] fields = APIPermissions.class.getFields();
            for (Field f : fields) {
                try {
                    authInfo.addStringPermission((String) f.get(null));
                } catch (IllegalAccessException e) {
                    // ideally this should never happen.
                    throw new IllegalStateException("Unable to get permission list", e);
                }
            }
            // adds only those pseudo permissions that the authorization context grants.
            List<String> pseudoPermissions = Arrays.asList("MasterServerAccess", "ServerAccess"
                    , "MachineAccess", "TrustedMasterServerAccess", "ComponentTestAdmin",
                    "IntraWebappAccess", "RootAdminAccess", "MsdpContainerAccess");
            // Example: context keys {"ServerAccess", "X"} yield every APIPermissions value plus
            // "ServerAccess" here; "X" is granted only if it is itself an APIPermissions value,
            // whereas the other branch grants exactly "ServerAccess" and "X".
            Set<String> existingPermissions = authCtxt.getEntityGroupsByPermission().keySet();
            for (String pseudoPerm : pseudoPermissions) {
                if (existingPermissions.contains(pseudoPerm)) {
                    authInfo.addStringPermission(pseudoPerm);
                }
            }
        } else {
            LOGGER.debug("Gen1 enforcement.");
            // Grants each permission key the context holds, pseudo permissions included, with no
            // filtering.
            authCtxt.getEntityGroupsByPermission().keySet().forEach(perm -> authInfo.addStringPermission(perm));
        }
        return authInfo;
    }

    @Override
    public String getName() {
        return "shiroJwtRealm";
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        return new SimpleAuthenticationInfo(token.getPrincipal(), token.getCredentials(), "shiroJwtRealm");
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof DefaultAuthToken;
    }
}
