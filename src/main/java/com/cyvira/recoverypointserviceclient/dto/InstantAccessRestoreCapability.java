/*
 * Carries two independent boolean flags, each false until its setter runs; the accessors read and
 * write them with no checks or links between them.
 */
package com.cyvira.recoverypointserviceclient.dto;

public class InstantAccessRestoreCapability {

	private boolean isIMFragPresent;
	private boolean isIAFlagSet;

	public boolean getIMFragPresent() {
		return isIMFragPresent;
	}

	public void setIMFragPresent(boolean present) {
		this.isIMFragPresent = present;
	}

	public boolean getIAFlagSet() {
		return isIAFlagSet;
	}

	public void setIAFlagSet(boolean flagSet) {
		this.isIAFlagSet = flagSet;
	}

}
