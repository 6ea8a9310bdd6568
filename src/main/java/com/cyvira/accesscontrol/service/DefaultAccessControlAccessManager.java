/*
 * Answers single access checks and filters streams through the client bean qualified
 * "globalAccessControlClient", and prunes DTO graphs in place. Pruning removes roles and
 * principals the caller may not view. The filterRelated overloads call one another, going from
 * managed object to access definitions and operations, then to role, then to principals. The
 * operation and principal overloads do nothing, so pruning stops at the role's principal sets.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessChecker;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class DefaultAccessControlAccessManager implements AccessControlAccessManager {

    @Autowired
    @Qualifier("globalAccessControlClient")
    private AccessControlClient accessControlClient;

    @Override
    public boolean checkAccess(Namespace operation, Authorizable authorizable) {
        return accessControlClient.checkAccess(operation, authorizable);
    }

    @Override
    public <T extends Authorizable> Stream<T> filter(Namespace operation, Stream<T> stream) {
        // One checker is built per call and shared by every element, rather than asking the client
        // again for each item.
        AccessChecker accessChecker = accessControlClient.createAccessChecker(operation);
        // Stream filtering is lazy, so no access check runs until the caller consumes the returned
        // stream.
        return stream.filter(t -> accessChecker.checkAccess(t));
    }

    @Override
    public void filterRelated(ManagedObjectDto managedObjectDto) {
        // The ACL is dereferenced without a null check, so it must be non-null. Operations may be
        // null and are then skipped.
        managedObjectDto.getAcl().forEach(ad -> filterRelated(ad));
        if (managedObjectDto.getOperations() != null) {
            managedObjectDto.getOperations().forEach(op -> filterRelated(op));
        }
    }

    @Override
    public void filterRelated(AccessDefinitionDto accessDefinitionDto) {
        // A role the caller cannot view is blanked to null instead of pruned, so its principals
        // are never exposed.
        if (!checkAccess(RootNamespaces.VIEW, accessDefinitionDto.getRole())) {
            accessDefinitionDto.setRole(null);
        } else {
            filterRelated(accessDefinitionDto.getRole());
        }
        // Operations are walked whether or not the role survived, and must be non-null here.
        accessDefinitionDto.getOperations().forEach(op -> filterRelated(op));
    }

    @Override
    public void filterRelated(RoleDto roleDto) {
        // Both principal collections are replaced by new Sets holding only viewable members.
        // Recursion then runs only on the survivors.
        roleDto.setUserPrincipals(roleDto
                .getUserPrincipals()
                .stream()
                .filter(u -> checkAccess(RootNamespaces.VIEW, u))
                .collect(Collectors.toSet()));
        roleDto.getUserPrincipals().forEach(u -> filterRelated(u));

        roleDto.setGroupPrincipals(roleDto
                .getGroupPrincipals()
                .stream()
                .filter(g -> checkAccess(RootNamespaces.VIEW, g))
                .collect(Collectors.toSet()));
        roleDto.getGroupPrincipals().forEach(g -> filterRelated(g));
    }

    @Override
    public void filterRelated(OperationDto operationDto) { }

    @Override
    public void filterRelated(UserPrincipalDto userPrincipalDto) { }

    @Override
    public void filterRelated(GroupPrincipalDto groupPrincipalDto) { }

}
