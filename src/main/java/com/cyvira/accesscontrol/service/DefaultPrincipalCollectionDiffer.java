/*
 * Compares domain principals with principal DTOs as a CollectionDiffer over the two types. Each
 * public method forwards to the inherited helper for the domain (T) or DTO (S) side, and eq
 * defines when a principal and a DTO match. Matching depends on the DTO's concrete class. User and
 * group DTOs must meet a principal of the corresponding class and match on domain, domain type and
 * identity-provider id. Host DTOs match a host principal by host UUID.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.HostPrincipalDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.common.util.CollectionDiffer;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.HostPrincipal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class DefaultPrincipalCollectionDiffer
        extends CollectionDiffer<BasePrincipal, BasePrincipalDto>
        implements PrincipalCollectionDiffer {

    @Override
    public Set<BasePrincipal> findCommonPrincipals(Collection<BasePrincipal> principalCollection,
                                                   Collection<BasePrincipalDto> principalDtoCollection) {
        return findCommonT(principalCollection, principalDtoCollection);
    }

    @Override
    public Set<BasePrincipalDto> findCommonPrincipalDtos(Collection<BasePrincipal> principalCollection,
                                                         Collection<BasePrincipalDto> principalDtoCollection) {
        return findCommonS(principalCollection, principalDtoCollection);
    }

    @Override
    public Set<BasePrincipal> findOnlyPrincipals(Collection<BasePrincipal> principalCollection,
                                                 Collection<BasePrincipalDto> principalDtoCollection) {
        return findOnlyT(principalCollection, principalDtoCollection);
    }

    @Override
    public Set<BasePrincipalDto> findOnlyPrincipalDtos(Collection<BasePrincipal> principalCollection,
                                                       Collection<BasePrincipalDto> principalDtoCollection) {
        return findOnlyS(principalCollection, principalDtoCollection);
    }

    @Override
    public boolean principalCollectionContains(Collection<BasePrincipal> principalCollection,
                                               BasePrincipalDto principalDto) {
        return tCollectionContains(principalCollection, principalDto);
    }

    @Override
    public boolean principalDtoCollectionContains(Collection<BasePrincipalDto> basePrincipalDtos,
                                                  BasePrincipal principal) {
        return sCollectionContains(basePrincipalDtos, principal);
    }

    /**
     * A kind mismatch, such as a user DTO against a group principal or a null principal, returns
     * false. A DTO of any other class, including a plain BasePrincipalDto, raises
     * IllegalArgumentException.
     */
    @Override
    public boolean eq(BasePrincipal principal, BasePrincipalDto principalDto) {
        if (principalDto instanceof UserPrincipalDto) {
            if (!(principal instanceof User)) {
                return false;
            }
            return domainPrincipalEquals(principal, principalDto);
        } else if (principalDto instanceof GroupPrincipalDto) {
            if (!(principal instanceof UserGroupDetails)) {
                return false;
            }
            return domainPrincipalEquals(principal, principalDto);
        } else if (principalDto instanceof HostPrincipalDto) {
            if (!(principal instanceof HostPrincipal)) {
                return false;
            }
            return hostPrincipalEquals((HostPrincipal)principal, (HostPrincipalDto)principalDto);
        } else {
            throw new IllegalArgumentException("Unknown principalDto type: " + principalDto.getClass());
        }
    }

    /**
     * The principal name is not compared, so a renamed principal with the same id still matches.
     * The DTO must carry a non-null domain and domain type, since equals is called on them. The id
     * must be non-null on both sides and equal the principal's AT principal id. Example: same
     * domain and type but a null DTO id gives false.
     */
    private boolean domainPrincipalEquals(BasePrincipal principal, BasePrincipalDto principalDto) {
        return principalDto.getDomain().equals(principal.getDomain()) &&
               principalDto.getDomainType().equals(principal.getDomainType()) &&
               principalDto.getIdentityProviderId() != null &&
               principal.getAtId() != null &&
               principalDto.getIdentityProviderId().equals(
                       principal.getAtId().getPrincipalId()
               );
    }

    private boolean hostPrincipalEquals(HostPrincipal principal, HostPrincipalDto principalDto) {
        // Only the host UUID is compared, and the principal's UUID must be non-null because equals
        // is called on it.
        return principal.getHostUUID().equals(principalDto.getHostUUID());
    }
}
