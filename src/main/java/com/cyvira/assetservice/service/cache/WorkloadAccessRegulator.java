/*
 * Checks that the caller's authorization context may use a workload. A WorkloadAuthorize built
 * from the AssetManager supplies the resource namespace, and the operation namespace comes from
 * AssetServiceConstants; the global access-control client decides.
 */
package com.cyvira.assetservice.service.cache;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservicecommon.service.AssetServiceConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class WorkloadAccessRegulator {

    private static final ILogger LOGGER = LoggerFactory.getLogger(WorkloadAccessRegulator.class);

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private AccessControlClient globalAccessControlClient;

    public void checkAccess(String workload, AssetManager assetManager, NBUAuthorizationContext authContext) {
        Namespace operationNamespace = AssetServiceConstants.getWorkloadAccessOperationNamespace();
        WorkloadAuthorize workloadAuthorize = new WorkloadAuthorize(assetManager);
        // On denial, logs the workload and throws NoPermissionException. Its message is resolved
        // from "assetservice.error.NoWorkloadAccess" with the workload as argument, in the current
        // request locale.
        if (!globalAccessControlClient.checkAccess(operationNamespace, workloadAuthorize, authContext)) {
            LOGGER.error("Unauthorized to access workload [" + workload + "].");
            throw new NoPermissionException(Arrays.asList(messageSource.getMessage("assetservice.error.NoWorkloadAccess",
                    new Object[] { workload }, LocaleContextHolder.getLocale())));
        }
    }
}
