/*
 * Maps a credential operation and its outcome to a numeric audit message code, returning -1 where
 * no code is defined for that combination. Unauthorized calls get a fixed code per operation,
 * while the other calls get a base code plus an offset for the operation.
 */
package com.cyvira.config.credentials.audit;

import com.cyvira.config.credentials.model.OpsEnumType;

import org.springframework.stereotype.Component;

/**
 * Set the proper message Code for ClientAudit related with Credentials's APIs
 */

@Component
public class AuditCredentialsMessage implements AuditMessages {

	@Override
	public int getMessageCode(OpsEnumType opsEnumType, boolean isUnauthorized, boolean isSuccess) {

		int messageCode;
		final int messageCode_Create = 3600; // 0xe10

		if (isUnauthorized) {
			switch (opsEnumType) {
				case VIEW:
					return 3609;
				case UPDATE:
					return 3607;
				case DELETE:
					return 3608;
				case ACCESS:
					return 3610;
				case CREATE:
				case BULKCREATE:
					return 3606;
				default:
					return -1;
			}
		}

		// Success and failure bases differ by one, so each operation offset yields a pair. For
		// UPDATE, success gives 3600 + 2 = 3602 and failure gives 3601 + 2 = 3603. VIEW and ACCESS
		// reach the default branch and get -1.
		if (!isSuccess) {
			messageCode = messageCode_Create + 1;
		} else {
			messageCode = messageCode_Create;
		}

		switch (opsEnumType) {
			case CREATE:
				return messageCode;
			case UPDATE:
				return messageCode + 2;
			case DELETE:
				return messageCode + 4;
			case BULKCREATE:
				return messageCode + 14;
			default:
				return -1;
		}
	}

}
