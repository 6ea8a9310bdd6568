/*
 * Carries one storage class's name, value, description, HTTP key, long-term retention details and
 * deduplication support as a JSON resource. Jackson writes name, value, description and httpKey
 * first, in that order, and leaves out null or empty properties. Because deduplicationVersion is
 * marked @JsonIgnore, it never appears in the JSON and is only passed around in code through its
 * getter and setter.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

@JsonPropertyOrder({"name", "value", "description", "httpKey"})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class StorageClassDto extends CyviRaResource {

    private String name;
    private String value;
    private String description;
    private String httpKey;
    // This property is not in the @JsonPropertyOrder list, so Jackson writes it after the four
    // ordered properties.
    private LongTermRetentionDetailsDto longTermRetentionDetails;
    @JsonIgnore
    private String deduplicationVersion;
    // Under JavaBeans naming, the accessor pair isDeduplicationSupported/setDeduplicationSupported
    // exposes this flag as the property "deduplicationSupported", not under the field's own name.
    private boolean isDeduplicationSupported;

    public boolean isDeduplicationSupported() {
        return isDeduplicationSupported;
    }

    public void setDeduplicationSupported(boolean deduplicationSupported) {
        isDeduplicationSupported = deduplicationSupported;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHttpKey() {
        return this.httpKey;
    }

    public void setHttpKey(String httpKey) {
        this.httpKey = httpKey;
    }

    public LongTermRetentionDetailsDto getLongTermRetentionDetails() {
        return longTermRetentionDetails;
    }

    public void setLongTermRetentionDetails(LongTermRetentionDetailsDto longTermRetentionDetails) {
        this.longTermRetentionDetails = longTermRetentionDetails;
    }

    public String getDeduplicationVersion() {
        return deduplicationVersion;
    }

    public void setDeduplicationVersion(String deduplicationVersion) {
        this.deduplicationVersion = deduplicationVersion;
    }
}
