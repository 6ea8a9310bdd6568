/*
 * Tells the serialization layer which JSON:API classes the security part and the sign-in gateway
 * use. getDeserializationMap links each request type name to the class a request body of that type
 * becomes, and getResourceTypes lists the classes sent back as responses. No class appears in
 * both, so a request DTO added here is not also a response type unless it is added to the array
 * too.
 */
package com.cyvira.security.config;

import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.security.apikeys.dto.ApiKeyCreateRequestDto;
import com.cyvira.security.apikeys.dto.ApiKeyCreateResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyDtoResourceType;
import com.cyvira.security.apikeys.dto.ApiKeyGetResponseDto;
import com.cyvira.security.apikeys.dto.ApiKeyUpdateReqDto;
import com.cyvira.security.audit.beans.AuditRecordDetailsV2;
import com.cyvira.security.cacertificate.beans.CaCertData;
import com.cyvira.security.certificate.beans.CertEnrollmentRequestDto;
import com.cyvira.security.certificate.beans.CertEnrollmentResourceType;
import com.cyvira.security.certificate.beans.CertEnrollmentResponseDto;
import com.cyvira.security.certificate.beans.ECACertificateResourceType;
import com.cyvira.security.certificate.beans.ECACertificateReturnData;
import com.cyvira.security.certificate.beans.ExternalCertDto;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryRequest;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryResponse;
import com.cyvira.security.certificate.beans.HostMappings;
import com.cyvira.security.certificate.beans.UserCertificateResponseDto;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificateauthorities.dto.NbcaDtoResourceType;
import com.cyvira.security.certificateauthorities.dto.NbcaGetCAResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaGetHostsPendingTrustPropagation;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaInitiateCAMigrationResponseDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigationCompleteRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationActivateRequestDto;
import com.cyvira.security.certificateauthorities.dto.NbcaMigrationSummaryResponseDto;
import com.cyvira.security.domains.dto.DomainResourceDto;
import com.cyvira.security.domains.dto.DomainValidateRequestDto;
import com.cyvira.security.domains.dto.DomainValidateResponseDto;
import com.cyvira.security.kms.dto.AlertRecordDtoKms;
import com.cyvira.security.kms.dto.CreateKeyDto;
import com.cyvira.security.kms.dto.KeyAttributeDetails;
import com.cyvira.security.kms.dto.KeyDetails;
import com.cyvira.security.kms.dto.KeyManagementServiceType;
import com.cyvira.security.kms.dto.KmsConfigRequestDto;
import com.cyvira.security.kms.dto.KmsConfigResponseDto;
import com.cyvira.security.kms.dto.KmsConfigUpdateRequestDto;
import com.cyvira.security.kms.dto.KmsPrecheckRequestDto;
import com.cyvira.security.kms.dto.KmsValidateResponseDto;
import com.cyvira.security.nbacs.NbacsConstants;
import com.cyvira.security.nbacs.dto.ValidateNbacsTokenRequest;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintGetResponseDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintSetRequestDto;
import com.cyvira.security.passphraseconstraints.dto.PassphraseConstraintValidateRequestDto;
import com.cyvira.security.rbac.dto.UserSessionDto;
import com.cyvira.security.rbac.dto.UserSessionDtoV4;
import com.cyvira.security.sso.dto.ECAConfigSamlCertRequestDto;
import com.cyvira.security.sso.dto.ExternalSamlCertRequestDto;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.dto.IdpConfigResourceType;
import com.cyvira.security.sso.dto.IdpConfigResponseDto;
import com.cyvira.security.sso.dto.IdpConfigUpdateRequestDto;
import com.cyvira.security.sso.dto.NBCAConfigSamlCertRequestDto;
import com.cyvira.security.sso.dto.SamlCertConfigResourceType;
import com.cyvira.security.trustversions.dto.NbcaDetailsForTrustVersionResponse;
import com.cyvira.security.trustversions.dto.TrustVersionsResponseDto;
import com.cyvira.webapp.gateway.dto.AuthContextRoleDto;
import com.cyvira.webapp.gateway.dto.AuthorizationContextDto;
import com.cyvira.webapp.gateway.dto.GatewayDtoResourceType;
import com.cyvira.webapp.gateway.dto.UserSessionsBulkExpireDto;
import com.cyvira.webapp.gateway.dto.UserUnlockInfoDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API types of the security part and the sign-in gateway: the request bodies by type name, and every
 * resource they answer with.
 */
public class SecurityResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Builds a new map on each call, with 25 put calls, so callers can change the result without
     * affecting later calls.
     */
    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        // Most keys are the same constants the DTOs use in their @Type annotations; for example,
        // the key on the NBCA migration line below is NBCA_INITIATE_CA_MIGRATION_REQUEST_TYPE, the
        // type NbcaInitiateCAMigrationRequestDto declares. A body carrying that type name is
        // therefore read into that class.
        types.put(CertEnrollmentResourceType.CERT_ENROLLMENT_REQUEST_TYPE, CertEnrollmentRequestDto.class);
        // Keys written as string literals here and below have no constant tying them to the DTO's
        // type name, so renaming a type in the DTO means changing the literal here as well.
        types.put("userCertificateSigningRequest", UserCertificateSigningDto.class);
        // Because HashMap.put replaces an existing entry, two constants that resolve to the same
        // string would leave only the later class mapped, and no error would be raised.
        types.put(ECACertificateResourceType.ECA_CERT_RESET_REQUEST_TYPE, ExternalCertDto.class);
        types.put("externalCertificateEntryRequest", ExternalCertificateEntryRequest.class);
        types.put(ApiKeyDtoResourceType.APIKEY_CREATION_REQUEST_TYPE, ApiKeyCreateRequestDto.class);
        types.put(ApiKeyDtoResourceType.APIKEY_UPDATE_REQUEST_TYPE, ApiKeyUpdateReqDto.class);
        types.put("domain", DomainResourceDto.class);
        types.put("validateDomainRequest", DomainValidateRequestDto.class);
        types.put("setPassphraseConstraintsRequest", PassphraseConstraintSetRequestDto.class);
        types.put("validatePassphraseRequest", PassphraseConstraintValidateRequestDto.class);
        // The three key management request types each get their own class, so a create, an update
        // and a precheck body are read into different DTOs even though they share one constant
        // holder.
        types.put(KeyManagementServiceType.KMS_MANAGEMENT_SERVICE_TYPE, KmsConfigRequestDto.class);
        types.put(KeyManagementServiceType.KMS_MANAGEMENT_SERVICE_UPDATE_REQUEST_TYPE, KmsConfigUpdateRequestDto.class);
        types.put(KeyManagementServiceType.KMS_CONFIG_PRECHECK, KmsPrecheckRequestDto.class);
        types.put("keyCreateConfiguration", CreateKeyDto.class);
        types.put(NbacsConstants.VALIDATE_TOKEN_REQUEST_TYPE, ValidateNbacsTokenRequest.class);
        // The three CA migration steps (start, complete, activate) have separate request types;
        // complete and activate both map to classes holding only a force flag, but each stays
        // separate so each step keeps its own type name.
        types.put(NbcaDtoResourceType.NBCA_INITIATE_CA_MIGRATION_REQUEST_TYPE, NbcaInitiateCAMigrationRequestDto.class);
        types.put(NbcaDtoResourceType.NBCA_MIGRATION_COMPLETE_REQUEST_TYPE, NbcaMigationCompleteRequestDto.class);
        types.put(NbcaDtoResourceType.NBCA_MIGRATION_ACTIVATE_REQUEST_TYPE, NbcaMigrationActivateRequestDto.class);
        types.put(SamlCertConfigResourceType.NBCA_CONFIG_SAML_CERT_TYPE, NBCAConfigSamlCertRequestDto.class);
        types.put(SamlCertConfigResourceType.ECA_CONFIG_SAML_CERT_TYPE, ECAConfigSamlCertRequestDto.class);
        types.put(SamlCertConfigResourceType.EXTERNAL_SAML_CERT_TYPE, ExternalSamlCertRequestDto.class);
        types.put(IdpConfigResourceType.IDP_CONFIG_TYPE, IdpConfigRequestDto.class);
        types.put(IdpConfigResourceType.IDP_UPDATE_CONFIG_TYPE, IdpConfigUpdateRequestDto.class);
        // The gateway's bulk requests (unlocking users and expiring sessions) are registered here
        // rather than in a gateway listener, so this listener has to stay in place for those
        // endpoints to read their bodies.
        types.put(GatewayDtoResourceType.UNLOCK_USERS_TYPE, UserUnlockInfoDTO.class);
        types.put(GatewayDtoResourceType.EXPIRE_SESSION_IDS_TYPE, UserSessionsBulkExpireDto.class);
        return types;
    }

    /**
     * The unchecked warning is suppressed because Java cannot create a generic array, so a raw
     * Class[] is returned as the typed array.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // Lists 27 response classes; each is identified by its own @Type annotation, for example
        // AlertRecordDtoKms by EMAIL_ALERT_TYPE. A response class left out of this array has no
        // entry here for the serialization layer.
        return new Class[] {CaCertData.class, ECACertificateReturnData.class, ExternalCertificateEntryResponse.class,
            HostMappings.class, UserCertificateResponseDto.class, CertEnrollmentResponseDto.class,
            AuditRecordDetailsV2.class, ApiKeyGetResponseDto.class, ApiKeyCreateResponseDto.class,
            DomainValidateResponseDto.class, PassphraseConstraintGetResponseDto.class, KeyDetails.class,
            KeyAttributeDetails.class, KmsConfigResponseDto.class, AlertRecordDtoKms.class, KmsValidateResponseDto.class,
            UserSessionDto.class, UserSessionDtoV4.class, NbcaInitiateCAMigrationResponseDto.class,
            NbcaMigrationSummaryResponseDto.class, NbcaGetCAResponseDto.class, NbcaGetHostsPendingTrustPropagation.class,
            NbcaDetailsForTrustVersionResponse.class, TrustVersionsResponseDto.class, IdpConfigResponseDto.class,
            AuthContextRoleDto.class, AuthorizationContextDto.class};
    }
}
