/*
 * Sends each cluster notification with two intra-API calls made in order. It first GETs the server
 * info to learn the producer name and id, then POSTs one notification built from the action's
 * message key and severity. Every failure, whether a non-success status or an IOException, is
 * logged and ends the method without throwing, so callers cannot tell whether the event was
 * recorded. A failed server-info call skips the notification post entirely. The injected
 * IntraApiCallFactory is the only instance state.
 */
package com.cyvira.assetservice.providers.k8s.service;

import com.fasterxml.jackson.core.io.JsonStringEncoder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;

import java.io.IOException;
import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Posts cluster create, update and delete events to the CyviRa event log, tagged with this
 * server's name and id.
 */
@Component
public class KubernetesNotificationRestClient {
    private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesNotificationRestClient.class);
    private static final String BASE_URL = "/cyvira";
    private static final String NOTIFICATION_URL = BASE_URL + "/eventlog/notifications";
    
    private static final String SERVER_INFO_URL = BASE_URL + "/security/serverinfo";

    private final IntraApiCallFactory intraApiCallFactory;

    @Autowired
    public KubernetesNotificationRestClient(IntraApiCallFactory intraApiCallFactory) {
        this.intraApiCallFactory = intraApiCallFactory;
    }

    /**
     * Action matching is exact and case-sensitive. "CREATE", "UPDATE" and "DELETE" each choose
     * their own message key; anything else, including "create" or null, falls back to the default
     * key. Only DELETE raises severity to CRITICAL; every other action stays INFO, and priority is
     * always HIGH.
     */
    public void sendClusterOperationNotification(String clusterName, String action) {
        final String who = ":sendClusterOperationNotification - ";
        String messageKey;
        NotificationSeverityEnum notificationSeverityEnum = NotificationSeverityEnum.INFO;

        if ("CREATE".equals(action)) {
            messageKey = "eventlog.vrts.nbu.kubernetes.cluster.create";
        } else if ("UPDATE".equals(action)) {
            messageKey = "eventlog.vrts.nbu.kubernetes.cluster.update";
        } else if ("DELETE".equals(action)) {
            messageKey = "eventlog.vrts.nbu.kubernetes.cluster.delete";
            notificationSeverityEnum = NotificationSeverityEnum.CRITICAL;
        } else {
            messageKey = "eventlog.vrts.nbu.kubernetes.cluster.default";
        }

        final String serverName;
        final String serverUid;
        //Get the server name and id
        try {
            final IntraApiCall intraApiCall = intraApiCallFactory.createIntraApiCall(SERVER_INFO_URL, HttpMethod.GET, null);
            final int result = intraApiCall.invoke();
            // Server info must come back as 200 OK; otherwise the status and body are logged and
            // no notification is attempted.
            if (result != HttpStatus.OK.value()) {
                LOGGER.error(who + "Failed to get serverInfo. HttpStatus: " + result + " Response body: " + intraApiCall.getResponseBody());
                return;
            } else {
                final ObjectMapper mapper = new ObjectMapper();
                final JsonNode response = mapper.readTree(intraApiCall.getResponseBody());
                LOGGER.debug(who + "Successfully retrieved serverInfo. HttpStatus: " + result + " Response body: " + response.toString());
                // path() never returns null, so a reply missing serverName or masterHostId yields
                // an empty string rather than an exception. The notification is then still sent
                // with empty producer fields.
                serverName = response.path("serverName").asText();
                serverUid = response.path("masterHostId").asText();
            }
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to read serverInfo API Response." + iox.getLocalizedMessage());
            return;
        }

        // serverUid, serverName and messageKey are appended without escaping; only the cluster
        // name and action go through escapeJson. createdDateTime is the current instant in
        // ISO-8601 UTC form. The data array always carries exactly one notification.
        final String requestBody = new StringBuilder()
                .append("{")
                .append("\"data\": [{")
                .append("   \"type\":\"notificationRequest\",")
                .append("   \"attributes\": {")
                .append("           \"version\":\"1.0\",")
                .append("           \"priority\":\"").append(NotificationPriorityEnum.HIGH).append("\",")
                .append("           \"severity\":\"").append(notificationSeverityEnum).append("\",")
                .append("           \"createdDateTime\":\"").append(Instant.now().toString()).append("\",")
                .append("           \"producerId\":\"").append(serverUid).append("\",")
                .append("           \"producerName\":\"").append(serverName).append("\",")
                .append("           \"notificationType\":\"Machine\",")
                .append("           \"producerType\":\"CyviRa\",")
                .append("           \"producerSubType\":\"AssetService\",")
                .append("           \"messageKey\":\"").append(messageKey).append("\",")
                .append("       \"extendedAttributes\": {")
                .append("           \"Host\":\"").append(escapeJson(clusterName)).append("\",")
                .append("           \"action\":\"").append(escapeJson(action)).append("\"")
                .append("       },")
                .append("       \"rbac\": {}")
                .append("   }")
                .append("}]")
                .append("}")
                .toString();
        try {
            IntraApiCall createNotificationCall = intraApiCallFactory.createIntraApiCall(NOTIFICATION_URL, HttpMethod.POST, requestBody);
            int result = createNotificationCall.invoke();
            // The notification service must answer 201 Created. A 200 or any other status is
            // treated as a failure and only logged.
            if (result != HttpStatus.CREATED.value()) {
                LOGGER.error(who + "Failed to create a " + action + " notification for cluster: " + clusterName + " and Message key: " + messageKey + " HttpStatus: " + result + " Response body: " + createNotificationCall.getResponseBody());
                return;
            } else {
                LOGGER.debug(who + "Successfully created a " + action + " notification for cluster: " + clusterName + " and Message key: " + messageKey + " HttpStatus: " + result + " Response body: " + createNotificationCall.getResponseBody());
            }
        } catch (IOException iox) {
            LOGGER.error(who + "Failed to notification API Response." + iox.getLocalizedMessage());
        }
    }

    // Escapes a value for embedding inside a JSON string literal
    private static String escapeJson(String value) {
        // As in the cluster-info client, a null cluster name or action becomes the text "null" in
        // the body, and the caller supplies the surrounding quotes.
        return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value)));
    }
}
