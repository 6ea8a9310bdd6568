/*
 * Connects to the message broker in a background retry loop, declares and binds a durable queue,
 * and hands each delivered message to a fixed pool of five worker threads as an
 * EventProcessorTask, which acknowledges it on the same channel. run keeps trying for up to thirty
 * minutes. On each attempt it reads the host and port from the first stored broker configuration
 * and the credentials from the resource manager. It then reports the outcome once through
 * sendServiceStatus as a RUNNING or STOPPED event. The connection, channel and connected flag are
 * instance state set by run and read by shutdown and the delivery callback, while the worker pool
 * is static and shared by every instance.
 */
package com.cyvira.eventlog.service;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.config.messagequeue.beans.MQBrokerConfigResponse;
import com.cyvira.config.messagequeue.dao.MQRepository;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.config.messagequeue.util.MQResourceManager;
import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.HttpConnectionUtility;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.NotificationPriorityEnum;
import com.cyvira.nbenums.domain.enums.NotificationSeverityEnum;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.Consumer;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EventMQSubscriber implements INbuTask {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EventMQSubscriber.class);
    /**
     * Five workers share one pool, but with the prefetch of one set in run the broker holds back
     * the next delivery until the running task acknowledges the current one.
     */
    private static final int EVENT_PROCESSING_THREAD_POOL_SIZE = 5;
    private static ExecutorService threadExecutor =
            NamedExecutors.newFixedThreadPool("EVENT-MQ-SUBSCRIBER", EVENT_PROCESSING_THREAD_POOL_SIZE);

    private static final String EXCHANGE_NAME = "amq.topic";
    private static final String VIRTUAL_HOST = "/";
    private static final String NB_EVENT_MANAGER_QUEUE_NAME = "nbeventmgr";
    private static final String NB_EVENT_SUBSCRIBER_SERVICE_NAME = "CyviRa Messaging Broker";
    /**
     * Pause after a failed attempt; the retry message divides it by 1000 to report 15 seconds.
     */
    private static final int SLEEP_DURATION = 15000;
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, measured from the start of run against the time taken at the
     * top of each iteration, so an attempt that starts just before the limit still runs in full.
     */
    private static final long MAX_TIME_TO_TRY = 30 * 60 * 1000; //In millis

    private Connection connection = null;
    private MQResourceManager mqResourceManager;
    private MQRepository mqRepo;
    private Channel channel = null;
    private EventLogHelperService eventLogHelperService;
    private static final boolean DURABLE = true;
    private static final boolean EXCLUSIVE = false;
    private static final boolean AUTO_DELETE = false;
    private boolean isServiceConnected = false;

    /**
     * Passed to queueDeclare; RabbitMQ rejects a redeclaration whose arguments differ from those
     * of an existing queue, so a changed TTL fails against a queue already declared with the old
     * one.
     */
    private static final HashMap<String, Object> RABBIT_ARGS = new HashMap<>();
    static {
        // Messages will expire in 15 min, else will get discarded.
        RABBIT_ARGS.put("x-message-ttl", 15 * 60 * 1000);
    }

    /**
     * Its name goes into both the action attribute and the message key of the status event.
     */
    enum ServiceStatus {
        RUNNING,
        STOPPED
    }

    EventMQSubscriber(MQResourceManager mqResourceManager, MQRepository mqRepo, EventLogHelperService eventLogHelperService) {
        this.mqResourceManager = mqResourceManager;
        this.mqRepo = mqRepo;
        this.eventLogHelperService = eventLogHelperService;
    }

    @Override
    public void run() {
        // With manual acknowledgement, a prefetch of one means the broker sends the next message
        // only after the current one is acked by its EventProcessorTask.
        int prefetchCount = 1;
        long startTime = System.currentTimeMillis();
        long now;
        do {
            now = System.currentTimeMillis();
            // Every attempt, including the first, starts with a five-minute pause, and a failure
            // adds 15 more seconds, so quick failures start at roughly 0, 5:15, 10:30, 15:45,
            // 21:00 and 26:15, giving six attempts in the window.
            wait(5 * 60 * 1000);
            try {
                // The custom wait re-sets the interrupt flag instead of throwing, so this check
                // turns an interrupt during the pause into the InterruptedException branch that
                // ends the loop.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                ConnectionFactory factory = new ConnectionFactory();
                setConnForFactory(factory);
                factory.setUsername(mqResourceManager.getNBAdminCreds().getUsername());
                factory.setPassword(mqResourceManager.getNBAdminCreds().getPassword());
                connection = factory.newConnection();
                channel = connection.createChannel();
                LOGGER.debug("Queue Name:" + NB_EVENT_MANAGER_QUEUE_NAME);
                // Durable, non-exclusive and not auto-deleted, so the queue outlives this
                // connection, while its messages still expire after the 15-minute TTL.
                channel.queueDeclare(NB_EVENT_MANAGER_QUEUE_NAME, true, false, false, RABBIT_ARGS);
                // The routing key equals the queue name, so only messages published to amq.topic
                // with exactly that key reach this queue.
                channel.queueBind(NB_EVENT_MANAGER_QUEUE_NAME, EXCHANGE_NAME, NB_EVENT_MANAGER_QUEUE_NAME);
                channel.basicQos(prefetchCount);
                LOGGER.info("Registering subscriber callback for event processing...");
                Consumer consumer = new DefaultConsumer(channel) {
                    @Override
                    public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
                                               byte[] body) throws IOException {
                        LOGGER.debug("Start Consuming rabbitmq queue message.");
                        // The body is decoded as UTF-8, and the delivery tag is carried along so
                        // the worker can acknowledge this exact message on the shared channel.
                        INbuTask task = new EventProcessorTask(envelope.getDeliveryTag(), channel, new String(body, StandardCharsets.UTF_8), eventLogHelperService);
                        threadExecutor.submit(task);
                    }
                };
                // autoAck is false, so a message stays unacknowledged until its task calls
                // basicAck, and if the channel closes first the broker requeues it.
                channel.basicConsume(NB_EVENT_MANAGER_QUEUE_NAME, false, consumer);
                // Set only after basicConsume succeeds; it decides which status is reported after
                // the loop.
                isServiceConnected = true;
                break; //out of the retry loop as connection has succeeded, else will try again
            } catch (EntityDoesnotExistException e) {
                LOGGER.error(
                        "Looks like MQ Broker is not configured... Please configure MQ Broker for notifications.");
                LOGGER.info("Additional error details: ", e);
                wait(SLEEP_DURATION);
            } catch (InterruptedException e) {
                LOGGER.error("Looks like subscriber is interrupted. " + "Will exit now...");
                LOGGER.info("Additional error details: ", e);
                break; //exit the retry loop as subscriber is interrupted
            } catch (Exception e) {
                LOGGER.error("Notification subscriber failed to subscribe to MQ Broker OR MQ Broker is down. "
                        + "Will keep on Retrying after(sec): " + SLEEP_DURATION / 1000);
                LOGGER.info("Additional error details: ", e);
                wait(SLEEP_DURATION);
            }
        } while (now - startTime < MAX_TIME_TO_TRY); // in milis till 30 min, it'll continue to try
        // An interrupt also leaves the flag false, so it too is reported as STOPPED.
        if (isServiceConnected) {
            sendServiceStatus(ServiceStatus.RUNNING);
        } else {
            LOGGER.error(
                    "Max time elapsed attempting to connect to mq broker."
                            + " Will make no more attempts to connect, mq broker may be disabled or down.");
            sendServiceStatus(ServiceStatus.STOPPED);
        }

    }

    @Override
    public String getLoggingName() {
        return EventMQSubscriber.class.getSimpleName();
    }

    /**
     * Closes the connection with the MQ broker and stops event processing.
     */
    public void shutdown() {
        LOGGER.info("Notification subscriber shutting down...");
        try {
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
            // The pool is static, so shutting it down stops event processing for every instance;
            // running tasks are interrupted and queued ones never start.
            threadExecutor.shutdownNow();
        } catch (IOException e) {
            LOGGER.error("Notification subscriber failed to shutdown. " + e);
        }
    }

    /**
     * Wait method for Subscriber.
     */
    public void wait(int timeinmilisec) {
        LOGGER.debug("Subscriber will wait till all CyviRa resources are up and running.");
        try {
            // Taking an int makes this overload, not Object.wait(long), the match for int
            // arguments; on interrupt it re-sets the flag and returns early rather than throwing.
            Thread.sleep(timeinmilisec);
        } catch (InterruptedException e) {
            LOGGER.error("Notification Subscriber failed to sleep.");
            Thread.currentThread().interrupt();
        }
        LOGGER.debug("Subscriber is ready to get notifications.");
    }

    /**
     * Configures the factory with the MQ Broker host, port, virtual host and SSL context
     * from the stored MQ Broker configuration. Host falls back to localhost when not set.
     *
     * @param factory connection factory to configure
     * @throws Exception if the configuration is not available or the SSL context cannot be set
     */
    private void setConnForFactory(ConnectionFactory factory) throws Exception {
        // Only the first stored configuration is used; a null or empty list throws, so run logs it
        // and retries.
        List<MQBrokerConfigResponse> config = mqRepo.findAll();
        if (config != null && !config.isEmpty()) {
            String mqBrokerServerName = config.get(0).getMqBrokerName();
            int mqBrokerPort = config.get(0).getPort(); // Get Port from MQ Broker Config Object
            if (null == mqBrokerServerName || mqBrokerServerName.isEmpty()) {
                LOGGER.debug("Setting this to localhost as MQ Broker will be running on master only.");
                mqBrokerServerName = "localhost"; // If HostName field is not present in Config Object
            }
            LOGGER.info("MQBroker Info: [" + mqBrokerServerName + ":" + mqBrokerPort + "].");
            factory.setHost(mqBrokerServerName);
            factory.setPort(mqBrokerPort);
            factory.setConnectionTimeout(0); // Will wait indefinitely
            factory.setVirtualHost(VIRTUAL_HOST);
            // SSL is always enabled; an exception while building the context reaches the generic
            // catch in run and is retried.
            factory.useSslProtocol(HttpConnectionUtility.initSSLContext());
        } else {
            LOGGER.error("Failed to fetch MQ Broker configuration data!!!");
            throw new EntityDoesnotExistException(5963,
                    new LocalizableMessage("config.error.messagequeue.ConfigNotAvailable"));
        }
    }

    public void sendServiceStatus(
            final ServiceStatus status) {
        Map<String, String> extendedAttr = new HashMap<>();
        extendedAttr.put("name", NB_EVENT_SUBSCRIBER_SERVICE_NAME);
        // this will have service status will be running/stopped
        extendedAttr.put("action", status.name());
        // Worked example: RUNNING gives eventlog.vrts.nbu.Service.ServiceStatus.RUNNING,
        // lowercased to eventlog.vrts.nbu.service.servicestatus.running, the same form
        // EventProcessorTask.buildMessageKey produces.
        String messageKey = "eventlog.vrts.nbu.Service.ServiceStatus." + status.name();
        messageKey = messageKey.toLowerCase().replaceAll("\\s", "");
        LOGGER.debug("Setting event message Key as :" + messageKey);
        EventsRequestDto.EventsRequestDtoBuilder builder = EventsRequestDto.EventsRequestDtoBuilder.anEventsRequestDto(
                "CyviRa", "Service", "ServiceStatus", messageKey,
                eventLogHelperService.getMasterServerName(), eventLogHelperService.getMasterServerUUID());
        EventsRequestDto event =
                builder.withExtendedAttributes(extendedAttr).withPriority(NotificationPriorityEnum.MEDIUM)
                        .withSeverity(NotificationSeverityEnum.INFO).build();
        // Sent as a one-element list through the helper service, the same path the worker tasks
        // use for broker events.
        eventLogHelperService.sendNotifications(Collections.singletonList(event));
    }
}
