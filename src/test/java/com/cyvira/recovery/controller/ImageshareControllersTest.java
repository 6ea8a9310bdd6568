/*
 * Calls the image sharing endpoints under /recovery on the running web application and checks the
 * status and errorCode of each refusal.
 */
package com.cyvira.recovery.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The image sharing jobs of /recovery: their refusals answered by the part's own exception handler (no image sharing
 * storage server is configured; a workload other than VMware).
 */
public class ImageshareControllersTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void listsWithoutAnImageSharingServerAnswerTheServerErrorTheirExceptionHolds() throws Exception {
        // The loop applies the same checks to both listings: each must answer 500 with errorCode
        // 4514 while no image sharing server is configured.
        for (String list : new String[] {"/recovery/cloud-images/ami-ids", "/recovery/cloud-images/cloud-vm-ids"}) {
            Answer answer = call("GET", list, null);
            assertEquals(answer.toString(), 500, answer.status);
            assertTrue(answer.body, answer.body.contains("\"errorCode\":4514"));
        }
    }

    @Test
    public void cloudRecoveryOfAnotherWorkloadIsNotAcceptable() throws Exception {
        // The body is an empty JSON object, so the 406 with errorCode 4521 rests on the hyperv
        // segment of the path.
        Answer workload = call("POST", "/recovery/workloads/hyperv/scenarios/full-vm/cloudrecover", "{}");
        assertEquals(workload.toString(), 406, workload.status);
        assertTrue(workload.body, workload.body.contains("\"errorCode\":4521"));
    }
}
