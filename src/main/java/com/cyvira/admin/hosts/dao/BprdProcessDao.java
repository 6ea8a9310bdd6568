/*
 * Fetches the raw process listing for one host over the bprd protocol. It builds the request
 * buffer from the host name and a JWT supplied by the caller, sets the protocol on the request
 * manager, and invokes the manager with the current authorization data and a Get-Processes
 * response handler. It returns the response string unparsed. A failure that carries a DAO error
 * code becomes a BprdResponseException, and any other failure becomes an NBException.
 */
package com.cyvira.admin.hosts.dao;

import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class BprdProcessDao implements ProcessDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdProcessDao.class);
    
    private AuthorizationSubjectManager authorizationSubjectManager;
    

    private BprdRequestHelper bprdRequestHelper;

    private BprdRequestManager bprdRequestManager;

    @Autowired
    public BprdProcessDao(BprdRequestManager bprdRequestManager, BprdRequestHelper bprdRequestHelper,
            AuthorizationSubjectManager authorizationSubjectManager) {
        this.bprdRequestManager = bprdRequestManager;
        this.bprdRequestHelper = bprdRequestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
    }

    @Override
    public String getProcesses(String hostName, String jwt) throws NBException, BprdResponseException {
        // Stays null only if the manager itself returns null, because every failure path throws
        // instead.
        String hostProcesses = null;

        try {
            LOGGER.debug("Building bprd request for getting all CyviRa processes for the host " + hostName);
            List<String> inputList = bprdRequestHelper.buildBprdGetProcessesRequestBuffer(hostName, jwt);
            
            LOGGER.debug("Invoking bprd protocol for getting all CyviRa processes for the host " + hostName);
            // The protocol number is kept on the injected manager rather than passed to the invoke
            // call, so it is set just before each invocation.
            bprdRequestManager.setBprdProtocol(250);
            hostProcesses = bprdRequestManager.invokeBprdForGetProcesses(inputList, authorizationSubjectManager.getAuthorizationData(),
                    new BprdResponseHandler("Get-Processes"));

            LOGGER.debug("Returning processes " + hostProcesses);
        } catch (NBDaoException e) {
            // NBDaoException is caught before the general handler so that its error code carries
            // into the BprdResponseException, and an exception thrown here is not caught by the
            // handler below.
            LOGGER.error("An exception occurred while getting CyviRa processes: " + e);
            throw new BprdResponseException(e.getErrorCode());
        } catch (Exception e) {
            // Anything else, including a failure while building the request buffer, is wrapped in
            // NBException.
            LOGGER.error("An exception occurred while getting CyviRa processes: " + e);
            throw new NBException(e);
        }

        return hostProcesses;
    }
}
