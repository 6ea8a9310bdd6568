/*
 * A full LDAP domain configuration. It adds to the base connection settings the user and group
 * base DNs, a secure-connection flag, schema type, trusted CA certificate, authentication type,
 * search scope and an attribute mapping (LdapDomainMemberDto). DomainResourceDto holds it, and its
 * equals delegates here. toString renders JSON without the password. equals and hashCode identify
 * a configuration by server URL, admin DN and the two base DNs only.
 */
package com.cyvira.security.domains.dto;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.security.domains.util.AuthenticationType;
import com.cyvira.security.domains.util.SchemaType;
import com.cyvira.security.domains.util.SearchScope;

import java.util.Objects;

import org.hibernate.validator.constraints.NotBlank;

public class LdapDomainDto extends BaseLdapDomainDto {
    @NotBlank
    private String userBaseDN;
    @NotBlank
    private String groupBaseDN;
    /**
     * Defaults to false. Because of the getIs/setIs accessor names, Jackson maps it to the JSON
     * key "isSecureConnection".
     */
    private boolean isSecureConnection;
    private SchemaType schemaType;
    private String trustedCACert;
    private AuthenticationType authenticationType;
    private SearchScope searchScope;
    private LdapDomainMemberDto domainSchema;

    public LdapDomainDto() {
    }

    /**
     * Parameter order differs from the superclass: adminUserDN and adminUserPassword come last
     * here. The secure flag stays false, and the CA cert, authentication type, search scope and
     * domainSchema stay null.
     */
    public LdapDomainDto(String domainName, String serverURL, String userBaseDn, String groupBaseDN, SchemaType schemaType, String adminUserDN, String adminUserPassword) {
        super(domainName, serverURL,adminUserDN, adminUserPassword);
        this.userBaseDN = userBaseDn;
        this.groupBaseDN = groupBaseDN;
        this.schemaType = schemaType;
    }

    public String getUserBaseDN() {
        return this.userBaseDN;
    }

    public void setUserBaseDN(String userBaseDN) {
        this.userBaseDN = userBaseDN;
    }

    public String getGroupBaseDN() {
        return this.groupBaseDN;
    }

    public void setGroupBaseDN(String groupBaseDN) {
        this.groupBaseDN = groupBaseDN;
    }

    public boolean getIsSecureConnection() {
        return this.isSecureConnection;
    }

    public void setIsSecureConnection(boolean isSecureConnection) {
        this.isSecureConnection = isSecureConnection;
    }

    public SchemaType getSchemaType() {
        return this.schemaType;
    }

    public void setSchemaType(SchemaType schemaType) {
        this.schemaType = schemaType;
    }

    public String getTrustedCACert() {
        return this.trustedCACert;
    }

    public void setTrustedCACert(String trustedCACert) {
        this.trustedCACert = trustedCACert;
    }

    public AuthenticationType getAuthenticationType() {
        return this.authenticationType;
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }

    public SearchScope getSearchScope() {
        return this.searchScope;
    }

    public void setSearchScope(SearchScope searchScope) {
        this.searchScope = searchScope;
    }

    public LdapDomainMemberDto getDomainSchema() {
        return this.domainSchema;
    }

    public void setDomainSchema(LdapDomainMemberDto domainSchema) {
        this.domainSchema = domainSchema;
    }

    /**
     * Pretty-prints this object as JSON, without the admin password, with a fresh ObjectMapper on each call. On failure it
     * prints the stack trace and returns an empty string.
     */
    @Override
    public String toString() {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // The tree is built from getters, so it includes the nested domainSchema and excludes
            // domainName because of the base class's @JsonIgnore.
            JsonNode tree = mapper.valueToTree(this);
            // A bean becomes an ObjectNode, so the password key is removed before the text is
            // produced.
            if (tree instanceof ObjectNode) {
                ((ObjectNode) tree).remove("adminUserPassword");
            }
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(tree);
        } catch (JsonProcessingException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            LdapDomainDto other = (LdapDomainDto)obj;
            // The other fields are ignored. For example, two objects with the same URL, DN and
            // base DNs but different passwords or secure flags are equal. This object's four
            // compared fields must be non-null, or NullPointerException is thrown.
            return this.serverURL.equals(other.serverURL) && this.adminUserDN.equals(other.adminUserDN) && this.userBaseDN.equals(other.userBaseDN) && this.groupBaseDN.equals(other.groupBaseDN);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares. Objects.hash accepts nulls, so hashing
        // never throws here.
        return Objects.hash(new Object[]{this.serverURL, this.adminUserDN, this.userBaseDN, this.groupBaseDN});
    }

}
