package com.cyvira.recovery.instantaccess.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL Server instant access mounts (/recovery/workloads/mssql/instant-access-mounts).
 */
public class MssqlControllerTest {

    private static final String MOUNTS = "/recovery/workloads/mssql/instant-access-mounts";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void mountWithoutItsRequiredFieldsIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", MOUNTS,
                "{\"data\":{\"type\":\"instantAccessMssqlMount\","
                + "\"attributes\":{}}}", token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void attachWithoutATargetServerIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/mssql/instant-access-databases",
                "{\"data\":{\"type\":\"instantAccessMssqlDatabase\",\"attributes\":{\"recoveryPoint\":\"rp-1\"}}}",
                token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void detachWithoutCredentialsIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("POST", "/recovery/workloads/mssql/instant-access-databases/no-such-mount/delete",
                "{\"data\":{\"type\":\"instantAccessMssqlDatabaseDetach\",\"attributes\":{}}}", token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("9900"));
    }
}
