/*
 * Declares the SLO operations: create, fetch and list (all SLOs or by cloud provider), full and
 * partial update, delete, conversion from an existing policy, reading and updating the template
 * policy, protection-payload parsing, and access-control registration. Every method except
 * registerAccessControlObject takes a ServiceContext. getTemplatePolicy returns headers and also
 * takes a StringBuilder supplied by the caller.
 */
package com.cyvira.sloengine.service;

import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SloFromPolicyDto;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.ServiceContext;

import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;

public interface SloService {
    SloDto createSlo(SloDto sloDto, Collection<String> initialRoles, ServiceContext context);

    Page<SloDto> getAllSlos(ServiceContext context);

    SLO getSloById(ServiceContext context, String sloId);

    Page<SloDto> getAllSlosByCloudProvider(ServiceContext context, String cloudProvider);

    void updateSlo(String sloId, SloDto sloDto, ServiceContext context);

    void deleteSlo(String sloId, ServiceContext context);

    SloDto updatePartialSlo(String sloId, SloDto sloDto, ServiceContext context);

    SloDto getSloViewById(ServiceContext context, String sloId);

    SloDto convertPolicyToSlo(SloFromPolicyDto sloFromPolicyDto, Collection<String> initialRoles, ServiceContext context);

    HttpHeaders getTemplatePolicy(String sloId, String policyName, ServiceContext context, StringBuilder payload);

    HttpHeaders updateTemplatePolicy(String sloId, String policyName, String protectionData,
                                     ServiceContext serviceContext);

    void parseProtectionPayload(String protectionData, boolean isCreateSlo, ServiceContext serviceContext);

    /**
     * setInitialRoles decides whether initialRoles is applied when the SLO is registered as an
     * access-controlled object.
     */
    void registerAccessControlObject(SLO createSlo, boolean setInitialRoles, Collection<String> initialRoles);

}
