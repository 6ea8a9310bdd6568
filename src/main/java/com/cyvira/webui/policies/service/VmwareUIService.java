package com.cyvira.webui.policies.service;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.webui.converter.Converter;
import com.cyvira.webui.policies.converter.VmAssetConverter;
import com.cyvira.webui.policies.dto.ClientAssetInfo;
import com.cyvira.webui.policies.dto.ClientsAssetsInfoDto;
import com.cyvira.webui.policies.dto.ClientsRequestDto;
import com.cyvira.webui.policies.dto.VmAssetDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.util.CloseableIterator;
import org.springframework.stereotype.Service;

/**
 * Class encapsulating the logic responsible for fetching the asset information (specifically for VMware clients)
 * based on the client data for all the clients from the policy.
 */
@Service
public class VmwareUIService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareUIService.class);

    private AssetService assetService;
    private AuthorizationSubjectManager authorizationSubjectManager;
    private Converter converter;

    private static final String HOSTNAME = "hostName";
    private static final String INSTANCE_UUID = "instanceUuid";
    private static final String DISPLAY_NAME = "commonAssetAttributes/displayName";
    private static final String BIOS_UUID = "uuid";
    private static final String DNS_NAME = "dnsName";
    private static final String VMWARE_WORKLOAD = "vmware";

    @Autowired
    public VmwareUIService(
            AssetService assetService,
            AuthorizationSubjectManager authorizationSubjectManager,
            Converter converter) {
        this.assetService = assetService;
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.converter = converter;
    }


    /**
     * Method responsible for performing the necessary calls in order to fetch all assets with the provided hostnames
     * and set their properties to their corresponding Map entries.
     *
     * @param requestDto The DTO containing the Collection of the ClientDto objects.
     *
     * @throws BadRequestException
     */
    public ClientsAssetsInfoDto getAssetsInfoForClients(ClientsRequestDto requestDto) throws BadRequestException {
        String who = "getAssetsInfoForClients: ";

        StringBuilder oDataFilter = new StringBuilder();
        List<ClientDto> clientDtos = requestDto.getClients();
        for (int i = 0; i < clientDtos.size(); i++) {
            // Generate the OData (or) expression for the current clientDto
            oDataFilter.append(generateODataFilterForClient(clientDtos.get(i)));

            // Add the "or" string if it is not the last element
            if (i != clientDtos.size() - 1) {
                // The separator is added between client groups only, so one client yields a single
                // parenthesised group and an empty client list yields an empty filter string.
                oDataFilter.append(" ").append(BinaryOperatorKind.OR.toString()).append(" ");
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "the constructed oData filter is " + oDataFilter);
        }

        // The assetService retrieves all the Asset objects based on the given workloadFilter
        AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                .setWorkloadName(VMWARE_WORKLOAD)
                .setOdataFilter(oDataFilter.toString())
                .build();

        // The whole filter goes out as one request, so every client is resolved by a single asset
        // query rather than one query per client.
        List<VmAssetDto> returnedAssets = getAssetsWithPaginationDisabled(assetServiceRequest);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "fetched the assets with size " + returnedAssets.size());
        }

        // Define a map with the required properties in order to easer the processing of the assets
        Map<String, ClientAssetInfo> clientsMap = new HashMap<>();
        for (ClientDto clientDto : clientDtos) {
            ClientAssetInfo clientsAssetsInfoDto = converter.convert(clientDto, ClientAssetInfo.class);
            // Clients are keyed by host name, so two clients with the same host name collapse into
            // one entry and the later one wins.
            clientsMap.put(clientsAssetsInfoDto.getHostName(), clientsAssetsInfoDto);
        }

        // Go over the list
        returnedAssets.forEach(assetDto -> updateClientsWithAssetProperties(assetDto, clientsMap));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "updated the clients with the map size " + clientsMap.size());
        }

        // The result holds one entry per distinct host name, whether or not an asset matched it;
        // unmatched clients keep no VM path.
        return new ClientsAssetsInfoDto(clientsMap.values());
    }

    /**
     * Method responsible for fetching and processing the Asset objects whose type is VMwareAssetDto.
     *
     * @param assetServiceRequest The request to the asset service.
     * @return The List<VmAssetDto> object.
     *
     * @throws BadRequestException
     */
    public List<VmAssetDto> getAssetsWithPaginationDisabled(AssetServiceRequest assetServiceRequest) throws BadRequestException {
        String who = "getAssetsWithPaginationDisabled: ";

        // The fetch is wrapped in a Callable so it runs under the web service subject supplied by
        // the authorization manager.
        Callable<CloseableIterator<Asset>> getAssetsNoPage = () -> assetService.getAssetsPaginationDisabled(assetServiceRequest);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "retrieving the assets");
        }

        CloseableIterator<Asset> iterator;
        try {
            // Fetch the iterator
            iterator = authorizationSubjectManager.executeAsWebService(getAssetsNoPage);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "fetched the assets");
            }

            List<VmAssetDto> listConverted = new ArrayList<>();
            while (iterator.hasNext()) {
                Asset asset = iterator.next();

                // Convert the asset to VmAssetDto
                listConverted.add(VmAssetConverter.convert((VMwareAssetDto) asset));
            }

            // Close the iterator manually
            iterator.close();

            return listConverted;
        } catch (CallableExecutionException e) {
            // Only CallableExecutionException is turned into a bad request; other runtime failures
            // propagate unchanged.
            throw new BadRequestException(8961,
                    e.getLocalizedMessage());
        }
    }

    private void updateClientsWithAssetProperties(VmAssetDto assetDto,
            Map<String, ClientAssetInfo> clientsMap) {
        // Fetch the current asset's attributes in order to map the clientsDto to it
        String hostName = assetDto.getHostName();
        String instanceUuid = assetDto.getInstanceUuid();
        String displayName = assetDto.getDisplayName();
        String biosUuid = assetDto.getUuid();
        String dnsName = assetDto.getDnsName();

        // Identifiers are tried in a fixed order (host name, instance UUID, display name, BIOS
        // UUID, DNS name) and only the first key found in the map is updated, so one asset sets at
        // most one client.
        if (clientsMap.containsKey(hostName)) {
            setAssetPropToMapEntry(hostName, clientsMap, assetDto);
        } else if (clientsMap.containsKey(instanceUuid)) {
            setAssetPropToMapEntry(instanceUuid, clientsMap, assetDto);
        } else if (clientsMap.containsKey(displayName)) {
            setAssetPropToMapEntry(displayName, clientsMap, assetDto);
        } else if (clientsMap.containsKey(biosUuid)) {
            setAssetPropToMapEntry(biosUuid, clientsMap, assetDto);
        } else if (clientsMap.containsKey(dnsName)) {
            setAssetPropToMapEntry(dnsName, clientsMap, assetDto);
        }
    }

    /**
     * Assets that match the same client overwrite its VM path, so the last matching asset in the
     * returned list wins.
     */
    private void setAssetPropToMapEntry(String identifier, Map<String, ClientAssetInfo> clientsMap, VmAssetDto assetDto) {
        ClientAssetInfo clientAssetInfo = clientsMap.get(identifier);
        clientAssetInfo.setVmAbsolutePath(assetDto.getAbsolutePath());

        // The entry is already the same object in the map, so this put leaves the map unchanged.
        clientsMap.put(identifier, clientAssetInfo);
    }

    /**
     * Each client's host name is tested against all five asset identifiers, because the user may
     * have entered any of them as the client name.
     */
    private String generateODataFilterForClient(ClientDto clientDto) {
        // Fetch the hostname of the current client
        String currentId = clientDto.getHostName();

        String or = " " + BinaryOperatorKind.OR.toString() + " ";
        // Create the OData filter for the current clientDto
        return "( "
                + constructExpression(HOSTNAME, currentId) + or
                + constructExpression(INSTANCE_UUID, currentId) + or
                + constructExpression(DISPLAY_NAME, currentId) + or
                + constructExpression(BIOS_UUID, currentId) + or
                + constructExpression(DNS_NAME, currentId) + " )";
    }

    private String constructExpression(String idKey, String val) {
        // Single quotes inside an OData string literal are escaped by doubling them
        String escapedVal = val == null ? null : val.replace("'", "''");
        return new StringBuilder().append(idKey)
                .append(" ")
                .append(BinaryOperatorKind.EQ.toString())
                .append(" ")
                .append("'").append(escapedVal).append("'").toString();
    }
}
