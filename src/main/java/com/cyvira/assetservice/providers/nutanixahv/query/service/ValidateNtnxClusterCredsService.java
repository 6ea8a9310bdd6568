/*
 * Checks Nutanix cluster credentials by running a validation through a named backup host and
 * writes the outcome to the work item response held in the query context.
 * validateClusterCredentials first checks the host with the validation util and then calls the
 * DAO. Both the DAO's integer status and a BprdResponseException's error code are turned into
 * localized text by getLocalizedMessageKeyForValidation in the context's locale. Other DAO errors
 * and unexpected exceptions become FAILED responses with a fixed or raw message. isAssignable
 * separately asks the credential service whether a named credential is assignable.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.dao.NtnxDaoImpl;
import com.cyvira.assetservice.providers.nutanixahv.exception.BprdResponseException;
import com.cyvira.assetservice.providers.nutanixahv.exception.NtnxDaoException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxValidationUtil;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.configclient.credentials.model.CredentialResponse;
import com.cyvira.configclient.credentials.service.CredentialServiceFacade;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

/**
 * Validates Nutanix cluster credentials through a backup host and maps the
 * returned status code to a localized message.
 */
public class ValidateNtnxClusterCredsService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ValidateNtnxClusterCredsService.class);

    @Autowired
    private MessageSource messageSource;
    @Autowired
    private NtnxDaoImpl dao;
    @Autowired
    private NtnxValidationUtil ntnxValidationUtil;

    /**
     * Filled from the context on each validateClusterCredentials call, before any response is
     * written.
     */
    private OperationResponseWrapper operationResponseWrapper;
    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;
    
    /**
     * Only stores the context; the autowired fields are set by Spring injection.
     */
    public ValidateNtnxClusterCredsService(NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
    	this.ntnxQuerycontext = ntnxQuerycontext;
    }
    
    public void validateClusterCredentials(String correlationId, String clustername, String validationHost, String credentialName, NBUAuthorizationContext nbuAuthContext) {
    	this.operationResponseWrapper = ntnxQuerycontext.getOperationResponseWrapper();
		try {
			// When this check returns false, this method writes no response of its own.
			if (ntnxValidationUtil.isValidBackupHost(correlationId, validationHost, ntnxQuerycontext)) {
				int validationResult = dao.validateClusterCreds(clustername, validationHost, credentialName, nbuAuthContext);
				// Any returned code is reported as SUCCESS and only the message text differs. For
				// example, 160 gives the authentication-failed message while the status stays
				// SUCCESS.
				operationResponseWrapper.updateWorkItemResponse("SUCCESS", null, 100,
						correlationId, getLocalizedMessageKeyForValidation(validationResult,ntnxQuerycontext));
			}
		} catch (BprdResponseException e) {
			// The error code goes through the same mapping. For example, 47 gives the
			// host-unreachable message, and an unlisted code gives the generic validation-failed
			// one.
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
					correlationId, getLocalizedMessageKeyForValidation(e.getErrorCode(),ntnxQuerycontext));
		} catch (NtnxDaoException e) {
			// Other DAO failures get the fixed unknown-error message in the context's locale
			// rather than the exception text.
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100,
					correlationId, NutanixAhvLocalizableMessageKeys.UNKNWON_ERROR_CREDENTIAL_VALIDATION.localize(messageSource, ntnxQuerycontext.getLocale()));
		} catch (Exception e) {
			// Catches anything else thrown by the host check, the DAO call or localization, and
			// sends the exception's own localized message instead of a mapped one.
			LOGGER.error("Unexpected error occurred while validating the credentials for cluster " + correlationId + e);
			operationResponseWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId,e.getLocalizedMessage());
		}
    }
    
    /**
     * Returns text that is already localized, not a key. Codes outside the listed cases, such as
     * 1, fall to the default validation-failed message.
     */
    private String getLocalizedMessageKeyForValidation(int statusCode,NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
    	switch (statusCode) {
			case 0:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_VALIDATION_SUCCESS.localize(messageSource, ntnxQueryContext.getLocale());
			case 25:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_VALIDATION_CANNOT_CONNECT.localize(messageSource, ntnxQueryContext.getLocale());
			case 26:
				return NutanixAhvLocalizableMessageKeys.HANDSHAKE_FAILED.localize(messageSource, ntnxQueryContext.getLocale());
			case 47:
				return NutanixAhvLocalizableMessageKeys.HOST_UNREACHABLE.localize(messageSource, ntnxQueryContext.getLocale());
			case 130:
				return NutanixAhvLocalizableMessageKeys.SYSTEM_ERROR.localize(messageSource, ntnxQueryContext.getLocale());
			case 160:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_VALIDATION_AUTHENTICATION_FAILED.localize(messageSource, ntnxQueryContext.getLocale());
			case 227:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_NOT_FOUNT.localize(messageSource, ntnxQueryContext.getLocale());
			case 7610:
				return NutanixAhvLocalizableMessageKeys.JSON_PARSE_ERROR.localize(messageSource, ntnxQueryContext.getLocale());
			case 8508:
				return NutanixAhvLocalizableMessageKeys.CA_CERT_LOAD_FAILED.localize(messageSource, ntnxQueryContext.getLocale());
			case 8604:
				return NutanixAhvLocalizableMessageKeys.CERTIFICATE_VALIDATE_FAILED.localize(messageSource, ntnxQueryContext.getLocale());
			case 8815:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_VALIDATION_API_INVALID_CRED.localize(messageSource, ntnxQueryContext.getLocale());
			default:
				return NutanixAhvLocalizableMessageKeys.CREDENTIAL_VALIDATION_FAILED.localize(messageSource, ntnxQueryContext.getLocale());
		}
    }

	/**
	 * Looks up the credential by name through the singleton credential service with an empty
	 * option. A null response raises NoDataException; otherwise the response's assignable flag is
	 * returned as is.
	 */
	public Boolean isAssignable(String credentialName) throws NotInRepositoryException {
		CredentialResponse credentialResponse = CredentialServiceFacade.getInstance()
				.getCredentialByName(credentialName, Optional.empty());
		if (Objects.isNull(credentialResponse)) {
			throw new NoDataException();
		}
		return credentialResponse.getAssignable();
	}
}
