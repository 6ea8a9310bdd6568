/*
 * Holds the LDAP connection settings: domain name, server URL, admin DN and admin password, each
 * marked @NotBlank for bean validation. DomainValidateRequestDto uses it as is, and LdapDomainDto
 * extends it. The fields are package-private, so LdapDomainDto's equals and hashCode read them
 * directly.
 */
package com.cyvira.security.domains.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;

import org.hibernate.validator.constraints.NotBlank;

public class BaseLdapDomainDto {

    @NotBlank
    @Id
    String domainName;
    @NotBlank
    String serverURL;
    @NotBlank
    String adminUserDN;
    @NotBlank
    String adminUserPassword;

    public BaseLdapDomainDto(String domainName, String serverURL, String adminUserDN, String adminUserPassword) {
        this.domainName = domainName;
        this.serverURL = serverURL;
        this.adminUserDN = adminUserDN;
        this.adminUserPassword = adminUserPassword;
    }

    /**
     * Package-private; LdapDomainDto's public no-arg constructor calls it implicitly.
     */
    BaseLdapDomainDto() {
    }

    @JsonIgnore
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getAdminUserDN() {
        return adminUserDN;
    }

    public void setAdminUserDN(String adminUserDN) {
        this.adminUserDN = adminUserDN;
    }

    public String getAdminUserPassword() {
        return adminUserPassword;
    }

    public void setAdminUserPassword(String adminUserPassword) {
        this.adminUserPassword = adminUserPassword;
    }
}
