/*
 * Mutable bean holding one LDAP domain's connection settings plus the object classes and attribute
 * names used to map user and group entries. Jackson fills and reads it, skipping unknown JSON
 * properties on input and leaving out null fields on output. Every property is a String with no
 * default or check, so callers must validate values themselves. Getters and setters only copy
 * references, and toString gives a log-friendly summary of a subset of the fields.
 */
package com.cyvira.security.domains.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Connection and schema details of an LDAP domain.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LdapDomainDetails {

    /**
     * Connection settings. Each stays null until set, and null ones are omitted from serialised
     * JSON.
     */
    private String domainName;
    private String serverUrl;
    private String adminUsername;
    private String adminPasswd;
    private String userBaseDN;
    private String groupBaseDN;
    private String schemaType;
    /**
     * Held as text, not a boolean, so whatever string the caller supplies is kept unchanged.
     */
    private String sslEnabled;
    private String authType;
    /**
     * Raw text rather than the SearchScope enum, so values other than SUB, BASE or ONE are not
     * rejected here.
     */
    private String searchScope;
    private String trustedCACert;

    /**
     * Names used to recognise and read user entries; nothing in this class ties them to the chosen
     * schemaType.
     */
    private String userObjectClass;
    private String userAttribute;
    private String userGidAttribute;
    private String userDisplayNameAttribute;
    private String userIdAttribute;
    private String userDescriptionAttribute;

    /**
     * The same set of names as the user block, applied to group entries.
     */
    private String groupObjectClass;
    private String groupAttribute;
    private String groupGidAttribute;
    private String groupDisplayNameAttribute;
    private String groupIdAttribute;
    private String groupDescriptionAttribute;

    public String getAdminUsername() {
        return adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public String getAdminPasswd() {
        return adminPasswd;
    }

    /**
     * Stores the password string exactly as given; no encoding or masking happens in this class.
     */
    public void setAdminPasswd(String adminPasswd) {
        this.adminPasswd = adminPasswd;
    }

    public String getUserObjectClass() {
        return userObjectClass;
    }

    public void setUserObjectClass(String userObjectClass) {
        this.userObjectClass = userObjectClass;
    }

    public String getUserGidAttribute() {
        return userGidAttribute;
    }

    public void setUserGidAttribute(String userGIDAttributes) {
        this.userGidAttribute = userGIDAttributes;
    }

    public String getUserDisplayNameAttribute() {
        return userDisplayNameAttribute;
    }

    public void setUserDisplayNameAttribute(String userDisplayNameAttributes) {
        this.userDisplayNameAttribute = userDisplayNameAttributes;
    }

    public String getUserDescriptionAttribute() {
        return userDescriptionAttribute;
    }

    public void setUserDescriptionAttribute(String userDescriptionAttributes) {
        this.userDescriptionAttribute = userDescriptionAttributes;
    }

    public String getGroupObjectClass() {
        return groupObjectClass;
    }

    public void setGroupObjectClass(String groupObjectClass) {
        this.groupObjectClass = groupObjectClass;
    }

    public String getGroupGidAttribute() {
        return groupGidAttribute;
    }

    public void setGroupGidAttribute(String groupGIDAttributes) {
        this.groupGidAttribute = groupGIDAttributes;
    }

    public String getGroupDisplayNameAttribute() {
        return groupDisplayNameAttribute;
    }

    public void setGroupDisplayNameAttribute(String groupDisplayNameAttributes) {
        this.groupDisplayNameAttribute = groupDisplayNameAttributes;
    }

    public String getGroupDescriptionAttribute() {
        return groupDescriptionAttribute;
    }

    public void setGroupDescriptionAttribute(String groupDescriptionAttributes) {
        this.groupDescriptionAttribute = groupDescriptionAttributes;
    }

    /**
     * From here the accessors use a lowercase letter after get or set, unlike the ones above, but
     * they still read and write fields of the same names.
     */
    public String getdomainName() {
        return domainName;
    }

    public void setdomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getserverUrl() {
        return serverUrl;
    }

    public void setserverUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getuserBaseDN() {
        return userBaseDN;
    }

    public void setuserBaseDN(String userBaseDN) {
        this.userBaseDN = userBaseDN;
    }

    public String getgroupBaseDN() {
        return groupBaseDN;
    }

    public void setgroupBaseDN(String groupBaseDN) {
        this.groupBaseDN = groupBaseDN;
    }
    
    public String getschemaType() {
        return schemaType;
    }

    public void setschemaType(String schemaType) {
        this.schemaType = schemaType;
    }
    public String getsslEnabled() {
        return sslEnabled;
    }

    public void setsslEnabled(String sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public String getUserAttribute() {
        return userAttribute;
    }

    public void setUserAttribute(String userAttribute) {
        this.userAttribute = userAttribute;
    }

    public String getUserIdAttribute() {
        return userIdAttribute;
    }

    public void setUserIdAttribute(String userIdAttribute) {
        this.userIdAttribute = userIdAttribute;
    }

    public String getGroupAttribute() {
        return groupAttribute;
    }

    public void setGroupAttribute(String groupAttribute) {
        this.groupAttribute = groupAttribute;
    }

    public String getGroupIdAttribute() {
        return groupIdAttribute;
    }

    public void setGroupIdAttribute(String groupIdAttribute) {
        this.groupIdAttribute = groupIdAttribute;
    }

    public String getAuthType() { return authType; }

    public void setAuthType(String authType) { this.authType = authType; }

    public String getSearchScope() {
        return searchScope;
    }

    public String getTrustedCACert() {
        return trustedCACert;
    }


    public void setTrustedCACert(String trustedCACert) {
        this.trustedCACert = trustedCACert;
    }

    public void setSearchScope(String  searchScope) {
        this.searchScope = searchScope;
    }

    /**
     * Builds the summary by plain concatenation, so unset fields print as null inside their
     * brackets. The admin username and password, the trusted CA certificate, and the object-class,
     * gid, display-name and description attributes are not included. Example: a domain named corp
     * with every other field unset gives a string starting with domainName=[corp],
     * serverUrl=[null].
     */
    @Override
    public String toString() {
        return "LdapDomainDetails: domainName=[" + domainName + "], serverUrl=[" + serverUrl +
                "], userBaseDN=["+userBaseDN+
                "], groupBaseDN=["+groupBaseDN+
                "], schemaType=["+schemaType+
                "], sslEnalbed=["+sslEnabled+
                "], userAttribute=["+userAttribute+
                "], userIdAttribute=["+userIdAttribute+
                "], groupAttribute=["+groupAttribute+
                "], groupIdAttribute=["+groupIdAttribute+
                "], authType=["+authType+
                "], searchScope=["+searchScope+"]";

    }
}
