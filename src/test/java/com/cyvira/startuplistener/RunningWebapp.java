package com.cyvira.startuplistener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * The web application of src/main/webapp, with the compiled classes as its WEB-INF/classes, started once per test
 * run in a Tomcat on 127.0.0.1 at /cyvira; the tests of the jobs call it over HTTP.
 */
public final class RunningWebapp {

    private static Tomcat tomcat;
    private static Context context;
    private static String base;

    private RunningWebapp() {
    }

    /** The started context (started at first use, stopped when the test run ends). */
    public static synchronized Context context() throws Exception {
        if (tomcat == null) {
            start();
        }
        return context;
    }

    /** The address of the web application, http://127.0.0.1:PORT/cyvira. */
    public static String base() throws Exception {
        context();
        return base;
    }

    /** Calls PATH (after /cyvira) with METHOD, the JSON BODY (or null) and the TOKEN (or null). */
    public static Answer call(String method, String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json, application/vnd.cyvira+json;version=*");
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = "";
        if (in != null) {
            try (InputStream answer = in) {
                text = new String(answer.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new Answer(status, connection.getContentType(), text, connection);
    }

    /** A status, a content type and a body. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final String body;
        public final HttpURLConnection connection;

        Answer(int status, String contentType, String body, HttpURLConnection connection) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.connection = connection;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    private static void start() throws Exception {
        System.setProperty("VAR_GLOBAL", new File("settings/var/global").getAbsolutePath());
        System.setProperty("NB_INSTALL_DIR", new File("settings").getAbsolutePath());
        System.setProperty("NB_HOSTNAME", "localhost");
        if (System.getProperty("vrtsat.home") == null) {
            System.setProperty("vrtsat.home", new File("settings/vss").getAbsolutePath());
        }
        File work = Files.createTempDirectory("cyvira-tomcat").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(work.getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.setAddDefaultWebXmlToWebapp(false);
        // the lifecycle listeners of settings/tomcat/conf/server.xml that the web application relies on: the FIPS
        // crypto provider (CCJ) and the PAF registration token
        tomcat.getServer().addLifecycleListener(new CCJRegistrationLifecycleListener());
        tomcat.getServer().addLifecycleListener(new PafRegistrationTokenInitializer());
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
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                tomcat.stop();
                tomcat.destroy();
            } catch (Exception ignored) {
                // the run ends anyway
            }
        }));
    }
}
