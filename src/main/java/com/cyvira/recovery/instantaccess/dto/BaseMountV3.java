package com.cyvira.recovery.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvira.recovery.instantaccess.enums.MountState;
import com.cyvira.recovery.instantaccess.enums.MountStatus;

import java.util.Date;

/**
 * This class contains common attributes for v3 mount for NetApp and VPFS agents.
 * BaseMountV3 contains only those attributes which are different as compared to v2 mounts.
 * If any mount can be v3, then it has to store mount attributes in this class, so that
 * it supports ordering for pagination for v3 endpoints.
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseMountV3 extends BaseMount {

    /** State represent the mount state like MOUNTED, UNMOUNTING. */
    private MountState state;

    /** Status represent the mount status like CREATION_SUCCESS, CREATION_FAILED. */
    private MountStatus status;

    /** Timestamp represents creation time for any mount. */
    private Date timestamp;

    // Getter and Setter Start

    public MountState getState() {
        // State and status are separate fields: state tracks the mount lifecycle, and status
        // records the outcome of creation.
        return this.state;
    }

    public void setState(final MountState state) {
        this.state = state;
    }

    public MountStatus getStatus() {
        return this.status;
    }

    public void setStatus(final MountStatus status) {
        this.status = status;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it changes this mount's
     * timestamp.
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

    /**
     * Stores the caller's Date reference without copying it.
     */
    public void setTimestamp(final Date timestamp) {
        this.timestamp = timestamp;
    }

    // Getter and Setter End

    @Override
    public String toString() {
        // Own fields come first. Inherited fields are private in BaseMount, so they are read
        // through their getters. Null values are skipped, as in BaseMount.
        return "BaseMountV3 [" + (this.state != null ? "state=" + this.state + ", " : "")
                + (this.status != null ? "status=" + this.status + ", " : "")
                + (this.timestamp != null ? "timestamp=" + this.timestamp + ", " : "")
                + (this.getMountId() != null ? "getMountId()=" + this.getMountId() + ", " : "")
                + (this.getPolicy() != null ? "getPolicy()=" + this.getPolicy() + ", " : "")
                + (this.getNfsServer() != null ? "getNfsServer()=" + this.getNfsServer() + ", " : "")
                + (this.getExportPath() != null ? "getExportPath()=" + this.getExportPath() + ", " : "")
                + (this.getClientName() != null ? "getClientName()=" + this.getClientName() + ", " : "")
                + (this.getClientDisplayName() != null ? "getClientDisplayName()=" + this.getClientDisplayName() + ", "
                        : "")
                + (this.getErrorMessage() != null ? "getErrorMessage()=" + this.getErrorMessage() + ", " : "")
                + (this.getCopyNumber() != null ? "getCopyNumber()=" + this.getCopyNumber() + ", " : "")
                + (this.getNbuJobId() != null ? "getNbuJobId()=" + this.getNbuJobId() : "") + "]";
    }

}
