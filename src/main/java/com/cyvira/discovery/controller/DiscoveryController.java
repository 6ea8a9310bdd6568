/*
 * Exposes REST endpoints that start and stop discovery for a workload type named in the URL path.
 * Each request first resolves the path segment to a DiscoveryWorkload. It then rejects unknown
 * types and types gated behind feature toggle 1. Next it looks up the handling service in a
 * Spring-injected map by the workload's default bean name and passes it the raw JSON body and
 * binding result. Stop is narrower than start: it needs the toggle on and accepts only the ahv
 * workload.
 */
package com.cyvira.discovery.controller;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.discovery.nutanix.service.NutanixDiscoveryServiceImpl;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(DiscoveryControllerConstants.ADMIN_DISCOVERY_WORKLOADS)
public class DiscoveryController {

    /**
     * Spring fills this map with the WorkloadDiscoveryService beans, keyed by bean name. A
     * workload whose bean is not registered resolves to null and is handled as a configuration
     * error.
     */
    @Autowired
    Map<String, WorkloadDiscoveryService> workloadServices;

    @Autowired
    private FeatureToggle featureToggle;

    @VersionedResource(from ="3.0")
    @PostMapping(value="/{workloadType}" + DiscoveryControllerConstants.START_DISCOVERY,
            consumes = "application/vnd.cyvira+json")
    public ResponseEntity startDiscovery(@RequestBody final ObjectNode discoveryRequestDto,
                                         @PathVariable final String workloadType, final BindingResult bindingResult) throws Exception {
        DiscoveryWorkload discoveryWorkload = DiscoveryWorkload.getWorkloadType(workloadType);
        // An unrecognised segment yields null and fails here. ahv, matched case-insensitively on
        // its display name, is also refused while toggle 1 is off. Other workloads never read the
        // toggle because of the short-circuit.
        if (null == discoveryWorkload || (workloadType.equalsIgnoreCase(DiscoveryWorkload.ahv.getDisplayName())
                && !featureToggle.isFeatureEnabled(1))) {
            throw new InvalidInputException(new LocalizableMessage("An invalid API request is encountered."));
        }
        // kubernetes is held behind the same toggle, with the same error as an unknown type.
        if (workloadType.equalsIgnoreCase(DiscoveryWorkload.kubernetes.getDisplayName())
                && !featureToggle.isFeatureEnabled(1)) {
            throw new InvalidInputException(new LocalizableMessage("An invalid API request is encountered."));
        }
        WorkloadDiscoveryService service = workloadServices.get(discoveryWorkload.getDefaultBeanName());
        if (Objects.nonNull(service)) {
            return service.processStartDiscoveryRequest(discoveryRequestDto, bindingResult);
        } else {
            // A recognised workload with no bean is reported as a configuration problem rather
            // than as bad input.
            throw new BadConfigurationException();
        }
    }

    @VersionedResource(from = "5.0")
    @PostMapping(value = "/{workloadType}" + DiscoveryControllerConstants.STOP_DISCOVERY,
            consumes = "application/vnd.cyvira+json")
    public ResponseEntity stopDiscovery(@RequestBody final ObjectNode discoveryRequestDto,
                                         @PathVariable final String workloadType, final BindingResult bindingResult) throws Exception {
        // The toggle is checked before the path segment is parsed. So while it is off, every stop
        // request fails as a configuration error, even one for an unknown type.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new BadConfigurationException();
        }
        DiscoveryWorkload discoveryWorkload = DiscoveryWorkload.getWorkloadType(workloadType);
        if((null == discoveryWorkload || !workloadType.equalsIgnoreCase(DiscoveryWorkload.ahv.getDisplayName()))) {
            throw new InvalidInputException(new LocalizableMessage("An invalid API request is encountered."));
        }
        // WorkloadDiscoveryService declares no stop operation, so the bean found for ahv is cast
        // to the Nutanix implementation to reach processStopDiscoveryRequest.
        NutanixDiscoveryServiceImpl service = (NutanixDiscoveryServiceImpl) workloadServices.get(discoveryWorkload.getDefaultBeanName());
        if (Objects.nonNull(service)) {
            return service.processStopDiscoveryRequest(discoveryRequestDto, bindingResult);
        } else {
            throw new BadConfigurationException();
        }
    }
}
