package com.cyvira.security.passphraseconstraints.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/passphrase-constraints: the constraints of each workflow and a passphrase's check. */
public class PassphraseConstraintsResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void anUnknownWorkflowIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/passphrase-constraints/no-such-workflow", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
