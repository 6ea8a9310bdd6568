/*
 * Sends one GET to the vmware instant recovery VM listing of the running webapp and expects the
 * body to say the API is deprecated.
 */
package com.cyvira.recovery.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The instant recovery jobs (/recovery/workloads/{workload}/scenarios/instant-recovery-vms) are deprecated.
 */
public class InstantRecoveryControllerTest {

    @Test
    public void listingInstantRecoveryVmsAnswersDeprecated() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/recovery/workloads/vmware/scenarios/instant-recovery-vms", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        // Only the body text is matched, so any status code passes as long as the message is
        // present.
        assertThat(answer.toString(), answer.body, containsString("This API is deprecated."));
    }
}
