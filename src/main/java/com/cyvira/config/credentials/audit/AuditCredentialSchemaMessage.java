package com.cyvira.config.credentials.audit;

import com.cyvira.config.credentials.model.OpsEnumType;

import org.springframework.stereotype.Component;

/**
 * Set the proper message Code for ClientAudit related with Credential-Schema's APIs
 */

@Component
public class AuditCredentialSchemaMessage implements AuditMessages {

	/**
	 * The operation type is ignored; only the unauthorized and success flags choose the code, and
	 * unauthorized wins over success.
	 */
	@Override
	public int getMessageCode(OpsEnumType opsEnumType, boolean isUnauthorized, boolean isSuccess) {

		if (isUnauthorized) {
			return 0xe1d;
		}
		if (isSuccess) {
			return 0xe1b;
		}
		return 0xe1c;
	}

}
