package com.cyvira.assetservice.api.schemas;

import com.cyvira.assetservice.api.enums.SchemaType;

import java.net.URI;

/**
 * A schema a workload provider publishes: its name (the asset or a named query), its type and
 * where its JSON schema text is found (may be null).
 */
public class SchemaDefinition {

    /**
     * All fields are final, so a definition never changes after creation.
     */
    private final String schemaName;
    private final SchemaType schemaType;
    private final URI schemaUri;

    /**
     * Nothing is checked; null values, including a null schema URI, are kept as given.
     */
    public SchemaDefinition(String schemaName, SchemaType schemaType, URI schemaUri) {
        this.schemaName = schemaName;
        this.schemaType = schemaType;
        this.schemaUri = schemaUri;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public URI getSchemaUri() {
        return schemaUri;
    }

    @Override
    public String toString() {
        return "SchemaDefinition [schemaName=" + schemaName + ", schemaType=" + schemaType + ", schemaUri=" + schemaUri + "]";
    }
}
