/*
 * Describes a universal share for a mount: the client host, full-backup IDs, share type, a display
 * name and Active Directory group and user names. Several Java names differ from their JSON keys,
 * and null fields are dropped when it is written.
 */
package com.cyvira.spws.instantaccess.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpwsUshareInfo {
    /**
     * The annotation on the field renames the whole targetServer property, so the getter and
     * setter also read and write the JSON key clientHost.
     */
    @JsonProperty(value = "clientHost")
    private String targetServer;
    /**
     * A Set, so repeated backup IDs collapse to one; with no rename the key stays fullBackupIds.
     */
    private Set<String> fullBackupIds;
    @JsonProperty(value = "shareType")
    private String protocol;
    private String displayName;
    
    /**
     * Sent and read as adGroupNames and userNames respectively, not under the field names.
     */
    @JsonProperty(value = "adGroupNames")
    private Set<String> activeDirectoryGroupNames;
    @JsonProperty(value = "userNames")
    private Set<String> activeDirectoryUserNames;
    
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
    
    public String getTargetServer() {
        return targetServer;
    }
    public void setTargetServer(String targetServer) {
        this.targetServer = targetServer;
    }
    public Set<String> getFullBackupIds() {
        return fullBackupIds;
    }
    public void setFullBackupIds(Set<String> fullBackupIds) {
        this.fullBackupIds = fullBackupIds;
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

    /**
     * Lists only non-null fields, under their Java names rather than the JSON keys.
     */
    @Override
    public String toString() {
        return "SpwsUshareInfo [" + (targetServer != null ? "targetServer=" + targetServer + ", " : "")
                + (fullBackupIds != null ? "fullBackupIds=" + fullBackupIds + ", " : "")+ 
                 (protocol != null ? "protocol=" + protocol +", " : "")
                + (displayName != null ? "displayName=" + displayName + ", " : "")+ 
                ( activeDirectoryGroupNames != null ? "activeDirectoryGroupNames=" +activeDirectoryGroupNames+", "
                        : "")+ 
                (activeDirectoryUserNames != null ? "activeDirectoryUserNames=" + activeDirectoryUserNames : "")+"]";
    }
}
