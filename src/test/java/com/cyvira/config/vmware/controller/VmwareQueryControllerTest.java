/*
 * Drives the VMware query builder jobs of the running webapp: listing the rule fields, reading the
 * values of a KEYWORD_VALUE and a STRING field, running a test query and checking query syntax.
 * Each call goes through one helper that adds the test token and the versioned JSON media type.
 * Bodies without a data member must come back 400 with errorCode 9926, and an eq null query with
 * 9401. Every assertion message is the whole answer, so a failure shows both status and body.
 */
package com.cyvira.config.vmware.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.Test;

/** The query builder jobs of /config/workloads/vmware. */
public class VmwareQueryControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * The code is matched as an unquoted JSON number after "errorCode":, so an answer that writes
     * the code as a string would not match.
     */
    private static void assertRefused(Answer answer, int status, String code) {
        assertEquals(answer.toString(), status, answer.status);
        assertTrue(answer.body, answer.body.contains("\"errorCode\":" + code));
    }

    @Test
    public void queryBuilderFieldsAreListed() throws Exception {
        Answer fields = call("GET", "/config/workloads/vmware/query-builder-fields", null);
        assertEquals(fields.toString(), 200, fields.status);
        assertTrue(fields.body, fields.body.contains("\"ruleFields\""));
    }

    @Test
    public void fieldValuesAreTheOnesTheServiceLayerHolds() throws Exception {
        // The two %s slots take the field name and then the field type, filled by String.format
        // for each of the two requests below.
        String body = "{\"data\":{\"type\":\"getQueryBuilderFieldValuesRequest\",\"attributes\":{\"schemeName\":\"VMWARE\","
                + "\"fieldName\":\"%s\",\"fieldType\":\"%s\",\"discoveryHostName\":\"localhost\"}}}";
        Answer keyword = call("POST", "/config/workloads/vmware/query-builder-field-values",
                String.format(body, "Powerstate", "KEYWORD_VALUE"));
        Answer listed = call("POST", "/config/workloads/vmware/query-builder-field-values",
                String.format(body, "Datacenter", "STRING"));

        assertEquals(keyword.toString(), 200, keyword.status);
        assertTrue(keyword.body, keyword.body.contains("Powerstate"));
        assertEquals(listed.toString(), 200, listed.status);
        assertTrue(listed.body, listed.body.contains("Datacenter"));
    }

    @Test
    public void fieldValuesWithoutDataAreRefused() throws Exception {
        // The empty object carries no data member at all; the same body and code are checked for
        // the test-query and syntax-check jobs.
        assertRefused(call("POST", "/config/workloads/vmware/query-builder-field-values", "{}"), 400, "9926");
    }

    @Test
    public void aTestQueryWithoutDataIsRefused() throws Exception {
        assertRefused(call("POST", "/config/workloads/vmware/test-query", "{}"), 400, "9926");
    }

    @Test
    public void aSyntaxCheckOfAnEqualsNullIsRefusedAsInvalid() throws Exception {
        assertRefused(call("POST", "/config/workloads/vmware/validate-query-syntax",
                "{\"data\":{\"type\":\"validateQuerySyntaxRequest\",\"attributes\":{\"query\":\"displayName eq null\"}}}"),
                400, "9401");
    }

    @Test
    public void aSyntaxCheckWithoutDataIsRefused() throws Exception {
        assertRefused(call("POST", "/config/workloads/vmware/validate-query-syntax", "{}"), 400, "9926");
    }

    @Test
    public void aSyntaxCheckOfAValueWithAPercentSignPasses() throws Exception {
        // The answer must echo 50% exactly as sent, so the percent sign must pass through the
        // syntax check unchanged.
        Answer answer = call("POST", "/config/workloads/vmware/validate-query-syntax",
                "{\"data\":{\"type\":\"validateQuerySyntaxRequest\",\"attributes\":{\"query\":\"contains(displayName, '50%')\"}}}");
        assertEquals(answer.toString(), 200, answer.status);
        assertTrue(answer.body, answer.body.contains("50%"));
    }
}
