/*
 * Builds a full PolicyDto from a Policy by giving each section to an injected Mapper, then copies
 * the name, generation and type directly. Only the backup-selections mapper receives the request
 * parameters; the others get the policy alone. Only the two-argument map is overridden, so calling
 * map(policy) on this class falls through to the interface default and returns null.
 */
package com.cyvira.config.policies.mapper;

import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.AttributesDto;
import com.cyvira.config.policies.dto.BackupSelectionsDto;
import com.cyvira.config.policies.dto.CatDRInfoDto;
import com.cyvira.config.policies.dto.ClientDto;
import com.cyvira.config.policies.dto.ExcludeSelectionsDto;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.dto.ScheduleDto;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PolicyDtoMapper implements Mapper<Policy, PolicyDto> {
    @Autowired
    private Mapper<Policy, AttributesDto> attributesDtoMapper;
    @Autowired
    private Mapper<Policy, List<ClientDto>> clientsDtoMapper;
    @Autowired
    private Mapper<Policy, List<ScheduleDto>> schedulesDtoMapper;
    @Autowired
    private Mapper<Policy, BackupSelectionsDto> backupSelectionsDtoMapper;
    @Autowired
    private Mapper<Policy, ExcludeSelectionsDto> excludeSelectionsDtoMapper;
    @Autowired
    private Mapper<Policy, CatDRInfoDto> catDRInfoDtoMapper;

    /**
     * The policy's attributes must be non-null, since generation and policy type are read from
     * getPolicyAttributes() without a check. The section mappers run first, each through the
     * overload it is given here.
     */
    @Override
    public PolicyDto map(Policy policy, Map<?, ?> requestParams) {

        PolicyDto policyDto = new PolicyDto();
        policyDto.setAttributes(attributesDtoMapper.map(policy));
        policyDto.setClients(clientsDtoMapper.map(policy));
        policyDto.setSchedules(schedulesDtoMapper.map(policy));
        policyDto.setBackupSelections(backupSelectionsDtoMapper.map(policy, requestParams));
        policyDto.setExcludeSelections(excludeSelectionsDtoMapper.map(policy));
        policyDto.setCatdrinfo(catDRInfoDtoMapper.map(policy));

        policyDto.setGeneration(policy.getPolicyAttributes().getGeneration());
        policyDto.setPolicyName(policy.getPolicyName());
        policyDto.setPolicyType(policy.getPolicyAttributes().getPolicyTypeText());
        return policyDto;
    }
}
