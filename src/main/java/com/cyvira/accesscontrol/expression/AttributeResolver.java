package com.cyvira.accesscontrol.expression;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.List;

/**
 * Reads typed attribute values from a JSON attributes object. Each method returns null, or an
 * empty list for lists, whenever the node is missing or of another type, rather than throwing.
 */
public interface AttributeResolver
{
    /**
     * Resolves a String value from the attributes object.
     * @param attributes the access control attributes object.
     * @param attributeName the name of the attribute passed to the "method" of the rules engine.
     * @return the value of the String attribute if it is a String node, NULL otherwise.
     */
    public String asString(JsonNode attributes, String attributeName);

    /**
     * Resolves an Integer value from the attributes object.
     * @param attributes the access control attributes object.
     * @param attributeName the name of the attribute passed to the "method" of the rules engine.
     * @return the value of the Integer attribute if it is a integer node, NULL otherwise.
     */
    public Integer asInteger(JsonNode attributes, String attributeName);

    /**
     * Resolves an Boolean value from the attributes object.
     * @param attributes the access control attributes object.
     * @param attributeName the name of the attribute passed to the "method" of the rules engine.
     * @return the value of the Boolean attribute if it is a boolean node, NULL otherwise.
     */
    public Boolean asBoolean(JsonNode attributes, String attributeName);

    /**
     * Resolves a Namespace value from the attributes object.
     * @param attributes the access control attributes object.
     * @param attributeName the name of the attribute passed to the "method" of the rules engine.
     * @return the value of the Namespace attribute if it is a text node and parses to a Namespace,
     *         NULL otherwise.
     */
    public Namespace asNamespace(JsonNode attributes, String attributeName);

    /**
     * Resolves a List<String> value from the attributes object.
     * @param attributes the access control attributes object.
     * @param attributeName the name of the attribute passed to the "method" of the rules engine.
     * @return the text elements of the attribute if it is an array node, an empty list otherwise.
     */
    public List<String> asStringList(JsonNode attributes, String attributeName);
}
