/*
 * Checks the security properties endpoints using plain application/json. The defaults answer a
 * call made without a token, and an update setting certificateAutoDeployLevel to 9 is refused. The
 * full settings answer a signed-in call, and a settings key read with the versioned media type is
 * refused.
 */
package com.cyvira.security.property.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The jobs of /security/properties: the security settings, their defaults and their update. */
public class PropertyResourceTest {

    @Test
    public void theDefaultPropertiesAnswerWithoutSignIn() throws Exception {
        // The token is null, so the defaults are read without any sign-in.
        Answer answer = RunningWebapp.call("GET", "/security/properties/default", null, null, "application/json");

        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains("certificateAutoDeployLevel"));
    }

    @Test
    public void anUpdateOutsideTheLimitsIsRefused() throws Exception {
        // The POST body is a bare JSON object, not wrapped in a data member as the versioned calls
        // are.
        Answer answer = RunningWebapp.call("POST", "/security/properties", "{\"certificateAutoDeployLevel\":9}",
                RunningWebapp.token(), "application/json");

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void thePropertiesAnswerTheAdministrator() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/properties", null, RunningWebapp.token(),
                "application/json");

        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains("certificateAutoDeployLevel"));
    }

    @Test
    public void anExcludedSettingIsRefusedWhateverTheCaseOfItsKey() throws Exception {
        // The key is sent in lower case and must still be refused with 400.
        Answer answer = RunningWebapp.call("GET", "/security/settings?key=cacpiv_ldapcnmappingattr", null,
                RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
