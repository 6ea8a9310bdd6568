/*
 * Carries the values a caller may send to update a host, with Bean Validation limits on string
 * lengths and on isSecureEnabled, and Jackson mapping through its getters and setters. The two
 * Jackson-ignored operation checks classify a request. Each builds a second instance that copies
 * only a chosen set of fields from this one, then compares it with equals, so the answer depends
 * on which fields were left unset. Because the checks lean on equals, every field they care about
 * must take part in equals. A new field needs matching handling in equals and in both checks.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;

import java.util.List;

import javax.validation.constraints.AssertTrue;
import javax.validation.constraints.Size;

public class UpdateHostDTO {

    @Size(max = 64)
    private String hostName;

    @Size(max = 1024)
    private String masterServer;

    @Size(max = 1024)
    private String installedEEBs;

    @Size(max = 2048)
    private String installedPackages;

    @Size(max = 64)
    private String osType;

    @Size(max = 1024)
    private String osVersion;

    @Size(max = 1024)
    private String osReleaseVersion;

    @Size(max = 64)
    private String cpuArchitecture;

    @Size(max = 1024)
    private String hwDescription;

    @Size(max = 32)
    private String vxUpdatePlatform;

    @Size(max = 64)
    private String nbuVersion;

    @AssertTrue
    private Boolean isSecureEnabled;

    @Size(max = 64)
    private String trustVersion;

    /**
     * The three enum fields stay null unless set; equals treats null as different from UNKNOWN,
     * NONE and NOT_DEFINED, and hashCode leaves all three out.
     */
    private MachineTypeEnum machineType;

    private HypervisorTypeEnum hypervisorType;

    /**
     * Boxed so it can be null; isCertAllowedOperation needs it null, while isUserAllowedOperation
     * copies it and so accepts any value.
     */
    private Boolean autoReissue;

    private MachineNbuTypeEnum machineNbuType;


    /**
     * Both lists are stored by reference as passed in; equals compares them with List.equals, so
     * element order counts and an empty list differs from null.
     */
    private List<String> servers;
    private List<String> clusterSharedNames;

    /**
     * Leaves every field null, which is the baseline both operation checks compare against;
     * Jackson also uses this constructor when reading a request.
     */
    public UpdateHostDTO() {}

    /**
     * isSecureEnabled and autoReissue arrive as primitives and are boxed, so they are never null
     * afterward; an instance built here therefore fails both operation checks, which each need
     * isSecureEnabled to be null.
     */
    public UpdateHostDTO(String hostName, String masterServer, String installedEEBs,
                         String installedPackages, String osType, String osVersion,
                         String osReleaseVersion, String cpuArchitecture, String hwDescription,
                         String vxUpdatePlatform, String nbuVersion, boolean isSecureEnabled,
                         String trustVersion, boolean autoReissue, List<String> servers,
                         List<String> clusterSharedNames, MachineTypeEnum machineType,
                         HypervisorTypeEnum hypervisorType, MachineNbuTypeEnum machineNbuType)
    {
        this.hostName = hostName;
        this.masterServer = masterServer;
        this.installedEEBs = installedEEBs;
        this.installedPackages = installedPackages;
        this.osType = osType;
        this.osVersion = osVersion;
        this.osReleaseVersion = osReleaseVersion;
        this.cpuArchitecture = cpuArchitecture;
        this.hwDescription = hwDescription;
        this.vxUpdatePlatform = vxUpdatePlatform;
        this.nbuVersion = nbuVersion;
        this.isSecureEnabled = isSecureEnabled;
        this.trustVersion = trustVersion;
        this.autoReissue = autoReissue;
        this.servers = servers;
        this.clusterSharedNames = clusterSharedNames;
        this.machineType = machineType;
        this.hypervisorType = hypervisorType;
        this.machineNbuType = machineNbuType;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    public String getMasterServer() {
        return masterServer;
    }

    public void setMasterServer(final String masterServer) {
        this.masterServer = masterServer;
    }

    public String getInstalledEEBs() {
        return installedEEBs;
    }

    public void setInstalledEEBs(final String installedEEBs) {
        this.installedEEBs = installedEEBs;
    }

    public String getInstalledPackages() {
        return installedPackages;
    }

    public void setInstalledPackages(final String installedPackages) {
        this.installedPackages = installedPackages;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(final String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsReleaseVersion() {
        return osReleaseVersion;
    }

    public void setOsReleaseVersion(final String osReleaseVersion) {
        this.osReleaseVersion = osReleaseVersion;
    }

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public void setCpuArchitecture(final String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public String getHwDescription() {
        return hwDescription;
    }

    public void setHwDescription(final String hwDescription) {
        this.hwDescription = hwDescription;
    }

    public String getVxUpdatePlatform() {
        return vxUpdatePlatform;
    }

    public void setVxUpdatePlatform(final String vxUpdatePlatform) {
        this.vxUpdatePlatform = vxUpdatePlatform;
    }

    public String getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(final String nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    /**
     * Returns the boxed field, so callers get null when the value was never set; with the get
     * prefix, Jackson names this property isSecureEnabled, matching the setter below.
     */
    public Boolean getIsSecureEnabled() {
        return isSecureEnabled;
    }

    /**
     * Takes a primitive, so this setter can set true or false but can never put the field back to
     * null.
     */
    public void setIsSecureEnabled(final boolean secureEnabled) {
        isSecureEnabled = secureEnabled;
    }

    public String getTrustVersion() {
        return trustVersion;
    }

    public void setTrustVersion(final String trustVersion) {
        this.trustVersion = trustVersion;
    }

    public Boolean getAutoReissue() {
        return autoReissue;
    }

    /**
     * Unlike setIsSecureEnabled, this accepts null, which restores the state
     * isCertAllowedOperation requires.
     */
    public void setAutoReissue(final Boolean autoReissue) {
        this.autoReissue = autoReissue;
    }

    public List<String> getServers() {
        return servers;
    }

    public void setServers(final List<String> servers) {
        this.servers = servers;
    }

    public List<String> getClusterSharedNames() {
        return clusterSharedNames;
    }

    public void setClusterSharedNames(List<String> clusterSharedNames) {
        this.clusterSharedNames = clusterSharedNames;
    }


    public MachineTypeEnum getMachineType() {
        return machineType;
    }

    public HypervisorTypeEnum getHypervisorType() {
        return hypervisorType;
    }



    public void setMachineType(final MachineTypeEnum machineType) {
        this.machineType = machineType;
    }

    public void setHypervisorType(final HypervisorTypeEnum hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public MachineNbuTypeEnum getMachineNbuType() {
        return machineNbuType;
    }

    public void setMachineNbuType(final MachineNbuTypeEnum machineNbuType) {
        this.machineNbuType = machineNbuType;
    }

    @JsonIgnore
    public boolean isCertAllowedOperation() {
        UpdateHostDTO certAllowedObj = new UpdateHostDTO();
        certAllowedObj.setHostName(hostName);
        certAllowedObj.setMasterServer(masterServer);
        certAllowedObj.setInstalledEEBs(installedEEBs);
        certAllowedObj.setInstalledPackages(installedPackages);
        certAllowedObj.setOsType(osType);
        certAllowedObj.setOsVersion(osVersion);
        certAllowedObj.setOsReleaseVersion(osReleaseVersion);
        certAllowedObj.setCpuArchitecture(cpuArchitecture);
        certAllowedObj.setHwDescription(hwDescription);
        certAllowedObj.setVxUpdatePlatform(vxUpdatePlatform);
        certAllowedObj.setNbuVersion(nbuVersion);
        certAllowedObj.setServers(servers);
        certAllowedObj.setTrustVersion(trustVersion);
        certAllowedObj.setClusterSharedNames(clusterSharedNames);
        certAllowedObj.setMachineType(machineType);
        certAllowedObj.setHypervisorType(hypervisorType);
        certAllowedObj.setMachineNbuType(machineNbuType);

        // A request with osVersion and servers set but neither flag sent returns true; the same
        // request with autoReissue=false returns false, since false differs from the copy's null.
        return this.equals(certAllowedObj);
    }

    @JsonIgnore
    public boolean isUserAllowedOperation() {
        UpdateHostDTO userAllowedObj = new UpdateHostDTO();
        userAllowedObj.setAutoReissue(autoReissue);
        userAllowedObj.setHostName(hostName);

        // hostName "h1" with autoReissue true returns true; adding osType "x", an empty servers
        // list or machineType UNKNOWN returns false, because each differs from the copy's null.
        return this.equals(userAllowedObj);
    }

    /**
     * Compares every field. Strings, Boolean wrappers and lists use a null-safe check in which
     * null equals only null; the enums use the checks further down.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UpdateHostDTO that = (UpdateHostDTO) o;

        if (hostName != null ? !hostName.equals(that.hostName) : that.hostName != null) {
            return false;
        }
        if (masterServer != null ? !masterServer.equals(that.masterServer)
                : that.masterServer != null) {
            return false;
        }
        if (installedEEBs != null ? !installedEEBs.equals(that.installedEEBs)
                : that.installedEEBs != null) {
            return false;
        }
        if (installedPackages != null ? !installedPackages.equals(that.installedPackages)
                : that.installedPackages != null) {
            return false;
        }
        if (osType != null ? !osType.equals(that.osType) : that.osType != null) {
            return false;
        }
        if (osVersion != null ? !osVersion.equals(that.osVersion) : that.osVersion != null) {
            return false;
        }
        if (osReleaseVersion != null ? !osReleaseVersion.equals(that.osReleaseVersion)
                : that.osReleaseVersion != null) {
            return false;
        }
        if (cpuArchitecture != null ? !cpuArchitecture.equals(that.cpuArchitecture)
                : that.cpuArchitecture != null) {
            return false;
        }
        if (hwDescription != null ? !hwDescription.equals(that.hwDescription)
                : that.hwDescription != null) {
            return false;
        }
        if (vxUpdatePlatform != null ? !vxUpdatePlatform.equals(that.vxUpdatePlatform)
                : that.vxUpdatePlatform != null) {
            return false;
        }
        if (nbuVersion != null ? !nbuVersion.equals(that.nbuVersion) : that.nbuVersion != null) {
            return false;
        }
        if (isSecureEnabled != null ? !isSecureEnabled.equals(that.isSecureEnabled)
                : that.isSecureEnabled != null) {
            return false;
        }
        if (trustVersion != null ? !trustVersion.equals(that.trustVersion)
                : that.trustVersion != null) {
            return false;
        }
        if (autoReissue != null ? !autoReissue.equals(that.autoReissue)
                : that.autoReissue != null) {
            return false;
        }
        if (servers != null ? !servers.equals(that.servers) : that.servers != null) {
            return false;
        }
        // Both branches amount to a reference comparison. When this value is UNKNOWN, the test
        // becomes that.machineType != UNKNOWN, which is the same as differing from this. So
        // UNKNOWN equals only UNKNOWN, and null equals only null.
        if (machineType != MachineTypeEnum.UNKNOWN ? machineType != that.machineType
                : that.machineType != MachineTypeEnum.UNKNOWN) {
            return false;
        }
        // Works like the machineType test: when this value is NONE, the test asks whether the
        // other differs from NONE, so a null hypervisorType never matches NONE.
        if (hypervisorType != HypervisorTypeEnum.NONE ? hypervisorType != that.hypervisorType
                : that.hypervisorType != HypervisorTypeEnum.NONE) {
            return false;
        }
        // Same pattern with NOT_DEFINED; the test returns false exactly when the two references
        // differ.
        if (machineNbuType != MachineNbuTypeEnum.NOT_DEFINED ? machineNbuType
                != that.machineNbuType : that.machineNbuType != MachineNbuTypeEnum.NOT_DEFINED) {
            return false;
        }
        // clusterSharedNames is checked last, and its null-safe comparison is returned directly as
        // the overall result.
        return clusterSharedNames != null ? clusterSharedNames.equals(that.clusterSharedNames)
                : that.clusterSharedNames == null;
    }

    /**
     * Mixes the same string, Boolean and list fields as equals through the usual multiply-by-31
     * chain, with null counting as 0, but leaves out the three enums. Equal objects therefore
     * still hash alike, while objects that differ only in an enum share a hash. Int overflow
     * simply wraps, which is acceptable for a hash.
     */
    @Override
    public int hashCode() {
        int result = hostName != null ? hostName.hashCode() : 0;
        result = 31 * result + (masterServer != null ? masterServer.hashCode() : 0);
        result = 31 * result + (installedEEBs != null ? installedEEBs.hashCode() : 0);
        result = 31 * result + (installedPackages != null ? installedPackages.hashCode() : 0);
        result = 31 * result + (osType != null ? osType.hashCode() : 0);
        result = 31 * result + (osVersion != null ? osVersion.hashCode() : 0);
        result = 31 * result + (osReleaseVersion != null ? osReleaseVersion.hashCode() : 0);
        result = 31 * result + (cpuArchitecture != null ? cpuArchitecture.hashCode() : 0);
        result = 31 * result + (hwDescription != null ? hwDescription.hashCode() : 0);
        result = 31 * result + (vxUpdatePlatform != null ? vxUpdatePlatform.hashCode() : 0);
        result = 31 * result + (nbuVersion != null ? nbuVersion.hashCode() : 0);
        result = 31 * result + (isSecureEnabled != null ? isSecureEnabled.hashCode() : 0);
        result = 31 * result + (trustVersion != null ? trustVersion.hashCode() : 0);
        result = 31 * result + (autoReissue != null ? autoReissue.hashCode() : 0);
        result = 31 * result + (servers != null ? servers.hashCode() : 0);
        result = 31 * result + (clusterSharedNames != null ? clusterSharedNames.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field, including all three enums, which hashCode skips; lists appear through
     * their own toString and nulls print as null.
     */
    @Override
    public String toString() {
        return "UpdateHostDTO [hostName=" + hostName + ", masterServer=" + masterServer
                + ", installedEEBs=" + installedEEBs + ", installedPackages=" + installedPackages
                + ", osType=" + osType + ", osVersion=" + osVersion + ", osReleaseVersion="
                + osReleaseVersion + ", cpuArchitecture=" + cpuArchitecture + ", hwDescription="
                + hwDescription + ", vxUpdatePlatform=" + vxUpdatePlatform + ", nbuVersion="
                + nbuVersion + ", isSecureEnabled=" + isSecureEnabled + ", trustVersion="
                + trustVersion + ", servers=" + servers + ", autoReissue=" + autoReissue
                + ", clusterSharedNames=" + clusterSharedNames + ","  + " machineType=" + machineType
                + ", hypervisorType=" + hypervisorType + ", machineNbuType=" + machineNbuType + "]";
    }
}
