package com.cyvira.recovery.rbac;

import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MSSQL recovery command evaluator.
 * Delegates to the recovery command helper to check for access.
 */
@Component
public class MssqlRecoveryCommands {

    /**
     * The field name matches the MssqlRecoveryCommandHelper bean, which Spring uses to pick among
     * RecoveryCommandHelper implementations for the same type.
     */
    @Autowired
    private RecoveryCommandHelper<MssqlRecoveryObject> mssqlRecoveryCommandHelper;

    /**
     * Checks if the user has Alternate Recovery Access
     *
     * @param recoveryPointsModel Authorizable interface
     * @return boolean indicating if the context user has access to the recovery points
     */
    public boolean applyAlternateRecovery(MssqlRecoveryObject recoveryPointsModel) {
        // Alternate-location recovery requires only the ALTERNATE_RECOVER permission on the
        // recovery object.
        return mssqlRecoveryCommandHelper.checkAccess(
                Collections.singletonList(MssqlNamespaces.ALTERNATE_RECOVER),
                recoveryPointsModel);
    }

    /**
     * Checks if the user has access to Replace Existing Database
     *
     * @param recoveryPointsModel Authorizable interface
     * @return boolean indicating if the context user has access to the recovery points
     */
    public boolean applyReplaceDatabase(MssqlRecoveryObject recoveryPointsModel) {
        // Replacing an existing database requires the OVERWRITE_RECOVER permission, checked apart
        // from alternate recovery.
        return mssqlRecoveryCommandHelper.checkAccess(
                Collections.singletonList(MssqlNamespaces.OVERWRITE_RECOVER),
                recoveryPointsModel);
    }
}
