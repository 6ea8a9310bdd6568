/*
 * Reads typed values out of a JSON attributes object for rule evaluation. Each method fetches the
 * node through getAttribute and then checks the node's JSON type before converting it. It returns
 * null, or an empty list for string lists, instead of throwing when the attributes object is null,
 * the key is missing or the JSON type does not match.
 */
package com.cyvira.accesscontrol.expression;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.common.findbugs.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DefaultAttributeResolver implements AttributeResolver
{
    @Override
    public String asString(JsonNode attributes, String attributeName)
    {
        JsonNode value = getAttribute(attributes, attributeName);
        if (value != null && value.isTextual())
        {
            return value.asText();
        }
        else
        {
            return null;
        }
    }

    @Override
    public Integer asInteger(JsonNode attributes, String attributeName)
    {
        JsonNode value = getAttribute(attributes, attributeName);
        // isInt accepts only int-sized integer nodes, so {"n": 3.0} or a number past
        // Integer.MAX_VALUE gives null rather than a truncated value.
        if (value != null && value.isInt())
        {
            return value.asInt();
        }
        else
        {
            return null;
        }
    }

    @SuppressFBWarnings(value = "NP_BOOLEAN_RETURN_NULL",
        justification = "null Boolean is the most natural implementation of OData 3 value logic.")
    @Override
    public Boolean asBoolean(JsonNode attributes, String attributeName)
    {
        JsonNode value = getAttribute(attributes, attributeName);
        if (value != null && value.isBoolean())
        {
            // A null return means the value is absent or not a JSON boolean, a third state
            // separate from false; the string "true" also gives null.
            return value.asBoolean();
        }
        else
        {
            return null;
        }
    }

    @Override
    public Namespace asNamespace(JsonNode attributes, String attributeName)
    {
        JsonNode value = getAttribute(attributes, attributeName);
        if (value != null && value.isTextual())
        {
            try
            {
                return Namespace.fromString(value.asText());
            }
            catch (IllegalArgumentException e)
            {
                //Malformed namespace silently returned as null
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    @Override
    public List<String> asStringList(JsonNode attributes, String attributeName)
    {
        JsonNode value = getAttribute(attributes, attributeName);
        List<String> stringList = new ArrayList<>();
        if (value != null && value.isArray())
        {
            Iterator<JsonNode> elementIt = value.elements();
            while (elementIt.hasNext())
            {
                JsonNode element = elementIt.next();
                // Non-text elements are skipped, so ["a", 1, "b"] yields [a, b]; a value that is
                // not an array yields an empty list.
                if (element.isTextual())
                {
                    stringList.add(element.asText());
                }
            }
        }
        return stringList;
    }

    private JsonNode getAttribute(JsonNode attributes, String attributeName)
    {
        // JsonNode.get returns null both for a missing key and when attributes is not a JSON
        // object, so callers need only one null check.
        return attributes != null ? attributes.get(attributeName) : null;
    }
}
