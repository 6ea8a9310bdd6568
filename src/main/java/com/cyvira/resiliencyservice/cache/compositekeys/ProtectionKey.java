package com.cyvira.resiliencyservice.cache.compositekeys;

import java.io.Serializable;

/**
 *
 * <p>
 * In JPA you have to create a class with your composite primary key columns and pass it as an attribute
 * to the @IdClass annotation in the entity class.
 * In this case an entry in protection table is identified by resiliency group(rgid) and protection type(type)
 */
public class ProtectionKey implements Serializable {
    private String rgId;
    private String type;

    public String getRgId() {
        return rgId;
    }

    public void setRgId(final String rgId) {
        this.rgId = rgId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
