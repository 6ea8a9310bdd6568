/*
 * Names the LDAP object classes and attributes used to find and describe users and groups. The
 * user side has object class, search, GID, display name, unique ID and description. The group side
 * has object class, search, display name, unique ID, description and members. It is a plain
 * mutable bean with no validation. LdapDomainDto holds one as domainSchema, and its toString
 * serializes it inline. There is no equals or hashCode, so instances compare by identity, and
 * LdapDomainDto's equality ignores this mapping anyway.
 */
package com.cyvira.security.domains.dto;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class LdapDomainMemberDto {
    /**
     * All twelve fields are nullable strings. After the no-arg constructor, every one stays null
     * until set.
     */
    private String userObjectClass;
    private String userSearchAttribute;
    /**
     * The user set has a GID attribute where the group set instead has a members attribute, so
     * each side has six fields.
     */
    private String userGIDAttribute;
    private String userDisplayNameAttribute;
    private String userUniqueIDAttribute;
    private String userDescriptionAttribute;
    private String groupObjectClass;
    private String groupSearchAttribute;
    private String groupDisplayNameAttribute;
    private String groupUniqueIDAttribute;
    private String groupDescriptionAttribute;
    private String groupMembersAttribute;

    /**
     * Lets Jackson create an empty instance and fill it through the setters.
     */
    public LdapDomainMemberDto() {
    }

    /**
     * Takes twelve positional strings: the six user fields first, then the six group fields, in
     * declaration order. Swapping two arguments, such as the display name and unique ID
     * attributes, still compiles and silently stores them in the wrong fields.
     */
    public LdapDomainMemberDto(String userObjectClass, String userSearchAttribute, String userGIDAttribute, String userDisplayNameAttribute, String userUniqueIDAttribute, String userDescriptionAttribute, String groupObjectClass, String groupSearchAttribute, String groupDisplayNameAttribute, String groupUniqueIDAttribute, String groupDescriptionAttribute, String groupMembersAttribute) {
        this.userObjectClass = userObjectClass;
        this.userSearchAttribute = userSearchAttribute;
        this.userGIDAttribute = userGIDAttribute;
        this.userDisplayNameAttribute = userDisplayNameAttribute;
        this.userUniqueIDAttribute = userUniqueIDAttribute;
        this.userDescriptionAttribute = userDescriptionAttribute;
        this.groupObjectClass = groupObjectClass;
        this.groupSearchAttribute = groupSearchAttribute;
        this.groupDisplayNameAttribute = groupDisplayNameAttribute;
        this.groupUniqueIDAttribute = groupUniqueIDAttribute;
        this.groupDescriptionAttribute = groupDescriptionAttribute;
        this.groupMembersAttribute = groupMembersAttribute;
    }

    public String getUserObjectClass() {
        return this.userObjectClass;
    }

    public void setUserObjectClass(String userObjectClass) {
        this.userObjectClass = userObjectClass;
    }

    public String getUserSearchAttribute() {
        return this.userSearchAttribute;
    }

    public void setUserSearchAttribute(String userSearchAttribute) {
        this.userSearchAttribute = userSearchAttribute;
    }

    public String getUserGIDAttribute() {
        return this.userGIDAttribute;
    }

    public void setUserGIDAttribute(String userGIDAttribute) {
        this.userGIDAttribute = userGIDAttribute;
    }

    public String getUserDisplayNameAttribute() {
        return this.userDisplayNameAttribute;
    }

    public void setUserDisplayNameAttribute(String userDisplayNameAttribute) {
        this.userDisplayNameAttribute = userDisplayNameAttribute;
    }

    public String getUserUniqueIDAttribute() {
        return this.userUniqueIDAttribute;
    }

    public void setUserUniqueIDAttribute(String userUniqueIDAttribute) {
        this.userUniqueIDAttribute = userUniqueIDAttribute;
    }

    public String getUserDescriptionAttribute() {
        return this.userDescriptionAttribute;
    }

    public void setUserDescriptionAttribute(String userDescriptionAttribute) {
        this.userDescriptionAttribute = userDescriptionAttribute;
    }

    public String getGroupObjectClass() {
        return this.groupObjectClass;
    }

    public void setGroupObjectClass(String groupObjectClass) {
        this.groupObjectClass = groupObjectClass;
    }

    public String getGroupSearchAttribute() {
        return this.groupSearchAttribute;
    }

    public void setGroupSearchAttribute(String groupSearchAttribute) {
        this.groupSearchAttribute = groupSearchAttribute;
    }

    public String getGroupDisplayNameAttribute() {
        return this.groupDisplayNameAttribute;
    }

    public void setGroupDisplayNameAttribute(String groupDisplayNameAttribute) {
        this.groupDisplayNameAttribute = groupDisplayNameAttribute;
    }

    public String getGroupUniqueIDAttribute() {
        return this.groupUniqueIDAttribute;
    }

    public void setGroupUniqueIDAttribute(String groupUniqueIDAttribute) {
        this.groupUniqueIDAttribute = groupUniqueIDAttribute;
    }

    public String getGroupDescriptionAttribute() {
        return this.groupDescriptionAttribute;
    }

    public void setGroupDescriptionAttribute(String groupDescriptionAttribute) {
        this.groupDescriptionAttribute = groupDescriptionAttribute;
    }

    public String getGroupMembersAttribute() {
        return this.groupMembersAttribute;
    }

    public void setGroupMembersAttribute(String groupMembersAttribute) {
        this.groupMembersAttribute = groupMembersAttribute;
    }

    @Override
    public String toString() {
        try {
            // Serializes every getter, including null ones, with a new ObjectMapper created on
            // each call.
            return (new ObjectMapper()).writerWithDefaultPrettyPrinter().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // On a serialization failure it prints the stack trace and returns an empty string
            // instead of throwing.
            e.printStackTrace();
            return "";
        }
    }
}
