/*
 * Configures the machine that expires a Red Hat Virtualization image, registered as the factory
 * RHV.EXPIRE_IMAGE. Its graph mirrors the AHV expiry machine: "begin" runs the start action,
 * "start" leads to "assetCleanupInitiated" with the RHV cleanup action bound, and "finish" leads
 * to "end". The caller starts the machine and sends both events in order.
 */
package com.cyvira.workerservice.config.workflows.rhv;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.rhv.CleanupRhvAssetAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * This name is the factory bean name callers use to select this machine definition, so it must not
 * collide with the other workflow factories.
 */
@EnableStateMachineFactory(name = "RHV.EXPIRE_IMAGE")
public class ExpireRhvImageWorkflow extends StateMachineConfigurerAdapter<String, String> {

    @Autowired
    CleanupRhvAssetAction cleanupAssetAction;

    @Autowired
    StartAction startAction;

    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // Machines are created stopped and must be started explicitly before "start" can be
        // accepted.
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
        // The events must arrive in order, "start" then "finish"; sending "finish" while still in
        // "begin" is not accepted.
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
