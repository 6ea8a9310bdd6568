/*
 * Defines how cloud instance aliases are stored: lookup by name, lookup of the parent instance,
 * adding under an instance, updating, deleting, and listing by instance name. Every method can
 * throw CloudManagementException.
 */
package com.cyvira.cloud.alias.dao;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;

import java.util.List;

public interface CloudAliasDao {

    public Alias getCloudAliasByName(final String aliasName) throws CloudManagementException;

    public CloudInstance getCloudInstanceByAliasName(final String aliasName) throws CloudManagementException;

    /**
     * aliasName names the new alias and instName its parent instance; cldAlias carries the data to
     * store.
     */
    public void addCloudAliasByAliasName(final String aliasName,final String instName,
            Alias cldAlias) throws CloudManagementException;

    public void deleteCloudAliasByName(final String aliasName) throws CloudManagementException;

    public void updateCloudAliasByAliasName(final String aliasName, Alias cldAlias) throws CloudManagementException;

    public List<Alias> getAliasListByInstanceName(final String instanceName) throws CloudManagementException;
}
