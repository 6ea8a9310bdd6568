/*
 * Carries a trust relationship between a server and a trusted master server as a JSON:API resource
 * of type "trustedMasterServer", identified by serverName. The connection and credential fields
 * have getters marked @JsonIgnore and setters marked @JsonProperty. Jackson therefore reads them
 * from request bodies but leaves them out of serialized responses. Only serverName and
 * trustedMasterServerName are written back, and NON_EMPTY drops them when null or empty. Through
 * Authorizable, getNamespace supplies the namespace that access control checks operations against.
 */
package com.cyvira.config.servers.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.StringIdHandler;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.config.servers.accesscontrol.TrustedMasterServerConstants;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.nbserialize.resource.CyviRaResource;

import javax.validation.constraints.Size;

/**
 * TrustedMasterServerDto extends CyviRaResource and implements Authorizable.
 * Authorizable interface is implemented to support authorization via
 * access-control-service
 *
 */

@Type(value = "trustedMasterServer", path = "/cyvira/config/servers/trusted-master-servers/{id}")
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_NULL)
public class TrustedMasterServerDto extends CyviRaResource implements Authorizable {

    /**
     * JSON:API id of the resource, handled as a plain string; the single-argument constructor
     * fills only this field.
     */
    @Id(StringIdHandler.class)
    private String serverName;

    @EnableNBFilter
    private String trustedMasterServerName;
    private RootCaType rootCAType;
    private AuthenticationType authenticationType;
    private String domainName;
    private String userName;

    /**
     * Bean validation caps the password at 256 characters, but only where the DTO is actually
     * validated; a longer value set directly through the setter is not rejected here.
     */
    @Size(max = 256)
    private String password;

    /**
     * Capped at 100 characters under the same validation rule as the password.
     */
    @Size(max = 100)
    private String fingerprint;
    private String authorizationToken;

    public TrustedMasterServerDto() {

    }

    @JsonIgnore
    public AuthenticationType getAuthenticationType() {
        return authenticationType;
    }

    @JsonProperty
    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    @JsonIgnore
    public RootCaType getRootCAType() {
        return rootCAType;
    }

    @JsonProperty
    public void setRootCAType(RootCaType rootCAType) {
        this.rootCAType = rootCAType;
    }

    public String getServerName() {
        return serverName;
    }

    @JsonProperty
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getTrustedMasterServerName() {
        return trustedMasterServerName;
    }

    @JsonProperty
    public void setTrustedMasterServerName(String trustedMasterServerName) {
        this.trustedMasterServerName = trustedMasterServerName;
    }

    /**
     * Sets only the id. Every other field stays null, so a serialized instance carries little
     * beyond its id.
     */
    public TrustedMasterServerDto(String hostName) {
        this.serverName = hostName;
    }

    @JsonIgnore
    public String getDomainName() {
        return domainName;
    }

    @JsonProperty
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    @JsonIgnore
    public String getUserName() {
        return userName;
    }

    @JsonProperty
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @JsonIgnore
    public String getPassword() {
        return password;
    }

    @JsonProperty
    public void setPassword(String password) {
        this.password = password;
    }

    @JsonIgnore
    public String getFingerprint() {
        return fingerprint;
    }

    @JsonProperty
    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    @JsonIgnore
    public String getAuthorizationToken() {
        return authorizationToken;
    }

    @JsonProperty
    public void setAuthorizationToken(String authorizationToken) {
        this.authorizationToken = authorizationToken;
    }

    /**
     * Builds a new Namespace from one constant on every call, so every instance reports the same
     * namespace whatever its serverName.
     */
    @JsonIgnore
    @Override
    /**
     * This method should return the name space for trusted master server.
     * This namespace will be used for authorization of the operations on
     * the resource
     */
    public Namespace getNamespace() {
        return new Namespace(TrustedMasterServerConstants.TRUSTED_MASTER_SERVER_NAMESPACE);
    }
}
