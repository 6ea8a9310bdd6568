/*
 * Checks the passphrase constraints of the DR_PKG workflow through PATCH and GET. A set of values
 * reads back both on its own and in the list, a length of 4 is refused, and an unknown workflow
 * gives 404. Two changes made one after the other read back change times that increase by more
 * than a second. Every test writes the same DR_PKG record, so whichever test runs last decides the
 * values left in it.
 */
package com.cyvira.security.passphraseconstraints.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.time.Instant;

import org.junit.Test;

/** The jobs of /security/passphrase-constraints: the constraints of each workflow and a passphrase's check. */
public class PassphraseConstraintsResourceTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    @Test
    public void constraintsSetForAWorkflowAreReadAndListed() throws Exception {
        String token = RunningWebapp.token();
        // The PATCH sends only the fields being set and is answered with 204, so the values are
        // checked by reading them back.
        Answer set = RunningWebapp.call("PATCH", "/security/passphrase-constraints/DR_PKG",
                "{\"data\":{\"type\":\"setPassphraseConstraintsRequest\",\"id\":\"DR_PKG\",\"attributes\":"
                        + "{\"minPassphraseLength\":18,\"minDigitsRequired\":2,\"minUpperCaseRequired\":1}}}",
                token, JSON);
        assertEquals(set.toString(), 204, set.status);

        Answer one = RunningWebapp.call("GET", "/security/passphrase-constraints/DR_PKG", null, token, JSON);
        assertEquals(one.toString(), 200, one.status);
        // Checks only that 18 appears somewhere in the body, not which field holds it.
        assertTrue(one.body, one.body.contains("18"));
        Answer list = RunningWebapp.call("GET", "/security/passphrase-constraints", null, token, JSON);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("DR_PKG"));
    }

    /** The database gives each change its time, which reads back: the later change's after the first's. */
    @Test
    public void constraintsChangedTwiceReadBackTheLaterChangeTime() throws Exception {
        Instant first = changedAt(20);
        // Waits more than a second so that the second change time can lie more than a second after
        // the first, as the check below requires.
        Thread.sleep(1100);
        // Taken just before the second change, so the server's time for that change must not be
        // earlier. This compares the server's clock with the test's own.
        Instant beforeSecond = Instant.now();
        Instant second = changedAt(21);
        // For example, with first at 10:00:00.2, beforeSecond at 10:00:01.4 and second at
        // 10:00:01.5, both checks pass, because 01.5 is not before 01.4 and is after 01.2.
        assertTrue(first + " " + second, !second.isBefore(beforeSecond) && second.isAfter(first.plusSeconds(1)));
    }

    /**
     * Sets the minimum length to the given value, reads the record back and returns its
     * lastModifiedDateTime.
     */
    private static Instant changedAt(int minPassphraseLength) throws Exception {
        String token = RunningWebapp.token();
        Answer set = RunningWebapp.call("PATCH", "/security/passphrase-constraints/DR_PKG",
                "{\"data\":{\"type\":\"setPassphraseConstraintsRequest\",\"id\":\"DR_PKG\",\"attributes\":"
                        + "{\"minPassphraseLength\":" + minPassphraseLength + "}}}", token, JSON);
        assertEquals(set.toString(), 204, set.status);
        Answer one = RunningWebapp.call("GET", "/security/passphrase-constraints/DR_PKG", null, token, JSON);
        assertEquals(one.toString(), 200, one.status);
        // With (?s) the pattern spans newlines, and the whole body is replaced by the captured
        // value. If the field is missing, the body stays as it was and Instant.parse throws, which
        // fails the test.
        return Instant.parse(one.body.replaceAll("(?s).*\"lastModifiedDateTime\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    public void aPassphraseLengthBelowEightIsRefused() throws Exception {
        // Sends only a length of 4, which must be refused with 400.
        Answer set = RunningWebapp.call("PATCH", "/security/passphrase-constraints/DR_PKG",
                "{\"data\":{\"type\":\"setPassphraseConstraintsRequest\",\"id\":\"DR_PKG\",\"attributes\":"
                        + "{\"minPassphraseLength\":4}}}", RunningWebapp.token(), JSON);
        assertEquals(set.toString(), 400, set.status);
    }

    @Test
    public void anUnknownWorkflowIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/security/passphrase-constraints/no-such-workflow", null,
                RunningWebapp.token(), JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }
}
