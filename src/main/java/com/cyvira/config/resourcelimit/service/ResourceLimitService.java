package com.cyvira.config.resourcelimit.service;

import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;

import java.util.List;

/**
 * Stores and reads resource limits per workload type, and provides the templates listing which
 * resource types each workload accepts.
 */
public interface ResourceLimitService {

	/**
	 * Gets all configured resource limits.
	 *
	 * @return all configured resource limits.
	 */
	List<ResourceLimitDto> getResourceLimits() throws ResourceLimitValidationFailedException;

	/**
	 * Gets the configured resource limits for the specified workload type.
	 *
	 * @param workloadType
	 *            The workload type
	 *
	 * @return the resource limit
	 */
	ResourceLimitDto getResourceLimitsForType(ResourceLimitWorkloadType workloadType);

	/**
	 * Updates the resource limits specified in {@code resourceLimitDtos}.
	 *
	 * @param resourceLimitDtos
	 *            the resource limits to update
	 * @throws ResourceLimitValidationFailedException if any errors occurred during validation
	 */
	void setResourceLimits(List<ResourceLimitDto> resourceLimitDtos) throws ResourceLimitValidationFailedException;

	/**
	 * Removes resource limits for the specified workload type and resource type.
	 *
	 * @param resourceLimitDtos
	 *            the resource limits to remove
	 * @throws ResourceLimitValidationFailedException if any errors occurred during validation
	 */
	void removeResourceLimits(List<ResourceLimitDto> resourceLimitDtos) throws ResourceLimitValidationFailedException;

	/**
	 * Gets the resource limit template for {@code workloadType}.
	 *
	 * @param workloadType
	 *            The workload type
	 * @return The resource limit template
	 * @throws ResourceLimitValidationFailedException if workloadType is invalid
	 */
	ResourceLimitTemplateDto getResourceLimitTemplateForType(String workloadType) throws ResourceLimitValidationFailedException;

	/**
	 * Get resource limit template for all supported workload type
	 *
	 * @return The resource limit template
	 */
	List<ResourceLimitTemplateDto> getResourceLimitTemplates();

	/**
	 * Reset resource limit configuration for the specified workload type
	 * @param workloadType the workload type
	 */
	void resetResourceLimits(ResourceLimitWorkloadType workloadType);
}
