package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Abstract class to model common objects in the Recovery Options object.
 * The get-set methods for Recovery Options class attributes are contained within this class.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class RecoveryOptions {
    /**
     * Serialized under its own name. Omitted when null.
     */
    protected String recoveryHost;

    /**
     * Written under the JSON name "overwriteExistingVm", not "overwrite". A null value is omitted.
     */
    @JsonProperty("overwriteExistingVm")
    protected Boolean overwrite;

    public Boolean getOverwrite() {
        return this.overwrite;
    }

    public void setOverwrite(Boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getRecoveryHost() {
        return this.recoveryHost;
    }

    public void setRecoveryHost(String recoveryHost) {
        this.recoveryHost = recoveryHost;
    }
}
