/*
 * Builds audit records for certificate events (creation, enrollment, renewal, revocation, expired
 * deletion, failures, prechecks, host decoupling, CRL generation and external CA certificate
 * changes) and hands them to the portal returned by getNbCertSvcAuditPortal. Each public method
 * creates a WAuditRecord, or a WAuditRecordSequence of several, sets a user identity, a message
 * id, ordered placeholders and named entries keyed by "__UMI__" strings, then calls audit or
 * auditMultiple once. Millisecond times from Long, Date and Calendar values are divided by 1000
 * before they are stored as timestamps. Every public method except
 * auditCertificateExpiredDeleteOperation catches and logs its own failures, so an auditing error
 * never reaches the caller. The class holds no instance fields; only static constants and the
 * logger are shared.
 */
package com.cyvira.security.certificate.audit;

import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.auditing.exception.GenericException;
import com.cyvira.auditing.structure.WAuditRecord;
import com.cyvira.auditing.structure.WAuditRecordSequence;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.audit.util.NbCertSvcAuditPortal;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CertificateAudit {
  /**
   * Log text shared by the generic catch blocks of the three auditCertificateFailOperation
   * overloads, auditCertificateFailOperationWithReason and auditCertificatePrecheckOperation.
   */
  private static final String CERTIFICATE_FAILURE_AUDITING_FAILED =
      "certificate failure auditing failed";
  /**
   * Log text used by every catch of NBConnectionException, which can come from
   * getNbCertSvcAuditPortal or from the portal's audit calls.
   */
  private static final String CONNECTION_TO_NBAUDIT_SERVICE_FAILED =
      "connection to nbaudit service failed";
  private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateAudit.class);

  /**
   * Fully qualified class name plus a space, prepended to error and info messages; the debug
   * messages are written without it.
   */
  private static final String LOG_PREFIX = CertificateAudit.class.getName() + " ";

  /**
   * Chooses in auditCertificateRevokeOperation which message id and placeholders each child record
   * gets. No branch there handles NO_REASON, so for it the child records carry only the state and
   * revocation entries.
   */
  public static enum AuditReason {
    CERT_REVOKE_SERIAL_NO, CERT_CREATE_REISSUE_TOKEN, CERT_REVOKE_HOST_ID, NO_REASON, CERT_AUTO_REISSUE
  }

  /**
   * Sends one record for a new certificate. The message id depends on isUseToken, placeholders go
   * in as host name then token name, and each entry is added with the flag true only when its
   * source value is present.
   */
  public void auditCertificateCreateOperation(CertificateInfo emmCertificate, boolean isUseToken,
      String tokenName, long tokenUsedCount, long tokenUpdatedUsedCount, Boolean isPeerIPValid,
      AuditUserIdentity userIdentity) {

    // Any exception thrown in this block, including one from a null argument, is caught below and
    // only logged, so the method always returns normally.
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord war = new WAuditRecord();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      // A token-based creation gets message id 1001 and any other creation gets 1002.
      if (isUseToken) {
        war.setMessageId(1001);
      } else {
        war.setMessageId(1002);
      }

      // Skipped for a null or empty host name, so the token name then becomes the first
      // placeholder.
      if (null != emmCertificate.getHostName() && !emmCertificate.getHostName().isEmpty()) {
        war.addPlaceholder(emmCertificate.getHostName());
      }

      // The token name is ignored when isUseToken is false, even if one is passed.
      if (isUseToken && null != tokenName && !tokenName.isEmpty()) {
        war.addPlaceholder(tokenName);
      }

      // Uses the same test as the placeholder above, so a non-empty host name is recorded both as
      // a placeholder and as entry "__UMI__1010".
      if (null != emmCertificate.getHostName() && !emmCertificate.getHostName().isEmpty()) {
        war.nvtCreateString("__UMI__1010", emmCertificate.getHostName(), true);
      }

      if (null != emmCertificate.getHostId() && !emmCertificate.getHostId().isEmpty()) {
        war.nvtCreateString("__UMI__1011", emmCertificate.getHostId(), true);
      }

      // The raw serial number is only checked for null; what is stored is its hex string form.
      if (null != emmCertificate.getSerialNumber()) {
        war.nvtCreateString("__UMI__1012",
            emmCertificate.getSerialNumberInHexString(), true);
      }

      // Integer division truncates milliseconds to whole seconds, e.g. 1700000000123 becomes
      // 1700000000.
      if (null != emmCertificate.getNotBefore()) {
        war.nvtCreateTimestamp("__UMI__1013",
            emmCertificate.getNotBefore() / 1000L, true);
      }

      if (null != emmCertificate.getNotAfter()) {
        war.nvtCreateTimestamp("__UMI__1014",
            emmCertificate.getNotAfter() / 1000L, true);
      }

      // The creation time is a Calendar, so its millisecond value comes from getTimeInMillis
      // before the same division by 1000.
      if (null != emmCertificate.getCreateOn()) {
        war.nvtCreateTimestamp("__UMI__1015",
            emmCertificate.getCreateOn().getTimeInMillis()
                / 1000L,
            true);
      }

      if (null != emmCertificate.getState()) {
        war.nvtCreateNum("__UMI__1016", emmCertificate.getState(), true);
      }

      if (null != emmCertificate.getRevocationReason()) {
        war.nvtCreateNum("__UMI__1017",
            emmCertificate.getRevocationReason(), true);
      }

      // A token type of 4 is never recorded, which matches the expired-delete and missing-record
      // methods and the renew check.
      if (null != emmCertificate.getTokenType() && 4 != emmCertificate.getTokenType()) {
        war.nvtCreateNum("__UMI__1018", emmCertificate.getTokenType(), true);
      }

      // An update entry is written only when the count changed, e.g. 3 and 4 give an entry from 3
      // to 4, while 5 and 5 give none.
      if (tokenUsedCount != tokenUpdatedUsedCount) {
        war.nvtUpdateBignum("__UMI__910", tokenUsedCount, 
            tokenUpdatedUsedCount);
      }

      // The three-state Boolean maps null to no entry, true to 1 and false to 0.
      if (null != isPeerIPValid) {
        war.nvtCreateNum("__UMI__1107", isPeerIPValid ? 1 : 0, true);
      }

      // auditCertificateExpiredDeleteOperation also records host type, but
      // auditMissingCertRecEntryOperation leaves it out.
      if (null != emmCertificate.getHostType()) {
        war.nvtCreateNum("__UMI__1108", emmCertificate.getHostType(), true);
      }
      // Sent as a single record, not as a sequence; nothing is sent if any step above throws.
      auditPortal.audit(war);

      LOGGER.debug("create certificate operation audited");

    } catch (NBConnectionException e) {
      // Connection failures get their own log text so they can be told apart from the other
      // failures caught below.
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of certificate create operation failed", e);
    }
  }
  
  /**
   * Audits certificate enrollment using host ID and ID generator.
   * 
   * @param hostName host name.
   * @param hostId host ID.
   * @param ecaCert certificate.
   * @param userIdentity user identity.
   * @param reason audit reason, may be null.
   */
  public void auditCertificateEnrollmentOperation(String hostName, String hostId, CertDto ecaCert,
      AuditUserIdentity userIdentity, String reason) {
    // The entering and exiting info logs bracket the host name; the exiting one is written only
    // when the audit call did not throw.
    try {
      LOGGER.info(LOG_PREFIX + "auditCertificateEnrollmentOperation : Entering, host: ["
          + hostName + "].");
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord war = new WAuditRecord();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      // The message id is fixed and does not depend on whether a reason is given.
      war.setMessageId(1054);

      // The reason is optional; a null reason leaves the record's reason unset.
      if (reason != null) {
        war.setReason(reason);
      }

      if (null != hostName && !hostName.isEmpty()) {
        war.addPlaceholder(hostName);
      }

      // Same test as the placeholder check above, so a non-empty host name is both a placeholder
      // and entry "__UMI__1010".
      if (null != hostName && !hostName.isEmpty()) {
        war.nvtCreateString("__UMI__1010", hostName, true);
      }

      if (null != hostId && !hostId.isEmpty()) {
        war.nvtCreateString("__UMI__1011", hostId, true);
      }

      // CertDto values are strings, so each needs both a null and an empty check before it is
      // stored.
      if (null != ecaCert.getSubjectName() && !ecaCert.getSubjectName().isEmpty()) {
        war.nvtCreateString("__UMI__1057", ecaCert.getSubjectName(), true);
      }

      if (null != ecaCert.getIssuerName() && !ecaCert.getIssuerName().isEmpty()) {
        war.nvtCreateString("__UMI__1058", ecaCert.getIssuerName(), true);
      }

      if (null != ecaCert.getFingerprint() && !ecaCert.getFingerprint().isEmpty()) {
        war.nvtCreateString("__UMI__1061", ecaCert.getFingerprint(), true);
      }

      // The serial number is stored as the string CertDto holds, unlike CertificateInfo, whose
      // value is turned into hex first.
      if (null != ecaCert.getSerialNumber() && !ecaCert.getSerialNumber().isEmpty()) {
        war.nvtCreateString("__UMI__1012", ecaCert.getSerialNumber(), true);
      }

      // getNotBefore and getNotAfter return Date values here, so getTime gives the milliseconds
      // that are cut to seconds.
      if (null != ecaCert.getNotBefore()) {
        war.nvtCreateTimestamp("__UMI__1013",
            ecaCert.getNotBefore().getTime() / 1000L, true);
      }

      if (null != ecaCert.getNotAfter()) {
        war.nvtCreateTimestamp("__UMI__1014",
            ecaCert.getNotAfter().getTime() / 1000L, true);
      }
      // Only reached when every field above was read without error; otherwise the catch logs and
      // nothing is sent.
      auditPortal.audit(war);
      LOGGER.debug("Enroll certificate operation audited.");
      LOGGER.info(LOG_PREFIX + "auditCertificateEnrollmentOperation : Exiting, host: ["
          + hostName + "].");
    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of enroll certificate operation failed", e);
    }
  }

  /**
   * Compares the old and new certificate and records only the fields that changed, as update
   * entries with old value first and new value second.
   */
  public void auditCertificateRenewOperation(CertificateInfo oldCertificate,
      CertificateInfo newCertificate, AuditUserIdentity userIdentity) {

    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord war = new WAuditRecord();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      // Host names that differ ignoring case give message id 1043, with the new name as
      // placeholder and an update entry. "HostA" against "hosta", or a null on either side, falls
      // to the else branch and gets 1005.
      if (null != oldCertificate.getHostName() && null != newCertificate.getHostName()
          && !oldCertificate.getHostName().equalsIgnoreCase(newCertificate.getHostName())) {
        war.setMessageId(1043);
        war.addPlaceholder(newCertificate.getHostName());
        war.nvtUpdateString("__UMI__1010", oldCertificate.getHostName(),
            newCertificate.getHostName());
      } else {
        war.setMessageId(1005);
        // In the unchanged-host case the old host name is the placeholder, and only when it is
        // non-empty.
        if (null != oldCertificate.getHostName() && !oldCertificate.getHostName().isEmpty()) {
          war.addPlaceholder(oldCertificate.getHostName());
        }
      }

      // A null old serial number skips the check even if the new one is set; a non-null old one
      // paired with a null new one counts as a change.
      if (null != oldCertificate.getSerialNumber()
          && !oldCertificate.getSerialNumber().equals(newCertificate.getSerialNumber())) {
        war.nvtUpdateString("__UMI__1012",
            oldCertificate.getSerialNumberInHexString(),
            newCertificate.getSerialNumberInHexString());
      }

      // Values are compared in whole seconds, so 1000500 and 1000900 ms both give 1000 and write
      // no entry.
      if (oldCertificate.getNotBefore() / 1000L != newCertificate
          .getNotBefore() / 1000L) {
        war.nvtUpdateTimestamp("__UMI__1013",
            oldCertificate.getNotBefore() / 1000L,
            newCertificate.getNotBefore() / 1000L);
      }

      if (oldCertificate.getNotAfter() / 1000L != newCertificate
          .getNotAfter() / 1000L) {
        war.nvtUpdateTimestamp("__UMI__1014",
            oldCertificate.getNotAfter() / 1000L,
            newCertificate.getNotAfter() / 1000L);
      }

      // State is compared by equals, so a null new state with a non-null old one is recorded as a
      // change.
      if (null != oldCertificate.getState()
          && !oldCertificate.getState().equals(newCertificate.getState())) {
        war.nvtUpdateNum("__UMI__1016", oldCertificate.getState(),
            newCertificate.getState());
      }

      // Same rule as the state check: the old reason must be non-null, and any unequal new value,
      // including null, is recorded.
      if (null != oldCertificate.getRevocationReason()
          && !oldCertificate.getRevocationReason().equals(newCertificate.getRevocationReason())) {
        war.nvtUpdateNum("__UMI__1017",
            oldCertificate.getRevocationReason(), newCertificate.getRevocationReason());
      }

      // The token type update is skipped whenever either side is 4, the same value the create
      // methods leave out. A null new token type is left out too, as the create methods do, since
      // a number entry cannot hold it.
      if (null != oldCertificate.getTokenType() && null != newCertificate.getTokenType()
          && !oldCertificate.getTokenType().equals(newCertificate.getTokenType())
          && 4 != oldCertificate.getTokenType() && 4 != newCertificate.getTokenType()) {
        war.nvtUpdateNum("__UMI__1018", oldCertificate.getTokenType(),
            newCertificate.getTokenType());
      }

      // One record is sent for the renewal even when no field changed; it then carries only
      // identity, message id and placeholder.
      auditPortal.audit(war);

      LOGGER.debug("renew certificate operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of certificate renew operation failed", e);
    }
  }

  /**
   * Sends one parent record with message id 1004, then one child record per certificate linked to
   * it by parent id. certList, stateList and revocationList are read by the same index, so both
   * value lists must be at least as long as certList; their values act as the previous state and
   * revocation reason, and the certificate's own values as the current ones.
   */
  public void auditCertificateRevokeOperation(List<CertificateInfo> certList,
      List<Integer> stateList, List<Integer> revocationList, long serialNo,
      AuditReason auditReason, AuditUserIdentity userIdentity) {
    try {

      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecordSequence wars = new WAuditRecordSequence();
      WAuditRecord war = wars.addAuditRecord();
      // The parent's id is read before any child exists so each child can point to it through
      // setParentRecordId.
      int parentRecordId = war.getRecordId();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      war.setMessageId(1004);
      // index starts at 0 so the parent's placeholder comes from the first certificate before the
      // loop reuses the variable.
      int index = 0;
      // Long.toHexString gives lowercase digits without a sign, e.g. 255 becomes "0xff" and -1
      // becomes "0xffffffffffffffff".
      String revokedCertSrNum = "0x" + Long.toHexString(serialNo);

      // The isEmpty check guards the get call; with an empty list the loop adds no children and
      // only the parent record is sent.
      if (!certList.isEmpty() && null != certList.get(index).getHostName()
          && !certList.get(index).getHostName().isEmpty()) {
        war.addPlaceholder(certList.get(index).getHostName());
      }

      for (index = 0; index < certList.size(); index++) {

        // Children are appended to the same sequence after the parent, so the parent always comes
        // first.
        WAuditRecord twar = wars.addAuditRecord();
        twar.setParentRecordId(parentRecordId);
        twar.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
            userIdentity.getDomainType());

        // Each branch sets its message id and placeholders; a reason with no branch leaves these
        // unset on the child.
        if (auditReason == AuditReason.CERT_REVOKE_SERIAL_NO) {
          // Placeholders go in as this certificate's hex serial, then the "0x" serial passed in,
          // then the host id when it is non-empty.
          twar.setMessageId(1022);

          if (null != certList.get(index).getSerialNumber()) {
            twar.addPlaceholder(certList.get(index).getSerialNumberInHexString());
          }
          twar.addPlaceholder(revokedCertSrNum);

          if (null != certList.get(index).getHostId() && !certList.get(index).getHostId().isEmpty()) {
            twar.addPlaceholder(certList.get(index).getHostId());
          }
        } else if (auditReason == AuditReason.CERT_CREATE_REISSUE_TOKEN) {
          // Only the certificate's hex serial is added as a placeholder here.
          twar.setMessageId(1023);

          if (null != certList.get(index).getSerialNumber()) {
            twar.addPlaceholder(certList.get(index).getSerialNumberInHexString());
          }
        } else if (auditReason == AuditReason.CERT_REVOKE_HOST_ID) {
          // Placeholders are the hex serial then the host id, without the serial passed in.
          twar.setMessageId(1003);

          if (null != certList.get(index).getSerialNumber()) {
            twar.addPlaceholder(certList.get(index).getSerialNumberInHexString());
          }

          if (null != certList.get(index).getHostId() && !certList.get(index).getHostId().isEmpty()) {
            twar.addPlaceholder(certList.get(index).getHostId());
          }
        } else if (auditReason == AuditReason.CERT_AUTO_REISSUE) {
          // Like the reissue-token case, only the hex serial is a placeholder.
          twar.setMessageId(1051);

          if (null != certList.get(index).getSerialNumber()) {
            twar.addPlaceholder(certList.get(index).getSerialNumberInHexString());
          }
        }

        // The list value is the old state and the certificate's state the new one; equal values
        // write nothing.
        if (null != certList.get(index).getState()
            && stateList.get(index).intValue() != certList.get(index).getState().intValue()) {
          twar.nvtUpdateNum("__UMI__1016", stateList.get(index),
              certList.get(index).getState());
        }

        // When the previous revocation value is 7, a changed reason is recorded as a create entry
        // holding only the current reason, not as an update.
        if (null != certList.get(index).getRevocationReason()
            && 7 == revocationList
                .get(index).intValue()) {
          if (revocationList.get(index).intValue() != certList.get(index).getRevocationReason()
              .intValue()) {
            twar.nvtCreateNum("__UMI__1017",
                certList.get(index).getRevocationReason(), true);
          }
        }

        else if (revocationList.get(index).intValue() != certList.get(index).getRevocationReason()
            .intValue()) {
          // For any other previous value, a changed reason is recorded as an update from the list
          // value to the certificate's value.
          twar.nvtUpdateNum("__UMI__1017", revocationList.get(index),
              certList.get(index).getRevocationReason());
        }
      }
      // Parent and children are sent together in one call.
      auditPortal.auditMultiple(wars);

      LOGGER.debug("revoke certificate operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of certificate revoke operation failed", e);
    }
  }

  /**
   * Writes one record per certificate, all under a fixed service identity and the caller's reason.
   * Only AuditFailedException is caught and logged; GenericException, NBConnectionException and
   * AuditConnectException, including one from getNbCertSvcAuditPortal, go to the caller.
   */
  public void auditCertificateExpiredDeleteOperation(List<CertificateInfo> certList,
      String auditReason) throws GenericException, NBConnectionException, AuditConnectException {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecordSequence wars = new WAuditRecordSequence();
      // Fixed identity values, the same ones auditCrlGenerationOperation uses; no caller identity
      // is involved.
      AuditUserIdentity userIdentity = new AuditUserIdentity("nbwebsvc", "NBU_HOSTS", "vx");

      for (CertificateInfo cert : certList) {
        WAuditRecord war = wars.addAuditRecord();

        war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
            userIdentity.getDomainType());
        war.setMessageId(1040);
        // Only null is checked here, so an empty host name still becomes a placeholder although
        // the entry check below skips it.
        if (null != cert.getHostName()) {
          war.addPlaceholder(cert.getHostName());
        }

        // Every record in the sequence carries the same reason string.
        war.setReason(auditReason);

        if (null != cert.getHostName() && !cert.getHostName().isEmpty()) {
          // Entries here pass false as the last flag, where the create, enroll and missing-record
          // methods pass true.
          war.nvtCreateString("__UMI__1010", cert.getHostName(), false);
        }

        if (null != cert.getHostId() && !cert.getHostId().isEmpty()) {
          war.nvtCreateString("__UMI__1011", cert.getHostId(), false);
        }

        if (null != cert.getSerialNumber()) {
          war.nvtCreateString("__UMI__1012", cert.getSerialNumberInHexString(),
              false);
        }

        if (null != cert.getNotBefore()) {
          war.nvtCreateTimestamp("__UMI__1013",
              cert.getNotBefore() / 1000L, false);
        }

        if (null != cert.getNotAfter()) {
          war.nvtCreateTimestamp("__UMI__1014",
              cert.getNotAfter() / 1000L, false);
        }

        if (null != cert.getCreateOn()) {
          war.nvtCreateTimestamp("__UMI__1015",
              cert.getCreateOn().getTimeInMillis() / 1000L,
              false);
        }

        if (null != cert.getState()) {
          war.nvtCreateNum("__UMI__1016", cert.getState(), false);
        }

        if (null != cert.getRevocationReason()) {
          war.nvtCreateNum("__UMI__1017", cert.getRevocationReason(),
              false);
        }

        if (null != cert.getTokenType() && 4 != cert.getTokenType()) {
          war.nvtCreateNum("__UMI__1018", cert.getTokenType(), false);
        }

        if (null != cert.getHostType()) {
          war.nvtCreateNum("__UMI__1108", cert.getHostType(), false);
        }
      }
      // An empty certList leaves the sequence empty, so nothing is sent and nothing is logged.
      if (wars.getAuditRecordSeqSize() > 0) {
        auditPortal.auditMultiple(wars);
        LOGGER.debug("certificate expired delete operation audited");
      }

    } catch (AuditFailedException e) {
      LOGGER.error(LOG_PREFIX + "auditing of certificate expired delete operation failed", e);
    }
  }

  /**
   * Sends one failure record with the message id the caller gives; the placeholder and reason are
   * each added only when non-null.
   */
  public void auditCertificateFailOperation(int auditUmiConstantVal, String placeHolder,
      String reason, AuditUserIdentity userIdentity) {
    try {

      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord fwar = new WAuditRecord();
      fwar.setMessageId(auditUmiConstantVal);
      if (null != placeHolder) {
        fwar.addPlaceholder(placeHolder);
      }
      fwar.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());

      if (null != reason) {
        fwar.setReason(reason);
      }

      auditPortal.audit(fwar);

      LOGGER.debug("certificate failure operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + CERTIFICATE_FAILURE_AUDITING_FAILED, e);
    }
  }

  /**
   * Unlike the String overload, the long placeholder is always added and the identity comes from
   * the no-argument AuditUserIdentity constructor.
   */
  public void auditCertificateFailOperation(int auditUmiConstantVal, long placeHolder,
      String reason) {
    try {

      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord fwar = new WAuditRecord();
      AuditUserIdentity userIdentity = new AuditUserIdentity();
      fwar.setMessageId(auditUmiConstantVal);
      fwar.addPlaceholder(placeHolder);
      fwar.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());

      if (null != reason) {
        fwar.setReason(reason);
      }

      auditPortal.audit(fwar);

      LOGGER.debug("certificate failure operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + CERTIFICATE_FAILURE_AUDITING_FAILED, e);
    }
  }

  /**
   * Records a certificate with message id 1019 using the default identity. It differs from the
   * create method in that the serial number goes in as a bignum entry rather than a hex string,
   * and there are no token count, peer IP or host type entries.
   */
  public void auditMissingCertRecEntryOperation(CertificateInfo emmCertificate) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord war = new WAuditRecord();
      AuditUserIdentity userIdentity = new AuditUserIdentity();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      war.setMessageId(1019);

      if (null != emmCertificate.getHostName() && !emmCertificate.getHostName().isEmpty()) {
        war.addPlaceholder(emmCertificate.getHostName());
      }

      if (null != emmCertificate.getHostName() && !emmCertificate.getHostName().isEmpty()) {
        war.nvtCreateString("__UMI__1010", emmCertificate.getHostName(), true);
      }

      if (null != emmCertificate.getHostId() && !emmCertificate.getHostId().isEmpty()) {
        war.nvtCreateString("__UMI__1011", emmCertificate.getHostId(), true);
      }

      // The raw serial number is stored with nvtCreateBignum here, not its hex string as in the
      // other methods.
      if (null != emmCertificate.getSerialNumber()) {
        war.nvtCreateBignum("__UMI__1012", emmCertificate.getSerialNumber(),
            true);
      }

      if (null != emmCertificate.getNotBefore()) {
        war.nvtCreateTimestamp("__UMI__1013",
            emmCertificate.getNotBefore() / 1000L, true);
      }

      if (null != emmCertificate.getNotAfter()) {
        war.nvtCreateTimestamp("__UMI__1014",
            emmCertificate.getNotAfter() / 1000L, true);
      }

      if (null != emmCertificate.getCreateOn()) {
        war.nvtCreateTimestamp("__UMI__1015",
            emmCertificate.getCreateOn().getTimeInMillis()
                / 1000L,
            true);
      }

      if (null != emmCertificate.getState()) {
        war.nvtCreateNum("__UMI__1016", emmCertificate.getState(), true);
      }

      if (null != emmCertificate.getRevocationReason()) {
        war.nvtCreateNum("__UMI__1017",
            emmCertificate.getRevocationReason(), true);
      }

      if (null != emmCertificate.getTokenType() && 4 != emmCertificate.getTokenType()) {
        war.nvtCreateNum("__UMI__1018", emmCertificate.getTokenType(), true);
      }

      auditPortal.audit(war);
      // The debug text is the same as the create method's, so the logs do not tell the two apart.
      LOGGER.debug("create certificate operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of certificate create operation failed", e);
    }
  }

  /**
   * Same as auditCertificateFailOperationWithReason with a null reason, so no reason is set.
   */
  public void auditCertificateFailOperation(int auditUmiConstantVal, List<String> placeHolderList,
      AuditUserIdentity userIdentity) {
    auditCertificateFailOperationWithReason(auditUmiConstantVal, placeHolderList, userIdentity,
        null);
  }

  /**
   * Placeholders are added in list order; an empty list adds none, and a null list throws inside
   * the try, so it is only logged.
   */
  public void auditCertificateFailOperationWithReason(int auditUmiConstantVal,
      List<String> placeHolderList, AuditUserIdentity userIdentity, String reason) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord fwar = new WAuditRecord();
      fwar.setMessageId(auditUmiConstantVal);

      if (reason != null) {
        fwar.setReason(reason);
      }

      for (int i = 0; i < placeHolderList.size(); i++) {
        fwar.addPlaceholder(placeHolderList.get(i));
      }

      fwar.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());

      auditPortal.audit(fwar);

      LOGGER.debug("certificate failure audited.");
    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + CERTIFICATE_FAILURE_AUDITING_FAILED, e);
    }
  }

  /**
   * Builds the same record as auditCertificateFailOperationWithReason without a reason, and its
   * generic catch logs the failure-auditing text.
   */
  public void auditCertificatePrecheckOperation(int auditUmiConstantVal,
      List<String> placeHolderList, AuditUserIdentity userIdentity) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord fwar = new WAuditRecord();
      fwar.setMessageId(auditUmiConstantVal);
      for (int i = 0; i < placeHolderList.size(); i++) {
        fwar.addPlaceholder(placeHolderList.get(i));
      }

      fwar.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      auditPortal.audit(fwar);

      LOGGER.debug("certificate precheck audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + CERTIFICATE_FAILURE_AUDITING_FAILED, e);
    }
  }

  /**
   * Audits the decouple host operation.
   *
   * @param hostName - name of the host
   * @param hostID - ID of the host
   * @param userIdentity - object of Auditing user identity
   */
  public void auditCertificateDecoupleOperation(String hostName, String hostID,
      AuditUserIdentity userIdentity) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord war = new WAuditRecord();

      war.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      war.setMessageId(1035);

      // Both values are added without checks, in the order host name then host id.
      war.addPlaceholder(hostName);
      war.addPlaceholder(hostID);
      auditPortal.audit(war);

      LOGGER.debug("decouple host operation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of decouple host operation failed", e);
    }
  }

  /**
   * The caller chooses the message id; the only placeholder is the value
   * NBUtil.getMasterServerName returns.
   */
  public void auditCrlGenerationOperation(int messageId) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord auditRecord = new WAuditRecord();
      AuditUserIdentity userIdentity = new AuditUserIdentity("nbwebsvc", "NBU_HOSTS", "vx");

      auditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      auditRecord.setMessageId(messageId);
      // This call runs inside the try, so a failure to get the name is caught and logged like any
      // other error.
      auditRecord.addPlaceholder(NBUtil.getMasterServerName());

      auditPortal.audit(auditRecord);
      LOGGER.debug("CRL generation audited");

    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of CRL generation operation failed", e);
    }
  }

  /**
   * Placeholders are the subject then the host id, added without checks. Each entry needs only a
   * non-null value, so empty strings are recorded, unlike in
   * auditExternalCertMappingEntryOperation.
   */
  public void auditDeleteExternalCACertOperation(int messageId,
      ExternalCertInfo externalCertInfo, AuditUserIdentity userIdentity) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord auditRecord = new WAuditRecord();

      auditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      auditRecord.setMessageId(messageId);
      auditRecord.addPlaceholder(externalCertInfo.getSubjectName());
      auditRecord.addPlaceholder(externalCertInfo.getHostId());

      if (null != externalCertInfo.getHostId()) {
        auditRecord.nvtCreateString("__UMI__1011", externalCertInfo.getHostId(), false);
      }
      if (null != externalCertInfo.getSubjectName()) {
        auditRecord.nvtCreateString("__UMI__1057",
            externalCertInfo.getSubjectName(), false);
      }
      if (null != externalCertInfo.getIssuerName()) {
        auditRecord.nvtCreateString("__UMI__1058",
            externalCertInfo.getIssuerName(), false);
      }
      if (null != externalCertInfo.getSerialNumber()) {
        auditRecord.nvtCreateString("__UMI__1012",
            externalCertInfo.getSerialNumber(), false);
      }
      if (null != externalCertInfo.getFingerprint()) {
        auditRecord.nvtCreateString("__UMI__1061",
            externalCertInfo.getFingerprint(), false);
      }
      // Date values give milliseconds through getTime, which are truncated to seconds.
      if (null != externalCertInfo.getNotBefore()) {
        auditRecord.nvtCreateTimestamp("__UMI__1013",
            externalCertInfo.getNotBefore().getTime() / 1000L,
            false);
      }
      if (null != externalCertInfo.getNotAfter()) {
        auditRecord.nvtCreateTimestamp("__UMI__1014",
            externalCertInfo.getNotAfter().getTime() / 1000L,
            false);
      }
      auditPortal.audit(auditRecord);
      LOGGER.debug("External certificate deletion audited");
    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of External certificate deletion failed", e);
    }
  }

  /**
   * Adds three placeholders in fixed order (old subject, new subject, old host id), then lets
   * populateAuditRecord add an entry for each field that changed.
   */
  public void auditExternalCertResetOperation(int messageId, ExternalCertInfo oldExternalCert,
      ExternalCertInfo newExternalCert, AuditUserIdentity userIdentity) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord auditRecord = new WAuditRecord();

      auditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      auditRecord.setMessageId(messageId);

      auditRecord.addPlaceholder(oldExternalCert.getSubjectName());
      auditRecord.addPlaceholder(newExternalCert.getSubjectName());
      auditRecord.addPlaceholder(oldExternalCert.getHostId());

      populateAuditRecord(oldExternalCert, newExternalCert, auditRecord);
      auditPortal.audit(auditRecord);

      LOGGER.debug("update external certificate operation audited");
    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of external certificate update operation failed", e);
    }
  }

  /**
   * Audits the create external certificate entry mapping
   *
   * @param messageId - audit messageID
   * @param externalCertInfo - object of external cert info instance
   * @param userIdentity - object of Auditing user identity
   */
  public void auditExternalCertMappingEntryOperation(int messageId,
      ExternalCertInfo externalCertInfo, AuditUserIdentity userIdentity) {
    try {
      NbCertSvcAuditPortal auditPortal = getNbCertSvcAuditPortal();
      WAuditRecord auditRecord = new WAuditRecord();

      auditRecord.initUserIdentity(userIdentity.getUserName(), userIdentity.getDomainName(),
          userIdentity.getDomainType());
      auditRecord.setMessageId(messageId);

      auditRecord.addPlaceholder(externalCertInfo.getSubjectName());
      auditRecord.addPlaceholder(externalCertInfo.getHostId());

      // Entries need non-null and non-empty values, while the placeholders above are added as they
      // are.
      if (null != externalCertInfo.getSubjectName() && !externalCertInfo.getSubjectName().isEmpty()) {
        auditRecord.nvtCreateString("__UMI__1057",
            externalCertInfo.getSubjectName(), true);
      }

      if (null != externalCertInfo.getHostId() && !externalCertInfo.getHostId().isEmpty()) {
        auditRecord.nvtCreateString("__UMI__1011", externalCertInfo.getHostId(), true);
      }
      auditPortal.audit(auditRecord);

      LOGGER.debug("create external certificate entry mapping operation audited");
    } catch (NBConnectionException e) {
      LOGGER.error(LOG_PREFIX + CONNECTION_TO_NBAUDIT_SERVICE_FAILED, e);
    } catch (Exception e) {
      LOGGER.error(LOG_PREFIX + "auditing of external certificate entry mapping operation failed", e);
    }
  }

  /**
   * String fields are compared ignoring case and recorded only when both sides are non-null and
   * differ. For each timestamp, a new null with an old value writes a create entry holding the old
   * seconds; two values that differ in whole seconds write an update; an old null writes nothing.
   */
  private void populateAuditRecord(ExternalCertInfo oldExternalCert,
      ExternalCertInfo newExternalCert,
      WAuditRecord auditRecord) {
    if (null != oldExternalCert.getSubjectName() && null != newExternalCert.getSubjectName()
        && !oldExternalCert.getSubjectName().equalsIgnoreCase(newExternalCert.getSubjectName())) {
      auditRecord.nvtUpdateString("__UMI__1057",
          oldExternalCert.getSubjectName(), newExternalCert.getSubjectName());
    }
    if (null != oldExternalCert.getIssuerName() && null != newExternalCert.getIssuerName()
        && !oldExternalCert.getIssuerName().equalsIgnoreCase(newExternalCert.getIssuerName())) {
      auditRecord.nvtUpdateString("__UMI__1058",
          oldExternalCert.getIssuerName(), newExternalCert.getIssuerName());
    }
    if (null != oldExternalCert.getSerialNumber() && null != newExternalCert.getSerialNumber()
        && !oldExternalCert.getSerialNumber().equalsIgnoreCase(newExternalCert.getSerialNumber())) {
      auditRecord.nvtUpdateString("__UMI__1012",
          oldExternalCert.getSerialNumber(), newExternalCert.getSerialNumber());
    }
    if (null != oldExternalCert.getFingerprint() && null != newExternalCert.getFingerprint()
        && !oldExternalCert.getFingerprint().equalsIgnoreCase(newExternalCert.getFingerprint())) {
      auditRecord.nvtUpdateString("__UMI__1061",
          oldExternalCert.getFingerprint(), newExternalCert.getFingerprint());
    }
    // A validity start that disappeared is kept as a create entry with the old value, since there
    // is no new value to update to.
    if (null != oldExternalCert.getNotBefore() && null == newExternalCert.getNotBefore()) {
      auditRecord.nvtCreateTimestamp("__UMI__1013",
          oldExternalCert.getNotBefore().getTime() / 1000L,
          false);
    } else if (null != oldExternalCert.getNotBefore() && null != newExternalCert.getNotBefore()
        && (oldExternalCert.getNotBefore().getTime()
            / 1000L != newExternalCert.getNotBefore().getTime()
                / 1000L)) {
      auditRecord.nvtUpdateTimestamp("__UMI__1013",
          oldExternalCert.getNotBefore().getTime() / 1000L,
          newExternalCert.getNotBefore().getTime() / 1000L);
    }

    // Same three-way rule as for the validity start, applied to the end time.
    if (null != oldExternalCert.getNotAfter() && null == newExternalCert.getNotAfter()) {
      auditRecord.nvtCreateTimestamp("__UMI__1014",
          oldExternalCert.getNotAfter().getTime() / 1000L,
          false);
    } else if (null != oldExternalCert.getNotAfter() && null != newExternalCert.getNotAfter()
        && (oldExternalCert.getNotAfter().getTime()
            / 1000L != newExternalCert.getNotAfter().getTime()
                / 1000L)) {
      auditRecord.nvtUpdateTimestamp("__UMI__1014",
          oldExternalCert.getNotAfter().getTime() / 1000L,
          newExternalCert.getNotAfter().getTime() / 1000L);
    }
  }
  
  /**
   * Every audit method gets its portal through this one protected method, so a subclass can
   * override it to return another portal.
   */
  protected NbCertSvcAuditPortal getNbCertSvcAuditPortal() throws NBConnectionException {
    return NbCertSvcAuditPortal.getInstance();
  }
}
