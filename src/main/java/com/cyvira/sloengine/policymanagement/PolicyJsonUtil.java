package com.cyvira.sloengine.policymanagement;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.nbenums.domain.enums.CloudProviderType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class serving methods for {@link JsonNode} json nodes.
 */
public class PolicyJsonUtil {
	
	/**
	 * Removed before comparing policies, so a policy that differs only by this flag compares
	 * equal.
	 */
	private static List<String> sloUncomparableAttributes = Arrays.asList("active");
	private static List<String> sloOwnedAttributes = Arrays.asList("autoManagedLabel", "autoManagedType", "storage", "storageIsSLP", "retainSnapshot", "clientType");
	private static List<String> sloOwnedPolicyFields = Arrays.asList("policyName", "schedules", "clients",  "backupSelections");
	private static final String SQL_HAS_DB_SCHEDULE = "hasDbSchedule";
	private static final String SQL_HAS_TLOG_SCHEDULE = "hasTlogSchedule";
	
	/**
	 * Throws {@link IllegalStateException} because PolicyJsonUtil is a utility class.
	 * Instance can't be created.
	 */
    private PolicyJsonUtil() {
        // Also blocks creation through reflection.
        throw new IllegalStateException("Utility class");
    }
    
    /**
	 * Gets Policy Name from Policy json node.
	 * 
	 * @param policyNode :- Policy Json Node
	 * @return Policy Name
	 */
	protected static String getPolicyName(JsonNode policyNode) {
		// Returns null if "policy" or "policyName" is missing or not textual, because textValue()
		// on a MissingNode is null.
		return policyNode.path("policy").path("policyName").textValue();
	}
	
	/**
	 * Sets Policy Name to the Policy json node.
	 * 
	 * @param policyNode :- Policy Json Node
	 * @param policyName :- To set Policy Name
	 */
	protected static void setPolicyName(JsonNode policyNode, String policyName) {
		((ObjectNode)policyNode.path("policy")).put("policyName", policyName);
	}
	
	protected static JsonNode getPolicy(JsonNode policyNode) {
		// Never null for a non-null input; an absent "policy" yields a MissingNode.
		return policyNode.path("policy");
	}
	
	/**
	 * Gets attributes json node from Policy json node.
	 * 
	 * @param policyNode :- Policy Json Node
	 * @return attributes json node
	 */
	protected static JsonNode getPolicyAttributes(JsonNode policyNode) {
		// A null policy gives null, while a policy lacking the fields gives a MissingNode, so
		// callers must check both.
		if (null == policyNode) {
			return null;
		}
		return policyNode.path("policy").path("policyAttributes");
	}
	
	/**
	 * Sets attributes json node to Policy json node.
	 * 
	 * @param policyNode        :- Policy Json Node
	 * @param policyAttributesNode :- Attributes json node of a Policy
	 */
	protected static void setPolicyAttributes(JsonNode policyNode, JsonNode policyAttributesNode) {
		((ObjectNode)policyNode.path("policy")).set("policyAttributes", policyAttributesNode);
	}
	
	/**
	 * Sets the active flag of the policy attributes.
	 * 
	 * @param policyNode : Policy json node
	 * @param active: true or false
	 */
	protected static void setPolicyActive(JsonNode policyNode,boolean active) {
		((ObjectNode)policyNode.path("policy").path("policyAttributes")).put("active", active);
	}

	/**
	 * Sets Accelerator flag to the JsonNode Policy attributes.
	 * 
	 * @param policyAttrNode :- Policy Attributes Json Node
	 * @param accl       :- Boolean value of accelerator
	 */
	protected static void setPolicyAccelerator(JsonNode policyAttrNode, boolean accl) {
		((ObjectNode)policyAttrNode).put("useAccelerator", accl);
	}
	
	/**
	 * Writes at the top level of the node passed in, which need not be the policy root.
	 */
	protected static void setPolicySnapshotMethodArgs(JsonNode policyNode, String snapshotMethodArgs) {
		((ObjectNode)policyNode).put("snapshotMethodArgs", snapshotMethodArgs);
	}
	
	protected static void setCloudAdvancedOptions(JsonNode policyNode, JsonNode cloudAdvancedOptions) {
		((ObjectNode)policyNode).set("cloudAdvancedOptions",cloudAdvancedOptions);
	}
	
	protected static void setKubernetesAdvancedOptions(JsonNode policyNode, JsonNode kubernetesAdvancedOptions) {
		((ObjectNode)policyNode).set("kubernetesAdvancedOptions",kubernetesAdvancedOptions);
	}
	
	/**
	 * Gets schedule json node array from Policy json node.
	 * 
	 * @param policyNode Policy Json Node
	 * @return schedule json nodes array 
	 */
	protected static JsonNode getSchedules(JsonNode policyNode) {
		// Same contract as getPolicyAttributes: null for null input, MissingNode when "schedules"
		// is absent.
		if (null == policyNode) {
			return null;
		}
		return policyNode.path("policy").path("schedules");
	}
    
    protected static String getPolicySnapshotMethodArgs(JsonNode policyNode) {
    	// Read from the top level of the given node, not under "policy", which matches the setter.
    	return policyNode.path("snapshotMethodArgs").textValue();
    }
    
    protected static boolean getPolicyRetainSnapshot(JsonNode policyNode) {
    	// A missing "retainSnapshot" reads as false.
    	return policyNode.path("retainSnapshot").asBoolean();
    }
    
    /**
	 * Gets Policy Type
	 * 
	 * @param policyNode :- Policy Json Node
	 * @return Policy Type
	 */
    protected static String getPolicyType(JsonNode policyNode) {
    	return policyNode.path("policy").path("policyType").textValue();
    }
    
    /**
     * Removes the policy attributes which can't be compared between policies.
     *
     * Note: the parameter, PolicyNode is modified.
     * 
     * @param policyNode :- Policy Json Node, from which the uncomparable attributes are to be removed.
     */
    protected static void clearUncomparablePolicyAttributes(JsonNode policyNode) {
    	// Every remove below casts the path result to ObjectNode, so a policy without "policy" or
    	// "policyAttributes" throws ClassCastException.
    	for (String attribute : sloUncomparableAttributes) {
    		((ObjectNode)policyNode.path("policy").path("policyAttributes")).remove(attribute);;
    	}
    }
    
    /**
     * Removes the attributes which do not support editing. This usually exists in only the SLO owned policies.
     *
     * Note: the parameter, PolicyNode is modified.
     * 
     * @param policyNode :- Policy Json Node, from which the read only attributes are to be removed.
     */
    protected static void clearReadOnlyPolicyAttributes(JsonNode policyNode) {
    	// Removing an absent key is a no-op, so this is safe to run on policies that never had
    	// these attributes.
    	for (String attribute : sloOwnedAttributes) {
    		((ObjectNode)policyNode.path("policy").path("policyAttributes")).remove(attribute);
    	}
    }
    
    /**
     * Removes the policy fields which do not allow editing. This usually exists in only the SLO owned policies.
     *
     * Note: the parameter, PolicyNode is modified.
     * 
     * @param policyNode :- Policy Json Node, from which the read only fields are to be removed.
     */
    protected static void clearReadOnlyPolicyFields(JsonNode policyNode) {
    	// Removes whole fields under "policy", including the name and schedules, so the result
    	// cannot be used to identify the policy.
    	for (String attribute : sloOwnedPolicyFields) {
    		((ObjectNode)policyNode.path("policy")).remove(attribute);
    	}
    }
    
    /**
     * Removes the attribute specified. 
     * 
     * @param policyNode :- Policy Json Node, from which the attribute is to be removed.
     * @param attribute :- Name of the attribute to remove.
     */
    public static void clearReadOnlyPolicyAttributes(JsonNode policyNode, String attribute) {
    	// A policy without "policyAttributes" has nothing to remove.
    	if (!policyNode.path("policy").path("policyAttributes").isMissingNode()) {
    		((ObjectNode)policyNode.path("policy").path("policyAttributes")).remove(attribute);
    	}
    }

    /**
     * Removes the uncomparable attributes, read only attributes and read only fields.
     *
     * Note: the parameter, PolicyNode is modified.
     * 
     * @param policyNode to modify.
     */
    public static void clearReadOnlyPolicyFieldsAndAttrs(JsonNode policyNode)  {     	
    	// The three removals touch disjoint keys, so their order does not change the result.
    	clearUncomparablePolicyAttributes(policyNode);
    	clearReadOnlyPolicyAttributes(policyNode);
    	clearReadOnlyPolicyFields(policyNode);
    }
	
	/**
     * Removes the acceleration attribute from the Policy Attributes.
     * 
     * Note: the parameter, PolicyNode is modified.
     * Note: May be use clearReadOnlyPolicyAttributes(policyNode,"useAccelerator") instead.
     * 
     * @param policyNode : Policy Node.
     */
    protected static void clearAccl(JsonNode policyNode) {
    	((ObjectNode)policyNode.path("policy").path("policyAttributes")).remove("useAccelerator");
    }
    
    protected static JsonNode copyAcclToNewNode(JsonNode sourcePolicyNode) {
		// Builds a fresh {"policy":{"policyAttributes":{}}} skeleton so the result has the same
		// shape the other getters navigate.
		JsonNode rootNode = new ObjectMapper().createObjectNode();
		((ObjectNode) rootNode).putObject("policy");
		((ObjectNode) rootNode.path("policy")).putObject("policyAttributes");
		JsonNode policyAttributesNode = sourcePolicyNode.path("policy").path("policyAttributes");
		// The flag is copied only when present, so a source without it yields an empty
		// policyAttributes object instead of a false value.
		if (!policyAttributesNode.path("useAccelerator").isMissingNode()) {
			((ObjectNode) rootNode.path("policy").path("policyAttributes"))
					.put("useAccelerator", policyAttributesNode.path("useAccelerator").asBoolean());
		}
		return rootNode;
    }
    
    /**
     * Finds all the json arrays node in the policy attributes json and saves it to a map.
     * @param policyAttributesNode policy attributes json node.
     * @return Map of json arrays.
     */
    protected static Map<String, JsonNode> getJsonArrayNodesMap(JsonNode policyAttributesNode) {
    	Map<String, JsonNode> returnMap = new HashMap<>();
    	// Only top-level array fields are collected; nested arrays inside object fields are not.
    	// The arrays are stored by reference.
    	policyAttributesNode.fields().forEachRemaining(e -> {
    		if(e.getValue().isArray()) {
    			returnMap.put(e.getKey(), e.getValue());
    		}
    	});
    	
    	return returnMap;
    }
    
    /**
     * Sets the saved json array to the target json node.
     * @param templatePolicyAttributesNode target policy attributes json node.
     * @param jsonArrayNodesMap saved json arrays by field name.
     */
    protected static void setSavedJsonArrayNodes(JsonNode templatePolicyAttributesNode,
    		Map<String, JsonNode> jsonArrayNodesMap) {
    	// Each saved array overwrites any same-named field on the target, so restoring after a
    	// template merge puts back the source arrays.
    	jsonArrayNodesMap.entrySet().forEach(e -> {
    		((ObjectNode)templatePolicyAttributesNode).set(e.getKey(), e.getValue());
    	});
    }
    
    protected static JsonNode extractPolicyAttributesFromJsonPolicy(JsonNode policyJson) {
		if (null == policyJson) {
			return null;
		}
		
    	JsonNode policyAttributesNode = getPolicyAttributes(policyJson);
    	// getPolicyAttributes uses path(), so an absent "policyAttributes" arrives as a
    	// MissingNode rather than null and must be mapped to null here.
    	if(policyAttributesNode.isMissingNode()) { //Missing node returned instead of null.
			return null;
		} else {
			// The read-only attributes are stripped from the caller's node before it is returned, so
			// the input is modified.
			clearReadOnlyPolicyAttributes(policyJson);
			return policyAttributesNode;
		}
	}
    
    protected static String getSqlPolicyAvailabilityDbPreference(JsonNode policyAttrNode) {
		JsonNode dbOptions = getSqlPolicyDbOptions(policyAttrNode);
		// path() never returns null, so the second check always passes; a missing databaseOptions
		// node or preference comes back as null from textValue() on the missing node.
		if(null != dbOptions && null != dbOptions.path("availabilityDatabaseBackupPreference")) {
				return dbOptions.path("availabilityDatabaseBackupPreference").textValue();
	    }
		return null;
	}
    
	protected static String getSqlPolicyAvailabilityDbPreferenceForTlog(JsonNode policyAttrNode) {
		JsonNode dbOptions = getSqlPolicyTlogOptions(policyAttrNode);
		// As above, path() cannot return null; a missing transactionLogOptions or preference falls
		// through to textValue(), which returns null.
		if(null != dbOptions && null != dbOptions.path("availabilityDatabaseBackupPreference")) {
				return dbOptions.path("availabilityDatabaseBackupPreference").textValue();
	    }
		return null;
	}
    
    /**
     * Removes the Availability Options from the policy attributes.
     * @param policyAttrNode The policy attributes json node.
     */
    protected static void clearSqlPolicyAvailabilityPreference(JsonNode policyAttrNode) {
    	// The cast is only reached for an existing node; casting a MissingNode to ObjectNode would
    	// throw ClassCastException.
    	if(!policyAttrNode.path("transactionLogOptions").isMissingNode()) {
    		((ObjectNode)policyAttrNode.path("transactionLogOptions")).remove("availabilityDatabaseBackupPreference");
    	}
    	
		// Same guard as above for the database options node.
		if(!policyAttrNode.path("databaseOptions").isMissingNode()) {
    		((ObjectNode)policyAttrNode.path("databaseOptions")).remove("availabilityDatabaseBackupPreference");
    	}
	}
    
    /**
     * Sets the boolean for SQL schedule metadata.
     * @param policy SQL Gold/Silver/Bronze node.
     * @param hasDbSchedule whether the policy has a DB schedule.
     * @param hasTlogSchedule whether the policy has a TLOG schedule.
     */
    protected static void setSqlPolicyScheduleMeta(JsonNode policy, boolean hasDbSchedule, boolean hasTlogSchedule) {
    	// A null node is ignored silently; the flags are written on the given node itself, not
    	// under "policy".
    	if(null == policy) {
    		return;
    	}
		((ObjectNode) policy).put(SQL_HAS_DB_SCHEDULE, hasDbSchedule);
		((ObjectNode) policy).put(SQL_HAS_TLOG_SCHEDULE, hasTlogSchedule);
    }
    
    /**
     * Gets the SQL DB Schedule Meta data from the Gold/Silver/Bronze JsonNode.
     * Metadata must be set before calling this method.
     * @param policy SQL Gold/Silver/Bronze node.
     * @return Boolean, flag value for DB schedule.
     */
    protected static boolean getSqlDbScheduleMeta(JsonNode policy) {
    	// A missing flag reads as false, so a node without metadata looks like one with no DB
    	// schedule.
    	if(null == policy || policy.path(SQL_HAS_DB_SCHEDULE).isMissingNode()) {
    		return false;
    	}
		return policy.path(SQL_HAS_DB_SCHEDULE).asBoolean();
    }
	
	 /**
     * Gets the SQL TLOG Schedule Meta data from the Gold/Silver/Bronze JsonNode.
     * Metadata must be set before calling this method.
     * @param policy SQL Gold/Silver/Bronze node.
     * @return Boolean, flag value for TLOG schedule.
     */
    protected static boolean getSqlTlogScheduleMeta(JsonNode policy) {
    	// A missing flag reads as false, so a node without metadata looks like one with no TLOG
    	// schedule.
    	if(null == policy || policy.path(SQL_HAS_TLOG_SCHEDULE).isMissingNode()) {
    		return false;
    	}
    	return policy.path(SQL_HAS_TLOG_SCHEDULE).asBoolean();
    }
	
	/**
	 * Gets the database options from Policy Attributes json node.
	 * @param policyAttrNode Policy Attributes json node.
	 * @return JsonNode Database Options json node.
	 */
	private static JsonNode getSqlPolicyDbOptions(JsonNode policyAttrNode) {
		if(null == policyAttrNode) {
			return null;
		}
		return policyAttrNode.path("databaseOptions");
	}
	
	/**
	 * Gets the transaction log options from Policy Attributes json node.
	 * @param policyAttrNode Policy Attributes json node.
	 * @return JsonNode Transaction Log Options json node.
	 */
	private static JsonNode getSqlPolicyTlogOptions(JsonNode policyAttrNode) {
		if(null == policyAttrNode) {
			return null;
		}
		return policyAttrNode.path("transactionLogOptions");
	}

	public static boolean isSnapshotFreeBackUp(JsonNode policyJson) {
		JsonNode policyAttributes = PolicyJsonUtil.getPolicyAttributes(policyJson);
		if (null == policyAttributes || policyAttributes.isMissingNode()) {
			return false;
		}
		JsonNode snapshotFreeBackUpInfo = policyAttributes.path("snapshotFreeBackupInfo");
		if (snapshotFreeBackUpInfo.isMissingNode()) {
			return false;
		}
		// A missing or non-boolean flag defaults to false.
		return snapshotFreeBackUpInfo.path("isSnapshotFreeBackup").asBoolean(false);
	}

	public static CloudProviderType getCloudProvider(JsonNode policyJson) {
		JsonNode policyAttributes = PolicyJsonUtil.getPolicyAttributes(policyJson);
		if (null != policyAttributes && !policyAttributes.isMissingNode()) {
			// A missing "cloudProvider" gives an empty string from asText(), so fromName sees ""
			// rather than null.
			return CloudProviderType.fromName(policyAttributes.path("cloudProvider").asText());
		}
		return null;
	}
	
	public static JsonNode getKubernetesAdvanceOption(JsonNode policyJson) {
		JsonNode policyAttributes = PolicyJsonUtil.getPolicyAttributes(policyJson);
		// An absent option comes back as a MissingNode, not null; null is returned only when the
		// attributes themselves are absent.
		if (null != policyAttributes && !policyAttributes.isMissingNode()) {
			return policyAttributes.path("kubernetesAdvancedOptions");
		}
		return null;
	}

	private static JsonNode getCloudProviderAttributes(JsonNode policyJson) {
		JsonNode policyAttributes = PolicyJsonUtil.getPolicyAttributes(policyJson);
		if (null != policyAttributes && !policyAttributes.isMissingNode()) {
			JsonNode cloudProviderAttributes = policyAttributes.path("cloudProviderAttributes");
			// Mapped to null so callers need only one null check for both an absent policy and
			// absent provider attributes.
			if (cloudProviderAttributes.isMissingNode()) {
				return null;
			}
			return cloudProviderAttributes;
		}
		return null;
	}

	public static boolean getCreateRegionalSnap(JsonNode policyJson) {
		JsonNode attributes = getCloudProviderAttributes(policyJson);
		if (null == attributes) {
			return false;
		}
		// A missing or non-boolean flag defaults to false.
		return attributes.path("createRegionalSnap").asBoolean(false);
	}

	public static String getResourceGroup(JsonNode policyJson, String field) {
		JsonNode attributes = getCloudProviderAttributes(policyJson);
		if (null == attributes) {
			return null;
		}
		JsonNode rgNode = attributes.path("resourceGroup");
		if (null == rgNode) {
			return null;
		}
		// path() never returns null, so a missing resourceGroup still reaches this line and a
		// missing field yields an empty string from asText(), not null.
		return rgNode.path(field).asText();
	}

}
