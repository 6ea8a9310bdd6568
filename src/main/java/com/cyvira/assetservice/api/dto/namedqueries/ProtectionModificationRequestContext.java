/*
 * Pairs a correlation id with the protection change request it identifies.
 */
package com.cyvira.assetservice.api.dto.namedqueries;

public interface ProtectionModificationRequestContext {

    String getCorrelationId();
    ProtectionModificationRequest getModifyProtection();

}
