/*
 * Extends SloService with _transaction variants of create, update, partial update, delete and
 * payload parsing. The create variant also takes a payload string, and the parsing variant has no
 * isCreateSlo flag.
 */
package com.cyvira.sloengine.service;

import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.model.ServiceContext;

import java.util.Collection;

public interface SloServiceInternal extends SloService {
    SloDto createSlo_transaction(SloDto sloDto, Collection<String> initialRoles, ServiceContext context, String payload);

    void updateSlo_transaction(String sloId, SloDto sloDto, ServiceContext context);

    void deleteSlo_transaction(String sloId, ServiceContext context);

    SloDto updatePartialSlo_transaction(String sloId, SloDto sloDto, ServiceContext context);

    void parseProtectionPayload_transaction(String tsProtectionData, ServiceContext serviceContext);

}
