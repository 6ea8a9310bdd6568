/*
 * Counts Anomaly notifications that match a caller's filter and wraps the number in a
 * ReportDataDto. getAnomalyCount vets the filter, sends a GET to the notifications API through
 * RestClient, and reads the total from the response's pagination metadata. Each failure it catches
 * is logged and returned as 0, the same value as no matches.
 */
package com.cyvira.reports.helper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.reports.dto.ReportDataDto;
import com.cyvira.reports.exception.EntityNotFoundException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class AnomalyReportHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AnomalyReportHelper.class);
    
    public ReportDataDto getAnomalyReportData(final String filter, String reportId) throws EntityNotFoundException {
        ReportDataDto reportData = null;
        
        // isBlank treats null, empty and whitespace-only strings alike; if either value is blank,
        // the method returns null instead of a DTO.
        if (!StringUtils.isBlank(filter) && !StringUtils.isBlank(reportId)) {
            LOGGER.info("Fetching anomaly count for filter: "+filter);
            int anomalyCount = getAnomalyCount(filter);
            Map<String, Object> anomalyReportData = new HashMap<>();
            anomalyReportData.put("count", anomalyCount);
            // The data payload is a JSON object with one field, for example {"count": 5}.
            reportData = new ReportDataDto(reportId, filter, new ObjectMapper().convertValue(anomalyReportData, JsonNode.class));
        }
        
        return reportData;
    }

    private int getAnomalyCount(String filter) {
        // The filter is later put inside parentheses next to a fixed notificationType clause, so
        // an unbalanced filter could close that group early; such filters are refused before any
        // request is sent.
        if (!hasBalancedParentheses(filter)) {
            LOGGER.error("Failed to fetch anomaly count for malformed filter: " + filter);
            return 0;
        }
        try {
            ResponseDetails<String> response = new RestClient().execute(getNotificationsApiRequest(filter), String.class);
            
          if(response.getStatus() != HttpStatus.OK) {
              LOGGER.error("Failed to retrieve count from notification api with response code: "+response.getStatus());
              return 0;
            }
            
            ObjectNode jsonNode = new ObjectMapper().readValue(response.getResponseBody(), ObjectNode.class);
            if (!jsonNode.has("meta")) {
                return 0;
            }
            // Expects a body shaped like {"meta":{"pagination":{"count":N}}}; a body without meta
            // counts as 0.
            int count = jsonNode.get("meta").get("pagination").get("count").asInt();
            LOGGER.info("Anomaly count for filter " + filter + " is " + count);
            return count;
        } catch (JsonProcessingException e) {
            LOGGER.error("Failed to fetch anomaly count for filter: " + filter);
            return 0;
        }
    }

    /**
     * Tracks parenthesis depth outside single-quoted literals; each quote toggles literal mode, so
     * a doubled quote closes and reopens it. "a eq 'x)' and (b eq 1)" passes because the quoted
     * ')' is ignored, while "a) or (b" fails at its first ')' and an unclosed quote also fails.
     */
    private static boolean hasBalancedParentheses(String filter) {
        int depth = 0;
        boolean inLiteral = false;
        for (char c : filter.toCharArray()) {
            if (c == '\'') {
                inLiteral = !inLiteral;
            } else if (!inLiteral && c == '(') {
                depth++;
            } else if (!inLiteral && c == ')' && --depth < 0) {
                return false;
            }
        }
        return depth == 0 && !inLiteral;
    }

    private RequestDetails getNotificationsApiRequest(String filter) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("Content-Type", "application/vnd.cyvira+json;version=4.0");
        MultiValueMap<String, String> queryParam = new LinkedMultiValueMap<>();
        // Each startTime is renamed to createdDateTime, so "startTime ge T" becomes
        // "(notificationType eq 'Anomaly') and (createdDateTime ge T)".
        queryParam.add("filter", "(notificationType eq 'Anomaly') and (" +filter.replace("startTime", "createdDateTime")+")");
        return new RequestDetails("/eventlog/notifications", HttpMethod.GET, queryParam, httpHeaders);
    }
}
