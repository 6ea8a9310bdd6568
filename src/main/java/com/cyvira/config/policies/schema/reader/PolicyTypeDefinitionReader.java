package com.cyvira.config.policies.schema.reader;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.core.report.LogLevel;
import com.github.fge.jsonschema.core.report.ProcessingMessage;
import com.github.fge.jsonschema.core.report.ProcessingReport;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * PolicyTypeDefinitionReader - This is a helper class to read all policy type
 * json schema files for CyviRa Policy REST APIs.
 *
 */
@SuppressWarnings("rawtypes")
public class PolicyTypeDefinitionReader {

	/**
	 * Lazily created under the synchronized getInstance; all maps below are keyed by policy type
	 * plus version.
	 */
	private static PolicyTypeDefinitionReader reader = null;
	private Map<String, Resource> resourcesMap;
	private Map<String, Map<?, ?>> policyTypeDefsMap;
	private Map<String, Map<Object, Object>> unexposedDefaultPropertiesMap;
	private Map<String, Map<Object, Object>> exposedDefaultPropertiesMap;
	private final Map<String, Map<Object, Object>> defaultPropertiesMap;
	private Map<String, JsonNode> policyTypeSchema;
	private ObjectMapper mapper = new ObjectMapper();
	private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyTypeDefinitionReader.class);

	/**
	 * Matches names such as PolicyType_Standard.json or PolicyType_Oracle_6.1.json; group 1 is the
	 * type, group 3 the optional single-digit version.
	 */
	private static final Pattern POLICY_TEMPLATE_FILENAME = Pattern.compile("PolicyType_([A-Za-z0-9-]+)(_([0-9]\\.[0-9]))?.json");	
	
	private PolicyTypeDefinitionReader() {
		policyTypeDefsMap = new HashMap<String, Map<?, ?>>();
		resourcesMap = new HashMap<String, Resource>();
		unexposedDefaultPropertiesMap = new HashMap<String, Map<Object, Object>>();
		exposedDefaultPropertiesMap = new HashMap<String, Map<Object, Object>>();
		defaultPropertiesMap = new HashMap<String, Map<Object, Object>>();
		policyTypeSchema = new HashMap<String, JsonNode>();
	}

	/**
	 * Gets instance of PolicyTypeDefinitionReader
	 * 
	 * @return PolicyTypeDefinitionReader
	 */
	public static synchronized PolicyTypeDefinitionReader getInstance() {
		if (reader == null) {
			reader = new PolicyTypeDefinitionReader();
		}
		
		return reader;
	}

	/**
	 * Reads all the policy type resources on the classpath and returns
	 * a map of policy type names and the corresponding json schema maps.
	 * 
	 * @return Map containing all the policy type definitions in json
	 */
	public synchronized Map<String, Map<?, ?>> readAll() {
		
		// Loads once; if no file yields definitions, later calls retry the classpath scan.
		if (policyTypeDefsMap.isEmpty()) {
			LOGGER.debug("Reading all policy type JSON schemas...");
	
			try {
				PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
	
				// Any JSON resources with the name starting with "PolicyType_" will be included in policyTypeDefsMap collection
				Resource[] resources = resolver
						.getResources("classpath*:**/PolicyType_*.json");
	
				for (Resource resource : resources) {
					LOGGER.debug("Reading JSON schema from " + resource.toString());
					
					// read into root JSON node
					Map<?,?> policyTypeDef = (Map<?, ?>) mapper.readValue(resource.getURL(), Map.class);

					populateMaps(resource, policyTypeDef);
					
				}
			} catch (IOException e) {
				// An IO failure stops the loop, leaving the maps with only the files read so far.
				LOGGER.error("Error occurred while reading JSON schema", e);
			}
		}
		
		return policyTypeDefsMap;
	}

	/**
	 * Populates the various maps.
	 * 
	 * @param resource
	 * @param policyTypeDef
	 * @throws IOException
	 */
	private void populateMaps(Resource resource, Map<?,?> policyTypeDef) throws IOException {
		// Resources without a file name are skipped entirely.
		if (resource.getFilename() != null) {
			String[] policyTypeVersion = getPolicyTypeWithVersion(resource.getFilename());
			String policyType = policyTypeVersion[0];
			// A file without a version is stored under "6.0", e.g. PolicyType_Standard.json
			// becomes "Standard6.0"; a later file with the same key replaces it.
			String policyTypePlusVersion = policyType + policyTypeVersion[1];
			resourcesMap.put(policyTypePlusVersion, resource);

			// get the definitions node for reference
			Object definitions = policyTypeDef.get("definitions");
			Map<Object, Object> exposedDefaultProperties = new HashMap<Object, Object> ();
			Map<Object, Object> allDefaultProperties = new HashMap<Object, Object> ();

			if (definitions != null) {
				policyTypeDefsMap.put(policyTypePlusVersion, (Map<?, ?>)definitions);
				
				// Read JSON from Resource into root JsonNode.
				// Define a string variable for json property below definitions in json format.
				// To fetch all the reqired attributes below that.
				String policyTypeNode = "policy" + policyType;
				JsonNode policyTypeJson = mapper.readValue(resource.getURL(), JsonNode.class);
				policyTypeJson = policyTypeJson.findValue(policyTypeNode);
				policyTypeSchema.put(policyTypePlusVersion, policyTypeJson);
				
				// Requires definitions.policy<Type>.properties.policyAttributes.properties to
				// exist; any missing level throws NullPointerException.
				Object allProperties = ((Map<?,?>)((Map<?,?>)((Map<?,?>)((Map<?,?>)definitions).get(policyTypeNode)).get("properties")).get("policyAttributes")).get("properties");
				extractDefaultProperties((Map<?,?>)allProperties, exposedDefaultProperties, null);
				exposedDefaultPropertiesMap.put(policyTypePlusVersion, exposedDefaultProperties);
			}
			// Exposed defaults go in first, so an unexposed default with the same key overrides
			// it.
			allDefaultProperties.putAll(exposedDefaultProperties);

			Map<Object, Object> unexposedDefaultValues = (Map<Object, Object>) policyTypeDef.get("defaultProperties");
			if (unexposedDefaultValues != null) {
				unexposedDefaultPropertiesMap.put(policyTypePlusVersion, unexposedDefaultValues);
				allDefaultProperties.putAll(unexposedDefaultValues);
			}
			defaultPropertiesMap.put(policyTypePlusVersion, allDefaultProperties);
		}
	}

	private String[] getPolicyTypeWithVersion(String policyTemplateFileName) {
		Matcher policyTemplateNameMatcher = POLICY_TEMPLATE_FILENAME.matcher(policyTemplateFileName);
		
		// Got the policy type and version
		if (policyTemplateNameMatcher.matches()) {
			final String policyType = policyTemplateNameMatcher.group(1);
			String version = policyTemplateNameMatcher.group(3);
			// Files without a version suffix count as version 6.0.
			if (version == null) {
				// Default to version 6.0
				version = "6.0";
			}
			
			return new String[] {policyType, version};
		}
		else {
			// Unchecked, so a misnamed PolicyType_*.json file escapes readAll's IOException
			// handler.
			throw new IllegalArgumentException("Invalid policy template file name: " + policyTemplateFileName);
		}
	}
	
	/**
	 * Returns the policy type definition json schema.
	 * 
	 * @param policyType
	 * @param version
	 * @return the policy type definition schema map.
	 */
	public Map<?, ?> read(String policyType, String version) {
		Map<?, ?> policyTypeDef = null;
		if (policyType != null) {
			LOGGER.debug("Getting JSON schema for policy type " + policyType + " and version " + version);
			readAll();
			// Returns null for an unknown type or version, and always null when policyType is
			// null.
			policyTypeDef = policyTypeDefsMap.get(policyType + version);
		}
		return policyTypeDef;
	}

	/**
	 * Returns the unexposed policy resource definition properties map
	 * 
	 * @param policyType
	 * @param version
	 * @return Map containing the unexposed default properties
	 */
	public Map<Object, Object> readUnexposedDefaultProperties(String policyType, String version) {
		Map<Object, Object> policyDefaultsMap = null;
		if (policyType != null) {
			LOGGER.debug("Getting the unexposed default properties for policy type " + policyType + " and version " + version);
			readAll();
			policyDefaultsMap = unexposedDefaultPropertiesMap.get(policyType + version);
		}
		return policyDefaultsMap;
	}

	/**
	 * Returns the exposed policy resource definition properties map
	 * 
	 * @param policyType
	 * @param version
	 * @return Map containing the exposed default properties
	 */
	public Map<Object, Object> readExposedDefaultProperties(String policyType, String version) {
		Map<Object, Object> policyDefaultsMap = null;
		if (policyType != null) {
			LOGGER.debug("Getting the exposed default properties for policy type " + policyType + " and version " + version);
			readAll();
			policyDefaultsMap = exposedDefaultPropertiesMap.get(policyType + version);
		}
		return policyDefaultsMap;
	}
	
	/**
	 * Returns the policy resource definition properties map
	 * 
	 * @param policyType
	 * @param version
	 * @return Map containing all the default properties
	 */
	public Map<Object, Object> readDefaultProperties(String policyType, String version) {
		Map<Object, Object> policyDefaultsMap = null;
		if (policyType != null) {
			LOGGER.debug("Getting the default properties for policy type " + policyType + " and version " + version);
			readAll();
			policyDefaultsMap = defaultPropertiesMap.get(policyType + version);
		}
		return policyDefaultsMap;
	}	


	/**
	 * Returns the policy type definition json resource resource.
	 * 
	 * @param policyType
	 * @param version
	 * @return Resource containing json schema for the policy type
	 */
	public Resource getResource(String policyType, String version) {
		Resource resource = null;
		if (policyType != null) {
			LOGGER.debug("Getting JSON schema resource for policy type " + policyType + " and version " + version);
			readAll();
			resource = resourcesMap.get(policyType + version);
		}
		return resource;
	}

	/**
	 * Returns the json schema for the policytype.
	 * 
	 * @param policyType - Policy Type
	 * @param version
	 * @return JsonNode - Root
	 */
	public JsonNode getPolicyTypeSchema(String policyType, String version) {
		JsonNode jsonSchema = null;
		if (policyType != null) {
			LOGGER.debug("Getting JSON schema for policy type " + policyType + " and version " + version);
			readAll();
			jsonSchema = policyTypeSchema.get(policyType + version);

		}

		return jsonSchema;
	}

	/**
	 * Validate the JSON body against the policy type.
	 * 
	 * @param json JSON String to validate
	 * @param useGenericSchema True to validate forward compatible JSON
	 * @return ProcessingReport - Processing result 
	 */
	public ProcessingReport validateJSON(String json, boolean useGenericSchema) {
		ProcessingReport report;

		LOGGER.debug("Validating the input json data " + json);

		try {
			JsonNode root = mapper.readTree(json);

			// Null is returned both for unusable input and on parse or processing errors; callers
			// cannot tell these apart from a missing schema.
			if (root == null) {
				LOGGER.debug("No content found in the input json");
				return null;
			}

			JsonNode schema=null;
			// findValue searches the whole tree, so the first policyType field at any depth is
			// used.
			JsonNode findValueOfPolicyType = root.findValue("policyType");
			if (findValueOfPolicyType == null) {
				LOGGER.debug("No policy type found in the input json");
				return null;
			}

			// For SQL and Oracle policies, remove clientId from the input JSON.
			if (findValueOfPolicyType.asText().equalsIgnoreCase("MS-SQL-Server") 
				|| findValueOfPolicyType.asText().equalsIgnoreCase("Oracle")) {
				removeClientIdFromJSON(root);
			}

			if (useGenericSchema) {
				// Validation always uses the version 6.0 schema, whatever version the caller
				// handles.
				schema = getPolicyTypeSchema("Generic", "6.0");
			}
			else {
				schema = getPolicyTypeSchema(findValueOfPolicyType.asText(), "6.0");
			}
			if (schema == null) {
				LOGGER.debug("No policy object found in the schema");
				return null;
			}
			JsonSchemaFactory factory = JsonSchemaFactory.byDefault();
			report = factory.getJsonSchema(schema).validate(root);
		}
		catch (IOException | ProcessingException ex) {
			LOGGER.error("Error occured during json validation " + ex);
			return null;
		}
		return report;
	}


	/**
	 * Get all the error messages in the JSON Validation process.
	 * 
	 * @param report ProcessingReport
	 * @return String - Processing messages 
	 */
	public String getLoggedErrorMsgs(ProcessingReport report) {
		StringBuilder msgs = new StringBuilder();

		for (Iterator i=report.iterator(); i.hasNext();) {
			ProcessingMessage msg = (ProcessingMessage)i.next();
			// Keeps ERROR and FATAL messages only, each followed by ". ".
			if (msg.getLogLevel().compareTo(LogLevel.ERROR) >= 0) {
				msgs.append(msg.getMessage()).append(". ");
			}
		}

		return msgs.toString();
	}
	
	/**
	 * Recurses into nested maps only; keys inside lists are not collected.
	 */
	public void collectSchemaFields(Map<?, ?> schemaMap, Set<String> fields) {
		
		for (Map.Entry<?, ?> field : schemaMap.entrySet()) {
			if (field.getKey() instanceof String) {
				fields.add((String)field.getKey());
			}

			if (field.getValue() instanceof Map) {
				collectSchemaFields((Map<?, ?>)field.getValue(), fields);
			}
		}
	}

	/**
	 * Flattens defaults into dotted keys one level deep; a nested object passes only its own key
	 * as parent, so deeper nesting loses outer names.
	 */
	private void extractDefaultProperties(Map<?,?> allProperties, Map<Object, Object> defaultProperties, String parent) {
		for (Map.Entry<?, ?> field : allProperties.entrySet()) {
			Map<?, ?> propertyMap = (Map<?, ?>)field.getValue();
			Object typeValue = propertyMap.get("type");
			// Every property needs a string "type" and every object a "properties" map, or this
			// throws.
			if (((String)typeValue).equals("object")) {
				// this is a nested object, recursively get defaults
				Map<?,?>propertiesMap = (Map<?, ?>)propertyMap.get("properties");
				extractDefaultProperties(propertiesMap, defaultProperties, (String)field.getKey());
				continue;
			}

			Object defaultValue = propertyMap.get("default");

			if (defaultValue != null) {
				if (((String)typeValue).equals("string") && propertyMap.get("enum") != null) {
					// convert the enum default values into "_" separated uppercase string
					defaultValue = convertValueForEnums((String)defaultValue);
				}
				StringBuilder key = new StringBuilder();
				// E.g. parent "schedule" and key "frequency" give "schedule.frequency".
				key = parent != null ?  key.append(parent).append(".") : key;
				key.append(field.getKey());
				defaultProperties.put(key.toString(), defaultValue); 
			}

		}

	}

	private String convertValueForEnums(String defaultValue) {

		// E.g. "full-backup" becomes "FULL_BACKUP" and "1 week" becomes "_1_WEEK"; an empty value
		// throws at charAt(0).
		defaultValue = defaultValue.replaceAll("[^A-Za-z0-9]+", "_").toUpperCase();
		if (Character.isDigit(defaultValue.charAt(0))) { // can't start with a number, prefix with '_'
			defaultValue = "_" + defaultValue;
		}

		return defaultValue;
	}

	// Removes every clientId attribute found below the clients node.
	private void removeClientIdFromJSON(JsonNode root) {

		// Only the first "clients" node found is processed.
		JsonNode clientData = root.findValue("clients");
		if ( clientData != null) {
			LOGGER.debug("Check for clientId attribute in post Policy API.");
			// Every object holding clientId below clients is changed in place in the caller's
			// tree.
			List<JsonNode> clientList = clientData.findParents("clientId");
			if (clientList != null) {
				for (int clientIterator = 0; clientIterator < clientList.size(); clientIterator++) {
					JsonNode clientNode = clientList.get(clientIterator);
					((ObjectNode)clientNode).remove("clientId");
				}	
			}	
		}
	}
}
