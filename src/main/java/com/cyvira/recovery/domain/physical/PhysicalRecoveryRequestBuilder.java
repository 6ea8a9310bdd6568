/*
 * Assembles a physical files-and-folders recovery request and renders it as JSON.
 * buildPhysicalRequest fills a recovery point and an options object, wraps them in
 * PhysicalRecoveryRequestAttributes and stores that wrapper as a JsonNode in the request's
 * attributes. getRestoreRequestJsonString then writes the finished request as a string. Each
 * method makes its own ObjectMapper, so no state carries between calls.
 */
package com.cyvira.recovery.domain.physical;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.RecoveryRequest;

import java.util.List;

public class PhysicalRecoveryRequestBuilder {

    /**
     * The one client value fills both the recovery point and destinationClient, so files go back
     * to the machine they were backed up from. Dates pass through as unchecked strings.
     */
    public RecoveryRequest buildPhysicalRequest(String client, String policyType, String startDate, String endDate, String server, List<SelectionItem> selections) {

        ObjectMapper mapper = new ObjectMapper();
        RecoveryRequest recoveryRequestBody = new RecoveryRequest();

        recoveryRequestBody.setType("physicalFilesFoldersRecoveryRequest");

        PhysicalRecoveryPoint recoveryPoint = new PhysicalRecoveryPoint();
        PhysicalRecoveryOptions recoveryOptions = new PhysicalRecoveryOptions();
        PhysicalRecoveryRequestAttributes physicalRecoveryRequestAttributes = new PhysicalRecoveryRequestAttributes();

        recoveryPoint.setClient(client);
        recoveryPoint.setPolicyType(policyType);
        recoveryPoint.setStartDate(startDate);
        recoveryPoint.setEndDate(endDate);
        physicalRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint);
        
        recoveryOptions.setServer(server);
        recoveryOptions.setDestinationClient(client);
        recoveryOptions.setRestoreList(selections);
        physicalRecoveryRequestAttributes.setRecoveryOptions(recoveryOptions);
        
        // convertValue takes a tree snapshot here, so later changes to the options, the point or
        // the selections list do not show in the returned request.
        recoveryRequestBody.setAttributes(mapper.convertValue(physicalRecoveryRequestAttributes, JsonNode.class));

        return recoveryRequestBody;
    }

    public String getRestoreRequestJsonString(RecoveryRequest request) throws JsonProcessingException {
        ObjectMapper mapper = new ObjectMapper();

        return mapper.writeValueAsString(request);
    }
}
