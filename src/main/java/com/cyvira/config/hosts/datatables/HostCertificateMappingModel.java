/*
 * Read model over the NBWEBSVC.Hosts_Cert_Details_View view. Each row joins a host's identity and
 * timestamps with details of its external certificate, its NBU version and its NBU certificate
 * state. Fields carrying @EnableNBFilter form one group, the UUID, names, NbuVersion, certificate
 * state and validity dates, while the serial number, fingerprint, display string and the three
 * last-updated or created times lack it. There is no logic beyond plain accessors; values arrive
 * only through JPA loading or the setters.
 */
package com.cyvira.config.hosts.datatables;

import com.cyvira.nbenums.domain.enums.CertificateStateEnum;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "Hosts_Cert_Details_View", schema = "NBWEBSVC")
public class HostCertificateMappingModel {
    /**
     * The host's UUID serves as the entity key, so the view is expected to return one row per
     * UUID; rows with the same UUID would map to one entity in a persistence context.
     */
    @Id
    @EnableNBFilter
    @Column(name = "UUID")
    private String id; // UUID of host

    @EnableNBFilter
    @Column(name = "HostName")
    private String hostName;

    @EnableNBFilter
    @Column(name = "SubjectName")
    private String externalCertSubjectName;

    @EnableNBFilter
    @Column(name = "CommonName")
    private String externalCertCommonName;

    @EnableNBFilter
    @Column(name = "IssuerName")
    private String externalCertIssuerName;

    /**
     * The serial number and fingerprint are held as strings exactly as the view returns them; no
     * parsing or formatting takes place here.
     */
    @Column(name = "SerialNumber")
    private String externalCertSerialNumber;

    @Column(name = "Fingerprint")
    private String externalCertFingerPrint;

    @Column(name = "NbuVersionDisplayString")
    private String nbuVersionDisplayString;

    /**
     * The int field is primitive, so a new object starts at 0 until a value is loaded or set.
     */
    @EnableNBFilter
    @Column(name = "NbuVersion")
    private int nbuVersion;

    /**
     * The state column is turned into the enum by CertificateStateEnum.Converter, so the stored
     * values must be ones that converter accepts.
     */
    @EnableNBFilter
    @Column(name = "NbuCertificateState")
    @Convert(converter = CertificateStateEnum.Converter.class)
    private CertificateStateEnum nbuCertificateState;

    @EnableNBFilter
    @Column(name = "NotBefore")
    private Date externalCertNotValidBefore;

    @EnableNBFilter
    @Column(name = "NotAfter")
    private Date externalCertNotValidAfter;

    @Column(name = "CreatedDateTime")
    private Date hostCreatedDateTime;

    @Column(name = "LastUpdatedDateTime")
    private Date hostLastUpdatedDateTime;

    @Column(name = "ExternalCertLastUpdatedDateTime")
    private Date externalCertLastUpdatedDateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getExternalCertCommonName() {
        return externalCertCommonName;
    }

    public void setExternalCertCommonName(String externalCertCommonName) {
        this.externalCertCommonName = externalCertCommonName;
    }

    public String getExternalCertSubjectName() {
        return externalCertSubjectName;
    }

    public void setExternalCertSubjectName(String externalCertSubjectName) {
        this.externalCertSubjectName = externalCertSubjectName;
    }

    public String getExternalCertIssuerName() {
        return externalCertIssuerName;
    }

    public void setExternalCertIssuerName(String externalCertIssuerName) {
        this.externalCertIssuerName = externalCertIssuerName;
    }

    public String getExternalCertSerialNumber() {
        return externalCertSerialNumber;
    }

    public void setExternalCertSerialNumber(String externalCertSerialNumber) {
        this.externalCertSerialNumber = externalCertSerialNumber;
    }

    public String getExternalCertFingerPrint() {
        return externalCertFingerPrint;
    }

    public void setExternalCertFingerPrint(String externalCertFingerPrint) {
        this.externalCertFingerPrint = externalCertFingerPrint;
    }

    public String getNbuVersionDisplayString() {
        return nbuVersionDisplayString;
    }

    public void setNbuVersionDisplayString(String nbuVersionDisplayString) {
        this.nbuVersionDisplayString = nbuVersionDisplayString;
    }

    public int getNbuVersion() {
        return nbuVersion;
    }

    public void setNbuVersion(int nbuVersion) {
        this.nbuVersion = nbuVersion;
    }

    public CertificateStateEnum getNbuCertificateState() {
        return nbuCertificateState;
    }

    public void setNbuCertificateState(CertificateStateEnum nbuCertificateState) {
        this.nbuCertificateState = nbuCertificateState;
    }

    public Date getExternalCertNotValidBefore() {
        return externalCertNotValidBefore;
    }

    public void setExternalCertNotValidBefore(Date externalCertNotValidBefore) {
        this.externalCertNotValidBefore = externalCertNotValidBefore;
    }

    public Date getExternalCertNotValidAfter() {
        return externalCertNotValidAfter;
    }

    public void setExternalCertNotValidAfter(Date externalCertNotValidAfter) {
        this.externalCertNotValidAfter = externalCertNotValidAfter;
    }

    public Date getHostCreatedDateTime() {
        return hostCreatedDateTime;
    }

    public void setHostCreatedDateTime(Date hostCreatedDateTime) {
        this.hostCreatedDateTime = hostCreatedDateTime;
    }

    public Date getHostLastUpdatedDateTime() {
        return hostLastUpdatedDateTime;
    }

    public void setHostLastUpdatedDateTime(Date hostLastUpdatedDateTime) {
        this.hostLastUpdatedDateTime = hostLastUpdatedDateTime;
    }

    public Date getExternalCertLastUpdatedDateTime() {
        return externalCertLastUpdatedDateTime;
    }

    public void setExternalCertLastUpdatedDateTime(Date externalCertLastUpdatedDateTime) {
        this.externalCertLastUpdatedDateTime = externalCertLastUpdatedDateTime;
    }

}
