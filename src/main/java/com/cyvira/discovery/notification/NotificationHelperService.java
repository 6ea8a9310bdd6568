package com.cyvira.discovery.notification;

import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;

/**
 * Builds and sends one event-log notification describing the state of a single discovery run.
 */
public interface NotificationHelperService{
    /**
     * Sends notification based on current discovery status 
     *
     * @param discoveryServerId
     *            DiscoveryServerIdentifier
     * @param discoveryHost
     *            User selected Discovery host
     * @param discoveryStatus
     *            status of discovery
     * @param retryCount
     *            number of tries
     * @param isScheduled
     *            is discovery scheduled or from portal
     * @param ex
     *            Exception
     *
     */
	public void sendDiscoveryEventNotification(DiscoveryServerId discoveryServerId, String discoveryHost,
			DiscoveryStatus discoveryStatus, int retryCount, boolean isScheduled, Throwable ex);
}
