/*
 * Checks cloud domain data returned for a plugin instance. One method infers the domain type from
 * the attribute names of the first asset entry. The other validates the requested domain type and
 * each configured domain entry. Both report problems by logging and throwing BadRequestException
 * with a generic message.
 */
package com.cyvira.config.snapshotprovider.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.snapshotprovider.domain.ConfiguredDomainResponse;
import com.cyvira.config.snapshotprovider.dto.ConfiguredDomainDTO;
import com.cyvira.configclient.common.SupportedCloudDomains;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;

import java.util.List;

public class ConfiguredDomainUtil {
    private static final String LOG_PREFIX = ConfiguredDomainUtil.class.getSimpleName();
    private static final ILogger LOGGER = LoggerFactory.getLogger(ConfiguredDomainUtil.class);

    /**
     * Round-trips the asset through JSON so that the check works on key names whatever the asset's
     * Java type is. Serialization sits outside the try, so its JsonProcessingException propagates
     * unchanged. Read failures become BadRequestException; these include a null asset, or a
     * non-array whose get(0) yields null so that has throws NullPointerException.
     */
    public static SupportedCloudDomainType readDomainType(ConfiguredDomainResponse configuredDomainResponse)
            throws BadRequestException, JsonProcessingException
    {
        final String who = LOG_PREFIX + ":readDomainType() - ";
        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        final String configuredDomainResponseData =
                objectMapper.writeValueAsString(configuredDomainResponse.getAsset());

        SupportedCloudDomainType domainType = SupportedCloudDomainType.UNKNOWN;

        try {
            final JsonNode domainResponse = objectMapper.readTree(configuredDomainResponseData).get(0);

            //Check for the domain type attributes
            if(domainResponse.has("tenantID") && domainResponse.has("subscriptionID")
                    && domainResponse.has("subscriptionName")) {
                domainType = SupportedCloudDomainType.AZURE_CLOUD;
            }
        } catch(Exception e) {
            LOGGER.error(who + "Exception occured:" + e.getMessage());
            throw new BadRequestException("CloudPoint server failed to retrieve the specified cloud " +
                    "domain type information, against the specified plugin instance.");
        }

        LOGGER.debug(who + "Configured Domain Type: " + domainType);
        return domainType;
    }

    /**
     * The domain type must be one that SupportedCloudDomains contains. Each entry then needs
     * parentId, childId and childName, and must leave domainAttributes null. Checks stop at an
     * entry's first problem, the first bad entry throws so later entries go unexamined, and an
     * empty list passes.
     */
    public static void validateConfiguredDomainResponse(String domainType,
                                                        final List<ConfiguredDomainDTO> configuredDomainsDTOList)
            throws BadRequestException, JsonProcessingException
    {
        final String who = LOG_PREFIX + ":validateConfiguredDomainResponse() - ";

        final SupportedCloudDomains supportedCloudDomains = new SupportedCloudDomains();
        if(supportedCloudDomains.contains(domainType) == false) {
            LOGGER.error(who + "Failed to retrieve the configured cloud domain type " +
                    "from CloudPoint server. DomainType:" + domainType);
            throw new BadRequestException("CloudPoint server failed to retrieve the " +
                    "specified cloud domain type information, against the specified plugin instance.");
        }

        final ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        boolean propertyMissing;

        //Validate each configured domain entry

        for(int count = 0; count < configuredDomainsDTOList.size(); ++count) {
            final ConfiguredDomainDTO configuredDomainDTO = configuredDomainsDTOList.get(count);

            // Reset for each entry so that the flag never carries over from the previous one.
            propertyMissing = false;

            if(configuredDomainDTO.getParentId() == null) {
                LOGGER.error(who + "Property missing: configuredDomainDTO.getParentId()");
                propertyMissing = true;
            } else if(configuredDomainDTO.getChildId() == null) {
                LOGGER.error(who + "Property missing: configuredDomainDTO.getChildId()");
                propertyMissing = true;
            } else if(configuredDomainDTO.getChildName() == null) {
                LOGGER.error(who + "Property missing: configuredDomainDTO.getChildName()");
                propertyMissing = true;
            } else if(configuredDomainDTO.getDomainAttributes() != null) {
                LOGGER.error(who + "Property incorrect: configuredDomainDTO.getDomainAttributes() " +
                        "should be null");
                propertyMissing = true;
            }

            if(propertyMissing) {
                throw new BadRequestException("CloudPoint server failed to retrieve the specified cloud " +
                        "domain attributes, against the specified plugin instance.");
            }
        }
    }

}
