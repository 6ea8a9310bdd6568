/*
 * Decides whether a state machine transition may proceed. evaluate reads the same workflowId,
 * payload and params from extended state as BaseAction, lets the subclass's process return the
 * boolean, and stores params back so changes reach later steps.
 */
package com.cyvira.workerservice.service.action;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.springframework.statemachine.StateContext;
import org.springframework.statemachine.guard.Guard;

public abstract class ChoiceAction implements Guard<String, String> {
    private final static ILogger LOGGER = LoggerFactory.getLogger(ChoiceAction.class);
    protected abstract boolean process(Long workflowId, String payload, Map<Object, Object> params) throws Exception;
    public boolean evaluate(StateContext<String, String> context) {
        // Starts false so that a failure in reading state or in process makes the guard reject the
        // transition, after the error is logged and set on the machine.
        boolean status = false;
        try {
            long workflowId = context.getExtendedState().get("workflowId", Long.class);
            String payload = (String)context.getExtendedState().getVariables().get("payload");
            Map<Object, Object> params = new HashMap<>();
            if (context.getExtendedState().getVariables().containsKey("params")) {
                params = (Map<Object, Object>) context.getExtendedState().getVariables().get("params");
            }
            status = process(workflowId, payload, params);
            context.getExtendedState().getVariables().put("params", params);
        } catch (Exception ex){
            LOGGER.error(ex.getMessage(), ex);
            context.getStateMachine().setStateMachineError(ex);
        }
        return status;
    }
}
