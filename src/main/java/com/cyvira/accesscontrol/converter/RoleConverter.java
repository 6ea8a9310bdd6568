/*
 * Converts a Role to a RoleDto and back for Dozer. The forward direction copies the role's scalar
 * fields and sorts its principals into user, group and host sets, mapping each principal through
 * the mapper Dozer injects via setMapper. The reverse direction copies only the same scalar
 * fields, so a Role built from a DTO has no principals. Other input types give null.
 */
package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.HostPrincipalDto;
import com.cyvira.accesscontrolclient.dto.RoleDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.security.accesscontrol.model.Role;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

import java.util.HashSet;
import java.util.Set;

/**
 * Access control entity to DTO converter.
 */
public class RoleConverter extends DefaultAccessControlConverter implements CustomConverter, MapperAware {

    /**
     * Constructor.
     */
    public RoleConverter() {
        // Starts without a mapper, so principal mapping in convert only works after setMapper has
        // run.
        super((Mapper) null);
    }

    /**
     * Constructor.
     *
     * @param mapper
     *            the mapper
     */
    public RoleConverter(final Mapper mapper) {
        // Used when the mapper is known up front; setMapper can still replace it.
        super(mapper);

    }

    @Override
    public Object convert(final Object existingDestinationFieldValue, final Object inputType,
            final Class<?> destinationClass, final Class<?> sourceClass) {

        Object convertedObject = null;

        if (inputType == null) {
            return null;
        }

        if (inputType instanceof Role) {

            RoleDto dto = new RoleDto(((Role) inputType).getId(), ((Role) inputType).getName());
            dto.setUuid(((Role) inputType).getUuid());
            dto.setDescription(((Role) inputType).getDescription());
            dto.setSystemDefined(((Role) inputType).isSystemDefined());
            dto.setTemplate(((Role) inputType).isTemplate());
            dto.setRoleType(((Role) inputType).getRoleType());
            
            Set<BasePrincipal> principalSet = ((Role) inputType).getPrincipals();

            Set<UserPrincipalDto> userSet = new HashSet<>();
            Set<GroupPrincipalDto> groupsSet = new HashSet<>();
            Set<HostPrincipalDto> hostSet = new HashSet<>();

            //Separate the different types of principal.
            for (BasePrincipal principal : principalSet) {
                if (principal instanceof User) {
                    // super.convert maps through the inherited mapper field. With no bean factory
                    // that field is never rebuilt, so it must already be set. Principals of any
                    // other class are dropped. Each set is a HashSet, so a DTO equal to one
                    // already added is kept once.
                    userSet.add(super.convert(principal, UserPrincipalDto.class));
                } else if (principal instanceof UserGroupDetails) {
                    groupsSet.add(super.convert(principal, GroupPrincipalDto.class));
                } else if (principal instanceof HostPrincipal) {
                    hostSet.add(super.convert(principal, HostPrincipalDto.class));
                }
            }
            // All three sets are assigned even when empty, so a DTO built here never has null
            // principal sets.
            dto.setUserPrincipals(userSet);
            dto.setGroupPrincipals(groupsSet);
            dto.setHostPrincipals(hostSet);
            convertedObject = dto;
        }
        //Reverse conversion, without principals.
        else if (inputType instanceof RoleDto) {
            Role role = new Role();
            role.setId(((RoleDto) inputType).getId());
            role.setUuid(((RoleDto) inputType).getUuid());
            role.setName(((RoleDto) inputType).getName());
            role.setDescription(((RoleDto) inputType).getDescription());
            role.setSystemDefined(((RoleDto) inputType).isSystemDefined());
            role.setTemplate(((RoleDto) inputType).isTemplate());
            role.setRoleType(((RoleDto) inputType).getRoleType());
            convertedObject = role;
        }

        return convertedObject;
    }

    @Override
    public void setMapper(final Mapper mapper) {
        // Sets the field that super.convert reads.
        super.mapper = mapper;
    }

}
