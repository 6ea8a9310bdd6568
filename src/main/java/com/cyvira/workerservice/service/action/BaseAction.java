/*
 * Runs one step of a Spring state machine workflow. execute reads the workflowId, the payload
 * string and a shared params map from the machine's extended state, then passes them to the
 * subclass's process. It writes params back so later actions and guards see any changes, then
 * fires the subclass's event unless that event is null. Any exception is logged and recorded as
 * the machine's error; params are then not written back and no event is sent.
 */
package com.cyvira.workerservice.service.action;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.statemachine.StateContext;
import org.springframework.statemachine.action.Action;

public abstract class BaseAction implements Action<String, String> {
    private final static ILogger LOGGER = LoggerFactory.getLogger(BaseAction.class);
    protected abstract String getTransitionEvent();
    protected abstract void process(Long workflowId, String payload, Map<Object, Object> params) throws Exception;
    public void execute(StateContext<String, String> context) {
        try {
            long workflowId = context.getExtendedState().get("workflowId", Long.class);
            String payload = (String)context.getExtendedState().getVariables().get("payload");
            Map<Object, Object> params = new HashMap<>();
            if (context.getExtendedState().getVariables().containsKey("params")) {
                params = (Map<Object, Object>) context.getExtendedState().getVariables().get("params");
            }
            process(workflowId, payload, params);
            context.getExtendedState().getVariables().put("params", params);
            if (!Objects.isNull(getTransitionEvent()))
                context.getStateMachine().sendEvent(getTransitionEvent());
        } catch (Exception ex){
            LOGGER.error(ex.getMessage(), ex);
            context.getStateMachine().setStateMachineError(ex);
        }
    }
}
