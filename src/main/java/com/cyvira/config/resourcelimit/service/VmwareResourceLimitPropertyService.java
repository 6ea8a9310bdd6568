/*
 * Builds the VMware workload's list of supported resource-limit types once, by parsing an embedded
 * JSON array in the constructor into a shared list. validate checks each requested limit's
 * resource type against that list and stops at the first unsupported one. getResourceLimitTemplate
 * returns fresh copies of the entries under the vmware workload id and display name. Both methods
 * read the same list, which stays fixed unless changed through the protected getter.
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

/**
 * Spring registers this bean under this name, distinct from the RHV implementation of the same
 * interface.
 */
@Component("vmwareResourceLimitService")
public class VmwareResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareResourceLimitPropertyService.class);

    /**
     * Eleven types. Each resourceType is matched exactly and case-sensitively, so "Cluster" and
     * "DatastoreCluster" are separate types, and "cluster" matches neither. resourceDescription is
     * a message key.
     */
    private static final String VMWARE_PROPERTY_JSON =
            "[\n" +
            "  {\n" +
            "    \"resourceType\": \"vCenter\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.vcenter\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"snapshot\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.snapshot\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"Cluster\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.cluster\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"ESXserver\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.esxserver\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"VMXDatastore\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.vmxDatastore\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"Datastore\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.datastore\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"DatastoreFolder\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.datastoreFolder\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"DatastoreType\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.datastoreType\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"VMXDatastoreNFSHost\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.vmxDatastoreNfsHost\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"DatastoreNFSHost\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.datastoreNfsHost\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"resourceType\": \"DatastoreCluster\",\n" +
            "    \"resourceDescription\": \"config.info.resource-limits.vmware.datastoreCluster\"\n" +
            "  }\n" +
            "]";

    /**
     * Copy-on-write list, so the streams in validate and getResourceLimitTemplate work on a
     * snapshot even if the list is changed through getVmwareResources at the same time.
     */
    private final List<ResourceLimitTemplateInfo> vmwareResources = new CopyOnWriteArrayList<>();

    public VmwareResourceLimitPropertyService() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // readValue maps the JSON array straight to ResourceLimitTemplateInfo objects, keeping
            // their order, which is also the order of the template resources.
            vmwareResources.addAll(Arrays.asList(mapper.readValue(VMWARE_PROPERTY_JSON, ResourceLimitTemplateInfo[].class)));
        } catch (IOException e) {
            LOGGER.error(e);
            // The cause is only logged; construction then fails with an unchecked service error,
            // so no bean exists with a missing or partial list.
            throw new ResourceLimitServiceException();
        }
    }

    @Override
    public void validate(List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException {
        // An empty type list is a service fault, reported as such rather than as an invalid
        // request.
        if (vmwareResources.isEmpty()) {
            throw new ResourceLimitServiceException();
        }
        // The lookup set is rebuilt on each call, so it reflects the list's current contents.
        Set<String> resourceMap = vmwareResources.stream()
                                                .map(ResourceLimitTemplateInfo::getResourceType)
                                                .collect(Collectors.toSet());
        // An empty input list passes. For ["Datastore", "Host"], "Datastore" matches, and "Host"
        // throws with arguments "Host" and "vmware". A null type is never in the set, so it is
        // rejected the same way.
        for (ResourceLimitInfo resourceLimitInfo: resourceLimitInfoList) {
            if(!resourceMap.contains(resourceLimitInfo.getResourceType())) {
                throw new ResourceLimitValidationFailedException(
                        new LocalizableMessage("config.error.resource-limits.workload.invalidResource",
                                new String[] {resourceLimitInfo.getResourceType(), ResourceLimitWorkloadType.vmware.name()}));
            }
        }
    }

    @Override
    public ResourceLimitTemplateDto getResourceLimitTemplate() {
        // The id is the enum constant name, and the workload type is its display name.
        ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
        resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.vmware.name());
        resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.vmware.getDisplayName());
        // New objects are built from each stored entry, so callers cannot change vmwareResources
        // through the returned template.
        List<ResourceLimitTemplateInfo> cloned =
                vmwareResources.stream()
                            .map(ResourceLimitTemplateInfo::new)
                            .collect(Collectors.toList());
        resourceLimitTemplateDto.setResources(cloned);
        return resourceLimitTemplateDto;
    }

    /**
     * Returns the live stored list, so any change made through it affects later validation and
     * templates.
     */
    protected List<ResourceLimitTemplateInfo> getVmwareResources() {
        return vmwareResources;
    }
}
