/*
 * Builds Jackson request bodies shaped as {"data": {"type": ..., "attributes": {...}}}, using a
 * fresh ObjectMapper on each call. The create and update builders share one shape: type
 * credentialRequest, with a name, the contents, tag vrp-server and a description equal to the
 * name, and the update adds data.id. Both set the API key on the passed contents to null before
 * serializing, which changes the caller's object. The content request instead carries type
 * accessCredentialRequest, the id, and an RSA public key as its only attribute.
 */
package com.cyvira.resiliencyservice.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.resiliencyservice.dto.controller.Contents;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;

public class CredentialServiceHelper {

	private static final String TYPE = "type";
	private static final String CREDENTIALREQUEST = "credentialRequest";
	private static final String ACCESSCREDENTIALREQUEST = "accessCredentialRequest";
	private static final String VRP_SERVER = "vrp-server";
	private static final String NAME = "name";
	public static final String CONTENTS = "contents";
	private static final String TAG = "tag";
	private static final String DESCRIPTION = "description";
	private static final String ATTRIBUTES = "attributes";
	private static final String DATA = "data";
	private static final String ID = "id";
	private static final String RSAPUBLICKEY = "rSAPublicKey";

	/**
	 * Example: for server host1 the result is
	 * {"data":{"type":"credentialRequest","attributes":{"name":"host1","contents":{...},"tag":"vrp-server","description":"host1"}}}.
	 * getContents must be non-null, or the key-clearing step throws NullPointerException.
	 */
	public static JsonNode buildCredentialCreateRequest(ResiliencyServerRequestDto resiliencyServer) {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode credential = objectMapper.createObjectNode();
		ObjectNode data = objectMapper.createObjectNode();
		data.put(TYPE, CREDENTIALREQUEST);
		ObjectNode attributes = objectMapper.createObjectNode();
		attributes.put(NAME, resiliencyServer.getServer());
		// The CyviRa API key is not stored with the credential contents.
		resiliencyServer.getContents().setCyviraAPIKey(null);
		attributes.set(CONTENTS, objectMapper.convertValue(resiliencyServer.getContents(), JsonNode.class));
		attributes.put(TAG, VRP_SERVER);
		attributes.put(DESCRIPTION, resiliencyServer.getServer());
		data.set(ATTRIBUTES, attributes);
		credential.set(DATA, data);
		return credential;
	}

	/**
	 * Same shape as the create request plus data.id. contents must be non-null, and after the call
	 * it no longer holds its API key.
	 */
	public static JsonNode buildCredentialUpdateRequest(String credentialId, String name, Contents contents) {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode credential = objectMapper.createObjectNode();
		ObjectNode data = objectMapper.createObjectNode();
		data.put(TYPE, CREDENTIALREQUEST);
		data.put(ID, credentialId);
		ObjectNode attributes = objectMapper.createObjectNode();
		attributes.put(NAME, name);
		// The CyviRa API key is not stored with the credential contents.
		contents.setCyviraAPIKey(null);
		attributes.set(CONTENTS, objectMapper.convertValue(contents, JsonNode.class));
		attributes.put(TAG, VRP_SERVER);
		attributes.put(DESCRIPTION, name);
		data.set(ATTRIBUTES, attributes);
		credential.set(DATA, data);
		return credential;
	}

	/**
	 * Leaves any contents object untouched; attributes hold only the public key under the exact
	 * field name rSAPublicKey.
	 */
	public static JsonNode buildCredentialContentRequest(String id, String rSAPublicKey) {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode credential = objectMapper.createObjectNode();
		// Build data
		ObjectNode data = objectMapper.createObjectNode();
		data.put(TYPE, ACCESSCREDENTIALREQUEST);
		data.put(ID, id);
		// Build attributes
		ObjectNode attributes = objectMapper.createObjectNode();
		attributes.put(RSAPUBLICKEY, rSAPublicKey);
		// Put attributes to data and data to credential
		data.put(ATTRIBUTES, attributes);
		credential.put(DATA, data);
		return credential;
	}

}
