/*
 * Converts between the API form of resource limits (ResourceLimitDto holding a list of
 * ResourceLimitInfo) and the stored ResourceLimitEntity rows keyed by ResourceLimitId. On the way
 * in, each DTO's id is resolved to a ResourceLimitWorkloadType, and every info becomes an entity
 * keyed by that type's display name, the resource type and the resource name. All entities from
 * all DTOs go into one set. On the way out, the entities of one workload type become infos inside
 * a single DTO.
 */
package com.cyvira.config.resourcelimit.converter;

import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.dto.ResourceLimitInfo;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;
import com.cyvira.config.resourcelimit.model.ResourceLimitId;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/** 
 * The Class ResourceLimitPropertiesConverter.
 */
@Component
@Qualifier("resourceLimitPropertiesConverter")
public class ResourceLimitPropertiesConverter implements Converter {

    /**
     * Convert resource entities to infos.
     *
     * @param resourceLimitEntities the resource limit entities
     * @return the list
     */
    private List<ResourceLimitInfo> convertResourceEntityToInfos(List<ResourceLimitEntity> resourceLimitEntities) {
        // Output keeps the input order, one info per entity, so an empty entity list yields an
        // empty resources list.
        List<ResourceLimitInfo> resources = new ArrayList<>();
        for (ResourceLimitEntity entity : resourceLimitEntities) {
            ResourceLimitInfo limitInfo = new ResourceLimitInfo();
            limitInfo.setResourceLimit(entity.getLimitValue());
            // The key's granular value is what the API calls the resource name.
            limitInfo.setResourceName(entity.getId().getGranularValue());
            limitInfo.setResourceType(entity.getId().getResourceType());
            limitInfo.setAdditionalInfo(entity.getAdditionalData());
            resources.add(limitInfo);
        }
        return resources;
    }

    /**
     * Convert resource dto list to entities.
     *
     * @param resourceLimitDtoList the resource limit dto list
     * @return the set
     * @throws ResourceLimitValidationFailedException exception
     */
    @Override
    public Set<ResourceLimitEntity> convertResourceDtoListToEntityList(List<ResourceLimitDto> resourceLimitDtoList)
            throws ResourceLimitValidationFailedException {
        // Entries that are equal under ResourceLimitEntity's equals are kept once across all DTOs.
        Set<ResourceLimitEntity> entities = new CopyOnWriteArraySet<>();

        for (ResourceLimitDto resourceLimitDto : resourceLimitDtoList) {
            // The workload type is resolved once per DTO, from its id, before its resources are
            // converted; an empty DTO list returns an empty set.
            Set<ResourceLimitEntity> entityList = convertResourceDtoToEntity(
                    ResourceLimitWorkloadType.fromName(resourceLimitDto.getId()), resourceLimitDto.getResources());
            entities.addAll(entityList);
        }
        return entities;
    }

    /**
     * Convert resource dto to entity.
     *
     * @param resourceLimitDtos list of resource Dto Objects
     * @return resource limit entities
     */
    private Set<ResourceLimitEntity> convertResourceDtoToEntity(ResourceLimitWorkloadType workloadType,
            List<ResourceLimitInfo> resourceLimitDtos) {

        // Expects a non-null resources list, since the loop iterates it directly.
        Set<ResourceLimitEntity> resourceLimitEntities = new CopyOnWriteArraySet<>();
        for (ResourceLimitInfo resourceLimitInfo : resourceLimitDtos) {
            ResourceLimitEntity entity = new ResourceLimitEntity();
            // getResourceName turns a null name into "", so an info with no name gets a key like
            // (display name, type, "").
            entity.setId(new ResourceLimitId(workloadType.getDisplayName(), resourceLimitInfo.getResourceType(),
                    resourceLimitInfo.getResourceName()));
            // The limit is an int, so an absent JSON value arrives here as 0.
            entity.setLimitValue(resourceLimitInfo.getResourceLimit());
            entity.setAdditionalData(resourceLimitInfo.getAdditionalInfo());
            resourceLimitEntities.add(entity);
        }
        return resourceLimitEntities;
    }

    /**
     * Reverses the inbound mapping for entities the caller has already grouped under one workload
     * type.
     */
    @Override
    public ResourceLimitDto convertResourceEntityToDto(ResourceLimitWorkloadType workloadType,
            List<ResourceLimitEntity> resourceLimitEntities) {
        List<ResourceLimitInfo> resources = convertResourceEntityToInfos(resourceLimitEntities);
        ResourceLimitDto resourceLimitDto = new ResourceLimitDto();
        // The id carries the enum constant name, while workloadType carries the display name that
        // the entity keys store.
        resourceLimitDto.setId(workloadType.name());
        resourceLimitDto.setWorkloadType(workloadType.getDisplayName());
        resourceLimitDto.setResources(resources);
        return resourceLimitDto;
    }

}
