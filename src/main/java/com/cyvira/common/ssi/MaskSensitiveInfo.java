/*
 * Masks secret values in a JSON document before it is shown or logged. The text is parsed into a
 * Jackson tree, walked depth-first while the path of field names and array indices is tracked, and
 * every string value whose own field name is in a fixed set is replaced with asterisks in its
 * parent object. The tree is then serialized back. Blank input, or input that fails to parse,
 * yields an empty string instead of the original text.
 */
package com.cyvira.common.ssi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class MaskSensitiveInfo {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MaskSensitiveInfo.class);
    
    /**
     * Matching is exact and case-sensitive against the last path segment only, so Password or
     * apiKeyId are left alone.
     */
    private static final Set<String> SSI_FIELD_SET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "password", "credValue", "tokenValue", "apiKey", "hmkPassphrase", "kpkPassphrase",
            "vmPassword", "passphrase", "winPassword", "unixPassword", "oraclePassword", "rmanPassword",
            "adminUserPassword", "privateKeyPassPhrase", "sambaPassword", "vmPassword", "key",
            "cyviraAPIKey", "resiliencyServerAPIAccessKey")));
    
    /**
     * A separator that ordinary field names rarely contain, so a key such as x.x stays one
     * segment.
     */
    private static final String FIELD_SEPARATOR_STR = "=>";
    private static final String MASKED_CHAR = "****";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    
    public static String sanitizeSSIFieldsFromJSONString(String inputJsonString)
    {
        // Returned unchanged on blank input or on any exception, so secrets are never echoed back
        // on failure.
        String sanitizedJsonString = "";
        
        if (StringUtils.isNotBlank(inputJsonString))
        {
            JsonNode node;
            try
            {
                node = MAPPER.readTree(inputJsonString);
                // The root is passed as its own parent; a root value has path "", which is not in
                // the set, so the ObjectNode cast is never reached for it.
                sanitizeSSIKeyValues("", node, node);
                sanitizedJsonString = MAPPER.writeValueAsString(node);
            }
            catch (Exception e)
            {
            	LOGGER.error("Ignoring the exception.", e);
            }
        }
        return sanitizedJsonString;
    }
    
    private static void sanitizeSSIKeyValues(String currentPath, final JsonNode currNode, final JsonNode parentNode)
            throws Exception
    {
        if(currNode.isValueNode() == true)
        {   
            // For c=>kpkPassphrase the last segment is kpkPassphrase; a string directly inside an
            // array, such as password=>0, ends in 0 and is not masked.
            String[] ssiFieldNamePath = currentPath.split(FIELD_SEPARATOR_STR);
            String ssiField = "";
            if (ssiFieldNamePath != null && ssiFieldNamePath.length > 0)
            {
                ssiField = ssiFieldNamePath[(ssiFieldNamePath.length - 1)];
            }
            // Only text values are masked; a number or boolean, e.g. "password": 123, is kept.
            if (SSI_FIELD_SET.contains(ssiField) == true && currNode instanceof TextNode)
            {
                final TextNode newTextNode = new TextNode(MASKED_CHAR);
                ((ObjectNode) parentNode).replace(ssiField, newTextNode);
            }
        }
        else if (currNode.isObject() == true)
        {
            final ObjectNode objectNode = (ObjectNode) currNode;         
            final Iterator<Map.Entry<String, JsonNode>> it = objectNode.fields();
            // The root object gets no leading separator, so top-level paths are bare names.
            String prefix = currentPath.isEmpty() ? "" : currentPath + FIELD_SEPARATOR_STR;
            while (it.hasNext() == true)
            {
                Map.Entry<String, JsonNode> iter = it.next();
                sanitizeSSIKeyValues(prefix + iter.getKey(), iter.getValue(), currNode);
            }
        }
        else if (currNode.isArray() == true)
        {
            final ArrayNode arrayNode = (ArrayNode) currNode;
            for (int i = 0; i < arrayNode.size(); i++)
            {
                // Array elements add their index as a segment, e.g. items=>0=>adminUserPassword,
                // so objects inside arrays are still checked by field name.
                sanitizeSSIKeyValues(currentPath + FIELD_SEPARATOR_STR + i, arrayNode.get(i), currNode);
            }
        }

        return;
    }

	/*
	 * Test JSON fields
	 */
    public static void main(String[] args)
    {
        System.out.println("Hello world!");
        // Covers a nested object field (c=>kpkPassphrase), a field inside an array element, and a
        // dotted key that must survive unchanged.
        String inJson = "{\"x.x\":\"y\",\"a\":\"b\",\"c\":{\"d\":\"e\",\"kpkPassphrase\":\"e1\"},\"items\":[{\"adminUserPassword\":\"1\" },{\"id\":\"2\"}]}";
        String outJson = "{\"x.x\":\"y\",\"a\":\"b\",\"c\":{\"d\":\"e\",\"kpkPassphrase\":\"****\"},\"items\":[{\"adminUserPassword\":\"****\"},{\"id\":\"2\"}]}";
        String sanitizedJson = sanitizeSSIFieldsFromJSONString(inJson);

        System.out.println(sanitizedJson);
        System.out.println(outJson);
        // Compares exact text, which relies on Jackson's compact output and preserved field order.
        if(sanitizedJson.equals(outJson)){
            System.out.println("PASS");
        }
        else {
            System.out.println("FAIL");
        }
    }

}
