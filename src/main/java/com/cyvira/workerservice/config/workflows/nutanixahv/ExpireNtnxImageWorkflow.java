/*
 * Defines a three-state linear machine for expiring a Nutanix AHV image. On start, "begin" runs
 * the start action. The "start" event then moves to "assetCleanupInitiated", where the cleanup
 * action runs, and "finish" moves to "end", which runs the end action. Callers start each machine
 * themselves and then send the two events in that order.
 */
package com.cyvira.workerservice.config.workflows.nutanixahv;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.nutanixahv.CleanupNtnxAssetAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * The name is the bean name of the generated factory, which callers use to obtain this machine
 * definition, so it must stay distinct from the other workflow factories.
 */
@EnableStateMachineFactory(name = "AHV.EXPIRE_IMAGE")
public class ExpireNtnxImageWorkflow extends StateMachineConfigurerAdapter<String, String> {

    @Autowired
    CleanupNtnxAssetAction cleanupAssetAction;

    @Autowired
    StartAction startAction;

    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // With autostart off, a machine from this factory stays stopped until the caller starts
        // it, and events sent before that are not processed.
        config.withConfiguration().autoStartup(false);
    }

    @Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        states.withStates()
                .initial("begin", startAction)
                .state("assetCleanupInitiated", cleanupAssetAction)
                .state("end", endAction);
    }

    @Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        // An event is accepted only in its source state; for example, "finish" sent while still in
        // "begin" does not move the machine.
        transitions.withExternal()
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
