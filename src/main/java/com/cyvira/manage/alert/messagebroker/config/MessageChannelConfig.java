/*
 * Declares the channel beans for two filter flows, job messages and new alert notifications, each
 * with an input, an output and a discard channel. The job input, alert input and alert output
 * channels deliver to their subscribers on an executor bean, while the other channels deliver on
 * the thread that sends. Subscriber exceptions on the executor-backed channels go to
 * PubSubErrorHandler, and each executor is shut down when the context closes.
 */
package com.cyvira.manage.alert.messagebroker.config;

import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.manage.alert.messagebroker.PubSubErrorHandler;
import com.cyvira.manage.alert.messagebroker.gateway.MessageGatewayService;

import java.util.concurrent.ExecutorService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.integration.annotation.IntegrationComponentScan;
import org.springframework.integration.channel.PublishSubscribeChannel;
import org.springframework.integration.config.EnableIntegration;
import org.springframework.messaging.MessageChannel;

/**
 * Configuration class for all the Message Channels involved in the message flow.
 *
 */
@Configuration
@EnableIntegration
@IntegrationComponentScan(basePackageClasses = MessageGatewayService.class)
public class MessageChannelConfig
{
    @Bean
    public MessageChannel jobMessageInputChannel()
    {
        // In a @Configuration class this call returns the container's singleton executor, so the
        // pool backing the channel is the same one that destroyMethod shuts down.
        return getNewPubSubChannelWithThreadPool(jobMessageInputChannelExecutor());
    }

    @Bean(destroyMethod = "shutdown")
    public ExecutorService jobMessageInputChannelExecutor()
    {
        return NamedExecutors.newFixedThreadPool("JOB-MESSAGE-INPUT-CHANNEL",1);
    }

    @Bean
    public MessageChannel jobMessageOutputChannel()
    {
        // With no executor, subscribers run on the thread that sends, which is the thread that ran
        // the job filter.
        return new PublishSubscribeChannel();
    }

    @Bean
    public MessageChannel jobMessageDiscardChannel()
    {
        return new PublishSubscribeChannel();
    }

    @Bean
    public MessageChannel newAlertNotificationInputChannel() {
        return getNewPubSubChannelWithThreadPool(newAlertNotificationInputChannelExecutor());
    }

    @Bean(destroyMethod = "shutdown")
    public ExecutorService newAlertNotificationInputChannelExecutor()
    {
        return NamedExecutors.newFixedThreadPool("ALERT-NOTIFICATION-INPUT-CHANNEL",1);
    }

    @Bean
    public MessageChannel newAlertNotificationOutputChannel() {
        // Both AlertSseSubscriber and NewAlertNotificationSubscriber subscribe here, so every
        // accepted alert ID reaches both of them through this channel's executor.
        return getNewPubSubChannelWithThreadPool(newAlertNotificationOutputChannelExecutor());
    }

    @Bean(destroyMethod = "shutdown")
    public ExecutorService newAlertNotificationOutputChannelExecutor()
    {
        return NamedExecutors.newFixedThreadPool("ALERT-NOTIFICATION-OUTPUT-CHANNEL",1);
    }

    @Bean
    public MessageChannel newAlertNotificationDiscardChannel() {
        return new PublishSubscribeChannel();
    }

    //Creates new PubSubChannel backed by the given executor
    private MessageChannel getNewPubSubChannelWithThreadPool(ExecutorService executor)
    {
      PublishSubscribeChannel psc = new PublishSubscribeChannel(executor);
      psc.setErrorHandler(new PubSubErrorHandler());
      return psc;
    }
}
