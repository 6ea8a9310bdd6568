/*
 * Reads workload field descriptions for a view and a workload through the running web application:
 * the DISPLAY view of VMWARE answers 200 and names the view, and an unknown view name answers 400.
 */
package com.cyvira.assetdb.workloadfields.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job that describes the fields of a workload's assets in one view. */
public class WorkloadFieldsControllerTest {

    /**
     * Each call sends RunningWebapp's token and the versioned JSON type, with no body.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", path, null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theDisplayFieldsOfVirtualMachinesAreDescribed() throws Exception {
        Answer fields = get("/workload-fields/views/DISPLAY/workloads/VMWARE");
        assertEquals(fields.toString(), 200, fields.status);
        assertTrue(fields.body, fields.body.contains("DISPLAY"));
    }

    @Test
    public void anUnknownViewIsRefused() throws Exception {
        Answer fields = get("/workload-fields/views/NO_SUCH_VIEW/workloads/VMWARE");
        assertEquals(fields.toString(), 400, fields.status);
    }
}
