package com.cyvira.config.rhv.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.rhv.service.IRhvTopologyValidatorService;
import com.cyvira.exception.service.InvalidInputException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Adapter that exposes RHV cluster validation through the client-facing validator interface.
 */
@Service
public class RhvTopologyValidatorService implements IRhvTopologyValidatorService{

    @Autowired
    RhvServerService service;

    /**
     * Validates if node is present in hierarchy.
     *
     * @param rhvServerName name of rhv server
     * @param topologyDisplayName node name to check
     * @return true if node is present else false
     * @throws NBException NB exception
     * @throws InvalidInputException Invalid input exception
     */
    public boolean validateNodeInHierarchy(String rhvServerName, String topologyDisplayName) throws NBException, InvalidInputException {
       // Delegates directly, so the cluster-only matching and exceptions come from
       // RhvServerService. A missing cluster throws rather than returning false.
       return service.validateNodeInHierarchy(rhvServerName, topologyDisplayName);
    }

}
