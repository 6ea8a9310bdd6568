/*
 * Wraps one protection method name. Bean Validation rejects a null or empty name through
 * @NotEmpty, and the CodePointSize constraint bounds it to 1..128.
 */
package com.cyvira.assetdbclient.asset.dto;

import com.cyvira.validation.constraints.CodePointSize;

import org.hibernate.validator.constraints.NotEmpty;

public class ProtectionMethodDto {

	@NotEmpty
	@CodePointSize(min = 1, max = 128)
	private String protectionMethodName;

	public String getProtectionMethodName() {
		return protectionMethodName;
	}

	public void setProtectionMethodName(String _protectionMethodName) {
		this.protectionMethodName = _protectionMethodName;
	}

	public ProtectionMethodDto() {}

	public ProtectionMethodDto(String _protectionMethodName) {
		this.protectionMethodName = _protectionMethodName;
	}

	@Override
	public String toString() {
		return "protectionMethodName=" + protectionMethodName;
	}
}
