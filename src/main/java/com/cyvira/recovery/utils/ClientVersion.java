package com.cyvira.recovery.utils;

import com.cyvira.config.hosts.beans.HostCertificateMappingDto;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * To retrieve the client version of the host using the host information.
 */
@Component
public class ClientVersion {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientVersion.class);

    @Autowired
    private IHostsService hostsService;

    /**
     * This method accepts the host and returns the client's version by
     * retrieving the host info from the database.
     *
     * @param hostName        informs the host name of the client
     * @return                client version
     * @throws HostNameDoesNotExistServiceException  when no such host exists in database
     */
    public int getClientVersion (String hostName) throws HostNameDoesNotExistServiceException {
        final String who = ":getClientVersion() - ";
        Optional<HostCertificateMappingDto> hostDto;

        // Returns 0 whenever the version cannot be found, so callers cannot tell a lookup failure
        // from a real version of 0.
        try {
            final EMMHost emmHost = hostsService.getHostByHostName(hostName);
            if (null == emmHost) {
                LOGGER.error(who + "Cannot retrieve host info for host: " + hostName);
                return 0;
            }
            hostDto = this.hostsService.getHostCertMappingByHostId(emmHost.getUuid());

            // get() on an empty Optional throws here, before the isPresent check below; the
            // generic catch then turns that into 0.
            LOGGER.debug(who + "Host: " + hostName + " is at CyviRa version: " +
                        hostDto.get().getNbuVersionDisplayString());
        } catch (HostNameDoesNotExistServiceException e) {
            // Rethrown so a missing host stays distinguishable from other lookup failures, which
            // return 0.
            throw e;
        } catch (Exception e) {
            LOGGER.error(who + "Exception occurred: while reading host info " + e.getMessage());
            return 0;
        }

        if(hostDto.isPresent()) {
           return hostDto.get().getNbuVersion();
        }

        LOGGER.debug(who +"Could not fetch the NbuVersion for Host: " + hostName);
        return 0;
    }
}
