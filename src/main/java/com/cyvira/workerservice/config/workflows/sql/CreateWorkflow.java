/*
 * Configures the state machine for single SQL Server creation, registered as the factory
 * MSSQL.CREATE. The "start" event enters the choice "imageValidated", where the payload action
 * acts as a guard. If it passes, the machine enters "instanceCreated"; otherwise it moves straight
 * to "end". From there the caller must send createAvailabilityGroup, createDatabase,
 * createRecoveryPoint and finish in that order, and each state runs its bound action as it is
 * reached.
 */
package com.cyvira.workerservice.config.workflows.sql;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.sql.CreateSqlAvailabilityGroupAction;
import com.cyvira.workerservice.service.action.sql.CreateSqlDatabaseAction;
import com.cyvira.workerservice.service.action.sql.CreateSqlInstanceAction;
import com.cyvira.workerservice.service.action.sql.CreateSqlRecoveryPointAction;
import com.cyvira.workerservice.service.action.sql.ProcessSqlPayloadAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * The factory bean name callers use to pick this definition; it must stay distinct from
 * MSSQL.CREATE_BULK in this package.
 */
@EnableStateMachineFactory(name = "MSSQL.CREATE")
public class CreateWorkflow extends StateMachineConfigurerAdapter<String, String> {

    @Autowired
    CreateSqlRecoveryPointAction createSqlRecoveryPointAction;

    @Autowired
    CreateSqlInstanceAction createSqlInstanceAction;

    /**
     * Bound to "availabilityGroupCreated", the step that sits between instance and database
     * creation.
     */
    @Autowired
    CreateSqlAvailabilityGroupAction createSqlAvailabilityGroupAction;

    @Autowired
    CreateSqlDatabaseAction createSqlDatabaseAction;

    /**
     * Passed as the guard of the choice point, so its boolean result alone chooses between
     * "instanceCreated" and "end".
     */
    @Autowired
    ProcessSqlPayloadAction processSqlPayloadAction;

    @Autowired
    StartAction startAction;

    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // With autostart off, the machine must be started explicitly, which also runs the start
        // action on "begin".
        config.withConfiguration().autoStartup(false);
    }

    @Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        // The choice pseudo-state has no action and is never a resting state. The remaining four
        // states form one chain, so skipping a step is not possible through events.
        states.withStates()
             .initial("begin", startAction)
             .choice("imageValidated")
             .state("instanceCreated", createSqlInstanceAction)
             .state("availabilityGroupCreated", createSqlAvailabilityGroupAction)
             .state("databaseCreated", createSqlDatabaseAction)
             .state("recoveryPointCreated",createSqlRecoveryPointAction)
             .state("end", endAction);
    }

    @Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        // Each event is accepted only from its listed source. For example, createDatabase sent
        // while in "instanceCreated" is not taken, because only createAvailabilityGroup leaves
        // that state. A false guard reaches "end" and runs the end action with no creation step
        // having run.
        transitions.withExternal()
            .source("begin")
            .target("imageValidated")
            .event("start")
            .and()
            .withChoice()
            .source("imageValidated")
            .first("instanceCreated",processSqlPayloadAction)
            .last("end")
            .and()
            .withExternal()
            .source("instanceCreated")
            .target("availabilityGroupCreated")
            .event("createAvailabilityGroup")
            .and()
            .withExternal()
            .source("availabilityGroupCreated")
            .target("databaseCreated")
            .event("createDatabase")
            .and()
            .withExternal()
            .source("databaseCreated")
            .target("recoveryPointCreated")
            .event("createRecoveryPoint")
            .and()
            .withExternal()
            .source("recoveryPointCreated")
            .target("end")
            .event("finish");

    }
}
