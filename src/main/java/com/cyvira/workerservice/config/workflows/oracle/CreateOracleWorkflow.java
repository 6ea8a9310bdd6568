/*
 * Configures the state machine for creating an Oracle workload, registered as the factory
 * ORACLE.CREATE. The "start" event leaves "begin" for a choice point, where the payload action is
 * evaluated as a guard. If the guard passes, the machine enters "databaseCreated"; otherwise it
 * goes straight to "end". From "databaseCreated" the caller drives the chain by sending
 * createOracleInstance, createOraclePdb, createOracleRecoveryPoint and finish in that order, and
 * each state runs the action bound to it.
 */
package com.cyvira.workerservice.config.workflows.oracle;

import com.cyvira.workerservice.service.action.EndAction;
import com.cyvira.workerservice.service.action.StartAction;
import com.cyvira.workerservice.service.action.oracle.CreateOracleDatabaseAction;
import com.cyvira.workerservice.service.action.oracle.CreateOracleInstanceAction;
import com.cyvira.workerservice.service.action.oracle.CreateOraclePluggableDatabaseAction;
import com.cyvira.workerservice.service.action.oracle.CreateOracleRecoveryPointAction;
import com.cyvira.workerservice.service.action.oracle.ProcessOraclePayloadAction;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.statemachine.config.EnableStateMachineFactory;
import org.springframework.statemachine.config.StateMachineConfigurerAdapter;
import org.springframework.statemachine.config.builders.StateMachineConfigurationConfigurer;
import org.springframework.statemachine.config.builders.StateMachineStateConfigurer;
import org.springframework.statemachine.config.builders.StateMachineTransitionConfigurer;

/**
 * The factory bean name callers use to obtain this machine definition.
 */
@EnableStateMachineFactory(name = "ORACLE.CREATE")
public class CreateOracleWorkflow extends StateMachineConfigurerAdapter<String, String> {

    @Autowired
    CreateOracleRecoveryPointAction createOracleRecoveryPointAction;

    @Autowired
    CreateOracleInstanceAction createOracleInstanceAction;

    @Autowired
    CreateOracleDatabaseAction createOracleDatabaseAction;

    /**
     * This is bound as the guard of the choice point, not as a state action, so its boolean result
     * decides whether creation proceeds or falls through to "end".
     */
    @Autowired
    ProcessOraclePayloadAction processOraclePayloadAction;

    @Autowired
    CreateOraclePluggableDatabaseAction processOraclePdbAction;

    /**
     * Attached to the initial state, so it runs when the machine is started, before any event is
     * sent.
     */
    @Autowired
    StartAction startAction;

    /**
     * Runs on reaching "end", whether that comes through the finish event or directly from a
     * failed guard.
     */
    @Autowired
    EndAction endAction;

    @Override
    public void configure(StateMachineConfigurationConfigurer<String, String> config) throws Exception {
        // With autostart off, each machine from the factory stays stopped until the caller starts
        // it.
        config.withConfiguration().autoStartup(false);
    }

    @Override
    public void configure(StateMachineStateConfigurer<String, String> states) throws Exception {
        // "payloadValidated" is a choice pseudo-state: the machine resolves it as soon as it is
        // entered and never rests there, so it has no action or event of its own. Here the
        // database state comes before the instance state, unlike in the SQL creation workflows.
        states.withStates()
                .initial("begin", startAction)
                .choice("payloadValidated")
                .state("databaseCreated", createOracleDatabaseAction)
                .state("instanceCreated", createOracleInstanceAction)
                .state("pdbCreated", processOraclePdbAction)
                .state("recoveryPointCreated",createOracleRecoveryPointAction)
                .state("end", endAction);
    }

    @Override
    public void configure(StateMachineTransitionConfigurer<String, String> transitions) throws Exception {
        // When the guard returns false, the end action runs without any creation step. Each later
        // step needs its own event, sent while the machine is in exactly that step's source state;
        // for example, createOraclePdb sent in "databaseCreated" is not accepted, because only
        // createOracleInstance leaves that state.
        transitions.withExternal()
                .source("begin")
                .target("payloadValidated")
                .event("start")
                .and()
                .withChoice()
                .source("payloadValidated")
                .first("databaseCreated", processOraclePayloadAction)
                .last("end")
                .and()
                .withExternal()
                .source("databaseCreated")
                .target("instanceCreated")
                .event("createOracleInstance")
                .and()
                .withExternal()
                .source("instanceCreated")
                .target("pdbCreated")
                .event("createOraclePdb")
                .and()
                .withExternal()
                .source("pdbCreated")
                .target("recoveryPointCreated")
                .event("createOracleRecoveryPoint")
                .and()
                .withExternal()
                .source("recoveryPointCreated")
                .target("end")
                .event("finish");
    }
}
