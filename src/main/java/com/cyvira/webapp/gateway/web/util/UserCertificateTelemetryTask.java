/*
 * Counts login audit records from the last week for four message ids and publishes each count as a
 * gauge. run first fills the audit service by injection, then collectTelemData queries the four
 * ids in a fixed order through getUserAuthenticated, which builds a one-week audit query,
 * validates it and asks the audit service for a count. An exception in one query stops the queries
 * after it, and run logs it by type without rethrowing.
 */
package com.cyvira.webapp.gateway.web.util;

import Symantec.NetBackup.Audit.UserIdentity;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.auditing.beans.AuditQueryInfo;
import com.cyvira.auditing.enums.AuditCategoryEnum;
import com.cyvira.auditing.enums.AuditOperationEnum;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.exception.GenericAuditException;
import com.cyvira.security.audit.service.AuditService;
import com.cyvira.security.audit.util.AuditApiParameterValidationUtil;
import com.cyvira.security.exception.GenericException;
import com.cyvira.webapp.gateway.config.UserCertificateTelemetryListener;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component
public class UserCertificateTelemetryTask implements INbuTask {

  private static ILogger logger = LoggerFactory.getLogger(UserCertificateTelemetryTask.class);

  private static String logprefix = UserCertificateTelemetryTask.class.getName() + " ";
  
  /**
   * Filled by Spring when the bean is built, and again by the injection call at the start of run.
   */
  @Autowired
  private AuditService auditService;

  /*
  Collects telemetry data based on below categories:
  1. userloginwithcredentials
  2. userloginwithcertificate
  3. userloginfailedwithcredentials
  4. userloginfailedwithcertificate
  */
  @Override
  public void run() {
      // Runs before any query so that auditService is set even on an instance Spring did not
      // build.
      SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
      logger.debug(logprefix + "Fetching userlogin telemetry information...");
      try {
        // Collect telemetry data
        collectTelemData();
        logger.debug(logprefix + "Successfully collected telemetry data");
      } catch (CannotCreateTransactionException e) {
        logger.error(logprefix + "Database exception occurred, check database connectivity, " + e);
      } catch (TransactionTimedOutException e) {
        logger.error(logprefix + "Database exception occurred, time out, " + e);
      }  catch (GenericException e) {
        logger.error(logprefix + "Unknown exception occurred during collecting telemetry information, " + e);
      } catch (Exception e) {
          logger.error(logprefix + "caught exception " + e);
      }
  }

  @Override
  public String getLoggingName() {
      return UserCertificateTelemetryTask.class.getSimpleName();
  }

  /**
   * <p>
   * Collects telemetry data for the task name: userlogin.
   * For each sub task, it collects telemetry data and publishes it as a gauge.
   * Subtasks categories:
   * 1. userloginwithcredentials
   * 2. userloginwithcertificate
   * 3. userloginfailedwithcredentials
   * 4. userloginfailedwithcertificate
   * </p>
   * 
   * @throws CannotCreateTransactionException - If transaction creation fails
   * @throws TransactionTimedOutException - If transaction times out
   * @throws GenericException - Other unforeseen exceptions from data layer
   */
  private void collectTelemData()
          throws CannotCreateTransactionException, TransactionTimedOutException,
          GenericException, Exception{
      //Get Userlogin with credentials count metrics.
      logger.debug("entering into getAuditLogs via /security/auditlogs");
      // Message id 1401 feeds the "userloginwithcredentials" gauge; the int count is widened to
      // double for the gauge.
      double numberOfUserAuthenticatedWithCredentials = getUserAuthenticated(1401);
      UserCertificateTelemetryListener.USER_TELEMETRY_INSTANCE.gauge("com.cyvira.webapp.gateway", "userloginwithcredentials", numberOfUserAuthenticatedWithCredentials);
      logger.debug(logprefix + "Total number of successful login with credentials are: " +numberOfUserAuthenticatedWithCredentials);

      // Each call takes its own current time, so the four one-week windows end at slightly
      // different moments.
      double numberOfUserAuthenticatedWithCertificates = getUserAuthenticated(1408);
      UserCertificateTelemetryListener.USER_TELEMETRY_INSTANCE.gauge("com.cyvira.webapp.gateway", "userloginwithcertificate", numberOfUserAuthenticatedWithCertificates);
      logger.debug(logprefix + "Total number of successful login with certificate are: " +numberOfUserAuthenticatedWithCertificates);

      // If an earlier query threw, this and the later gauges are not published in that run.
      double numberOfUserAuthenticatedFailedWithCredentials = getUserAuthenticated(1402);
      UserCertificateTelemetryListener.USER_TELEMETRY_INSTANCE.gauge("com.cyvira.webapp.gateway", "userloginfailedwithcredentials", numberOfUserAuthenticatedFailedWithCredentials);
      logger.debug(logprefix + "Total number of failed login with credentials are: " +numberOfUserAuthenticatedFailedWithCredentials);

      // The last gauge, and the last query, run only when all three earlier ones succeeded.
      double numberOfUserAuthenticatedFailedWithCertificates = getUserAuthenticated(1409);
      UserCertificateTelemetryListener.USER_TELEMETRY_INSTANCE.gauge("com.cyvira.webapp.gateway", "userloginfailedwithcertificate", numberOfUserAuthenticatedFailedWithCertificates);
      logger.debug(logprefix + "Total number of failed login with certificate are: " +numberOfUserAuthenticatedFailedWithCertificates);
 }

 /**
  * Returns the audit service's login count for one message id over the last 604800 seconds;
  * validation or service failures become GenericAuditException, which run catches.
  */
 private int getUserAuthenticated(int umiConstant) {

      Instant instant = Instant.now();
      // The start is this minus 604,800,000 ms; for example, an end time of 1,000,000,000,000
      // gives a start of 999,395,200,000.
      long endtime = instant.toEpochMilli();
      //week from current date and time, in milliseconds
      long starttime = endtime-604800L * 1000L;
      AuditQueryInfo queryInfo = new AuditQueryInfo();
      queryInfo.setStartTime(starttime);
      queryInfo.setEndTime(endtime);

      // Category and operation are the same fixed lookups on every call; only the message id
      // differs between the four queries.
      queryInfo.setCategory(AuditCategoryEnum.getAuditCategoryEnum(16));
      queryInfo.setMessageId(umiConstant);
      queryInfo.setOperation(AuditOperationEnum.getAuditOperationEnum(0));

      queryInfo.setUserIdentity(new UserIdentity("", "", (short)0));
      queryInfo.setLocale("en");
      queryInfo.setDataLimit(0);

      // A query that fails validation is never sent to the audit service.
      if (!AuditApiParameterValidationUtil.validateAuditApiInputParameter(queryInfo)) {
          logger.debug("Input parameters validation failed.");
          throw new GenericAuditException(133, "invalid request");
      }
      logger.debug("query parameter for getAuditLogs: " + queryInfo);
      int auditCount;
      try {
          logger.debug("fetching audit logs");
          // The service returns the count directly, so no records are fetched or counted here.
          auditCount = auditService.fetchLoginCount(queryInfo);
          return auditCount;
      } catch (ActionFailedException e) {
          logger.debug("ActionFailedException thrown by service method fetchAuditLogs." + e);
          throw new GenericAuditException(9001, "Failed to fetch audit records data.");
      } catch (AuditFailedException e) {
          logger.debug("AuditFailedException thrown by service method fetchAuditLogs." + e);
          throw new GenericAuditException(9001, e.getMessage());
      }

  }
}
