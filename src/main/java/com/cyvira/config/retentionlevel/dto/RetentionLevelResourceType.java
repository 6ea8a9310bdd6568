package com.cyvira.config.retentionlevel.dto;

/**
 * RetentionLevelResourceType supplies resource name constants for {@link RetentionLevelDto}.
 *
 */
public class RetentionLevelResourceType {

	/**
	 * Private so the class only serves as a holder of constants.
	 */
	private RetentionLevelResourceType() {
	}

	public static final String RETENTIONLEVEL_TYPE = "retentionlevel";
}
