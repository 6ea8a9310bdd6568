/*
 * Carries one mount record between Java and JSON with Jackson: many fields get a JSON key
 * different from their Java name through @JsonProperty, and the class-level NON_NULL rule drops
 * every null field, so a partly filled record serializes only what was set. The three fields
 * marked @JsonIgnore, together with their getters and setters, stay out of JSON in both
 * directions. The asset id has no field of its own and is read from and written into the nested
 * nbuMetaData object. toString prints only the non-null fields, in declaration order.
 */
package com.cyvira.spws.instantaccess.mount.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyvira.spws.dto.NbuMetaData;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.dto.SpwsUshareInfo;
import com.cyvira.spws.instantaccess.vmwarevm.dto.SpwsVmwareVmDetails;

import java.util.List;
import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsMountDetails {

    /**
     * Read from and written as "imageId" in JSON, while the Java side and its getter and setter
     * use mountId.
     */
    @JsonProperty("imageId")
    String mountId;

    @JsonProperty("backupid")
    String backupId;

    @JsonProperty("policy_name")
    String policy;

    @JsonProperty("client_name")
    String clientName;

    @JsonProperty("export_path")
    String exportPath;

    @JsonProperty("livemount_type")
    String liveMountType;

    @JsonProperty("error_msg")
    String errorMessage;

    @JsonProperty("nfs_server")
    private String nfsServer;

    /**
     * Exposed as "shareType" in JSON but as protocol in Java, so a search for either name alone
     * misses the other.
     */
    @JsonProperty("shareType")
    private String protocol;

    private String displayName;

    /**
     * Both name sets appear as "adGroupNames" and "userNames"; a null set is omitted, while an
     * empty set is still written as [].
     */
    @JsonProperty("adGroupNames")
    private Set<String> activeDirectoryGroupNames;

    @JsonProperty("userNames")
    private Set<String> activeDirectoryUserNames;

    String exportClient;

    String status;

    String state;

    /**
     * Boxed Long, as is retention, so an unset value stays null and is left out of the JSON
     * instead of being written as 0; the unit is not fixed by this class.
     */
    Long timestamp;

    Long retention;

    List<SpwsMountActivity> activity;

    @JsonProperty(value = "vminfo", required = false)
    SpwsVmwareVmDetails vmInfo;

    @JsonProperty(value = "sqlinfo")
    SpwsMssqlInfo mssqlInfo;

    @JsonProperty(value = "ushareinfo")
    SpwsUshareInfo ushareInfo;

    /**
     * Also backs the asset id accessors below, so setting the asset id replaces this whole object.
     */
    NbuMetaData nbuMetaData;

    List<SpwsSyncVmHistory> history;

    SpwsSyncVmProgress progress;

    @JsonIgnore
    private String nbuStorageServerName;

    @JsonIgnore
    private String nbuAssetDisplayName;

    @JsonIgnore
    private String nbuAccessControlId;

    public String getMountId() {
        return mountId;
    }

    public void setMountId(String mountId) {
        this.mountId = mountId;
    }

    public String getBackupId() {
        return backupId;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getExportPath() {
        return exportPath;
    }

    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }

    public String getLiveMountType() {
        return liveMountType;
    }

    public void setLiveMountType(String liveMountType) {
        this.liveMountType = liveMountType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getNfsServer() {
        return nfsServer;
    }

    public void setNfsServer(String nfsServer) {
        this.nfsServer = nfsServer;
    }

    public String getExportClient() {
        return exportClient;
    }

    public void setExportClient(String exportClient) {
        this.exportClient = exportClient;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRetention() {
        return retention;
    }

    public void setRetention(Long retention) {
        this.retention = retention;
    }

    public List<SpwsMountActivity> getActivity() {
        return activity;
    }

    public void setActivity(List<SpwsMountActivity> activity) {
        this.activity = activity;
    }

    public SpwsVmwareVmDetails getVmInfo() {
        return vmInfo;
    }

    public void setVmInfo(SpwsVmwareVmDetails vmInfo) {
        this.vmInfo = vmInfo;
    }

    public SpwsMssqlInfo getMssqlInfo() {
        return mssqlInfo;
    }

    public void setMssqlInfo(SpwsMssqlInfo mssqlInfo) {
        this.mssqlInfo = mssqlInfo;
    }

    public NbuMetaData getNbuMetaData() {
        return nbuMetaData;
    }

    public void setNbuMetaData(NbuMetaData nbuMetaData) {
        this.nbuMetaData = nbuMetaData;
    }

    public SpwsUshareInfo getUshareInfo() {
        return ushareInfo;
    }

    public void setUshareInfo(SpwsUshareInfo ushareInfo) {
        this.ushareInfo = ushareInfo;
    }

    public String getNbuStorageServerName() {
        return nbuStorageServerName;
    }

    public void setNbuStorageServerName(String nbuStorageServerName) {
        this.nbuStorageServerName = nbuStorageServerName;
    }

    public String getNbuAssetDisplayName() {
        return nbuAssetDisplayName;
    }

    public void setNbuAssetDisplayName(String nbuAssetDisplayName) {
        this.nbuAssetDisplayName = nbuAssetDisplayName;
    }

    /**
     * Derived from nbuMetaData rather than stored, and null when no metadata object is present;
     * under Jackson's default getter detection this getter alone also yields an "nbuAssetId" JSON
     * key, dropped when null.
     */
    public String getNbuAssetId() {
        if (nbuMetaData != null) {
            return nbuMetaData.getAssetId();
        }

        return null;
    }

    /**
     * Always builds a new NbuMetaData holding only the given id, so metadata set earlier through
     * setNbuMetaData is discarded, and a later setNbuMetaData discards this id in turn; even a
     * null id leaves nbuMetaData non-null.
     */
    public void setNbuAssetId(String assetId) {
        this.nbuMetaData = new NbuMetaData();
        this.nbuMetaData.setAssetId(assetId);
    }

    public String getNbuAccessControlId() {
        return nbuAccessControlId;
    }

    public void setNbuAccessControlId(String nbuAccessControlId) {
        this.nbuAccessControlId = nbuAccessControlId;
    }

    public List<SpwsSyncVmHistory> getHistory() {
        return history;
    }

    public void setHistory(List<SpwsSyncVmHistory> history) {
        this.history = history;
    }

    public SpwsSyncVmProgress getProgress() {
        return progress;
    }

    public void setProgress(SpwsSyncVmProgress progress) {
        this.progress = progress;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Set<String> getActiveDirectoryGroupNames() {
        return activeDirectoryGroupNames;
    }

    public void setActiveDirectoryGroupNames(Set<String> activeDirectoryGroupNames) {
        this.activeDirectoryGroupNames = activeDirectoryGroupNames;
    }

    public Set<String> getActiveDirectoryUserNames() {
        return activeDirectoryUserNames;
    }

    public void setActiveDirectoryUserNames(Set<String> activeDirectoryUserNames) {
        this.activeDirectoryUserNames = activeDirectoryUserNames;
    }

    @Override
    public String toString() {
        // Each non-null field adds "name=value, " and null fields add nothing; only the last field
        // omits the separator, so with mountId "m1" and status "up" set the result is
        // "SpwsMountDetails [mountId=m1, status=up, ]". Nested objects and lists print through
        // their own toString.
        return "SpwsMountDetails ["
                + (mountId != null ? "mountId=" + mountId + ", " : "")
                + (backupId != null ? "backupId=" + backupId + ", " : "")
                + (policy != null ? "policy=" + policy + ", " : "")
                + (clientName != null ? "clientName=" + clientName + ", " : "")
                + (exportPath != null ? "exportPath=" + exportPath + ", " : "")
                + (liveMountType != null ? "liveMountType=" + liveMountType + ", " : "")
                + (errorMessage != null ? "errorMessage=" + errorMessage + ", " : "")
                + (nfsServer != null ? "nfsServer=" + nfsServer + ", " : "")
                + (protocol != null ? "protocol=" + protocol + ", " : "")
                + (displayName != null ? "displayName=" + displayName + ", " : "")
                + (activeDirectoryGroupNames != null ? "activeDirectoryGroupNames=" + activeDirectoryGroupNames + ", " : "")
                + (activeDirectoryUserNames != null ? "activeDirectoryUserNames=" + activeDirectoryUserNames + ", " : "")
                + (exportClient != null ? "exportClient=" + exportClient + ", " : "")
                + (status != null ? "status=" + status + ", " : "")
                + (state != null ? "state=" + state + ", " : "")
                + (timestamp != null ? "timestamp=" + timestamp + ", " : "")
                + (retention != null ? "retention=" + retention + ", " : "")
                + (activity != null ? "activity=" + activity + ", " : "")
                + (vmInfo != null ? "vmInfo=" + vmInfo.toString() + ", " : "")
                + (mssqlInfo != null ? "mssqlInfo=" + mssqlInfo.toString() + ", " : "")
                + (ushareInfo != null ? "ushareInfo=" + ushareInfo.toString() + ", " : "")
                + (nbuMetaData != null ? "nbuMetaData=" + nbuMetaData.toString() + ", " : "")
                + (history != null ? "history=" + history + ", " : "")
                + (progress != null ? "progress=" + progress + ", " : "")
                + (nbuStorageServerName != null ? "nbuStorageServerName=" + nbuStorageServerName + ", " : "")
                + (nbuAssetDisplayName != null ? "nbuAssetDisplayName=" + nbuAssetDisplayName + ", " : "")
                + (nbuAccessControlId != null ? "nbuAccessControlId=" + nbuAccessControlId : "")
                + "]";
    }

}
