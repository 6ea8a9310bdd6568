/*
 * Resolves the access hosts configured for a workload into host UUIDs. It fetches the access host
 * list, looks up each host name through the alias service, and loads the stored host by the UUID
 * found. Hosts whose alias lookup returns null are skipped with a debug log rather than failing
 * the whole call.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.config.hosts.beans.AliasDetails;
import com.cyvira.config.hosts.beans.EmmHostResponse;
import com.cyvira.config.hosts.beans.HostRecordResponse;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datataccess.HostsRepository;
import com.cyvira.config.hosts.service.AliasService;
import com.cyvira.configclient.accesshosts.dto.AccessHostResponseDto;
import com.cyvira.configclient.accesshosts.service.IAccessHostService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultAccessHostIDService implements AccessHostIDService {

    @Autowired
    private AliasService aliasService;

    @Autowired
    private HostsRepository hostRepository;

    @Autowired
    private IAccessHostService accessHostService;

    private final static ILogger LOGGER = LoggerFactory.getLogger(DefaultAccessHostIDService.class);

    @Override
    public List<String> getAccessHostIDs(String workload) throws InvalidInputException, NBDaoException
    {
        List<AccessHostResponseDto> accessHostsList  = accessHostService.getAccessHostList(workload, "");
        // Copying into a HashSet drops duplicates by the DTO's equality. Iteration order then no
        // longer follows the fetched list, so the returned IDs have no defined order.
        Set<AccessHostResponseDto> accessHostsSet = new HashSet<>(accessHostsList);
        List<String> accessHostIDs = new ArrayList<>();
        for (AccessHostResponseDto accessHost : accessHostsSet) {
            // Only the host name is set on the alias query; the other fields are left null.
            AliasDetails aliasDetails = new AliasDetails(accessHost.getHostName(), null, null, null, null);
            HostRecordResponse hostRecordResponse = aliasService.getHostAliasList(aliasDetails);
            if (hostRecordResponse == null) {
                LOGGER.debug("Unable to fetch UUID for the access host [" + accessHost.getHostName() + "].");
                continue;
            }
            // Only the first host record is used, so the list must be non-empty when the response
            // is non-null.
            EmmHostResponse emmHostResponse = hostRecordResponse.getHosts().get(0);
            EMMHost emmHost = hostRepository.findByUuid(emmHostResponse.getUuid());
            LOGGER.debug("Retrieved Access Host UUID is: " + emmHost.getUuid());
            accessHostIDs.add(emmHost.getUuid());
        }

        return accessHostIDs;
    }
}
