/*
 * Defines a three-state machine that runs the test named query between a start step and an end
 * step. It is registered as a factory under the name ASSETSERVICE_NAMED_QUERY_TEST.EXECUTE. A
 * machine begins in begin. The event start moves it to namedQueryCreated and runs the query
 * action, and finish then moves it to end. The caller must start each machine before sending
 * events.
 */
package com.cyvira.workerservice.config.workflows.assetservice;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.assetservice.ExecuteTestNamedQueryAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * Configuration for a state machine workflow that executes an asset service
 * test named query.
 *
 */
@EnableStateMachineFactory(name = "ASSETSERVICE_NAMED_QUERY_TEST.EXECUTE")
public class CreateAssetServiceNamedQueryWorkflow extends StateMachineConfigurerAdapter<String, String> {

	@Autowired
	ExecuteTestNamedQueryAction executeTestNamedQueryAction;

	@Autowired
	StartAction startAction;

	@Autowired
	EndAction endAction;

	private static final ILogger LOGGER = LoggerFactory.getLogger(CreateAssetServiceNamedQueryWorkflow.class);

	/**
	 * Disables automatic startup of the state machine.
	 */
	@Override
	public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
		LOGGER.debug("Configure for Asset Service Workflow.");
		// Without autoStartup false, machines would start as soon as they are built; here the
		// caller decides when begin is entered.
		config.withConfiguration()
				.autoStartup(false);
	}

	/**
	 * Recipe for ASSETSERVICE_NAMED_QUERY_TEST.EXECUTE workflow.
	 */
	@Override
	public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
		LOGGER.debug("Configuration of steps in Asset Service Workflow.");
		// startAction runs when the machine enters begin at start-up; each other action runs when
		// its state is entered.
		states
				.withStates()
				.initial("begin", startAction)
				.state("namedQueryCreated", executeTestNamedQueryAction).state("end", endAction);
	}

	/**
	 * Configured here are all the available transitions between states for this
	 * workflow.
	 */
	@Override
	public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
		LOGGER.debug("Configuration of Asset Service named query Workflow from start to finish.");
		// Only these two events are wired: start is accepted only in begin and finish only in
		// namedQueryCreated. Any other pairing, such as finish sent while in begin, causes no
		// transition.
		transitions
				.withExternal().source("begin").target("namedQueryCreated").event("start")
				.and()
				.withExternal().source("namedQueryCreated").target("end").event("finish");
	}
}
