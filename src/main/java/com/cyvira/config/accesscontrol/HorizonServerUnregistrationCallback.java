/*
 * Deletes a Horizon VM server from storage once the access-control system confirms its removal. It
 * records any failure for the caller to inspect through success() and getException(). success()
 * returns true until one of the callbacks records an exception.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRemovalCallback;
import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * This class is used to describe the callback after the un-registration of Horizon Server become successful.
 *
 */
public class HorizonServerUnregistrationCallback implements ObjectRemovalCallback {
    private VmServerDao dao;

    private NBException exception;
    private VmServer vmServer;

    private static final ILogger LOGGER = LoggerFactory.getLogger(HorizonServerUnregistrationCallback.class);

    public HorizonServerUnregistrationCallback(VmServerDao dao, VmServer vmServer) {
        this.dao = dao;
        this.vmServer = vmServer;
        this.exception = null;
    }

    /**
     * Deletion is keyed on the server name alone. A DAO NBException is replaced by one with a
     * fixed message, and the method returns false.
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        try {
            dao.deleteVmServer(vmServer.getServerName());
        } catch (NBException e) {
            exception = new NBException("Failed to unregister VM server with the RBAC system.");
            return false;
        }
        return true;
    }

    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        // Wraps the removal failure so that getException reports it through the NBException type.
        this.exception = new NBException(exception);
    }

    /**
     * Returns true if unregistration process is successful.
     */
    public boolean success() {
        return (exception == null);
    }

    /**
     * Returns exception associated with the callback duration.
     */
    public NBException getException() {
        return exception;
    }
}
