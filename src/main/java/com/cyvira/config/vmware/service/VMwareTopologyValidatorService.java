/*
 * Exposes VMware topology checks as a Spring service. Each interface method forwards its arguments
 * unchanged to the injected VmwarevCenterService, so the results and exceptions are those of that
 * service.
 */
package com.cyvira.config.vmware.service;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.vmware.service.IVMwareTopologyValidatorService;
import com.cyvira.exception.service.InvalidInputException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VMwareTopologyValidatorService implements IVMwareTopologyValidatorService {

    /**
     * Field injection fills this only when Spring creates the bean. An instance built with new
     * keeps it null, and every method would then fail with a NullPointerException.
     */
    @Autowired
    VmwarevCenterService service;

    @Override
    public boolean validateNodeInHierarchy(final String vCenterServer, final String esxiServer) throws NBException {
        return service.validateNodeInHierarchy(vCenterServer, esxiServer);
    }

    @Override
    public Boolean isESXCluster(final String vCenterServer, final String esxiServer)
            throws InvalidInputException, NBException {
        return service.isESXCluster(vCenterServer, esxiServer);
    }

    @Override
    public String getESXPath(final String vCenterServer, final String esxiServer) throws InvalidInputException, NBException {
        return service.getESXPath(vCenterServer, esxiServer);
    }
}
