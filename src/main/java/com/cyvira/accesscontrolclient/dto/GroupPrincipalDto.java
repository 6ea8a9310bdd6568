/*
 * Represents a user-group principal as a JSON:API groupPrincipal resource whose id is its
 * SubjectIdentifier, converted by SubjectIdentifierHandler. Its type code is always the group
 * code, and as an Authorizable it sits under the fixed principals namespace.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

@Type(AccessControlClientResourceType.GROUP_PRINCIPAL)
public class GroupPrincipalDto extends BasePrincipalDto implements Authorizable {
    @Id(SubjectIdentifierHandler.class)
    private SubjectIdentifier subjectIdentifier;

    /**
     * Leaves subjectIdentifier null and there is no setter, so the inherited domain and name
     * accessors throw NullPointerException until the identifier is filled in.
     */
    public GroupPrincipalDto() {
        super(USER_GROUP_PRINCIPAL_TYPE);
    }

    /**
     * Parses the identifier from its string form with SubjectIdentifier.fromString.
     */
    public GroupPrincipalDto(final String subjectId) {
        super(USER_GROUP_PRINCIPAL_TYPE);
        this.subjectIdentifier = SubjectIdentifier.fromString(subjectId);
    }

    @Override
    public SubjectIdentifier getSubjectIdentifier() {
        return subjectIdentifier;
    }

    @Override
    @JsonIgnore
    public String getPrincipalTypeString() { return USER_GROUP_PRINCIPAL_TYPE_STRING; }

    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        return AccessControlNamespaces.PRINCIPALS_NS;
    }

}
