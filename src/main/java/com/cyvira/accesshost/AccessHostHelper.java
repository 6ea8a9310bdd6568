/*
 * Reads VM servers, snapshot-management servers and access hosts from the internal config REST API
 * and turns the JSON replies into DTOs, where the reply's "data" node holds either one object or
 * an array of objects carrying "id" and "attributes". Each read goes through getAPIResponse, which
 * returns the body only on HTTP 200 and an empty string otherwise. The body then passes through
 * getJsonNodeFromApiResponse, which isolates and shape-checks "data". Access-host lists can be
 * sorted by host type, and isDiscoveryHostNameValid checks a host name against that sorted list
 * for the workload kept in the mutable field. updateCpApiVersion is separate: it sends a PATCH
 * through a RestClient instead of the call factory.
 */
package com.cyvira.accesshost;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.accesshost.dto.SnapMgmtServerApiResponseDto;
import com.cyvira.accesshost.dto.VmServerApiResponseDto;
import com.cyvira.common.exception.NBException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AccessHostType;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbsl.NBSLUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.scheduling.annotation.Async;
import org.springframework.web.util.UriUtils;

public abstract class AccessHostHelper {
    private static final String GET_VM_SERVERS_PATH = "/cyvira/config/servers/vmservers";
    private static final String GET_SNAP_MGMT_SERVERS_PATH = "/cyvira/config/servers/snapshot-mgmt-servers";
    
    /**
     * Appended to the snapshot-server path after URL encoding, so that single request asks for at
     * most 75 entries.
     */
    private static final String GET_SNAP_MGMT_SERVERS_FILTER = "?page[limit]=75";
    /**
     * Format pattern whose placeholder is filled with the workload's display name by
     * getDiscoveryHostsOf and getAllAccessHosts.
     */
    private static final String CONFIG_ACCESS_HOSTS = "/cyvira/config/%s/access-hosts";

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessHostHelper.class);
    private final IntraApiCallFactory intraApiCallFactory;
    private final NBSLUtil nbslutil;
    /**
     * Read only by isDiscoveryHostNameValid; the other workload-aware methods take the workload as
     * a parameter. Set it through the constructor or setDiscoveryWorkload before calling that
     * method.
     */
    private DiscoveryWorkload workload;

    public void setDiscoveryWorkload(DiscoveryWorkload workload) {
        this.workload = workload;
    }

    /**
     * The class is abstract, so subclasses supply the call factory, the NBSL helper used for the
     * reverse-connection check, and the initial workload.
     */
    public AccessHostHelper(IntraApiCallFactory intraApiCallFactory, NBSLUtil nbslutil, DiscoveryWorkload workload) {
        this.intraApiCallFactory = intraApiCallFactory;
        this.nbslutil = nbslutil;
        this.workload = workload;
    }

    /**
     * Get Response from the api based on api path passed.
     * 
     * @param url
     * @param httpMethod
     * @return body of the api response, or an empty string on failure
     */
    public String getAPIResponse(String url, HttpMethod httpMethod) {
        final String who = ":AccessHostHelper::getAPIResponse() - ";
        IntraApiCall intraApiCall = null;
        LOGGER.error(who + "Making an intra-api call for " + url);

        try {
            // The bearer token is read from the JVM system property "IntraWebappJwt" on every
            // call, so a changed property takes effect on the next request.
            intraApiCall = intraApiCallFactory.createIntraApiCall(url, httpMethod, System.getProperty("IntraWebappJwt"));
            int result = intraApiCall.invoke();
            // Only status 200 counts as success; any other status, including other 2xx codes,
            // falls through to the empty-string return.
            if (result == HttpStatus.OK.value()) {
                final String response = intraApiCall.getResponseBody();
                LOGGER.info(who + "Data received successfully: " + response);
                return response;
            }
            LOGGER.error(who + "API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());

        } catch (Exception e) {
            LOGGER.error(who + "Failed to get list of Vmservers.", e);
        }

        LOGGER.debug(who + "Returning empty response.");
        // Callers such as getSnapHostUsingAPICall and getAccessHostResponseDtos test for a blank
        // string to detect this case.
        return "";
    }

    /**
     * Get all VmServer from NB config api
     * 
     * @return set of {@link VmServerApiResponseDto}
     * @throws NBException
     */
    public Set<VmServerApiResponseDto> getAllVmServersUsingApiCall() throws NBException {
        final String who = ":AccessHostHelper::getAllVmServersUsingApiCall() - ";
        final Set<VmServerApiResponseDto> vmServerSet = new HashSet<>();
        String apiResponse = getAPIResponse(GET_VM_SERVERS_PATH, HttpMethod.GET);
        LOGGER.info(who + "API response: " + apiResponse);

        // Parsing and per-element mapping happen in extractVmServersFromApiResponse; only a
        // whole-document parse failure reaches this catch and is rethrown wrapped in NBException.
        try {
            vmServerSet.addAll(extractVmServersFromApiResponse(apiResponse));
        } catch (IOException e) {
            LOGGER.error(who + "Error extracting Vmserver set from the API response.", e);
            throw new NBException(e);
        }
        LOGGER.info(who + "Returning set of VmServers: " + vmServerSet);
        return vmServerSet;
    }

    /**
     * Get all SnapManagement Servers from CyviRa config api
     * 
     * @return Set of Snapshot manager
     * @throws NBException
     */
    public Set<SnapMgmtServerApiResponseDto> getAllSnamMgmtServersUsingApiCall() throws NBException {
        final String who = ":AccessHostHelper::getAllSnamMgmtServersUsingApiCall() - ";
        final Set<SnapMgmtServerApiResponseDto> vmServerSet = new HashSet<>();
        // UriUtils.encodeQuery encodes the filter string as UTF-8 before it is appended to the
        // base path.
        String apiResponse = getAPIResponse(GET_SNAP_MGMT_SERVERS_PATH + UriUtils.encodeQuery(GET_SNAP_MGMT_SERVERS_FILTER,
                StandardCharsets.UTF_8), HttpMethod.GET);
        LOGGER.debug(who + "API response: " + apiResponse);

        try {
            vmServerSet.addAll(extractSnapMgmtServersFromApiResponse(apiResponse));
        } catch (IOException e) {
            LOGGER.error(who + "Error extracting Vmserver set from the API response.", e);
            throw new NBException(e);
        }
        LOGGER.info(who + "Returning set of Snapshot Servers: " + vmServerSet);
        return vmServerSet;
    }

    /**
     * Get Snapshot Hostname based on provided server name from config api
     * 
     * @param server
     * @return Optional SnapMgmtServerApiResponseDto
     * @throws NBException
     */
    public Optional<SnapMgmtServerApiResponseDto> getSnapHostUsingAPICall(String server) throws NBException {
        final String who = ":AccessHostHelper::getSnapHostUsingAPICall() - ";
        SnapMgmtServerApiResponseDto vmServer = null;
        // The server name is appended to the path as given, without encoding, so the lookup
        // targets a single resource instead of the list.
        String apiResponse = getAPIResponse(GET_SNAP_MGMT_SERVERS_PATH + "/" + server, HttpMethod.GET);
        LOGGER.info(who + "API response: " + apiResponse);

        if (StringUtils.isBlank(apiResponse)) {
            return Optional.empty();
        }

        try {
            //data received is in single host format so set flag isSingleObject to true
            final Optional<JsonNode> json = getJsonNodeFromApiResponse(apiResponse, "data", true);
            if (!json.isPresent()) {
                return Optional.empty();
            }

            JsonNode hosts = json.get();
            LOGGER.debug(who + "Json Snap Server list : " + hosts.toString());

            final String sName = hosts.get("id").asText();
            final String sState = hosts.get("attributes").get("status").asText();
            LOGGER.info(who + "Server Name:" + sName + " state:" + sState);
            // The response is accepted only when its id matches the requested name
            // case-insensitively; otherwise the method returns empty.
            if (sName.equalsIgnoreCase(server)) {
                vmServer = new SnapMgmtServerApiResponseDto();
                vmServer.setServerName(sName);
                vmServer.setServerState(sState);
                return Optional.of(vmServer);
            }

        } catch (IOException e) {
            LOGGER.error(who + "Error extracting VmServer set from the API response.", e);
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * Get VmServer details based on provided server
     * 
     * @param server
     * @return
     * @throws NBException
     */
    public Optional<VmServerApiResponseDto> getHostUsingAPICall(String server) throws NBException {
        final String who = ":AccessHostHelper::getHostUsingAPICall() - ";
        VmServerApiResponseDto vmServer = null;
        String apiResponse = getAPIResponse(GET_VM_SERVERS_PATH + "/" + server, HttpMethod.GET);
        LOGGER.info(who + "API response: " + apiResponse);

        if (StringUtils.isBlank(apiResponse)) {
            return Optional.empty();
        }
        try {
            Optional<JsonNode> json = getJsonNodeFromApiResponse(apiResponse, "data", true);
            if (json.isPresent()) {
                ObjectMapper mapper = new ObjectMapper();
                // The DTO is bound from the nested "attributes.vmServer" object, not from "data"
                // itself, using Jackson's tree-to-POJO mapping.
                vmServer = mapper.treeToValue(json.get().path("attributes").path("vmServer"), VmServerApiResponseDto.class);
                return Optional.of(vmServer);
            } else {
                return Optional.empty();
            }

        } catch (IOException e) {
            LOGGER.error(who + "Error extracting VmServer set from the API response.", e);
            return Optional.empty();
        }
    }

    /**
     * Extract list of vm-servers from API response
     * @param apiResponse
     * @return set of {@link VmServerApiResponseDto}
     * @throws IOException
     */
    private Set<VmServerApiResponseDto> extractVmServersFromApiResponse(String apiResponse) throws IOException {
        final String who = ":AccessHostHelper::extractVmServersFromApiResponse()";
        final Set<VmServerApiResponseDto> resultSet = new HashSet<>();
        final ObjectMapper mapper = new ObjectMapper();
        
        Optional<JsonNode> optionalJsonNode = getJsonNodeFromApiResponse(apiResponse, "data", false);
        if (optionalJsonNode.isPresent()) {
            JsonNode hosts = optionalJsonNode.get();

            // Each element is mapped on its own; a JsonProcessingException for one element is
            // logged and that element is skipped while the rest still go into the set.
            hosts.forEach(jsonNode -> {
                try {
                    resultSet.add(mapper.treeToValue(jsonNode.path("attributes").path("vmServer"), VmServerApiResponseDto.class));
                } catch (JsonProcessingException e) {
                    LOGGER.error(who + "Error reading Json API apiResponse.", e);
                }
            });
        }

        LOGGER.debug(who + "Set of Servers found: " + Arrays.toString(resultSet.toArray()));
        
        return resultSet;
    }

    /**
     * Extract list of SnapManagement Servers from API response
     * @param apiResponse
     * @return set of {@link SnapMgmtServerApiResponseDto}
     * @throws IOException
     */
    private Set<SnapMgmtServerApiResponseDto> extractSnapMgmtServersFromApiResponse(String apiResponse) throws IOException {
        final String who = ":AccessHostHelper::extractSnapMgmtServersFromApiResponse()";
        final Set<SnapMgmtServerApiResponseDto> resultSet = new HashSet<>();
        
        Optional<JsonNode> optionalJsonNode = getJsonNodeFromApiResponse(apiResponse, "data", false);
        if (optionalJsonNode.isPresent()) {
            JsonNode hosts = optionalJsonNode.get();

            // Unlike the VM-server extraction, these DTOs are built by hand from "id" and
            // "attributes.status" instead of through Jackson binding.
            for (JsonNode elem : hosts) {
                final String sName = elem.get("id").asText();
                final String sState = elem.get("attributes").get("status").asText();
                LOGGER.info(who + "Server Name:" + sName + " state:" + sState);
                SnapMgmtServerApiResponseDto vmServer = new SnapMgmtServerApiResponseDto();
                vmServer.setServerName(sName);
                vmServer.setServerState(sState);
                // Entries go into a HashSet, so duplicates are collapsed according to the DTO's
                // equals, and iteration order is not that of the response.
                resultSet.add(vmServer);
            }
        }
        LOGGER.debug(who + "Set of Snapshot Servers found: " + Arrays.toString(resultSet.toArray()));

        return resultSet;
    }

    /**
     * Read Json Response from API
     * @param apiResponse
     * @param pathToExtract
     * @param isSingleObject
     * @return
     * @throws IOException
     */
    public Optional<JsonNode> getJsonNodeFromApiResponse(String apiResponse, String pathToExtract, boolean isSingleObject)
            throws IOException {
        final String who = ":AccessHostHelper::getJsonNodeFromApiResponse() - ";

        ObjectMapper mapper = new ObjectMapper();
        JsonNode json = mapper.readTree(apiResponse);

        LOGGER.info(who + "Received response in JSON format: " + json);

        // path() returns a MissingNode rather than null when the field is absent, which the
        // following check relies on.
        JsonNode jsonNode = json.path(pathToExtract);

        // Check if it's missing or it's not array in case of multiple nodes
        if (jsonNode.isMissingNode() || !(isSingleObject || jsonNode.isArray())) {
            LOGGER.error(who + "Data missing or not in right format in received json");
            return Optional.empty();
        }
        return Optional.of(jsonNode);
    }

    /**
     * Gets all the available discovery hosts
     * ordered from Master to Client to Media in order.
     */
    public List<AccessHostApiResponseDto> getAllHostsInDefaultOrder(DiscoveryWorkload workload) {
        // The ranks put master servers first, clients second and media servers last, so lower
        // numbers sort earlier.
        final Map<AccessHostType, Integer> order = new HashMap<>();
        order.put(AccessHostType.MASTER_SERVER, 0);
        order.put(AccessHostType.CLIENT, 1);
        order.put(AccessHostType.MEDIA_SERVER, 2);
        return getAllHostsSortedBy(workload, order);
    }

    public List<AccessHostApiResponseDto> getAllHostsSortedBy(DiscoveryWorkload workload, Map<AccessHostType, Integer> order) {
        // The fetched list is copied into a new LinkedList so getSorted can sort it in place.
        return getSorted(new LinkedList<>(getAllAccessHosts(workload)), order);
    }

    private List<AccessHostApiResponseDto> getSorted(List<AccessHostApiResponseDto> list, Map<AccessHostType, Integer> order) {
        Set<AccessHostType> keys = order.keySet();
        long notPresent =
                Arrays.stream(AccessHostType.values()).filter(t -> !keys.contains(t)).count();
        // Throws IllegalArgumentException unless every AccessHostType constant has a rank. Any
        // enum constant missing from a caller's map makes the whole sort fail before it compares
        // anything.
        Validate.isTrue(notPresent == 0L,
                "Order must contain all values of enum " + AccessHostType.class.getCanonicalName());
        // Comparing a CLIENT (1) with a MASTER_SERVER (0) gives 1 - 0 = 1, so the master sorts
        // first. List.sort is stable, so hosts of the same type keep their order from the API. A
        // null host type fails Validate.notNull with an exception.
        list.sort((l, r) -> {
            Validate.notNull(l.getHostType());
            Validate.notNull(r.getHostType());
            return order.get(l.getHostType()) - order.get(r.getHostType());
        });
        return list;
    }

    /**
     * Get Access Hosts of given type
     * 
     * @param hostType
     * @return list of {@link  AccessHostApiResponseDto}
     */
    public List<AccessHostApiResponseDto> getDiscoveryHostsOf(DiscoveryWorkload workload, final AccessHostType hostType) {
        // The filter is URL-encoded as a query string. For host type CLIENT the spaces in
        // "hostType eq CLIENT" become %20 before the string is appended to the workload's
        // access-host path.
        String filter = UriUtils.encodeQuery("?filter=hostType eq " + hostType.name(), StandardCharsets.UTF_8);
        String resp = getAPIResponse(String.format(CONFIG_ACCESS_HOSTS, workload.getDisplayName()) + filter, HttpMethod.GET);
        return getAccessHostResponseDtos(resp);
    }

    /**
     * Gets a list of hosts configured
     * @return
     */
    public List<AccessHostApiResponseDto> getAllAccessHosts(DiscoveryWorkload workload) {
        String resp = getAPIResponse(String.format(CONFIG_ACCESS_HOSTS, workload.getDisplayName()), HttpMethod.GET);
        return getAccessHostResponseDtos(resp);
    }

    /**
     * Parses api response and constructs a list of respective {@link AccessHostApiResponseDto} objects
     * @param resp
     * @return
     */
    private List<AccessHostApiResponseDto> getAccessHostResponseDtos(final String resp) {
        final String who = "AccessHostHelper::getAccessHostResponseDtos() - ";
        // An empty body, which is what getAPIResponse returns on any failure, becomes an empty
        // list rather than an exception.
        if (StringUtils.isBlank(resp)) {
            return Collections.emptyList();
        }
        // LinkedHashSet drops duplicate DTOs by their equals while keeping first-seen order, and
        // the set is then copied into a LinkedList for return.
        LinkedHashSet<AccessHostApiResponseDto> hostsSet = new LinkedHashSet<>();
        try {
            // A missing or non-array "data" throws the localizable runtime exception, unlike the
            // blank-body case above, which returns an empty list.
            JsonNode data = getJsonNodeFromApiResponse(resp, "data", false)
                    .orElseThrow(() -> new CyviRaLocalizableRuntimeException(130));
            if (!data.isMissingNode() && data.isArray()) {
                for (JsonNode elem : data) {
                    try {
                        // An element whose mapping raises IllegalArgumentException, such as a
                        // host-type string that AccessHostType.fromString rejects, is logged and
                        // skipped; the other elements are still collected.
                        hostsSet.add(new AccessHostApiResponseDto(elem.get("id").asText(),
                                elem.get("attributes").get("workloadType").asText(),
                                AccessHostType.fromString(elem.get("attributes").get("hostType").asText())));
                    } catch(IllegalArgumentException e) {
                        LOGGER.info(who + "Invalid elemet - " + elem);
                        LOGGER.error(who, e);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.info(who + "Obtained response - " + resp);
            LOGGER.error(who + "Error parsing response from api!", e);
            throw new CyviRaLocalizableRuntimeException(130);
        }
        return new LinkedList<>(hostsSet);
    }

    /**
     * Checks if given discoveryHost name is valid or not
     * @param discoveryHost
     * @return
     */
    public boolean isDiscoveryHostNameValid(final String discoveryHost) {
        final String who = ":isDiscoveryHostNameValid() - ";
        // Uses the workload field, not a parameter, and the default master-client-media order.
        // Comparison stops at the first match, so the order only affects which host matches first.
        LinkedList<AccessHostApiResponseDto> ret = new LinkedList<>(getAllHostsInDefaultOrder(workload));
        LOGGER.info("AccessHostHelper:getOrderedListOfAccessHost() - Access Hosts" + ret);

        List<String> allAvailableAccessHosts = ret.stream().map(AccessHostApiResponseDto::getHostName).collect(Collectors.toList());

        // When reverse connections are off (the non-NAT case), names are compared by resolved IP
        // addresses. Otherwise the raw names are compared as strings, because resolution is not
        // expected to agree across the NAT boundary.
        if (!nbslutil.isInitiateReverseConnection()) {
            LOGGER.info(who + "checking discovery host Name validity for NON-NAT case for host:" + discoveryHost);
            try {
                // All addresses of the candidate are collected once. For example, if the candidate
                // resolves to {A} and a configured host resolves to {A, B}, the intersection {A}
                // is non-empty and the method returns true.
                HashSet<InetAddress> discoveryHostIps = new HashSet<>(Arrays.asList(InetAddress.getAllByName(discoveryHost)));
                for (String host : allAvailableAccessHosts) {
                    HashSet<InetAddress> availableHosts = new HashSet<>();
                    try {
                        Collections.addAll(availableHosts, InetAddress.getAllByName(host));
                        availableHosts.retainAll(discoveryHostIps);
                        if (!availableHosts.isEmpty()) {
                            return true;
                        }
                    } catch (UnknownHostException e) {
                        LOGGER.error(who + "Could not map [" + host + "] to a valid ip - " + e.getMessage());
                    }
                }
                LOGGER.error(who + "Error mapping hostname [" + discoveryHost + "]" + " ip = (" + discoveryHostIps + ")"
                        + " to any of available hosts in " + Arrays.toString(allAvailableAccessHosts.toArray()));
                return false;
            } catch (UnknownHostException e) {
                LOGGER.error(who + "Could not map [" + discoveryHost + "] to a valid ip - " + e.getMessage());
                return false;
            }

        } else {
            LOGGER.info(who + "checking discovery host Name validaty for NAT case for host:" + discoveryHost);
            // In the NAT case the match is exact and case-sensitive against the configured host
            // names, with no DNS lookup.
            if (allAvailableAccessHosts.contains(discoveryHost)) {
                return true;
            }
            LOGGER.error(who + "Error mapping hostname [" + discoveryHost + "]" + " to any of available hosts in "
                    + Arrays.toString(allAvailableAccessHosts.toArray()) + "in NAT environment");
            return false;
        }

    }

    /**
     * Update Snapshot Manager CP API Version
     * 
     * @param serverName
     * @param payload
     */
    @Async
    public void updateCpApiVersion(String serverName, String payload) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            String url = "/config/servers/snapshot-mgmt-servers/" + serverName;
            RequestDetails requestDetails = new RequestDetails(url, HttpMethod.PATCH, null, httpHeaders, payload);
            LOGGER.info("Making intra-api call to update CP API status");
            final ResponseDetails<String> response = new RestClient().execute(requestDetails, String.class);
            // Only 204 No Content counts as success; any other status is logged as a failure and
            // is not retried.
            if (response.getStatus() != HttpStatus.NO_CONTENT) {
                LOGGER.error("Failed to update CP API Version for CP: " + serverName);
            } else {
                LOGGER.info("CP API Version updated for CP " + serverName + " successfully ");
            }
        } catch (Exception ex) {
            LOGGER.error("Error occurred while updating cp api version for cp : " + serverName + " due to " + ex.getMessage());
        }
    }
}
