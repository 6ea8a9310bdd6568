/*
 * Uploads RHV topology files as multipart posts to the running webapp and reads one back by
 * manager name. Manager names carry a suffix made from the time of the run, so each run's uploads
 * use names of their own.
 */
package com.cyvira.config.rhv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.ExtraCalls;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The topology jobs of /config/workloads/rhv/rhv-topologies: two RHV managers' files uploaded and read; an empty file. */
public class RhvDetailsControllerTest {

    private static final String PATH = "/config/workloads/rhv/rhv-topologies";
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /**
     * Sends the content as one form part named file with type application/json; an empty string
     * goes as an empty part.
     */
    private static Answer upload(String fileName, String content) throws Exception {
        return ExtraCalls.post(PATH, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON,
                ExtraCalls.part("file", fileName, "application/json", content));
    }

    @Test
    public void uploadedTopologiesAreRead() throws Exception {
        for (String manager : new String[] {"rhv-a-" + RUN, "rhv-b-" + RUN}) {
            Answer uploaded = upload(manager + ".json", "{\"name\":\"" + manager + "\",\"type\":\"RHV_SERVER\"}");
            assertEquals(uploaded.toString(), 200, uploaded.status);
        }

        // The topology is read by the name given inside the uploaded JSON, which here equals the
        // file name without .json.
        Answer read = RunningWebapp.call("GET", PATH + "/rhv-a-" + RUN, null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(read.toString(), 200, read.status);
        assertTrue(read.body, read.body.contains("\"name\":\"rhv-a-" + RUN + "\""));
    }

    @Test
    public void anEmptyFileIsRefused() throws Exception {
        Answer uploaded = upload("rhv-empty.json", "");
        assertEquals(uploaded.toString(), 400, uploaded.status);
        assertTrue(uploaded.body, uploaded.body.contains("config.error.vmware.file.contents.empty"));
    }
}
