package com.cyvira.config.hosts.beans;

import com.cyvira.config.hosts.Constants;

/**
 * Request body for adding one host mapping; both flags default to false when left out.
 */
public class AliasRequestData {

    /**
     * The defaults hold only when a field is absent; the setters store what they get, null
     * included.
     */
    private Boolean isApproved = Constants.FALSE;
    private Boolean isShared = Constants.FALSE;

    public Boolean getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        this.isApproved = isApproved;
    }

    public Boolean getIsShared() {
        return isShared;
    }

    public void setIsShared(Boolean isShared) {
        this.isShared = isShared;
    }

    @Override
    public String toString() {
        return "AliasRequestData [isApproved=" + isApproved + ", isShared=" + isShared + "]";
    }
}
