/*
 * Writes audit records for SAML logins through the injected audit service. Both entry points build
 * their record through createAuditRecord, which adds two placeholders and then calls
 * addAccessInfo. Access details are attached only for message ids 1401 and 1402. The cluster or
 * host name is fetched on first need and kept in a field shared across calls; a failed lookup
 * leaves it unset, so a later call tries again.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.client.AuditNameValueIdentifier;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.webapp.gateway.config.sso.SamlUserAuthResponse;
import com.cyvira.webapp.gateway.config.sso.SamlUserPrincipal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SamlLoginInfoAuditService implements SamlLoginInfoAudit {
    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SamlLoginInfoAuditService.class);
    private static final String LOG_PREFIX = SamlLoginInfoAuditService.class.getName() + " ";

    @Autowired
    private IAuditService auditService;

    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Cached result of getClusterOrHostName; after a failed lookup it stays null or empty, the
     * record being built carries that value, and the next qualifying record retries the lookup.
     */
    private String masterHostName;

    /**
     * Creates Audit record for successful SAML login
     */
    @Override
    public void auditLoginSuccess(SamlUserAuthResponse samlUserAuthResponse, Principal user) {
        LOGGER.debug(LOG_PREFIX + "Creating successful login audit record for user : " + user.getPrincipalName());
        // Success is always recorded as 1401 with the response's token, so addAccessInfo gives it
        // status 1 and, when a token is present, accessed-from 0.
        createAuditRecord(user.getPrincipalName(), user.getDomain(), user.getDomainType(), samlUserAuthResponse.getRemoteHostName(), 1401, samlUserAuthResponse.getAuthToken());
        // A second record, 1233, is written only when there is no code challenge and the principal
        // has no roles; it gets a null token and, not being 1401 or 1402, no access details.
        if (null == samlUserAuthResponse.getCodeChallenge() && user.getRoles().isEmpty()) {
            createAuditRecord(user.getPrincipalName(), user.getDomain(), user.getDomainType(), samlUserAuthResponse.getRemoteHostName(), 1233, null);
        }
    }

    /**
     * Creates Audit record for failed SAML login
     */
    @Override
    public void auditLoginFailure(SamlUserAuthResponse samlUserAuthResponse, int messageId) {
        SamlUserPrincipal samlUserPrincipal = samlUserAuthResponse.getSamlUserPrincipal();
        LOGGER.debug(LOG_PREFIX + "Creating failed login audit record for user : " + samlUserPrincipal.getPrincipalName());
        createAuditRecord(samlUserPrincipal.getPrincipalName(), samlUserPrincipal.getDomainName(), samlUserPrincipal.getDomainType(), samlUserAuthResponse.getRemoteHostName(), messageId, samlUserAuthResponse.getAuthToken());
    }

    private void createAuditRecord(String userName, String domainName, String domainType, String remoteHost, int messageId, String authToken) {
        // The domain type is passed lower-cased, so "LDAP" is recorded as "ldap".
        IAuditInfo auditInfo = getAuditService().getAuditInfo(userName, domainName, domainType.toLowerCase(), messageId);
        // Placeholder order matters: first the user name, then the domain name.
        auditInfo.addPlaceHolder(userName);
        auditInfo.addPlaceHolder(domainName);
        addAccessInfo(auditInfo, remoteHost, authToken);
        getAuditService().createAuditRecord(auditInfo);
    }

    /**
     * Adds access information (to which host it is logged in and from
     * which host the login originated) to the audit record
     *
     * @param auditInfo audit record
     * @param remoteHost remote host details
     */
    void addAccessInfo(IAuditInfo auditInfo, String remoteHost, String authToken) {
        //-1 is the ignore case for access information
        int nSuccess = -1;
        if (auditInfo.getMessageId() == 1401) {
            nSuccess = 1;
        } else if (auditInfo.getMessageId() == 1402) {
            nSuccess = 0;
        }
        // Any other message id, such as 1233, returns here before the host lookup, so it adds no
        // name-values and never triggers the lookup.
        if (nSuccess == -1) {
            return;
        }

        //add access information
        if (this.masterHostName == null || this.masterHostName.isEmpty()) {
            //get the host name, which is used in access information
            try {
                this.masterHostName = this.nbslUtil.getClusterOrHostName();
            } catch (NBSLException e) {
                LOGGER.error("Unable to get host name while adding access information. Unknown exception occurred : ", e);
            }
        }
        if (authToken != null) {
            // With a token the access source is 0, otherwise 2; the same test decides whether the
            // token itself is stored below.
            auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ACCESSED_FROM, 0);
        } else {
            auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ACCESSED_FROM, 2);
        }
        auditInfo.addNameValue(AuditNameValueIdentifier.ADTR_UMI_USER_LOGIN_ORIGINAL_HOST, remoteHost);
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
