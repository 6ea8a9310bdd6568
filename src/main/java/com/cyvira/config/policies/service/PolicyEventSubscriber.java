package com.cyvira.config.policies.service;

import com.cyvira.eventlog.dto.notifications.EventsRequestDto;
import com.cyvira.eventlog.service.EventSubscriber;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Encapsulates logic for receiving policy events and implements the corresponding refresh logic.
 */
@Component
public class PolicyEventSubscriber implements EventSubscriber {
    private static final ILogger LOGGER = LoggerFactory.getLogger(PolicyEventSubscriber.class);

    /** The policy event type name. */
    static final String POLICY_EVENT_TYPE = "PolicyEvent";
    /** The policy name attribute attached to the policy event. */
    static final String POLICY_NAME_KEY = "policyName";

    /** Create action attached to the policy event. */
    static final String CREATE_ACTION = "CREATE";
    /** Update action attached to the policy event. */
    static final String UPDATE_ACTION = "UPDATE";
    /** Delete action attached to the policy event. */
    static final String DELETE_ACTION = "DELETE";

    private final PolicyLiteService policyLiteService;

    /**
     * ctor.
     * @param inputPolicyLiteService policy lite service impl.
     */
    @Autowired
    public PolicyEventSubscriber(PolicyLiteService inputPolicyLiteService) {
        this.policyLiteService = inputPolicyLiteService;
    }

    /**
     * Implementation of the interface method, to handle the policy events.
     *
     * @param inputEvents the input events.
     */
    @Override
    public void notifyEvents(Collection<EventsRequestDto> inputEvents) {
        // A null collection is ignored. Events that are not policy events, or that have no policy
        // name, are skipped without logging.
        if (inputEvents != null) {
            for (final EventsRequestDto anEvent : inputEvents) {
                if (isPolicyEvent(anEvent)) {
                    // The extended attribute values are cast to String, so a value of another type
                    // would throw ClassCastException here.
                    final String policyName = anEvent.getExtendedAttributes().get(POLICY_NAME_KEY);
                    final String action = anEvent.getExtendedAttributes().get("action");
                    // String.valueOf turns a null action into "null", so the switch cannot throw;
                    // a missing action lands in the default branch.
                    switch(String.valueOf(action)) {
                        case CREATE_ACTION: policyLiteService.handleCreateEvent(policyName); break;
                        case UPDATE_ACTION: policyLiteService.handleUpdateEvent(policyName); break;
                        case DELETE_ACTION: policyLiteService.handleDeleteEvent(policyName); break;
                        default:
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("unsupported event action: " + action);
                            }
                    }
                }
            }
        }
    }

    /**
     * Checks if the current event is the policy event type.
     * @param inputEvent the current event.
     * @return true if the event is of Policy event type, false otherwise.
     */
    boolean isPolicyEvent(EventsRequestDto inputEvent) {
        final boolean result;
        if (inputEvent == null) {
            result = false;
        } else if (POLICY_EVENT_TYPE.equals(inputEvent.getNotificationType())) {
            // This assumes getExtendedAttributes() is non-null for any event whose type is
            // PolicyEvent.
            final String policyName = inputEvent.getExtendedAttributes().get(POLICY_NAME_KEY);
            // An empty policy name is treated the same as a missing one, so such events are never
            // dispatched.
            result = (policyName != null && !policyName.isEmpty());
        } else {
            result = false;
        }
        return result;
    }


}
