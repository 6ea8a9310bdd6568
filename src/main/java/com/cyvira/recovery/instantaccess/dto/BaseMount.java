package com.cyvira.recovery.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.annotations.Id;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * This class contains common attributes for any mount for NetApp and VPFS agents.
 * When mount is being created, IMS sends mount request to WS which processes that request and
 * gives the actual attributes like mountId, policy and NFS server to IMS.
 * IMS shares these attributes with clients on mount request submission.
 * In case of failures, error message is also available.
 *
 */

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseMount extends CyviRaResource {

    /** This id uniquely identifies any NetApp and VPFS Mount. */
    @Id
    private String mountId;

    /**
     * Policy is a protection plan for any NetApp image backup.
     * Policy for VPFS mount is not applicable and hence, it is unavailable.
     */
    private String policy;

    /**
     * NFS Server is the mount point IP for any NetApp and VPFS Mount.
     * VIP of NAS-Data Mover is used in case of VPFS mount and recovery host is used in case of
     * NetApp mount.
     */
    private String nfsServer;

    /**
     * Export path is where backup images are exported for mount in case of VPFS mounts
     * and created as volume in case of NetApp mounts.
     */
    private String exportPath;

    /**
     * Client name is name of client that is asset for any mount.
     * An asset can be virtual machine or Cloud Instance.
     * For NetApp asset, it is same as display name of the asset.
     */
    @EnableNBFilter
    private String clientName;

    /**
     * Client display name is communication name of the asset.
     * This is the name which is used to communicate with the asset at infrastructure level.
     * This can be different from client name provided in BIGIP case.
     * This is not applicable to NetApp assets.
     */
    private String clientDisplayName;

    /** Error message is provided on mount failure. */
    private String errorMessage;

    /**
     * Copy Number is the Copy ID of backup image which is mounted.
     * For NetApp it is same as complete backup id in string format.
     */
    private Integer copyNumber;

    /** Nbu Job Id is the CyviRa Job Id which mounts the asset. */
    private Integer nbuJobId;

    // Getter and Setter Start

    public String getMountId() {
        // mountId carries @Id, so it is the JSON API resource id that clients use to address this
        // mount.
        return this.mountId;
    }

    /**
     * No validation here. A null id is stored as is, and NON_NULL then drops it from the
     * serialized attributes.
     */
    public void setMountId(final String mountId) {
        this.mountId = mountId;
    }

    public String getPolicy() {
        return this.policy;
    }

    /**
     * Stays null for VPFS mounts, and NON_NULL then omits policy from the JSON for them.
     */
    public void setPolicy(final String policy) {
        this.policy = policy;
    }

    public String getNfsServer() {
        return this.nfsServer;
    }

    public void setNfsServer(final String nfsServer) {
        this.nfsServer = nfsServer;
    }

    public String getExportPath() {
        return this.exportPath;
    }

    public void setExportPath(final String exportPath) {
        this.exportPath = exportPath;
    }

    public String getClientName() {
        return this.clientName;
    }

    public void setClientName(final String clientName) {
        this.clientName = clientName;
    }

    public String getClientDisplayName() {
        return this.clientDisplayName;
    }

    public void setClientDisplayName(final String clientDisplayName) {
        this.clientDisplayName = clientDisplayName;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Set only when a mount fails. On success it stays null and does not appear in the output.
     */
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getCopyNumber() {
        return this.copyNumber;
    }

    /**
     * A boxed Integer lets "not set" (null) be told apart from copy 0.
     */
    public void setCopyNumber(final Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    public Integer getNbuJobId() {
        return this.nbuJobId;
    }

    public void setNbuJobId(final Integer nbuJobId) {
        this.nbuJobId = nbuJobId;
    }

    // Getter and Setter End

    @Override
    public String toString() {
        // Null fields are left out, so the text shows only the attributes that were set, in the
        // order they are declared. Only this class's fields are listed, so subclasses build their
        // own string.
        return "BaseMount [" + (this.mountId != null ? "mountId=" + this.mountId + ", " : "")
                + (this.policy != null ? "policy=" + this.policy + ", " : "")
                + (this.nfsServer != null ? "nfsServer=" + this.nfsServer + ", " : "")
                + (this.exportPath != null ? "exportPath=" + this.exportPath + ", " : "")
                + (this.clientName != null ? "clientName=" + this.clientName + ", " : "")
                + (this.clientDisplayName != null ? "clientDisplayName=" + this.clientDisplayName + ", " : "")
                + (this.errorMessage != null ? "errorMessage=" + this.errorMessage + ", " : "")
                + (this.copyNumber != null ? "copyNumber=" + this.copyNumber + ", " : "")
                + (this.nbuJobId != null ? "nbuJobId=" + this.nbuJobId : "") + "]";
    }

}
