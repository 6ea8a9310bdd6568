/*
 * Contract for each workload-specific discovery bean, so the discovery controller can dispatch a
 * start request by bean name with the raw JSON body and binding result.
 */
package com.cyvira.discovery.controller;

import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;

public interface WorkloadDiscoveryService {

     ResponseEntity processStartDiscoveryRequest(final JsonNode discoveryRequestDto, final BindingResult bindingResult)
            throws Exception;
}
