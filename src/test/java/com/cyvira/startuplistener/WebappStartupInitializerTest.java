package com.cyvira.startuplistener;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleState;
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
 * Starts the web application of src/main/webapp, with the compiled classes as its WEB-INF/classes, in a Tomcat
 * on 127.0.0.1 at /cyvira, and calls it over HTTP.
 */
public class WebappStartupInitializerTest {

    private static Tomcat tomcat;
    private static Context context;
    private static String base;

    @BeforeClass
    public static void startWebapp() throws Exception {
        System.setProperty("VAR_GLOBAL", new File("settings/var/global").getAbsolutePath());
        File work = Files.createTempDirectory("cyvira-tomcat").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(work.getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.setAddDefaultWebXmlToWebapp(false);
        context = tomcat.addWebapp(tomcat.getHost(), "/cyvira", new File("src/main/webapp").getAbsolutePath(),
                new ContextConfig());
        WebResourceRoot resources = new StandardRoot(context);
        String classes = new File(WebappStartupInitializer.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getAbsolutePath();
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes, "/"));
        context.setResources(resources);
        // the libraries are those of the test's class path; the webapp's own classes are scanned as WEB-INF/classes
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
    public void unmappedPathReachesTheDispatcherServletsErrorHandling() throws Exception {
        assertEquals(LifecycleState.STARTED, context.getState());
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();

        // WebServiceExceptionResolver answers a request no controller takes with 503 and error code 130
        assertEquals(503, connection.getResponseCode());
        assertThat(connection.getContentType(), containsString("application/json"));
        assertThat(read(connection.getErrorStream()), containsString("\"errorCode\":130"));
        assertNotNull(connection.getHeaderField("X-Request-ID"));
        assertEquals("default-src 'none'", connection.getHeaderField("Content-Security-Policy"));
    }

    @Test
    public void methodOutsideTheSupportedOnesIsRefused() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/no-such-resource").openConnection();
        connection.setRequestMethod("OPTIONS");

        assertEquals(403, connection.getResponseCode());
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
