/*
 * Declares a Spring Integration gateway. A proxy built by the framework puts each call's message
 * on its named request channel: job entities go on one channel and integer payloads on the other.
 */
package com.cyvira.manage.alert.messagebroker.gateway;

import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;

import org.springframework.integration.annotation.Gateway;
import org.springframework.integration.annotation.MessagingGateway;
import org.springframework.messaging.Message;

@MessagingGateway(name = "messagingGatewayService")
public interface MessageGatewayService {
    @Gateway(requestChannel = "jobMessageInputChannel")
    void processJobRequest(Message<JobdJobEntity> message);
    @Gateway(requestChannel = "newAlertNotificationInputChannel")
    void notifyNewAlertIsGenerated(Message<Integer> messageObj);
}
