package com.cyvira.config.rhv.service;

import com.cyvira.config.common.hierarchy.HierarchyTreeNode;
import com.cyvira.config.rhv.model.RHVTopologyDBEntity;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;

import java.io.IOException;
import java.util.Optional;

import org.springframework.web.multipart.MultipartFile;

/**
 * The interface for providing operations related to rhv servers
 *
 */
public interface RhvServerService {
    /**
     * Get storage domains info under given DC(data center) and Server
     *
     * @param rhvManager  Storage Server name
     * @param dataCenter  DataCenter Name
     * @param permission  Permission to filter items withRBAC
     * @return the cluster node under the given DC inside a hierarchy tree
     * @throws NBException
     * @throws IOException
     * @throws InvalidInputException
     * @throws UnauthorizedException for Rbac bypass exceptions
     */
    HierarchyTreeNode getStorageDomains(String rhvManager, String dataCenter, String permission)
            throws NBException, IOException, InvalidInputException;

    /**
     * Get the rhv topology from configstore with RBAC filter as per specified permission
     * @param rhvManagerName Name of the rhvmanager server
     * @param permission which will be applied during RBAC filter
     * @return RHV topology view tuned with RBAC
     * @throws IOException
     * @throws NBException
     */
    RHVTopologyDBEntity getTopologyWithRBACPermission(String rhvManagerName, String permission)
            throws IOException, NBException;

    /**
     * Validate presence of rhvCluster node inside rhvServer hierarchy
     *
     * @param rhvServer  rhv Server name
     * @param rhvCluster cluster name
     * @return true if the rhvCluster node is found in hierarchy
     */
    boolean validateNodeInHierarchy(String rhvServer, String rhvCluster) throws NBException, InvalidInputException;


    /**
     * Store given MultipartFile under the server name taken from its original file name
     * @param file
     * @param fileName name of the file
     * @throws IOException
     * @throws InvalidInputException
     */
    Optional<RHVTopologyDBEntity> store(MultipartFile file, String fileName)
            throws IOException, InvalidInputException;

    /**
     * Delete the topology for the given RHV Manager
     *
     * @param rhvManagerName
     * @return true if delete is successful or false if unsuccessful
     * @throws IOException
     * @throws NBException
     */
    boolean delete(String rhvManagerName) throws IOException, NBException;
}
