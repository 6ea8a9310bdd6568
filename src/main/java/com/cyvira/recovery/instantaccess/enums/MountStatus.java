/*
 * Translates mount status strings into constants. DETACHED and ATTACHED use the short forms
 * "detach" and "attach", not the past tense.
 */
package com.cyvira.recovery.instantaccess.enums;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public enum MountStatus {
	
    ACTIVE("active"),
    INACTIVE("inactive"),
    EXPIRED("expired"),
	INPROGRESS("inprogress"), 
	OK("ok"), 
	ERROR("error"), 
	DETACHED("detach"), 
	ATTACHED("attach"),
	NOT_MOUNTED("nomount");
	private static final ILogger LOGGER = LoggerFactory.getLogger(MountStatus.class);
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	MountStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the first match that ignores case. Unmatched or null input logs a warning and yields
	 * null rather than throwing.
	 */
	public static MountStatus fromStatus(String status) {
		for (MountStatus iaStatus : MountStatus.values()) {
			if (iaStatus.getStatus().equalsIgnoreCase(status)) {
				return iaStatus;
			}
		}

		LOGGER.warn(String.format("Unexpected MountState [%s] from spws.", status));
		return null;
	}

	@Override
	public String toString() {
		// Renders the constant name, such as NOT_MOUNTED, not the string "nomount" that fromStatus
		// matches.
		return this.name();
	}
}
