/*
 * Opening workflow step: process only logs the start, then the "start" event moves the machine on.
 */
package com.cyvira.workerservice.service.action;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.workerservice.repository.MessageRepository;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StartAction extends BaseAction {
    private final static ILogger LOGGER = LoggerFactory.getLogger(StartAction.class);

    @Autowired
    MessageRepository messageRepo;

    @Override
    protected String getTransitionEvent() {
        // BaseAction.execute sends this after process returns; if process throws, it is not sent.
        return "start";
    }

    @Override
    protected void process(Long workflowId, String payload, Map<Object, Object> params) {
        LOGGER.info("Starting workflow " + workflowId);
    }
}
