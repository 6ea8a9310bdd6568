/*
 * Pairs the stored KMS row from before an update with the row after it.
 */
package com.cyvira.security.kms.dto;

import com.cyvira.security.kms.dao.table.KmsInfo;

public class KmsConfigUpdateAuditRecord {
	KmsInfo newKmsInfo;
	KmsInfo oldKmsInfo;

	/**
	 * The arguments come old first and new second, the reverse of the field order.
	 */
	public KmsConfigUpdateAuditRecord(KmsInfo oldKmsInfo, KmsInfo newKmsInfo) {
		this.newKmsInfo = newKmsInfo;
		this.oldKmsInfo = oldKmsInfo;
	}

	public KmsInfo getNewKmsInfo() {
		return newKmsInfo;
	}

	public void setNewKmsInfo(KmsInfo newKmsInfo) {
		this.newKmsInfo = newKmsInfo;
	}

	public KmsInfo getOldKmsInfo() {
		return oldKmsInfo;
	}

	public void setOldKmsInfo(KmsInfo oldKmsInfo) {
		this.oldKmsInfo = oldKmsInfo;
	}
}
