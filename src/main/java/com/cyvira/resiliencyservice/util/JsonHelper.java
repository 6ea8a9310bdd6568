package com.cyvira.resiliencyservice.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.POJONode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared Jackson helpers around one static mapper that accepts unquoted field names and single
 * quoted strings when parsing.
 */
public class JsonHelper {

	private static ObjectMapper mapper = null;

	static {
		mapper = new ObjectMapper();
		defaultConfiguration(mapper);
	}

	private static void defaultConfiguration(ObjectMapper m) {
		m.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		m.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
	};

	/**
	 * Returns the shared instance, so any configuration change made by a caller affects every
	 * other user of this class.
	 */
	public static ObjectMapper getMapper() {
		return mapper;
	}

	/*
	 * DESERIALIZE
	 */
	// ----------------- parse from file -----------------
	/**
	 * read the object of type T from a File. File contains serialized json text.
	 * 
	 */
	public static <T> T readFile(File f, Class<T> clazz)
			throws JsonParseException, JsonMappingException, IOException {
		return mapper.readValue(f, clazz);
	}

	/**
	 * read the object of type T from a File. File contains serialized json text.
	 * 
	 */
	public static <T> T readFile(File f, TypeReference<T> clazz)
			throws JsonParseException, JsonMappingException, IOException {
		return mapper.readValue(f, clazz);
	}

	/**
	 * read the object of type JsonNode from a File. File contains serialized json
	 * text.
	 */
	public static JsonNode readFile(File f) throws JsonParseException, JsonMappingException, IOException {
		return mapper.readTree(f);
	}

	/**
	 * write json node to the file
	 * 
	 */
	public static void writeToFile(File f, JsonNode jNode)
			throws JsonGenerationException, JsonMappingException, IOException {
		mapper.writeValue(f, jNode);
	}

	// ----------------- parse from string -----------------
	/**
	 * read the object from json string, in JsonNode format
	 */
	public static JsonNode parse(String jsonString) throws JsonProcessingException, IOException {
		return mapper.readTree(jsonString);
	}

	/**
	 * read the object of type T from json string
	 */
	public static <T> T parse(String jsonString, Class<T> clazz) throws JsonProcessingException, IOException {
		return mapper.readValue(jsonString, clazz);
	}

	public static <T> T parse(String jsonString, TypeReference<T> clazz) throws JsonProcessingException, IOException {
		return mapper.readValue(jsonString, clazz);
	}

	// ----------------- parse from Stream -----------------
	/**
	 * read the object from json stream, in JsonNode format
	 * 
	 */
	public static JsonNode parse(InputStream stream) throws JsonProcessingException, IOException {
		return mapper.readTree(stream);
	}

	/**
	 * read the object of type T from json stream
	 */
	public static <T> T parse(InputStream stream, Class<T> clazz) throws JsonProcessingException, IOException {
		return mapper.readValue(stream, clazz);
	}

	public static <T> T parse(InputStream stream, TypeReference<T> clazz) throws JsonProcessingException, IOException {
		return mapper.readValue(stream, clazz);
	}

	/*
	 * SERIALIZE
	 */
	// ----------------- factory -----------------
	public static ObjectNode createObjectNode() {
		return mapper.createObjectNode();
	}

	public static ArrayNode createArrayNode() {
		return mapper.createArrayNode();
	}

	// ----------------- to string -----------------
	public static String toString(JsonNode n) throws JsonProcessingException {
		return mapper.writeValueAsString(n);
	}

	/**
	 * convert object to json string
	 */
	public static String toString(Object obj) throws JsonProcessingException {
		return mapper.writeValueAsString(obj);
	}

	/**
	 * A fresh mapper is built per call so key sorting does not leak into the shared mapper. The
	 * node is first turned into plain maps and lists so the sort settings apply; for example
	 * {"b":1,"a":2} becomes {"a":2,"b":1}.
	 */
	public static String toStringCanonical(JsonNode n) throws JsonProcessingException {
		ObjectMapper tempMapper = new ObjectMapper();
		defaultConfiguration(tempMapper);
		tempMapper.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
		tempMapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
		return tempMapper.writeValueAsString(convert(n, Object.class));
	}

	public static String toStringPretty(JsonNode n) throws JsonProcessingException {
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(n);
	}

	/**
	 * convert object to pretty json string
	 */
	public static String toStringPretty(Object obj) throws JsonProcessingException {
		return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
	}

	// ----------------- convert -----------------
	public static ObjectNode toObjectNode(JsonNode n) {
		return convert(n, ObjectNode.class);
	}

	public static ArrayNode toArrayNode(JsonNode n) {
		return convert(n, ArrayNode.class);
	}

	public static <T> T convert(JsonNode n, TypeReference<T> clazz) {
		return mapper.convertValue(n, clazz);
	}

	public static <T> T convert(JsonNode n, Class<T> clazz) {
		return mapper.convertValue(n, clazz);
	}

	/**
	 * convert the object to JsonNode.
	 * 
	 */
	public static JsonNode convert(Object o) {
		if (o instanceof List)
			return convert((List) o);
		if (o instanceof Set)
			return convert((Set) o);
		if (o instanceof Map)
			return convert((Map) o);
		if (o instanceof JsonNode)
			return (JsonNode) o;
		// A value that Jackson cannot map to a JSON object, such as a plain string or number,
		// fails here with an exception.
		return (JsonNode) mapper.convertValue(o, ObjectNode.class);
	}

	public static ObjectNode convert(Map m) {
		return mapper.convertValue(m, ObjectNode.class);
	}

	public static ArrayNode convert(List l) {
		return mapper.convertValue(l, ArrayNode.class);
	}

	public static ArrayNode convert(Set s) {
		return mapper.convertValue(s, ArrayNode.class);
	}

	/**
	 * serialize to byte array
	 * 
	 * @throws JsonProcessingException
	 */
	public static byte[] getBytes(JsonNode json) throws JsonProcessingException {
		return mapper.writeValueAsBytes(json);
	}

	/**
	 * deserialize from byte array
	 * 
	 * @throws IOException
	 * @throws JsonProcessingException
	 */
	public static JsonNode fromBytes(byte[] bytes) throws IOException {
		return mapper.readTree(bytes);
	}

	/*
	 * MERGE
	 */
	/**
	 * Merge two json nodes.
	 * 
	 */
	public static JsonNode merge(JsonNode mainNode, JsonNode updateNode) {
		if (updateNode == null || mainNode == null) {
			return mainNode;
		}
		Iterator<String> fieldNames = updateNode.fieldNames();
		while (fieldNames.hasNext()) {
			String fieldName = fieldNames.next();
			JsonNode jsonNode = mainNode.get(fieldName);
			// if field exists and is an embedded object
			if (jsonNode != null && jsonNode.isPojo()) {
				jsonNode = convert(((POJONode) jsonNode).getPojo());
				if (mainNode instanceof ObjectNode) {
					((ObjectNode) mainNode).set(fieldName, jsonNode);
				}
			}

			// Objects on both sides are merged field by field, recursing into nested objects.
			if (jsonNode != null && jsonNode.isObject() && !jsonNode.isArray()
					&& updateNode.path(fieldName).isObject()) {
				merge(jsonNode, updateNode.path(fieldName));
			} else {
				// Arrays are appended to, never replaced: an array update adds all its elements,
				// any other value is added as one element. Example: [1,2] merged with [3] gives
				// [1,2,3].
				if (jsonNode != null && jsonNode.isArray()) {
					if (updateNode.path(fieldName).isArray()) {
						((ArrayNode) jsonNode).addAll((ArrayNode) updateNode.path(fieldName));
					} else {
						((ArrayNode) jsonNode).add(updateNode.get(fieldName));
					}
				} else {
					// Any other field, missing or scalar, is replaced by the update value, stored
					// as a POJO node.
					if (mainNode instanceof ObjectNode) {
						((ObjectNode) mainNode).putPOJO(fieldName, updateNode.get(fieldName));
					}
				}
			}
		}
		return mainNode;
	}

}
