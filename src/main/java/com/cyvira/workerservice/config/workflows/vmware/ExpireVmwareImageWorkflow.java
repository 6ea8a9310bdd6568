/*
 * Builds the factory registered as "VMWARE.EXPIRE_IMAGE", chosen when a VMWARE message has action
 * id 3, whose constant name is EXPIRE_IMAGE. The path is linear: the "start" event moves "begin"
 * (startAction) to "assetCleanupInitiated", and entering that state runs cleanupAssetAction. A
 * "finish" event then moves it to "end", which runs endAction. Auto-startup is off, so the caller
 * must start each machine itself.
 */
package com.cyvira.workerservice.config.workflows.vmware;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.vmware.CleanupVmwareAssetAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

@EnableStateMachineFactory(name = "VMWARE.EXPIRE_IMAGE")
public class ExpireVmwareImageWorkflow extends StateMachineConfigurerAdapter<String, String> {
	
	@Autowired
	CleanupVmwareAssetAction cleanupAssetAction;
	
	@Autowired
	StartAction startAction;
	
	@Autowired
	EndAction endAction;
	

	@Override
	public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
		config.withConfiguration()
			.autoStartup(false);
	}
	
	@Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        states
            .withStates()
                .initial("begin", startAction)
                .state("assetCleanupInitiated", cleanupAssetAction)
                .state("end", endAction);
    }
	
	@Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        transitions
        	.withExternal()
        		.source("begin")
        		.target("assetCleanupInitiated")
        		.event("start")
        	.and()
        	.withExternal()
        		.source("assetCleanupInitiated")
        		.target("end")
        		.event("finish");
	}
}
