/*
 * Serves the cdp workload's resource-limit catalogue, which the constructor parses once from an
 * embedded JSON array holding one resource type. validate checks requested limits against those
 * resource types, and getResourceLimitTemplate returns new entries built from the cached ones.
 * Both methods depend on a feature toggle. The list lives for the life of the component and is a
 * CopyOnWriteArrayList, so changes made through getCdpResources do not disturb an iteration
 * already in progress.
 */
package com.cyvira.config.resourcelimit.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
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
 * Provides a template of default resources for protecting cdp workload.
 * Uses CDP_PROPERTY_JSON, contents of which are hardcoded.
 */
@Component("cdpResourceLimitService")
public class CdpResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CdpResourceLimitPropertyService.class);

	private static final String CDP_PROPERTY_JSON = "[\n" +
			"  {\n" +
			"    \"resourceType\": \"Cdp-Backup\",\n" +
			"    \"resourceDescription\": \"config.info.resource-limits.cdp.backup\"\n" +
			"  }\n" +
			"]";

	private final List<ResourceLimitTemplateInfo> cdpResources;

	public CdpResourceLimitPropertyService() {
		cdpResources = new CopyOnWriteArrayList<>();
		final ObjectMapper mapper = new ObjectMapper();
		try {
			// Jackson binds each JSON object to a ResourceLimitTemplateInfo by property name, and
			// the entries are appended in JSON order.
			cdpResources.addAll(Arrays.asList(mapper.readValue(CDP_PROPERTY_JSON, ResourceLimitTemplateInfo[].class)));
		} catch (final IOException e) {
			LOGGER.error(e);
			// A parse failure is logged and rethrown as ResourceLimitServiceException, so the
			// instance is never created with a partly filled catalogue.
			throw new ResourceLimitServiceException();
		}
	}

	private final FeatureToggle featureToggle = new DefaultFeatureToggle();

	/**
	 * Returns true if the cdp workload feature is enabled.
	 *
	 * @return feature enabled state.
	 */
	private boolean isFeatureEnabled() {
		return featureToggle.isFeatureEnabled(1);
	}

	/**
	 * Identifies if the list of input resource limits are valid or not.
	 */
	@Override
	public void validate(final List<ResourceLimitInfo> resourceLimitInfoList) throws ResourceLimitValidationFailedException {
		// A disabled feature surfaces as UnsupportedOperationException before any input is looked
		// at, not as a validation failure.
		if (!isFeatureEnabled()) {
			final String errorMsg = "Cdp Workload is not enabled.";
			LOGGER.error(errorMsg);
			throw new UnsupportedOperationException(errorMsg);
		}

		if (cdpResources.isEmpty()) {
			throw new ResourceLimitServiceException();
		}

		// The set of allowed resource types is rebuilt on each call, so it reflects any change
		// made to the list through the getter.
		final Set<String> resourceMap = cdpResources
				.stream()
				.map(ResourceLimitTemplateInfo::getResourceType)
				.collect(Collectors.toSet());

		// An empty input list passes. The first entry whose type is absent stops the check with
		// the type and "cdp" as message arguments, so "Foo" gives ["Foo", "cdp"]. A null list
		// throws NullPointerException here.
		for (final ResourceLimitInfo resourceLimitInfo : resourceLimitInfoList) {
			if (!resourceMap.contains(resourceLimitInfo.getResourceType())) {
				throw new ResourceLimitValidationFailedException(new LocalizableMessage(
						"config.error.resource-limits.workload.invalidResource",
						new String[]{resourceLimitInfo.getResourceType(), ResourceLimitWorkloadType.cdp.name()}));
			}
		}
	}

	/**
	 * Constructs and returns resource limit template, for cdp workload type.
	 */
	@Override
	public ResourceLimitTemplateDto getResourceLimitTemplate() {
		ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
		// When the toggle is off, the DTO is returned as freshly constructed, with no id, workload
		// type or resources set.
		if (isFeatureEnabled()) {
			resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.cdp.name());
			resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.cdp.getDisplayName());

			final List<ResourceLimitTemplateInfo> cloned = cdpResources
					.stream()
					.map(ResourceLimitTemplateInfo::new) // Clone it.
					.collect(Collectors.toList());

			resourceLimitTemplateDto.setResources(cloned);
		}
		return resourceLimitTemplateDto;
	}

	/**
	 * Return the resources list which would be used when getResourceLimitTemplate(..) is called.
	 *
	 * @return the resources list.
	 */
	protected List<ResourceLimitTemplateInfo> getCdpResources() {
		// Returns the live list, not a copy, so additions or removals made here change later
		// validate and template results.
		return cdpResources;
	}
}
