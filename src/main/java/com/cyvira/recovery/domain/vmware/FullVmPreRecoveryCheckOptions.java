/*
 * Options for a pre-recovery check, serialized with null fields left out; the builder creates one
 * and overrides its defaults from the caller's option map.
 */
package com.cyvira.recovery.domain.vmware;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.recovery.domain.RecoveryOptions;

import org.springframework.stereotype.Component;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Component("fullVmPreRecoveryCheckOptions")
public class FullVmPreRecoveryCheckOptions extends RecoveryOptions{
	private String transportMode;
	
	/**
	 * These defaults apply whenever the option map lacks a key: overwrite is off and the whole
	 * colon-separated transport mode list is sent.
	 */
	public FullVmPreRecoveryCheckOptions() {
		this.overwrite=false;
		this.transportMode="san:hotadd:nbd:nbdssl";
	}
	
	
	/**
	 * @return the transportMode
	 */
	public String getTransportMode() {
		return transportMode;
	}

	/**
	 * @param transportMode the transportMode to set
	 */
	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

}
