package com.cyvira.assetservice.providers.nutanixahv.util;

import static com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys.HOST_IS_NOT_ACCESS_HOST;
import static com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys.HOST_VERSION_NOT_SUPPORTED;
import static com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys.UNKNOWN_ERROR_HOST_VALIDATION;

import com.cyvira.assetservice.providers.nutanixahv.dao.NtnxAccessHostHelperDao;
import com.cyvira.assetservice.providers.nutanixahv.dao.NtnxDaoImpl;
import com.cyvira.assetservice.providers.nutanixahv.exception.NtnxDaoException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.config.util.VersionComparator;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Util class for Nutanix Asset validations.
 * We can have asset validations related methods here.
 */
@Component
public class NtnxValidationUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxValidationUtil.class);

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private NtnxDaoImpl dao;

    @Autowired
    NtnxAccessHostHelperDao ntnxAccessHostHelperDao;
    /**
     * This field is not written by isValidBackupHost, which keeps the wrapper of each call in a
     * local variable.
     */
    private OperationResponseWrapper operationResponseWrapper;

    /**
     * Checks whether the given principal should be recorded in audit info.
     * The principal NBU_HOSTS:nbwebsvc:vx is not considered valid.
     * @param principal user principal
     * @return true if the principal is not empty and not NBU_HOSTS:nbwebsvc:vx
     */
    public static boolean isValidAuditPrincipal(String principal) {
        // A null, empty or the one fixed service principal is excluded from audit.
        return (principal != null && !principal.isEmpty() && !principal.equals("NBU_HOSTS:nbwebsvc:vx"));
    }

    /**
     * This is used to validate access host of given host, which needs to be validated if it is allowed to access the nutanix management server.
     * @param correlationId correlation id
     * @param validationHost hostName which needs to be validated
     * @param ntnxQuerycontext Nutanix query context
     * @return true if host is access host and its version is supported
     */
    public boolean isValidBackupHost(String correlationId, String validationHost,
            NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
        boolean isValidHost = false;
        // Every failure path reports through this wrapper as FAILED with 100, so the caller gets a
        // response even when false is returned.
        OperationResponseWrapper operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
        NBUAuthorizationContext nbuAuthContext = (NBUAuthorizationContext) ntnxQuerycontext.getAuthContext();
        try {
            //step 1: check host is access host
            if (!ntnxAccessHostHelperDao.isDiscoveryHostNameValid(validationHost)) {
                LOGGER.error("Error occurred while validating the discovery hostname.");
                operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
                        HOST_IS_NOT_ACCESS_HOST.localize(messageSource, ntnxQuerycontext.getLocale()));
                return false;
            }
            //step 2: check host version is not older than 9.1
            List<String> hostDetails = dao.getHostDetails(validationHost, nbuAuthContext);
            // Index 4 of the host details is read as the host version. If the list is shorter, the
            // resulting exception falls into the generic handler below.
            if (!VersionComparator.isSupported("9.1", hostDetails.get(4))) {
                LOGGER.error("Error occurred while validating the host supported version.");
                operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, HOST_VERSION_NOT_SUPPORTED.localize(
                        messageSource, ntnxQuerycontext.getLocale(), "9.1", hostDetails.get(4)));
                return false;
            }
            // True is reached only after both the access-host check and the version check pass.
            isValidHost = true;
        } catch (NtnxDaoException e) {
            LOGGER.error("Exception occurred while getting the host details " + e.getLocalizedMessage());
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,
                UNKNOWN_ERROR_HOST_VALIDATION.localize(messageSource, ntnxQuerycontext.getLocale()));
        } catch(Exception e) {
            // Any other exception is reported with its raw localized message, not a message-source
            // key, and the method returns false.
            LOGGER.error("Unexpected error occurred while validating the backup host for cluster " + e);
            operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, e.getLocalizedMessage());
        }
        return isValidHost;
    }
}
