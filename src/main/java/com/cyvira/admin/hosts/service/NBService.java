package com.cyvira.admin.hosts.service;

import com.cyvira.admin.hosts.dao.NBServiceDao;
import com.cyvira.admin.hosts.dto.ServiceDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.NBServiceDoesNotExistException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 *
 * Class which provides CyviRa service operations to consumers. Validation
 * done in this class. Data access logic delegated to nb service Dao.
 */
@Service
public class NBService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBService.class);

    @Autowired
    private IHostsService hostsService;

    @Autowired
    private NBServiceDao nbServiceDao;

    /**
     * Fetches the list of CyviRa services for the given host.
     *
     * @param hostUuid - host unique identifier
     * @return list of services on the given host
     * @throws NBException                       - is thrown;
     * @throws BprdResponseException             - is thrown;
     * @throws HostDBUnknownErrorException       - is thrown;
     * @throws UUIDDoesNotExistServiceException - is thrown;
     */
    public List<ServiceDto> getServices(String hostUuid)
            throws BprdResponseException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException {
        // Fails with UUIDDoesNotExistServiceException before any DAO call when the uuid is
        // unknown.
        EMMHostRecord emmhost = getEmmHostRecord(hostUuid);
        LOGGER.debug("Getting CyviRa services for the host " + emmhost.getHostName());
        // The DAO is queried by host name, not uuid, so the uuid has to be resolved first.
        List<ServiceDto> serviceList = nbServiceDao.getServices(emmhost.getHostName());
        // Each result gets the uuid stamped on it, which also sets its self link as long as the
        // DAO filled in the id.
        serviceList.forEach(serviceDto -> serviceDto.setHostUuid(hostUuid));
        return serviceList;
    }

    /**
     * Fetches the service with the given name from the given host.
     *
     * @param hostUuid   - host unique identifier
     * @param serviceName - name of the service
     * @return service information
     * @throws BprdResponseException               - is thrown;
     * @throws NBException                         - is thrown;
     * @throws HostDBUnknownErrorException         - is thrown;
     * @throws UUIDDoesNotExistServiceException   - is thrown;
     * @throws NBServiceDoesNotExistException - is thrown;
     */
    public ServiceDto getService(String hostUuid, String serviceName)
            throws BprdResponseException, NBException, HostDBUnknownErrorException,
            UUIDDoesNotExistServiceException, NBServiceDoesNotExistException {
        // All services are fetched and scanned, since the DAO offers no lookup by name.
        List<ServiceDto> serviceList = getServices(hostUuid);
        for (ServiceDto serviceDto : serviceList) {
            // Names are compared without regard to case and the first match wins; a null
            // serviceName throws NullPointerException.
            if (serviceName.equalsIgnoreCase(serviceDto.getId())) {
                return serviceDto;
            }
        }
        // Reaching here means no service matched, including when the host has no services at all.
        LOGGER.error("Invalid service name: " + serviceName);
        throw new NBServiceDoesNotExistException(serviceName);
    }

    /**
     * Gets the details of the host for the given host uuid.
     *
     * @param uuid host uuid that uniquely identifies the host that we are looking
     * @return an object of type EMMHostRecord - host configuration details for the existing host
     */
    private EMMHostRecord getEmmHostRecord(String uuid) throws
            HostDBUnknownErrorException, UUIDDoesNotExistServiceException {
        LOGGER.debug("Getting the host details for the host uuid " + uuid);
        final EMMHostRecord emmhost = hostsService.getHostByHostid(uuid);
        // A null record means the uuid is not registered, which becomes a not-found error rather
        // than a later NullPointerException.
        if (emmhost == null ) {
            throw new UUIDDoesNotExistServiceException(uuid);
        }
        return emmhost;
    }
}
