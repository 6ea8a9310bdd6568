/*
 * Maps access rules in both directions between the REST AccessRuleDto and the internal AccessRule
 * model, acting as a Dozer custom converter. The nested principal, role and object group are
 * converted through the inherited convert, which delegates to the Dozer Mapper. The constructor
 * leaves that mapper null, so setMapper must run before convert is used.
 */
package com.cyvira.rbac.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.rbac.dto.AccessRuleDto;
import com.cyvira.rbac.dto.EntityGroupDto;
import com.cyvira.rbac.dto.GroupPrincipalDto;
import com.cyvira.rbac.dto.RoleDto;
import com.cyvira.rbac.dto.UserPrincipalDto;
import com.cyvira.rbac.util.UserDomainUtil;
import com.cyvira.security.rbac.model.AccessRule;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.EntityGroup;
import com.cyvira.security.rbac.model.Role;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

public class AccessRuleConverter
        extends BaseObjectConverter
        implements CustomConverter, MapperAware {

    /**
     * Ctor.
     * 
     */
    public AccessRuleConverter() {
        super(null);
    }

    /**
     * Convert AccessRule internal model to rest model and vice versa
     * 
     * @param source
     *            any source object or null
     * @param sourceClass
     *            the class of the source type
     * @param destinationClass
     *            the class of the target type
     * @param dest
     *            any destination object or null
     * 
     * @return result of the conversion, including the optionally passed in target instance
     */
    @Override
    public Object convert(Object dest, Object source, Class<?> destinationClass, Class<?> sourceClass) {
        // The dest argument is not used: each call builds a new object, and a source that is null
        // or of neither handled type yields null.
        Object converted = null;
        if (source == null) {
            return converted;
        }

        if (source instanceof AccessRuleDto) {
            AccessRuleDto ruleObj = (AccessRuleDto) source;
            AccessRule rule = new AccessRule();

            BasePrincipal newPrinObj = null;

            // getPrincipal throws BadRequestException unless exactly one of the user or group
            // principal is set, so a DTO without a valid principal fails here before any mapping.
            UserDomainUtil.processUserDomainValues(ruleObj.getPrincipal());

            // converting principals

            if (ruleObj.getPrincipal() instanceof UserPrincipalDto) {
                // A UserPrincipalDto becomes a User; any other principal is read from the group
                // slot and becomes UserGroupDetails.
                newPrinObj = (BasePrincipal) super.convert(ruleObj.getUserPrincipal(), User.class);

            } else {
                newPrinObj = (BasePrincipal) super.convert(ruleObj.getGroupPrincipal(), UserGroupDetails.class);
            }

            rule.setPrincipal(newPrinObj);
            // The DTO's objectCollection maps to the model's entity group, and the role is mapped
            // through the same Mapper.
            rule.setEntityGroup(super.convert(ruleObj.getObjectCollection(), EntityGroup.class));
            rule.setRole(super.convert(ruleObj.getRole(), Role.class));
            rule.setRuleId(ruleObj.getRuleId());
            rule.setDescription(ruleObj.getDescription());
            rule.setIsSystemDefined(ruleObj.getIsSystemDefined());

            converted = rule;
        } else if (source instanceof AccessRule) {
            AccessRule accessRule = (AccessRule) source;
            AccessRuleDto accessRuleDto = new AccessRuleDto();

            // Only a User principal fills the user slot and any other principal goes to the group
            // slot; because the DTO is new, neither setter finds the other principal already set
            // and throws.
            if (accessRule.getPrincipal() instanceof User) {
                accessRuleDto.setUserPrincipal(super.convert(accessRule.getPrincipal(), UserPrincipalDto.class));
            } else {
                accessRuleDto.setGroupPrincipal(super.convert(accessRule.getPrincipal(), GroupPrincipalDto.class));
            }

            accessRuleDto.setRole(super.convert(accessRule.getRole(), RoleDto.class));
            accessRuleDto.setObjectCollection(super.convert(accessRule.getEntityGroup(), EntityGroupDto.class));
            accessRuleDto.setDescription(accessRule.getDescription());
            accessRuleDto.setIsSystemDefined(accessRule.getIsSystemDefined());
            accessRuleDto.setRuleId(accessRule.getRuleId());

            converted = accessRuleDto;
        }

        return converted;
    }

    @Override
    public void setMapper(Mapper mapper) {
        // Replaces the null mapper left by the constructor; the inherited convert calls
        // dereference this field, so they cannot work until Dozer calls this method.
        this.mapper = mapper;
    }
}
