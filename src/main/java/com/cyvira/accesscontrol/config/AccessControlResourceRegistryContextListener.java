/*
 * Supplies the two lists the base ResourceRegistryContextListener asks for: a map from JSON:API
 * type name to the DTO class a request body of that type is read into, and an array of the classes
 * that may be written in responses. Both methods build a new map or array on every call, so a
 * caller that changes what it gets back does not change what later calls return.
 */
package com.cyvira.accesscontrol.config;

import com.cyvira.accesscontrolclient.dto.AccessCacheDto;
import com.cyvira.accesscontrolclient.dto.AccessCheckDataDto;
import com.cyvira.accesscontrolclient.dto.AccessControlClientResourceType;
import com.cyvira.accesscontrolclient.dto.AccessDefinitionDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.HostPrincipalDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectDto;
import com.cyvira.accesscontrolclient.dto.ManagedObjectUpdateDto;
import com.cyvira.accesscontrolclient.dto.ObjectMigrationDataDto;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.dto.OperationDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.RuleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.nbserialize.configuration.ResourceRegistryContextListener;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.dto.ApiPermissionDto;
import com.cyvira.rbac.dto.EntityGroupDto;
import com.cyvira.rbac.dto.ExtendedPermissionDto;
import com.cyvira.rbac.dto.IdentityResponse;
import com.cyvira.rbac.dto.PermissionCategoryDto;
import com.cyvira.rbac.dto.PermissionDto;
import com.cyvira.rbac.dto.RbacObjectTypeDto;

import java.util.HashMap;
import java.util.Map;

/**
 * The JSON:API types of access control and RBAC: the request bodies of the access control jobs by type name, and
 * every resource the jobs answer with.
 */
public class AccessControlResourceRegistryContextListener extends ResourceRegistryContextListener {

    /**
     * Most keys are string literals; only the group and host principal names come from
     * AccessControlClientResourceType constants, so renaming one of those constants changes the
     * type name accepted on the wire.
     */
    @Override
    public Map<String, Class<? extends CyviRaSerializable>> getDeserializationMap() {
        // A HashMap keeps no order, and a repeated key would silently replace the earlier class,
        // so each type name here must be distinct.
        Map<String, Class<? extends CyviRaSerializable>> types = new HashMap<>();
        types.put("accessControlRole", RoleDto.class);
        types.put("accessControlRule", RuleDto.class);
        types.put("checkAccess", AccessCheckDataDto.class);
        types.put("accessDefinition", AccessDefinitionDto.class);
        types.put("managedObject", ManagedObjectDto.class);
        types.put("managedObjectUpdate", ManagedObjectUpdateDto.class);
        types.put("objectRegistrationData", ObjectRegistrationDataDto.class);
        types.put("objectMigration", ObjectMigrationDataDto.class);
        types.put("userPrincipal", UserPrincipalDto.class);
        types.put(AccessControlClientResourceType.GROUP_PRINCIPAL, GroupPrincipalDto.class);
        types.put(AccessControlClientResourceType.HOST_PRINCIPAL, HostPrincipalDto.class);
        return types;
    }

    /**
     * Java cannot create an array of a generic type, so a raw Class[] is built and returned as
     * Class<? extends CyviRaSerializable>[]; that cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends CyviRaSerializable>[] getResourceTypes() {
        // RoleDto, UserPrincipalDto and GroupPrincipalDto are written out in full here because the
        // imported classes of the same simple names are the accesscontrolclient request types
        // mapped above; these are the rbac response types.
        return new Class[] {AccessCacheDto.class, OperationDto.class, ManagedObjectTypeDto.class,
            com.cyvira.rbac.dto.RoleDto.class, PermissionDto.class, ExtendedPermissionDto.class, ApiPermissionDto.class,
            PermissionCategoryDto.class, EntityGroupDto.class, AccessRuleDto.class, RbacObjectTypeDto.class,
            IdentityResponse.class, com.cyvira.rbac.dto.UserPrincipalDto.class, com.cyvira.rbac.dto.GroupPrincipalDto.class};
    }
}
