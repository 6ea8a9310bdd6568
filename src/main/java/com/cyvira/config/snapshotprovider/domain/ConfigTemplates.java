/*
 * Jackson bean that pairs a schema version number with a list of ConfigTemplateV3 entries, so a
 * whole set of templates is read as one document.
 */
package com.cyvira.config.snapshotprovider.domain;

import java.util.List;

public class ConfigTemplates {
    /**
     * Reads as 0 when the input has no schemaVersion key, since it is a primitive int.
     */
    private int schemaVersion;

    private List<ConfigTemplateV3> configTemplate;

    public List<ConfigTemplateV3> getConfigTemplate() {
        return configTemplate;
    }

    public void setConfigTemplate(List<ConfigTemplateV3> configTemplate) {
        this.configTemplate = configTemplate;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(int schemaVersion) {
        this.schemaVersion = schemaVersion;
    }
}
