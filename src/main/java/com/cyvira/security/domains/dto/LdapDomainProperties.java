/*
 * Carries one LDAP domain's settings between JSON and a domain object. Jackson reads and writes
 * the fields through the getters and setters, and Dozer copies each field to the property path
 * named in its @Mapping annotation. Connection settings pair with top-level properties on the
 * other class, while object-class and attribute names pair through dotted paths into its nested
 * domainSchema object. Several field names differ from their mapped names, so the annotation
 * string, not the field name, decides where a value lands. Unknown JSON properties are skipped
 * instead of failing the read.
 */
package com.cyvira.security.domains.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.github.dozermapper.core.Mapping;
import com.cyvira.security.domains.util.AuthenticationType;
import com.cyvira.security.domains.util.SchemaType;
import com.cyvira.security.domains.util.SearchScope;

/**
 * DTO to map the LDAP Domain entity to the schema object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LdapDomainProperties {

    @Mapping("domainName")
    private String domainName;

    @Mapping("serverURL")
    private String serverURL;

    /**
     * Pairs with adminUserDN rather than a same-named property, so clients send adminUsername
     * while the mapped object holds it as adminUserDN.
     */
    @Mapping("adminUserDN")
    private String adminUsername;

    /**
     * Pairs with adminUserPassword. Like every field here it has a public getter, so Jackson
     * includes it when this object is written out.
     */
    @Mapping("adminUserPassword")
    private String adminPasswd;

    @Mapping("userBaseDN")
    private String userBaseDN;

    @Mapping("groupBaseDN")
    private String groupBaseDN;

    /**
     * The enum fields are read from JSON by constant name. By default Jackson rejects a value that
     * matches no constant of SchemaType, AuthenticationType or SearchScope, because ignoreUnknown
     * covers only property names.
     */
    @Mapping("schemaType")
    private SchemaType schemaType;

    /**
     * JSON calls this authType, and it maps to authenticationType on the other class.
     */
    @Mapping("authenticationType")
    private AuthenticationType authType;

    @Mapping("searchScope")
    private SearchScope searchScope;

    /**
     * Each path from here down starts with domainSchema, which is a Dozer deep mapping that walks
     * into the nested schema object on the other class instead of a flat property.
     */
    @Mapping("domainSchema.userObjectClass")
    private String userObjectClass;

    /**
     * Pairs with userSearchAttribute, so this holds the attribute name used to search for users,
     * not an attribute value.
     */
    @Mapping("domainSchema.userSearchAttribute")
    private String userAttribute;

    @Mapping("domainSchema.userGIDAttribute")
    private String userGidAttribute;

    @Mapping("domainSchema.userDisplayNameAttribute")
    private String userDisplayNameAttribute;

    /**
     * Pairs with userUniqueIDAttribute. The short field name is what appears in JSON.
     */
    @Mapping("domainSchema.userUniqueIDAttribute")
    private String userIdAttribute;

    @Mapping("domainSchema.userDescriptionAttribute")
    private String userDescriptionAttribute;

    @Mapping("domainSchema.groupObjectClass")
    private String groupObjectClass;

    /**
     * Pairs with groupSearchAttribute, the group-side counterpart of userAttribute.
     */
    @Mapping("domainSchema.groupSearchAttribute")
    private String groupAttribute;

    @Mapping("domainSchema.groupDisplayNameAttribute")
    private String groupDisplayNameAttribute;

    @Mapping("domainSchema.groupUniqueIDAttribute")
    private String groupIdAttribute;

    @Mapping("domainSchema.groupDescriptionAttribute")
    private String groupDescriptionAttribute;

    /**
     * Pairs with domainSchema.groupMembersAttribute, so whatever is set here lands in the schema's
     * members attribute.
     */
    @Mapping("domainSchema.groupMembersAttribute")
    private String groupGidAttribute;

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

    public String getAdminUsername() {
        return adminUsername;
    }

    public void setAdminUsername(String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public String getAdminPasswd() {
        return adminPasswd;
    }

    public void setAdminPasswd(String adminPasswd) {
        this.adminPasswd = adminPasswd;
    }

    public String getUserBaseDN() {
        return userBaseDN;
    }

    public void setUserBaseDN(String userBaseDN) {
        this.userBaseDN = userBaseDN;
    }

    public String getGroupBaseDN() {
        return groupBaseDN;
    }

    public void setGroupBaseDN(String groupBaseDN) {
        this.groupBaseDN = groupBaseDN;
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(SchemaType schemaType) {
        this.schemaType = schemaType;
    }

    public AuthenticationType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthenticationType authType) {
        this.authType = authType;
    }

    public SearchScope getSearchScope() {
        return searchScope;
    }

    public void setSearchScope(SearchScope searchScope) {
        this.searchScope = searchScope;
    }

    public String getUserObjectClass() {
        return userObjectClass;
    }

    public void setUserObjectClass(String userObjectClass) {
        this.userObjectClass = userObjectClass;
    }

    public String getUserAttribute() {
        return userAttribute;
    }

    public void setUserAttribute(String userAttribute) {
        this.userAttribute = userAttribute;
    }

    public String getUserGidAttribute() {
        return userGidAttribute;
    }

    public void setUserGidAttribute(String userGidAttribute) {
        this.userGidAttribute = userGidAttribute;
    }

    public String getUserDisplayNameAttribute() {
        return userDisplayNameAttribute;
    }

    public void setUserDisplayNameAttribute(String userDisplayNameAttribute) {
        this.userDisplayNameAttribute = userDisplayNameAttribute;
    }

    public String getUserIdAttribute() {
        return userIdAttribute;
    }

    public void setUserIdAttribute(String userIdAttribute) {
        this.userIdAttribute = userIdAttribute;
    }

    public String getUserDescriptionAttribute() {
        return userDescriptionAttribute;
    }

    public void setUserDescriptionAttribute(String userDescriptionAttribute) {
        this.userDescriptionAttribute = userDescriptionAttribute;
    }

    public String getGroupObjectClass() {
        return groupObjectClass;
    }

    public void setGroupObjectClass(String groupObjectClass) {
        this.groupObjectClass = groupObjectClass;
    }

    public String getGroupAttribute() {
        return groupAttribute;
    }

    public void setGroupAttribute(String groupAttribute) {
        this.groupAttribute = groupAttribute;
    }

    public String getGroupDisplayNameAttribute() {
        return groupDisplayNameAttribute;
    }

    public void setGroupDisplayNameAttribute(String groupDisplayNameAttribute) {
        this.groupDisplayNameAttribute = groupDisplayNameAttribute;
    }

    public String getGroupIdAttribute() {
        return groupIdAttribute;
    }

    public void setGroupIdAttribute(String groupIdAttribute) {
        this.groupIdAttribute = groupIdAttribute;
    }

    public String getGroupDescriptionAttribute() {
        return groupDescriptionAttribute;
    }

    public void setGroupDescriptionAttribute(String groupDescriptionAttribute) {
        this.groupDescriptionAttribute = groupDescriptionAttribute;
    }

    public String getGroupGidAttribute() {
        return groupGidAttribute;
    }

    /**
     * Jackson takes a setter's property name from the method name, so JSON input reaches this
     * setter under groupGidAttributee. The getter writes the value out as groupGidAttribute.
     */
    public void setGroupGidAttributee(String groupGidAttribute) {
        this.groupGidAttribute = groupGidAttribute;
    }
}
