package com.cyvira.nbserialize.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

public abstract class LocalizableResource extends CyviRaResource {

    private boolean localized = false;

    /**
     * Returning false skips building this resource's meta map, but its included relationships are
     * still walked.
     */
    public abstract Boolean isLocalizable();

    /**
     * Return the namespace used in the message properties for keys residing on this object.
     * @return namespace prefix to set before key lookup
     */
    public abstract String getMessageNamespace();

    @JsonIgnore
    public boolean isLocalized() {
        return this.localized;
    }

    
    /**
     * Marks the resource as localized, so populateMetaMessageMap will skip it from then on.
     */
    public void setLocalizedMetadata(final Map<String, Object> metaMap) {
        this.localized = true;
        this.setMetaDataMessages(metaMap);
    }
}
