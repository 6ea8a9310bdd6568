package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.util.UUID;

import org.junit.Test;

/** The jobs of /config/hosts/{uuid}/configurations: a setting the host does not have. */
public class HostConfigurationControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void aSettingTheHostDoesNotHaveIsNotFound() throws Exception {
        Answer host = call("POST", "/config/hosts", "{\"hostName\":\"host-" + UUID.randomUUID() + ".example.test\"}");
        assertEquals(host.toString(), 201, host.status);
        String location = host.headers.firstValue("Location").orElse("");
        String uuid = location.substring(location.lastIndexOf('/') + 1);

        Answer setting = call("GET", "/config/hosts/" + uuid + "/configurations/NO_SUCH_SETTING", null);
        assertEquals(setting.toString(), 404, setting.status);
        assertTrue(setting.body, setting.body.contains("host.error.configuration.NotExist"));
    }
}
