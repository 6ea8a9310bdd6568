/*
 * Builds the RHV workload's list of supported resource-limit types once, by parsing an embedded
 * JSON array in the constructor. validate rejects any entry whose type is not in that list.
 * getResourceLimitTemplate returns per-call copies of the entries, tagged with the rhv workload id
 * and display name.
 */
package com.cyvira.config.resourcelimit.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.exception.ResourceLimitServiceException;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.dto.ResourceLimitInfo;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateInfo;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component("rhvResourceLimitService")
public class RhvResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvResourceLimitPropertyService.class);

    /**
     * Each resourceType is the exact string validate matches, spaces and case included;
     * resourceDescription holds a message key, not display text.
     */
    private static final String RHV_PROPERTY_JSON =
            "[\n" +
            "  {\n" +
            "    \"resourceType\": \"Backup Jobs per StorageDomain\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.rhv.storageDomain\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"Backup Jobs per Cluster\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.rhv.cluster\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"Backup Jobs per DataCenter\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.rhv.datacenter\"\n" +
            "  }\n" +
            "]";

    /**
     * Copy-on-write list: the streams in validate and getResourceLimitTemplate iterate a snapshot,
     * so a change made through getRhvResources cannot disturb a pass already running.
     */
    private final List<ResourceLimitTemplateInfo> rhvResources = new CopyOnWriteArrayList<>();

    public RhvResourceLimitPropertyService() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            rhvResources.addAll(Arrays.asList(mapper.readValue(RHV_PROPERTY_JSON, ResourceLimitTemplateInfo[].class)));
        } catch (IOException e) {
            LOGGER.error(e);
            // Logs the parse error, then aborts construction with an unchecked service error, so
            // the bean never exists with a partial list.
            throw new ResourceLimitServiceException();
        }
    }

    @Override
    public void validate(List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException {
        // With no types loaded this reports a service error instead of rejecting every entry as
        // unsupported.
        if (rhvResources.isEmpty()) {
            throw new ResourceLimitServiceException();
        }
        Set<String> resourceMap = rhvResources.stream()
                                                .map(ResourceLimitTemplateInfo::getResourceType)
                                                .collect(Collectors.toSet());
        // An empty input list passes. The first entry whose type is unknown or null stops the
        // check, e.g. "backup jobs per cluster" fails on case alone, and it is reported with the
        // workload name rhv.
        for (ResourceLimitInfo resourceLimitInfo: resourceLimitInfoList) {
            if(!resourceMap.contains(resourceLimitInfo.getResourceType())) {
                throw new ResourceLimitValidationFailedException(
                        new LocalizableMessage("config.error.resource-limits.workload.invalidResource",
                                new String[] {resourceLimitInfo.getResourceType(), ResourceLimitWorkloadType.rhv.name()}));
            }
        }
    }

    @Override
    public ResourceLimitTemplateDto getResourceLimitTemplate() {
        ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
        resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.rhv.name());
        resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.rhv.getDisplayName());
        // Each stored entry goes through a ResourceLimitTemplateInfo constructor, so callers get a
        // new list of new objects rather than the stored ones.
        List<ResourceLimitTemplateInfo> cloned =
                rhvResources.stream()
                            .map(ResourceLimitTemplateInfo::new)
                            .collect(Collectors.toList());
        resourceLimitTemplateDto.setResources(cloned);
        return resourceLimitTemplateDto;
    }

    /**
     * Returns the live stored list, not a copy, so changes made through it affect later validation
     * and templates.
     */
    protected List<ResourceLimitTemplateInfo> getRhvResources() {
        return rhvResources;
    }
}
