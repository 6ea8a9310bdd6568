package com.cyvira.webapp.gateway.service.security;

import Symantec.NetBackup.SL.UserMgmt.UserInfo;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.AuthModeEnumWrapper;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.valuetypes.UserInfoImpl;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.at.identity.UserCertPrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.VxATIdentification;
import com.cyvira.security.rbac.dao.AuthenticationDao;
import com.cyvira.security.rbac.dao.GroupAuthenticationSupport;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.security.rbac.model.ProxySystemDefinedUser;
import com.cyvira.security.rbac.model.User;
import com.cyvira.security.rbac.model.UserGroupDetails;
import com.cyvira.security.rbac.model.at.identification.AtGroupPrincipalIdentification;
import com.cyvira.security.rbac.model.at.identification.AtUserPrincipalIdentification;
import com.cyvira.security.sso.saml.dao.SamlUserAuthRepository;
import com.cyvira.security.sso.saml.model.SamlUserAuthenticationDetails;
import com.cyvira.security.sso.saml.model.SamlUserGroupDetails;
import com.cyvira.security.sso.service.SamlUtils;
import com.cyvira.webapp.gateway.audit.UserNameChange;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;
import com.cyvira.webapp.gateway.config.sso.SamlUserPrincipal;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class DefaultUserPrincipalFactory implements UserPrincipalFactory {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultUserPrincipalFactory.class);

    private User rootAdminUser;

    @Autowired
    private AuthenticationDao authenticationDao;
    
    @Autowired
    private GroupAuthenticationSupport groupAuthenticationSupport;
    
    @Autowired
    private PrincipalValidator atPrincipalValidator;
    
    @Autowired
    private ApplicationEventPublisher eventPublisher;
    
    @Autowired
    private SamlUtils samlUtils;
    
    @Autowired
    private SamlUserAuthRepository samlUserAuthRepository;
    
    @Autowired
    private NBSLUtil nbslUtil;
    
    @Override
    public Principal getUser(UserInfoResponse userInfo)
    {
    	// get the identity and validate it against VxAT
		return getUserPrincipal(userInfo);
    }
    
    private Principal getUserPrincipal(UserInfoResponse userInfo)
    {
		PrincipalValidationResponse atResponse = null;
    	// A user-certificate response carries its own validation result; when the cert flag is
    	// unset, atResponse stays null and the login is rejected below.
    	if (userInfo instanceof UserCertPrincipalValidationResponse) {
    		if (((UserCertPrincipalValidationResponse) userInfo).isuserCertAuthenticationSet()) {
    			atResponse = ((UserCertPrincipalValidationResponse)userInfo).getPrincipalValidationResponse();
    		}
    	} else{
    		// SAML users are resolved from the local user store and SAML auth records rather than
    		// validated against VxAT.
    		if (userInfo.getDomainType().equalsIgnoreCase("SAML")) {
	    		atResponse = getSamlPrincipalValidationResponse(userInfo);
    		} else {
					atResponse = atPrincipalValidator.validateUserPrincipal(new User(userInfo.getUserName(), userInfo.getAuthDomainName(), userInfo.getDomainType()));
    		}
    	}
    	// Every path that cannot produce a validation result ends here, so callers never receive a
    	// principal for an unvalidated identity.
    	if(null == atResponse) {
    		LOGGER.error("Failed to validate the principal user: " + userInfo.getUserName() + " with domain name: " + userInfo.getAuthDomainName() +  " and having domain type: " + userInfo.getDomainType());
    		throw new InvalidIdentityException("VxAT failed to validate the principal user as AT response was null");
    	}
    	
    	VxATIdentification atId = atResponse.getAtId();
    	// The search identity uses the name and domain returned by validation, not the ones
    	// supplied at login, so a renamed principal still matches its stored record by principal
    	// id.
    	User userSearchInfo = new User(atResponse.getPrincipalName(),
							atId.getDomainName(), atId.getDomainType(),
							new AtUserPrincipalIdentification(atId.getAtPrincipalId()));
		
    	// The login domain name is passed only for the audit entry written if the stored user name
    	// has to be updated.
    	User rbacUser = fetchConfiguredRbacUser(userSearchInfo, userInfo.getDomainName());
    	
    	List<UserGroupDetails> userGroups = fetchConfiguredRbacGroups(atResponse);
    	// The administrators group is appended after the validated groups so admins get its rules
    	// even without membership; a null group is skipped.
    	if (userInfo.isAdminUser()) {
    		UserGroupDetails adminGroup = getCyviRaAdministratorsGroup();
    		
    		// Check if the admin group is valid. Only then add it to the group list.
    		if (adminGroup != null) {
    			userGroups.add(adminGroup);
    		}
    	}
    	
    	// First login for this identity: the search object itself becomes the stored user record.
    	if(rbacUser == null)
    	{
    		LOGGER.info("User does not exist, adding new user record.");
    		rbacUser = userSearchInfo;

    		// Save the user.
    		getAuthenticationDao().storeUser(rbacUser);
    	}
    	
    	// attach the groups
    	rbacUser.setGroups(userGroups);
    	
    	Principal userPrincipal;
    	
    	// Check if user is admin
    	if (userInfo.isAdminUser()) {
    		// Admins are returned wrapped with the root user, after the groups have been attached
    		// to the real user.
    		userPrincipal = getProxyAdminUser(rbacUser);
    	} 
    	else {
    		userPrincipal = rbacUser;
    	}
    	
    	return userPrincipal;
    }

	/**
	 * Returns null when the user or its SAML auth details are missing; the caller turns null into
	 * InvalidIdentityException.
	 */
	private PrincipalValidationResponse getSamlPrincipalValidationResponse(UserInfoResponse userInfo) {
		User userSearchInfo = new User(userInfo.getUserName(),
				   userInfo.getDomainName(), userInfo.getDomainType(), 
				   samlUtils.getAtUserPrincipalIdentification(userInfo.getUserName(), userInfo.getDomainName()));
		
		User user = authenticationDao.getUserByIdentityProviderId(userSearchInfo);
		if(user == null) {
			LOGGER.error("Authentication failed : SAML user not found.");
			return null;
		}
		
		SamlUserAuthenticationDetails userAuthDetails = samlUserAuthRepository.findByUserIdIgnoreCase(user.getAtId().getPrincipalId());
		if(userAuthDetails != null) {
			// The domain type is fixed to "SAML" here regardless of what the stored user record
			// holds.
			PrincipalValidationResponse response = new PrincipalValidationResponse(user.getPrincipalType(), 
					  new VxATIdentification(user.getAtId().getPrincipalId(),
					  "SAML",  user.getDomain()), user.getPrincipalName());
			List<PrincipalValidationResponse> groups = getGroups(userAuthDetails);
			response.setGroups(groups);
			return response;
			
		} else {
			LOGGER.error("Failed to get authentication details of the principal user: " + userInfo.getUserName() + " with domain name: " + userInfo.getAuthDomainName() +  " and having domain type: " + userInfo.getDomainType());
			return null;
		}
	}

	/**
	 * Each stored SAML group is looked up by its identity-provider id; groups not found in the
	 * group store are skipped.
	 */
	private List<PrincipalValidationResponse> getGroups(SamlUserAuthenticationDetails details) {
		List<PrincipalValidationResponse> responseList = new ArrayList<PrincipalValidationResponse>();
		for(SamlUserGroupDetails groupDetails : details.getSamlUserGroupDetails()) {
			UserGroupDetails groupSearchInfo = new UserGroupDetails(groupDetails.getGroupName(), groupDetails.getGroupDomain(), groupDetails.getDomainType(), groupDetails.getAtId());
			UserGroupDetails userGroupDetails = groupAuthenticationSupport.getGroupByIdentityProviderId(groupSearchInfo);
			if (userGroupDetails == null) {
				LOGGER.debug("User group [" + groupDetails.getGroupName() + "] not found.");
				continue;
			}
			PrincipalValidationResponse response = new PrincipalValidationResponse(userGroupDetails.getPrincipalType(), 
					  new VxATIdentification(userGroupDetails.getAtId().getPrincipalId(),
					  userGroupDetails.getDomainType(),  userGroupDetails.getDomain()), userGroupDetails.getPrincipalName());
			responseList.add(response);
		}
		return responseList;
	}

	@Override
	public Principal getUser(SamlUserAuthResponse samlUserAuthResponse) {
		SamlUserPrincipal samlUserPrincipal = samlUserAuthResponse.getSamlUserPrincipal();
		User userSearchInfo = new User(samlUserPrincipal.getPrincipalName(),
				samlUserPrincipal.getDomainName(), samlUserPrincipal.getDomainType(),
			new AtUserPrincipalIdentification(samlUserPrincipal.getPrincipalId()));
		User rbacUser = fetchConfiguredRbacUser(userSearchInfo,samlUserPrincipal.getDomainName());
		List<UserGroupDetails> rbacUserGroups = fetchConfiguredRbacSamlUserGroups(samlUserAuthResponse);
		if (rbacUser == null) {
			LOGGER.info("User does not exist, adding new user record.");
			rbacUser = userSearchInfo;
			// Save the user.
			getAuthenticationDao().storeUser(rbacUser);
		}

		// A code challenge is only present for logins started from the Java Admin console; only
		// then is the admin flag checked through NBSL.
		if (Optional.ofNullable(samlUserAuthResponse.getCodeChallenge()).isPresent()) {
			UserInfo userInfo = new UserInfoImpl();
			userInfo.userName = userSearchInfo.getUsername();
			userInfo.domainName = userSearchInfo.getDomain();
			userInfo.authType = AuthModeEnumWrapper.getAuthMode(userSearchInfo.getDomainType());
			LOGGER.debug("Java Admin console initiated login. Determining user isAdmin flag from auth.conf or EA");
			// An empty group array is passed, so the admin decision rests on the user name, domain
			// and auth mode alone.
			boolean isAdminUserForJavaAdminConsole = nbslUtil.isUserAdminForJavaAdminConsole(userInfo, new String[]{});
			if(isAdminUserForJavaAdminConsole){
				UserGroupDetails adminGroup = getCyviRaAdministratorsGroup();
				if (adminGroup != null) {
					rbacUserGroups.add(adminGroup);
				}
				// Groups must be set before wrapping, since the proxy admin user is built from
				// this user.
				rbacUser.setGroups(rbacUserGroups);
				LOGGER.debug("User is admin either through auth.conf or EA, returning the proxy admin user.");
				return getProxyAdminUser(rbacUser);
			}
		}

		// attach groups to user
		rbacUser.setGroups(rbacUserGroups);
		return rbacUser;
	}

    /**
     * Returns an user by the provided identity.
     *
     * @param userSearchInfo Identity of the user. This info is not the full info since VxAT has not been interrogated about the user as yet
     * @return {@link User}
     */
    private User getRbacUser(User userSearchInfo){
		return getAuthenticationDao().getUserByIdentityProviderId(userSearchInfo);
    }
    
	/**
	 * Fetch user details and update the user name, if required.
	 * 
	 * @param userSearchInfo
	 *            Basic user details which cannot be modified as a part of the
	 *            update.
	 * @param domainNameForAudit
	 *            Domain name recorded in the audit entry of a user name change.
	 * @return User, or null if the user is not found
	 */
	private User fetchConfiguredRbacUser(User userSearchInfo, String domainNameForAudit)
	{
		LOGGER.debug("Fetching user access rules for [" + userSearchInfo.getSubjectIdentifier() + "]");
		User rbacUser = getRbacUser(userSearchInfo);
		// Update user name and other details that can be updated
		if(rbacUser != null && !rbacUser.getUsername().equals(userSearchInfo.getUsername()))
		{
			LOGGER.debug("User name mismatch found in the database. Updating from " + rbacUser.getUsername() + " to " + userSearchInfo.getPrincipalName());
			String oldUserName = rbacUser.getUsername();
			rbacUser.setUsername(userSearchInfo.getPrincipalName());
			getAuthenticationDao().updateUser(rbacUser);
			
			// Create the audit entry
			eventPublisher.publishEvent(new UserNameChange(domainNameForAudit, rbacUser.getDomainType(), oldUserName, rbacUser.getUsername()));
		}
		return rbacUser;
	}

    /**
     * Returns a list of groups and their set of rules.
     *
     * @param atResponse VxAT response.
     * @return List {@link UserGroupDetails}
     */
    private List<UserGroupDetails> fetchConfiguredRbacGroups(PrincipalValidationResponse atResponse){
		List<UserGroupDetails> userGroups = new ArrayList<UserGroupDetails>();
		for (PrincipalValidationResponse group:atResponse.getGroups()) {
		  	UserGroupDetails userGroup = getGroupPrincipal(group);
			if (userGroup != null) {
				userGroups.add(userGroup);
			}
		}
		
		return userGroups;
    }

	/**
	 * Fetch all authorization rules for a user group using its Access token id
	 * 
	 * @param atGroup
	 *            VxAT validated user group.
	 * @return UserGroupDetails, or null if the group identification is invalid
	 *         or the group is not found in the backend.
	 */
	private UserGroupDetails getGroupPrincipal(PrincipalValidationResponse atGroup) 
	{
		// Name and domain come from the response; the id is set separately because building it can
		// throw.
		UserGroupDetails groupSearchInfo = loadGroupDetails(atGroup);
		
		// Get the group identification from the VxAT response
		// The group identification may not be a valid principal id; such groups are skipped.
		try {
			VxATIdentification atGroupIdentification = atGroup.getAtId();
			// Groups whose VxAT id is not a valid principal id throw here and are skipped rather
			// than failing the whole login.
			groupSearchInfo.setAtId(new AtGroupPrincipalIdentification(atGroupIdentification.getAtPrincipalId()));
		} catch (InvalidIdentityException e) {
			return null;
		}
		
		return groupAuthenticationSupport.getGroupByIdentityProviderId(groupSearchInfo);
	}
	
	/**
	 * Loads a user group details from information received from VxAT
	 * 
	 * @param atGroup
	 *            VxAT response.
	 * @return {@link UserGroupDetails}
	 */
	private UserGroupDetails loadGroupDetails(PrincipalValidationResponse atGroup){
		return new UserGroupDetails(atGroup.getPrincipalName(), atGroup.getAtId().getDomainName(), atGroup.getAtId().getDomainType());
	}
	
	/**
	 * Fetch all authorization rules for a SAML user group
	 *
	 * @param samlUserAuthResponse response of SAML authentication
	 * @return List {@link UserGroupDetails}
	 */
	private List<UserGroupDetails> fetchConfiguredRbacSamlUserGroups(SamlUserAuthResponse samlUserAuthResponse){
		List<UserGroupDetails> userGroups = new ArrayList<UserGroupDetails>();
		for (SamlUserPrincipal group: samlUserAuthResponse.getUserGroups()) {
			UserGroupDetails userGroup = getGroupPrincipal(group);
			if(userGroup != null){
				LOGGER.debug("Received access rules for [" + userGroup.getSubjectIdentifier() + "]" + "  user group.");
				userGroups.add(userGroup);
			}
			else{
				LOGGER.debug("Access rules for user group [" + group.getPrincipalName() + "] not found.");
			}
		}
		return userGroups;
	}

	/**
	 * Get user group details from SAML user principal
	 *
	 * @param samlUserGroupPrincipal SAML user group principal
	 * @return {@link UserGroupDetails}
	 */
	private UserGroupDetails getGroupPrincipal(SamlUserPrincipal samlUserGroupPrincipal) {
		UserGroupDetails groupSearchInfo = loadGroupDetails(samlUserGroupPrincipal);

		String samlUserGroupPrincipalId = samlUserGroupPrincipal.getPrincipalId();
		// Unlike the VxAT path, an invalid SAML group id is not caught here and propagates to the
		// caller.
		groupSearchInfo.setAtId(new AtGroupPrincipalIdentification(samlUserGroupPrincipalId));
		LOGGER.debug("Fetching user groups access rules for [" + groupSearchInfo.getSubjectIdentifier() + "]");
		return groupAuthenticationSupport.getGroupByIdentityProviderId(groupSearchInfo);
	}

	/**
	 * Loads a SAML user group details from information received from SAML authentication
	 *
	 * @param samlUserGroupPrincipal SAML user group principal
	 * @return {@link UserGroupDetails}
	 */
	private UserGroupDetails loadGroupDetails(SamlUserPrincipal samlUserGroupPrincipal){
		return new UserGroupDetails(samlUserGroupPrincipal.getPrincipalName(), samlUserGroupPrincipal.getDomainName(), samlUserGroupPrincipal.getDomainType());
	}

    /**
     * Fetches a proxy admin user.
     *
     * @param rbacUser The user used to authenticate the session.
     * @return {@link Principal}
     */
    private Principal getProxyAdminUser(User rbacUser){
    	// The root user is loaded once and then cached for the life of this bean.
    	User rootUser = getRootAdminUser();
 		    	
    	return new ProxySystemDefinedUser(rootUser, rbacUser);
    }
	
	/**
	 * The NetBackup Administrators user group.
	 * 
	 * @return UserGroupDetails
	 */
    private UserGroupDetails getCyviRaAdministratorsGroup()
    {
    	return groupAuthenticationSupport.getDefaultAdministratorsGroup();
    }
    
	/**
	 * Returns the root user from the DB.
	 * The user is looked up once with the canned "root" login info and cached afterwards.
	 * 
	 * @return User
	 */
	private User getRootAdminUser()
	{
		// A null lookup result is not cached, so the lookup is retried on the next call.
		if(rootAdminUser == null)
		{
			LoginInfo cannedInfo = new LoginInfo("root", "root", "root");
			
			rootAdminUser = getAuthenticationDao().getUserByUserName(cannedInfo);
		}
		return rootAdminUser;
	}

	/**
	 * Gets the DAO service to sync user groups and user identity details
	 * 
	 * @return {@link AuthenticationDao}
	 */
	private AuthenticationDao getAuthenticationDao() {
		return authenticationDao;
	}

}
