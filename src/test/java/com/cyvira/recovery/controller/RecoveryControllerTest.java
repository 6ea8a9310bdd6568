package com.cyvira.recovery.controller;

import static org.junit.Assert.assertEquals;

import com.cyvira.recovery.VersionedCalls;
import com.cyvira.recovery.VersionedCalls.Reply;
import com.cyvira.startuplistener.RunningWebapp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Recovery and pre-recovery checks (/recovery/workloads/{workload}/scenarios/{scenarioType}/...): the checks the
 * jobs make before they hand the request to a backup server.
 */
public class RecoveryControllerTest {

    private static final String REQUEST = "{\"data\":{\"type\":\"recoveryRequest\",\"attributes\":"
            + "{\"recoveryPoint\":{\"client\":\"vm-a\",\"backupId\":\"vm-a_1700000000\"}}}}";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void recoveryOfAnUnknownWorkloadIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/recovery/workloads/tape/scenarios/full-vm/recover", "4.0",
                REQUEST, token);

        assertEquals(reply.toString(), 400, reply.status);
    }

    @Test
    public void recoveryRequestThatIsNoJsonIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/recovery/workloads/vmware/scenarios/full-vm/recover", "4.0",
                "{\"data\":{", token);

        assertEquals(reply.toString(), 400, reply.status);
    }

    @Test
    public void preRecoveryCheckOfAnUnknownWorkloadIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/recovery/workloads/tape/scenarios/full-vm/pre-recovery-check",
                "4.0", REQUEST, token);

        assertEquals(reply.toString(), 400, reply.status);
    }

    @Test
    public void preRecoveryCheckThatIsNoJsonIsRefused() throws Exception {
        Reply reply = VersionedCalls.send("POST", "/recovery/workloads/vmware/scenarios/full-vm/pre-recovery-check",
                "3.0", "[", token);

        assertEquals(reply.toString(), 400, reply.status);
    }
}
