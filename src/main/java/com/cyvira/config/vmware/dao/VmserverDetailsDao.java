/*
 * getHierarchy and the three list getters all go through query. It picks the access host mapped to
 * the vCenter, or this server's FQDN, sends a VmProxyRequest through requestManager, and returns
 * the XML text, or "" when there is none. The list getters convert that XML with org.json's
 * XML.toJSONObject and collect elements that carry a Name with namedNodes and namedChildren. They
 * build Datastore trees, network names or ResourcePool trees from those elements. Each getter
 * caches its list in its own map under the key "vCenter/esxiServer", and forceUpdate replaces the
 * entry.
 */
package com.cyvira.config.vmware.dao;

import com.cyvira.config.servers.dao.BprdVMProxyRequestManager;
import com.cyvira.config.servers.dao.BprdVmwareVmResponseHandler;
import com.cyvira.config.servers.domain.VmProxyRequest;
import com.cyvira.config.vmware.model.Datastore;
import com.cyvira.config.vmware.model.ResourcePool;
import com.cyvira.config.vmware.service.helper.VmwareHostnameMap;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VMwareDatastoreNodeTypeEnum;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.socket.Constants;
import com.cyvira.common.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Reads a vCenter's details (its topology, and the datastores, networks and resource pools of an
 * ESXi server or cluster) through the backup server's VM query, run on the access host mapped to
 * the vCenter (or this server). Lists are kept per vCenter and ESXi server until a forced update
 * asks for them again.
 */
@Component
public class VmserverDetailsDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmserverDetailsDao.class);
    private static final String NAME = "Name";
    /**
     * getHierarchy passes this in place of an ESXi server name, since the topology query is for
     * the whole vCenter.
     */
    private static final String NO_MOUNT = "_NONE_";

    @Autowired
    private BprdVMProxyRequestManager requestManager;

    @Autowired
    private BprdVmwareVmResponseHandler responseHandler;

    @Autowired
    private VmwareHostnameMap hostnameMap;

    /**
     * Keys look like "vc1/esx1". Two callers that miss at the same time both send a query, and the
     * later put replaces the earlier list.
     */
    private final Map<String, List<Datastore>> datastores = new ConcurrentHashMap<>();
    private final Map<String, List<String>> networks = new ConcurrentHashMap<>();
    private final Map<String, List<ResourcePool>> resourcePools = new ConcurrentHashMap<>();

    /**
     * The topology XML of the vCenter.
     */
    public String getHierarchy(String serverName) throws NBException {
        return query(serverName, NO_MOUNT, Constants.VM_VMWARE_BROWSE_VC, 0);
    }

    public List<Datastore> getDatastores(String vCenter, String esxiServer, boolean isCluster, boolean forceUpdate)
            throws NBException {
        String key = vCenter + "/" + esxiServer;
        // With forceUpdate the lookup is skipped, so a new query runs and its list overwrites the
        // cached one. An empty list is cached as well, so a server with no datastores is not asked
        // again until an update is forced.
        List<Datastore> result = forceUpdate ? null : datastores.get(key);
        if (result == null) {
            // isCluster becomes the request flag, 1 for a cluster and 0 for a single ESXi server.
            // An empty response parses to an empty object and gives an empty list.
            JSONObject xml = XML.toJSONObject(query(vCenter, esxiServer, Constants.VM_VMWARE_DATASTORE_LIST, isCluster ? 1 : 0));
            result = new ArrayList<>();
            for (JSONObject node : namedNodes(xml)) {
                result.add(toDatastore(node));
            }
            datastores.put(key, result);
        }
        return result;
    }

    public List<String> getNetworks(String vCenter, String esxiServer, boolean isCluster, boolean forceUpdate)
            throws NBException {
        String key = vCenter + "/" + esxiServer;
        List<String> result = forceUpdate ? null : networks.get(key);
        if (result == null) {
            JSONObject xml = XML.toJSONObject(query(vCenter, esxiServer, Constants.VM_VMWARE_BROWSE_NETWORKS, isCluster ? 1 : 0));
            result = new ArrayList<>();
            for (JSONObject node : namedNodes(xml)) {
                // toString is used because org.json may parse a Name such as 100 as a number
                // rather than as text.
                result.add(node.get(NAME).toString());
            }
            networks.put(key, result);
        }
        return result;
    }

    public List<ResourcePool> getResourcePools(String vCenter, String esxiServer, boolean isCluster, boolean forceUpdate)
            throws NBException {
        String key = vCenter + "/" + esxiServer;
        List<ResourcePool> result = forceUpdate ? null : resourcePools.get(key);
        if (result == null) {
            JSONObject xml = XML.toJSONObject(query(vCenter, esxiServer, Constants.VM_VMWARE_RESOURCE_LIST, isCluster ? 1 : 0));
            result = new ArrayList<>();
            for (JSONObject node : namedNodes(xml)) {
                // Top-level pools start from the empty parent path, so a pool named Resources gets
                // the path "/Resources".
                result.add(toResourcePool(node, ""));
            }
            resourcePools.put(key, result);
        }
        return result;
    }

    private String query(String vCenter, String esxiServer, int command, int flag) throws NBException {
        // The mapping is looked up by vCenter and the VMware workload type; a null or blank
        // mapping falls back to this server.
        String proxy = hostnameMap.get(vCenter, WorkloadType.VMWARE);
        if (StringUtils.isBlank(proxy)) {
            proxy = Utilities.getLocalServerFqdn();
        }
        LOGGER.debug("query() - command " + command + " for " + vCenter + " " + esxiServer + " on " + proxy);
        String xml = requestManager.sendBprdRequest(new VmProxyRequest(vCenter, proxy, esxiServer, command, flag),
                responseHandler);
        // A null answer becomes "" so that XML parsing by the callers gets text instead of null.
        return xml == null ? "" : xml;
    }

    /**
     * The top-most elements that carry a Name, in document order; their own named children are
     * read by the callers.
     */
    private static List<JSONObject> namedNodes(Object value) {
        // Arrays are flattened, scalar values are ignored, and the search stops at the first
        // element that has a Name. For example,
        // {"Datastores":{"Datastore":[{"Name":"ds1"},{"Name":"ds2"}]}} gives the ds1 and ds2
        // objects, but not any named elements inside them.
        List<JSONObject> found = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                found.addAll(namedNodes(item));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (object.has(NAME)) {
                found.add(object);
            } else {
                for (String key : object.keySet()) {
                    found.addAll(namedNodes(object.get(key)));
                }
            }
        }
        return found;
    }

    /**
     * Every key except Name is searched, so the nested named elements become children. For
     * example, {"Name":"pool1","ResourcePool":{"Name":"pool2"}} gives the pool2 object.
     */
    private static List<JSONObject> namedChildren(JSONObject node) {
        List<JSONObject> children = new ArrayList<>();
        for (String key : node.keySet()) {
            if (!NAME.equals(key)) {
                children.addAll(namedNodes(node.get(key)));
            }
        }
        return children;
    }

    private static Datastore toDatastore(JSONObject node) {
        Datastore datastore = new Datastore();
        datastore.setName(node.get(NAME).toString());
        // A missing ID, Type or PhysicalDevice stays null, and a missing FreeSpace becomes 0.
        datastore.setId(node.optString("ID", null));
        datastore.setType(node.optString("Type", null));
        datastore.setPhysicalDevice(node.optString("PhysicalDevice", null));
        datastore.setFreeSpaceInBytes(node.optLong("FreeSpace", 0L));
        // The node type is set only when the element has one, so otherwise it keeps the Datastore
        // default.
        if (node.has("NodeType")) {
            datastore.setNodeType(VMwareDatastoreNodeTypeEnum.valueFor(node.optInt("NodeType")));
        }
        List<Datastore> children = new ArrayList<>();
        for (JSONObject child : namedChildren(node)) {
            children.add(toDatastore(child));
        }
        datastore.setChildren(children);
        return datastore;
    }

    private static ResourcePool toResourcePool(JSONObject node, String parentPath) {
        ResourcePool pool = new ResourcePool();
        pool.setName(node.get(NAME).toString());
        // Each path extends its parent's path, so pool2 inside pool1 gets the path "/pool1/pool2".
        pool.setPath(parentPath + "/" + pool.getName());
        for (JSONObject child : namedChildren(node)) {
            pool.getChildren().add(toResourcePool(child, pool.getPath()));
        }
        return pool;
    }
}
