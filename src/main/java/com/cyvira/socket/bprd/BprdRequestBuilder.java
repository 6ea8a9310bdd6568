/*
 * Reports fixed port, magic-number and service-name values for the BPRD service.
 */
package com.cyvira.socket.bprd;

import com.cyvira.socket.AbstractRequestBuilder;

import org.springframework.stereotype.Component;

/**
 * class for regular requests on bprd process
 */
@Component
public class BprdRequestBuilder extends AbstractRequestBuilder {

	@Override
	public int getPort() {
		return 13720;
	}

	@Override
	public int getMagic() {
		// BprdRequestHelper writes this same value at the start of request headers when feature 1
		// is off, and writes 329200 when it is on.
		return 329199;
	}

	@Override
	public String getServiceName() {
		return "BPRD";
	}

}
