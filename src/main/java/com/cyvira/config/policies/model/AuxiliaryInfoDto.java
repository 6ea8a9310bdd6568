package com.cyvira.config.policies.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * DTO for auxiliary info; Jackson reads and writes the TLS mode state under the JSON name
 * "tlsInfo", not the field name.
 */
public class AuxiliaryInfoDto {
	@JsonProperty("tlsInfo")
	private TlsModeState tlsModeState;
	
	public AuxiliaryInfoDto() {
		
	}

	/**
	 * Gets the tls mode state
	 * @return tls mode state
	 */
	public TlsModeState getTlsModeState() {
		return tlsModeState;
	}

	/**
	 * Sets tls mode state
	 * @param tlsModeState State of TLS mode
	 */
	public void setTlsModeState(TlsModeState tlsModeState) {
		this.tlsModeState = tlsModeState;
	}

	public AuxiliaryInfoDto(TlsModeState tlsModeState) {
		super();
		this.tlsModeState = tlsModeState;
	}	
}
