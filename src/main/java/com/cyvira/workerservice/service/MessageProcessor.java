/*
 * Turns queued Message rows into running state machines. getNextMessage claims up to 100 of the
 * oldest CREATED rows by marking them IN_PROGRESS in one transaction. processMessage runs on the
 * asyncTaskExecutor pool: it parses the payload JSON, builds a factory bean name from the workload
 * type and action, gets a fresh machine, stores the payload and workflowId, starts the machine and
 * sends "start". Errors that escape are logged and swallowed here, and the row keeps its
 * IN_PROGRESS status.
 */
package com.cyvira.workerservice.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.exception.ServiceException;
import com.cyvira.workerservice.model.Action;
import com.cyvira.workerservice.model.Message;
import com.cyvira.workerservice.model.Status;
import com.cyvira.workerservice.repository.MessageRepository;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.Async;
import org.springframework.statemachine.StateMachine;
import org.springframework.statemachine.config.StateMachineFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MessageProcessor {
	
	@Autowired
	MessageRepository messageRepo;
	
	@Autowired
	ApplicationContext context;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(MessageProcessor.class);
	
	/**
	 * Runs on the named executor because MessageHandler calls it through the Spring proxy, so the
	 * poller's forEach returns at once.
	 */
	@Async("asyncTaskExecutor")
	public void processMessage(Message message) {
		try {
			JsonNode rootNode = new ObjectMapper().readTree(message.getPayload());
			LOGGER.debug("Received request to process " + message.getPayload() + " for workflow " + message.getWorkItemId());
			
			JsonNode actionNode = rootNode.get("action");
			
			if (Objects.isNull(actionNode)) {
				LOGGER.error("Missing action attribute in the payload");
				throw new ServiceException("Missing action attribute in the payload");
			}
			
			// Jackson's asInt() gives 0 for text it cannot convert. getByID(0) then throws, and
			// the catch below logs it.
			Integer action = actionNode.asInt();
			
			if (Objects.isNull(action)) {
				LOGGER.error("Missing action attribute value in the payload");
				throw new ServiceException("Missing action attribute value in the payload");
			}
			
			// Uses constant names, not display names. A VMWARE message with action 3 gives
			// "VMWARE.EXPIRE_IMAGE", the name of the expire factory bean.
			String workflowName = message.getWorkloadType().name() + "." + Action.getByID(action).name();
			LOGGER.debug("Starting workflow " + workflowName + " for workflow " + message.getWorkItemId());
			
			// A name with no bean, such as a workload type that has no workflow, throws here and
			// is logged by the catch.
			StateMachineFactory<String, String> factory = (StateMachineFactory<String, String>) context.getBean(workflowName);
			// Each call returns a new machine, so concurrent messages never share extended state.
			StateMachine<String, String> machine = factory.getStateMachine();
			// Both variables must be set before start(): the initial action runs on start, and
			// ErrorHandler reads workflowId from here.
			machine.getExtendedState().getVariables().put("payload", message.getPayload());
			machine.getExtendedState().getVariables().put("workflowId", message.getWorkItemId());
			// start() is needed because the workflows turn auto-startup off, and "start" is the
			// only event leaving "begin".
			machine.start();
			machine.sendEvent("start");
		} catch (Exception e) {
			LOGGER.error("Failed processing message with ID " + message.getWorkItemId());
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	@Transactional
	public List<Message> getNextMessage(boolean processPending) {
		//Requeue workflows left IN_PROGRESS by putting them back into CREATED state
		if (processPending) {
			// Runs only on the first poll. Every IN_PROGRESS row goes back to CREATED, so work
			// claimed before a restart is picked up again.
			int count = messageRepo.updateWorkflowStatus(Status.CREATED, Status.IN_PROGRESS);
			LOGGER.debug("Requeued " + count + " pending workflows");
		}
		
		 List<Message> messages = messageRepo.findTop100ByStatusEqualsOrderByCreateTimeAsc(Status.CREATED);
		 
		 //Mark workflows in the found batch as IN_PROGRESS
		 //If worker node dies, we need be able to recover these workflows
		 messages.forEach(message ->{
			 // Marking rows IN_PROGRESS inside the same transaction as the read keeps the next
			 // poll from claiming them again, and the status records what was in flight for
			 // recovery.
			 message.setStatus(Status.IN_PROGRESS);
			 messageRepo.save(message);
		 });
		 
		 return messages;
	}
}
