package com.cyvira.recovery.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbenums.domain.enums.VpfsMountProtocol;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.recovery.intraapi.dto.ImageDto;

import java.util.HashSet;
import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * UniversalShareMount represents a vpfs mount request.
 *
 *
 */

@JsonPropertyOrder({ "displayName", "protocol", "exportPath", "nfsServer","timestamp","status","state","targetServer" })
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type(ResourceTypes.INSTANT_ACCESS_USHARE_MOUNT_TYPE)
public class UniversalShareMount extends BaseMountV3 implements Authorizable {

    /** The full backup id is backup id of full image in case of incremental files. */
    private Set<String> fullBackupIds;

    /** The recovery point id represents a point in time from which a files must be recovered. */
    private String recoveryPointId;

    /** The target server is the NetApp filer where the mount operation needs be performed. */
    @NotNull
    private String targetServer;

    /** The retention. */
    private Retention retention;

    /** The asset id. */
    private String assetId;

    /** The display name is the display name for the Asset. This will be visible under NamedVolume tab. */
    @EnableNBFilter
    private String displayName;

    /** protocol i.e. SMB or NFS for which export path is needed. */
    @EnableNBFilter
    private VpfsMountProtocol protocol;

    /**
     * The user provided list of Active Directory Groups.
     * IMS should fetch the configured Active Directory Groups using administrator api.
     */
    private Set<String> activeDirectoryGroupNames;

    /**
     * The user provided list of Active Directory users. IMS should fetch the configured Active Directory Users
     * using administrator api.
     */
    private Set<String> activeDirectoryUserNames;

    /**
     * The image array is the set of all images in the copy/copies required to perform mount operation.
     * In case of mount without time travel, there can be exact one backup id in the image.
     * More than one images will require in case of time travel and it will also have relationship reference.
     */
    @Relationship(value = "image")
    private Set<ImageDto> image;

    /**  The links of image array. */
    @RelationshipLinks(value = "image")
    private Links imageLinks;

    /**  The namespace of the asset being mounted. */
    @JsonIgnore
    private com.cyvira.accesscontrolclient.domain.Namespace namespace;

    public Set<String> getFullBackupIds() {
        return this.fullBackupIds;
    }

    // Keeps the caller's set reference without copying it.
    public void setFullBackupIds(final Set<String> fullBackupIds) {
        this.fullBackupIds = fullBackupIds;
    }

    public String getRecoveryPointId() {
        return this.recoveryPointId;
    }

    public void setRecoveryPointId(final String recoveryPointId) {
        this.recoveryPointId = recoveryPointId;
    }

    // @NotNull on targetServer is enforced only where this bean goes through javax validation. The
    // setter itself accepts null.
    public String getTargetServer() {
        return this.targetServer;
    }

    public void setTargetServer(final String targetServer) {
        this.targetServer = targetServer;
    }

    public Retention getRetention() {
        return this.retention;
    }

    // The Retention is stored as given. Its value's @Min(1) is checked only if validation cascades
    // into it.
    public void setRetention(final Retention retention) {
        this.retention = retention;
    }

    public String getAssetId() {
        return this.assetId;
    }

    public void setAssetId(final String assetId) {
        this.assetId = assetId;
    }

    // Serialized as the "image" JSON API relationship, not as an attribute. Its links are held
    // separately in imageLinks.
    public Set<ImageDto> getImage() {
        return this.image;
    }

    public void setImage(final Set<ImageDto> image) {
        this.image = image;
    }

    public Links getImageLinks() {
        return this.imageLinks;
    }

    public void setImageLinks(final Links imageLinks) {
        this.imageLinks = imageLinks;
    }


    // Builds a new set with one ImageDto per backup id, carrying only the backupId, and replaces
    // any existing image set. A null or empty input leaves the current image set untouched rather
    // than clearing it.
    public void setImages(final Set<String> backupIds) {
        if ((backupIds != null) && !backupIds.isEmpty()) {
            // A fresh HashSet, so the set that setImage was given earlier is not modified.
            this.image = new HashSet<ImageDto>();
            for (final String backupId : backupIds) {
                final ImageDto imageDto = new ImageDto();
                imageDto.setBackupId(backupId);
                this.image.add(imageDto);
            }
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    // protocol is filterable via @EnableNBFilter and appears second in the JSON property order.
    public VpfsMountProtocol getProtocol() {
        return this.protocol;
    }

    public void setProtocol(final VpfsMountProtocol protocol) {
        this.protocol = protocol;
    }

    public Set<String> getActiveDirectoryGroupNames() {
        return this.activeDirectoryGroupNames;
    }

    public void setActiveDirectoryGroupNames(final Set<String> activeDirectoryGroupNames) {
        this.activeDirectoryGroupNames = activeDirectoryGroupNames;
    }

    public Set<String> getActiveDirectoryUserNames() {
        return this.activeDirectoryUserNames;
    }

    public void setActiveDirectoryUserNames(final Set<String> activeDirectoryUserNames) {
        this.activeDirectoryUserNames = activeDirectoryUserNames;
    }

    @Override
    public String toString() {
        // Lists all fields, including namespace, even though namespace never appears in JSON.
        // Namespace is appended after the closing bracket. Inherited values are read through
        // getters because the parent fields are private.
        return "UniversalShareMount [" + (this.fullBackupIds != null ? "fullBackupIds=" + this.fullBackupIds + ", " : "")
                + (this.recoveryPointId != null ? "recoveryPointId=" + this.recoveryPointId + ", " : "")
                + (this.targetServer != null ? "targetServer=" + this.targetServer + ", " : "")
                + (this.retention != null ? "retention=" + this.retention + ", " : "")
                + (this.assetId != null ? "assetId=" + this.assetId + ", " : "")
                + (this.displayName != null ? "displayName=" + this.displayName + ", " : "")
                + (this.protocol != null ? "protocol=" + this.protocol + ", " : "")
                + (this.activeDirectoryGroupNames != null
                        ? "activeDirectoryGroupNames=" + this.activeDirectoryGroupNames + ", " : "")
                + (this.activeDirectoryUserNames != null
                        ? "activeDirectoryUserNames=" + this.activeDirectoryUserNames + ", " : "")
                + (this.image != null ? "image=" + this.image + ", " : "")
                + (this.imageLinks != null ? "imageLinks=" + this.imageLinks + ", " : "")
                + (this.getState() != null ? "getState()=" + this.getState() + ", " : "")
                + (this.getStatus() != null ? "getStatus()=" + this.getStatus() + ", " : "")
                + (this.getTimestamp() != null ? "getTimestamp()=" + this.getTimestamp() + ", " : "")
                + (this.getMountId() != null ? "getMountId()=" + this.getMountId() + ", " : "")
                + (this.getPolicy() != null ? "getPolicy()=" + this.getPolicy() + ", " : "")
                + (this.getNfsServer() != null ? "getNfsServer()=" + this.getNfsServer() + ", " : "")
                + (this.getExportPath() != null ? "getExportPath()=" + this.getExportPath() + ", " : "")
                + (this.getClientName() != null ? "getClientName()=" + this.getClientName() + ", " : "")
                + (this.getClientDisplayName() != null ? "getClientDisplayName()=" + this.getClientDisplayName() + ", "
                        : "")
                + (this.getErrorMessage() != null ? "getErrorMessage()=" + this.getErrorMessage() + ", " : "")
                + (this.getCopyNumber() != null ? "getCopyNumber()=" + this.getCopyNumber() + ", " : "")
                + (this.getNbuJobId() != null ? "getNbuJobId()=" + this.getNbuJobId() : "") + "]"
                + (this.namespace != null ? "namespace=" + this.namespace : "") + "]";
    }

  /**
   * Sets the namespace
   *
   * @param namespace
   *            -namespace
   */
    public void setNamespace(final Namespace namespace) {
        // namespace is @JsonIgnore, so it is never read from or written to the request or response
        // body. It must be set in code before anything relies on it.
        this.namespace = namespace;
    }

  /**
   * @return the namespace
   */
    @JsonIgnore
    public Namespace getNamespace() {
        // The getter is also @JsonIgnore, so serialization through the accessor does not expose
        // the namespace either.
        return this.namespace;
    }

}
