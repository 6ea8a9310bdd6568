/*
 * Servlet listener that starts EventMQSubscriber on a single-thread pool when the web context
 * starts, and stops both when the context is destroyed. The container creates the listener, so its
 * Spring dependencies are injected by hand before the subscriber is built. A state field keeps a
 * second initialization from starting another subscriber.
 */
package com.cyvira.eventlog.service;

import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.config.messagequeue.dao.MQRepository;
import com.cyvira.config.messagequeue.util.MQResourceManager;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.ExecutorService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

public class EventMQSubscriberListener implements ServletContextListener {
	private static final String SCHEDULED_SUBSCRIBER_PREFIX = "STP-MQ-NOTIFICATION-SUBSCRIBER";
	private static final int RMQ_SUBSCRIBER_THREAD_COUNT = 1;

	public enum State {
		STOPPED,
		CREATED,
		STARTING,
		STARTED
	}

	/**
	 * One thread runs the subscriber's long retry loop; the subscriber keeps its own pool for
	 * message work.
	 */
	private static ExecutorService threadExecutor = NamedExecutors.newFixedThreadPool(SCHEDULED_SUBSCRIBER_PREFIX, RMQ_SUBSCRIBER_THREAD_COUNT);

	private static final ILogger LOGGER = LoggerFactory.getLogger(EventMQSubscriberListener.class);

	private EventMQSubscriber subscriber = null;
	private State state = State.CREATED;

	@Autowired private MQResourceManager mqResourceManager;
	@Autowired private MQRepository mqRepo;
	@Autowired private EventLogHelperService eventLogHelperService;

	public EventMQSubscriberListener() {
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		LOGGER.info(
				"Entering scheduling " + SCHEDULED_SUBSCRIBER_PREFIX);
		/* Inject the Spring beans into this listener, which is not created by Spring.
		 */
		SpringBeanAutowiringSupport.processInjectionBasedOnCurrentContext(this);
		// Only CREATED and STOPPED pass, so a failed scheduling can be retried by a later call,
		// while STARTING or STARTED never starts a second subscriber.
		if (this.state.ordinal() < State.STARTING.ordinal()) {
			this.state = State.STARTING;
			try {
				subscriber = new EventMQSubscriber(mqResourceManager, mqRepo, eventLogHelperService);
				threadExecutor.submit(subscriber);
				// STARTED means the task was submitted, not that the broker connection exists; the
				// subscriber reports that later through its status event.
				this.state = State.STARTED;
			} catch (Exception e) {
				this.state = State.STOPPED;
				LOGGER.error(
						EventMQSubscriberListener.class.getSimpleName()
								+ " - failed to schedule EventMQSubscriberListener.",
						e);
			}
			LOGGER.info(
					SCHEDULED_SUBSCRIBER_PREFIX + " in state- " + this.state.name());
		} else {
			LOGGER.info(
					SCHEDULED_SUBSCRIBER_PREFIX + " in state- " + this.state.name());
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		subscriber.shutdown();
		// shutdownNow interrupts the subscriber's thread, and its retry loop treats the interrupt
		// as a signal to stop.
		threadExecutor.shutdownNow();
	}
}
