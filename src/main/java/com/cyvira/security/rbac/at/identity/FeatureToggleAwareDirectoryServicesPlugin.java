/*
 * Wraps another DirectoryServicesPlugin and forwards each call to it only while feature 1 is
 * enabled, checking the toggle again on every call. When the feature is off, query methods return
 * null and the domain management methods return without doing anything. Callers must therefore
 * handle a null result rather than expect an exception. Both collaborators are field-injected, so
 * the class only works once the container has filled them.
 */
package com.cyvira.security.rbac.at.identity;

import com.cyvira.common.featuretoggle.FeatureToggle;

import org.springframework.beans.factory.annotation.Autowired;

import vrts.vss.sdk.at.comm.struct.AtGroupDetails;
import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.exception.VRTSAtException;

/**
 * This class provides an AT Directory service operations delegated.
 * There will be NO action if external identity management support (feature 1) is not enabled.
 */
public class FeatureToggleAwareDirectoryServicesPlugin implements DirectoryServicesPlugin {
    /**
     * Injected by the same interface this class implements; it has to be a different
     * implementation, or each call would recurse into this class.
     */
    @Autowired
    private DirectoryServicesPlugin vxAtDirServicePlugin;

    @Autowired
    private FeatureToggle featureToggle;    

    /**
     * With the feature off this returns null without touching the password array or the delegate.
     */
    @Override
    public AtPrincipalDetails validatePrincipal(String domainName, String domainType, String userName, char[] password) {
        if (featureToggle.isFeatureEnabled(1)) {
            return vxAtDirServicePlugin.validatePrincipal(domainName, domainType, userName, password);
        }
        return null;
    }

    @Override
    public AtPrincipalDetails validatePrincipalSc(String domainName, String domainType, String userName, char[] password, String searchFilter) {
        if (featureToggle.isFeatureEnabled(1)) {
            return vxAtDirServicePlugin.validatePrincipalSc(domainName, domainType, userName, password, searchFilter);
        }
        return null;
    }

    @Override
    public AtGroupDetails validateGroup(String domainName, String domainType, String groupName) {
        if (featureToggle.isFeatureEnabled(1)) {
            return  vxAtDirServicePlugin.validateGroup(domainName, domainType, groupName);
        }
        return null;
    }

    /**
     * Exceptions from the delegate propagate unchanged; with the feature off no exception is
     * possible and the call does nothing.
     */
    @Override
    public void addLDAPDomain(String domainInfoJson) throws VRTSAtException {
        if (featureToggle.isFeatureEnabled(1)) {
            vxAtDirServicePlugin.addLDAPDomain(domainInfoJson);
        }
    }

    @Override
    public void deleteLDAPDomain(String domainInfoJson) throws VRTSAtException {
        if (featureToggle.isFeatureEnabled(1)) {
            vxAtDirServicePlugin.deleteLDAPDomain(domainInfoJson);
        }
    }

    /**
     * A null result here means the feature is off, not that the domain list is empty.
     */
    @Override
    public String listLDAPDomains() throws InvalidIdentityException, VRTSAtException {
        if (featureToggle.isFeatureEnabled(1)) {
            return vxAtDirServicePlugin.listLDAPDomains();
        }
        return null;
    }

    @Override
    public String listLDAPDomainsWithKey(String domainName) throws VRTSAtException {
        if (featureToggle.isFeatureEnabled(1)) {
            return vxAtDirServicePlugin.listLDAPDomainsWithKey(domainName);
        }
        return null;
    }

    @Override
    public void testConnectionToDomainServer(String testConnectionRequest) throws VRTSAtException {
        if (featureToggle.isFeatureEnabled(1)) {
            vxAtDirServicePlugin.testConnectionToDomainServer(testConnectionRequest);
        }
    }

}
