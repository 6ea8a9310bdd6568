/*
 * Defines a state machine, registered as a factory named CLOUD.EXPIRE_IMAGE, that runs the cloud
 * asset cleanup action between a start step and an end step. The start event moves a machine from
 * begin to assetCleanupInitiated, which runs the cleanup, and finish moves it to end.
 */
package com.cyvira.workerservice.config.workflows.cloud;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.cloud.CleanupCloudAssetAction;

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
@EnableStateMachineFactory(name = "CLOUD.EXPIRE_IMAGE")
public class ExpireCloudImageWorkflow extends StateMachineConfigurerAdapter<String, String> {
	
	@Autowired
	CleanupCloudAssetAction cleanupAssetAction;
	
	@Autowired
	StartAction startAction;

	@Autowired
	EndAction endAction;

	/**
	 * Disables automatic startup of the state machine.
	 */
	@Override
	public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
		// Machines stay stopped until the caller starts them.
		config.withConfiguration()
				.autoStartup(false);
	}

	@Override
	public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
		// startAction runs on entering begin, cleanupAssetAction on entering
		// assetCleanupInitiated, and endAction on entering end.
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
		// The flow is strictly linear: start is accepted only in begin and finish only in
		// assetCleanupInitiated, so sending finish first leaves the machine in begin.
		transitions
				.withExternal().source("begin").target("assetCleanupInitiated").event("start")
				.and()
				.withExternal().source("assetCleanupInitiated").target("end").event("finish");
	}
}
