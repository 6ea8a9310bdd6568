/*
 * Mutable bean implementing ProtectionModificationRequestContext that pairs a correlation id with
 * one ProtectionModificationRequestDto, filled through setters and read through the interface
 * getters.
 */
package com.cyvira.assetservicecommon.dto.namedqueries;

import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequestContext;

import org.hibernate.validator.constraints.NotEmpty;

public class ProtectionModificationRequestContextDto implements ProtectionModificationRequestContext {

    @NotEmpty
    private String correlationId;
    private ProtectionModificationRequestDto modifyProtection;

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public ProtectionModificationRequestDto getModifyProtection() {
        return modifyProtection;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setModifyProtection(ProtectionModificationRequestDto modifyProtection) {
        this.modifyProtection = modifyProtection;
    }
}
