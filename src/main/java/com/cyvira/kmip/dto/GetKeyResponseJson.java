/*
 * Wraps a list of key records with an optional KMIP version for JSON. Jackson creates it through
 * the annotated constructor, which needs keyRecords, then sets kmipVersion by setter when present.
 * A null kmipVersion is left out of the output.
 */
package com.cyvira.kmip.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

/*{
    "kmipVersion": """string""" # Kmip version used in communication
    "keyRecords": [...], # keyRecords objects array
}*/

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "kmipVersion",
    "keyRecords"
})
public class GetKeyResponseJson {

    @JsonProperty("kmipVersion")
    @JsonPropertyDescription("KMIP version")
    private String kmipVersion;

    // The only constructor overwrites this empty-list initializer, so the field holds whatever
    // list the caller or Jackson passed.
    @JsonProperty("keyRecords")
    private List<KeyRecordGetKey> keyRecords = new ArrayList<KeyRecordGetKey>();
    

    @JsonCreator
    public GetKeyResponseJson(
        @JsonProperty(value="keyRecords", required = true) List<KeyRecordGetKey> keyRecords
        

    ) {
        this.keyRecords = keyRecords;
    }

    @JsonProperty("kmipVersion")
    public String getKmipVersion() {
        return kmipVersion;
    }
    @JsonProperty("kmipVersion")
    public void setKmipVersion(final String kmipVersion) {
        this.kmipVersion = kmipVersion;
    }

    
    @JsonProperty("keyRecords")
    public List<KeyRecordGetKey> getKeyRecords() {
        // Returns the held list itself, so changes made through it show in this object.
        return keyRecords;
    }
    @JsonProperty("keyRecords")
    public void setKeyRecords(List<KeyRecordGetKey> keyRecords) {
        this.keyRecords = keyRecords;
    }


    @Override
    public String toString() {
        // Reports the record count instead of the records themselves, so the string stays short
        // however many keys are held.
        return new ToStringBuilder(this).
            append("kmipVersion", kmipVersion).
            append("keyRecordsSize", keyRecords.size()).
            toString();
    }
}
