/*
 * Returns the single fixed key management service entry, whose configured flag comes from
 * KmsKeyManager, after an access check on that entry. A failed check is audited and then raised as
 * an UnauthorizedException.
 */
package com.cyvira.storage.kms.service;

import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.KmsKeyManager;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.storage.audit.StorageAudit;
import com.cyvira.storage.kms.dto.KmsDto;
import com.cyvira.storage.kms.utils.KmsConstants;
import com.cyvira.storage.util.StorageAccessControlHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service class which contains methods related to Kms.
 *
 */

@Service
public class KmsService {
    @Autowired
    private KmsKeyManager kmsKeyManager;

    @Autowired
    private AccessControl accessControl;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private StorageAudit audit;

    private static final ILogger LOGGER = LoggerFactory.getLogger(KmsService.class);

    /**
     * Builds the fixed CyviRa KMS entry, then checks view access on that entry before returning
     * it.
     */
    public List<KmsDto> getKms() {
        // Only the single CyviRa kms is returned.
        KmsDto dto = new KmsDto();
        dto.setKmsId(KmsConstants.NBU_KMS_ID);
        dto.setName(KmsConstants.NBU_KMS);
        // This is the only value in the entry that can vary; the id and name are fixed constants.
        dto.setConfigured(kmsKeyManager.isKmsConfigured());

        // The check runs on the filled-in DTO, so the entry is built and the key manager is
        // queried even for callers who are then refused.
        if (!StorageAccessControlHelper.checkStorageEntityAccess(this.accessControl, dto,
                        this.authorizationSubjectManager, RootNamespaces.VIEW)) {
            LOGGER.debug("Authoriztion failed for getKms");
            // The audit call runs before the throw, so every refused call leaves an audit record.
            this.audit.audit(1860);
            throw new UnauthorizedException("storage.error.AuthorizationFailed");
        }
        
        // Returns a fixed-size list that holds exactly one element.
        return (Arrays.asList(dto));
    }
}
