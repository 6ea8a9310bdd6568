package com.cyvira.config.vmware.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/**
 * The topology jobs of /config/workloads/vmware/vcenter-topologies, answered by the part's own exception handler: an
 * uploaded file read up to the access check of its vCenter (which must be a VM server this user may update), an
 * empty file, an unknown vCenter.
 */
public class VmwareDetailsControllerTest {

    private static final String PATH = "/config/workloads/vmware/vcenter-topologies";
    /**
     * The start time in base 36 gives each run its own short alphanumeric suffix, so names from
     * one run differ from those left by earlier runs.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The content goes as a multipart part named "file" with type application/xml, not as a JSON
     * document.
     */
    private static Answer upload(String fileName, String content) throws Exception {
        return ExtraCalls.post(PATH, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("file", fileName, "application/xml", content));
    }

    @Test
    public void theTopologyOfAVcenterNotAddedIsRefusedByItsAccessCheck() throws Exception {
        // This vCenter was never added as a VM server, so reading stops at its access check and
        // answers 401, not 404.
        Answer uploaded = upload("vc-a-" + RUN + ".xml", "<VirtualCenterViewNode><Name>vc-a-" + RUN
                + "</Name><Type>0</Type></VirtualCenterViewNode>");
        assertEquals(uploaded.toString(), 401, uploaded.status);
    }

    @Test
    public void anEmptyFileIsRefused() throws Exception {
        Answer uploaded = upload("vc-empty.xml", "");
        assertEquals(uploaded.toString(), 400, uploaded.status);
        // Only the message key is checked, since this refusal is not matched by errorCode.
        assertTrue(uploaded.body, uploaded.body.contains("config.error.vmware.file.contents.empty"));
    }

    @Test
    public void theTopologyOfAnUnknownVcenterIsNotFound() throws Exception {
        // The run suffix keeps the name unknown even when earlier runs added vCenters.
        Answer read = call("GET", PATH + "/no-such-vcenter-" + RUN, null);
        assertEquals(read.toString(), 404, read.status);
    }
}
