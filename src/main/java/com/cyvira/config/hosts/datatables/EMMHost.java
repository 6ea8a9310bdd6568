/*
 * Maps one row of EMM_MAIN.EMM_Host to a JPA entity whose mappings and servers load eagerly with
 * it, and turns hosts into the JSON the REST layer returns through EmmHostResponse. Hosts are
 * loaded by JPA, built from EMMHostRecord listings through the record constructor, or taken as
 * detached copies; both copying constructors share copyColumns for the stored scalar columns.
 * Changes made through getAliasNames or clearHost are saved with the host, while server rows are
 * never inserted or updated through it. hashCode uses only the key and the UUID.
 */
package com.cyvira.config.hosts.datatables;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.beans.EmmHostResponse;
import com.cyvira.config.hosts.beans.HostRecordResponse;
import com.cyvira.config.hosts.beans.MachineNbuTypeEnum;
import com.cyvira.config.hosts.util.GMTCalendarType;
import com.cyvira.nbenums.domain.enums.HypervisorTypeEnum;
import com.cyvira.nbenums.domain.enums.MachineTypeEnum;
import com.cyvira.nbenums.domain.enums.NbuHostTypeEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

/**
 * A host of the host database with its mappings and servers. Unlike EMMHostRecord, the mappings
 * and servers are JPA relations: deleting the host deletes them, and clearHost drops the
 * mappings.
 */
@Entity
@Table(name = "EMM_Host", schema = "EMM_MAIN")
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class EMMHost {

    /**
     * One mapper is shared by both toJson methods; Jackson's ObjectMapper may be shared across
     * threads once configured, and nothing in this class reconfigures it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Assigned by the database on insert (IDENTITY), so it stays null on a host from the no-arg
     * constructor until JPA persists it; every mapping row of the host uses this value as its own
     * HostKey.
     */
    @Id
    @Column(name = "HostKey")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long hostKey;

    /**
     * Host ID shown to clients, separate from the numeric key; RecreateHostDTO sets it to the ID
     * the host had before, and the no-arg constructor sets it to empty rather than null.
     */
    @Size(max = 64)
    @Column(name = "UUID")
    private String uuid;

    @EnableNBFilter
    @Size(max = 1024)
    @Column(name = "HostName")
    private String hostName;

    @Size(max = 1024)
    @Column(name = "MasterServer")
    private String masterServer;

    @Size(max = 1024)
    @Column(name = "InstalledEebs")
    private String eebsInstalled;

    @Size(max = 2048)
    @Column(name = "InstalledPackages")
    private String installedPackages;

    @EnableNBFilter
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

    @EnableNBFilter
    @Size(max = 32)
    @Column(name = "VxUpdatePlatform")
    private String vxUpdatePlatform;

    @Size(max = 64)
    @Column(name = "NbuVersion")
    private String nbuVersion;

    /**
     * There is a getter but no setter, so the comment changes only through the constructors, JPA
     * loading or clearHost.
     */
    @Size(max = 2056)
    @Column(name = "Comments")
    private String comment;

    /**
     * Boxed so that a NULL column can load; the accessors below turn null into false.
     */
    @Column(name = "IsSecureEnabled")
    private Boolean isSecureEnabled;

    /**
     * Emptied by clearHost together with the secure flag and the reissue window.
     */
    @EnableNBFilter
    @Size(max = 64)
    @Column(name = "TrustVersion")
    private String trustVersion;

    /**
     * Epoch milliseconds until which reissue is allowed.
     */
    @Column(name = "TimeTillReissueAllowed")
    private long autoReissueDuration;

    /**
     * Written only by the database, since JPA neither inserts nor updates this column, and read
     * back through the gmtCalendar type; a host built in memory holds null here, and there is no
     * setter.
     */
    @Type(type = "gmtCalendar")
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Calendar createdDateTime;

    /**
     * Same rule as createdDateTime: only the database sets it, and it is ignored by equals.
     */
    @Type(type = "gmtCalendar")
    @Column(name = "LastUpdatedDateTime", insertable = false, updatable = false)
    private Calendar lastUpdatedDateTime;

    /**
     * These three enum columns go through their converters, start as UNKNOWN, NONE and
     * NOT_DEFINED, and are compared by identity in equals.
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
     * Owned mapping set, loaded eagerly. With cascade ALL and orphanRemoval, a mapping removed
     * from this set is deleted when the persistence context flushes. The join column is neither
     * inserted nor updated from this side, so each row's HostKey comes from the mapping's own
     * hostKey, which must hold this host's key. Set membership follows EMMHostAlias.equals, which
     * compares the flags as well as the name.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "HostKey", nullable = false, insertable = false, updatable = false)
    private Set<EMMHostAlias> aliasNames = new LinkedHashSet<>();

    /**
     * Servers load eagerly, sorted by their serverIndex property. Only REMOVE cascades, and the
     * join column is not written from this side, so saving the host does not insert or update
     * server rows.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.REMOVE)
    @JoinColumn(name = "HostKey", nullable = false, insertable = false, updatable = false)
    @OrderBy("serverIndex")
    private List<EMMHostServer> hostServers = new ArrayList<>();

    /**
     * The four transient fields below are not stored and are ignored by equals; JPA builds a
     * loaded host through the no-arg constructor, so on a loaded host they hold their defaults
     * until a caller sets them.
     */
    @Transient
    private String externalCertificateSubject = "";
    @Transient
    private boolean nbcaCert;
    @EnableNBFilter
    @Transient
    private NbuHostTypeEnum nbuHostType;
    @EnableNBFilter
    @Transient
    private String nbuReleaseVersion;

    /**
     * Strings start empty and enums neutral, as in EMMHostRecord.
     */
    public EMMHost() {
        // hostKey and both timestamps stay null, and autoReissueDuration stays 0, so a new host
        // has no reissue window and no key.
        uuid = "";
        hostName = "";
        masterServer = "";
        eebsInstalled = "";
        installedPackages = "";
        osType = "";
        osVersion = "";
        osReleaseVersion = "";
        cpuArchitecture = "";
        hwDescription = "";
        vxUpdatePlatform = "";
        nbuVersion = "";
        comment = "";
        // False rather than null, so equals compares a definite value; null and false would count
        // as different there.
        isSecureEnabled = Constants.FALSE;
        trustVersion = "";
        machineType = MachineTypeEnum.UNKNOWN;
        hypervisorType = HypervisorTypeEnum.NONE;
        machineNbuType = MachineNbuTypeEnum.NOT_DEFINED;
        nbuHostType = NbuHostTypeEnum.NOT_DEFINED;
        nbuReleaseVersion = "";
    }

    /**
     * Detached copy of another host, taken before an update so the old values can be audited.
     */
    public EMMHost(EMMHost other) {
        // Scalar columns, hostKey included, are copied as they stand, so the copy has the same
        // identity and equals the original until one of them changes.
        copyColumns(other.hostKey, other.uuid, other.hostName, other.masterServer, other.eebsInstalled,
                other.installedPackages, other.osType, other.osVersion, other.osReleaseVersion, other.cpuArchitecture,
                other.hwDescription, other.vxUpdatePlatform, other.nbuVersion, other.comment, other.isSecureEnabled,
                other.trustVersion, other.autoReissueDuration);
        // Calendar and enum values are shared references; a Calendar changed in place would show
        // in both hosts.
        createdDateTime = other.createdDateTime;
        lastUpdatedDateTime = other.lastUpdatedDateTime;
        machineType = other.machineType;
        hypervisorType = other.hypervisorType;
        machineNbuType = other.machineNbuType;
        // New collections, so mappings or servers later added to or removed from the live host do
        // not change this copy; the elements are the same objects, so a mapping's flags edited in
        // place show in both.
        aliasNames = new LinkedHashSet<>(other.aliasNames);
        hostServers = new ArrayList<>(other.hostServers);
        // Transient values are copied too, although the no-arg path would reset them.
        externalCertificateSubject = other.externalCertificateSubject;
        nbcaCert = other.nbcaCert;
        nbuHostType = other.nbuHostType;
        nbuReleaseVersion = other.nbuReleaseVersion;
    }

    /**
     * Host built from a listing record, its mappings and servers included.
     */
    public EMMHost(EMMHostRecord record) {
        // Same column order as the copy constructor's call, with each value taken from the
        // record's getter.
        copyColumns(record.getHostKey(), record.getUuid(), record.getHostName(), record.getMasterServer(),
                record.getInstalledEEBs(), record.getInstalledPackages(), record.getOsType(), record.getOsVersion(),
                record.getOsReleaseVersion(), record.getCpuArchitecture(), record.getHwDescription(),
                record.getVxUpdatePlatform(), record.getNbuVersion(), record.getComment(), record.getIsSecureEnabled(),
                record.getTrustVersion(), record.getAutoReissueDuration());
        createdDateTime = record.getCreatedDateTime();
        lastUpdatedDateTime = record.getLastUpdatedDateTime();
        machineType = record.getMachineType();
        hypervisorType = record.getHypervisorType();
        machineNbuType = record.getMachineNbuType();
        // A null collection from the record leaves the empty one from the field initializer, so
        // neither collection is ever null on this path.
        if (record.getHostMappings() != null) {
            aliasNames = new LinkedHashSet<>(record.getHostMappings());
        }
        if (record.getServers() != null) {
            hostServers = new ArrayList<>(record.getServers());
        }
        // Transient values come over from the record; a host loaded by JPA holds only their
        // defaults.
        externalCertificateSubject = record.getExternalCertificateSubject();
        nbcaCert = record.isNbcaCert();
        nbuHostType = record.getNbuHostType();
        nbuReleaseVersion = record.getNbuReleaseVersion();
    }

    /**
     * Sets the stored scalar columns in a fixed order. Many adjacent String parameters mean an
     * argument put in the wrong place still compiles, so both constructor calls must follow this
     * order.
     */
    private void copyColumns(Long hostKey, String uuid, String hostName, String masterServer, String eebsInstalled,
            String installedPackages, String osType, String osVersion, String osReleaseVersion, String cpuArchitecture,
            String hwDescription, String vxUpdatePlatform, String nbuVersion, String comment, Boolean isSecureEnabled,
            String trustVersion, long autoReissueDuration) {
        this.hostKey = hostKey;
        this.uuid = uuid;
        this.hostName = hostName;
        this.masterServer = masterServer;
        this.eebsInstalled = eebsInstalled;
        this.installedPackages = installedPackages;
        this.osType = osType;
        this.osVersion = osVersion;
        this.osReleaseVersion = osReleaseVersion;
        this.cpuArchitecture = cpuArchitecture;
        this.hwDescription = hwDescription;
        this.vxUpdatePlatform = vxUpdatePlatform;
        this.nbuVersion = nbuVersion;
        this.comment = comment;
        this.isSecureEnabled = isSecureEnabled;
        this.trustVersion = trustVersion;
        this.autoReissueDuration = autoReissueDuration;
    }

    /**
     * Builds one host per record in iteration order; an empty iterable gives an empty list, and
     * each host gets its own copies of the record's collections.
     */
    public static List<EMMHost> emmHostRecordToHostList(Iterable<EMMHostRecord> records) {
        List<EMMHost> hosts = new ArrayList<>();
        for (EMMHostRecord record : records) {
            hosts.add(new EMMHost(record));
        }
        return hosts;
    }

    /**
     * The host as the REST response shows it.
     */
    public JsonNode toJson() {
        // Reuses the list conversion on a one-element list and takes its single entry, so a single
        // host and a listing render the same fields.
        return MAPPER.valueToTree(EmmHostResponse.emmHostToHostResponseList(Collections.singletonList(this)).get(0));
    }

    /**
     * The hosts as a listing response: an object with a "hosts" array.
     */
    public static JsonNode toJson(List<EMMHost> hosts) {
        HostRecordResponse response = new HostRecordResponse();
        // A null list is sent as an empty list, which gives an empty hosts array instead of a
        // failure.
        response.setHosts(EmmHostResponse.emmHostToHostResponseList(hosts == null ? new ArrayList<>() : hosts));
        return MAPPER.valueToTree(response);
    }

    /**
     * Resets the host to a newly known state: its mappings are dropped (and so deleted), its
     * security state and reissue window cleared. Identity, name and servers stay.
     */
    public void clearHost() {
        // Clearing the owned set schedules every mapping row for deletion through orphanRemoval
        // once the host is saved and flushed.
        aliasNames.clear();
        isSecureEnabled = Constants.FALSE;
        // Zero is never in the future, so isAutoReissue returns false from here on; OS details,
        // machine types, servers and transient fields are left as they are.
        autoReissueDuration = 0;
        trustVersion = "";
        comment = "";
    }

    /**
     * Null until the database has assigned the key.
     */
    public Long getHostKey() {
        return hostKey;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * uuid feeds hashCode, so a host must not be given a new UUID while it sits in a hash-based
     * collection.
     */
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

    public String getEebsInstalled() {
        return eebsInstalled;
    }

    public void setEebsInstalled(String eebsInstalled) {
        this.eebsInstalled = eebsInstalled;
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

    /**
     * A null loaded from the database reads as false.
     */
    public Boolean getIsSecureEnabled() {
        return isSecureEnabled == null ? Constants.FALSE : isSecureEnabled;
    }

    /**
     * Stores false for null, so the field is null only when JPA has loaded a NULL column.
     */
    public void setIsSecureEnabled(Boolean isSecureEnabled) {
        this.isSecureEnabled = isSecureEnabled == null ? Constants.FALSE : isSecureEnabled;
    }

    public String getTrustVersion() {
        return trustVersion;
    }

    public void setTrustVersion(String trustVersion) {
        this.trustVersion = trustVersion;
    }

    /**
     * @return true while the time until which reissue is allowed lies in the future
     */
    public boolean isAutoReissue() {
        // Compares with the current clock on each call, so the same host turns from true to false
        // as time passes. With autoReissueDuration set to now plus 60000 ms, it is true for one
        // minute and then false.
        return autoReissueDuration > new Date().getTime();
    }

    /**
     * Boxed form of isAutoReissue, worked out again on every call.
     */
    public Boolean getAutoReissue() {
        return isAutoReissue();
    }

    /**
     * Reads 0 once the reissue instant has passed, as EMMHostRecord does.
     */
    public long getAutoReissueDuration() {
        // equals and toString use the raw field, so two hosts can differ here while both getters
        // return 0.
        return isAutoReissue() ? autoReissueDuration : 0;
    }

    /**
     * Takes epoch milliseconds without checking; a value in the past acts like 0 for the getters
     * above.
     */
    public void setAutoReissueDuration(long autoReissueDuration) {
        this.autoReissueDuration = autoReissueDuration;
    }

    /**
     * No setter: only the database supplies the two timestamps.
     */
    public Calendar getCreatedDateTime() {
        return createdDateTime;
    }

    public Calendar getLastUpdatedDateTime() {
        return lastUpdatedDateTime;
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

    /**
     * Live set: additions are saved with the host, and removals delete rows through orphanRemoval.
     */
    public Set<EMMHostAlias> getAliasNames() {
        return aliasNames;
    }

    /**
     * Live list; changes made to it are not saved through the host.
     */
    public List<EMMHostServer> getHostServers() {
        return hostServers;
    }

    public String getExternalCertificateSubject() {
        return externalCertificateSubject;
    }

    public void setExternalCertificateSubject(String externalCertificateSubject) {
        this.externalCertificateSubject = externalCertificateSubject;
    }

    /**
     * Transient flag, false unless a caller or the record sets it.
     */
    public boolean isNbcaCert() {
        return nbcaCert;
    }

    public void setNbcaCert(boolean nbcaCert) {
        this.nbcaCert = nbcaCert;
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
     * Equal when every stored column matches; used to see whether an update changed anything.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass can equal an EMMHost.
        if (!(o instanceof EMMHost)) {
            return false;
        }
        EMMHost h = (EMMHost) o;
        // Leaves out the timestamps, mappings, servers and transient fields, so adding or removing
        // a mapping alone keeps two hosts equal. isSecureEnabled is compared as stored, so null
        // and false differ.
        return Objects.equals(hostKey, h.hostKey) && Objects.equals(uuid, h.uuid) && Objects.equals(hostName, h.hostName)
                && Objects.equals(masterServer, h.masterServer) && Objects.equals(eebsInstalled, h.eebsInstalled)
                && Objects.equals(installedPackages, h.installedPackages) && Objects.equals(osType, h.osType)
                && Objects.equals(osVersion, h.osVersion) && Objects.equals(osReleaseVersion, h.osReleaseVersion)
                && Objects.equals(cpuArchitecture, h.cpuArchitecture) && Objects.equals(hwDescription, h.hwDescription)
                && Objects.equals(vxUpdatePlatform, h.vxUpdatePlatform) && Objects.equals(nbuVersion, h.nbuVersion)
                && Objects.equals(comment, h.comment) && Objects.equals(isSecureEnabled, h.isSecureEnabled)
                && Objects.equals(trustVersion, h.trustVersion) && autoReissueDuration == h.autoReissueDuration
                && machineType == h.machineType && hypervisorType == h.hypervisorType
                && machineNbuType == h.machineNbuType;
    }

    @Override
    public int hashCode() {
        // Uses only hostKey and uuid, both part of equals, so equal hosts always hash alike; hosts
        // that differ only in other columns share a bucket.
        return Objects.hash(hostKey, uuid);
    }

    @Override
    public String toString() {
        // Prints mappings and servers through their own toString; installedPackages,
        // vxUpdatePlatform, the timestamps and the transient fields are left out.
        return "EMMHost [hostKey=" + hostKey + ", uuid=" + uuid + ", hostName=" + hostName + ", masterServer="
                + masterServer + ", eebsInstalled=" + eebsInstalled + ", osType=" + osType + ", osVersion=" + osVersion
                + ", osReleaseVersion=" + osReleaseVersion + ", cpuArchitecture=" + cpuArchitecture
                + ", hwDescription=" + hwDescription + ", nbuVersion=" + nbuVersion + ", comment=" + comment
                + ", isSecureEnabled=" + isSecureEnabled + ", trustVersion=" + trustVersion
                + ", autoReissueDuration=" + autoReissueDuration + ", machineType=" + machineType
                + ", hypervisorType=" + hypervisorType + ", machineNbuType=" + machineNbuType
                + ", aliasNames=" + aliasNames + ", hostServers=" + hostServers + "]";
    }
}
