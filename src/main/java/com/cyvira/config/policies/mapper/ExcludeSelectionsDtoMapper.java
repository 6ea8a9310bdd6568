/*
 * Wraps a policy's exclude list in an ExcludeSelectionsDto by passing the list straight to the DTO
 * setter, with no null check or copy here. Only the one-argument map is overridden; the
 * two-argument form returns the interface default, null.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.ExcludeSelectionsDto;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ExcludeSelectionsDtoMapper implements Mapper<Policy, ExcludeSelectionsDto> {

    @Override
    public ExcludeSelectionsDto map(Policy policy) {return mapExcludeSelections(policy.getExclude());
    }

    private ExcludeSelectionsDto mapExcludeSelections(List<String> excludeSelections) {
        ExcludeSelectionsDto excludeSelectionsDto = new ExcludeSelectionsDto();
        excludeSelectionsDto.setExcludeSelections(excludeSelections);
        return excludeSelectionsDto;
    }
}
