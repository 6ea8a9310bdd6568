/*
 * Maps one row of the EMM_MAIN.EMM_Host table to a JPA entity that carries a host's identity, OS
 * and hardware details, security flag, reissue deadline and machine classification. Fields marked
 * @Transient, such as the server list, alias set and certificate details, are never read from or
 * written to the row, so callers must fill them in. The reissue state comes entirely from one
 * stored millisecond value compared with the current clock: isAutoReissue decides, and
 * getAutoReissue and getAutoReissueDuration both defer to it. Two constructors start objects in
 * different states: one sets empty-string and enum defaults, the other copies a subset of fields
 * from an EMMHost.
 */
package com.cyvira.config.hosts.datatables;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.beans.MachineNbuTypeEnum;
import com.cyvira.config.hosts.util.GMTCalendarType;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;
import com.cyvira.nbenums.domain.enums.NbuHostTypeEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

@Entity
@Table(name = "EMM_Host", schema = "EMM_MAIN")
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class EMMHostRecord {

    /**
     * The database assigns this key on insert because of the IDENTITY strategy, so it stays null
     * on a new record until the insert is flushed.
     */
    @Id
    @Column(name = "HostKey")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long hostKey;
    @Size(max = 64)
    @Column(name = "UUID")
    private String uuid;

    @Size(max = 1024)
    @Column(name = "HostName")
    private String hostName;

    @Size(max = 1024)
    @Column(name = "MasterServer")
    private String masterServer;

    @Size(max = 1024)
    @Column(name = "InstalledEebs")
    private String installedEEBs;

    @Size(max = 2048)
    @Column(name = "InstalledPackages")
    private String installedPackages;

    @Size(max = 64)
    @Column(name = "OsType")
    private String osType;

    @Size(max = 1024)
    @Column(name = "OsVersion")
    private String osVersion;

    @Size(max = 8)
    @Column(name = "OsReleaseVersion")
    private String osReleaseVersion;

    @Size(max = 64)
    @Column(name = "CpuArchitecture")
    private String cpuArchitecture;

    @Size(max = 1024)
    @Column(name = "HwDescription")
    private String hwDescription;

    @Size(max = 32)
    @Column(name = "VxUpdatePlatform")
    private String vxUpdatePlatform;

    @Size(max = 64)
    @Column(name = "NbuVersion")
    private String nbuVersion;

    @Size(max = 2056)
    @Column(name = "Comments")
    private String comment;

    /**
     * This field is nullable, but both of its accessors turn null into Constants.FALSE, so callers
     * going through them never see null.
     */
    @Column(name = "IsSecureEnabled")
    private Boolean isSecureEnabled;

    @Size(max = 64)
    @Column(name = "TrustVersion")
    private String trustVersion;

    /**
     * This field is never persisted, and isAutoReissue does not read it; the reissue state comes
     * from autoReissueDuration alone.
     */
    @Transient
    private Boolean autoReissue;

    /**
     * Despite its name, this value is compared with Date.getTime() as an absolute
     * epoch-millisecond deadline, not a length of time; 0 means no reissue is allowed.
     */
    @Column(name = "TimeTillReissueAllowed")
    private long autoReissueDuration;

    /**
     * Both timestamps go through the gmtCalendar type declared on the class. Because insert and
     * update are disabled, JPA only reads these columns, so setting them in code never changes the
     * stored row.
     */
    @Type(type = "gmtCalendar")
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Calendar createdDateTime;

    @Type(type = "gmtCalendar")
    @Column(name = "LastUpdatedDateTime", insertable = false, updatable = false)
    private Calendar lastUpdatedDateTime;

    /**
     * Each enum column is converted through its enum's own Converter class, so the stored form
     * depends on that converter and not on the enum's ordinal or name.
     */
    @Column(name = "MachineType")
    @Convert(converter = MachineTypeEnum.Converter.class)
    private MachineTypeEnum machineType;

    @Column(name = "HypervisorType")
    @Convert(converter = HypervisorTypeEnum.Converter.class)
    private HypervisorTypeEnum hypervisorType;
    
    @Column(name = "MachineNbuType")
    @Convert(converter = MachineNbuTypeEnum.Converter.class)
    private MachineNbuTypeEnum machineNbuType;
    
    /**
     * None of these transient members is loaded by JPA from this table, so after a plain load
     * servers, hostMappings and externalCertificateSubject are null until a caller sets them.
     */
    @Transient
    private List<EMMHostServer> servers;
    @Transient
    private Set<EMMHostAlias> hostMappings;
    @Transient
    private String externalCertificateSubject;
    @Transient
    private boolean nbcaCert;
    @Transient
    private NbuHostTypeEnum nbuHostType;
    @Transient
    private String nbuReleaseVersion;

    /**
     * This constructor gives every string an empty value and every enum a neutral constant, so a
     * new record never holds null in those fields. hostKey, the timestamps and the transient
     * collections are still null.
     */
    public EMMHostRecord() {
        uuid = "";
        hostName = "";
        masterServer = "";
        installedEEBs = "";
        installedPackages = "";
        osType = "";
        osVersion = "";
        osReleaseVersion = "";
        cpuArchitecture = "";
        hwDescription = "";
        vxUpdatePlatform = "";
        nbuVersion = "";
        comment = "";
        isSecureEnabled = Constants.FALSE;
        autoReissue = Constants.FALSE;
        autoReissueDuration = 0;
        trustVersion = "";
        machineType = MachineTypeEnum.UNKNOWN;
        hypervisorType = HypervisorTypeEnum.NONE;
        machineNbuType = MachineNbuTypeEnum.NOT_DEFINED;
        nbuHostType = NbuHostTypeEnum.NOT_DEFINED;
        nbuReleaseVersion = "";
    }

    /**
     * Only the fields listed here are copied. masterServer, osType, nbuVersion and the other
     * strings stay null rather than empty as in the no-arg constructor. isSecureEnabled also stays
     * null until its getter or setter fills in the default.
     */
    public EMMHostRecord(EMMHost emmHost) {
        uuid = emmHost.getUuid();
        hostName = emmHost.getHostName();
        hostKey = emmHost.getHostKey();
        comment = emmHost.getComment();
        autoReissue = emmHost.isAutoReissue();
        autoReissueDuration = emmHost.getAutoReissueDuration();
        trustVersion = emmHost.getTrustVersion();
        machineType = emmHost.getMachineType();
        hypervisorType = emmHost.getHypervisorType();
        machineNbuType = emmHost.getMachineNbuType();
        nbuHostType = emmHost.getNbuHostType(); 
        nbuReleaseVersion = emmHost.getNbuReleaseVersion();
    }

    /**
     * Jackson leaves the database key out of JSON output; the setter is not annotated, so it can
     * still be set from JSON input.
     */
    @JsonIgnore
    public Long getHostKey() {
        return hostKey;
    }

    public void setHostKey(Long hostKey) {
        this.hostKey = hostKey;
    }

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

    public void setInstalledEEBs(String eebsInstalled) {
        this.installedEEBs = eebsInstalled;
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

    public List<EMMHostServer> getServers() {
        return servers;
    }

    public void setServers(List<EMMHostServer> servers) {
        this.servers = servers;
    }

    public Set<EMMHostAlias> getHostMappings() {
        return hostMappings;
    }

    /**
     * When a set is already held, the existing instance is kept and its contents are replaced, so
     * code that holds a reference to that set sees the new entries.
     */
    public void setHostMappings(Set<EMMHostAlias> hostMappings) {
        // The identity test is needed: if the same set were passed in, clear() would empty the
        // argument too, and addAll would then restore nothing.
        if (this.hostMappings == null || this.hostMappings == hostMappings) {
            this.hostMappings = hostMappings;
        } else {
            this.hostMappings.clear();
            if (hostMappings != null) {
                this.hostMappings.addAll(hostMappings);
            }
        }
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

    /**
     * A null left by the EMMHost constructor or by a load is replaced on first read, so this
     * getter writes to the object as well as reading it.
     */
    public Boolean getIsSecureEnabled() {
        if (isSecureEnabled == null) {
            isSecureEnabled = Constants.FALSE;
        }
        
        return isSecureEnabled;
    }

    public void setIsSecureEnabled(Boolean isSecureEnabled) {

        if (isSecureEnabled == null) {
            this.isSecureEnabled = Constants.FALSE;
        } else {
            this.isSecureEnabled = isSecureEnabled;
        }

    }

    /**
     * This getter exists for bean-style access under the "get" prefix and gives the same
     * time-based answer as isAutoReissue, not the stored autoReissue field.
     */
    public boolean getAutoReissue() {
        return isAutoReissue();
    }

    public void setAutoReissue(boolean autoReissue) {
        this.autoReissue = autoReissue;
    }

    /**
     * A deadline that has passed reads back as 0. For example, if the stored value is now minus
     * 1000 ms this returns 0, while the raw field and the persisted column keep the old number.
     */
    public long getAutoReissueDuration() {
        return isAutoReissue() ? autoReissueDuration : 0;
    }

    public void setAutoReissueDuration(long autoReissueDuration) {
        this.autoReissueDuration = autoReissueDuration;
    }

    /**
     * @return true if the time until which reissue is allowed lies in the future
     */
    public boolean isAutoReissue() {
        // Each call reads the system clock, so the result can change from true to false between
        // two calls. A stored value of now + 60000 gives true for roughly one more minute, and 0
        // always gives false.
        Date now = new Date();
        return autoReissueDuration > now.getTime();
    }

    public Calendar getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Calendar createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Calendar getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
    }

    public void setLastUpdatedDateTime(Calendar lastUpdatedDateTime) {
        this.lastUpdatedDateTime = lastUpdatedDateTime;
    }

    public String getExternalCertificateSubject() {
        return externalCertificateSubject;
    }

    public void setExternalCertificateSubject(String externalCertificateSubject) {
        this.externalCertificateSubject = externalCertificateSubject;
    }

    public boolean isNbcaCert() {
        return nbcaCert;
    }

    public void setNbcaCert(boolean nbcaCert) {
        this.nbcaCert = nbcaCert;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }

    public String getTrustVersion() {
        return this.trustVersion;
    }

    public MachineTypeEnum getMachineType() {
        return machineType;
    }

    public HypervisorTypeEnum getHypervisorType() {
        return hypervisorType;
    }

    public void setMachineType(MachineTypeEnum machineType) {
        this.machineType = machineType;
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
     * The raw fields are printed, so autoReissue may show null or a stale flag and
     * autoReissueDuration shows the stored deadline even when the getters would report false and
     * 0.
     */
    @Override
    public String toString() {
        return "EMMHostRecord [hostKey=" + hostKey + ", uuid=" + uuid + ", hostName=" + hostName + ", masterServer=" + masterServer
                + ", installedEEBs=" + installedEEBs + ", osType=" + osType + ", osVersion=" + osVersion + ", osReleaseVersion = "
                + osReleaseVersion + ", cpuArchitecture=" + cpuArchitecture + ", hwDescription=" + hwDescription + ", nbuVersion=" + nbuVersion
                + ", comment=" + comment + ", isSecureEnabled=" + isSecureEnabled + ", autoReissue=" + autoReissue + ", autoReissueDuration="
                + autoReissueDuration + ", createdDateTime=" + createdDateTime + ", lastUpdatedDateTime=" + lastUpdatedDateTime 
                + ", servers=" + servers
                + ", hostMappings=" + hostMappings
                + ", externalCertificateSubject=" + externalCertificateSubject + ", nbcaCert=" + nbcaCert + ", trustVersion="
                + trustVersion + ", installedPackages=" + installedPackages + ", vxUpdatePlatform=" + vxUpdatePlatform + ", machineType="
                + machineType + ", hypervisorType=" + hypervisorType + ", machineNbuType=" + machineNbuType + ", nbuReleaseVersion=" 
                + nbuReleaseVersion + ", nbuHostType=" + nbuHostType + "]";
    }
}
