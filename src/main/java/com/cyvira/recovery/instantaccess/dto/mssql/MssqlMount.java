/*
 * JSON:API resource describing one instant-access MSSQL mount: its source client, instance,
 * database and recovery point, its target server, instance and database, and its state, status and
 * error message. Values arrive through setters or through deserialization. Apart from toString,
 * setImages is the only method with logic: it turns a set of backup ids into the image
 * relationship objects that JSON:API emits alongside the mount. The namespace stays out of JSON
 * and is served through Authorizable, and toString prints most fields but not all.
 */
package com.cyvira.recovery.instantaccess.dto.mssql;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.recovery.dto.mssql.MssqlRecoveryCopyInfo;
import com.cyvira.recovery.instantaccess.dto.Retention;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;
import com.cyvira.recovery.instantaccess.enums.MountState;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.recovery.intraapi.dto.ImageDto;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.validation.constraints.NotNull;

/**
 * Null fields are dropped from the JSON output. The type name identifies this resource in JSON:API
 * documents and is distinct from the attach request's type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Type("instantAccessMssqlMount")
public class MssqlMount extends CyviRaResource implements Authorizable {

    /**
     * Serves as the JSON:API resource id, so it is written as the top-level id rather than as an
     * attribute.
     */
    @Id
    private String mountId;

    @NotNull
    private String recoveryPoint;

    /**
     * NotNull here, on recoveryPoint and on targetServer takes effect only when Bean Validation
     * runs; the setters accept null.
     */
    @NotNull
    private String assetId;

    /**
     * Fields marked EnableNBFilter are the ones exposed to the cyvira filter support. Unmarked
     * fields such as policy or nfsServer are not filterable through it.
     */
    @NotNull
    @EnableNBFilter
    private String targetServer;

    /**
     * Plain backup id strings. setImages builds the image relationship from a set like this, but
     * no code here keeps the two in step, so setting one does not update the other.
     */
    private Set<String> fullBackupIds;

    /**
     * Left out of toString, so it does not appear in the string form.
     */
    private String livemountPath;

    private Retention retention;

    @EnableNBFilter
    private String sourceClient;

    @EnableNBFilter
    private String sourceInstance;

    @EnableNBFilter
    private String sourceDatabase;

    @EnableNBFilter
    private String targetDatabase;

    @EnableNBFilter
    private String targetInstance;

    /**
     * Not filterable and not printed by toString, unlike timestamp.
     */
    private Date recoveryPointTime;

    @EnableNBFilter
    private InstantAccessDatabaseStatus databaseStatus;

    @EnableNBFilter
    private MountState state;

    @EnableNBFilter
    private MountStatus status;

    @EnableNBFilter
    private Date timestamp;

    private String policy;

    private String nfsServer;

    private String exportPath;

    @EnableNBFilter
    private String clientName;

    private String clientDisplayName;

    private String errorMessage;

    /**
     * Boxed Integers, so an unset value stays null and is omitted from JSON rather than showing as
     * 0.
     */
    private Integer copyNumber;

    private Integer nbuJobId;

    /**
     * Sent as the JSON:API relationship named image rather than as an attribute. It is either
     * assigned whole with setImage or built from backup ids with setImages.
     */
    @Relationship("image")
    private Set<ImageDto> image;

    /**
     * Links for the image relationship, held apart from the related objects themselves.
     */
    @RelationshipLinks("image")
    private Links imageLinks;

    /**
     * Excluded from JSON; the getter is marked as well, so the value comes only from code calling
     * setNamespace.
     */
    @JsonIgnore
    private Namespace namespace;
    /**
     * Has no JSON annotation, so it is serialized whenever it is non-null, yet toString never
     * prints it.
     */
    private MssqlRecoveryCopyInfo mssqlRecoveryCopyInfo;

    public String getRecoveryPoint() {
        return recoveryPoint;
    }

    public void setRecoveryPoint(String recoveryPoint) {
        this.recoveryPoint = recoveryPoint;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getTargetServer() {
        return targetServer;
    }

    public void setTargetServer(String targetServer) {
        this.targetServer = targetServer;
    }

    public Date getRecoveryPointTime() {
        return recoveryPointTime;
    }

    public void setRecoveryPointTime(Date recoveryPointTime) {
        this.recoveryPointTime = recoveryPointTime;
    }

    public String getLivemountPath() {
        return livemountPath;
    }

    public void setLivemountPath(String livemountPath) {
        this.livemountPath = livemountPath;
    }

    public Set<String> getFullBackupIds() {
        return fullBackupIds;
    }

    public void setFullBackupIds(Set<String> fullBackupIds) {
        this.fullBackupIds = fullBackupIds;
    }

    public Retention getRetention() {
        return retention;
    }

    public void setRetention(Retention retention) {
        this.retention = retention;
    }

    public String getSourceInstance() {
        return sourceInstance;
    }

    public void setSourceInstance(String sourceInstance) {
        this.sourceInstance = sourceInstance;
    }

    public String getSourceDatabase() {
        return sourceDatabase;
    }

    public void setSourceDatabase(String sourceDatabase) {
        this.sourceDatabase = sourceDatabase;
    }

    public String getTargetDatabase() {
        return targetDatabase;
    }

    public void setTargetDatabase(String targetDatabase) {
        this.targetDatabase = targetDatabase;
    }

    public String getTargetInstance() {
        return targetInstance;
    }

    public void setTargetInstance(String targetInstance) {
        this.targetInstance = targetInstance;
    }

    public String getSourceClient() {
        return sourceClient;
    }

    public void setSourceClient(String sourceClient) {
        this.sourceClient = sourceClient;
    }

    public InstantAccessDatabaseStatus getDatabaseStatus() {
        return databaseStatus;
    }

    public void setDatabaseStatus(InstantAccessDatabaseStatus databaseStatus) {
        this.databaseStatus = databaseStatus;
    }

    public MountState getState() {
        return state;
    }

    public void setState(MountState state) {
        this.state = state;
    }

    public MountStatus getStatus() {
        return status;
    }

    public void setStatus(MountStatus status) {
        this.status = status;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getNfsServer() {
        return nfsServer;
    }

    public void setNfsServer(String nfsServer) {
        this.nfsServer = nfsServer;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientDisplayName() {
        return clientDisplayName;
    }

    public void setClientDisplayName(String clientDisplayName) {
        this.clientDisplayName = clientDisplayName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(Integer copyNumber) {
        this.copyNumber = copyNumber;
    }

    public Integer getNbuJobId() {
        return nbuJobId;
    }

    public void setNbuJobId(Integer nbuJobId) {
        this.nbuJobId = nbuJobId;
    }

    public Set<ImageDto> getImage() {
        return image;
    }

    public void setImage(Set<ImageDto> image) {
        this.image = image;
    }

    public Links getImageLinks() {
        return imageLinks;
    }

    public void setImageLinks(Links imageLinks) {
        this.imageLinks = imageLinks;
    }

    /**
     * Builds one ImageDto per backup id, each with only its backup id set. For {"b1", "b2"}, image
     * becomes a set of two ImageDto objects carrying those ids, in no fixed order.
     */
    public void setImages(Set<String> backupIds) {
        // Null or empty input returns without touching image, so any earlier value stays in place
        // rather than being cleared.
        if (backupIds != null && !backupIds.isEmpty()) {
            // A new set is made on every call, so objects from a previous call or from setImage
            // are dropped, not merged.
            image = new HashSet<>();
            for(String backupId: backupIds) {
                ImageDto imageDto = new ImageDto();
                imageDto.setBackupId(backupId);
                image.add(imageDto);
            }
        }
    }

    public void setMssqlRecoveryCopyInfo(MssqlRecoveryCopyInfo mssqlRecoveryCopyInfo) {
        this.mssqlRecoveryCopyInfo = mssqlRecoveryCopyInfo;
    }

    public MssqlRecoveryCopyInfo getMssqlRecoveryCopyInfo() {
        return mssqlRecoveryCopyInfo;
    }

    /**
     * Prints each non-null field as name=value followed by a separator, with namespace last and no
     * separator after it. livemountPath, recoveryPointTime and mssqlRecoveryCopyInfo are never
     * printed. With only mountId m1 set, the result is "MssqlMount [mountId=m1, ]".
     */
    @Override
    public String toString() {
        return "MssqlMount ["
                + (recoveryPoint != null ? ("recoveryPoint=" + recoveryPoint + ", ") : "")
                + (assetId != null ? ("assetId=" + assetId + ", ") : "")
                + (targetServer != null ? ("targetServer=" + targetServer + ", ") : "")
                + (fullBackupIds != null ? ("fullBackupIds=" + fullBackupIds + ", ") : "")
                + (retention != null ? ("retention=" + retention + ", ") : "")
                + (sourceClient != null ? ("sourceClient=" + sourceClient + ", ") : "")
                + (sourceInstance != null ? ("sourceInstance=" + sourceInstance + ", ") : "")
                + (sourceDatabase != null ? ("sourceDatabase=" + sourceDatabase + ", ") : "")
                + (targetDatabase != null ? ("targetDatabase=" + targetDatabase + ", ") : "")
                + (targetInstance != null ? ("targetInstance=" + targetInstance + ", ") : "")
                + (databaseStatus != null ? ("databaseStatus=" + databaseStatus + ", ") : "")
                + (state != null ? ("state=" + state + ", ") : "")
                + (status != null ? ("status=" + status + ", ") : "")
                + (timestamp != null ? ("timestamp=" + timestamp + ", ") : "")
                + (mountId != null ? ("mountId=" + mountId + ", ") : "")
                + (policy != null ? ("policy=" + policy + ", ") : "")
                + (nfsServer != null ? ("nfsServer=" + nfsServer + ", ") : "")
                + (exportPath != null ? ("exportPath=" + exportPath + ", ") : "")
                + (clientName != null ? ("clientName=" + clientName + ", ") : "")
                + (clientDisplayName != null ? ("clientDisplayName=" + clientDisplayName + ", ") : "")
                + (errorMessage != null ? ("errorMessage=" + errorMessage + ", ") : "")
                + (copyNumber != null ? ("copyNumber=" + copyNumber + ", ") : "")
                + (nbuJobId != null ? ("nbuJobId=" + nbuJobId + ", ") : "")
                + (image != null ? ("image=" + image + ", ") : "")
                + (imageLinks != null ? ("imageLinks=" + imageLinks + ", ") : "")
                + (namespace != null ? ("namespace=" + namespace) : "") + "]";
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    /**
     * The field and this getter are both marked JsonIgnore, which keeps namespace out of
     * serialized output.
     */
    @JsonIgnore
    public Namespace getNamespace() {
        return namespace;
    }

}
