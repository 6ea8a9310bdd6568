package com.cyvira.nbserialize.resource;

/**
 * A JSON:API resource identifier object: the type and id that name one resource, as used in the
 * data of a relationship, e.g. {"type": "user", "id": "alice"}.
 */
public class ResourceIdentifierObject {

    private String type;
    private String id;

    /**
     * Serves deserialization and leaves type and id null until set.
     */
    public ResourceIdentifierObject() {
    }

    public ResourceIdentifierObject(final String type, final String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
