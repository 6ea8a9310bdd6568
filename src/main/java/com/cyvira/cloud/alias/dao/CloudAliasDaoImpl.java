/*
 * Stores cloud instance aliases through CloudStoreManager and keeps their proxy credentials
 * separately through NBDBCredentialHandlerImpl. Add and update push the proxy credentials to the
 * credential handler before the alias record is written. Reads pass each fetched alias through
 * checkAndUpdateProxyPwdIfPresent, which can move a legacy password, load decrypted credentials
 * into the alias and write the alias back to the store. Every CredentialHandlerException is
 * rethrown as CloudManagementException.
 */
package com.cyvira.cloud.alias.dao;

import com.cyvira.cloud.mgmt.CloudStoreManager;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloud.secure.CredentialHandlerException;
import com.cyvira.cloud.secure.NBDBCredentialHandlerImpl;
import com.cyvira.cloud.utils.ProxyUtils;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.security.credentials.dao.SecurityCredentials;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudAliasDaoImpl implements CloudAliasDao {


    @Autowired
    CloudStoreManager cloudStoreManager;

    @Autowired
    NBDBCredentialHandlerImpl credentialHandler;

    @Override
    public Alias getCloudAliasByName(final String aliasName)
            throws CloudManagementException {
        // The cast assumes the store returns an Alias for CLOUD_INSTANCE_ALIAS. A null result
        // skips the credential step and is returned unchanged.
        Alias alias = (Alias) cloudStoreManager.get(aliasName, ResourceType.CLOUD_INSTANCE_ALIAS);
        if (alias != null) {
            checkAndUpdateProxyPwdIfPresent(alias);
        }
        return alias;
    }

    @Override
    public List<Alias> getAliasListByInstanceName(final String instanceName)
            throws CloudManagementException {
        // A null or empty list is returned as it is. Otherwise each alias is checked in turn, and
        // any of them may be written back to the store during this read.
        List<Alias> aliases = cloudStoreManager.getChildren(instanceName, ResourceType.CLOUD_INSTANCE,
                ResourceType.CLOUD_INSTANCE_ALIAS);
        if (CollectionUtils.isNotEmpty(aliases)) {
            for (Alias alias : aliases) {
                checkAndUpdateProxyPwdIfPresent(alias);
            }
        }
        return aliases;
    }

    @Override
    public CloudInstance getCloudInstanceByAliasName(final String aliasName) throws CloudManagementException {
        // Resolves the alias's parent by its name and casts the result to CloudInstance.
        return (CloudInstance) cloudStoreManager.getParent(aliasName, ResourceType.CLOUD_INSTANCE_ALIAS,
                ResourceType.CLOUD_INSTANCE);
    }

    @Override
    public void addCloudAliasByAliasName(final String aliasName, final String instName, Alias cldAlias)
            throws CloudManagementException {
        try {
            // An empty credential value is not sent to the handler, so nothing is stored for an
            // alias without a proxy password.
            String proxyCredentials = ProxyUtils.getProxyCredentials(cldAlias);
            // Store proxy password in NBDB
            if (StringUtils.isNotEmpty(proxyCredentials)) {
                credentialHandler.addCredentials(ProxyUtils.getProxyCredName(cldAlias), proxyCredentials);
            }
            // The DTO's credential field is set before the alias is stored, whether or not
            // anything was sent to the handler.
            ProxyUtils.setProxyCredentials(cldAlias, proxyCredentials);
        } catch (CredentialHandlerException ex) {
            final String errMsg = "Error occurred while adding proxy credentials.";
            // A credential failure stops the method here, so no alias record is added.
            throw new CloudManagementException(errMsg);
        }
        cloudStoreManager.add(ResourceType.CLOUD_INSTANCE_ALIAS, cldAlias, instName, aliasName);
    }

    @Override
    public void deleteCloudAliasByName(final String aliasName) throws CloudManagementException {
        try {
            // Delete the alias's proxy credentials from NBDB if present
            Alias aliasToDelete = getCloudAliasByName(aliasName);
            // Because the lookup goes through getCloudAliasByName, the alias may first have its
            // credentials migrated and be written back before it is deleted.
            if (aliasToDelete != null && StringUtils.isNotEmpty(ProxyUtils.getProxyCredentials(aliasToDelete))) {
                credentialHandler.deleteCredentials(ProxyUtils.getProxyCredName(aliasToDelete));
            }
        } catch (CredentialHandlerException ex) {
            final String errMsg = "Error occurred while delete proxy credentials.";
            // A credential failure ends the delete early and leaves the alias record in place.
            throw new CloudManagementException(errMsg);
        }
        // This runs even when no alias was found under the name.
        cloudStoreManager.delete(ResourceType.CLOUD_INSTANCE_ALIAS, aliasName);
    }

    @Override
    public void updateCloudAliasByAliasName(final String aliasName, Alias cldAlias) throws CloudManagementException {
        final String errMsg = "Error cccurred while updating proxy credentials.";
        try {
            // When the incoming DTO has no proxy set, the credential store is left untouched and
            // the DTO goes straight to the update below.
            if (ProxyUtils.isAliasProxySet(cldAlias)) {
                // The existing alias is looked up by aliasName, not by the name inside the DTO.
                // When none is found, the stored credentials are left as they are.
                Alias existingAlias = getCloudAliasByName(aliasName);
                if (existingAlias != null) {
                    // Get proxy credentials present in alias detail DB
                    String existingProxyCredentials = ProxyUtils.getProxyCredentials(existingAlias);
                    // Get proxy credentials set in incoming alias dto
                    String newProxyCredentials = ProxyUtils.getProxyCredentials(cldAlias);
                    // Update stored proxy credentials with the new ones
                    credentialHandler.updateCredentials(ProxyUtils.getProxyCredName(existingAlias), newProxyCredentials,
                                                              existingProxyCredentials);
                    // The new value is written into the DTO before the alias record is updated
                    // below.
                    ProxyUtils.setProxyCredentials(cldAlias, newProxyCredentials);
                }
            }
        } catch (CredentialHandlerException ex) {
            // Unlike add and delete, the cause is attached; the alias update below is skipped.
            throw new CloudManagementException(errMsg, ex);
        }

        // The record is stored under the aliasName argument, not under the name inside the DTO.
        cloudStoreManager.update(ResourceType.CLOUD_INSTANCE_ALIAS, cldAlias, aliasName);
    }

    /**
     * Runs only when a proxy is set and no secure password is present. A legacy password is first
     * moved to the credential store. Decrypted credentials are then fetched by the proxy
     * credential name, and an empty string is used when the handler returns null. The alias is
     * then written back, so a plain read can change stored data.
     */
    private void checkAndUpdateProxyPwdIfPresent(Alias alias) throws CloudManagementException {
        try {
            if (ProxyUtils.isAliasProxySet(alias) && !ProxyUtils.isProxySecurePasswordPresent(alias)) {
                String decryptedCredentials = "";
                if (ProxyUtils.isLegacyPassword(alias)) {
                    // Move legacy password to NBDB
                    credentialHandler.moveSSIEncryptedPwdToNBDB(ProxyUtils.getProxyCredName(alias),
                            ProxyUtils.getLegacyProxyCredentials(alias));
                }
                final SecurityCredentials credentials = credentialHandler.getDecryptedCredentials(
                        ProxyUtils.getProxyCredName(alias));
                if (credentials != null) {
                    decryptedCredentials = credentials.getCredValue();
                }
                ProxyUtils.setProxyCredentials(alias,decryptedCredentials);
                // Writes back under alias.getName(), which may differ from the name the caller
                // looked up by.
                cloudStoreManager.update(ResourceType.CLOUD_INSTANCE_ALIAS, alias, alias.getName());
            }
        } catch (CredentialHandlerException ex) {
            final String errMsg = "Error occurred while fetching proxy password details: ";
            throw new CloudManagementException(errMsg, ex);
        }
    }
}
