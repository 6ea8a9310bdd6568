/*
 * Handles Spring Statemachine error events. It reads the workflowId that MessageProcessor stored
 * in the machine's extended state, logs the exception, then either requeues or deletes the message
 * row with that id, and finally stops the machine. A missing row means no requeue or delete, but
 * the machine is still stopped.
 */
package com.cyvira.workerservice.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.model.Status;
import com.cyvira.workerservice.repository.MessageRepository;
import com.cyvira.workerservice.util.Util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.statemachine.event.OnStateMachineError;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ErrorHandler implements ApplicationListener<OnStateMachineError>{
	
	@Autowired
	MessageRepository messageRepo;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(ErrorHandler.class);

	@Override
	@Transactional
	public void onApplicationEvent(OnStateMachineError event) {
		// Unboxing to long requires the workflowId variable to be present in the extended state.
		long workflowId = event.getStateMachine().getExtendedState().get("workflowId", Long.class);
		LOGGER.error("Error occured during execution of workflow " +  workflowId);
		Exception ex = event.getException();
		LOGGER.error(ex.getMessage(), ex);
		
		messageRepo.findById(workflowId).ifPresent(message -> {
			// Trace: starting from 0, failures at counts 0, 1 and 2 requeue the message and raise
			// the count to 3, so the next failure deletes it. That allows one first run and three
			// retries.
			if (message.getRetryCount() == 3) {
				LOGGER.info("Workflow " + workflowId + " has been retried " + message.getRetryCount() + " times, deleting workflow");
				messageRepo.delete(message);
				Util.logToErrorLog("Failed to execute workflow for " + message.getWorkloadType() + " with request " + message.getPayload());
			} else {
				LOGGER.info("Workflow " + workflowId + " has been retried " + message.getRetryCount() + " times, retrying again");
				message.setRetryCount(message.getRetryCount() + 1);
				// Setting the status back to CREATED makes the row eligible for the next
				// findTop100 poll.
				message.setStatus(Status.CREATED);
				messageRepo.save(message);
			}
		});
		
		//Stop the state machine
		event.getStateMachine().stop();
	}

}
