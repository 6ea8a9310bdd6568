/*
 * Enumerates the exchange, queue and topic resource kinds, each carrying the lowercase word
 * returned by toString and value.
 */
package com.cyvira.config.messagequeue.constant;

import java.util.HashMap;
import java.util.Map;

public enum ResourceType
{
	// resource types
	EXCHANGE ("exchange"), QUEUE("queue"), TOPIC ("topic");
	
	final String value;
    static final Map<String, ResourceType> CONSTANTS = new HashMap<String, ResourceType>();

    static {
        if (null != ResourceType.values())
        {
            for (ResourceType c : ResourceType.values()) {
                CONSTANTS.put(c.value, c);
            }
        }
    }

    private ResourceType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public String value() {
        return this.value;
    }
}
