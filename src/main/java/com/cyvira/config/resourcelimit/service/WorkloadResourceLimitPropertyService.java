package com.cyvira.config.resourcelimit.service;

import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.dto.ResourceLimitInfo;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;

import java.util.List;

/**
 * One implementation per workload, each owning the fixed set of resource types that may carry a
 * limit.
 */
public interface WorkloadResourceLimitPropertyService {
    /**
     * Validates the list of resources
     * @param resourceLimitInfoList it is the list of resources and its limits
     * @throws ResourceLimitValidationFailedException if a resource type is not supported by the workload
     */
    void validate(List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException;

    /**
     * returns the resource limit template for the corresponding workload.
     */
    ResourceLimitTemplateDto getResourceLimitTemplate();
}
