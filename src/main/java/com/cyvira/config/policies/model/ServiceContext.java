package com.cyvira.config.policies.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of request-scoped values keyed by the constants below; put never stores null or empty
 * values, so a present key always has content.
 */
public class ServiceContext extends HashMap<String, Object> {
	
	public static final String AUDIT_REASON = "auditReason";
	public static final String CLIENT = "client";
	public static final String CLIENT_NAME = "clientName";
	public static final String INCLUDES = "includes";
	public static final String EXCLUDES = "excludes";
	public static final String JWT = "jwt";
	public static final String GENERATION_ID = "generationId";
	public static final String EXPECTED_GENERATION_ID = "expectedGenerationId";
	public static final String PROVIDED_GENERATION_ID = "providedGenerationId";
	public static final String HOST_NAME = "hostname";
	public static final String OBJECT_STATUS = "objectStatus";
	public static final String OBJECT_STATUS_CREATED = "created";
	public static final String OBJECT_STATUS_MODIFIED = "modified";
	public static final String POLICY = "policy";
	public static final String POLICY_NAME = "policyName";
	public static final String POLICY_PATCH = "policyPatch";
	public static final String SCHEDULE = "schedule";
	public static final String SCHEDULE_NAME = "scheduleName";
	public static final String NB_VERSION = "versionNumber";
	public static final String ACCEPT_LANGUAGE = "acceptLanguage";
	public static final String CATDRINFO = "catDRInfo";
	public static final String USE_TEMPLATE = "useTemplate";
	public static final String EXISTING_POLICY = "existingPolicy";
	private static final long serialVersionUID = 1L;
	
	/**
	 * Throws ClassCastException if the stored value is not a String; returns null when the key is
	 * absent.
	 */
	public String getString(String key) {
		return (String) get(key);
	}
	
	/**
	 * Associates the specified value with the specified key in
	 * this map.  If the map previously contained a mapping for the key,
	 * the old value is replaced by the specified value. A null or empty
	 * value removes any existing mapping for the key instead.
	 *
	 * @param key key with which the specified value is to be associated
	 * @param value value to be associated with the specified key, will not insert if empty
	 * @return the previous value associated with <tt>key</tt>, or
	 *         <tt>null</tt> if there was no mapping for <tt>key</tt>.  
	 */
	@Override 
	public Object put(String key, Object value) {
		// Rejects null or empty keys before any removal, so even a null value with a bad key
		// throws.
		validateKey(key);
    	// Null, empty strings, empty collections and empty maps all remove the key and return its
    	// old value, so get() never returns an empty value.
    	if(value==null)	{
    		return this.remove(key);
    	}else if (value instanceof String) {
        	if (((String) value).isEmpty()) {
        		return this.remove(key);
        	}
        }else if(value instanceof Collection<?>) {
        	if(((Collection<?>)value).isEmpty()) {
        		return this.remove(key);
        	}
        }else if(value instanceof Map<?,?>) {
        	if(((Map<?,?>) value).isEmpty()) {
        		return this.remove(key);
        	}
        }
        // Any other type, including non-empty values, is stored as is.
        return super.put(key, value);	
	}

    private void validateKey(String key) {
        if(key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Key must not be null or empty.");
        }
    }
}
