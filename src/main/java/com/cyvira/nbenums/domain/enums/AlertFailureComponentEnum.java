/*
 * Identifies whether a failure came from alert or email handling, with numeric code 1 or 2
 * returned by getFailureType.
 */
package com.cyvira.nbenums.domain.enums;

public enum AlertFailureComponentEnum {
	ALERT(1),
	EMAIL(2);

	private int failureComponent;

	AlertFailureComponentEnum(int failureComponent) {
		this.failureComponent = failureComponent;
	}

	public int getFailureType() {
		return failureComponent;
	}
}
