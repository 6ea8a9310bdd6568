/*
 * Decides what kind of machine a name and host ID belong to. getMachineType asks the EMM tables
 * first, by primary name and then by fully qualified name. Only when both give UNKNOWN_HOST does
 * it fetch the host record by ID from the internal /cyvira/config/hosts endpoint and classify it
 * from the JSON. That path checks the master server and approved host mappings first, then the
 * machineNbuType field, then the servers list. A 404 means unknown, while other non-200 codes and
 * I/O errors become ServiceException.
 */
package com.cyvira.webapp.gateway.dao;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.MachineType;
import com.cyvira.webapp.gateway.model.EmmMachineEntity;
import com.cyvira.webapp.gateway.model.NbuMachineType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class HostMachineTypeDao implements MachineTypeDao
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(HostMachineTypeDao.class);

    @Autowired
    private IntraApiCallFactory httpFactory;

    @Autowired
    EmmMachineDao emmMachine;

    @Override
    public MachineType getMachineType(String machineName, String hostId) throws ServiceException
    {
        // The host lookup is skipped whenever EMM has already found a known type.
        MachineType hostType = getMachineTypeFromEMM(machineName);
        if (MachineType.UNKNOWN_HOST == hostType) {
            hostType = getMachineTypeFromHost(machineName, hostId);
        }
        return hostType;
    }

    public MachineType getMachineTypeFromEMM(String machineName)
    {
        LOGGER.info("Getting MachineType using EMM");
        // A blank name cannot match a row, so the database is not queried.
        if (StringUtils.isBlank(machineName)) {
            return MachineType.UNKNOWN_HOST;
        }

        List<EmmMachineEntity> machinesByPrimary = emmMachine.getEmmMachineByMachinePrimaryName(machineName);
        MachineType retval = deriveEmmMachineEntityType(machinesByPrimary);
        if (retval == MachineType.UNKNOWN_HOST) {
            LOGGER.info("No matching host found for the machine using primary name");
            // This fallback only runs when the primary-name rows gave no recognised type.
            List<EmmMachineEntity> machinesByFqMachineName = emmMachine.getEmmMachineByFqMachineName(machineName);
            retval = deriveEmmMachineEntityType(machinesByFqMachineName);
        }
        if (retval == MachineType.UNKNOWN_HOST) {
            LOGGER.info("No matching host found for the machine using FQDN");
        }
        return retval;
    }


    public MachineType getMachineTypeFromHost(String machineName, String hostId) throws ServiceException
    {
        LOGGER.info("Getting MachineType from HostDB");
        // Both values are needed: the name for comparing and the ID for the request path.
        if (StringUtils.isBlank(machineName) || StringUtils.isBlank(hostId)) {
            return MachineType.UNKNOWN_HOST;
        }

        MachineType hostType = MachineType.UNKNOWN_HOST;
        IntraApiCall intraApiCall = null;
        try {
            // Authenticates with the JWT read from the IntraWebappJwt system property.
            intraApiCall = httpFactory.createIntraApiCall("/cyvira/config/hosts/" + hostId, HttpMethod.GET, System.getProperty("IntraWebappJwt"));
            int responseCode = intraApiCall.invoke();
            if (responseCode == HttpStatus.OK.value()) {
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(intraApiCall.getResponseBody());
                String master = node.get("masterServer").asText();
                // The machine is the master server if the record's masterServer equals the given
                // name, ignoring case, or appears as the mapped host name of an approved mapping
                // in this record.
                if (master.equalsIgnoreCase(machineName)
                        || isApprovedHostFoundInHostMappings(master, node.get("hostMappings"))) {
                    hostType = MachineType.MASTER_SERVER;
                } else {
                    // These three fixed type strings are checked before the servers list, so they
                    // win even when a server name also matches.
                    if ("MSDP_CONTAINER".equals(node.get("machineNbuType").asText())) {
                        hostType = MachineType.MSDP_CONTAINER;
                    } else if ("CP_SERVER".equals(node.get("machineNbuType").asText())) {
                        hostType = MachineType.CP_SERVER;
                    } else if ("NB_OPENSTACK_VM".equals(node.get("machineNbuType").asText())) {
                        hostType = MachineType.NB_OPENSTACK_VM;
                    } else if (isApprovedServerFoundInHostMappings(node.get("servers"),
                            node.get("hostMappings"))) {
                        hostType = MachineType.SERVER;
                    } else {
                        hostType = MachineType.MACHINE;
                    }
                }
            } else if (responseCode == HttpStatus.NOT_FOUND.value()) {
                hostType = MachineType.UNKNOWN_HOST;
            } else {
                throw new ServiceException("unable to fetch host details for validation. Request returned with responseCode: " + responseCode);
            }
        } catch (IOException e) {
            LOGGER.error(e);
            throw new ServiceException(e.getMessage());
        } finally {
            // Runs on success and on exception, so the call is cleaned up even when
            // ServiceException is thrown.
            if (intraApiCall != null) {
                intraApiCall.cleanup();
            }
        }

        return hostType;
    }

    private boolean isApprovedHostFoundInHostMappings(String host, JsonNode hostMappings)
    {
        if (hostMappings != null) {
            for (JsonNode hostMapping : hostMappings) {
                // Both conditions must hold for the same mapping, so an unapproved mapping with
                // the right name does not count.
                if (isHostFoundInHostMapping(host, hostMapping) && isHostMappingApproved(hostMapping)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isApprovedServerFoundInHostMappings(JsonNode servers, JsonNode hostMappings)
    {
        // A missing servers or hostMappings node gives false.
        if (hostMappings != null && servers != null) {
            List<String> hostNames = getApprovedHostMappings(hostMappings);
            for (JsonNode node : servers) {
                // Compares without regard to case: servers ["MediaA"] with an approved mapping
                // "mediaa" returns true.
                if (hostNames.stream().anyMatch(node.asText()::equalsIgnoreCase)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> getApprovedHostMappings(JsonNode hostMappings)
    {
        List<String> hostNames = new ArrayList<>();
        if (hostMappings != null) {
            for (JsonNode hostMapping : hostMappings) {
                if (isHostMappingApproved(hostMapping)) {
                    // Unapproved mappings are left out, so their names never make a host a SERVER.
                    hostNames.add(hostMapping.get("mappedHostName").asText());
                }
            }
        }
        return hostNames;
    }

    private boolean isHostFoundInHostMapping(String host, JsonNode hostMapping)
    {
        return host.equalsIgnoreCase(hostMapping.get("mappedHostName").asText());
    }

    private boolean isHostMappingApproved(JsonNode hostMapping)
    {
        return hostMapping.get("isApproved").asBoolean();
    }

    /**
     * Master, cluster, EMM server and remote master rows end the loop at once. A media row sets
     * SERVER but keeps scanning, so a later master row can override it, and other types leave the
     * value unchanged. Rows [NBU_MEDIA, NBU_MASTER] give MASTER_SERVER, rows [NBU_REMOTE_MASTER,
     * NBU_MASTER] give TRUSTED_MASTER_SERVER, and an empty or null list gives UNKNOWN_HOST.
     */
    private MachineType deriveEmmMachineEntityType(List<EmmMachineEntity> machines)
    {
        MachineType retval = MachineType.UNKNOWN_HOST;

        if (CollectionUtils.isNotEmpty(machines)) {
            for (EmmMachineEntity m : machines) {
                if ((m.getMachineNbuType() == NbuMachineType.NBU_MASTER) || (m.getMachineNbuType() == NbuMachineType.NBU_CLUSTER) || (m.getMachineNbuType() == NbuMachineType.NBU_EMMSRV)) {
                    LOGGER.info("Machine name matched to master server");
                    retval = MachineType.MASTER_SERVER;
                    break;
                } else if (m.getMachineNbuType() == NbuMachineType.NBU_MEDIA) {
                    LOGGER.info("Machine name matched to media server");
                    retval = MachineType.SERVER;
                } else if (m.getMachineNbuType() == NbuMachineType.NBU_REMOTE_MASTER) {
                    LOGGER.info("Machine name matched to trusted master server");
                    retval = MachineType.TRUSTED_MASTER_SERVER;
                    break;
                }
            }
        }
        return retval;
    }
}
