/*
 * Describes an Oracle RAC database as a JSON:API resource. It holds identity fields, connection
 * data such as scan name, service name and port, its state and registration time, a policies
 * relationship and a credentials object. Bean Validation bounds most string fields, and Dozer
 * annotations name the properties that two fields map to. toString builds a readable summary that
 * subclasses extend through the additionalToString hook.
 */
package com.cyvira.config.oracle.dto;

import com.github.dozermapper.core.Mapping;
import com.github.jasminb.jsonapi.Links;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Relationship;
import com.github.jasminb.jsonapi.annotations.RelationshipLinks;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbenums.domain.enums.OracleRACDatabaseState;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.utilities.DateConversionHelper;

import java.util.Date;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Type("oracleDatabase")
public class OracleDatabaseDto extends CyviRaResource {
    @Id
    private String databaseKey;
    /**
     * Each NotNull and Size pair rejects null and empty values and caps the length, here at 1024
     * characters; racType below is capped at 128.
     */
    @NotNull
    @Size(min = 1, max = 1024)
    private String dbUniqueName;
    @NotNull
    @Size(min = 1, max = 1024)
    private String dbid;
    /**
     * Has no constraints, so the state may be null and then prints as null in toString.
     */
    private OracleRACDatabaseState state;
    @NotNull
    @Size(min = 1, max = 128)
    private String racType;
    @NotNull
    @Size(min = 1, max = 1024)
    private String scanName;
    @NotNull
    @Size(min = 1, max = 1024)
    private String serviceName;
    @NotNull
    private Integer port;
    /**
     * Size without NotNull: a null osType passes validation, but an empty one fails the minimum of
     * 1.
     */
    @Size(min = 1, max = 1024)
    private String osType;
    /**
     * Dozer maps this field to the property named in the annotation, here the same name.
     */
    @Mapping("loadBalanceNodeCount")
    private Integer loadBalanceNodeCount;
    /**
     * Dozer maps this field to and from a property called registeredDateTime, so the differing
     * names still line up during conversion.
     */
    @Mapping("registeredDateTime")
    private String registeredTimeUtc;

    @Relationship("policies")
    private List<PolicyNameDto> policyDtos;
    @RelationshipLinks("policies")
    private Links policyLink;

    /**
     * Package-private and unannotated, unlike the other fields. Code outside the package reaches
     * it only through its accessors, and toString leaves it out.
     */
    OracleRACDatabaseCredentials credentials;

    public String getDbUniqueName() {
        return dbUniqueName;
    }

    public void setDbUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public OracleRACDatabaseState getState() {
        return state;
    }

    public void setState(OracleRACDatabaseState state) {
        this.state = state;
    }

    public String getRacType() {
        return racType;
    }

    public void setRacType(String racType) {
        this.racType = racType;
    }

    public String getScanName() {
        return scanName;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public Integer getLoadBalanceNodeCount() {
        return loadBalanceNodeCount;
    }

    public void setLoadBalanceNodeCount(Integer loadBalanceNodeCount) {
        this.loadBalanceNodeCount = loadBalanceNodeCount;
    }

    public void setDatabaseKey(String inputDatabaseKey) {
        this.databaseKey = inputDatabaseKey;
    }

    public String getDatabaseKey() {
        return this.databaseKey;
    }

    /**
     * Stores an already formatted string as is. The Long overload below differs only in the case
     * of its last letters and in its parameter type.
     */
    public void setRegisteredTimeUtc(String inputRegisteredTimeUtc) {
        this.registeredTimeUtc = inputRegisteredTimeUtc;
    }

    // Takes epoch milliseconds and stores them as a formatted date string
    public void setRegisteredTimeUTC(Long inputRegisteredTimeUTC) {
        // A null input leaves the current value untouched instead of clearing it.
        if (inputRegisteredTimeUTC != null) {
            this.registeredTimeUtc = DateConversionHelper.convertDate(new Date(inputRegisteredTimeUTC));
        }
    }

    public String getRegisteredTimeUtc() {
        return this.registeredTimeUtc;
    }

    /**
     * Lists the scalar fields and appends additionalToString before the closing parenthesis, so a
     * base object ends in "registeredTimeUtc: value)". Policies, links and credentials are left
     * out.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "( " +
                "databaseKey: " + this.databaseKey + ", " +
                "dbUniqueName: " + this.dbUniqueName + ", " +
                "dbid: " + this.dbid + ", " +
                "state: " + this.state + ", " +
                "racType: " + this.racType + ", " +
                "scanName: " + this.scanName + ", " +
                "serviceName: " + this.serviceName + ", " +
                "port: " + this.port + ", " +
                "osType: " + this.osType + ", " +
                "loadBalanceNodeCount: " + this.loadBalanceNodeCount + ", " +
                "registeredTimeUtc: " + this.registeredTimeUtc +
                additionalToString() +
                ")";
    }

    /**
     * Returns an empty string here; a subclass in this package overrides it to add its own fields
     * to toString.
     */
    String additionalToString() {
        return "";
    }

    public List<PolicyNameDto> getPolicyDtos() {
        return policyDtos;
    }

    public void setPolicyDtos(List<PolicyNameDto> policyDtos) {
        this.policyDtos = policyDtos;
    }

    public Links getPolicyLink() {
        return policyLink;
    }

    public void setPolicyLink(Links policyLink) {
        this.policyLink = policyLink;
    }

    public OracleRACDatabaseCredentials getCredentials() {
        return this.credentials;
    }

    public void setCredentials(OracleRACDatabaseCredentials credentials) {
        this.credentials = credentials;
    }

}
