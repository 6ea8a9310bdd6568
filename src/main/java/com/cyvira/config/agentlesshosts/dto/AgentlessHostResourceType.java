/*
 * Holds the JSON:API type names that the agentless-host DTOs give in their @Type annotations; the
 * private constructor throws, so the class is used only for its constants.
 */
package com.cyvira.config.agentlesshosts.dto;

public class AgentlessHostResourceType {
	
	private AgentlessHostResourceType() throws IllegalStateException {
	    throw new IllegalStateException("class object should not be instantiated.");
	}

	/** Resource type agentlessHostResponse */
    public static final String AGENTLESS_HOST_RESPONSE = "agentlessHostResponse";
    
    /** Resource type cachedAgentlessHostResponse */
    public static final String CACHED_AGENTLESS_HOST_RESPONSE = "cachedAgentlessHostResponse";
    
    /** Resource type agentlessHostRequest */
    public static final String AGENTLESS_HOST_REQUEST = "agentlessHostRequest";
}
