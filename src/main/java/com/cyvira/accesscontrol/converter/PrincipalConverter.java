/*
 * Converts between the security model's principals and the principal DTOs in both directions,
 * choosing the target class from the principal type code rather than from the class Dozer asks
 * for. Users and groups become DTOs that carry a subject identifier string built from domain,
 * name, domain type and principal id, while hosts keep their id and name. Going back, users and
 * groups are rebuilt from name, domain and domain type, and hosts from id and host UUID. Any other
 * type code gives null.
 */
package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.CustomConverter;
import com.github.dozermapper.core.Mapper;
import com.github.dozermapper.core.MapperAware;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.HostPrincipalDto;
import com.cyvira.accesscontrolclient.dto.SubjectIdentifier;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

/**
 * <code>Principal</code> converter.
 */
public class PrincipalConverter extends DefaultAccessControlConverter implements CustomConverter, MapperAware {

    /**
     * Constructor.
     */
    public PrincipalConverter() {
        // Built with no mapper; as a MapperAware converter it receives one later through
        // setMapper.
        super((Mapper) null);
    }

    @Override
    public Object convert(final Object existingDestinationFieldValue, final Object inputType,
            final Class<?> destinationClass, final Class<?> sourceClass) {

        Object convertedObject = null;

        if (inputType == null) {
            return null;
        }

        // Inputs that are neither a Principal nor a BasePrincipalDto fall through and return null,
        // as do unknown type codes below.
        if (inputType instanceof Principal) {
            Principal p = (Principal) inputType;
            convertedObject = getDto(p);
        } else if (inputType instanceof BasePrincipalDto) {
            BasePrincipalDto dto = (BasePrincipalDto) inputType;
            convertedObject = getDomainObject(dto);
        }

        return convertedObject;
    }

    /**
     * Maps <code>Principal</code> to <code>PrincipalDto</code>.
     * Principal types: "1" user, "2" user group, "3" host.
     *
     * @param p
     *            principal to be mapped
     * @return dto
     */
    private BasePrincipalDto getDto(final Principal p) {
        Object o = null;

        if ("1".equals(p.getPrincipalType())) {

            // For users and groups the principal id comes from the object returned by getAtId, not
            // from getPrincipalId as for hosts below.
            o = new UserPrincipalDto(new SubjectIdentifier(p.getDomain(),
                                                           p.getPrincipalName(),
                                                           p.getDomainType(),
                                                           p.getAtId()
                                                               .getPrincipalId()).toString());
        } else if ("2".equals(p.getPrincipalType())) {

            o = new GroupPrincipalDto(new SubjectIdentifier(p.getDomain(),
                                                            p.getPrincipalName(),
                                                            p.getDomainType(),
                                                            p.getAtId()
                                                                .getPrincipalId()).toString());
        } else if ("3".equals(p.getPrincipalType())) {

            o = new HostPrincipalDto(p.getPrincipalId(),
                                     p.getPrincipalName());
        }

        return (BasePrincipalDto) o;
    }

    /**
     * Maps <code>PrincipalDto</code> to <code>Principal</code>.
     * Principal types: "1" user, "2" user group, "3" host.
     *
     * @param dto
     *            base principal to be mapped.
     * @return principal
     */
    private Principal getDomainObject(final BasePrincipalDto dto) {
        Object o = null;

        if ("1".equals(dto.getPrincipalType())) {

            o = new User(dto.getPrincipalName(), dto.getDomain(), dto.getDomainType());
        } else if ("2".equals(dto.getPrincipalType())) {

            o = new UserGroupDetails(dto.getPrincipalName(), dto.getDomain(), dto.getDomainType());
        } else if ("3".equals(dto.getPrincipalType())) {

            // The cast requires a DTO with type code "3" to be a HostPrincipalDto, since the host
            // UUID is read only from that class.
            o = new HostPrincipal(dto.getPrincipalId(),
                                  ((HostPrincipalDto) dto).getHostUUID());
        }

        return (Principal) o;
    }

    @Override
    public void setMapper(final Mapper mapper) {
        // Stores the mapper Dozer hands over in the inherited field, which the inherited
        // convert(Object, Class) then uses as is.
        super.mapper = mapper;
    }

}
