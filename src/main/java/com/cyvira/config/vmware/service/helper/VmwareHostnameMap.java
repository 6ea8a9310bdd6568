/*
 * Looks up the discovery host recorded for a managed server by calling an internal workload-status
 * endpoint, filtered by server name. getApiResponse builds the request and requires HTTP 200.
 * unmarshal accepts only a response holding exactly one record whose discovery status is success.
 * get turns every empty outcome into null. Errors from the call or from JSON parsing are logged
 * rather than thrown.
 */
package com.cyvira.config.vmware.service.helper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

/**
 * Helper class to map managed server with its vmware server host
 */
@Component
public class VmwareHostnameMap {
    private final IntraApiCallFactory intraApiCallFactory;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareHostnameMap.class);
    private final String who = VmwareHostnameMap.class.getSimpleName();

    @Autowired
    public VmwareHostnameMap(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * Returns null for any failed lookup: a non-200 status, an I/O error, a count other than one,
     * a non-success status or a missing host.
     */
    public String get(String key, WorkloadType workloadType) {
        Validate.notNull(workloadType);
        Validate.notBlank(key);

        String host = getApiResponse(workloadType, key);
        if (StringUtils.isBlank(host)) {
            return null;
        }

        return host;
    }

    protected String getApiResponse(WorkloadType workload, String serverName) {
        Validate.notBlank(serverName);
        Validate.notNull(workload);

        String who = this.who + ":getApiResponse() - ";
        // The lowercased workload display name is the path segment, so each lookup is scoped to
        // one workload type.
        String url = String.format("/cyvira/admin/discovery/workloads/%s/status", workload.getDisplayName().toLowerCase());
        // Encoding turns the spaces in the filter expression into %20, and the server name is
        // placed inside single quotes as given.
        String filter = UriUtils.encodeQuery(String.format("?filter=serverName eq '%s'", serverName), StandardCharsets.UTF_8);
        try {
            IntraApiCall apiCall = intraApiCallFactory.createIntraApiCall(url + filter, HttpMethod.GET);
            // resolve yields null for codes outside the HttpStatus enum, and the null check treats
            // that like any other non-200 reply.
            HttpStatus httpCode = HttpStatus.resolve(apiCall.getResponseCode());
            if (Objects.isNull(httpCode) || !httpCode.equals(HttpStatus.OK)) {
                LOGGER.debug(who + "obtained status code = " + httpCode);
                return "";
            }

            String resp = apiCall.getResponseBody();
            LOGGER.debug(who + " api resp: " + resp);
            return unmarshal(resp);
        } catch (IOException e) {
            LOGGER.error(who, e);
        }

        return "";
    }

    private String unmarshal(String resp) {
        Validate.notBlank(resp);
        String who = this.who + ":unmarshal() - ";

        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = null;
        try {
            node = mapper.readTree(resp);

            // path never returns null: an absent key gives a missing node whose asInt is 0, so a
            // response without pagination data also fails the count check.
            int count = node.path("meta").path("pagination").path("count").asInt();
            if (count != 1) {
                LOGGER.error(who + "unexpected json response...");
                return "";
            }

            JsonNode data = node.path("data").get(0);
            String status = data.path("attributes").path("discoveryStatus").asText();
            // The comparison ignores case, so "SUCCESS" and "Success" both pass.
            if (!status.toLowerCase().equals("success")) {
                return "";
            }

            // A missing discoveryHost yields an empty string, which get maps to null.
            return data.path("attributes").path("additionalAttributes").path("discoveryHost").asText();
        } catch (IOException e) {
            LOGGER.error(who + "unexpected json response...", e);
        }

        return "";
    }
}
