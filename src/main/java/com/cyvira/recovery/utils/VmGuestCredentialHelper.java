/*
 * Saves and deletes guest credentials for a virtual machine through the injected RBAC server
 * service. The VM's UUID serves as the server name on save and as the key on delete.
 */
package com.cyvira.recovery.utils;

import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.configclient.servers.service.VmServerRbacService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.nbenums.domain.enums.VmServerType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VmGuestCredentialHelper {
    
    @Autowired
    private VmServerRbacService service;
    
    public void addCredential(final String uuid, final String username, final String password) throws 
        NBException, NBDaoException, InvalidCredentialException, HostValidationException {
    
        // The record is always typed as a VMware guest virtual machine.
        VmServer server = new VmServer();
        server.setVmType(VmServerType.VMWARE_GUEST_VIRTUAL_MACHINE);
        server.setServerName(uuid);
        server.setUserId(username);
        // The password goes to the server record as a char array, not a String; a null password
        // throws here before anything is saved.
        server.setPassword(password.toCharArray());
        
        service.saveGuestVM(server);
    }
    
    public void removeCredential(final String uuid) throws 
        NBException, InvalidInputException {
    
        service.deleteGuestVM(uuid);
    }
}
