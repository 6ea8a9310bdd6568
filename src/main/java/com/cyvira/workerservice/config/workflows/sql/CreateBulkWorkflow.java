/*
 * Configures the state machine for bulk SQL Server creation, registered as the factory
 * MSSQL.CREATE_BULK. After "start", the choice at "imageValidated" evaluates the payload action as
 * a guard. If the guard passes, the machine enters "instanceCreated"; otherwise it goes directly
 * to "end". The caller then sends createDatabase, createRecoveryPoint and finish in that order,
 * and each reached state runs its bulk action, ending with the end action.
 */
package com.cyvira.workerservice.config.workflows.sql;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.sql.CreateBulkSqlDatabaseAction;
import com.cyvira.workerservice.service.action.sql.CreateBulkSqlInstanceAction;
import com.cyvira.workerservice.service.action.sql.CreateBulkSqlRecoveryPointAction;
import com.cyvira.workerservice.service.action.sql.ProcessSqlPayloadAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * The factory bean name callers use to obtain this machine definition; it must differ from
 * MSSQL.CREATE, which shares this package.
 */
@EnableStateMachineFactory(name = "MSSQL.CREATE_BULK")
public class CreateBulkWorkflow extends StateMachineConfigurerAdapter<String, String> {

    @Autowired
    CreateBulkSqlRecoveryPointAction createBulkSqlRecoveryPointAction;

    @Autowired
    CreateBulkSqlInstanceAction createBulkSqlInstanceAction;

    @Autowired
    CreateBulkSqlDatabaseAction createBulkSqlDatabaseAction;

    /**
     * Used as the choice guard rather than as a state action, so a false result skips all three
     * bulk steps and lands in "end".
     */
    @Autowired
    ProcessSqlPayloadAction processSqlPayloadAction;

    /**
     * Runs as the initial action when the machine is started, before the "start" event.
     */
    @Autowired
    StartAction startAction;

    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // Machines are created stopped, so callers must start one before sending "start".
        config.withConfiguration().autoStartup(false);
    }

    @Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        // The choice state is resolved as soon as it is entered and holds no action. Unlike the
        // single-instance SQL workflow, this graph has no availability group step, so
        // "instanceCreated" leads straight to "databaseCreated".
        states.withStates()
                .initial("begin", startAction)
                .choice("imageValidated")
                .state("instanceCreated", createBulkSqlInstanceAction)
                .state("databaseCreated", createBulkSqlDatabaseAction)
                .state("recoveryPointCreated", createBulkSqlRecoveryPointAction)
                .state("end", endAction);
    }

    @Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        // Event names are plain strings matched against the current state. createDatabase is
        // accepted only in "instanceCreated", and createRecoveryPoint only in "databaseCreated";
        // any other event sent in those states leaves the machine where it is.
        transitions.withExternal()
                .source("begin")
                .target("imageValidated")
                .event("start")
                .and()
                .withChoice()
                .source("imageValidated")
                .first("instanceCreated", processSqlPayloadAction)
                .last("end")
                .and()
                .withExternal()
                .source("instanceCreated")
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
