/*
 * Spring bean that applies the generic recovery access checks to MSSQL recovery objects. Its
 * constructor sets the inherited base namespace to the MSSQL base object namespace and the
 * access-control client to the bean named mssqlLazyAccessControlClient, which every check then
 * uses.
 */
package com.cyvira.recovery.rbac;

import com.cyvira.accesscontrolclient.checkaccess.LazyAccessControlClient;
import com.cyvira.accesscontrolclient.domain.MssqlNamespaces;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryObject;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Helper class to check if the user has access to the MssqlRecoveryObject.
 */
@Component
public class MssqlRecoveryCommandHelper extends RecoveryCommandHelperImpl<MssqlRecoveryObject> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlRecoveryCommandHelper.class);


    MssqlRecoveryCommandHelper(@Qualifier("mssqlLazyAccessControlClient") LazyAccessControlClient lazyAccessControlClient) {
        baseNamespace = MssqlNamespaces.BASE_OBJECT_NAMESPACE;
        accessControlClient = lazyAccessControlClient;
    }
}
