/*
 * Stores and reads vCenter topology metadata, and answers datastore, network and resource pool
 * queries for one ESXi host or cluster in that topology. Stores and reads are handed to the
 * injected storeService. Most public operations first check the caller's access to the named VM
 * server through checkVmServerAccess when feature 1 is enabled. When that feature is disabled,
 * topology reads filter the tree through the RBAC helper instead. Host and cluster lookups go
 * through getNodeFromHierarchy, and validateResultNodeList then requires exactly one match. For a
 * cluster, the name passed to the DAO is first prefixed with the cluster's path below the vCenter.
 */
package com.cyvira.config.vmware.service;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.config.common.StorageHelper;
import com.cyvira.config.common.hierarchy.HierarchyNodeType;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.common.hierarchy.HierarchyTreeParser;
import com.cyvira.config.common.hierarchy.helper.HierarchyRbacHelperService;
import com.cyvira.config.hypervisor.service.HypervisorStoreService;
import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.config.vmware.dao.VmserverDetailsDao;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.model.Datastore;
import com.cyvira.config.vmware.model.ResourcePool;
import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * A hypervisor service to store vCenter entities metadata.
 */
@Service("vmware")
public class VmwarevCenterService implements HypervisorStoreService<VmwareEntity>, VmwareBprdService<VmwareEntity> {

	private static final ILogger LOGGER = LoggerFactory.getLogger(VmwarevCenterService.class);
	/**
	 * Appended after a per-method prefix such as ":getDatastores() - " when a lookup matches more
	 * than one node.
	 */
	private static final String DUPLICATE_CLUSTER_ERROR_MESSAGE = "Multiple entries found with the same cluster name.";
	/**
	 * Persistence delegate selected by qualifier; every store and get in this class ends up here,
	 * so this class adds only access checks and filtering.
	 */
	@Autowired
	@Qualifier("vmwareDbStoreService")
	private HypervisorStoreService<VmwareEntity> storeService;
	/**
	 * Source of live vCenter data: the raw hierarchy for storeHierarchy and the datastore, network
	 * and resource pool lists.
	 */
	@Autowired
	private VmserverDetailsDao dao;

	@Autowired
	private HierarchyRbacHelperService hierarchyRbacHelperService;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private VmCheckAccessHelper vmCheckAccessHelper;

	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	private VmServerDao vmServerDao;

	@Override
	public Optional<VmwareEntity> store(MultipartFile file, String fileName)
					throws IOException, InvalidInputException {
		// An empty upload is rejected before any name parsing or access check.
		if (file.isEmpty()) {
			throw new InvalidInputException(8804,
							new LocalizableMessage("config.error.vmware.file.contents.empty"));
		}
		// The server name comes from the sanitized original upload name with its extension
		// removed, then split into file and host parts below; the fileName argument is overwritten
		// with that result.
		String name = FilenameUtils.removeExtension(StorageHelper.sanitize(file.getOriginalFilename()));
		Pair<String, String> fileHost;
		try {

			fileHost = StorageHelper.getFileAndHostNames(name);
		} catch (IllegalArgumentException e) {
			// A name that cannot be split into file and host parts is reported as input error 8803
			// rather than as the raw parsing exception.
			LOGGER.error(e);
			throw new InvalidInputException(8803);

		}
		fileName = fileHost.getName();
		fileName = StorageHelper.sanitize(fileName);

		// An NBException during the access lookup is treated the same as a denied check.
		try {
			if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(fileName,
					Operations.OPERATION_UPDATE)) {
				throw new UnauthorizedException();
			}
		} catch (NBException nbe) {
			throw new UnauthorizedException();
		}

		return storeService.store(file, fileName);
	}

	@Override
	public Optional<VmwareEntity> store(String serverName, String fileContents)
					throws IOException, InvalidInputException {
		// No access check here; callers such as storeHierarchy perform it before delegating.
		return storeService.store(serverName, fileContents);
	}

	@Override
	public boolean delete(String vcenterName) throws IOException, NBException {
		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vcenterName,
						Operations.OPERATION_DELETE)) {
			throw new UnauthorizedException();
		}
		return storeService.delete(vcenterName);
	}

	@Override
	public Optional<VmwareEntity> get(String vCenterName) throws IOException, NBException {
		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vCenterName,
						Operations.OPERATION_VIEW)) {
			throw new UnauthorizedException();
		}

		Optional<VmwareEntity> entity = getTopology(vCenterName);

		// orElseThrow returns the same object held by the Optional, so setting its topology below
		// changes what the returned Optional holds.
		VmwareEntity vmwareEntity = entity.orElseThrow(ResourceNotFoundException::new);
		if (!featureToggle.isFeatureEnabled(1)) {
			// With feature 1 disabled, the tree is narrowed to nodes the user may view as assets;
			// getRbacView throws if nothing remains.
			vmwareEntity.setTopology(
							getRbacView(vmwareEntity.getTopology(), vmwareEntity.getId(), "VIEW_ASSETS"));
		} else {
			vmwareEntity.setTopology(vmwareEntity.getTopology());
		}
		return entity;
	}

	/**
	 * Returns the stored vCenter hierarchy for recovery. When the RBAC feature toggle is
	 * off, the hierarchy is replaced with the user specific view for recovery point data.
	 * 
	 * @param vCenterName
	 *                                       name of the vCenter server
	 * @return the vCenter entity with its hierarchy
	 * @throws ResourceNotFoundException
	 *                                       if no vCenter hierarchy has been stored
	 * @throws UnauthorizedException
	 *                                       if user does not have the necessary
	 *                                       authorization
	 */
	public Optional<VmwareEntity> getRecoveryView(String vCenterName) throws IOException, NBException {
		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vCenterName,
						Operations.OPERATION_RESTORE_DESTINATION)) {
			throw new UnauthorizedException();
		}
		Optional<VmwareEntity> entity = getTopology(vCenterName);

		VmwareEntity vmwareEntity = entity.orElseThrow(ResourceNotFoundException::new);
		if (!featureToggle.isFeatureEnabled(1)) {
			vmwareEntity.setTopology(
							getRbacView(vmwareEntity.getTopology(), vmwareEntity.getId(), "VIEW_RECOVERYPOINT_DATA"));
		} else {
			vmwareEntity.setTopology(vmwareEntity.getTopology());
		}
		return entity;
	}

	/**
	 * Applies RBAC rules for the given permission to the whole tree. A null tree raises
	 * ResourceNotFoundException, and an empty filtered result raises UnauthorizedException.
	 */
	private HierarchyTreeNode getRbacView(HierarchyTreeNode node, String serverName, String permission)
					throws NBException {
		if (node != null) {
			Optional<HierarchyTreeNode> rbacNode = hierarchyRbacHelperService.applyRbacRules(node, serverName, permission,
							ObjectType.NBVmwareAsset);
			return rbacNode.orElseThrow(UnauthorizedException::new);
		} else {
			throw new ResourceNotFoundException();
		}
	}

	/**
	 * The duplicate check runs first, so two matches give error 8961 naming the ESXi server. No
	 * match gives UnauthorizedException, which happens when the RBAC-filtered search finds
	 * nothing.
	 */
	private void validateResultNodeList(List<HierarchyTreeNode> result, String who, String esxiServer) throws InvalidInputException {
		if (result.size() > 1) {
			LOGGER.error(who + DUPLICATE_CLUSTER_ERROR_MESSAGE);
			throw new InvalidInputException(8961,
							new LocalizableMessage("config.error.vmware.duplicate.cluster.names", new String[] { esxiServer }));
		}
		if (result.isEmpty()) {
			throw new UnauthorizedException();
		}
	}

	@Override
	public List<Datastore> getDatastores(String vCenterServer, String esxiServer, boolean doForceUpdate)
					throws NBException , InvalidInputException {

		// Restore-destination access is required, since these lists describe where a restore may
		// be placed.
		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vCenterServer,
						Operations.OPERATION_RESTORE_DESTINATION)) {
			throw new UnauthorizedException();
		}
		List<HierarchyTreeNode> result = getNodeFromHierarchy(vCenterServer, esxiServer);
		List<Datastore> datastoreList = new LinkedList<Datastore>();
		String who = ":getDatastores() - ";
		validateResultNodeList(result, who, esxiServer);
		HierarchyTreeNode node = result.iterator().next();
		// The node type is compared case-insensitively with the cluster type name; anything else,
		// that is a host, takes the else branch with the plain name.
		if (node.getType().equalsIgnoreCase(HierarchyNodeType.CLUSTER.getName())) {
			validateCluster(node.getChildren());
			// For example, a path "/vc1/DC/host/" with vCenter "vc1" splits into "" and
			// "/DC/host/", so esxiServer "c1" becomes "/DC/host/c1". If the path lacks "/vc1",
			// split returns one element and the name is left unchanged.
			String[] paths = node.getPath().split("/" + vCenterServer, 2);
			if (paths.length == 2) {
				esxiServer = paths[1] + esxiServer;
			}
			// true marks the name as a cluster path; the host branch below passes false.
			datastoreList.addAll(dao.getDatastores(vCenterServer, esxiServer, true, doForceUpdate));
		} else {
			datastoreList.addAll(dao.getDatastores(vCenterServer, esxiServer, false, doForceUpdate));
		}

		return datastoreList;

	}

	@Override
	public List<String> getNetworks(String vCenterServer, String esxiServer, boolean doForceUpdate)
					throws NBException, InvalidInputException {

		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vCenterServer,
						Operations.OPERATION_RESTORE_DESTINATION)) {
			throw new UnauthorizedException();
		}
		List<HierarchyTreeNode> result = getNodeFromHierarchy(vCenterServer, esxiServer);
		List<String> networksList = new LinkedList<String>();
		String who = ":getNetworks() - ";
		validateResultNodeList(result, who, esxiServer);
		HierarchyTreeNode node = result.iterator().next();
		if (node.getType().equalsIgnoreCase(HierarchyNodeType.CLUSTER.getName())) {
			validateCluster(node.getChildren());
			String[] paths = node.getPath().split("/" + vCenterServer, 2);
			if (paths.length == 2) {
				esxiServer = paths[1] + esxiServer;
			}
			networksList.addAll(dao.getNetworks(vCenterServer, esxiServer, true, doForceUpdate));
		} else {
			networksList.addAll(dao.getNetworks(vCenterServer, esxiServer, false, doForceUpdate));
		}

		return networksList;

	}

	@Override
	public List<ResourcePool> getResourcePools(String vCenterServer, String esxiServer, boolean doForceUpdate)
					throws NBException, InvalidInputException {

		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(vCenterServer,
						Operations.OPERATION_RESTORE_DESTINATION)) {
			throw new UnauthorizedException();
		}
		List<HierarchyTreeNode> result = getNodeFromHierarchy(vCenterServer, esxiServer);
		List<ResourcePool> resourcePoolList = new LinkedList<ResourcePool>();
		String who = ":getResourcePools() - ";
		validateResultNodeList(result, who, esxiServer);
		HierarchyTreeNode node = result.iterator().next();
		if (node.getType().equalsIgnoreCase(HierarchyNodeType.CLUSTER.getName())) {
			validateCluster(node.getChildren());
			String[] paths = node.getPath().split("/" + vCenterServer, 2);
			if (paths.length == 2) {
				esxiServer = paths[1] + esxiServer;
			}
			resourcePoolList.addAll(dao.getResourcePools(vCenterServer, esxiServer, true, doForceUpdate));
		} else {
			resourcePoolList.addAll(dao.getResourcePools(vCenterServer, esxiServer, false, doForceUpdate));
		}

		return resourcePoolList;

	}

	@Override
	public Optional<VmwareEntity> storeHierarchy(String serverName) throws IOException, NBException {
		// Check VmServer Access for RBAC feature
		if (featureToggle.isFeatureEnabled(1) && !checkVmServerAccess(serverName,
						Operations.OPERATION_UPDATE)) {
			throw new UnauthorizedException();
		}

		// Pulls the current hierarchy from vCenter through the DAO and stores it under the server
		// name, replacing whatever the store keeps for that name.
		String contents = dao.getHierarchy(serverName);

		try {
			return store(serverName, contents);
		} catch (InvalidInputException e) {
			// Wrapped so callers see only the NBException and IOException declared here.
			throw new NBException(e);
		}

	}

	public Optional<VmwareEntity> getTopology(String serverName) throws NBException, IOException {

		return storeService.get(serverName);

	}

	/**
	 * Returns false only when no topology is stored or the RBAC-filtered search is empty. An
	 * unfiltered search with no match throws error 8806, and an empty RBAC view throws
	 * UnauthorizedException.
	 */
	public boolean validateNodeInHierarchy(String serverName, String esxiServer) throws NBException {
		List<HierarchyTreeNode> result = getNodeFromHierarchy(serverName, esxiServer);
		return !result.isEmpty();
	}

	private List<HierarchyTreeNode> getNodeFromHierarchy(String serverName, String esxiOrCluster) throws NBException {
		// Returns all the esxi server or cluster nodes matching the search criteria;
		// the RBAC view is applied only when the RBAC feature toggle is off
		try {
			Optional<VmwareEntity> entity = getTopology(serverName);

			if (entity.isPresent()) {
				HierarchyTreeNode node = entity.get().getTopology();
				// The first search runs on the unfiltered tree so that a name absent from the
				// topology gives error 8806, not an authorization error.
				List<HierarchyTreeNode> result = getNodeFromHierarchy(node, esxiOrCluster);
				if (result.isEmpty()){
					throw new com.cyvira.config.vmware.exception.InvalidInputException(8806);
				} 
				if (featureToggle.isFeatureEnabled(1)) {
					return result;
				}
				// The RBAC-filtered tree is searched again, so a node that exists but is hidden
				// from the user yields an empty list.
				HierarchyTreeNode rbacResult = getRbacView(node, serverName, "VIEW_RECOVERYPOINT_DATA");
				return getNodeFromHierarchy(rbacResult, esxiOrCluster);
			}

		} catch (IOException e) {
			LOGGER.error(e);
			throw new NBException(e);
		}

		// Reached only when no topology is stored for the server.
		return Collections.emptyList();
	}

	private List<HierarchyTreeNode> getNodeFromHierarchy(HierarchyTreeNode node, String esxiOrCluster) {
		if (node != null) {

			HierarchyTreeParser parser = new HierarchyTreeParser();
			// addPaths fills in node paths, which the cluster branches later split on; the search
			// accepts only cluster and host nodes whose name matches.
			node = parser.addPaths(node);
			Set<String> nodeTypes = new HashSet<>();
			nodeTypes.add(HierarchyNodeType.CLUSTER.getName());
			nodeTypes.add(HierarchyNodeType.HOST.getName());
			return parser.validateNodeInHierarchy(node, esxiOrCluster, nodeTypes);

		}

		return Collections.emptyList();
	}

	/**
	 * A cluster with no child nodes is rejected with error 8961 and a localized message in the
	 * request locale.
	 */
	private void validateCluster(List<HierarchyTreeNode> children)
					throws com.cyvira.config.vmware.exception.InvalidInputException {
		if (children.isEmpty()) {
			throw new com.cyvira.config.vmware.exception.InvalidInputException(8961,
							messageSource.getMessage("config.error.vmware.cluster.with.no.hosts", null,
											LocaleContextHolder.getLocale()));
		}

	}

	/**
	 * Returns true for a cluster that has at least one child and false for a host; it throws for
	 * zero or several matches and for an empty cluster.
	 */
	public Boolean isESXCluster(String vCenterServer, String esxiServer)
					throws  InvalidInputException, NBException {
		String who = ":isESXCluster() - ";
		List<HierarchyTreeNode> result = getNodeFromHierarchy(vCenterServer, esxiServer);
		validateResultNodeList(result, who, esxiServer);
		HierarchyTreeNode node = result.iterator().next();
		if (node.getType().equalsIgnoreCase(HierarchyNodeType.CLUSTER.getName())) {
			validateCluster(node.getChildren());
			return true;
		}
		return false;
	}

	/**
	 * Returns the same name the DAO calls receive: path-prefixed for a cluster, unchanged for a
	 * host.
	 */
	public String getESXPath(String vCenterServer, String esxiServer)
					throws  InvalidInputException, NBException {
		String who = ":getESXPath() - ";
		List<HierarchyTreeNode> result = getNodeFromHierarchy(vCenterServer, esxiServer);
		validateResultNodeList(result, who, esxiServer);
		HierarchyTreeNode node = result.iterator().next();
		if (node.getType().equalsIgnoreCase(HierarchyNodeType.CLUSTER.getName())) {
			validateCluster(node.getChildren());
			String[] paths = node.getPath().split("/" + vCenterServer, 2);
			if (paths.length == 2) {
				esxiServer = paths[1] + esxiServer;
			}
		}
		return esxiServer;
	}

	/**
	 * Looks up the VM server with the MANAGE_APPSERVERS permission to get its VM type, then asks
	 * the access helper whether the operation is allowed. A denial is logged and returned as
	 * false, and each caller turns it into UnauthorizedException.
	 */
	private boolean checkVmServerAccess(String vmServerName, Operations operation) throws NBException {
		// Validate RBAC permission.
		VmServer vmServer = vmServerDao.getByName(vmServerName, "", "MANAGE_APPSERVERS");
		if (!vmCheckAccessHelper.checkAccess(vmServerName, vmServer.getVmType(), operation)) {
			LOGGER.error("User is not authorized to view the request resource in vmserver: " + vmServer);
			return false;
		}

		return true;
	}

}
