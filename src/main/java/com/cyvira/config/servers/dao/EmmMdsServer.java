package com.cyvira.config.servers.dao;

import Veritas.EMM.MdsServer;
import Veritas.EMM.Server;

import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.omg.CORBA.StringHolder;

/**
 *
 * EmmMdsServer class is used to connect with EMM Service to
 * find media server for given STU.
 */

public class EmmMdsServer {
    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmMdsServer.class);

    /**
    * Use EMM API getMediaServerForSTU to retrieve media server for STU
    * 
    * @param serverRef
    * @param emmObjectFactory
    * @param clientName
    * @param capabilityFlags
    * @param stuIdentifierType
    * @param stuIdentifier
    * @return String
    */
   public String getMediaServerForSTU(Server serverRef, EmmObjectFactory emmObjectFactory,
           String clientName, long capabilityFlags, int stuIdentifierType, String stuIdentifier)
           throws EntityNotFoundException, NBConnectionException {

       MdsServer mdsServerRef = emmObjectFactory.getMdsServerRef(serverRef);
       StringHolder mediaServer = new StringHolder();
       // The local server's FQDN is sent as the requester, so the result is resolved from this
       // host's point of view.
       int ret = mdsServerRef.getMediaserverForSTU("Config_Webapp_Sig", Utilities.getLocalServerFqdn(),
               clientName, capabilityFlags, stuIdentifierType, stuIdentifier, mediaServer);
       // Any non-zero code is reported as not found, keyed by the client name rather than by the
       // STU.
       if (ret != 0) {
           LOGGER.error("Failed to get media server for stu. EMM return code = " + ret);
           throw EntityNotFoundException.throwFor(String.class, clientName);
       }
       return mediaServer.value;
   }
}
