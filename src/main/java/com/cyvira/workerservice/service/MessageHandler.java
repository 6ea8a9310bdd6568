/*
 * Polls once per second, counted from the end of the previous run, for a batch of claimed messages
 * and hands each one to MessageProcessor.processMessage, which runs asynchronously, so a poll does
 * not wait for workflows to finish. On the first poll the flag is true, so rows left IN_PROGRESS
 * from an earlier run are requeued first.
 */
package com.cyvira.workerservice.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.model.Message;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class MessageHandler {
	
	@Autowired
	MessageProcessor messageProc;
	
	boolean processPendingWorkflow = true;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(MessageHandler.class);

	@Scheduled(fixedDelay = 1000)
	public void processNewWorkItem() {
		try {
			List<Message> messages =  messageProc.getNextMessage(processPendingWorkflow);
			// The flag is cleared only after getNextMessage returns. If that call throws, the next
			// poll tries the requeue again.
			processPendingWorkflow = false;
			messages.forEach(message -> messageProc.processMessage(message));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
}
