/*
 * JPA entity for one row of AUTH_MAIN.SAML_User_Group_Details, which SamlUserAuthenticationDetails
 * links to through its join table. Its fields are set only through the constructor or by JPA,
 * since the class has no setters. Equality and hashing use the business fields and leave out the
 * generated key, so a new, unsaved group equals a stored one with the same values.
 */
package com.cyvira.security.sso.saml.model;

import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A group a SAML user belonged to when it last signed in. Two records are equal when name,
 * domain, domain type and identity provider id match, whatever their keys.
 */
@Entity
@Table(name = "SAML_User_Group_Details", schema = "AUTH_MAIN")
public class SamlUserGroupDetails implements Serializable {

    /**
     * Fixed serial version for Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert; it is left out of equals and hashCode, so its value
     * never changes equality.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "GroupKey")
    private Integer groupKey;

    @Column(name = "GroupName")
    private String groupName;

    @Column(name = "GroupDomain")
    private String groupDomain;

    @Column(name = "DomainType")
    private String domainType;

    /**
     * The columns of the embedded identification object live in this same table.
     */
    @Embedded
    private AtGroupPrincipalIdentification atId;

    /**
     * No-argument constructor that JPA needs to build instances when loading rows.
     */
    public SamlUserGroupDetails() {
    }

    public SamlUserGroupDetails(String groupName, String groupDomain, String domainType,
            AtGroupPrincipalIdentification atId) {
        this.groupName = groupName;
        this.groupDomain = groupDomain;
        this.domainType = domainType;
        this.atId = atId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupDomain() {
        return groupDomain;
    }

    public String getDomainType() {
        return domainType;
    }

    public AtGroupPrincipalIdentification getAtId() {
        return atId;
    }

    @Override
    public int hashCode() {
        // HashCodeBuilder requires odd seed numbers. This uses the same four fields as equals, so
        // equal objects get equal hashes.
        return new HashCodeBuilder(23, 47).append(groupName).append(groupDomain).append(domainType)
                .append(atId).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test, so equals(null) returns false.
        if (!(obj instanceof SamlUserGroupDetails))
            return false;
        if (obj == this)
            return true;
        SamlUserGroupDetails other = (SamlUserGroupDetails) obj;
        return new EqualsBuilder().append(groupName, other.groupName).append(groupDomain, other.groupDomain)
                .append(domainType, other.domainType).append(atId, other.atId).isEquals();
    }
}
