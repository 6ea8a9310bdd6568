package com.cyvira.storage.storageserver.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * A media server that moves data for a storage server or storage unit. It is identified by its
 * name alone: equals and hashCode compare the name case-sensitively, so lists of these can be
 * matched with contains(). The operating system and version are filled in on reads.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MediaServerDetails {

    @JsonProperty("name")
    private String name;

    @JsonProperty("operatingSystem")
    private String operatingSystem;

    @JsonProperty("cyviraVersion")
    private String cyviraVersion;

    public MediaServerDetails() {
    }

    // A media server needs a non-empty name.
    @JsonIgnore
    public boolean isValid() {
        // trim() makes a name of only spaces invalid, though such a name still counts in equals
        // and hashCode.
        return name != null && !name.trim().isEmpty();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getCyviraVersion() {
        return cyviraVersion;
    }

    public void setCyviraVersion(String cyviraVersion) {
        this.cyviraVersion = cyviraVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof lets a subclass with the same name compare equal. A null argument returns
        // false.
        if (!(obj instanceof MediaServerDetails)) {
            return false;
        }
        // Objects.equals makes two servers with null names equal rather than throwing.
        return Objects.equals(name, ((MediaServerDetails) obj).name);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, which uses the name alone. A null name hashes to 0.
        return Objects.hashCode(name);
    }
}
