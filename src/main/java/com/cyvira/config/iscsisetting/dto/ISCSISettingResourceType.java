package com.cyvira.config.iscsisetting.dto;

/**
 * ISCSISettingResourceType provides a constant for the resource type in
 * JSON API specification.
 * 
 *
 */

public class ISCSISettingResourceType {
	public static final String ISCSI_SETTING = "iSCSISetting";
	
	/**
	 * Constant holder; the constructor throws so that even reflective instantiation fails.
	 */
	private ISCSISettingResourceType() {
		throw new IllegalStateException("class object should not be instantiated.");
	}
}
