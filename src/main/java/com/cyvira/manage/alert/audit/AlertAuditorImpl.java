/*
 * Writes an audit record when alert processing fails. auditAlertFailures first builds a
 * WAuditRecord stamped with the caller's identity, which getAuditUserIdentity derives from the
 * authorization subject's principal. It then sets a message ID by failing component, adds the job
 * ID as a placeholder and hands the record to ManageAuditPortal. Only JOB-category alerts are
 * audited; a null auditable or any other category is logged and dropped.
 */
package com.cyvira.manage.alert.audit;

import com.cyvira.auditing.structure.AuditUserIdentity;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.audit.ManageAuditPortal;
import com.cyvira.nbenums.domain.enums.AlertCategoryEnum;
import com.cyvira.nbenums.domain.enums.AlertFailureComponentEnum;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementation class of {@link AlertAuditor} interface. It is responsible for
 * logging audit records in audit table.
 *
 */
@Service
public class AlertAuditorImpl implements AlertAuditor {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AlertAuditorImpl.class);

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private ManageAuditPortal auditPortal;

    /**
     * Key in the auditable's attribute map whose value becomes the record's placeholder.
     */
    private static final String JOB_ID_PARAM = "jobId";

    /**
     * String used to determine if the current request is due to a internal call
     * from CyviRa WebApp.
     */
    private static final String INTRA_WEB_APP_CALL = "NBU_HOSTS:nbwebsvc:vx";

    /**
     * @param obj
     *                         the Audit AlertDetails object
     * @param failureComponent
     *                         the failure component
     */
    @Override
    public void auditAlertFailures(AlertDetailsAuditable obj, AlertFailureComponentEnum failureComponent) {
        final String who = ":auditAlertFailures - ";
        LOGGER.debug(who + "Issue in creating alert. Auditing the alert with Id details.");
        // The identity is resolved before the category check, so a malformed principal throws
        // IllegalArgumentException even for input that would then be skipped.
        final WAuditRecord war = getWebAuditRecord();
        if (null != obj && AlertCategoryEnum.JOB.equals(obj.getAlertCategory())) {
            final Map<String, String> attributes = obj.getAuditAttributes();
            // The two checks are independent; a component other than ALERT or EMAIL sets no
            // message ID here, yet the record is still sent.
            if (failureComponent == AlertFailureComponentEnum.ALERT) {
                LOGGER.debug(who + "Issue with alert generation.");
                war.setMessageId(2220);
            }
            if (failureComponent == AlertFailureComponentEnum.EMAIL) {
                LOGGER.debug(who + "Issue with ticket generation.");
                war.setMessageId(2221);
            }

            // Map.get returns null when the attributes have no jobId entry, and that null is what
            // gets added as the placeholder.
            String jobId = attributes.get(JOB_ID_PARAM);
            LOGGER.debug(who + "Alert Category is JOB and job id is: " + jobId);
            war.addPlaceholder(jobId);
            auditPortal.auditManageRecords(war);
        } else {
            LOGGER.debug("Either Alert object is null or Alert category is different from JOB. Skipping the auditing.");
        }
    }

    /**
     * Gets the web audit record
     * 
     * @return WAuditRecord details object
     */
    public WAuditRecord getWebAuditRecord() {
        final String who = ":getWebAuditRecord() -";
        AuditUserIdentity userIdentity = getAuditUserIdentity();
        WAuditRecord war = new WAuditRecord();
        LOGGER.debug(who + "User Identity is: " + "user name:" + userIdentity.getUserName() + ","
                + "domain name:" + userIdentity.getDomainName() + "," + "domain type:" + userIdentity.getDomainType());
        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(), userIdentity.getDomainType());
        return war;
    }

    /**
     * get the user identity for the audit
     * 
     * @return user identity for the audit
     */
    private AuditUserIdentity getAuditUserIdentity() {
        String who = ":getAuditUserIdentity() -";
        final String principal = this.authorizationSubjectManager.getPrincipal();
        AuditUserIdentity userIdentity = null;

        // A principal that is null, empty or equal to INTRA_WEB_APP_CALL ignoring case gets the
        // fixed service identity; any other must have exactly three colon-separated parts.
        if (principal != null && !principal.isEmpty() && !principal.equalsIgnoreCase(INTRA_WEB_APP_CALL)) {
            LOGGER.debug(new StringBuilder().append(who)
                    .append("Not an intrawebapp call. Have to fetch the audit user details from ")
                    .append("auth token subject principal:").append(principal).toString());
            // String.split drops trailing empty strings, so "X:alice:" yields two parts and is
            // rejected, while "X::Y" yields three with an empty middle part.
            String[] userIdentityDetail = principal.split(":");
            if (userIdentityDetail.length != 3) {
                LOGGER.error("User Identity not authenticated, we cannot audit the request.");
                throw new IllegalArgumentException("User Identity not autheticated");
            }
            // Parts are reordered: for "X:alice:Y" the constructor receives ("alice", "X", "Y"),
            // the second part first, the same order the fallback below uses for the values that
            // appear as NBU_HOSTS:nbwebsvc:vx in INTRA_WEB_APP_CALL.
            userIdentity = new AuditUserIdentity(userIdentityDetail[1], userIdentityDetail[0], userIdentityDetail[2]);
        } else {
            LOGGER.debug(who + "This is an intra web app call. Setting user identity as nbwebsvc:NBU_HOSTS:vx.");
            // intra web app calls (or a missing principal) are audited as nbwebsvc:NBU_HOSTS:vx
            userIdentity = new AuditUserIdentity("nbwebsvc", "NBU_HOSTS", "vx");
        }

        return userIdentity;
    }
}
