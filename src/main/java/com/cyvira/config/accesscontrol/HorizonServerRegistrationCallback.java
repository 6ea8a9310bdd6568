/*
 * Carries the outcome of registering a Horizon VM server with the access-control system: on
 * success it saves the server through the DAO, and on failure it records the error. Callers read
 * success(), getException() and getCreatedVMServer() after one of the callbacks has been invoked.
 * success() is meaningful only then, because it is true while no callback has run.
 */
package com.cyvira.config.accesscontrol;

import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.service.ObjectRegistrationCallback;
import com.cyvira.config.servers.dao.VmServerDao;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

/**
 * This class is used to describe the callback after the registration of Horizon Server become successful.
 *
 */
public class HorizonServerRegistrationCallback implements ObjectRegistrationCallback {
    private static final ILogger LOGGER = LoggerFactory.getLogger(HorizonServerRegistrationCallback.class);

    private VmServerDao dao;
    /**
     * Set only by a successful save in onSuccess, so it stays null after any failure.
     */
    private VmServer createdVmServer;
    /**
     * Null means no failure has been seen; either callback may set it.
     */
    private NBException exception;
    private VmServer vmServer;

    public HorizonServerRegistrationCallback(VmServerDao dao, VmServer vmServer) {

        this.dao = dao;
        this.vmServer = vmServer;
        this.createdVmServer = null;
        this.exception = null;
    }

    /**
     * The server is written to storage only after access control reports the registration. A save
     * failure of any of the four caught types is recorded as a new NBException with a fixed
     * message, and the method returns false.
     */
    public boolean onSuccess(ObjectRegistrationDataDto registrationDataDto) {
        LOGGER.debug("VmServer registration is pending for " + registrationDataDto.getNamespace().toString());

        try {
            this.createdVmServer = dao.save(vmServer);
        } catch (NBException | NBDaoException | InvalidCredentialException | HostValidationException e) {
            exception = new NBException("Failed to register VM server with the RBAC system.");
            return false;
        }
        return true;
    }

    public void onFailure(ObjectRegistrationDataDto registrationDataDto, Throwable exception) {
        LOGGER.error("VmServer access-control registration failed for "
                + registrationDataDto.getNamespace().toString());
        // Wraps the Throwable from the access-control side, so getException exposes it as an
        // NBException.
        this.exception = new NBException(exception);
    }

    /**
     * Returns exception associated with the callback duration.
     */
    public NBException getException() {
        return exception;
    }

    /**
     * Returns true if registration process is successful.
     */
    public boolean success() {
        return (exception == null);
    }

    /**
     * Returns created VmServer. If failed to create VmServer, returned value is null.
     */
    public VmServer getCreatedVMServer() {
        return this.createdVmServer;
    }

}
