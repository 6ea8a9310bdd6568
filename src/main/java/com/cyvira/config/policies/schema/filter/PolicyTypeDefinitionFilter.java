/*
 * Builds Jackson FilterProviders per policy type and version that let through only property names
 * appearing in that type's schema definitions, and caches them. On a cache miss, getPolicyFilter
 * asks PolicyTypeDefinitionReader for the schema and collects its keys recursively. From those
 * keys it registers a filter under the id "policyFilter". A single eagerly created instance holds
 * the cache.
 */
package com.cyvira.config.policies.schema.filter;

import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.cyvira.config.policies.schema.reader.PolicyTypeDefinitionReader;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a utility to create a Jackson simple filter for the CyviRa Policy Rest API. 
 *
 */
public class PolicyTypeDefinitionFilter {
	
	public static final String POLICY_FILTER = "policyFilter";
    
	private static final PolicyTypeDefinitionFilter POLICY_FILTER_INSTANCE = new PolicyTypeDefinitionFilter();
	
	private static final PolicyTypeDefinitionReader POLICY_READER  = PolicyTypeDefinitionReader.getInstance();

	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyTypeDefinitionFilter.class);

	/**
	 * Keyed by policy type and version joined with no separator, e.g. "Standard" + "6.0" gives
	 * "Standard6.0"; a ConcurrentHashMap, safe for concurrent callers.
	 */
	private final Map<String, FilterProvider> filterMap = new ConcurrentHashMap<String, FilterProvider>();
    
    private PolicyTypeDefinitionFilter() {
    	
    }

    public static PolicyTypeDefinitionFilter getInstance() {
    	return POLICY_FILTER_INSTANCE;
    }

	/**
	 * Gets the filter for the policy type.
	 * 
	 * @param policyType
	 * @param version
	 * @return FilterProvider
	 */
	public FilterProvider getPolicyFilter(String policyType, String version) {
		
		// Same concatenation the reader uses for its own keys, so cache and schema lookups line
		// up.
		String policyTypePlusVersion = policyType + version;
		
		FilterProvider filter = filterMap.get(policyTypePlusVersion);
		
		// Two threads missing at once both build equivalent filters; the later put replaces the
		// earlier.
		if (filter == null) {
			Map<?, ?> policyTypeDef = POLICY_READER.read(policyType, version);
			
			// Null when policyType is null or no schema matched that type and version.
			if (policyTypeDef == null) {
				LOGGER.debug("No schema definition found. Return no-op filter for policy type " + policyType + " and version " + version);
				// Not cached, so each later call for this key repeats the schema lookup.
				filter = new SimpleFilterProvider().addFilter(POLICY_FILTER, SimpleBeanPropertyFilter.serializeAll());
			} 
			else {
				Set<String> fields = new HashSet<String>();

				LOGGER.debug("Collecting the list of fields from the policy schema map for policy type " + policyType + " and version " + version);

				// Adds every String key at every depth, including schema keywords such as "type"
				// and "properties", so those names also pass the filter.
				POLICY_READER.collectSchemaFields(policyTypeDef, fields);
				
				// Any bean property whose name is not in the set is dropped from output.
				filter = new SimpleFilterProvider().addFilter(POLICY_FILTER, 
						SimpleBeanPropertyFilter.filterOutAllExcept(fields));
				
				LOGGER.debug("Setting filter for policy type " + policyType + " and version " + version);
				
				filterMap.put(policyTypePlusVersion, filter);
			}
		}
		
		return filter;
	}
	
	
}
