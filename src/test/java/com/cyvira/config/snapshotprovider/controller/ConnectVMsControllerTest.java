package com.cyvira.config.snapshotprovider.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job that connects a virtual machine a snapshot management server discovered: a machine that is no asset. */
public class ConnectVMsControllerTest {

    @Test
    public void aMachineThatIsNoAssetIsNotFound() throws Exception {
        // A complete connect document with one credential attribute, so the unknown asset id is
        // the only thing left to make the call answer 404.
        Answer connected = RunningWebapp.call("POST", "/config/snapshotproviders/virtualmachines/no-such-asset/connect",
                "{\"data\":{\"type\":\"vmconnect\",\"attributes\":{\"vmConnectionProtocol\":\"SSH\",\"vmConnectionAttributesList\":"
                        + "[{\"name\":\"credentialName\",\"singleValue\":\"creds-1\"}]}}}",
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
        assertEquals(connected.toString(), 404, connected.status);
    }
}
