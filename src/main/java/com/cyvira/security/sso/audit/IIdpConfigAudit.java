package com.cyvira.security.sso.audit;

import com.cyvira.security.sso.dto.IdpConfigRequestDto;

/**
 * Interface to audit add/delete/update identity provider configuration.
 */
public interface IIdpConfigAudit {

    /**
     * Audits the operation to create idp configuration.
     *
     * @param idpConfigReqDto IDP configuration request object
     * @param auditReason Reason provided while adding Idp configuration
     */
    void auditIdpConfigAddOperation(IdpConfigRequestDto idpConfigReqDto, String auditReason);

    /**
     * Audits the operation to delete idp configuration.
     *
     * @param idpId IDP name
     * @param auditReason Reason provided while deleting Idp configuration
     */
    void auditIdpConfigDeleteOperation(String idpId, String auditReason);

    /**
     * Audits the operation to update idp configuration.
     *
     * @param idpId IDP name
     * @param idpEnabled Flag to enable/disable idp configuration.
     * @param oldIdpEnabled Old State of the idp configuration.
     * @param auditReason Reason provided while updating Idp configuration
     */
    void auditIdpConfigUpdateOperation(String idpId, Boolean idpEnabled, Integer oldIdpEnabled, String auditReason);
}
