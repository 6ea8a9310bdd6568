package com.cyvira.config.credentials.audit;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This Class Handle Error Methods, Logging & Audit management for Audit Methods if any exception
 */

@Component
public class ExceptionListener {
	@Autowired
	private AuditCredentialsMessage auditCredentialsMessage;

	@Autowired
	private AuditCredentialSchemaMessage auditCredentialSchemaMessage;

	@Autowired
	private CredentialsAudit credentialsAudit;

	/**
	 * Handler for Conflicting Request Exceptions
	 *
	 * @param messageId errorStatus messageId
	 * @param opsEnum operations
	 * @param errorStatus object
	 * @param namespace path
	 * @throws ConflictingRequestException 
	 */
	public void handleConflictingRequest(String messageId, OpsEnumType opsEnum, Integer errorStatus,
			Namespace namespace) throws ConflictingRequestException {
		// The audit is written before the throw, so the failure is recorded even though the method
		// never returns normally.
		auditError(opsEnum, false, messageId, namespace);
		throw new ConflictingRequestException(errorStatus);
	}

	/**
	 * Handler for Conflicting Request Exceptions with attributes
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param attributeErrors object map
	 * @param namespace path
	 * @throws ConflictingRequestException 
	 */
	public void handleConflictingRequestWithAttributes(String messageId, OpsEnumType opsEnum,
			Map<String, CyviRaMessage> attributeErrors, Namespace namespace) throws ConflictingRequestException {
		auditError(opsEnum, false, messageId, namespace);
		throw new ConflictingRequestException(attributeErrors);
	}

	/**
	 * Handler for Not In Repository Exceptions
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param namespace path
	 * @throws NotInRepositoryException 
	 */
	public void handleNotInRepository(String messageId, OpsEnumType opsEnum, Namespace namespace, boolean isUnauthorized)
			throws NotInRepositoryException {
		// Callers choose whether a missing item is audited with the unauthorized code.
		auditError(opsEnum, isUnauthorized, messageId, namespace);
		throw new NotInRepositoryException();
	}

	/**
	 * Handler for Credential Service Exceptions
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param namespace path
	 */
	public void handleCredentialServiceException(String messageId, OpsEnumType opsEnum, Namespace namespace) {
		auditError(opsEnum, false, messageId, namespace);
		throw new CredentialServiceException();
	}

	/**
	 * Handler for Unauthorized Exceptions
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param namespace path
	 */

	public void handleUnauthorizedException(String messageId, OpsEnumType opsEnum, Namespace namespace) {
		// Always audited with the unauthorized code for the operation.
		auditError(opsEnum, true, messageId, namespace);
		throw new UnauthorizedException();
	}

	/**
	 * Handler for Bad Request Exceptions
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param errorStatusCode object
	 * @param namespace path
	 * @throws BadRequestException 
	 */
	public void handleBadRequestException(String messageId, OpsEnumType opsEnum, Integer errorStatusCode, Namespace namespace) throws BadRequestException {
		auditError(opsEnum, false, messageId, namespace);
		throw new BadRequestException(errorStatusCode);
	}

	/**
	 * Handler for Bad Request Exceptions with error message
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param status object
	 * @param namespace path
	 * @param errorMsg
	 * @throws BadRequestException 
	 */
	public void handleBadRequestExceptionWithErrorMessage(String messageId, OpsEnumType opsEnum, Integer status,
			Namespace namespace, String errorMsg) throws BadRequestException {
		auditError(opsEnum, false, messageId, namespace);
		throw new BadRequestException(status, new LocalizableMessage(errorMsg));
	}

	/**
	 * Handler for Bad Request Exceptions with error messages
	 *
	 * @param messageId errorStatus id
	 * @param opsEnum operations
	 * @param namespace path
	 * @param mapErrors errorMap
	 * @throws BadRequestException 
	 */
	public void handleBadRequestExceptionWithAttributes(String messageId, OpsEnumType opsEnum, Namespace namespace,
			Map<String, CyviRaMessage> mapErrors) throws BadRequestException {
		auditError(opsEnum, false, messageId, namespace);
		throw new BadRequestException(mapErrors);
	}

	/**
	 * method for auditing a failed operation
	 *
	 * @param opsEnum operations
	 * @param isUnauthorized if the arg is true messageCode set as Unauthorized
	 * @param messageId audited value
	 * @param namespace path
	 */

	protected void auditError(OpsEnumType opsEnum, boolean isUnauthorized, String messageId, Namespace namespace) {
		// Stays -1 when the namespace matches neither credentials nor schemas, so nothing is
		// audited.
		Integer messageCode = -1;
		if (CredentialResourcePath.BASE_CREDENTIAL_SCHEMA_NAMESPACE.equals(namespace)) {
			// Schema failures get their code from the schema table but are still written through
			// the credentials audit.
			messageCode = auditCredentialSchemaMessage.getMessageCode(opsEnum, isUnauthorized, false);
		} else if (CredentialResourcePath.BASE_CREDENTIAL_NAMESPACE.equals(namespace)) {
			messageCode = auditCredentialsMessage.getMessageCode(opsEnum, isUnauthorized, false);
		}
		// Skips operations with no code, such as VIEW failing without being unauthorized.
		if (messageCode != -1) {
			credentialsAudit.auditCredentialsOperation(messageCode, messageId);
		}
	}
}
