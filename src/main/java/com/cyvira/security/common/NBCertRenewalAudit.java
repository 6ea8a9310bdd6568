/*
 * Writes an audit record when a certificate fails to renew.
 * auditWebServerCertificatesRenewalFailureOperation fills a WAuditRecord with the caller's
 * identity, a message id chosen by certificate type and three placeholders, then hands it to the
 * audit portal. Exceptions are logged rather than passed to the caller.
 */
package com.cyvira.security.common;

import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.exception.NBConnectionException;

import org.springframework.stereotype.Component;

import vrts.vss.sdk.at.comm.struct.AtCredential;

@Component
public class NBCertRenewalAudit {
    private static final String CONNECTION_TO_NBAUDIT_SERVICE_FAILED = "connection to nbaudit service failed";
    /**
     * Labels indexed by certType.toInt() in certTypeLabel; they appear only in log messages.
     */
    private static final String[] CERT_TYPE_STR = { "WebServer Certificate", "WebUser Certificate", "WebServer Hostname-Based Certificate" };
    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCertRenewalAudit.class);
    private static final String LOG_PREFIX = NBCertRenewalAudit.class.getName() + " ";

    public void auditWebServerCertificatesRenewalFailureOperation(AtCredential credInfo, int daysToExpiry,
    		AuditUserIdentity userIdentity, WebServiceCertType certType) {
        try {
            NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
            WAuditRecord war = new WAuditRecord();
            war.initUserIdentity(userIdentity.getUserName(),
                    userIdentity.getDomainName(),
                    userIdentity.getDomainType());
            // audit message ids for webserver, webuser and hostname-based webserver certificate renewal failure
            if(WebServiceCertType.TOMCAT_CERT == certType) {
                war.setMessageId(1084);
            } else if(WebServiceCertType.NBWEBSVCUSER_CERT == certType) {
                war.setMessageId(1085);
            } else {
                war.setMessageId(1086);
            }
            // Placeholders are added in this order: serial number, expiry time, then days to
            // expiry.
            war.addPlaceholder(credInfo.getSerialNumber());
            war.addPlaceholder(credInfo.getExpireTime());
            war.addPlaceholder(daysToExpiry);
            auditPortal.audit(war);
            LOGGER.debug(certTypeLabel(certType) + " Renewal Failure Operation audited");
        } catch (final NBConnectionException e) {
            LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
        } catch (final Exception e) {
            LOGGER.error(LOG_PREFIX + "auditing of " + certTypeLabel(certType) + " Renewal Failure Operation failed", e);
        }
    }

    protected NbCertSvcAuditPortal getNbCertSvcAuditPortal() throws NBConnectionException {
        return NbCertSvcAuditPortal.getInstance();
    }

    /**
     * Falls back to the enum's string form when toInt is outside the array; for example, an index
     * of 3 or -1 has no label among the three.
     */
    private static String certTypeLabel(WebServiceCertType certType) {
        int index = certType.toInt();
        return index >= 0 && index < CERT_TYPE_STR.length ? CERT_TYPE_STR[index] : String.valueOf(certType);
    }


}
