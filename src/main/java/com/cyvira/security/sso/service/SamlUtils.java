/*
 * Builds the lowercase principal ID that ties a user and domain to the identity provider that is
 * currently configured and active. It also uses that ID to find a stored user through
 * AuthenticationDao, or that user's SAML authentication details through SamlUserAuthRepository.
 * Every lookup goes through getSamlUserPrincipalId. When the input is empty or no active provider
 * has an ID, it yields an empty string and the lookups get that instead.
 */
package com.cyvira.security.sso.service;

import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.at.identification.ATPrincipalIdentificationType;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.saml.dao.SamlUserAuthRepository;
import com.cyvira.security.sso.saml.model.SamlUserAuthenticationDetails;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtPrincipalDetails;
import vrts.vss.sdk.at.comm.struct.AtUserId;

/**
 * A Spring-managed bean, so its three collaborators are injected rather than passed in by callers.
 */
@Component
public class SamlUtils {

    /**
     * Source of the active identity provider, whose ID is the last part of every principal ID
     * built here.
     */
    @Autowired
    private IIdpConfigService iIdpConfigService;

    @Autowired
    private AuthenticationDao authenticationDao;

    @Autowired
    private SamlUserAuthRepository samlUserAuthRepository;

    /**
     * Forms the identity provider principal Id
     * 
     * @param userName
     * @param domainName
     * @return
     */
    public String getSamlUserPrincipalId(String userName, String domainName) {
        // Both parts must be non-empty; a null or empty user name or domain yields "" without
        // querying the provider configuration.
        if (StringUtils.isNotEmpty(userName) && StringUtils.isNotEmpty(domainName)) {
            String userAtDomain = String.join("@", Arrays.asList(userName, domainName));
            IdpConfigRequestDto samlIdpConfig = iIdpConfigService.getIdpConfiguredAndActive();
            // Without an active provider that has an ID, no full principal ID can be formed, so
            // the method returns "" rather than a partial "user@domain".
            if (samlIdpConfig == null || StringUtils.isEmpty(samlIdpConfig.getId())) {
                return "";
            }
            // Example: user "Alice", domain "CORP" and provider ID "idp1" give "alice@corp@idp1";
            // lowercasing makes the result the same whatever case the input had.
            return String.join("@", Arrays.asList(userAtDomain, samlIdpConfig.getId())).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * Forms the identity provider based user principal identification
     * 
     * @param userName
     * @param domainName
     * @return
     */
    public AtUserPrincipalIdentification getAtUserPrincipalIdentification(String userName, String domainName) {
        // Wraps the principal ID even when it is "", so callers get an identification object in
        // every case and must handle the empty ID themselves.
        return new AtUserPrincipalIdentification(getSamlUserPrincipalId(userName, domainName));
    }

    /**
     * 
     * Validate a user based on domain specific information.
     * 
     * @Request userName,domain name,domain type
     * @Return principalDetails
     */
    public AtPrincipalDetails validatePrincipal(LoginInfo loginInfo) {
        AtPrincipalDetails atPrincipalDetails = null;
        // The search key carries the login's name, domain and domain type plus the provider-based
        // principal ID, and the DAO finds the user by that external ID.
        User userSearchInfo = new User(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), getAtUserPrincipalIdentification(
                loginInfo.getUserName(), loginInfo.getDomainName()));

        // Get user by external Id
        User user = authenticationDao.getUserByIdentityProviderId(userSearchInfo);

        // When no user matches, atPrincipalDetails stays null, so callers must treat null as a
        // failed validation.
        if (user != null) {
            // Create PrincipalDetails
            atPrincipalDetails = new AtPrincipalDetails(user.getPrincipalName(), "",
                    new AtUserId(ATPrincipalIdentificationType.STRING_ID_TYPE.value(), user.getAtId().getPrincipalId()), 0, null);
        }
        return atPrincipalDetails;
    }

    /**
     * Get SAML user info like timeout value.
     *
     * @param userName
     * @param domainName
     * @return Details of SAML user
     */
    public SamlUserAuthenticationDetails getSamlAuthenticationDetails(String userName, String domainName) {

        SamlUserAuthenticationDetails setSamlUserTimeOutValue = null;
        // Same principal ID as the user lookup, so a user's details are found under the key that
        // also identifies them.
        String externalId = getSamlUserPrincipalId(userName, domainName);
        // Skipping the repository on "" means empty input or no active provider returns null
        // without a query.
        if (StringUtils.isNotEmpty(externalId)) {
            setSamlUserTimeOutValue = samlUserAuthRepository.findByUserIdIgnoreCase(externalId);
        }

        return setSamlUserTimeOutValue;
    }

}
