/*
 * Derives a stable client identifier from the client's attributes according to the policy type.
 * The attributes are joined with dots and hashed into a name-based UUID, so identical inputs
 * always give the same id. Only the types "Oracle" and "MS-SQL-Server" produce an id; any other
 * type returns null.
 */
package com.cyvira.config.policies.util;

import com.cyvira.config.policies.domain.Client;
import com.cyvira.config.policies.domain.Policy;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ClientIdGenerator {

	Policy policy;
	Client client;
	
	public ClientIdGenerator(Policy policy, Client client) {
		this.policy =  policy;
		this.client = client;
	}

	/**
	 * Creates the unique client identifier
	 */
	public String applyUniqueClientId() {
		// policyType must be non-null, since equals is called on it directly.
		String policyType = policy.getPolicyAttributes().getPolicyTypeText();
		StringBuilder uniqueId = new StringBuilder();
		
		if(policyType.equals("Oracle")) {
			// combine instance name (ClExtInfo), platform and hostname into the id
			uniqueId.append(client.getExtInfo()).append(".").append(client.getOs()).append(".").append(client.getHostname());
			return generateUUID(uniqueId.toString());
		} else if (policyType.equals("MS-SQL-Server")) {
			// For example, extInfo "INST1" and os "Windows" give "INST1.Windows", and an existing
			// hostname "h1" extends it to "INST1.Windows.h1".
			uniqueId.append(client.getExtInfo()).append(".").append(client.getOs());
			
			// The optional parts are appended only when set, so a missing hostname changes the key
			// rather than adding "null".
			if(client.getHostname() != null)
				uniqueId.append(".").append(client.getHostname());
			if(client.getClUnused1() != null)
				uniqueId.append(".").append(client.getClUnused1().toString());
			
			return generateUUID(uniqueId.toString());
		}
		return null;
	}
	
	private String generateUUID(String attrValues) {
		String uniqueId = null;
		if (attrValues != null) {
			// nameUUIDFromBytes creates a type-3 (MD5) UUID over the UTF-8 bytes, so equal strings
			// map to equal ids.
			uniqueId = UUID.nameUUIDFromBytes(attrValues.getBytes(StandardCharsets.UTF_8)).toString();
		}
		return uniqueId ;
	}
}
