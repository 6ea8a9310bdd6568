package com.cyvira.config.resourcelimit.controller;

import static com.cyvira.config.resourcelimit.controller.ResourceLimitsControllerConstants.CONFIG;
import static com.cyvira.config.resourcelimit.controller.ResourceLimitsControllerConstants.RESET;
import static com.cyvira.config.resourcelimit.controller.ResourceLimitsControllerConstants.RESOURCE_LIMITS;
import static com.cyvira.config.resourcelimit.controller.ResourceLimitsControllerConstants.RESOURCE_LIMITS_TEMPLATE;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitTemplateInfo;
import com.cyvira.config.resourcelimit.service.ResourceLimitService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.validation.validator.ConstraintValidator;

import java.util.List;
import java.util.Locale;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Resource Limit controller exposes API for management of resource limits
 * and resource limit templates.
 */
@RestController
@AuthorizationNamespace(objectNamespace = {"MANAGE", "RESOURCELIMITS"})
@RequestMapping(CONFIG)
public class ResourceLimitController {

    @Autowired
    private ResourceLimitService resourceLimitService;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private ConstraintValidator constraintValidator;

    private static final ILogger LOGGER =
            LoggerFactory.getLogger(ResourceLimitController.class);

    /**
     * API to obtain saved resource limits for the given workload type.
     * The given workload type is case-insensitive to the Enum name.
     * @param workloadType vmware, hyperv etc
     * @return ResourceLimitDto of saved resources
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = RESOURCE_LIMITS + "/{workloadType}",
	        produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
    public ResponseEntity<ResourceLimitDto> getResourceLimitsForType(
			@PathVariable String workloadType) throws ResourceLimitValidationFailedException {
        // fromName throws for an unknown workload type before the service is called.
        ResourceLimitDto resourceLimitDto = resourceLimitService.getResourceLimitsForType(
                ResourceLimitWorkloadType.fromName(workloadType));
        return new ResponseEntity<>(resourceLimitDto, HttpStatus.OK);
    }

    /**
     * API to obtain saved resource limits for all known workload type.
     * @return ResourceLimitDto list of resources or empty list
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = RESOURCE_LIMITS,
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<ResourceLimitDto>> getResourceLimits()
            throws ResourceLimitValidationFailedException {
        List<ResourceLimitDto> resourceLimitDtoList =
                resourceLimitService.getResourceLimits();
        return new ResponseEntity<>(resourceLimitDtoList, HttpStatus.OK);
    }

    /**
     * API to save the resource limits
     * @param resourceLimitDtos list of resources type and conditional limits
     * @return a 204 HTTP response code in case of success
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     * @throws InvalidInputException in case of invalid input elements in the list.
     */
    @RequiresOperation(operation = {"OPERATIONS", "ADD"})
    @PostMapping(value = RESOURCE_LIMITS,
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<ResourceLimitDto>> createOrUpdateResourceLimits(
            @RequestBody @Valid List<ResourceLimitDto> resourceLimitDtos)
            throws ResourceLimitValidationFailedException, InvalidInputException {
        // Validates each element as well, since @Valid on a List alone may not cascade into its
        // elements.
        constraintValidator.validateElementsInList(resourceLimitDtos);
        resourceLimitService.setResourceLimits(resourceLimitDtos);
        // Returns 204 with no body, although the declared return type carries a list.
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * API to remove the user set resource limits
     * @param resourceLimitDtos list of resources type and conditional limits
     * @return a 204 HTTP response code in case of success
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     * @throws InvalidInputException in case of invalid input elements in the list.
     */
    @RequiresOperation(operation = {"OPERATIONS", "DELETE"})
    @DeleteMapping(value = RESOURCE_LIMITS,
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    public ResponseEntity<Void> removeResourceLimits(
            @RequestBody @Valid List<ResourceLimitDto> resourceLimitDtos)
            throws ResourceLimitValidationFailedException, InvalidInputException {
        constraintValidator.validateElementsInList(resourceLimitDtos);
        resourceLimitService.removeResourceLimits(resourceLimitDtos);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * API to obtain supported resource types and the conditional limits for the given workload type.
     * @param workloadType vmware, hyperv etc
     * @return ResourceLimitTemplateDto of supported resources, with localized descriptions
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = RESOURCE_LIMITS_TEMPLATE + "/{workloadType}",
            produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
    public ResponseEntity<ResourceLimitTemplateDto> getResourceLimitsTemplateForType(
			@PathVariable String workloadType, Locale locale)
            throws ResourceLimitValidationFailedException {
        ResourceLimitTemplateDto resourceLimitTemplateDto =
                resourceLimitService.getResourceLimitTemplateForType(workloadType);
        // Replaces each resource description, which is a message key, with its localized text in
        // the DTO the service returned.
        getPropertyInfoMessage(resourceLimitTemplateDto, locale);
        return new ResponseEntity<>(resourceLimitTemplateDto, HttpStatus.OK);
    }

    /**
     * API to obtain supported resource types and the conditional limits for all the known workload type.
     * @return ResourceLimitTemplateDto list of supported resources, with localized descriptions
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = RESOURCE_LIMITS_TEMPLATE,
            produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
    public ResponseEntity<List<ResourceLimitTemplateDto>> getResourceLimitsTemplate(Locale locale) {
        List<ResourceLimitTemplateDto> templateDtoList = resourceLimitService.getResourceLimitTemplates();
        getPropertyInfoMessageFromList(templateDtoList, locale);
        return new ResponseEntity<>(templateDtoList, HttpStatus.OK);
    }

    /**
     * API to reset the saved resource limits for the give workload type
     * @param workloadType vmware, hyperv etc
     * @return a 204 HTTP response code in case of success
     * @throws ResourceLimitValidationFailedException in case of remote service exception or
     *                                                invalid resource or workload type given
     */
    @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
    @PostMapping(value = RESOURCE_LIMITS + "/{workloadType}" + RESET,
            consumes = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Void> resetResourceLimits(@PathVariable String workloadType)
            throws ResourceLimitValidationFailedException {
	    LOGGER.info(":resetResourceLimits() called for workload type - " + workloadType);
        // An unknown workload type throws before anything is reset.
        resourceLimitService.resetResourceLimits(ResourceLimitWorkloadType.fromName(workloadType));
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    private void getPropertyInfoMessageFromList(List<ResourceLimitTemplateDto> templateDtoList,
                                               Locale locale) {
        for (ResourceLimitTemplateDto templateDto : templateDtoList) {
            getPropertyInfoMessage(templateDto, locale);
        }
    }

    // Mutates the DTOs in place; a key missing from the message source makes getMessage throw.
    private void getPropertyInfoMessage(ResourceLimitTemplateDto templateDto, Locale locale) {
        for (ResourceLimitTemplateInfo info: templateDto.getResources()) {
            info.setResourceDescription(messageSource.getMessage(info.getResourceDescription(),
                    null, locale));
        }
    }
}
