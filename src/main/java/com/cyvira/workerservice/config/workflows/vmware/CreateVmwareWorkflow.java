/*
 * Builds the Spring State Machine factory registered as "VMWARE.CREATE", which MessageProcessor
 * finds by joining the workload type and action constant names. A machine begins in "begin",
 * running startAction, and waits for the "start" event. It then enters the "imageExist" choice: if
 * imageExistAction, used here as a guard, passes, it goes to "assetCreated" and runs
 * createAssetAction; otherwise it goes straight to "end". From "assetCreated", a "finish" event
 * moves it to "end", which runs endAction.
 */
package com.cyvira.workerservice.config.workflows.vmware;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.vmware.CreateVmwareAssetAction;
import com.cyvira.workerservice.service.action.vmware.VmwareImageExistAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

@EnableStateMachineFactory(name = "VMWARE.CREATE")
public class CreateVmwareWorkflow extends StateMachineConfigurerAdapter<String, String> {
	
	@Autowired
	CreateVmwareAssetAction createAssetAction;
	
	@Autowired
	VmwareImageExistAction imageExistAction;
	
	@Autowired
	StartAction startAction;
	
	@Autowired
	EndAction endAction;

	@Override
	public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
		// With auto-startup off, each machine from the factory stays stopped, so the caller can
		// put extended state variables in place before calling start().
		config.withConfiguration()
			.autoStartup(false);
	}
	
	@Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        states
            .withStates()
                .initial("begin", startAction)
                .choice("imageExist")
                .state("assetCreated", createAssetAction)
                .state("end", endAction);
    }
	
	@Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        transitions
        	.withExternal()
        		.source("begin")
        		.target("imageExist")
        		.event("start")
        	.and()
        		.withChoice()
        		.source("imageExist")
        		.first("assetCreated", imageExistAction)
        		.last("end")
        	.and()
        	.withExternal()
        		.source("assetCreated")
        		.target("end")
        		.event("finish");
	}
}
