/*
 * Asks the running web application for one known and one unknown feature bit, and checks the
 * status and body of each reply.
 */
package com.cyvira.licensing.featurebits.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The job of /licensing/feature-bits/{featureId}: the licence stand-in has no keys, so every feature is off. */
public class FeatureBitsControllerTest {

    @Test
    public void knownFeatureIsOffWithoutLicence() throws Exception {
        Answer bit = RunningWebapp.call("GET", "/licensing/feature-bits/nb_feature_base", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(bit.toString(), 200, bit.status);
        // Spaces are removed first, so the check holds whether the JSON is printed compact or with
        // a space after the colon.
        assertTrue(bit.body, bit.body.replace(" ", "").contains("\"enabled\":false"));
    }

    @Test
    public void unknownFeatureIsNotFound() throws Exception {
        Answer bit = RunningWebapp.call("GET", "/licensing/feature-bits/NO_SUCH_FEATURE", null, RunningWebapp.token(),
                RunningWebapp.VERSIONED_JSON);
        assertEquals(bit.toString(), 404, bit.status);
        // The body must contain 9944, the same error code FeatureBitsServiceTest expects from the
        // service for an unknown feature.
        assertTrue(bit.body, bit.body.contains("9944"));
    }
}
