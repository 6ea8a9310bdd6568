/*
 * Re-registers each VM server held in the cache with access control, one at a time, and passes
 * itself as the caller. The first failure, whether a thrown checked exception or a type string
 * that cannot be parsed, ends the loop and leaves the remaining servers unregistered.
 */
package com.cyvira.assetservice.providers.vmware.accesscontrol;

import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpgradeVMServerRegistration {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UpgradeVMServerRegistration.class);

    @Autowired
    VMServerCache vmServerCache;

    @Autowired
    VMServerRegistration vmServerRegistration;

    public void registerVMServers() throws InvalidInputException, UnsupportedServerTypeException {
        String who = ":registerVMServers -";
        LOGGER.error(who+"Starting...");
        Map<String, String> vmServers = vmServerCache.getAllVMServers();
        for (Map.Entry<String, String> vmServer : vmServers.entrySet()) {
            // valueOf needs the cached value to be an exact VmServerType constant name, and any
            // other value throws IllegalArgumentException.
            vmServerRegistration.registerVMServer(vmServer.getKey(), VmServerType.valueOf(vmServer.getValue()), this);
            LOGGER.error(who + "Registered VMware server " + vmServer.getKey() + " with RBAC.");
        }
    }
}
