/*
 * Turns a user or group principal DTO into a domain principal. validatePrincipal dispatches on the
 * DTO class, and both branches normalize domain values first and then split on domain type. A SAML
 * principal is built from the DTO with a lowercased identity-provider id, and a stored principal
 * with that id replaces it if one exists. Other principals go through the AT principal validator
 * and must report the same identity-provider id as the DTO. They then resolve through the
 * name-change validator or, if it finds none, are built from the validator's response.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.AccessControlConverter;
import com.cyvira.accesscontrol.util.UserDomainUtil;
import com.cyvira.accesscontrolclient.dto.BasePrincipalDto;
import com.cyvira.accesscontrolclient.dto.GroupPrincipalDto;
import com.cyvira.accesscontrolclient.dto.UserPrincipalDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.at.identity.VxATIdentification;
import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.dao.GroupAuthenticationSupport;
import com.cyvira.security.rbac.model.BasePrincipal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultPrincipalFactory implements PrincipalFactory {
    @Autowired
    private AccessControlConverter accessControlConverter;

    @Autowired
    private PrincipalValidator atPrincipalValidator;

    @Autowired
    private RbacUserNameChangeValidator userNameChangeValidator;

    @Autowired
    private RbacGroupNameChangeValidator groupNameChangeValidator;

    @Autowired
    private GroupAuthenticationSupport groupAuthenticationSupport;

    @Autowired
    private AuthenticationDao authenticationDao;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPrincipalFactory.class);

    /**
     * Host DTOs and any other subclass are rejected with IllegalArgumentException, not
     * InvalidInputException.
     */
    @Override
    public BasePrincipal validatePrincipal(BasePrincipalDto dto) throws InvalidInputException {
        BasePrincipal principal;

        if (dto instanceof UserPrincipalDto) {
            principal = validateUserPrincipal((UserPrincipalDto) dto);
        } else if (dto instanceof GroupPrincipalDto) {
            principal = validateGroupPrincipal((GroupPrincipalDto) dto);
        } else {
            throw new IllegalArgumentException("Unknown implementation of BasePrincipalDto.");
        }

        return principal;
    }

    private User validateUserPrincipal(UserPrincipalDto principalDto) throws InvalidInputException {
        // Runs before the domain type is read, so the SAML test sees the processed value.
        UserDomainUtil.processUserDomainValues(principalDto);
        User newUser;
        // SAML users skip the validator entirely. The DTO must have a non-null identity-provider
        // id, which is lowercased before both construction and lookup.
        if("SAML".equalsIgnoreCase(principalDto.getDomainType())) {
            newUser = new User(principalDto.getPrincipalName(), principalDto.getDomain(), principalDto.getDomainType(),
                    new AtUserPrincipalIdentification(principalDto.getIdentityProviderId().toLowerCase()));
            final User existingUser = authenticationDao.getUserByIdentityProviderId(newUser);
            // A stored user with the same identity-provider id replaces the newly built one, so
            // repeated requests resolve to the existing record.
            if(existingUser != null)  {
                newUser = existingUser;
            }
        } else {
            // The converted DTO is both the validator input and, cast to User, the candidate for
            // the name-change match.
            final BasePrincipal principal = (BasePrincipal) accessControlConverter.convert(principalDto, User.class);
            final User providedUser = (User) principal;
            try {
                final PrincipalValidationResponse atResponse = atPrincipalValidator.validateUserPrincipal(principal);
                // A mismatch throws InvalidIdentityException, which the catch below turns into
                // InvalidInputException along with validator failures.
                principalIdentityProviderIdMatches(principalDto, atResponse);
                newUser = userNameChangeValidator.configuredRbacUserMatches(providedUser, atResponse);
                // Null means no configured user matched, so a new User is built from the
                // validator's principal name and AT identification.
                if (null == newUser) {
                    final VxATIdentification atId = atResponse.getAtId();
                    newUser = new User(atResponse.getPrincipalName(),
                            atId.getDomainName(),
                            atId.getDomainType(),
                            new AtUserPrincipalIdentification(atId.getAtPrincipalId()));
                }
            } catch (InvalidIdentityException ex) {
                // The identity failure's error details are carried into the InvalidInputException.
                throw new InvalidInputException(ex.getErrorDetails());
            }
        }
        return newUser;
    }

    private UserGroupDetails validateGroupPrincipal(BasePrincipalDto principalDto) throws InvalidInputException {
        UserGroupDetails newGroup = null;
        // validatePrincipal only calls this with a GroupPrincipalDto, so this guard does not fire
        // on that path.
        if (!(principalDto instanceof GroupPrincipalDto)) {
            return null;
        }
        UserDomainUtil.processUserDomainValues(principalDto);
        if("SAML".equalsIgnoreCase(principalDto.getDomainType())) {
            newGroup = new UserGroupDetails(principalDto.getPrincipalName(), principalDto.getDomain(), principalDto.getDomainType(),
                    new AtGroupPrincipalIdentification(principalDto.getIdentityProviderId().toLowerCase()));
            // Same flow as the user path, with the lookup going through
            // groupAuthenticationSupport.
            final UserGroupDetails existingGroup = groupAuthenticationSupport.getGroupByIdentityProviderId(newGroup);
            if(existingGroup != null)  {
                newGroup = existingGroup;
            }
        } else {
            final BasePrincipal principal = (BasePrincipal) accessControlConverter.convert(principalDto, UserGroupDetails.class);
            final UserGroupDetails providedGroup = (UserGroupDetails) principal;
            try {
                final PrincipalValidationResponse atResponse = atPrincipalValidator.validateGroupPrincipal(principal);
                principalIdentityProviderIdMatches(principalDto, atResponse);
                newGroup = groupNameChangeValidator.configuredRbacGroupMatches(providedGroup, atResponse);
                if (null == newGroup) {
                    final VxATIdentification atId = atResponse.getAtId();
                    newGroup = new UserGroupDetails(atResponse.getPrincipalName(),
                            atId.getDomainName(),
                            atId.getDomainType(),
                            new AtGroupPrincipalIdentification(atId.getAtPrincipalId()));
                }
            } catch (InvalidIdentityException ex) {
                throw new InvalidInputException(ex.getErrorDetails());
            }
        }
        return newGroup;
    }

    private void principalIdentityProviderIdMatches(BasePrincipalDto principalDto, PrincipalValidationResponse atResponse) {
        // Passes only when the DTO has an id, the response has an AT identification, and the AT
        // principal id equals the DTO id. There is no case folding here, unlike the SAML branches.
        if (principalDto.getIdentityProviderId() == null
                || atResponse.getAtId() == null
                || !(atResponse.getAtId().getAtPrincipalId().equals(principalDto.getIdentityProviderId()))) {
            // The AT identification may be missing here, so it is not dereferenced for logging
            final Object atPrincipalId = atResponse.getAtId() == null ? null : atResponse.getAtId().getAtPrincipalId();
            LOGGER.error("Principal id mismatch found for principal [" + principalDto.getPrincipalName() + "]. "
                    + "principal id provided with API is [" + principalDto.getIdentityProviderId() + "]. "
                    + "principal id fetched from the VxAT is [" + atPrincipalId + "].");
            LOGGER.error("Invalid principal, principal name and principal id mismatch found.");
            // The error carries the DTO's subject identifier as its message argument.
            throw new InvalidIdentityException("accesscontrol.error.principal.NameIdMismatch",
                    new String[]{principalDto.getSubjectIdentifier().toString()});
        }
    }

}
