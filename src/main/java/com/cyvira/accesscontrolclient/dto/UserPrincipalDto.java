/*
 * Represents a user principal as a JSON:API resource whose id is a SubjectIdentifier. For the
 * Authorizable contract it reports the principal type User and the principals namespace.
 */
package com.cyvira.accesscontrolclient.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.accesscontrolclient.domain.AccessControlNamespaces;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

@Type("userPrincipal")
public class UserPrincipalDto extends BasePrincipalDto implements Authorizable {
    /**
     * SubjectIdentifierHandler turns this id into its colon-joined string and parses it back.
     */
    @Id(SubjectIdentifierHandler.class)
    private SubjectIdentifier subjectIdentifier;

    public UserPrincipalDto() {
        super("1");
    }

    /**
     * Throws IllegalArgumentException when subjectId is blank or has fewer than four
     * colon-separated fields.
     */
    public UserPrincipalDto(String subjectId) {
        this();
        this.subjectIdentifier = SubjectIdentifier.fromString(subjectId);
    }

    @Override
    public SubjectIdentifier getSubjectIdentifier() {
        return subjectIdentifier;
    }

    @Override
    @JsonIgnore
    public String getPrincipalTypeString() {
        return "User";
    }


    @Override
    @JsonIgnore
    public Namespace getNamespace() {
        return AccessControlNamespaces.PRINCIPALS_NS;
    }
}
