/*
 * Defines a state machine, registered as a factory named KUBERNETES.EXPIRE_IMAGE, that runs the
 * Kubernetes asset cleanup action between a start step and an end step. The event start leads from
 * begin to assetCleanupInitiated, where the cleanup runs, and finish leads on to end.
 */
package com.cyvira.workerservice.config.workflows.kubernetes;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.kubernetes.CleanupK8sAssetAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * Configuration for a state machine workflow that initiates custom action for
 * asset cleanup.
 */
@EnableStateMachineFactory(name = "KUBERNETES.EXPIRE_IMAGE")
public class ExpireK8sImageWorkflow extends StateMachineConfigurerAdapter<String,String>{
	@Autowired
	CleanupK8sAssetAction cleanupAssetAction;

	@Autowired
	StartAction startAction;

	@Autowired
	EndAction endAction;

	/**
	 * Disables automatic startup of the state machine.
	 */
	@Override
	public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
		// Built machines are not started automatically; the caller must start one before sending
		// it events.
		config.withConfiguration()
				.autoStartup(false);
	}

	@Override
	public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
		// Each action is attached to its state and runs when the machine enters that state, with
		// startAction running at start-up in begin.
		states
				.withStates()
				.initial("begin", startAction)
				.state("assetCleanupInitiated", cleanupAssetAction)
				.state("end", endAction);
	}

	/**
	 * Configured here are all the available transitions between states for this
	 * workflow.
	 */
	@Override
	public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
		// There are only two transitions, start from begin and finish from assetCleanupInitiated;
		// an event sent in any other state leaves the machine where it is.
		transitions
				.withExternal().source("begin").target("assetCleanupInitiated").event("start")
				.and()
				.withExternal().source("assetCleanupInitiated").target("end").event("finish");
	}
}
