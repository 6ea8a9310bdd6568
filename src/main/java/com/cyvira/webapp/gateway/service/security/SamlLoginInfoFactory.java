/*
 * Turns a cached SAML login into a JWT for the gateway. getJwtToken looks up the pac4j profile
 * stored in SingleSignOnCache under a temporary token and reads the user and group attributes
 * named by the active IdP configuration. From them it builds SamlUserPrincipal values whose ids
 * take the form name@domain@idpConfigName in lower case, and passes them to AuthenticationService
 * inside a SamlUserAuthResponse. When a token comes back, the user's login times, expiry and
 * groups are stored through the two SAML repositories, and only then is the temporary token
 * evicted. Failures of type AuthenticationException or InvalidDataExeception are audited against a
 * placeholder principal and rethrown.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.dto.DomainAndUserInfo;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.SSOAuthenticationException;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserAuthenticationDetails;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.sso.dto.IdpConfigRequestDto;
import com.cyvira.security.sso.saml.dao.SamlUserAuthRepository;
import com.cyvira.security.sso.saml.dao.SamlUserGroupDetailsRepository;
import com.cyvira.security.sso.saml.model.SamlUserAuthenticationDetails;
import com.cyvira.security.sso.saml.model.SamlUserGroupDetails;
import com.cyvira.security.sso.service.IIdpConfigService;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;
import com.cyvira.webapp.gateway.config.sso.SamlUserPrincipal;
import com.cyvira.webapp.gateway.config.sso.SingleSignOnCache;
import com.cyvira.webapp.gateway.config.sso.clients.SamlClient;

import java.sql.Timestamp;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.pac4j.core.profile.CommonProfile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SamlLoginInfoFactory implements SamlLoginInfoService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SamlLoginInfoFactory.class);

    @Autowired
    private SingleSignOnCache singleSignOnCache;

    @Autowired
    private AuthenticationService loginInfoAuthenticationService;

    @Autowired
    private IIdpConfigService iIdpConfigService;

    @Autowired
    private SamlLoginInfoAudit samlLoginInfoAudit;
    
    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private SamlUserAuthRepository samlUserAuthRepository;

    @Autowired
    private SamlUserGroupDetailsRepository samlUserGroupDetailsRepository;

    @Autowired
    private SamlClient samlClient;

    // Same as the full variant, with authToken, codeChallenge and transformationMethod left null
    @Override
    public TokenInfo getJwtToken(String singleSignOnTempToken, String remoteHostName) throws  AuthenticationException, SSOAuthenticationException {
        return getJwtToken(singleSignOnTempToken, remoteHostName, null, null, null);
    };
    
    /**
     * Any of authToken, codeChallenge and transformationMethod may be null; they are copied
     * unchanged into the response handed to AuthenticationService.
     */
    @Override
    public TokenInfo getJwtToken(String singleSignOnTempToken, String remoteHostName, 
            String authToken, String codeChallenge, String transformationMethod) throws  AuthenticationException, SSOAuthenticationException {


        LOGGER.debug("=== Entered getJwtToken === ");

        // Created before the try so that the catch block can still attach a placeholder principal
        // to it for the failure audit.
        SamlUserAuthResponse samlUserAuthResponse = new SamlUserAuthResponse();
        try{
            IdpConfigRequestDto idpConfigRequestDto = iIdpConfigService.getIdpConfiguredAndActive();
            CommonProfile commonProfile = singleSignOnCache.getUserProfile(singleSignOnTempToken);
            // A null profile means the cache has nothing under this temporary token, for example
            // because a successful exchange already evicted it; only the first five characters of
            // the token are logged.
            if (commonProfile == null) {
                LOGGER.debug("Authentication failed: tempToken [" + singleSignOnTempToken.substring(0,5)
                        + "] either expired or not valid.");
                throw new SSOAuthenticationException(160,
                        Arrays.asList(new CyviRaMessage[] {
                                new LocalizableMessage("securtiy.error.idp.authentication.failed.reason"),
                                new LocalizableMessage("securtiy.error.idp.authentication.failed.reason1"),
                                new LocalizableMessage("securtiy.error.idp.authentication.failed.reason2"),
                                new LocalizableMessage("securtiy.error.idp.authentication.failed.reason3")}));
            }

            LOGGER.debug("SAML user auth response attributes:" + commonProfile.getAttributes());

            String idpConfigName = idpConfigRequestDto.getName();

            String idpUserField = idpConfigRequestDto.getIdpUserField();
            // A null or empty configured field falls back to userPrincipalName, and a profile
            // without that attribute is an error, unlike the group attribute below.
            if (StringUtils.isEmpty(idpUserField)) {
                idpUserField = "userPrincipalName";
            }
            if (!commonProfile.containsAttribute(idpUserField)) {
                throw new SSOAuthenticationException(160,
                        "securtiy.error.idp.userfield.notfound", new String[] { idpUserField });
            }    

            SamlUserPrincipal samlUserPrincipal = getSamlUserPrincipal(commonProfile, idpUserField, idpConfigName);
            samlUserAuthResponse.setSamlUserPrincipal(samlUserPrincipal);

            String idpUserGroupsField = idpConfigRequestDto.getIdpUserGroupsField();
            // With no configured group field, memberOf is read; if the profile lacks it, login
            // goes on with an empty group list.
            if (StringUtils.isEmpty(idpUserGroupsField)) {
                idpUserGroupsField = "memberOf";
            }
            
            List<SamlUserPrincipal> samlUserGroups = new ArrayList<>();
            if (commonProfile.containsAttribute(idpUserGroupsField)) {
                samlUserGroups.addAll(getSamlUserGroupsPrincipal(commonProfile, idpUserGroupsField, idpConfigName));
            } else {
                LOGGER.debug(idpUserGroupsField
                        + " attribute not found in SAML response. Roles and permissions of "
                        + "user groups will be ignored.");
            }
            
            samlUserAuthResponse.setUserGroups(samlUserGroups);
            samlUserAuthResponse.setRemoteHostName(remoteHostName);
            
            samlUserAuthResponse.setAuthToken(authToken);
            samlUserAuthResponse.setCodeChallenge(codeChallenge);
            samlUserAuthResponse.setTransformationMethod(transformationMethod);
            
            TokenInfo tokenInfo = loginInfoAuthenticationService.getJWTForSAMLUserAuthResponse(samlUserAuthResponse);
            // The temporary token is evicted only after the details are saved; if no token is
            // returned or saving throws, it stays in the cache.
            if(tokenInfo != null && StringUtils.isNotEmpty(tokenInfo.getToken())){
                saveSamlUserAuthenticationDetails(tokenInfo); 
                LOGGER.debug(String.format(
                        "JWT generated successfully, deleting the tempToken : [%s]",
                        singleSignOnTempToken.substring(0, 5)));
                singleSignOnCache.evict(singleSignOnTempToken);
            }
            return tokenInfo;
        }
        catch( AuthenticationException | InvalidDataExeception e ){
            LOGGER.debug(e.getMessage());
            // The principal read earlier is not reused here, so every failure is audited under
            // these fixed placeholder values.
            SamlUserPrincipal samlUserPrincipal = new SamlUserPrincipal("UNKNOWN_USER", "UNKNOWN_DOMAIN", "SAML", "UNKNOWN_ID");
            samlUserAuthResponse.setSamlUserPrincipal(samlUserPrincipal);
            samlLoginInfoAudit.auditLoginFailure(samlUserAuthResponse, 1402); 
            // The caught exception is replaced by a new AuthenticationException that carries only
            // its message.
            throw new AuthenticationException(e.getMessage());  
        }    

    }

    SamlUserPrincipal getSamlUserPrincipal(CommonProfile commonProfile, String idpUserField, String idpConfigName)
            throws AuthenticationException {
        if (commonProfile.getAttribute(idpUserField) instanceof List)
        {
            List<String> userPrincipalList = (List<String>) commonProfile.getAttribute(idpUserField, List.class);
            LOGGER.debug("SAML user principal: " + userPrincipalList);

            if (CollectionUtils.isEmpty(userPrincipalList)) {
                throw new AuthenticationException(String.format("Authentication failed: %s is empty.", idpUserField));
            }
            // only the first value is used, expected as user@domain
            String userPrincipal = userPrincipalList.get(0);  

            String[] tokens = userPrincipal.split("@", 2);

            if (ArrayUtils.isNotEmpty(tokens) && tokens.length == 2) {

                String samlUserPrincipalId = String.join("@", Arrays.asList(userPrincipal, idpConfigName));

                return new SamlUserPrincipal(tokens[0], tokens[1], "SAML", samlUserPrincipalId.toLowerCase());
            }
            else{
                throw new AuthenticationException(String.format("Authentication failed: %s is not in expected format.", idpUserField));
            }
        }
        throw new AuthenticationException("Authentication failed: Saml authentication response is not in expected format.");
    }

    // groups are given either as X500 distinguished names or as domain\group
    List<SamlUserPrincipal> getSamlUserGroupsPrincipal(CommonProfile commonProfile, String idpUserGroupsField, String idpConfigName) {

        // Never throws. An empty or non-List attribute, or a DN that fails to parse, is logged,
        // and the groups collected up to that point are returned, which can be a partial list.
        List<SamlUserPrincipal> samlUserGroups = new ArrayList<>();
        try {
            
            if (commonProfile.getAttribute(idpUserGroupsField) instanceof List)
            {
                List<String> userGroups = (List<String>) commonProfile.getAttribute(idpUserGroupsField, List.class);

                if (CollectionUtils.isEmpty(userGroups)) {
                    throw new AuthenticationException(String.format("Authentication failed: %s attribute is empty.", idpUserGroupsField));
                }
                
                LOGGER.info("SAML user groups: " + userGroups);
                
                for (String groupPrincipal : userGroups) {

                    // Only "CN=" and "cn=" mark an entry as a DN; an entry with neither marker and
                    // no backslash is skipped without a log line.
                    if (groupPrincipal.contains("CN=") || groupPrincipal.contains("cn=")) { 
                        samlUserGroups.addAll(getGroupPrincipalFromX500DistinguishedName(idpConfigName, groupPrincipal));
                    } else if (groupPrincipal.contains("\\")) {
                        samlUserGroups.addAll(getGroupPrincipalFromDomainAndGroupName(idpConfigName, groupPrincipal));
                    }
                }
                return samlUserGroups;
            }

            throw new AuthenticationException("Authentication failed: Saml authentication response is not in expected format.");
        } 
        catch (AuthenticationException e) {
            LOGGER.error("Failed to retrieve user groups information: " + e.getMessage()
                    + ", please check " + "whether " + idpUserGroupsField + " attribute is in expected format.");
        }
        return samlUserGroups;
    }

    // for X500 distinguished names - "CN=groupname, OU=example, DC=example, DC=com,CN=groupname1, OU=example, 
    // DC=example, DC=com" format.
    private List<SamlUserPrincipal> getGroupPrincipalFromX500DistinguishedName(String idpConfigName,
            String groupPrincipal) throws AuthenticationException {
        List<SamlUserPrincipal> samlUserGroups = new ArrayList<>();
        List<String> dcList = extractGroupsFromDN(groupPrincipal, "dc");
        String domainName = String.join(".", dcList);
        List<String> cnList = extractGroupsFromDN(groupPrincipal, "cn");
        for (String cn : cnList) {
            String groupPrincipalId = String.join("@", Arrays.asList(cn, domainName, idpConfigName));
            LOGGER.debug("Saml user group principal id: " + groupPrincipalId);
            SamlUserPrincipal samlUserPrincipal = new SamlUserPrincipal(cn, domainName,
                    "SAML", groupPrincipalId.toLowerCase());
            samlUserGroups.add(samlUserPrincipal);
        }
        return samlUserGroups;
    }

    /**
     * Adds one group only when DomainAndUserInfo reports a domain separator, otherwise returns an
     * empty list; the parsed user and domain names form the id name@domain@idpConfigName in lower
     * case.
     */
    private List<SamlUserPrincipal> getGroupPrincipalFromDomainAndGroupName(String idpConfigName,
            String groupPrincipal) {

        List<SamlUserPrincipal> samlUserGroups = new ArrayList<>();
        
        DomainAndUserInfo identity = new DomainAndUserInfo(groupPrincipal, nbslUtil);
        if(identity.isDomainSeparatorFound()) {
            
            String groupPrincipalId = String.join("@", Arrays.asList(identity.getUserName(), identity.getDomainName(), idpConfigName));
            LOGGER.debug("Saml user group principal id: " + groupPrincipalId);
            SamlUserPrincipal samlUserPrincipal = new SamlUserPrincipal(identity.getUserName(),
                    identity.getDomainName(), "SAML", groupPrincipalId.toLowerCase());
            samlUserGroups.add(samlUserPrincipal);
        }
        return samlUserGroups;
    }

    /**
     * Collects the values of every RDN carrying the given attribute type, in the order they are
     * written in the DN. A null DN gives an empty list; a string that LdapName rejects, or a value
     * that cannot be read, becomes an AuthenticationException naming the DN.
     */
    private List<String> extractGroupsFromDN(String dn, String fieldToExtractFromDN) throws AuthenticationException {
        List<String> list = new ArrayList<String>();

        if (dn == null) {
            return list;
        }

        try {
            LdapName subjectDN = new LdapName(dn);
            List<Rdn> rdns = subjectDN.getRdns();

            // RDN are added in reverse order.
            for (int i = rdns.size() - 1; i >= 0; i--) {
                // LdapName indexes RDNs from the right-hand end, so counting down from the last
                // index restores the written order, e.g. DC=corp before DC=example, which is the
                // order the domain is joined in.
                Rdn rds = rdns.get(i);
                Attributes attributes = rds.toAttributes();
                Attribute attr = attributes.get(fieldToExtractFromDN);

                String val = getAttributeValue(attr);
                if (StringUtils.isNotEmpty(val)) {
                    list.add(val);
                }
            }
        } catch (InvalidNameException | AuthenticationException e) {
            throw new AuthenticationException(
                    String.format("%s is not a valid X500 distinguished name : %s ", dn, e.getMessage()));
        }
        return list;
    }

    /**
     * Returns the attribute's first value as a string, or null when the attribute is absent or
     * that value is null; naming errors are rethrown as AuthenticationException.
     */
    private String getAttributeValue(Attribute attr) throws AuthenticationException {
        String val = null;
        if (attr != null) {
            try {
                Object value = attr.get();
                if (value == null) {
                    return val;
                }

                val = value.toString();
            } catch (NoSuchElementException | NamingException ex) {
                throw new AuthenticationException(String.format("Authentication failed: %s", ex.getMessage()));
            }
        }

        return val;
    }

    /**
     * Expects the token's auth details to be a UserAuthenticationDetails. An existing row with the
     * same user id, compared ignoring case, keeps its signed-in time and takes the new last-login
     * time, expiry and groups; otherwise the new row is saved. Any failure, a failed cast
     * included, becomes an AuthenticationException, which getJwtToken audits as a login failure.
     */
    private void saveSamlUserAuthenticationDetails(TokenInfo tokenInfo) throws AuthenticationException {

        User user = ((UserAuthenticationDetails) tokenInfo.getAuthDetails()).getUser();
        try {
            SamlUserAuthenticationDetails authenticationDetails = createSamlAuthenticationDetails(user);
            authenticationDetails
                    .setSamlUserGroupDetails(getSamlUserGroupsDetails(user.getGroups()));
            SamlUserAuthenticationDetails existingAuthDetails = samlUserAuthRepository
                    .findByUserIdIgnoreCase(authenticationDetails.getUserId());
            if (existingAuthDetails != null) {
                existingAuthDetails.setLastLoggedInAt(authenticationDetails.getLastLoggedInAt());
                existingAuthDetails.setExpiryDateTime(authenticationDetails.getExpiryDateTime());
                existingAuthDetails.setSamlUserGroupDetails(authenticationDetails.getSamlUserGroupDetails());
                samlUserAuthRepository.save(existingAuthDetails);
            } else {
                samlUserAuthRepository.save(authenticationDetails);
            }
        } catch (Exception e) {
            LOGGER.error("Unknown exception occurred while trying to save the SAML user authentication details : ", e);
            throw new AuthenticationException("Exception occurred while trying to save the SAML user authentication details : " + e.getMessage());
        }
    }

    private SamlUserAuthenticationDetails createSamlAuthenticationDetails(User user) {

        SamlUserAuthenticationDetails authenticationDetails = new SamlUserAuthenticationDetails();
        // The stored user id is the principal id of the user's at-id, the value matched ignoring
        // case when details are saved.
        authenticationDetails.setUserId(user.getAtId().getPrincipalId());

        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        authenticationDetails.setLastLoggedInAt(currentTime);
        // Last-login and signed-in times share one timestamp, so a new row starts with both equal.
        authenticationDetails.setSignedInAt(currentTime);

        int authLifeTime = samlClient.getClientConfiguration().getConfiguration().getMaximumAuthenticationLifetime();

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(ZoneId.of("UTC")));
        // Expiry is now plus the lifetime in seconds: a lifetime of 3600 adds 3,600,000 ms. The
        // UTC calendar leaves the value unchanged, because getTimeInMillis counts from the epoch.
        long timeInMillis = cal.getTimeInMillis() + authLifeTime * 1000;
        authenticationDetails.setExpiryDateTime(new Date(timeInMillis));
        return authenticationDetails;
    }

    private Set<SamlUserGroupDetails> getSamlUserGroupsDetails(List<UserGroupDetails> userGroupDetailsList) {
        try {
            // The set starts with the stored group rows that match this user's groups, so those
            // rows are reused. Duplicates are dropped only as far as SamlUserGroupDetails
            // equality allows.
            Set<SamlUserGroupDetails> samlUserGroupDetailsSet = new HashSet<>(samlUserGroupDetailsRepository.findAll());
            Set<SamlUserGroupDetails> userGroupDetailsSet = new HashSet<>();
            for (UserGroupDetails ug : userGroupDetailsList) {
                SamlUserGroupDetails groupDetails = new SamlUserGroupDetails(ug.getGroupName(), ug.getDomain(),
                        ug.getDomainType(), ug.getAtId());
                userGroupDetailsSet.add(groupDetails);
            }
            // After retainAll, only stored rows equal to one of this user's groups remain. addAll
            // then adds only built groups with no equal stored row, because a HashSet keeps the
            // element it already holds.
            samlUserGroupDetailsSet.retainAll(userGroupDetailsSet);
            samlUserGroupDetailsSet.addAll(userGroupDetailsSet);

            // Saves the reused and the new rows together and returns that set, which becomes the
            // user's group details.
            samlUserGroupDetailsRepository.saveAll(samlUserGroupDetailsSet);
            return samlUserGroupDetailsSet;
        } catch (Exception e) {
            // The failure is logged and rethrown unchanged; the caller wraps it as an
            // AuthenticationException.
            LOGGER.error("Unknown exception occurred while trying to save the SAML user group details." + e);
            throw e;
        }
    }

}
