/*
 * Supplies the cloud workload's resource-limit catalogue of eight resource types, each paired with
 * a message key for its description. The constructor parses them once from embedded JSON into a
 * CopyOnWriteArrayList that is kept for the life of the component. validate accepts a request only
 * if every resource type it names appears in that list. getResourceLimitTemplate wraps entries
 * built from the cached ones in a DTO tagged with the cloud id and display name. Unlike the cdp
 * service, neither method checks a feature toggle.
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
 * Provides the template of default resources information under Cloud workload type.
 * Uses CLOUD_PROPERTY_JSON, contents of which are hardcoded.
 */
@Component("cloudResourceLimitService")
public class CloudResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudResourceLimitPropertyService.class);

	/**
	 * The resourceType strings here are exactly what validate accepts, matched case-sensitively.
	 * The resourceDescription values are message keys, not display text.
	 */
	private static final String CLOUD_PROPERTY_JSON = "[\n" +
			"  {\n" +
			"    \"resourceType\": \"Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.cloudpoint\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Snapshot Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.snapshot\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Snapshot Diff Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.snapshotdiff\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Indexing Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.indexing\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Replication Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.replication\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Classification Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.classification\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Restore Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.restore\"\n" +
			"  },\n" +
			"  {\n" +
			"    \"resourceType\": \"Backup Jobs per CloudPoint Server\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cloud.backup\"\n" +
			"  }\n" +
			"]";

	private final List<ResourceLimitTemplateInfo> cloudResources;

	public CloudResourceLimitPropertyService() {
		cloudResources = new CopyOnWriteArrayList<>();
		final ObjectMapper mapper = new ObjectMapper();
		try {
			// readValue maps the whole array in one call, and Arrays.asList wraps it so addAll
			// appends the eight entries in JSON order.
			cloudResources.addAll(Arrays.asList(mapper.readValue(CLOUD_PROPERTY_JSON, ResourceLimitTemplateInfo[].class)));
		} catch (final IOException e) {
			LOGGER.error(e);
			// Any parse error aborts construction with ResourceLimitServiceException after logging
			// the cause, so a catalogue that is malformed but partly read is never served.
			throw new ResourceLimitServiceException();
		}
	}

	/**
	 * Identifies if the resource limits list provided are valid or not.
	 */
	@Override
	public void validate(final List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException {
		// An empty catalogue is treated as a service fault, not as bad input. Because the fixed
		// JSON yields eight entries, this check trips only if the list was emptied through
		// getCloudResources.
		if (cloudResources.isEmpty()) {
			throw new ResourceLimitServiceException();
		}

		// The allowed types are collected into a set on each call, so lookups stay cheap and any
		// change to the list is picked up.
		final Set<String> resourceMap = cloudResources
				.stream()
				.map(ResourceLimitTemplateInfo::getResourceType)
				.collect(Collectors.toSet());

		// Entries are checked in order and the first unknown type throws. For input types "Foo"
		// then "Bar", only "Foo" is reported, with arguments ["Foo", "cloud"]. An empty list
		// returns without error.
		for (final ResourceLimitInfo resourceLimitInfo : resourceLimitInfoList) {
			if (!resourceMap.contains(resourceLimitInfo.getResourceType())) {
				throw new ResourceLimitValidationFailedException(new LocalizableMessage(
						"config.error.resource-limits.workload.invalidResource",
						new String[]{resourceLimitInfo.getResourceType(), ResourceLimitWorkloadType.cloud.name()}));
			}
		}
	}

	/**
	 * Constructs and returns resource limit template, for cloud workload type.
	 */
	@Override
	public ResourceLimitTemplateDto getResourceLimitTemplate() {
		final ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
		resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.cloud.name());
		resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.cloud.getDisplayName());

		// Each cached entry is passed to a ResourceLimitTemplateInfo constructor, and the results
		// go into a new list, so the DTO never holds cloudResources itself.
		final List<ResourceLimitTemplateInfo> cloned = cloudResources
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
	protected List<ResourceLimitTemplateInfo> getCloudResources() {
		// Hands out the same list instance the other methods read, so changes made by a caller or
		// subclass alter later validation and templates.
		return cloudResources;
	}
}
