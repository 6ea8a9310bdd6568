package com.cyvira.security.rbac.service.objectpermissions;

import com.cyvira.nbfilter.queryfilter.evaluation.MemberValueResolver;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.model.criteria.ObjectType;

import java.util.Collection;

/**
 * Decides which RBAC permissions a resource holds, based on criteria for its object type.
 */
public interface ObjectPermissionsChecker {

    /**
     * Checks if resource has permission
     */
    <T extends CyviRaResource> boolean resourceHasPermission(String permission, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver);

    /**
     * Checks which permissions the resource has
     */
    <T extends CyviRaResource> Collection<String> filterPermissions(Collection<String> permissions, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver);

    /**
     * Updates the permissions property of a deserialized resource
     */
    <T extends CyviRaResource> T assemblePermissions(Collection<String> permissions, T resource, ObjectType objectType, MemberValueResolver<T> memberValueResolver);

    /**
     * Updates the permissions property of deserialized resources
     */
    <T extends CyviRaResource> Collection<T> assemblePermissions(Collection<String> permissions, Collection<T> resources, ObjectType objectType, MemberValueResolver<T> memberValueResolver);

}
