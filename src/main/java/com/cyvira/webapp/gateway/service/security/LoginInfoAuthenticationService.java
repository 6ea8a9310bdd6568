package com.cyvira.webapp.gateway.service.security;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.AuthModeEnumWrapper;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.nbsl.valuetypes.UserInfoResponse;
import com.cyvira.security.rbac.at.adapter.NBUtil;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.at.identity.PrincipalValidationResponse;
import com.cyvira.security.rbac.at.identity.PrincipalValidator;
import com.cyvira.security.rbac.model.LoginInfo;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.security.rbac.model.User;
import com.cyvira.webapp.gateway.audit.UserAuditDetails;
import com.cyvira.webapp.gateway.bean.AuthenticationData;
import com.cyvira.webapp.gateway.bean.LoginInfoAuthenticationData;
import com.cyvira.webapp.gateway.service.common.IdentityTypeUtils;

import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service class for generating the audit data based on NBPAM response for user.
 */
@Transactional
@Service
public class LoginInfoAuthenticationService extends UserAuthenticationService implements AuditPrincipalAware {
    
    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(LoginInfoAuthenticationService.class);
    
    @Autowired
    private IAuditService auditService;
    
    @Autowired
    private NBSLUtil nbslUtil;
    
    @Autowired
    private PrincipalValidator atPrincipalValidator;
    
    @Autowired
    private AuditPrincipalAware auditPrincipalAware;

    private String masterHostName;
    
    /**
     * Validates the user once as given; if that throws InvalidIdentityException, retries once as
     * an LDAP user under the old user and domain names. Returns the validator's principal name, or
     * the user name from userAuditInfo when both attempts fail.
     */
    @Override
    public String getAuditUserName(UserAuditDetails userAuditInfo) {
        User user = new User(userAuditInfo.getUserName(), userAuditInfo.getDomainName(), userAuditInfo.getDomainType());
        // Two attempts: the first with the current identity, the second with the LDAP fallback set
        // by the catch block.
        int validationAttempts = 2;
        while (validationAttempts > 0) {
            try {
                --validationAttempts;
                PrincipalValidationResponse atResponse = this.atPrincipalValidator.validateUserPrincipal(user);
                return atResponse.getPrincipalName();
            } catch (InvalidIdentityException ex) {
                // Switches the lookup to the old LDAP identity for the second attempt.
                user.setDomainType(IdentityTypeUtils.IdentityDomainType.LDAP.value());
                user.setUsername(userAuditInfo.getOldUserName());
                user.setDomain(userAuditInfo.getOldDomainName());

                // Also rewrites userAuditInfo, because the caller reads its domain name and type
                // after this returns. This holds even when the second attempt fails too.
                userAuditInfo.setDomainName(userAuditInfo.getOldDomainName());
                userAuditInfo.setDomainType(IdentityTypeUtils.IdentityDomainType.LDAP.value());
            }
        }
        // Reached only when both attempts threw. The user name in userAuditInfo is never changed
        // here, so this is the name first passed in.
        return userAuditInfo.getUserName();
    }
    
    /**
     * Builds a fresh LoginInfo for the audit record. It keeps only the cert-authentication flag
     * and remote host from the incoming data; a non-LoginInfoAuthenticationData argument would
     * fail the cast.
     */
    @Override
    protected AuthenticationData generateLoginSuccessAuditAuthData(AuthenticationData authData, String username, String domainname, String domaintype) {
        LoginInfo auditLoginInfo = new LoginInfo(username, domainname, domaintype);
        if (((LoginInfoAuthenticationData)authData).getLoginInfo().isuserCertAuthenticationSet()) { auditLoginInfo.setuserCertAuthentication(); }
        auditLoginInfo.setRemoteHost(((LoginInfoAuthenticationData)authData).getLoginInfo().getRemoteHost());
        return new LoginInfoAuthenticationData(auditLoginInfo);
    }

    @Override
    protected AuthenticationData generateLoginFailureAuditAuthData(AuthenticationData authData, String username, String domainname, String domaintype) {
        LoginInfo auditLoginInfo = new LoginInfo(username, domainname, domaintype);

        // For "unixpwd" logins, or when the domain is null or empty, the domain becomes the master
        // server name so the failure record always carries a domain.
        if ("unixpwd".equalsIgnoreCase(auditLoginInfo.getDomainType()) || (null == auditLoginInfo.getDomainName() || auditLoginInfo.getDomainName().isEmpty())) {
            auditLoginInfo.setDomainName(getDomainName());
        }
        auditLoginInfo.setRemoteHost(((LoginInfoAuthenticationData) authData).getLoginInfo().getRemoteHost());
        return new LoginInfoAuthenticationData(auditLoginInfo);
    }

    /**
     * Falls back to "localhost" when the master server name cannot be resolved, so the audit
     * record still gets a domain.
     */
    private String getDomainName() {
        String domainName;
        try {
            domainName = NBUtil.getMasterServerName();
        } catch (UnknownHostException e) {
            LOGGER.debug("failed to get master server name, using localhost as domain name", e);
            domainName = "localhost";
        }
        return domainName;
    }

    /**
     * Create an audit record based on LoginInfo present in userInfoResponse object
     *
     * @param userInfoResponse object containing the login information
     * @param user authenticated principal
     */
    @Override
    protected void auditLoginSuccess(AuthenticationData authData, Principal user, UserInfoResponse userInfoResponse) {
        boolean isJavaGUIAuthenticationSet = false;
        AuthenticationData auditAuthenticationData;
        // Delegate users are audited under the user name from the response; other users under
        // their principal name.
        if (!user.isDelegateUser()) {
          auditAuthenticationData = generateLoginSuccessAuditAuthData(authData, user.getPrincipalName(), userInfoResponse.getUserInfo().domainName, AuthModeEnumWrapper.getByAuthMode(userInfoResponse.getUserInfo().authType).toString());
        } else {
          auditAuthenticationData = generateLoginSuccessAuditAuthData(authData, userInfoResponse.getUserInfo().userName, userInfoResponse.getUserInfo().domainName, AuthModeEnumWrapper.getByAuthMode(userInfoResponse.getUserInfo().authType).toString());
        }
        LoginInfo loginInfo = ((LoginInfoAuthenticationData) auditAuthenticationData).getLoginInfo();
        if (loginInfo.isuserCertAuthenticationSet()) {
            String authToken = ((LoginInfoAuthenticationData) authData).getAuthToken();
            // The Java GUI flag is read only for cert-authenticated logins; otherwise it stays
            // false.
            isJavaGUIAuthenticationSet = ((LoginInfoAuthenticationData) authData).getLoginInfo().isJavaGUIAuthentication();
            if (authToken != null) {
                // Message 1408 is used for cert-authenticated logins, 1401 for the rest. The token
                // is attached only when the request carried one.
                createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getRemoteHost(), authToken, 1408);
            } else {
                createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getRemoteHost(), 1408);
            }
        } else {
            createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getRemoteHost(), 1401);
        }
        // Records 1233 as well when the user has no roles, except for Java GUI cert logins.
        if (!isJavaGUIAuthenticationSet && user.getRoles().isEmpty()) {
            createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getRemoteHost(), 1233);
        }
    }


    /**
     * Create an audit record based on LoginInfo present in AuthenticationData object
     *
     * @param authData AuthenticationData object containing the login information
     * @param messageId audit record message id
     */
    @Override
    protected void auditLoginFailure(AuthenticationData authData, int messageId) {
        AuthenticationData auditLoginFailureAuthenticationData = null;
        // Only LoginInfoAuthenticationData gets the name resolution. Any other type is passed
        // through, but the cast that follows still requires LoginInfoAuthenticationData.
        if (authData instanceof LoginInfoAuthenticationData) {
            LoginInfo loginInfo = ((LoginInfoAuthenticationData) authData).getLoginInfo();
            UserAuditDetails auditUserDetails = new UserAuditDetails(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getOriginalUserName(), loginInfo.getOriginalDomainName());
            // Called through the injected bean, not on this, so it can resolve the name and may
            // rewrite the domain name and type in auditUserDetails that are read next.
            String auditUser = this.auditPrincipalAware.getAuditUserName(auditUserDetails);
            auditLoginFailureAuthenticationData = generateLoginFailureAuditAuthData(authData, auditUser, auditUserDetails.getDomainName(), auditUserDetails.getDomainType());
        } else {
            auditLoginFailureAuthenticationData = authData;
        }
        LoginInfo loginInfo = ((LoginInfoAuthenticationData) auditLoginFailureAuthenticationData).getLoginInfo();
        createAuditRecord(loginInfo.getUserName(), loginInfo.getDomainName(), loginInfo.getDomainType(), loginInfo.getRemoteHost(), messageId);
    }

    /**
     * Creates and inserts an audit record with the information passed.
     *
     * @param userName name of the user
     * @param domainName name of the domain
     * @param remoteHost remote host details
     * @param messageId audit record message id
     */
    private void createAuditRecord(String userName, String domainName, String domainType, String remoteHost, int messageId) {
        createAuditRecord(userName, domainName, domainType, remoteHost, null, messageId);
    }

    /**
     * Creates and inserts an audit record with the information passed.
     *
     * @param userName name of the user
     * @param domainName name of the domain
     * @param remoteHost remote host details
     * @param authToken token for accessing HTTP APIs
     * @param messageId audit record message id
     */
    private void createAuditRecord(String userName, String domainName, String domainType, String remoteHost, String authToken, int messageId) {
        IAuditInfo auditInfo = getAuditService().getAuditInfo(userName, domainName, domainType, messageId);
        // The host name is fetched lazily and cached. On NBSLException it stays null or empty and
        // is retried on the next record, while this record goes out with that value.
        if (this.masterHostName == null || this.masterHostName.isEmpty()) {
            //get the host name, which is used in access information
            try {
                this.masterHostName = this.nbslUtil.getClusterOrHostName();
            } catch (NBSLException e) {
                LOGGER.error("Unable to get host name while adding access information. Unknown exception occured : ", e);
            }
        }
        //first placeholder reserved for username
        auditInfo.addPlaceHolder(userName);
        
        // Message 1110 puts the master host name where other messages put the domain name.
        if(messageId == 1110) {
            //for message 1110, the second placeholder is the master host name
            auditInfo.addPlaceHolder(this.masterHostName);
        }else {
            //second placeholder is the domain name
            auditInfo.addPlaceHolder(domainName);
        }
        //add in access information
        if (authToken != null) {
            // Token-bearing records are marked accessed-from 0; others get 2 from the two-argument
            // overload.
            addAccessInfo(auditInfo, remoteHost, authToken, 0);
        } else {
            addAccessInfo(auditInfo, remoteHost);
        }
        //create and audit record
        getAuditService().createAuditRecord(auditInfo);
    }

    /**
     * Adds access information (to which host it is logged in and from
     * which host the login originated) to the audit record
     *
     * @param auditInfo audit record
     * @param remoteHost remote host details
     */
    void addAccessInfo(IAuditInfo auditInfo, String remoteHost) {
        addAccessInfo(auditInfo, remoteHost, null, 2);
    }

    /**
     * Adds access information (to which host it is logged in and from
     * which host the login originated) to the audit record
     *
     * @param auditInfo audit record
     * @param remoteHost remote host details
     * @param authToken token for accessing HTTP APIs
     * @param accessedFrom Java GUI or other GUI
     */
    void addAccessInfo(IAuditInfo auditInfo, String remoteHost, String authToken, int accessedFrom) {
        //-1 is the ignore case for access information
        int nSuccess = -1;
        // Only login messages get access info. 1401 and 1408 mark success; 1402, 1404 and 1110
        // mark failure; every other message returns with nothing added.
        if (auditInfo.getMessageId() == 1401 || auditInfo.getMessageId() == 1408) {
            nSuccess = 1;
        }
        else if (auditInfo.getMessageId() == 1402 || auditInfo.getMessageId() == 1404 || auditInfo.getMessageId() == 1110) {
            nSuccess = 0;
        }
        if (nSuccess == -1) {
            return;
        }

        //add access information
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ACCESSED_FROM, accessedFrom);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ORIGINAL_HOST, remoteHost);
        // Uses the host name cached by createAuditRecord, so it can be null if that lookup failed
        // or if this method is called directly first.
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST, this.masterHostName);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_IN_TO_HOST_TYPE, 2);
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_STATUS, nSuccess);
        if (authToken != null) {
            auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_AUTH_TOKEN, authToken);
        }
    }

    private IAuditService getAuditService() {
        return auditService;
    }
}
