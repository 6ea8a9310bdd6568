/*
 * Sends each XML job of the cloud store under version 9.0, a major version the server refuses.
 * Every job must answer status 200 with the mismatch code in its body. GET jobs carry no body, and
 * POST jobs all carry the same minimal cloudStore element. The refused() helper holds the single
 * check that each test shares.
 */
package com.cyvira.cloud.xml.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cloud store's XML jobs (/storage/cloud/xml/{version}/...): every job checks the cloud store version first
 * and answers its errors as XML with 200; the cloud provider file is not shipped.
 */
public class CloudXmlControllerTest {

    private static final String TEXT = "text/vnd.cyvira+plain;version=6.0";
    /**
     * Prefix joined to each job path; every path begins with the requested version.
     */
    private static final String XML = "/storage/cloud/xml/";
    /**
     * Error code that each refused answer must carry in its XML body.
     */
    private static final String MISMATCH = "2060001";

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    /**
     * Both helpers send the shared token and text media type; only the method and the body differ.
     */
    private static Answer get(String path) throws Exception {
        return RunningWebapp.call("GET", XML + path, null, token, TEXT);
    }

    private static Answer post(String path) throws Exception {
        return RunningWebapp.call("POST", XML + path, "<cloudStore/>", token, TEXT);
    }

    /**
     * A refusal is recognised by the code in the body, because errors also come back with status
     * 200.
     */
    private static void refused(Answer answer) {
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString(MISMATCH));
    }

    @Test
    public void providerListOfAnotherMajorVersionIsRefused() throws Exception {
        // Jobs that take a name use made-up names, which need not exist, since the version is
        // refused first.
        refused(get("9.0/providerlistdetails"));
    }

    @Test
    public void providerDetailsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/providerdetailsonly/provider-a"));
    }

    @Test
    public void instanceOfAnotherMajorVersionIsRefused() throws Exception {
        refused(get("9.0/instanceonly/instance-a"));
    }

    @Test
    public void providerTypeDetailsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/providertypedetails/provider-a"));
    }

    @Test
    public void instanceTypeDetailsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/instancetypedetails/provider-a"));
    }

    @Test
    public void instanceDetailsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/instancedetails/alias-a"));
    }

    @Test
    public void instanceListOfAnotherMajorVersionIsRefused() throws Exception {
        refused(get("9.0/instancelistdetails"));
    }

    @Test
    public void supportedRegionsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/supportedregions/alias-a"));
    }

    @Test
    public void aliasCredentialsOfAnotherMajorVersionAreRefused() throws Exception {
        refused(get("9.0/aliascred/alias-a"));
    }

    @Test
    public void aliasAddOfAnotherMajorVersionIsRefused() throws Exception {
        // The POST jobs that change aliases, instances or the whole store are refused the same way
        // as the reads.
        refused(post("9.0/aliasadd/alias-a"));
    }

    @Test
    public void aliasDeleteOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/aliasdelete/alias-a"));
    }

    @Test
    public void aliasUpdateOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/aliasupdate/alias-a"));
    }

    @Test
    public void instanceAddOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/instanceadd/instance-a"));
    }

    @Test
    public void instanceUpdateOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/instanceupdate/instance-a"));
    }

    @Test
    public void instanceDeleteOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/instancedelete/instance-a"));
    }

    @Test
    public void reinitialisationOfAnotherMajorVersionIsRefused() throws Exception {
        refused(post("9.0/reinitcloudstore"));
    }
}
