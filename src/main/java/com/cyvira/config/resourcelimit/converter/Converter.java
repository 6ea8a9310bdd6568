package com.cyvira.config.resourcelimit.converter;

import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.resourcelimit.controller.ResourceLimitWorkloadType;
import com.cyvira.config.resourcelimit.dto.ResourceLimitDto;
import com.cyvira.config.resourcelimit.model.ResourceLimitEntity;

import java.util.List;
import java.util.Set;

/** 
 * The Interface Converter.
 */
public interface Converter {

    /**
     * Convert resource dto list to entity list.
     *
     * @param resourceLimitDtoList Dto list
     * @return Resource limit entity list
     * @throws ResourceLimitValidationFailedException exception
     */
    Set<ResourceLimitEntity> convertResourceDtoListToEntityList(List<ResourceLimitDto> resourceLimitDtoList)
            throws ResourceLimitValidationFailedException;

    /**
     * Convert resource entities to dto.
     *
     * @param workloadType Workload type
     * @param resource Resource to convert
     * @return Resource limit DTO
     */
    ResourceLimitDto convertResourceEntityToDto(ResourceLimitWorkloadType workloadType,
            List<ResourceLimitEntity> resource);
}
