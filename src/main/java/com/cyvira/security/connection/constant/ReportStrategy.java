/*
 * Lists reporting strategies with integer codes that differ from ordinal(); for example,
 * NOT_NEEDED has code 0.
 */
package com.cyvira.security.connection.constant;

public enum ReportStrategy {

	REPORT_AND_CONTINUE(1), REPORT_AND_WAIT(2), NOT_NEEDED(0);

	private int value;

	private ReportStrategy(int value) {
		this.value = value;
	}

	public Integer getvalue() {
		return value;
	}
}
