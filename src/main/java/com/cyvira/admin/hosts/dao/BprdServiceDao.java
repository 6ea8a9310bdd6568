/*
 * Fetches the services on one host over the bprd protocol and parses the reply into ServiceDto
 * objects. getServices builds the request from the host name and the JWT held by the authorization
 * subject manager. It then sets the protocol and invokes the manager with a Get-Services handler.
 * The response text goes to getServicesList, which splits it into lines and each line into an id
 * and a status code that getServiceStatus maps to a status.
 */
package com.cyvira.admin.hosts.dao;

import com.cyvira.admin.hosts.dto.ServiceDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;
import com.cyvira.socket.bprd.BprdResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class BprdServiceDao implements NBServiceDao {

    @Autowired
    private BprdRequestHelper bprdRequestHelper;

    @Autowired
    private BprdRequestManager bprdRequestManager;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdServiceDao.class);

    @Override
    public List<ServiceDto> getServices(String hostName) throws NBException, BprdResponseException {
    	
        List<ServiceDto> serviceDtoList = null;
        String response = null;
        try {
            LOGGER.debug("Building bprd request for getting the CyviRa services for the host " + hostName);
            List<String> inputList = bprdRequestHelper.buildBprdGetServicesRequestBuffer(hostName,
                    authorizationSubjectManager.getJwt());
            LOGGER.debug("Invoking bprd protocol for getting the CyviRa services for the host " + hostName);

            // The protocol number is stored on the injected manager, not passed to the invoke
            // call, so it is set just before each invocation.
            bprdRequestManager.setBprdProtocol(251);
            response = bprdRequestManager.invokeBprdForGetServices(inputList,
                    authorizationSubjectManager.getAuthorizationData(), new BprdResponseHandler("Get-Services"));
            LOGGER.debug("Get CyviRa services - bprd response: " + response);

            serviceDtoList = getServicesList(response);
        } catch (NBDaoException e) {
            LOGGER.error("An exception occurred while getting the CyviRa services: " + e);
            // Error code 8741 becomes an UnsupportedOperationException with a back-level host
            // message instead of a BprdResponseException. Because it is thrown from a catch block,
            // the general catch below does not intercept it.
            if (e.getErrorCode() == 8741) {
                throw new UnsupportedOperationException(
                        "This feature is not available for the selected back-level host.");
            }
            throw new BprdResponseException(e.getErrorCode());
        } catch (Exception e) {
            // Other failures, including a parse error raised in getServicesList, are wrapped in
            // NBException.
            LOGGER.error("An exception occurred while getting the CyviRa services: " + e);
            throw new NBException(e);
        }

        return serviceDtoList;
    }

    private List<ServiceDto> getServicesList(String response) {
        List<ServiceDto> serviceDtoList = new ArrayList<>();
        
        // Spring's tokenizer trims tokens and drops empty ones, so blank lines are skipped and a
        // null response yields an empty list. For example, the lines a|1 and b|0 give service a
        // RUNNING followed by service b STOPPED.
        String services[] = StringUtils.tokenizeToStringArray(response, "\n");

        for (String service : services) {
            String[] serviceDetail = StringUtils.tokenizeToStringArray(service, "|");
            ServiceDto serviceDto = new ServiceDto();
            // A line with fewer than two fields throws ArrayIndexOutOfBoundsException, which
            // getServices wraps in NBException; any fields after the second are ignored.
            serviceDto.setId(serviceDetail[0]);
            serviceDto.setStatus(getServiceStatus(serviceDetail[1]));
            serviceDtoList.add(serviceDto);
        }

        return serviceDtoList;
    }

    private ServiceDto.Status getServiceStatus(String statusStr) {
        ServiceDto.Status status;
        // Only the codes 1 and 0 are recognised, and any other code maps to DISABLED.
        switch (statusStr) {
            case "1":
                status = ServiceDto.Status.RUNNING;
                break;
            case "0":
                status = ServiceDto.Status.STOPPED;
                break;
            default:
                status = ServiceDto.Status.DISABLED;
        }
        return status;
    }
}
