/*
 * Provides the hyperv workload's resource-limit catalogue of six resource types, each with a
 * description message key and a backupMethod value. Four entries share one backupMethod and two
 * share the other. The constructor parses the embedded JSON once into a CopyOnWriteArrayList.
 * validate and getResourceLimitTemplate both read that list on every call: the first rejects
 * unknown resource types and the second returns a DTO built from new entries. No feature toggle is
 * involved.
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

@Component("hypervResourceLimitService")
public class HypervResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(HypervResourceLimitPropertyService.class);

	/**
	 * Each object also carries backupMethod, so ResourceLimitTemplateInfo must have a matching
	 * property, or Jackson's default mapper fails on the unknown field and construction aborts.
	 */
	private static final String HYPERV_RESOURCE_JSON = "[\n" +
			"  {\n" +
			"    \"resourceType\": \"Active Snapshots Per Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.actSnapPerServVss\",\n" +
			"    \"backupMethod\": \"VSS\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Active Snapshots Per Cluster\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.actSnapPerClusVss\",\n" +
			"    \"backupMethod\": \"VSS\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Snapshot Operations Per Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.snapOpsPerServVss\",\n" +
			"    \"backupMethod\": \"VSS\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Snapshot Operations Per Cluster\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.snapOpsPerClusVss\",\n" +
			"    \"backupMethod\": \"VSS\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Active Backups Per Hyper-V Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.actBckpPerServWmi\",\n" +
			"    \"backupMethod\": \"WMI\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Active Backups Per Hyper-V Cluster\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.hyperv.actBckpPerClusWmi\",\n" +
			"    \"backupMethod\": \"WMI\"\n" +
			"  }\n" +
			"]";

	private final List<ResourceLimitTemplateInfo> hypervResources;

	public HypervResourceLimitPropertyService() {
		hypervResources = new CopyOnWriteArrayList<>();
		final ObjectMapper mapper = new ObjectMapper();
		try {
			// Entries are appended in JSON order, which is the order the template reports them in.
			hypervResources.addAll(Arrays.asList(mapper.readValue(HYPERV_RESOURCE_JSON, ResourceLimitTemplateInfo[].class)));
		} catch (final IOException e) {
			LOGGER.error(e);
			// The logged cause is the only record of what failed to parse, since the thrown
			// ResourceLimitServiceException is built without it.
			throw new ResourceLimitServiceException();
		}
	}

	/**
	 * Checks that the resource limits provided are valid.
	 */
	@Override
	public void validate(final List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException {
		// An empty list is a service fault rather than invalid input. With six parsed entries it
		// can only happen after the list is cleared through getHypervResources.
		if (hypervResources.isEmpty()) {
			throw new ResourceLimitServiceException();
		}

		// Only resourceType goes into the set, so validation ignores backupMethod. A request
		// naming a valid type passes whichever backup method it relates to.
		Set<String> resourceMap = hypervResources
				.stream()
				.map(ResourceLimitTemplateInfo::getResourceType)
				.collect(Collectors.toSet());

		// The first type not in the set throws, with that type and "hyperv" as message arguments,
		// for example ["Foo", "hyperv"]. An empty list passes, and a null list throws
		// NullPointerException from the loop.
		for (final ResourceLimitInfo resourceLimitInfo : resourceLimitInfoList) {
			if (!resourceMap.contains(resourceLimitInfo.getResourceType())) {
				throw new ResourceLimitValidationFailedException(new LocalizableMessage(
						"config.error.resource-limits.workload.invalidResource",
						new String[]{resourceLimitInfo.getResourceType(), ResourceLimitWorkloadType.hyperv.name()}));
			}
		}
	}

	/**
	 * Constructs and returns resource limit template, for hyperv workload type.
	 */
	@Override
	public ResourceLimitTemplateDto getResourceLimitTemplate() {
		final ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
		resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.hyperv.name());
		resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.hyperv.getDisplayName());

		// A new list of entries built from the cached ones, keeping JSON order, so the DTO never
		// holds hypervResources itself.
		final List<ResourceLimitTemplateInfo> cloned = hypervResources
				.stream()
				.map(ResourceLimitTemplateInfo::new) // Clone it.
				.collect(Collectors.toList());

		resourceLimitTemplateDto.setResources(cloned);

		return resourceLimitTemplateDto;
	}

	/**
	 * Return the resources list which would be used when getResourceLimitTemplate(..) is called.
	 *
	 * @return the resources list.
	 */
	protected List<ResourceLimitTemplateInfo> getHypervResources() {
		// Returns the live list rather than a copy, so mutations here affect every later call to
		// validate and getResourceLimitTemplate.
		return hypervResources;
	}
}
