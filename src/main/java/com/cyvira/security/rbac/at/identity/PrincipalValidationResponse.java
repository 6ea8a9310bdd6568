/*
 * Describes one principal the AT service returned. Users and groups share the class, and a user's
 * groups are nested instances of the same type, so the result forms a tree one level deep in use.
 * The identity and name are fixed at construction, while the description and groups are filled in
 * afterwards.
 */
package com.cyvira.security.rbac.at.identity;

import java.util.ArrayList;
import java.util.List;

/**
 * A principal as the AT service validated it: its type ("1" user, "2" group), its AT identity,
 * its name and description and, for a user, the groups it belongs to.
 */
public class PrincipalValidationResponse {

    private String principalType;

    private VxATIdentification atId;

    private String principalName;

    private String description;

    /**
     * Starts as an empty list, so getGroups returns an empty list rather than null for groups and
     * for users with no groups, unless setGroups(null) is called.
     */
    private List<PrincipalValidationResponse> groups = new ArrayList<PrincipalValidationResponse>();

    public PrincipalValidationResponse(String principalType, VxATIdentification atId, String principalName) {
        this.principalType = principalType;
        this.atId = atId;
        this.principalName = principalName;
    }

    public String getPrincipalType() {
        return principalType;
    }

    public VxATIdentification getAtId() {
        return atId;
    }

    public void setAtId(VxATIdentification atId) {
        this.atId = atId;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<PrincipalValidationResponse> getGroups() {
        return groups;
    }

    /**
     * Replaces the list reference; the list passed in is stored as is.
     */
    public void setGroups(List<PrincipalValidationResponse> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        // Prints nested groups through their own toString, and leaves out the description.
        return "PrincipalValidationResponse [principalType=" + principalType + ", atId=" + atId
                + ", principalName=" + principalName + ", groups=" + groups + "]";
    }
}
