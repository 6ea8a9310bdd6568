/*
 * Carries one role's permission change on one managed object so it can be audited: the granted and
 * revoked operation lists, the role, the object and a propagation value. Grants and revokes come
 * out as sorted, joined strings. Which of the two lists is non-empty decides the audit message id
 * that the auditor stamps on the record.
 */
package com.cyvira.accesscontrol.audit;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Event to be raised when the access control for a namespace changes.
 *
 */
public class AccessControlChangeEvent {

    private String managedObject;
    private String roleName;
    private List<String> grants;
    private List<String> revokes;
    private String propagation;

    public AccessControlChangeEvent(String objectNamespace, String roleName, List<String> grantedOperations,
                                    List<String> revokedOperations, String propagation) {
        this.managedObject = objectNamespace;
        this.roleName = roleName;
        this.grants = grantedOperations;
        this.revokes = revokedOperations;
        this.propagation = propagation;
    }

    public String getManagedObject() {
        return managedObject;
    }

    public String getRole() { return roleName; }

    public String getPropagation() {
        return propagation;
    }

    /**
     * A null or empty list gives "". Otherwise the entries are sorted in natural order and joined,
     * so ["write","read"] becomes "read; write".
     */
    public String getGrants() {
        if (!hasGrants()) {
            return "";
        }
        return grants.stream().sorted().collect(Collectors.joining("; "));
    }

    public String getRevokes() {
        if (!hasRevokes()) {
            return "";
        }
        return revokes.stream().sorted().collect(Collectors.joining("; "));
    }

    public void setGrants(List<String> grants) {
        this.grants = grants;
    }

    public void setRevokes(List<String> revokes) {
        this.revokes = revokes;
    }

    public boolean hasGrants() {
        return grants != null && !grants.isEmpty();
    }

    public boolean hasRevokes() {
        return revokes != null && !revokes.isEmpty();
    }

    /**
     * Both lists non-empty gives 3754 and grants only gives 3755. Revokes only, or neither list,
     * gives 3756.
     */
    public int getAuditMessageId() {
        if (hasGrants() && hasRevokes()) {
            return 3754;
        }
        else if (hasGrants()) {
            return 3755;
        }
        else {
            return 3756;
        }
    }
}
