/*
 * Holds one SQL Server instance's discovery attributes and converts paged DARS metadata into lists
 * of them. convertInstanceToListProps drains the iterator page by page and passes each record to
 * convertInstanceToProps, which maps names to setters on a default-constructed object. Most
 * attributes are kept as raw strings. The registration time becomes a Date: the setter tries
 * ISO-8601 first, then epoch seconds, and falls back to null. The local-credentials flag is a
 * Boolean derived from the text "1".
 */
package com.cyvira.nbars.mssql;

import Symantec.NetBackup.DL.Common.Utilities.NVP;
import Symantec.NetBackup.NBARS.ApplicationMetadata;
import Symantec.NetBackup.NBARS.ApplicationMetadataIterator;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MSSQLInstanceProperties {

    /**
     * The registration time string goes through setRegisteredTimeUTC, so it is parsed rather than
     * stored. The error code stays 0 and the error message null.
     */
    public MSSQLInstanceProperties(String instancekey,
            String instancename,
            String hostname,
            String clustername,
            String clustertype,
            String credentialsusername,
            String domain,
            String edition,
            String discoverytimeUTC,
            String operatingsystem,
            String policies,
            String protectionPlans,
            String registeredtimeUTC,
            String servicepack,
            String sqlrelease,
            String sqlversion,
            Boolean uselocalcredentials){

                setInstanceKey(instancekey);
                setInstanceName(instancename);
                setHostName(hostname);
                setClusterName(clustername);
                setClusterType(clustertype);
                setCredentialUsername(credentialsusername);
                setDomain(domain);
                setEdition(edition);
                setLastDiscoveryTimeUTC(discoverytimeUTC);
                setOperatingSystem(operatingsystem);
                setPolicies(policies);
                setProtectionPlans(protectionPlans);
                setRegisteredTimeUTC(registeredtimeUTC);
                setServicePack(servicepack);
                setSqlRelease(sqlrelease);
                setSqlVersion(sqlversion);
                setUseLocalCredentials(uselocalcredentials);

    }

    /**
     * Every string becomes "", the error code 0 and the flag false. The registration time ends up
     * null, because "" fails both the ISO-8601 parse and the number parse.
     */
    public MSSQLInstanceProperties() {
        setInstanceKey("");
        setInstanceName("");
        setHostName("");
        setClusterName("");
        setClusterType("");
        setCredentialUsername("");
        setDomain("");
        setEdition("");
        setLastDiscoveryTimeUTC("");
        setOperatingSystem("");
        setPolicies("");
        setProtectionPlans("");
        setRegisteredTimeUTC("");
        setServicePack("");
        setSqlRelease("");
        setSqlVersion("");
        setErrorMessage("");
        setErrorCode(0);
        setUseLocalCredentials(false);
    }

    /**
     * Only the error fields are set; every attribute stays null, including the Boolean
     * useLocalCredentials and the registration Date.
     */
    public MSSQLInstanceProperties(int errcode, String errmessage) {
        this.errorcode      = errcode;
        this.errormessage   = errmessage;
    }

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLInstanceProperties.class);

    private String instanceKey;
    private String instanceName;
    private String hostName;
    private String credentialUsername;
    private String domain;
    private String discoveryTimeUTC;
    /**
     * Unlike discoveryTimeUTC, this field is a parsed Date, and it is null whenever the value was
     * absent, "0" or unparseable.
     */
    private Date registeredTimeUTC;
    private String sqlRelease;
    private String sqlVersion;
    private String servicePack;
    private String edition;
    private String clusterName;
    private String clusterType;
    private String operatingSystem;
    private String policies;
    private String protectionPlans;
    /**
     * A Boolean object rather than a primitive, so it can be null when the error constructor was
     * used.
     */
    private Boolean useLocalCredentials;

    private int errorcode;
    private String errormessage;

    public int getErrorCode() {
        return errorcode;
    }

    public void setErrorCode(int errcode) {
        this.errorcode = errcode;
    }

    public String getErrorMessage() {
        return errormessage;
    }

    public void setErrorMessage(String errmessage) {
        this.errormessage = errmessage;
    }
    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getCredentialUsername() {
        return credentialUsername;
    }

    public void setCredentialUsername(String credentialUsername) {
        this.credentialUsername = credentialUsername;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getlastDiscoveryTimeUTC() {
        return discoveryTimeUTC;
    }

    /**
     * Stored as the raw string with no parsing, unlike the registration time.
     */
    public void setLastDiscoveryTimeUTC(String discoveryTimeUTC) {
        this.discoveryTimeUTC = discoveryTimeUTC;
    }

    public String getSqlRelease() {
        return sqlRelease;
    }

    public void setSqlRelease(String sqlRelease) {
        this.sqlRelease = sqlRelease;
    }

    public String getSqlVersion() {
        return sqlVersion;
    }

    public void setSqlVersion(String sqlVersion) {
        this.sqlVersion = sqlVersion;
    }

    public String getServicePack() {
        return servicePack;
    }

    public void setServicePack(String servicePack) {
        this.servicePack = servicePack;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterType() {
        return clusterType;
    }

    public void setClusterType(String clusterType) {
        this.clusterType = clusterType;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getPolicies() {
        return policies;
    }

    public void setPolicies(String policies) {
        this.policies = policies;
    }

    public String getProtectionPlans() {
        return protectionPlans;
    }

    public void setProtectionPlans(String protectionPlans) {
        this.protectionPlans = protectionPlans;
    }

    public Boolean getUseLocalCredentials() {
        return useLocalCredentials;
    }

    public void setUseLocalCredentials(Boolean useLocalCredentials) {
        this.useLocalCredentials = useLocalCredentials;
    }

    public Date getRegisteredTimeUTC() {
        return registeredTimeUTC;
    }

    /**
     * Checked in order: null or "0", then ISO-8601, then whole epoch seconds. Any failure leaves
     * the field null instead of throwing a parse error. Example: "1500" fails Instant.parse, is
     * read as 1500 seconds, and becomes new Date(1500000).
     */
    public void setRegisteredTimeUTC(String regtime) {
        if ((regtime == null) || (regtime.compareTo("0") == 0)) {       // Either no value received or its 0 => no value
                this.registeredTimeUTC = null;
            } else {
                try {
                    // ISO-8601 timestamp
                    Instant instant = Instant.parse(regtime);
                    this.setRegisteredTimeUTCDetails(instant);
                } catch (DateTimeParseException e) {    // Otherwise expect an epoch string
                    try {
                        // Convert from epoch in seconds to epoch in milliseconds for java Date
                        long epochseconds = Long.parseLong(regtime);
                        // A plain long multiplication: negative seconds give dates before the
                        // epoch, and magnitudes above Long.MAX_VALUE / 1000 wrap instead of
                        // throwing.
                        long epochmseconds = 1000 * epochseconds;
                        Date regtimeUTCdat = new Date(epochmseconds);
                        this.setRegisteredTimeUTCDetails(regtimeUTCdat);
                    } catch (NumberFormatException ex) {
                        // Issue with the time value received, so just set as null
                        this.registeredTimeUTC = null;
                    }
                }
            }
    }

    /**
     * Date.from throws IllegalArgumentException for an instant outside the millisecond range a
     * Date can hold.
     */
    public void setRegisteredTimeUTCDetails(Instant regtime) {
        setRegisteredTimeUTCDetails(Date.from(regtime));
    }
    public void setRegisteredTimeUTCDetails(Date regtime) {
        this.registeredTimeUTC = regtime;
    }

    /**
     * Returns null, not an empty list, for a null iterator; otherwise it drains pages until one of
     * length zero and keeps each record in order.
     */
    static public List<MSSQLInstanceProperties> convertInstanceToListProps(ApplicationMetadataIterator applIterator) throws ActionFailedException {
        ApplicationMetadata [] applMetadata;
        MSSQLInstanceProperties instanceProps = null;
        List<MSSQLInstanceProperties> instancePropsList = null;
        if( applIterator != null){
            instancePropsList = new ArrayList<MSSQLInstanceProperties>();
            while((applMetadata = applIterator.getNextPage()).length != 0){
                for (int i = 0;i< applMetadata.length;i++){
                    instanceProps = convertInstanceToProps(applMetadata[i]);
                    instancePropsList.add(instanceProps);
                }
            }
        }
        else{
            LOGGER.debug("convertInstanceToListProps() : Unable to get ApplicationMetadata, no data received ");
        }
        return instancePropsList;
    }

    /**
     * Pairs with null values are logged and skipped, unmatched names are ignored, and a repeated
     * name overwrites the earlier one. No metadata name maps to protection plans or the error
     * fields, so those keep their defaults of "", "" and 0.
     */
    static public MSSQLInstanceProperties convertInstanceToProps(ApplicationMetadata applMetadata) throws ActionFailedException{
        MSSQLInstanceProperties instanceProps = null;

        instanceProps = new MSSQLInstanceProperties();

        NVP [] nvpSeq =applMetadata.metadata;
        for (int j=0; j < nvpSeq.length; j++){
            String nvpName = nvpSeq[j].name;
            if (nvpSeq[j].value == null){
                LOGGER.debug("convertInstanceToProps() : Received null value for : " + nvpSeq[j].name );
            } else if (nvpName.compareTo("ClientName") == 0){
                instanceProps.setHostName(nvpSeq[j].value);
            } else if (nvpName.compareTo("OS") == 0){
                instanceProps.setOperatingSystem(nvpSeq[j].value);
            } else if (nvpName.compareTo("ClusterName") == 0){
                instanceProps.setClusterName(nvpSeq[j].value);
            } else if (nvpName.compareTo("ClusterType") == 0){
                instanceProps.setClusterType(nvpSeq[j].value);
            } else if (nvpName.compareTo("Domain") == 0){
                instanceProps.setDomain(nvpSeq[j].value);
            } else if (nvpName.compareTo("Edition") == 0){
                instanceProps.setEdition(nvpSeq[j].value);
            } else if (nvpName.compareTo("SCInstanceKey") == 0){
                instanceProps.setInstanceKey(nvpSeq[j].value);
            } else if (nvpName.compareTo("InstanceName") == 0){
                instanceProps.setInstanceName(nvpSeq[j].value);
            } else if (nvpName.compareTo("LastModifiedDateTime") == 0){
                // LastModifiedDateTime is the name that fills the discovery time, and it is stored
                // as an unparsed string.
                instanceProps.setLastDiscoveryTimeUTC(nvpSeq[j].value);
            } else if (nvpName.compareTo("Policies") == 0){
                instanceProps.setPolicies(nvpSeq[j].value);
            } else if (nvpName.compareTo("RegisteredDateTime") == 0){
                // This is the only value that is parsed on the way in; see setRegisteredTimeUTC
                // for the accepted forms.
                instanceProps.setRegisteredTimeUTC(nvpSeq[j].value);
            } else if (nvpName.compareTo("SQLRelease") == 0){
                instanceProps.setSqlRelease(nvpSeq[j].value);
            } else if (nvpName.compareTo("SP") == 0){
                instanceProps.setServicePack(nvpSeq[j].value);
            }else if (nvpName.compareTo("SQLVersion") == 0){
                instanceProps.setSqlVersion(nvpSeq[j].value);
            } else if (nvpName.compareTo("UseLocalCredentials") == 0){
                // Only the exact text "1" yields true; any other non-null value, such as "true" or
                // "01", yields false.
                if (nvpSeq[j].value.compareTo("1") == 0){
                    instanceProps.setUseLocalCredentials(true);
                } else {
                    instanceProps.setUseLocalCredentials(false);
                }
            }  else if (nvpName.compareTo("UserName") == 0){
                instanceProps.setCredentialUsername(nvpSeq[j].value);
            }
        }

        return instanceProps;
    }

}
