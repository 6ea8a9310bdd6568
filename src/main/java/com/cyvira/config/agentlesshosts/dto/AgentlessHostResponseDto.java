/*
 * Extends the request DTO with the list of fingerprints found for a host, so a response can echo
 * the hosts and port it was asked about; it has its own JSON:API type name.
 */
package com.cyvira.config.agentlesshosts.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Type;

import java.util.List;

@Type(AgentlessHostResourceType.AGENTLESS_HOST_RESPONSE)
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class AgentlessHostResponseDto extends AgentlessHostRequestDto{
	
	List<FingerprintDetailsDto> fingerprintDetails;

	public List<FingerprintDetailsDto> getFingerprintDetails() {
		return fingerprintDetails;
	}

	public void setFingerprintDetails(List<FingerprintDetailsDto> fingerprintDetails) {
		this.fingerprintDetails = fingerprintDetails;
	}

}
