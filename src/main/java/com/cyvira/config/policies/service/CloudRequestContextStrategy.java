/*
 * Validates cloud policy requests after the shared checks in the parent strategy, and does so only
 * when feature toggle 1 is on. The provider name in the policy attributes must resolve to a
 * CloudProviderType that has an entry in the static allow-list map. That entry's list of attribute
 * names then limits which cloud provider attributes may hold a value. The attributes object is
 * turned into a generic map through Jackson, so its fields are checked by name without
 * per-provider code.
 */
package com.cyvira.config.policies.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.policies.dto.CloudProviderAttributes;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CloudProviderType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("cloudRequestBean")
public class CloudRequestContextStrategy extends CommonRequestContextStrategy {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudRequestContextStrategy.class);

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Maps each supported provider to the attribute names it accepts; a provider missing from this
     * map is rejected outright, and one with an empty list accepts no set attribute.
     */
    private static final EnumMap<CloudProviderType, List<String>> CPA;

    private static final List<String> GCP_ATTRIBUTES;

    private static final List<String> AWS_ATTRIBUTES;

    private static final List<String> AZURE_ATTRIBUTES;

    private static final List<String> AZURESTACK_ATTRIBUTES;

    private static final String RESOURCE_GROUP = "resourceGroup";

    private static final String REGIONAL_SNAP = "createRegionalSnap";

    static {
        CPA = new EnumMap<>(CloudProviderType.class);
        GCP_ATTRIBUTES = new ArrayList<>();
        AWS_ATTRIBUTES = new ArrayList<>();
        AZURE_ATTRIBUTES = new ArrayList<>();
        AZURESTACK_ATTRIBUTES = new ArrayList<>();
        // Azure and AzureStack accept resourceGroup, GCP accepts createRegionalSnap, and AWS keeps
        // an empty list, so any non-null AWS attribute fails validation.
        AZURE_ATTRIBUTES.add(RESOURCE_GROUP);
        AZURESTACK_ATTRIBUTES.add(RESOURCE_GROUP);
        GCP_ATTRIBUTES.add(REGIONAL_SNAP);
        CPA.put(CloudProviderType.AWS, AWS_ATTRIBUTES);
        CPA.put(CloudProviderType.Azure, AZURE_ATTRIBUTES);
        CPA.put(CloudProviderType.GCP, GCP_ATTRIBUTES);
        CPA.put(CloudProviderType.AzureStack, AZURESTACK_ATTRIBUTES);
    }

    @Override
    protected void postValidateDto(PolicyDto policyDto) throws BadRequestException {
        if (featureToggle.isFeatureEnabled(1) || featureToggle.isFeatureEnabled(1)) {
            CloudProviderType cloudProviderType = null;
            String cloudProvider = policyDto.getAttributes().getCloudProvider();
            // A present attributes object with no provider name is rejected before any lookup.
            if (policyDto.getAttributes() != null && cloudProvider == null) {
                LOGGER.error("CloudProvider attribute is expected");
                throw new BadRequestException(9751);
            } else {
                // A null result and a type absent from CPA both end in the same rejection.
                cloudProviderType = CloudProviderType.fromName(cloudProvider);
                if (null == cloudProviderType || !CPA.containsKey(cloudProviderType)) {
                    LOGGER.error("Invalid CloudProvider provided");
                    throw new BadRequestException(9751);
                }
            }
            validateCloudProviderAttributes(policyDto.getAttributes().getCloudProviderAttributes(),
                    CPA.get(cloudProviderType));
        }
    }

    /**
     * Round-trips the attributes through JSON into a Map so each property is read by its
     * serialized name; a null cpAttributes becomes the JSON literal null, reads back as a null map
     * and passes with nothing checked.
     */
    private void validateCloudProviderAttributes(CloudProviderAttributes cpAttributes, List<String> listAttrs)
            throws BadRequestException {
        Map<String, Object> mapAttrs = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String attributes = objectMapper.writeValueAsString(cpAttributes);
            mapAttrs = objectMapper.readValue(attributes, new TypeReference<Map<String, Object>>() {
            });
        } catch (JsonProcessingException exc) {
            LOGGER.error("Can not parse cloudProviderAttributes", exc);
            throw new BadRequestException(9753);
        }
        if (null == mapAttrs) {
            LOGGER.debug("No cloud provider attributes provided.");
            return;
        }
        // Only keys with a non-null value must be allowed, so unset fields are ignored; for
        // example under GCP a createRegionalSnap value passes while a resourceGroup value throws.
        for (Map.Entry<String, Object> entry : mapAttrs.entrySet()) {
            if (null != entry.getValue() && !listAttrs.contains(entry.getKey())) {
                LOGGER.error("Provided cloud provider does not expect attribute: " + entry.getKey());
                throw new BadRequestException(9753);
            }
        }
    }

}
