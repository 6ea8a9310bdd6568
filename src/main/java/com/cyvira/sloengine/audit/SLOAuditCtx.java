package com.cyvira.sloengine.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Represents the auditing context for the SLO (Service Level Objective) Engine.
 * This class provides methods to retrieve and manage the audit identity for authorization purposes.
 */
@Component
public class SLOAuditCtx {

    /**
     * Logger for this class.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLOAuditCtx.class);

    /**
     * AuthorizationSubjectManager instance for retrieving the subject information.
     */
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Retrieves the user identity information for auditing purposes.
     *
     * @return AuditUserIdentity object containing the user's identity details.
     * @throws IllegalArgumentException if the originator info is empty or invalid.
     */
    private AuditUserIdentity getUserIdentity() throws IllegalArgumentException {
        // The principal is expected as domain:user:domainType, and an empty or null value stops
        // auditing.
        String originatorId = authorizationSubjectManager.getPrincipal();

        if (originatorId == null || originatorId.isEmpty()) {
            LOGGER.error("Without the originator info, we cannot audit the request");
            throw new IllegalArgumentException("Empty originator info");
        }

        LOGGER.debug("getUserIdentity -> uuid : " + originatorId);

        // The groups are greedy, so extra colons end up in the domain group. For example,
        // "a:b:c:d" gives domain "a:b", user "c" and type "d". Any group may be empty, such as
        // "::" yielding three empty strings.
        final String userIdentityPattern = "(.*):(.*):(.*)";
        Pattern regex = Pattern.compile(userIdentityPattern);
        Matcher match = regex.matcher(originatorId);
        if (match.find()) {
            String domainName = match.group(1);
            String userName = match.group(2);
            String domainType = match.group(3);
            return new AuditUserIdentity(userName, domainName, domainType);
        }

        throw new IllegalArgumentException("Invalid originator info format: " + originatorId);
    }

    /**
     * Retrieves the audit identity for the current user.
     *
     * @return AuditUserIdentity object containing the user's identity details.
     * @throws IllegalArgumentException if the originator info is empty or invalid.
     */
    public AuditUserIdentity getAuditIdentity() {
        return getUserIdentity();
    }
}
