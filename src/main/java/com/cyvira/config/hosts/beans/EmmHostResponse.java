/*
 * Builds flat host responses from two kinds of stored host data, an EMMHost iterable and a list of
 * EMMHostRecord, copying each field through its setter. Both static converters walk their input in
 * order and return one response per element, so empty input gives an empty list. Along the way the
 * alias set is converted to AliasDetails, server objects are reduced to their names, and date
 * objects become epoch milliseconds. The auto-reissue values are not returned as stored: the
 * getters compare the stored duration with the current clock on every call.
 */
package com.cyvira.config.hosts.beans;

import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.datatables.EMMHostAlias;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.datatables.EMMHostServer;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;
import com.cyvira.nbenums.domain.enums.NbuHostTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EmmHostResponse {

    private String uuid;
    private String hostName;
    private String masterServer;
    private String installedEEBs;
    private String installedPackages;
    private String osType;
    private String osVersion;
    private String osReleaseVersion;
    private String cpuArchitecture;
    private String hwDescription;
    private String vxUpdatePlatform;
    private String nbuVersion;
    private String comment;
    private String trustVersion;
    private String nbuReleaseVersion;
    private NbuHostTypeEnum nbuHostType;
    private MachineTypeEnum machineType;
    private HypervisorTypeEnum hypervisorType;
    private MachineNbuTypeEnum machineNbuType;
    private Boolean isSecureEnabled;
    /**
     * Read only by toString; getAutoReissue and isAutoReissue derive their answer from
     * autoReissueDuration instead of this field.
     */
    private Boolean autoReissue;
    /**
     * Compared with the current time in epoch milliseconds by isAutoReissue, so it behaves as a
     * point in time; it must be non-null before either auto-reissue getter runs, since both unbox
     * it.
     */
    private Long autoReissueDuration;
    private Long createdDateTime;
    private Long lastUpdatedDateTime;
    /**
     * Starts as the empty string and stays so for responses built by emmHostToHostResponseList,
     * which never sets it.
     */
    private String externalCertificateSubject = "";
    /**
     * Likewise false unless emmHostRecordToHostResponseList sets it from the record's isNbcaCert.
     */
    private boolean hasCyviRaCaHostCertificate = false;
    private List<String> servers;
    /**
     * Holds converted AliasDetails, not the EMMHostAlias objects passed to setHostMappings.
     */
    private Set<AliasDetails> hostMappings;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsReleaseVersion() {
        return osReleaseVersion;
    }

    public void setOsReleaseVersion(String osReleaseVersion) {
        this.osReleaseVersion = osReleaseVersion;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getIsSecureEnabled() {
        return isSecureEnabled;
    }

    public void setIsSecureEnabled(Boolean isSecureEnabled) {
        this.isSecureEnabled = isSecureEnabled;
    }

    /**
     * Returns the time-based result of isAutoReissue, not the value last passed to setAutoReissue.
     */
    public boolean getAutoReissue() {
        return this.isAutoReissue();
    }

    /**
     * Stores into the field that only toString prints, so calling it does not change what
     * getAutoReissue returns.
     */
    public void setAutoReissue(boolean autoReissue) {
        this.autoReissue = autoReissue;
    }

    /**
     * Returns the stored value while it is still later than now, otherwise 0; with the clock at
     * 1,000,000 ms, a stored 1,500,000 returns 1,500,000 and a stored 900,000 returns 0.
     */
    public Long getAutoReissueDuration() {
        long longValue = this.isAutoReissue() ? this.autoReissueDuration : 0L;
        return longValue;
    }

    /**
     * True only while the stored value is strictly later than the current clock, so an equal value
     * already counts as expired; the clock is read on every call, so two calls near the boundary
     * can disagree, and a null stored value fails on unboxing.
     */
    public boolean isAutoReissue() {
        Date now = new Date();
        return autoReissueDuration > now.getTime();
    }

    public void setAutoReissueDuration(Long autoReissueDuration) {
        this.autoReissueDuration = autoReissueDuration;
    }

    public Long getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Long createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Long getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public void setLastUpdatedDateTime(Long lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    /**
     * Returns the list reference itself; both converters hand in a fresh ArrayList per response,
     * so responses built there never share one.
     */
    public List<String> getServers() {
        return servers;
    }

    public void setServers(List<String> servers) {
        this.servers = servers;
    }

    public Set<AliasDetails> getHostMappings() {
        return hostMappings;
    }

    /**
     * Converts the given aliases through AliasDetails.getHostMappingResponse and replaces the
     * previous set, which is why this setter's parameter type differs from the getter's return
     * type.
     */
    public void setHostMappings(Set<EMMHostAlias> hostMappings) {
        this.hostMappings = AliasDetails.getHostMappingResponse(hostMappings);
    }

    public String getExternalCertificateSubject() {
        return externalCertificateSubject;
    }

    public void setExternalCertificateSubject(String externalCertificateSubject) {
        this.externalCertificateSubject = externalCertificateSubject;
    }

    public boolean isHasCyviRaCaHostCertificate() {
        return hasCyviRaCaHostCertificate;
    }

    public void setHasCyviRaCaHostCertificate(boolean hasCyviRaCaHostCertificate) {
        this.hasCyviRaCaHostCertificate = hasCyviRaCaHostCertificate;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }

    public String getTrustVersion() {
        return trustVersion;
    }
    
    public MachineTypeEnum getMachineType() {
        return machineType;
    }

    public void setMachineType(MachineTypeEnum machineType) {
        this.machineType = machineType;
    }

    public HypervisorTypeEnum getHypervisorType() {
        return hypervisorType;
    }

    public void setHypervisorType(HypervisorTypeEnum hypervisorType) {
        this.hypervisorType = hypervisorType;
    }

    public MachineNbuTypeEnum getMachineNbuType() {
        return machineNbuType;
    }

    public void setMachineNbuType(MachineNbuTypeEnum machineNbuType) {
        this.machineNbuType = machineNbuType;
    }

    public NbuHostTypeEnum getNbuHostType() {
        return nbuHostType;
    }

    public void setNbuHostType(NbuHostTypeEnum nbuHostType) {
        this.nbuHostType = nbuHostType;
    }

	public String getNbuReleaseVersion() {
		return nbuReleaseVersion;
	}

	public void setNbuReleaseVersion(String nbuReleaseVersion) {
		this.nbuReleaseVersion = nbuReleaseVersion;
	}

    /**
     * Prints the raw autoReissue and autoReissueDuration fields, which can differ from what the
     * getters report after their time comparison.
     */
    @Override
    public String toString() {
        return "EmmHostResponse [uuid=" + uuid + ", hostName=" + hostName + ", masterServer=" + masterServer
                + ", installedEEBs=" + installedEEBs + ", installedPackages=" + installedPackages
                + ", osType=" + osType + ", osVersion=" + osVersion + ", osReleaseVersion=" + osReleaseVersion
                + ", cpuArchitecture=" + cpuArchitecture + ", hwDescription=" + hwDescription
                + ", vxUpdatePlatform=" + vxUpdatePlatform + ", nbuVersion=" + nbuVersion
                + ", comment=" + comment + ", isSecureEnabled=" + isSecureEnabled + ", autoReissue=" + autoReissue + ", autoReissueDuration=" + autoReissueDuration
                + ", createdDateTime=" + createdDateTime + ", lastUpdatedDateTime=" + lastUpdatedDateTime + ", servers=" + servers
                + ", externalCertificateSubject=" + externalCertificateSubject + ", hasCyviRaCaHostCertificate=" + hasCyviRaCaHostCertificate
                + ", hostMappings=" + hostMappings + ", trustVersion=" + trustVersion
                + ", machineType=" + machineType
                + ", hypervisorType=" + hypervisorType + ", machineNbuType=" + machineNbuType
                + ", nbuReleaseVersion=" + nbuReleaseVersion
                + ", nbuHostType=" + nbuHostType + "]";
    }
    
    /**
     * Converts each EMMHost in iteration order; the external certificate subject and the
     * CA-certificate flag stay at their defaults of empty string and false, and every host must
     * have non-null created and last-updated dates.
     */
    public static List<EmmHostResponse> emmHostToHostResponseList(Iterable<EMMHost> host) {
        // Taking the iterator directly lets any Iterable be accepted, not only a List; it is
        // walked exactly once.
        Iterator<EMMHost> iterator = host.iterator();
        List<EmmHostResponse> hostRecordList = new ArrayList<EmmHostResponse>();

        while (iterator.hasNext()) {
            EMMHost tempHost = iterator.next();
            EmmHostResponse hostRecord = new EmmHostResponse();
            hostRecord.setUuid(tempHost.getUuid());
            hostRecord.setHostName(tempHost.getHostName());
            hostRecord.setMasterServer(tempHost.getMasterServer());
            hostRecord.setInstalledEEBs(tempHost.getEebsInstalled());
            hostRecord.setInstalledPackages(tempHost.getInstalledPackages());
            hostRecord.setOsType(tempHost.getOsType());
            hostRecord.setOsVersion(tempHost.getOsVersion());
            hostRecord.setOsReleaseVersion(tempHost.getOsReleaseVersion());
            hostRecord.setCpuArchitecture(tempHost.getCpuArchitecture());
            hostRecord.setHwDescription(tempHost.getHwDescription());
            hostRecord.setVxUpdatePlatform(tempHost.getVxUpdatePlatform());
            hostRecord.setNbuVersion(tempHost.getNbuVersion());
            hostRecord.setComment(tempHost.getComment());
            hostRecord.setIsSecureEnabled(tempHost.getIsSecureEnabled());
            // Copies the flag as the host reports it, yet the response's getters still derive
            // auto-reissue from the duration set on the next line.
            hostRecord.setAutoReissue(tempHost.isAutoReissue());
            hostRecord.setAutoReissueDuration(tempHost.getAutoReissueDuration());
            // Aliases come from getAliasNames and are converted to AliasDetails inside
            // setHostMappings.
            hostRecord.setHostMappings(tempHost.getAliasNames());
            // A new list for every host, holding only server names in the host's own iteration
            // order.
            ArrayList<String> tempServer = new ArrayList<>();
            for (EMMHostServer hostServer : tempHost.getHostServers()) {
                tempServer.add(hostServer.getServerName());
            }
            hostRecord.setServers(tempServer);
            // getTimeInMillis turns each date into epoch milliseconds; a null date throws here and
            // aborts the whole conversion, discarding responses already built.
            hostRecord.setLastUpdatedDateTime(tempHost.getLastUpdatedDateTime().getTimeInMillis());
            hostRecord.setCreatedDateTime(tempHost.getCreatedDateTime().getTimeInMillis());
            hostRecord.setTrustVersion(tempHost.getTrustVersion());

            hostRecord.setMachineType(tempHost.getMachineType());
            hostRecord.setHypervisorType(tempHost.getHypervisorType());
            hostRecord.setMachineNbuType(tempHost.getMachineNbuType());
            hostRecord.setNbuReleaseVersion(tempHost.getNbuReleaseVersion());
            hostRecord.setNbuHostType(tempHost.getNbuHostType());
            
            hostRecordList.add(hostRecord);

        }
        return hostRecordList;
    }
    
    /**
     * Same mapping as emmHostToHostResponseList but from EMMHostRecord rows, additionally filling
     * the external certificate subject and the CA-certificate flag; the list must be non-null, and
     * an empty list yields an empty result.
     */
    public static List<EmmHostResponse> emmHostRecordToHostResponseList(final List<EMMHostRecord> emmHostRecordList) {
        List<EmmHostResponse> hostRecordList = new ArrayList<EmmHostResponse>();

        for (EMMHostRecord tempHost : emmHostRecordList) {
            EmmHostResponse hostRecord = new EmmHostResponse();
            hostRecord.setUuid(tempHost.getUuid());
            hostRecord.setHostName(tempHost.getHostName());
            hostRecord.setMasterServer(tempHost.getMasterServer());
            hostRecord.setInstalledEEBs(tempHost.getInstalledEEBs());
            hostRecord.setInstalledPackages(tempHost.getInstalledPackages());
            hostRecord.setOsType(tempHost.getOsType());
            hostRecord.setOsVersion(tempHost.getOsVersion());
            hostRecord.setOsReleaseVersion(tempHost.getOsReleaseVersion());
            hostRecord.setCpuArchitecture(tempHost.getCpuArchitecture());
            hostRecord.setHwDescription(tempHost.getHwDescription());
            hostRecord.setVxUpdatePlatform(tempHost.getVxUpdatePlatform());
            hostRecord.setNbuVersion(tempHost.getNbuVersion());
            hostRecord.setComment(tempHost.getComment());
            hostRecord.setIsSecureEnabled(tempHost.getIsSecureEnabled());
            hostRecord.setAutoReissue(tempHost.isAutoReissue());
            hostRecord.setAutoReissueDuration(tempHost.getAutoReissueDuration());
            // Record aliases arrive through getHostMappings and are converted in setHostMappings
            // just as on the other path.
            hostRecord.setHostMappings(tempHost.getHostMappings());
            ArrayList<String> tempServer = new ArrayList<>();
            for (EMMHostServer hostServer : tempHost.getServers()) {
                tempServer.add(hostServer.getServerName());
            }
            hostRecord.setServers(tempServer);
            hostRecord.setLastUpdatedDateTime(tempHost.getLastUpdatedDateTime().getTimeInMillis());
            hostRecord.setCreatedDateTime(tempHost.getCreatedDateTime().getTimeInMillis());

            // These two fields are set only on this path; responses from the EMMHost converter
            // keep their defaults.
            hostRecord.setExternalCertificateSubject(tempHost.getExternalCertificateSubject());
            // The record's isNbcaCert value feeds the CA-certificate flag of the response.
            hostRecord.setHasCyviRaCaHostCertificate(tempHost.isNbcaCert());
            hostRecord.setTrustVersion(tempHost.getTrustVersion());
            hostRecord.setMachineType(tempHost.getMachineType());
            hostRecord.setHypervisorType(tempHost.getHypervisorType());
            hostRecord.setMachineNbuType(tempHost.getMachineNbuType());
            hostRecord.setNbuReleaseVersion(tempHost.getNbuReleaseVersion());
            hostRecord.setNbuHostType(tempHost.getNbuHostType());

            hostRecordList.add(hostRecord);
        }
        return hostRecordList;
    }
}
