package com.cyvira.auditing.filter;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The audit reason header through the web application of src/main/webapp (started as WebappStartupInitializerTest
 * starts it): one URL-encoded reason goes on to the services, two headers or a badly encoded one are refused.
 */
public class AuditReasonFilterTest {

    private static Tomcat tomcat;
    private static String base;

    @BeforeClass
    public static void startWebapp() throws Exception {
        System.setProperty("VAR_GLOBAL", new File("settings/var/global").getAbsolutePath());
        File work = Files.createTempDirectory("cyvira-audit-reason").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(work.getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.setAddDefaultWebXmlToWebapp(false);
        Context context = tomcat.addWebapp(tomcat.getHost(), "/cyvira", new File("src/main/webapp").getAbsolutePath(),
                new ContextConfig());
        WebResourceRoot resources = new StandardRoot(context);
        String classes = new File(AuditReasonFilter.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .getAbsolutePath();
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes, "/"));
        context.setResources(resources);
        ((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
        tomcat.start();
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cyvira";
    }

    @AfterClass
    public static void stopWebapp() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    @Test
    public void encodedReasonGoesOnToTheServices() throws Exception {
        HttpURLConnection connection = open();
        connection.setRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "weekly%20check");

        // past the filter: no controller takes the path, so the project's error handling answers
        assertEquals(503, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":130"));
    }

    @Test
    public void twoReasonHeadersAreRefused() throws Exception {
        HttpURLConnection connection = open();
        connection.addRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "first");
        connection.addRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "second");

        assertEquals(400, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":8959"));
    }

    @Test
    public void badlyEncodedReasonIsRefused() throws Exception {
        HttpURLConnection connection = open();
        connection.setRequestProperty(AuditReasonFilter.AUDIT_REASON_HTTP_HEADER_KEY, "100%zz");

        assertEquals(400, connection.getResponseCode());
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":8960"));
    }

    private static HttpURLConnection open() throws Exception {
        return (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
