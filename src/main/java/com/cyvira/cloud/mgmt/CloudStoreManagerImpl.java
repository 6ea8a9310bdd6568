/*
 * Keeps a tree of platforms, providers, instances and aliases in the CloudStoreDB held by
 * CloudStoreContainer. There is one concurrent map per ResourceType that indexes its nodes by key,
 * and each node also links to its parent and children. getNodeMap picks the map for a type, and
 * each resource operation goes through it. Reads return each node's getNewCopy result, while add,
 * update and delete change nodes in place and then call generateAndDumpPrivateCloudStore. Most
 * failures are logged and rethrown as CloudManagementException naming the type and key.
 */
package com.cyvira.cloud.mgmt;

import com.cyvira.cloud.config.CloudStoreContainer;
import com.cyvira.cloud.mgmt.dto.CloudInstanceAliasNode;
import com.cyvira.cloud.mgmt.dto.CloudInstanceNode;
import com.cyvira.cloud.mgmt.dto.CloudPlatformNode;
import com.cyvira.cloud.mgmt.dto.CloudProviderNode;
import com.cyvira.cloud.mgmt.dto.CloudStoreDB;
import com.cyvira.cloud.mgmt.dto.ResourceNode;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.ResourceType;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudPlatformProvider;
import com.cyvira.cloudstore.dto.ServiceProvider;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CloudStoreManagerImpl implements CloudStoreManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStoreManagerImpl.class);

    /**
     * Source of the DB, the same-level clients and the write-out step; the DB is fetched from it
     * on every call, so after reInitializeCloudStore later calls see whatever DB it then returns.
     */
    @Autowired
    private CloudStoreContainer cloudStoreContainer;

    @Override
    public <T> T get(String resourceKey, ResourceType resourceType) throws CloudManagementException {
        // Stays null when the type has no map or the key is absent; the cast to T is unchecked, so
        // a wrong T fails with ClassCastException at the caller, not here.
        T resource = null;
        try {
            ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);

            if (nodeMap != null) {
                ResourceNode<?, ?, ?> node = nodeMap.get(resourceKey);
                if (node != null) {
                    resource = (T) node.getNewCopy();
                }
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to get resource: " +
                    resourceType.name() + " with key: " + resourceKey, ex);
        }

        return resource;
    }

    @Override
    public <T> T getParent(String resourceKey, ResourceType resourceType,
            ResourceType parentResourceType) throws CloudManagementException {
        try {
            T resource = null;

            // The parent type must sit at a smaller depth than the child type; equal or deeper
            // types are rejected before any lookup.
            if (resourceType.getDepth() <= parentResourceType.getDepth()) {
                throw new IllegalArgumentException("Invalid parent key provided.");
            }

            ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);

            if (nodeMap != null) {
                ResourceNode<?, ?, ?> node = nodeMap.get(resourceKey);
                // Walks up parent links to the first node of the requested type; e.g. from an
                // alias key with parent type CLOUD_PROVIDER it passes the alias node and its
                // instance node, then stops at the provider node.
                while (node != null && !parentResourceType.equals(node.getResourcetype())) {
                    node = node.getParent();
                }

                if (node != null) {
                    // Goes back through get, so the caller receives a copy found by the parent's
                    // own key.
                    resource = get(node.getResourceKey(), parentResourceType);
                }
            }

            return resource;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to get parent resource: " +
                    parentResourceType.name() + " with key: " + resourceKey, ex);
        }
    }

    @Override
    public <T> List<T> getChildren(String resourceKey, ResourceType resourceType,
            ResourceType childResourceType) throws CloudManagementException {
        // Stays null, not an empty list, when the key is unknown or the node has no children.
        List<T> children = null;

        try {
            ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);

            if (nodeMap != null) {
                ResourceNode<?, ?, ?> node = nodeMap.get(resourceKey);
                if (node != null && node.hasChildren()) {
                    List<T> nodeChildren = new ArrayList<>();
                    node.getChildren().values().forEach((childNode) ->
                            nodeChildren.add((T) childNode.getNewCopy()));
                    children = nodeChildren;
                }
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to get resource: " +
                    resourceType.name() + " with key: " + resourceKey, ex);
        }

        return children;
    }

    @Override
    public <T> List<T> getAll(ResourceType resourceType) throws CloudManagementException {
        // Not wrapped in try/catch like the other reads, so errors propagate unchanged; an unknown
        // type gives an empty list.
        List<T> resources = new ArrayList<>();

        ConcurrentMap<String, ResourceNode<?, ?, ?>> nodes = getNodeMap(resourceType);

        if (nodes != null) {
            nodes.values().forEach((node) ->
                    resources.add((T) node.getNewCopy()));
        }

        return resources;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void add(ResourceType resourceType, T resource, String parentKey, String resourceKey)
            throws CloudManagementException {
        try {
            // The parent type is the one at depth minus one, and the check below requires
            // parentKey to exist in that type's map.
            ResourceType parentResourceType = ResourceType.getBydepth(resourceType.getDepth() - 1);

            // Validate resource parent key.
            throwExceptionIfInvalidKeyProvided(parentKey, parentResourceType);

            ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);
            // A key already present for this type is rejected, so add never overwrites a node.
            if (nodeMap != null) {
                ResourceNode<?, ?, ?> node = nodeMap.get(resourceKey);
                if (node != null) {
                    throw new IllegalArgumentException("Resource already exists.");
                }
            }

            ConcurrentMap<String, ResourceNode<?, ?, ?>> parentNodeMap = getNodeMap(parentResourceType);
            // When the parent type has no map, nothing is inserted and nothing is written out.
            if (parentNodeMap != null) {
                ResourceNode<?, ?, ?> parentNode = parentNodeMap.get(parentKey);

                CloudStoreDB cloudStoreDB = cloudStoreContainer.getCloudStoreDB();

                // Apart from platforms, each new node is linked both ways and then indexed in its
                // type's map; getParent follows parent pointers and delete follows child maps, so
                // both links are needed.
                switch (resourceType) {
                    case CLOUD_PLATFORM:
                        CloudPlatformNode cloudPlatformNode = new CloudPlatformNode((CloudPlatformProvider) resource);
                        cloudStoreDB.getCloudPlatformNodeMap().put(resourceKey, cloudPlatformNode);
                        break;
                    case CLOUD_PROVIDER:
                        CloudProviderNode cloudProviderNode = new CloudProviderNode((ServiceProvider) resource);
                        cloudProviderNode.setParent((CloudPlatformNode) parentNode);
                        ((CloudPlatformNode) parentNode).addChild(resourceKey, cloudProviderNode);
                        cloudStoreDB.getCloudproviderNodeMap().put(resourceKey, cloudProviderNode);
                        break;
                    case CLOUD_INSTANCE:
                        CloudInstanceNode cloudInstanceNode = new CloudInstanceNode((CloudInstance) resource);
                        cloudInstanceNode.setParent((CloudProviderNode) parentNode);
                        ((CloudProviderNode) parentNode).addChild(resourceKey, cloudInstanceNode);
                        cloudStoreDB.getCloudInstanceNodeMap().put(resourceKey, cloudInstanceNode);
                        break;
                    case CLOUD_INSTANCE_ALIAS:
                        CloudInstanceAliasNode cloudInstanceAliasNode = new CloudInstanceAliasNode((Alias) resource);
                        cloudInstanceAliasNode.setParent((CloudInstanceNode) parentNode);
                        ((CloudInstanceNode) parentNode).addChild(resourceKey, cloudInstanceAliasNode);
                        cloudStoreDB.getCloudInstanceAliasNodeMap().put(resourceKey, cloudInstanceAliasNode);
                        break;
                    // Other types add no node, yet the store is still written out below.
                    default:
                        break;
                }

                cloudStoreContainer.generateAndDumpPrivateCloudStore();
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to add resource: " +
                    resourceType.name() + " with key: " + resourceKey, ex);
        }
    }

    @Override
    public <N> void update(ResourceType resourceType, N resource, String resourceKey)
            throws CloudManagementException {
        try {
            throwExceptionIfInvalidKeyProvided(resourceKey, resourceType);

            ConcurrentMap<String, ResourceNode<?, N, ?>> nodeMap = getNodeMap(resourceType);
            if (nodeMap != null) {

                ResourceNode<?, N, ?> node = nodeMap.get(resourceKey);
                if (node != null) {
                    // Only the node's resource is replaced; its key and its parent and child links
                    // stay unchanged.
                    node.setResource(resource);
                }
            }

            // Written out even when the type has no map and nothing changed.
            cloudStoreContainer.generateAndDumpPrivateCloudStore();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to update resource: " +
                    resourceType + " with key: " + resourceKey, ex);
        }
    }

    @Override
    public void delete(ResourceType resourceType, String resourceKey)
            throws CloudManagementException {
        try {
            throwExceptionIfInvalidKeyProvided(resourceKey, resourceType);

            ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);
            ResourceNode<?, ?, ?> node = null;

            if (nodeMap != null) {
                node = nodeMap.get(resourceKey);
            }

            if (node != null) {
                // Descendants leave their type maps first, then the node is detached from its
                // parent and removed from its own map; e.g. deleting a provider also drops its
                // instances and their aliases.
                if (node.hasChildren()) {
                    deleteChildren(node.getChildren());
                }

                if (node.hasParent()) {
                    ResourceNode<?, ?, ?> parentNode = node.getParent();
                    parentNode.getChildren().remove(resourceKey);
                }

                nodeMap.remove(resourceKey);

                // Written out only when a node was actually removed.
                cloudStoreContainer.generateAndDumpPrivateCloudStore();
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new CloudManagementException("Unable to delete resource: " +
                    resourceType + " with key: " + resourceKey, ex);
        }

    }

    @Override
    public String getCloudStoreDBVersion() {
        return cloudStoreContainer.getCloudStoreDB().getCloudStoreVersion();
    }

    /**
     * Depth-first: each child's subtree is cleared before the child leaves the map for its own
     * resource type.
     */
    private <T extends ResourceNode<?, ?, ?>> void deleteChildren(ConcurrentMap<String, T> children) {
        if (children != null) {
            children.forEach((k, v) -> {
                if (v.hasChildren()) {
                    deleteChildren(v.getChildren());
                }

                getNodeMap(v.getResourcetype()).remove(k);
            });
        }
    }

    /**
     * Rejects a null type and a key missing from an existing map; when the type has no map the
     * check passes.
     */
    private void throwExceptionIfInvalidKeyProvided(String resourceKey, ResourceType resourceType) {
        if (resourceType == null) {
            throw new IllegalArgumentException("Invalid resource type provided.");
        }

        ConcurrentMap<String, ResourceNode<?, ?, ?>> nodeMap = getNodeMap(resourceType);
        if (nodeMap != null && nodeMap.get(resourceKey) == null) {
            throw new IllegalArgumentException("Invalid resource key provided.");
        }
    }

    /**
     * Any type outside the four known ones gives null, which callers treat as nothing found; a
     * null resourceType throws NullPointerException at the switch.
     */
    private <T extends ResourceNode<?, ?, ?>> ConcurrentMap<String, T> getNodeMap(ResourceType resourceType) {
        ConcurrentMap<String, T> node = null;
        CloudStoreDB cloudStoreDB = cloudStoreContainer.getCloudStoreDB();

        switch (resourceType) {
            case CLOUD_PLATFORM:
                node = (ConcurrentMap<String, T>) cloudStoreDB.getCloudPlatformNodeMap();
                break;
            case CLOUD_PROVIDER:
                node = (ConcurrentMap<String, T>) cloudStoreDB.getCloudproviderNodeMap();
                break;
            case CLOUD_INSTANCE:
                node = (ConcurrentMap<String, T>) cloudStoreDB.getCloudInstanceNodeMap();
                break;
            case CLOUD_INSTANCE_ALIAS:
                node = (ConcurrentMap<String, T>) cloudStoreDB.getCloudInstanceAliasNodeMap();
                break;
            default:
                break;
        }
        return node;
    }

    @Override
    public boolean isSameLevelClient(String hostName) {
        return cloudStoreContainer.getSameLevelClient().contains(hostName);
    }

    @Override
    public void addSameLevelClient(String hostName) {
        // Adds to the same collection that isSameLevelClient reads; the store is not written out.
        cloudStoreContainer.getSameLevelClient().add(hostName);
    }

    @Override
    public void reInitializeCloudStore() {
        cloudStoreContainer.reInitialize();
    }

}
