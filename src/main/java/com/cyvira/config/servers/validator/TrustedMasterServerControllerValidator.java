/*
 * Checks a trusted master server request and gathers every missing field into one map keyed by
 * field name. It then throws a single BadRequestException that carries all the errors. An NBCA
 * root CA type needs a CREDENTIAL or TOKEN authentication type, and each of these needs its own
 * fields. ECA passes with no field checks. Any other root CA type, null included, is reported
 * under rootCAType.
 */
package com.cyvira.config.servers.validator;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.servers.dto.AuthenticationType;
import com.cyvira.config.servers.dto.RootCaType;
import com.cyvira.config.servers.dto.TrustedMasterServerDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class TrustedMasterServerControllerValidator {
    public void validate(TrustedMasterServerDto trustedMaster) throws BadRequestException {
        // Errors build up here instead of failing at the first one, so the caller sees every
        // missing field in one response.
        HashMap<String, CyviRaMessage> mapErrors = new HashMap<>();
        if (RootCaType.NBCA.equals(trustedMaster.getRootCAType())) {
            if (AuthenticationType.CREDENTIAL.equals(trustedMaster.getAuthenticationType())) {
                validateCredentialInput(trustedMaster, mapErrors);

            } else if (AuthenticationType.TOKEN.equals(trustedMaster.getAuthenticationType())) {
                validateTokenInput(trustedMaster, mapErrors);

            } else {
                // Reached for NBCA when the authentication type is null or neither CREDENTIAL nor
                // TOKEN.
                mapErrors.put("authenticationType",
                        new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
            }
        } else if (!RootCaType.ECA.equals(trustedMaster.getRootCAType())) {
            mapErrors.put("rootCAType",
                    new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
        // An empty map means the request passed. For example, NBCA with TOKEN, a blank fingerprint
        // and a token of "abc" leaves one entry, "fingerprint", so the method throws.
        if (!mapErrors.isEmpty()) {
            throw new BadRequestException(mapErrors);
        }
    }

    private void validateTokenInput(TrustedMasterServerDto trustedMaster, HashMap<String, CyviRaMessage> mapErrors) {
        // Both authentication types require the fingerprint, so the check is shared.
        validateFingerPrint(trustedMaster, mapErrors);
        // isBlank counts null, empty and whitespace-only strings as missing.
        if (StringUtils.isBlank(trustedMaster.getAuthorizationToken())) {
            mapErrors.put("authorizationToken",
                    new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
    }

    private void validateFingerPrint(TrustedMasterServerDto trustedMaster, HashMap<String, CyviRaMessage> mapErrors) {
        if (StringUtils.isBlank(trustedMaster.getFingerprint())) {
            mapErrors.put("fingerprint",
                    new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
    }

    private void validateCredentialInput(TrustedMasterServerDto trustedMaster,
        HashMap<String, CyviRaMessage> mapErrors) {
        // Every credential field is checked on its own, so several missing fields give several map
        // entries.
        validateFingerPrint(trustedMaster, mapErrors);
        if (StringUtils.isBlank(trustedMaster.getUserName())) {
            mapErrors.put("userName",
                new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
        if (StringUtils.isBlank(trustedMaster.getPassword())) {
            mapErrors.put("password",
                new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
        if (StringUtils.isBlank(trustedMaster.getDomainName())) {
            mapErrors.put("domainName",
                new LocalizableMessage("config.error.trusted-master.MissingRequiredAttribute"));
        }
    }


}
