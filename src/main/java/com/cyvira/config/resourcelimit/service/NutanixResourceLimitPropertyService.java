/*
 * Holds the resource-limit templates for the Nutanix AHV workload: four entries parsed from
 * embedded JSON in the constructor, but only when the injected feature toggle is enabled. validate
 * accepts a list of limits only if every resource type matches one of these entries, and
 * getResourceLimitTemplate returns copies of them in a DTO keyed by the ahv workload type. Unlike
 * the Kubernetes service, validate does not reject calls while the toggle is disabled. In that
 * case the list is empty, so any non-empty input fails as an invalid resource type and an empty
 * input passes.
 */
package com.cyvira.config.resourcelimit.service;

import com.fasterxml.jackson.databind.ObjectMapper;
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

@Component("ahvResourceLimitService")
public class NutanixResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(NutanixResourceLimitPropertyService.class);
	/**
	 * The resourceType values must match submitted types exactly, and each resourceDescription is
	 * a message key.
	 */
	private static final String NUTANIX_AHV_PROPERTY_JSON = """
			[
			  {
			    "resourceType": "Backup Jobs per Host",
			    "resourceDescription": "config.info.resource-limits.nutanixahv.host"
			  },
			  {
			    "resourceType": "Backup Jobs per AHV Cluster",
			    "resourceDescription": "config.info.resource-limits.nutanixahv.cluster"
			  },
			  {
			    "resourceType": "Backup Jobs per Storage Container",
			    "resourceDescription": "config.info.resource-limits.nutanixahv.storageContainer"
			  },
			  {
			    "resourceType": "Snapshot Jobs per AHV Cluster",
			    "resourceDescription": "config.info.resource-limits.nutanixahv.snapshot"
			  }
			]""";

	/**
	 * Filled once during construction and returned unchanged by getNutanixAHVResources.
	 */
	private final List<ResourceLimitTemplateInfo> nutanixAHVResources = new CopyOnWriteArrayList<>();
	private final FeatureToggle featureToggle;

	public NutanixResourceLimitPropertyService(FeatureToggle featureToggle) {
		this.featureToggle = featureToggle;
		ObjectMapper mapper = new ObjectMapper();
		try {
			// The toggle is read here, but it is also read on every later call, so the stored list
			// and a later toggle state can disagree.
			if (featureToggle.isFeatureEnabled(1)) {
				nutanixAHVResources.addAll(Arrays.asList(mapper.readValue(NUTANIX_AHV_PROPERTY_JSON,
						ResourceLimitTemplateInfo[].class)));
			}
		} catch (IOException e) {
			LOGGER.error(e);
			// The constructor throws this without declaring it, so a malformed JSON string
			// prevents the bean from being created.
			throw new ResourceLimitServiceException();
		}
	}

	@Override
	public void validate(List<ResourceLimitInfo> resourceLimitInfoList)
			throws ResourceLimitValidationFailedException {
		// Raises a service error only when the feature is enabled but nothing was loaded; a
		// disabled toggle falls through to the type check against an empty set.
		if (featureToggle.isFeatureEnabled(1) && nutanixAHVResources.isEmpty()) {
			LOGGER.error("No throttling resource type found for Nutanix-AHV workload.");
			throw new ResourceLimitServiceException();
		}
		Set<String> resourceMap = nutanixAHVResources.stream()
                .map(ResourceLimitTemplateInfo::getResourceType)
                .collect(Collectors.toSet());
		// Stops at the first mismatch; for example, "Backup Jobs per Kubernetes Cluster" fails
		// with message arguments [that type, "ahv"].
		for (ResourceLimitInfo resourceLimitInfo : resourceLimitInfoList) {
			if (!resourceMap.contains(resourceLimitInfo.getResourceType())) {
				LOGGER.error("Invalid resource type specified for Nutanix-AHV workload.");
				throw new ResourceLimitValidationFailedException(
						new LocalizableMessage("config.error.resource-limits.workload.invalidResource",
								new String[] { resourceLimitInfo.getResourceType(),
										ResourceLimitWorkloadType.ahv.name() }));
			}
		}
	}

	@Override
	public ResourceLimitTemplateDto getResourceLimitTemplate() {
		ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
		// When disabled, returns an empty DTO with no id, workload type or resources.
		if (featureToggle.isFeatureEnabled(1)) {
			resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.ahv.name());
			resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.ahv.getDisplayName());
			// Each entry is copied so that callers changing the DTO cannot alter the shared list.
			List<ResourceLimitTemplateInfo> cloned = nutanixAHVResources.stream()
					                                         .map(ResourceLimitTemplateInfo::new)
					                                         .collect(Collectors.toList());
			resourceLimitTemplateDto.setResources(cloned);
		}
		return resourceLimitTemplateDto;
	}

	/**
	 * Returns the live list itself, not a copy, so changes made through it affect later validation
	 * and templates.
	 */
	protected List<ResourceLimitTemplateInfo> getNutanixAHVResources() {
		return nutanixAHVResources;
	}
}
