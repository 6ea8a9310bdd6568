package com.cyvira.recovery.domain;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Abstract class to represent the recoveryObject within the attributes.
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class RecoveryObject {
    /**
     * Left out of the JSON when null, because of the class-level NON_NULL setting.
     */
    protected String vmDisplayName;

    public String getVmDisplayName() {
        return this.vmDisplayName;
    }

    public void setVmDisplayName(String vmDisplayName) {
        this.vmDisplayName = vmDisplayName;
    }

}
