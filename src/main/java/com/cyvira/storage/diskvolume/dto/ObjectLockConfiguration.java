/*
 * Holds a single object-lock flag that starts as false rather than null, though the setter can
 * still store null.
 */
package com.cyvira.storage.diskvolume.dto;

public class ObjectLockConfiguration {

    public Boolean getObjectLockEnabled() {
        return objectLockEnabled;
    }

    public void setObjectLockEnabled(Boolean objectLockEnabled) {
        this.objectLockEnabled = objectLockEnabled;
    }

    private Boolean objectLockEnabled = false;
}
