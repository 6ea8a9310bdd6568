/*
 * Serves RHV Manager topology requests: it reads and writes the topology tree through the store
 * registered as rhvDbStoreService and narrows that tree to what the caller may see. Authorization
 * runs in one of two modes, chosen by isRBACGen2FeatureEnabled. When the toggle is on,
 * checkRhvServerAccessWithRBACGen2 checks the requested operation against the whole manager, and
 * trees are returned unfiltered. When it is off, that check does nothing, and getRbacView prunes
 * the tree through the hierarchy RBAC helper instead. Every read goes through getTopology first,
 * so a manager without a stored topology fails before any filtering.
 */
package com.cyvira.config.rhv.service;

import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.config.common.StorageHelper;
import com.cyvira.config.common.hierarchy.HierarchyNodeType;
import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.common.hierarchy.HierarchyTreeParser;
import com.cyvira.config.common.hierarchy.helper.HierarchyRbacHelperService;
import com.cyvira.config.hypervisor.service.HypervisorStoreService;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.accesscontrol.VmCheckAccessHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

//@formatter:off
/**
 * The class which provides Service for RHV Server(in configStore) related Rest operations
 * 
 */
//@formatter:on
@Service("rhvServerService")
public class RhvServerServiceImpl implements RhvServerService {

	private static final ILogger LOGGER = LoggerFactory.getLogger(RhvServerServiceImpl.class);
	
	//@formatter:off
	@Autowired @Qualifier("rhvDbStoreService")
	private HypervisorStoreService<RHVTopologyDBEntity> storeService;

	// rbacHelper service
	@Autowired
	private HierarchyRbacHelperService rbacHelperService;

	// featureToggle, generic check if feature toggle is switched ON or not
	@Autowired
	private FeatureToggle featureToggle;	

	// VmCheckAccessHelper during permission checks of rhv resource
	@Autowired
	private VmCheckAccessHelper vmCheckAccessHelper;
	//@formatter:on

	// key of the data center name in a cluster node's additional info
	private static final String DATA_CENTER_KEY = "datacenter_name";

	/**
	 * Returns the first cluster directly under the root whose datacenter_name equals dataCenter.
	 * If no visible cluster matches and the toggle is off, the unfiltered tree decides the error:
	 * a match there means RBAC hid the node (UnauthorizedException), and no match means the name
	 * is unknown (InvalidInputException). With the toggle on, every miss is InvalidInputException.
	 */
	@Override
	public HierarchyTreeNode getStorageDomains(final String rhvManager, final String dataCenter, final String permission)
			throws NBException, IOException, InvalidInputException {		

		// check if user has required access for this RHV manager
		checkRhvServerAccessWithRBACGen2(rhvManager, Operations.OPERATION_RESTORE_DESTINATION);

		HierarchyTreeNode topologyWithRBAC;
		// Throws ResourceNotFoundException via getTopology when the manager has no stored
		// topology.
		final RHVTopologyDBEntity topologyWithoutRBAC = getTopology(rhvManager);	
		
		// don't apply RBAC, if already the feature toggle is enabled
		if (!isRBACGen2FeatureEnabled()) {
			// getRbacView throws UnauthorizedException when nothing of the tree stays visible, so
			// an empty view never reaches the search below.
			topologyWithRBAC = getRbacView(topologyWithoutRBAC.getTopology(), rhvManager,permission);			
		} else {
			topologyWithRBAC = topologyWithoutRBAC.getTopology();
		}
		

		// Only the root's immediate children are searched, so a matching cluster nested deeper is
		// not found.
		Optional<HierarchyTreeNode> rbacClusterNode = checkDCinHierarchy(topologyWithRBAC.getChildren(), dataCenter);
		if (rbacClusterNode.isPresent()) {
			LOGGER.debug("Cluster node found with matching DC, returning the matched node.");
			return rbacClusterNode.get();
		}

		// DC was not found in the filtered view, for these 2 cases below,
		// Case1: DC name not present in topology
		// Case2: user is not authorized for this DC node specified
		if (!isRBACGen2FeatureEnabled()) {
			LOGGER.debug("Throw exception, check datacenter is invalid or user is Unauthorized...");

			// if DC is present in the unfiltered topology, the user lacks access to it
			Optional<HierarchyTreeNode> nonRBACClusterNode = checkDCinHierarchy(
					topologyWithoutRBAC.getTopology().getChildren(), dataCenter);
			if (nonRBACClusterNode.isPresent()) {
				LOGGER.debug("DC name is present in topology, but user does not have access to this node in RBAC configuration, "
						+ "hence throwing unauthorized");
				throw new UnauthorizedException();
			}
		}
		LOGGER.debug("Invalid DC specified: " + dataCenter);
		throw new InvalidInputException(
				new LocalizableMessage("config.error.rhv.datacenter.InvalidName"));
	}

	/**
	 * Clusters without a datacenter_name entry are skipped rather than compared, and a null
	 * dataCenter matches nothing. For example, children tagged DC1, untagged and DC2, searched for
	 * DC2, return the third child.
	 */
	private Optional<HierarchyTreeNode> checkDCinHierarchy(final List<HierarchyTreeNode> clusters,
			final String dataCenter) {
		LOGGER.debug("Iterate clusters to match given datacenter and return that cluster");
		//@formatter:off
		return clusters.stream().filter(cluster -> cluster.getAdditionalInfo()
                .get(DATA_CENTER_KEY) != null)
				.filter(cluster -> cluster.getAdditionalInfo().get(DATA_CENTER_KEY)
						.equals(dataCenter))
				.findFirst();
		//@formatter:on
	}

	@Override
	public RHVTopologyDBEntity getTopologyWithRBACPermission(final String rhvManagerName,
			final String permission) throws IOException, NBException {

		// The recovery-point permission maps to the restore-destination operation, and any other
		// value maps to plain view. permission must not be null, since equals is called on it.
		if (permission.equals("VIEW_RECOVERYPOINT_DATA")) {
			checkRhvServerAccessWithRBACGen2(rhvManagerName, Operations.OPERATION_RESTORE_DESTINATION);
		} else {
			checkRhvServerAccessWithRBACGen2(rhvManagerName, Operations.OPERATION_VIEW);
		}

		RHVTopologyDBEntity rhvTopologyDBEntity = getTopology(rhvManagerName);
		LOGGER.debug("Applying RBAC on fetched results...");

		  if(!isRBACGen2FeatureEnabled()) { 
		     rhvTopologyDBEntity.setTopology(getRbacView(rhvTopologyDBEntity.getTopology(),
		 rhvTopologyDBEntity.getId(), permission)); 
		  }  
		  else rhvTopologyDBEntity.setTopology(rhvTopologyDBEntity.getTopology());  

		return rhvTopologyDBEntity;
	}

	/**
	 * Turns an empty Optional from the store into ResourceNotFoundException, so callers always get
	 * an entity or an exception.
	 */
	private RHVTopologyDBEntity getTopology(final String rhvManagerName) throws NBException, IOException {
		LOGGER.debug("Fetching topologies...");
		Optional<RHVTopologyDBEntity> entity = storeService.get(rhvManagerName);
		return entity.orElseThrow(ResourceNotFoundException::new);
	}

	/**
	 *  @param node RHV manager topology
     *  @param serverName rhv manager server name
     *  @param permission which will be applied during RBAC filter
     *  @return RBAC applied topology view of the rhvServer
	 * @throws NBException Error while calling rbac helper service calls
	 */
	private HierarchyTreeNode getRbacView(final HierarchyTreeNode node, final String serverName, final String permission) throws NBException {
		LOGGER.debug("Applying RBAC on topology data...");
		// An empty result means no part of the tree is visible for this permission, and it becomes
		// UnauthorizedException rather than an empty tree.
		final Optional<HierarchyTreeNode> rbacNode = rbacHelperService.applyRbacRules(node, serverName, permission,
				ObjectType.NBRHVAsset);
		return rbacNode.orElseThrow(UnauthorizedException::new);
	}
	
	@Override
	public boolean validateNodeInHierarchy(final String serverName, final String cluster)
			throws NBException, InvalidInputException {

		// An unknown cluster throws InvalidInputException inside getNodeFromHierarchy, so false
		// here only means the cluster exists but the RBAC view hides it.
		final List<HierarchyTreeNode> result = getNodeFromHierarchy(serverName, cluster);
		return !result.isEmpty();
	}

		@Override
	public Optional<RHVTopologyDBEntity> store(final MultipartFile file, String fileName)
			throws IOException, InvalidInputException {
		// An empty upload is rejected with code 8804 before its name is parsed.
		if (file.isEmpty()) {
			throw new InvalidInputException(8804,
					new LocalizableMessage("config.error.vmware.file.contents.empty"));
		}
		
		Pair<String, String> fileHost = null;
		// The target server comes from the upload's original file name, not from the fileName
		// argument, which is overwritten below. The name is sanitized and its extension stripped,
		// then StorageHelper splits it into a pair.
		String name = FilenameUtils.removeExtension(StorageHelper.sanitize(file.getOriginalFilename()));
		
		try{
			fileHost = StorageHelper.getFileAndHostNames(name);
        } catch (IllegalArgumentException e) {
            LOGGER.error(e);
            // A name StorageHelper cannot split is reported as input error 8803.
            throw new InvalidInputException(8803);
        }	
		
		fileName = fileHost.getName();
		// The name part is sanitized again because it serves as both the access-check key and the
		// storage key.
		fileName = StorageHelper.sanitize(fileName);		
				
		// check if user has required access for this resource
		checkRhvServerAccessWithRBACGen2(fileName, Operations.OPERATION_UPDATE);
				
		return storeService.store(file, fileName);
	}
	
	@Override
	public boolean delete(String rhvManagerName) throws IOException, NBException {
		// check if user has required access for this resource
		checkRhvServerAccessWithRBACGen2(rhvManagerName, Operations.OPERATION_DELETE);
		// The access check runs before the store deletes. An unknown manager makes the store throw
		// ResourceNotFoundException rather than return false.
		return storeService.delete(rhvManagerName);
	}	

	/**
	 * Searches the unfiltered tree first, so that an unknown cluster can be told apart from a
	 * hidden one. No match throws InvalidInputException. A match is returned as is when the toggle
	 * is on; otherwise the search repeats on the VIEW_RECOVERYPOINT_DATA view, whose result may be
	 * empty.
	 */
	protected List<HierarchyTreeNode> getNodeFromHierarchy(final String serverName,
			final String cluster) throws NBException, InvalidInputException {
		try {
			LOGGER.debug("Getting node from hierarchy for server: " + serverName + " cluster: " + cluster);
			final HierarchyTreeNode node = getTopology(serverName).getTopology();
			List<HierarchyTreeNode> result = getNodeFromHierarchy(node, cluster);
			if (!result.isEmpty()) {
				if (isRBACGen2FeatureEnabled()) {
					return result;
				}
				final HierarchyTreeNode rbacResult = getRbacView(node, serverName, "VIEW_RECOVERYPOINT_DATA");
                return getNodeFromHierarchy(rbacResult , cluster);
			}
		} catch (IOException e) {
			LOGGER.error(e);
			// An IOException from reading the stored topology is rethrown wrapped in NBException,
			// to fit the declared exceptions.
			throw new NBException(e);
		}
		throw new InvalidInputException(new LocalizableMessage("config.error.rhv.cluster.InvalidName"));
	}

	/**
	 * A null node yields an empty list. Otherwise paths are added to the tree before the parser
	 * looks for nodes named clusterName, restricted to the CLUSTER type.
	 */
	private List<HierarchyTreeNode> getNodeFromHierarchy(HierarchyTreeNode node, String clusterName) {
		if (node != null) {
			final HierarchyTreeParser parser = new HierarchyTreeParser();
			node = parser.addPaths(node);
			Set<String> nodeTypes = new HashSet<>();
			nodeTypes.add(HierarchyNodeType.CLUSTER.getName());
			return parser.validateNodeInHierarchy(node, clusterName, nodeTypes);
		}
		return Collections.emptyList();
	}

	// check if the RBAC Gen2 feature toggle is enabled
	private boolean isRBACGen2FeatureEnabled() {
		return featureToggle.isFeatureEnabled(1);
	}
	
	/**
	 * With the toggle off this does nothing and leaves authorization to getRbacView. With it on, a
	 * failed manager-level check throws UnauthorizedException.
	 */
	private void checkRhvServerAccessWithRBACGen2(String rhvServerName, Operations operation) {
		if (isRBACGen2FeatureEnabled() &&
		!vmCheckAccessHelper.checkAccess(rhvServerName, VmServerType.RED_HAT_VIRTUALIZATION_MANAGER, operation)) {
			LOGGER.error("User is not authorized to view the request resource in rhvserver: "+ rhvServerName);
			throw new UnauthorizedException();
		}
	}

}
