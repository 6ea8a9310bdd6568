/*
 * Declares generic read and write operations on a store of resources addressed by a string key and
 * a ResourceType, plus the store's version, a registry of same-level client host names and a full
 * reinitialization.
 */
package com.cyvira.cloud.mgmt;

import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.ResourceType;

import java.util.List;

public interface CloudStoreManager {

    <T> T get(String resourceKey, ResourceType resourceType) throws CloudManagementException;

    <T> T getParent(String resourceKey, ResourceType resourceType, ResourceType parentResourceType) throws CloudManagementException;

    <T> List<T> getChildren(String resourceKey, ResourceType resourceType, ResourceType childResourceType) throws CloudManagementException;

    <T> List<T> getAll(ResourceType resourceType) throws CloudManagementException;

    <T> void add(ResourceType resourceType, T resource, String parentKey, String resourceKey)
            throws CloudManagementException;

    <T> void update(ResourceType resourceType, T resource, String resourceKey) throws CloudManagementException;

    void delete(ResourceType resourceType, String resourceKey) throws CloudManagementException;

    String getCloudStoreDBVersion();

    /**
     * Checks a host name against the names registered through addSameLevelClient.
     */
    boolean isSameLevelClient(String hostName);

    void addSameLevelClient(String hostName);

    void reInitializeCloudStore();

}
