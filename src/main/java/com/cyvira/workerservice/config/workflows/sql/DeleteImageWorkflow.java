/*
 * Configures the state machine for deleting a SQL Server image, registered as the factory
 * MSSQL.DELETE_IMAGE. It has the same three states and two events as the MSSQL.EXPIRE_IMAGE
 * machine, with the same recovery point deletion action bound to the middle state. Callers start
 * the machine, which runs the start action on "begin", then send "start" and "finish" in that
 * order.
 */
package com.cyvira.workerservice.config.workflows.sql;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.sql.DeleteSqlRecoveryPointAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * The factory bean name that distinguishes this definition from the structurally identical expiry
 * workflow.
 */
@EnableStateMachineFactory(name = "MSSQL.DELETE_IMAGE")
public class DeleteImageWorkflow extends StateMachineConfigurerAdapter<String, String> {

    /**
     * Bound to "recoveryPointDeleted", so it runs once the "start" event has moved the machine
     * there.
     */
    @Autowired
    DeleteSqlRecoveryPointAction deleteSqlRecoveryPointAction;

    @Autowired
    StartAction startAction;

    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // Each machine from the factory stays stopped until the caller starts it; events sent
        // before that are not handled.
        config.withConfiguration().autoStartup(false);
    }

    @Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        // There is no choice or guard here, so "start" always leads to the deletion state whenever
        // the machine is in "begin".
        states.withStates()
                .initial("begin", startAction)
                .state("recoveryPointDeleted", deleteSqlRecoveryPointAction)
                .state("end", endAction);
    }

    @Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        // "finish" is accepted only from "recoveryPointDeleted"; sending it while in "begin"
        // leaves the machine unchanged.
        transitions.withExternal()
                .source("begin")
                .target("recoveryPointDeleted")
                .event("start")
                .and()
                .withExternal()
                .source("recoveryPointDeleted")
                .target("end")
                .event("finish");
    }
}
