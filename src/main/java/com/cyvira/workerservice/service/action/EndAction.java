/*
 * Final workflow step that sends no further event and removes the workflow's stored message when
 * that message is still in progress.
 */
package com.cyvira.workerservice.service.action;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.model.Status;
import com.cyvira.workerservice.repository.MessageRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class EndAction extends BaseAction {
    private final static ILogger LOGGER = LoggerFactory.getLogger(EndAction.class);
    @Autowired
    MessageRepository messageRepo;

    @Override
    protected String getTransitionEvent() {
        // Null makes BaseAction.execute skip sendEvent, so the machine stays where this action
        // leaves it.
        return null;
    }

    @Override
    @Transactional
    protected void process(Long workflowId, String payload, Map<Object, Object> params) {
        LOGGER.info("Finishing workflow " + workflowId);
        messageRepo.findById(workflowId).ifPresent(message -> {
            // Only an IN_PROGRESS message is deleted; a missing message or one in any other status
            // is left as it is.
            if (message.getStatus().equals(Status.IN_PROGRESS)) {
                messageRepo.delete(message);
            }
        });
    }
}
