/*
 * Builds a fixed list of Kubernetes resource-limit templates from an embedded JSON array, once in
 * the constructor and only if the feature toggle reports enabled at that moment. validate checks
 * each submitted limit's resource type against that list, and getResourceLimitTemplate returns
 * copies of the entries wrapped in a template DTO. Both methods check the toggle again on every
 * call, so a toggle that becomes enabled after construction leaves the list empty and validate
 * then throws ResourceLimitServiceException.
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

@Component("kubernetesResourceLimitService")
public class KubernetesResourceLimitPropertyService implements WorkloadResourceLimitPropertyService {
	private static final ILogger LOGGER = LoggerFactory.getLogger(KubernetesResourceLimitPropertyService.class);
	/**
	 * Holds one entry: its resourceType is the exact, case-sensitive string validate accepts, and
	 * its resourceDescription is a message key.
	 */
	private static final String K8S_PROPERTY_JSON = """
			[
			  {
			    "resourceType": "Backup Jobs per Kubernetes Cluster",
			    "resourceDescription": "config.info.resource-limits.k8s.backup"
			  }
			]""";

	/**
	 * Written only in the constructor, so later reads never see partial updates.
	 */
	private final List<ResourceLimitTemplateInfo> k8sResources = new CopyOnWriteArrayList<>();
	/**
	 * Created directly rather than injected, unlike the Nutanix service.
	 */
	private final FeatureToggle featureToggle = new DefaultFeatureToggle();

	private boolean isFeatureEnabled() {
		return featureToggle.isFeatureEnabled(1);
	}

	public KubernetesResourceLimitPropertyService() {
		ObjectMapper mapper = new ObjectMapper();
		try {
			// When disabled, nothing is parsed and the list stays empty.
			if (isFeatureEnabled()) {
				k8sResources.addAll(Arrays.asList(mapper.readValue(K8S_PROPERTY_JSON,
						ResourceLimitTemplateInfo[].class)));
			}
		} catch (IOException e) {
			LOGGER.error(e);
			// The constructor throws this without declaring it, so a parse failure stops the bean
			// from being created.
			throw new ResourceLimitServiceException();
		}
	}

	@Override
	public void validate(List<ResourceLimitInfo> resourceLimitInfoList)
			throws ResourceLimitValidationFailedException {
		// A disabled toggle rejects any call, even with an empty list, before the input is
		// inspected.
		if (!isFeatureEnabled()) {
			String errorMsg = "Kubernetes Workload is not enabled.";
			LOGGER.error(errorMsg);
			throw new UnsupportedOperationException(errorMsg);
		}
		if (k8sResources.isEmpty()) {
			throw new ResourceLimitServiceException();
		}
		Set<String> resourceMap = k8sResources.stream()
		.map(ResourceLimitTemplateInfo::getResourceType)
		.collect(Collectors.toSet());
		// The first unknown type aborts; for example, "Backup Jobs per Host" fails with message
		// arguments ["Backup Jobs per Host", "kubernetes"]. An empty input list passes.
		for (ResourceLimitInfo resourceLimitInfo : resourceLimitInfoList) {
			if (!resourceMap.contains(resourceLimitInfo.getResourceType())) {
				throw new ResourceLimitValidationFailedException(
						new LocalizableMessage("config.error.resource-limits.workload.invalidResource",
								new String[] { resourceLimitInfo.getResourceType(),
										ResourceLimitWorkloadType.kubernetes.name() }));
			}
		}
	}

	@Override
	public ResourceLimitTemplateDto getResourceLimitTemplate() {
		ResourceLimitTemplateDto resourceLimitTemplateDto = new ResourceLimitTemplateDto();
		// When disabled, an empty DTO with no id or resources is returned.
		if (isFeatureEnabled()) {
			resourceLimitTemplateDto.setId(ResourceLimitWorkloadType.kubernetes.name());
			resourceLimitTemplateDto.setWorkloadType(ResourceLimitWorkloadType.kubernetes.getDisplayName());
			// The copy constructor keeps callers from changing the entries shared by later calls.
			List<ResourceLimitTemplateInfo> cloned = k8sResources.stream()
					.map(ResourceLimitTemplateInfo::new)
					.collect(Collectors.toList());
			resourceLimitTemplateDto.setResources(cloned);
		}
		return resourceLimitTemplateDto;
	}
}
