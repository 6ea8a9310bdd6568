/*
 * Request body for adding a host, checked by Bean Validation annotations on its fields and then
 * turned into an EMMHost entity by getEMMHost. The no-arg constructor sets every string to
 * EMPTY_STRING and the enums to UNKNOWN and NONE. That default object is the baseline
 * isUserAllowedOperation compares against through equals. equals covers every field, while
 * hashCode covers all but the two enums.
 */
package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Request DTO for adding a host.
 *
 */
public class CreateHostDTO {

    /**
     * The name must be present and 1 to 1024 characters long, so the empty default from the no-arg
     * constructor fails validation unless a real name replaces it.
     */
    @NotNull
    @Size(min = 1, max= 1024)
    private String hostName;

    @Size(max=1024)
    private String masterServer;
    @Size(max=1024)
    private String installedEEBs;
    @Size(max=2048)
    private String installedPackages;
    @Size (max = 64)
    private String osType;
    @Size(max=1024)
    private String osVersion;
    /**
     * Capped at 8 characters, far tighter than osVersion.
     */
    @Size (max = 8)
    private String osReleaseVersion;
    @Size(max=64)
    private String cpuArchitecture;
    @Size(max=1024)
    private String hwDescription;

    @Size (max = 32)
    private String vxUpdatePlatform;
    @Size(max=64)
    private String nbuVersion;
    /**
     * This is a primitive, so it defaults to false. The getter name getIsSecureEnabled makes
     * Jackson call the property isSecureEnabled, matching Constants.ISSECUREENABLED.
     */
    private boolean isSecureEnabled;
    @Size(max=64)
    private String trustVersion;
    private MachineTypeEnum machineType;
    private HypervisorTypeEnum hypervisorType;
    /**
     * servers and hostMappings get no default in the no-arg constructor and stay null until set.
     */
    private List<String> servers;

    @Valid
    private List<CreateHostMappingDTO> hostMappings;

    /**
     * Seeds non-null defaults so that validation and equals see empty strings rather than null.
     * isUserAllowedOperation builds one of these to compare against, so changing a default here
     * changes what that check accepts.
     */
    public CreateHostDTO() {
        hostName = Constants.EMPTY_STRING;
        masterServer = Constants.EMPTY_STRING;
        installedEEBs = Constants.EMPTY_STRING;
        installedPackages = Constants.EMPTY_STRING;
        osType = Constants.EMPTY_STRING;
        osVersion = Constants.EMPTY_STRING;
        osReleaseVersion = Constants.EMPTY_STRING;
        cpuArchitecture = Constants.EMPTY_STRING;
        hwDescription = Constants.EMPTY_STRING;
        vxUpdatePlatform = Constants.EMPTY_STRING;
        nbuVersion = Constants.EMPTY_STRING;
        trustVersion = Constants.EMPTY_STRING;
        machineType = MachineTypeEnum.UNKNOWN;
        hypervisorType = HypervisorTypeEnum.NONE;
    }

    /**
     * Stores every argument as given, with no defaults filled in. A null string or null enum
     * passed here therefore differs from the no-arg defaults, and isUserAllowedOperation then
     * returns false.
     */
    public CreateHostDTO(String hostName, String masterServer, String installedEEBs, String installedPackages, String osType,
			 String osVersion, String osReleaseVersion, String cpuArchitecture, String hwDescription,
			 String vxUpdatePlatform, String nbuVersion, boolean isSecureEnabled, String trustVersion, List<String> servers,
			 List<CreateHostMappingDTO> hostMappings,MachineTypeEnum machineType, HypervisorTypeEnum hypervisorType) {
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
        this.servers = servers;
        this.hostMappings = hostMappings;
        this.machineType = machineType;
        this.hypervisorType = hypervisorType;
    }


    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getMasterServer() {
        return masterServer;
    }

    public void setMasterServer(String masterServer) {
        this.masterServer = masterServer;
    }

    public String getInstalledEEBs() {
        return installedEEBs;
    }

    public void setInstalledEEBs(String installedEEBs) {
        this.installedEEBs = installedEEBs;
    }

    public String getInstalledPackages() {
        return installedPackages;
    }

    public void setInstalledPackages(String installedPackages) {
        this.installedPackages = installedPackages;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) { this.osType = osType; }

    public String getOsVersion() { return osVersion; }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsReleaseVersion() { return osReleaseVersion; }

    public void setOsReleaseVersion(String osReleaseVersion) { this.osReleaseVersion = osReleaseVersion;}

    public String getCpuArchitecture() {
        return cpuArchitecture;
    }

    public void setCpuArchitecture(String cpuArchitecture) {
        this.cpuArchitecture = cpuArchitecture;
    }

    public String getHwDescription() {
        return hwDescription;
    }

    public void setHwDescription(String hwDescription) {
        this.hwDescription = hwDescription;
    }

    public String getVxUpdatePlatform() {
        return vxUpdatePlatform;
    }

    public void setVxUpdatePlatform(String vxUpdatePlatform) {
        this.vxUpdatePlatform = vxUpdatePlatform;
    }

    public String getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(String nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    public boolean getIsSecureEnabled() { return isSecureEnabled; }

    public void setIsSecureEnabled(boolean secureEnabled) {
        isSecureEnabled = secureEnabled;
    }

    public String getTrustVersion() {
        return trustVersion;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }

    public List<String> getServers() {
        return servers;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public List<CreateHostMappingDTO> getHostMappings() {
        return hostMappings;
    }

    public void setHostMappings(List<CreateHostMappingDTO> hostMappings) {
        this.hostMappings = hostMappings;
    }

    public MachineTypeEnum getMachineType() { return machineType; }
    public HypervisorTypeEnum getHypervisorType() { return hypervisorType; }
    public void setMachineType(MachineTypeEnum machineType) { this.machineType = machineType; }
    public void setHypervisorType(HypervisorTypeEnum hypervisorType) { this.hypervisorType = hypervisorType; }

    @JsonIgnore
    public EMMHost getEMMHost() {
        EMMHost emmHost = new EMMHost();
        emmHost.setHostName(this.getHostName());
        emmHost.setMasterServer(this.getMasterServer());
        emmHost.setEebsInstalled(this.getInstalledEEBs());
        emmHost.setInstalledPackages(this.getInstalledPackages());
        emmHost.setOsType(this.getOsType());
        emmHost.setOsVersion(this.getOsVersion());
        emmHost.setOsReleaseVersion(this.getOsReleaseVersion());
        emmHost.setCpuArchitecture(this.getCpuArchitecture());
        emmHost.setHwDescription(this.getHwDescription());
        emmHost.setVxUpdatePlatform(this.getVxUpdatePlatform());
        emmHost.setNbuVersion(this.getNbuVersion());
        emmHost.setIsSecureEnabled(this.getIsSecureEnabled());
        emmHost.setTrustVersion(this.getTrustVersion());
        emmHost.setMachineType(this.getMachineType());
        emmHost.setHypervisorType(this.getHypervisorType());
        return emmHost;
    }

    /**
     * Includes every field, so the log text carries all host details, with strings quoted except
     * trustVersion.
     */
    @Override
    public String toString() {
        return "CreateHostDTO{" +
                "hostName='" + hostName + '\'' +
                ", masterServer='" + masterServer + '\'' +
                ", installedEEBs='" + installedEEBs + '\'' +
                ", installedPackages='" + installedPackages + '\'' +
                ", osType='" + osType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", osReleaseVersion='" + osReleaseVersion + '\'' +
                ", cpuArchitecture='" + cpuArchitecture + '\'' +
                ", hwDescription='" + hwDescription + '\'' +
                ", vxUpdatePlatform='" + vxUpdatePlatform + '\'' +
                ", nbuVersion='" + nbuVersion + '\'' +
                ", isSecureEnabled=" + isSecureEnabled +
                ", trustVersion=" + trustVersion +
                ", servers=" + servers +
                ", hostMappings=" + hostMappings +
                ", machineType=" + machineType +
                ", hypervisorType=" + hypervisorType +
                '}';
    }

    @JsonIgnore
    public boolean isUserAllowedOperation()  {
    	CreateHostDTO objWithAllowedFields = new CreateHostDTO();
        objWithAllowedFields.setHostName(this.hostName);
        return this.equals(objWithAllowedFields);
    }

    /**
     * Compares every field, treating null and empty as different. Lists are compared element by
     * element in order, so the same servers in another order are unequal. The order of checks only
     * decides which mismatch returns first, not the result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CreateHostDTO that = (CreateHostDTO) o;

        if (isSecureEnabled != that.isSecureEnabled) return false;
        if (trustVersion != null ? !trustVersion.equals(that.trustVersion) : that.trustVersion != null) return false;
        if (hostName != null ? !hostName.equals(that.hostName) : that.hostName != null) return false;
        if (masterServer != null ? !masterServer.equals(that.masterServer) : that.masterServer != null) return false;
        if (installedEEBs != null ? !installedEEBs.equals(that.installedEEBs) : that.installedEEBs != null)
            return false;
        if (installedPackages != null ? !installedPackages.equals(that.installedPackages) : that.installedPackages != null)
            return false;
        if (osType != null ? !osType.equals(that.osType) : that.osType != null)
            return false;
        if (osVersion != null ? !osVersion.equals(that.osVersion) : that.osVersion != null)
            return false;
        if (osReleaseVersion != null ? !osReleaseVersion.equals(that.osReleaseVersion) : that.osReleaseVersion != null)
            return false;
        if (cpuArchitecture != null ? !cpuArchitecture.equals(that.cpuArchitecture) : that.cpuArchitecture != null)
            return false;
        if (hwDescription != null ? !hwDescription.equals(that.hwDescription) : that.hwDescription != null)
            return false;
        if (vxUpdatePlatform != null ? !vxUpdatePlatform.equals(that.vxUpdatePlatform) : that.vxUpdatePlatform != null)
            return false;
        if (nbuVersion != null ? !nbuVersion.equals(that.nbuVersion) : that.nbuVersion != null)
            return false;
        if (servers != null ? !servers.equals(that.servers) : that.servers != null)
            return false;
        // Both enum checks come down to identity of the two values. When this side is UNKNOWN the
        // other must also be UNKNOWN; otherwise both must be the same constant. So UNKNOWN against
        // null, for example, is unequal.
        if(machineType != MachineTypeEnum.UNKNOWN ? machineType != that.machineType : that.machineType != MachineTypeEnum.UNKNOWN)
            return false;
        if(hypervisorType != HypervisorTypeEnum.NONE ? hypervisorType != that.hypervisorType : that.hypervisorType != HypervisorTypeEnum.NONE)
        	return false;
        // hostMappings uses List.equals, which relies on CreateHostMappingDTO's own equals for
        // each element.
        return hostMappings != null ? hostMappings.equals(that.hostMappings) : that.hostMappings == null;
    }

    /**
     * A 31-multiplier chain over the same fields as equals, minus machineType and hypervisorType.
     * Equal objects still hash alike, and objects differing only in those enums share a hash.
     * Overflow wraps, as Java int arithmetic does.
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
        result = 31 * result + (isSecureEnabled ? 1 : 0);
        result = 31 * result + (trustVersion != null ? trustVersion.hashCode() : 0);
        result = 31 * result + (servers != null ? servers.hashCode() : 0);
        result = 31 * result + (hostMappings != null ? hostMappings.hashCode() : 0);
        return result;
    }
}
