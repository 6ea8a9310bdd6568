/*
 * Scheduled task that fills its autowired field and then calls
 * NotificationAndEmailFacade.checkForExpiryAndSendAlert for the EKMS credentials. Any exception is
 * logged with its stack trace and not passed on.
 */
package com.cyvira.security.common;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.kms.alertservice.NotificationAndEmailFacade;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

@Component("eKMSCredsAlertTask")
public class EkmsCredsAlertTask implements INbuTask {

	private static final ILogger LOGGER = LoggerFactory.getLogger(EkmsCredsAlertTask.class);
	
	@Autowired
	private NotificationAndEmailFacade notifyAndAlert;
	

	@Override
	public void run() {
		// Injects notifyAndAlert from the current web application context before it is called.
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		LOGGER.debug("Checking EKMS creds for expiry");
		try {
			notifyAndAlert.checkForExpiryAndSendAlert();
			LOGGER.debug("EKMS credentials are checked for expiry");
		} catch (Exception e) {
			// The exception is logged here instead of leaving run.
			LOGGER.error("Failed to check EKMS credentials for expiry", e);
		}

	}

	@Override
	public String getLoggingName() {
		return EkmsCredsAlertTask.class.getSimpleName();
	}
}
