package com.cyvira.config.messagequeue.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The job of /config/message-queue/broker-configs: the broker this machine runs (RabbitMQ on 127.0.0.1:5672, as
 * ${VAR_GLOBAL}/mqbroker/advanced_setmqenv and the service layer's ENABLE_MQBROKER say).
 */
public class MQControllerTest {

    @Test
    public void theBrokerConfigurationIsRead() throws Exception {
        Answer configs = RunningWebapp.call("GET", "/config/message-queue/broker-configs", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(configs.toString(), 200, configs.status);
        // Both the port and the broker's node name must appear, so a broker on another port or
        // node fails the test.
        assertTrue(configs.body, configs.body.contains("5672") && configs.body.contains("rabbit@localhost"));
    }
}
