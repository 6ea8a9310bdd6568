/*
 * Drives the Kubernetes client service endpoints of the running webapp through RunningWebapp.call,
 * registering a credential, and in one test a cluster, along the way. For the status reads, the
 * test itself posts Backup, Restore and DeleteBackupRequest resources straight to the API server
 * on port 6443 over TLS, trusting the CA file under VAR_GLOBAL, then reads those statuses back
 * through the service. Requests reaching the registered cluster expect 503, empty bodies expect
 * 400, and unknown clusters or credentials expect 404.
 */
package com.cyvira.k8sclientservice.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/**
 * The Kubernetes client service's jobs. A cluster's API server is the stand-in on https://127.0.0.1:6443 (stubs/), where
 * no operator runs: a good request creates its custom resources there and answers the code's "operator down" (503)
 * after the health check's wait. The mistakes checked before that are tested too: bodies without their fields,
 * clusters and credentials not registered.
 */
public class K8sServiceControllerTest {

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    private static Answer postEmpty(String path, String type) throws Exception {
        // The attributes object is empty, so every request field, clusterDetails included, is
        // missing.
        return call("POST", path, "{\"data\":{\"type\":\"" + type + "\",\"attributes\":{}}}");
    }

    /** A credential for the API server stand-in: a token and its CA certificate, both Base64 as the service reads them. */
    public static String clusterCredential() throws Exception {
        // token() is called once before the file read and its value is discarded; call() obtains
        // the token again for the POST below.
        RunningWebapp.token();
        // Reads the CA from VAR_GLOBAL/kubernetes-standin/ca.pem, so that property must be set and
        // the file must exist, or this throws.
        byte[] ca = Files.readAllBytes(Paths.get(System.getProperty("VAR_GLOBAL"), "kubernetes-standin", "ca.pem"));
        Base64.Encoder base64 = Base64.getEncoder();
        // Both the name and the token get a random UUID, so every call creates a distinct
        // credential. Both contents fields are Base64: the token from its UTF-8 bytes and the CA
        // from the raw file bytes.
        Answer created = call("POST", "/config/credentials", "{\"data\":{\"type\":\"credentialRequest\",\"attributes\":{"
                + "\"name\":\"k8s-" + UUID.randomUUID() + "\",\"tag\":\"k8s\",\"description\":\"d\",\"contents\":{\"token\":\""
                + base64.encodeToString(("token-" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)) + "\",\"caCert\":\""
                + base64.encodeToString(ca) + "\"}}}}");
        assertEquals(created.toString(), 201, created.status);
        // The new credential's id is taken as the first quoted 36-character run of lower-case hex
        // digits and dashes after "id":, which is the shape of a UUID.
        Matcher id = Pattern.compile("\"id\":\"([0-9a-f-]{36})\"").matcher(created.body);
        // Fails with the body as the message when no id matched, before group(1) would throw.
        assertEquals(created.body, true, id.find());
        return id.group(1);
    }

    private static String cluster(String credentialId) {
        // hostName is always localhost and port is always 6443, so only the credential id varies
        // between requests.
        return "\"clusterDetails\":{\"hostName\":\"localhost\",\"port\":6443,\"credentialId\":\"" + credentialId + "\"}";
    }

    /** Gives the API server stand-in the resource NAME of PLURAL with its STATUS, as the cluster's operator would. */
    private static void operatorWrites(String plural, String kind, String name, String status) throws Exception {
        // An empty PKCS12 store that receives only the CA, so the JDK client below trusts
        // certificates issued by that CA and not the default roots.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        try (InputStream ca = Files.newInputStream(Paths.get(System.getProperty("VAR_GLOBAL"), "kubernetes-standin", "ca.pem"))) {
            trusted.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(ca));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // Posts a resource of the given kind, name and status block under the given plural in the
        // default namespace, with the bearer token "operator". The API server must answer 201.
        HttpResponse<String> created = HttpClient.newBuilder().sslContext(tls).build().send(HttpRequest.newBuilder(
                URI.create("https://localhost:6443/apis/cyvira.veritas.com/v1/namespaces/default/" + plural))
                .header("Authorization", "Bearer operator").POST(HttpRequest.BodyPublishers.ofString("{\"kind\":\"" + kind
                + "\",\"metadata\":{\"name\":\"" + name + "\"},\"status\":" + status + "}")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals(created.body(), 201, created.statusCode());
    }

    @Test
    public void theStatusesOfResourcesTheClusterKeepsAreReadAndAnUnknownOneIsRefused() throws Exception {
        // First registers the cluster through an add-or-update-cluster query with validate set to
        // false. The query id is then read from /data/id and its result fetched.
        Answer added = call("POST", "/asset-service/queries", "{\"data\":{\"type\":\"query\",\"attributes\":{\"queryName\":"
                + "\"add-or-update-cluster\",\"workloads\":[\"kubernetes\"],\"parameters\":{\"clusterInfo\":{\"hostName\":"
                + "\"localhost\",\"port\":6443,\"credentialId\":\"" + clusterCredential() + "\",\"namespace\":\"default\","
                + "\"validate\":false}}}}}");
        Answer done = call("GET", "/asset-service/queries/" + new ObjectMapper().readTree(added.body).at("/data/id").asText(), null);
        // The query must already show SUCCESS on this single GET; the test does no polling.
        assertTrue(done.body, done.body.contains("\"status\":\"SUCCESS\""));
        // Status paths address the cluster by the host name it was registered with, localhost.
        String cluster = "/kubernetes-client-service/cluster/localhost/";
        for (int i = 1; i <= 2; i++) {
            // Each round uses a fresh 8-character suffix, e.g. r1-3f2a9c1e, so names do not clash
            // with resources left on the API server by earlier runs.
            String name = "r" + i + "-" + UUID.randomUUID().toString().substring(0, 8);
            // The loop index goes into totalItems and warnings, so round 2 checks that the service
            // returns that resource's own numbers rather than those from round 1.
            operatorWrites("backups", "Backup", name, "{\"status\":\"Completed\",\"attributes\":{\"totalItems\":" + i + "}}");
            operatorWrites("restores", "Restore", name, "{\"status\":\"Completed\",\"attributes\":{\"warnings\":" + i + "}}");
            // All three resources share one name; the service tells them apart by path:
            // backup-name/…/status, restore-name/…/status and backup-name/…/delete-status.
            operatorWrites("deletebackuprequests", "DeleteBackupRequest", name, "{\"status\":\"Completed\"}");
            Answer backup = call("GET", cluster + "backup-name/" + name + "/status", null);
            Answer restore = call("GET", cluster + "restore-name/" + name + "/status", null);
            Answer removal = call("GET", cluster + "backup-name/" + name + "/delete-status", null);
            assertEquals(backup.toString(), 200, backup.status);
            assertTrue(backup.body, backup.body.contains("\"id\":\"" + name + "\"") && backup.body.contains("\"totalItems\":" + i));
            assertEquals(restore.toString(), 200, restore.status);
            assertTrue(restore.body, restore.body.contains("\"warnings\":" + i));
            assertEquals(removal.toString(), 200, removal.status);
            assertTrue(removal.body, removal.body.contains("\"status\":\"Completed\""));
        }
        // A backup name the API server does not hold gives 500 with the
        // kubernetes-api-request-failure text, not 404; the 404 cases below are for unknown
        // clusters.
        Answer unknown = call("GET", cluster + "backup-name/no-such-backup/status", null);
        assertEquals(unknown.toString(), 500, unknown.status);
        assertTrue(unknown.body, unknown.body.contains("kubernetes-api-request-failure"));
    }

    @Test
    public void clusterInformationIsAskedOfTheClusterWhoseOperatorDoesNotAnswer() throws Exception {
        Answer info = call("POST", "/kubernetes-client-service/cluster-info", "{\"data\":{\"type\":\"kubernetesClusterInfoRequest\","
                + "\"attributes\":{" + cluster(clusterCredential()) + ",\"clusterInfoRequest\":{\"name\":\"info-"
                + UUID.randomUUID() + "\",\"fetchClusterDetails\":true}}}}");
        // A random credential id that was never registered makes the same request fail with 404.
        Answer unknownCredential = call("POST", "/kubernetes-client-service/cluster-info", "{\"data\":{\"type\":"
                + "\"kubernetesClusterInfoRequest\",\"attributes\":{" + cluster(UUID.randomUUID().toString())
                + ",\"clusterInfoRequest\":{\"name\":\"info1\",\"fetchClusterDetails\":true}}}}");

        // The request with the registered credential passes the field checks and is expected to
        // end in 503.
        assertEquals(info.toString(), 503, info.status);
        assertEquals(unknownCredential.toString(), 404, unknownCredential.status);
    }

    @Test
    public void aDiscoveryIsStartedOnTheClusterWhoseOperatorDoesNotAnswer() throws Exception {
        // The same host object is used as both the primary server and the discovery host.
        String host = "{\"hostName\":\"localhost\",\"uuid\":\"" + UUID.randomUUID() + "\"}";
        Answer started = call("POST", "/kubernetes-client-service/discover", "{\"data\":{\"type\":\"kubernetesDiscoveryRequest\","
                + "\"attributes\":{" + cluster(clusterCredential()) + ",\"discoveryObject\":{\"name\":\"discovery-"
                + UUID.randomUUID() + "\",\"primaryServer\":" + host + ",\"discoveryHost\":" + host + "}}}}");

        assertEquals(started.toString(), 503, started.status);
    }

    @Test
    public void aBackupWithoutItsClusterIsRefused() throws Exception {
        // This and the next four tests post an empty attributes object to each job endpoint and
        // expect 400.
        Answer started = postEmpty("/kubernetes-client-service/backup", "kubernetesBackupRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aRestoreWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/restore", "kubernetesRestoreRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aBackupRemovalWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/deleteBackup", "kubernetesDeleteBackupRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void aDiscoveryWithoutItsClusterIsRefused() throws Exception {
        Answer started = postEmpty("/kubernetes-client-service/discover", "kubernetesDiscoveryRequest");
        assertEquals(started.toString(), 400, started.status);
    }

    @Test
    public void clusterInformationWithoutItsClusterIsRefused() throws Exception {
        Answer info = postEmpty("/kubernetes-client-service/cluster-info", "kubernetesClusterInfoRequest");
        assertEquals(info.toString(), 400, info.status);
    }

    @Test
    public void theBackupStatusOnAnUnknownClusterIsNotFound() throws Exception {
        // nosuchcluster is assumed never to be registered; each status read on it must give 404.
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void theBackupRemovalStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/backup-name/b1/delete-status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void theRestoreStatusOnAnUnknownClusterIsNotFound() throws Exception {
        Answer status = call("GET", "/kubernetes-client-service/cluster/nosuchcluster/restore-name/r1/status", null);
        assertEquals(status.toString(), 404, status.status);
    }

    @Test
    public void removingACustomResourceOnAnUnknownClusterIsNotFound() throws Exception {
        // The resource type (backup) and resource name (b1) are given as path segments after the
        // cluster name.
        Answer removed = call("DELETE",
                "/kubernetes-client-service/cluster/nosuchcluster/custom-resource-type/backup/custom-resource-name/b1", null);
        assertEquals(removed.toString(), 404, removed.status);
    }
}
