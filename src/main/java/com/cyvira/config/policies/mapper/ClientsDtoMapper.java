/*
 * Turns each client of a policy into a ClientDto, keeping the input order. NAS policies split the
 * host name into array and head names, and Kubernetes policies copy the OS and host name. Every
 * other type uses the policy's client list type to decide which Client fields fill which DTO
 * fields, attaches a generated client id for some list types, and percent-decodes text fields when
 * ClientPercentEncDecUtil says so. A null or empty client list gives an empty list.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Client;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.util.ClientIdGenerator;
import com.cyvira.config.policies.util.ClientPercentEncDecUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.utilities.NcfHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ClientsDtoMapper implements Mapper<Policy, List<ClientDto>> {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(ClientsDtoMapper.class);

    @Override
    public List<ClientDto> map(final Policy policy) {
        List<ClientDto> clientsDto = new ArrayList<>();
        // A null or empty client list skips all mapping and returns the empty ArrayList.
        if (CollectionUtils.isNotEmpty(policy.getClients())) {
            if ("NAS-Data-Protection".equals(policy.getPolicyAttributes().getPolicyTypeText())) {
                clientsDto = policy.getClients().stream().map(client -> this.mapNasClients(client))
                        .collect(Collectors.toList());
            } else if ("Kubernetes".equals(policy.getPolicyAttributes().getPolicyTypeText())) {
                clientsDto = policy.getClients().stream()
                        .map(client -> this.mapK8SClients(client))
                        .collect(Collectors.toList());
            } else {
                // The client type is resolved once from the policy and used for every client.
                AttributesDto.ClientType clientType = AttributesDto.ClientType
                        .getClientType(policy.getPolicyAttributes().getClientListType());
                clientsDto = policy.getClients().stream()
                        .map(client -> this.mapClients(client, clientType, policy))
                        .collect(Collectors.toList());
            }
        }
        return clientsDto;
    }

    /**
     * Client fields are reused by meaning: depending on the type, os holds a database name,
     * extInfo an instance, group, unique name or availability group, and hostname a host, DBID or
     * cluster.
     */
    private ClientDto mapClients(final Client client, final AttributesDto.ClientType clientType, final Policy policy) {
        ClientDto clientDto = new ClientDto();
        ClientIdGenerator clientUID = new ClientIdGenerator(policy, client);
        String clientId = clientUID.applyUniqueClientId();
        // Changes the policy's own Client object; this comes after applyUniqueClientId, so that
        // call sees the value as it was before the clear.
        if (null != client.getClUnused1()
                && policy.getPolicyAttributes().getPolicyTypeText().equals("Oracle")) {
            client.setClUnused1(null);
        }
        if (clientType == AttributesDto.ClientType.PROTECT_INSTANCES_AND_DATABASES) {
            clientDto.setDatabaseName(client.getOs());
            clientDto.setInstanceName(client.getExtInfo());
            clientDto.setHostName(client.getHostname());
            // The generated id is attached only for the instance/database, RAC and
            // availability-group types.
            if (null != clientId) {
                clientDto.setClientId(clientId);
            }
        } else if (clientType == AttributesDto.ClientType.PROTECT_INSTANCE_GROUPS) {
            clientDto.setInstanceGroup(client.getExtInfo());
        } else if (clientType == AttributesDto.ClientType.PROTECT_RAC_DATABASES) {
            clientDto.setDbUniqueName(client.getExtInfo());
            clientDto.setDbid(client.getHostname());
            clientDto.setDatabaseName(client.getOs());
            if (null != clientId) {
                clientDto.setClientId(clientId);
            }
        } else if (clientType == AttributesDto.ClientType.PROTECT_AVAILABILITY_GROUPS) {
            clientDto.setAvailabilityGroup(client.getExtInfo());
            clientDto.setDatabaseName(client.getOs());
            // Cluster and group ID are set only when present, so absent values stay at the DTO
            // defaults.
            if (client.getHostname() != null) {
                clientDto.setCluster(client.getHostname());
            }
            if (client.getClUnused1() != null) {
                clientDto.setGroupID(client.getClUnused1().toString());
            }
            if (null != clientId) {
                clientDto.setClientId(clientId);
            }
        } else {
            clientDto.setHostName(client.getHostname());
            clientDto.setHardware(client.getExtInfo());
            clientDto.setOS(client.getOs());
        }

        // Decoding runs after every branch, on the DTO fields rather than on the Client.
        if (ClientPercentEncDecUtil.shouldDecodeClients(policy)) {
            this.decodeClientFields(clientDto);
        }
        return clientDto;
    }

    /**
     * Decodes six text fields; host name, cluster, dbUniqueName, dbid, group ID and client id are
     * left as they are.
     */
    private void decodeClientFields(final ClientDto client) {
        client.setDatabaseName(NcfHelper.ncfPercentDecode(client.getDatabaseName()));
        client.setInstanceName(NcfHelper.ncfPercentDecode(client.getInstanceName()));
        client.setInstanceGroup(NcfHelper.ncfPercentDecode(client.getInstanceGroup()));
        client.setHardware(NcfHelper.ncfPercentDecode(client.getHardware()));
        client.setOS(NcfHelper.ncfPercentDecode(client.getOS()));
        client.setAvailabilityGroup(NcfHelper.ncfPercentDecode(client.getAvailabilityGroup()));
    }

    private ClientDto mapNasClients(final Client client)
    {
        ClientDto clientDto;
        clientDto = new ClientDto();

        clientDto.setNasVendor(client.getExtInfo());
        clientDto.setHostName(client.getHostname());

        // host name has the form "<array>@<head>"
        String[] splits = client.getHostname().split("@");
        // "arr1@headA" gives "arr1" and "headA"; parts after a second "@" are ignored, and a host
        // name without "@" makes splits[1] throw ArrayIndexOutOfBoundsException.
        clientDto.setArrayName(splits[0]);
        clientDto.setHeadName(splits[1]);

        return clientDto;
    }

    /**
     * The OS value fills both OS and hardware, and extInfo is not read.
     */
    private ClientDto mapK8SClients (final Client client) {
        ClientDto clientDto = new ClientDto();
        clientDto.setOS(client.getOs());
        clientDto.setHardware(client.getOs());
        clientDto.setHostName(client.getHostname());
        return clientDto;
    }

}
