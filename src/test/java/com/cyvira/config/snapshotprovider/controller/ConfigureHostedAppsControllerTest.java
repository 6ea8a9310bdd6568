package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job that configures an application on a virtual machine a snapshot management server discovered: a machine that is no asset. */
public class ConfigureHostedAppsControllerTest {

    @Test
    public void anApplicationOnAMachineThatIsNoAssetIsNotFound() throws Exception {
        // no-such-asset is never created and the body is otherwise well formed, so the 404 comes
        // from the missing machine.
        Answer configured = RunningWebapp.call("POST", "/config/snapshotproviders/virtualmachines/no-such-asset/configureapps/oracle",
                "{\"data\":{\"type\":\"appconfigure\",\"attributes\":{\"appConfigurationAttributeList\":"
                        + "[{\"name\":\"credentialName\",\"singleValue\":\"creds-1\"}]}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(configured.toString(), 404, configured.status);
    }
}
