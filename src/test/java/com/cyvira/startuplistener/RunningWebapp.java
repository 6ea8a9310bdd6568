package com.cyvira.startuplistener;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpHeaders;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.standin.bpdbm.DatabaseDaemonStandIn;
import com.cyvira.standin.bpjobd.JobDaemonStandIn;
import com.cyvira.standin.bprd.RequestDaemonStandIn;
import com.cyvira.standin.vss.SignInCaTrustManager;
import com.cyvira.standin.k8s.KubernetesApiServerStandIn;
import com.cyvira.standin.vnetd.CertificateCheckStandIn;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The web application of src/main/webapp, with the compiled classes as its WEB-INF/classes, started once per test
 * run in a Tomcat on 127.0.0.1 at /cyvira; the tests of the jobs call it over HTTP. Unless vrtsat.home is set, the
 * sign-in stand-in reads a temporary copy of settings/vss whose users.conf adds the test user (an administrator by
 * its group Administrators), who signs in with token(). VAR_GLOBAL is a temporary copy of settings/var/global (with
 * empty databases), whose trust store of the web service (wsl/credentials/nbwebservice.bcfks) trusts the key pair
 * of the HTTPS connector on localhost:3652 (its host name NBCA, the CA usage WebappStartupLifecycleListener
 * publishes) that the program's calls to itself (intraapi) go to.
 */
public final class RunningWebapp {

    /** The media type of the project's JSON in the latest API version. */
    public static final String VERSIONED_JSON = "application/vnd.cyvira+json;version=6.0";

    /** The test user of the sign-in stand-in's users.conf (password made per run). */
    public static final String USER = "cyviratest";

    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /**
     * Static state, set by start() and the connector builders and shared by every test of a run.
     */
    private static Tomcat tomcat;
    private static Connector https;
    private static X509Certificate httpsCertificate;
    private static Context context;
    private static String base;
    private static String password;
    private static String token;

    private RunningWebapp() {
    }

    /** The started context (started at first use, stopped when the test run ends). */
    public static synchronized Context context() throws Exception {
        // Synchronized, so concurrent first calls start Tomcat only once; every other entry point
        // comes through here before it reads the static state.
        if (tomcat == null) {
            start();
        }
        return context;
    }

    /** The address of the web application, http://127.0.0.1:PORT/cyvira. */
    public static String base() throws Exception {
        // base is written by start() under the lock of context(), so it is read only after that
        // call.
        context();
        return base;
    }

    /**
     * The token the gateway hands out when the test user signs in through the login job (POST /login); signed in
     * once per test run.
     */
    public static synchronized String token() throws Exception {
        // The token is cached for the whole run; signedOut() clears it so the next call signs in
        // again.
        if (token == null) {
            token = signIn();
        }
        return token;
    }

    /** Forgets the token of token() once a test signed every user out (DELETE /user-sessions). */
    public static synchronized void signedOut() {
        token = null;
    }

    /** Signs the test user in once more (a session of its own, e.g. for a test that logs out); its token. */
    public static String signIn() throws Exception {
        context();
        String login = new ObjectMapper().createObjectNode().put("domainType", "unixpwd").put("userName", USER)
                .put("password", password).toString();
        Answer answer = call("POST", "/login", login, null, VERSIONED_JSON);
        if (answer.status != 201) {
            throw new IllegalStateException("sign-in of " + USER + " failed: " + answer);
        }
        // The token is the answer's top-level token field, not a member under data.
        return new ObjectMapper().readTree(answer.body).get("token").asText();
    }

    /** Calls PATH (after /cyvira) with METHOD, the JSON BODY (or null) and the TOKEN (or null). */
    public static Answer call(String method, String path, String body, String token) throws Exception {
        return call(method, path, body, token, null);
    }

    /**
     * As call(method, path, body, token), with MEDIA (e.g. VERSIONED_JSON) as the Accept and Content-Type, for the
     * jobs of one API version (@VersionedResource): their media type names the version.
     */
    public static Answer call(String method, String path, String body, String token, String media) throws Exception {
        return call(method, path, body, token, media, null, null);
    }

    /** As call(method, path, body, token, media), with the request header HEADER set to VALUE (unless null). */
    public static Answer call(String method, String path, String body, String token, String media, String header,
            String value) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base() + path))
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body))
                .header("Accept", media != null ? media : "application/json, application/vnd.cyvira+json;version=*");
        if (token != null) {
            request.header("Authorization", token);
        }
        // Content-Type is sent only with a body; an empty string counts as one.
        if (body != null) {
            request.header("Content-Type", media != null ? media : "application/json");
        }
        if (header != null) {
            request.header(header, value);
        }
        HttpResponse<String> response = HTTP.send(request.build(), BodyHandlers.ofString());
        return new Answer(response.statusCode(), response.headers().firstValue("Content-Type").orElse(null),
                response.body(), response.headers());
    }

    /**
     * As call(method, path, body, token, media), over the HTTPS connector that asks for a client certificate (want)
     * and trusts those the sign-in stand-in's CA issued, as settings/tomcat/conf/server.xml's does; the client shows
     * the key entry of KEYS (its password PASSWORD), or no certificate when KEYS is null; HEADERS are further
     * names and values.
     */
    public static Answer callWithCertificate(String method, String path, String body, String token, String media,
            KeyStore keys, char[] password, String... headers) throws Exception {
        context();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // With KEYS null no key managers are handed to the TLS context, so the client shows no
        // certificate.
        keyManagers.init(keys, password);
        // Only this run's self-signed server certificate is trusted, so the client accepts no
        // other server.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", httpsCertificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys == null ? null : keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // A new client per call, since each carries its own TLS context; the port is the free one
        // the connector bound at start.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("https://127.0.0.1:" + https.getLocalPort()
                + "/cyvira" + path)).method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body))
                .header("Accept", media);
        if (token != null) {
            request.header("Authorization", token);
        }
        if (body != null) {
            request.header("Content-Type", media);
        }
        // HEADERS are taken in pairs; an odd last name is skipped.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        HttpResponse<String> response = HttpClient.newBuilder().sslContext(tls).build().send(request.build(),
                BodyHandlers.ofString());
        return new Answer(response.statusCode(), response.headers().firstValue("Content-Type").orElse(null),
                response.body(), response.headers());
    }

    /** A status, a content type, a body and the headers. */
    public static final class Answer {
        public final int status;
        public final String contentType;
        public final String body;
        public final HttpHeaders headers;

        Answer(int status, String contentType, String body, HttpHeaders headers) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    /**
     * A temporary copy of settings/vss whose users.conf adds the test user with a password made for this run, and
     * the user "other" + USER.
     */
    private static Path signInHome() throws Exception {
        Path source = new File("settings/vss").toPath();
        Path home = Files.createTempDirectory("cyvira-vss");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists a folder before its contents, so each folder exists before its
            // files are copied into it.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = home.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // 18 random bytes make a 24-character URL-safe Base64 password with no padding, since 18
        // is a multiple of 3.
        byte[] random = new byte[18];
        new SecureRandom().nextBytes(random);
        password = Base64.getUrlEncoder().encodeToString(random);
        StringBuilder hash = new StringBuilder();
        // The stored hash is the lowercase hex SHA-256 of the password, 64 characters; the lines
        // are appended to the copied users.conf, which must exist, since APPEND without CREATE
        // fails on a missing file.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        // and a second user, who never signs in, in the groups Operators and Auditors (principals a role can take)
        Files.write(home.resolve("users.conf"), ("unixpwd::" + USER + ":" + hash + ":Administrators\n"
                + "unixpwd::other" + USER + ":*:Operators,Auditors\n")
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        return home;
    }

    /** A temporary copy of settings/var/global without its databases (made at first use). */
    private static Path varGlobal() throws Exception {
        Path source = new File("settings/var/global").toPath();
        Path copy = Files.createTempDirectory("cyvira-var-global");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(source.relativize(file).toString());
                // startsWith also matches db itself, so neither that folder nor anything under it
                // is copied; this check must come before the directory branch.
                if (file.startsWith(source.resolve("db"))) {
                    continue;
                }
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        // the folders the start and the jobs write in, as .ci/run makes them in settings/
        for (String folder : new String[] {"vxss/jwtkeys/private", "wmc/UsageReportStore", "customer_registration",
                "telemetry/tmp"}) {
            // createDirectories leaves folders that the copy already made as they are.
            Files.createDirectories(copy.resolve(folder));
        }
        return copy;
    }

    /**
     * The HTTPS connector on localhost:3652 (IntraApiCallFactory.PORT) with a key pair made for this run, its
     * certificate in the web service's trust store (VAR_GLOBAL/wsl/credentials/nbwebservice.bcfks, password in
     * VAR_GLOBAL/jkskey) that the program's calls to itself trust; none when the port is taken.
     */
    private static Connector intraApiConnector(Path varGlobal, File work) throws Exception {
        try (ServerSocket probe = new ServerSocket(IntraApiCallFactory.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
            probe.setReuseAddress(true);
        } catch (java.io.IOException taken) {
            System.err.println("RunningWebapp: port " + IntraApiCallFactory.PORT + " is taken, no intra-API connector");
            return null;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        Date now = new Date();
        // The serial is the current time in ms, and the certificate is valid for 24 h, 86,400,000
        // ms, from now.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 24L * 60 * 60 * 1000), name, pair.getPublic());
        // The DNS name is localhost, the host the program's calls to itself go to.
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.dNSName, "localhost")));
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // Trimmed so a trailing newline in jkskey is not part of the password; the same password
        // guards the trust store, the key store and the key entry.
        char[] storePassword = new String(Files.readAllBytes(varGlobal.resolve("jkskey")), StandardCharsets.UTF_8)
                .trim().toCharArray();
        // BCFKS is a BouncyCastle key store type, so the provider is passed explicitly.
        KeyStore trust = KeyStore.getInstance("BCFKS", new BouncyCastleProvider());
        trust.load(null, null);
        trust.setCertificateEntry("localhost", certificate);
        // and as the web server's certificate, which the certificate signing reads under nbwmc
        trust.setCertificateEntry("nbwmc", certificate);
        Path credentials = Files.createDirectories(varGlobal.resolve("wsl/credentials"));
        // newOutputStream truncates, so any nbwebservice.bcfks copied from settings is replaced by
        // a store holding only these two entries.
        try (OutputStream out = Files.newOutputStream(credentials.resolve("nbwebservice.bcfks"))) {
            trust.store(out, storePassword);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("localhost", pair.getPrivate(), storePassword, new Certificate[] {certificate});
        File keyFile = new File(work, "intraapi.p12");
        try (OutputStream out = Files.newOutputStream(keyFile.toPath())) {
            keys.store(out, storePassword);
        }
        Connector connector = new Connector();
        connector.setPort(IntraApiCallFactory.PORT);
        connector.setProperty("address", "127.0.0.1");
        connector.setScheme("https");
        connector.setSecure(true);
        connector.setProperty("SSLEnabled", "true");
        // Must equal the host name set below; Tomcat uses that SSL host config for clients that
        // send no matching server name.
        connector.setProperty("defaultSSLHostConfigName", "NBCA");
        SSLHostConfig ssl = new SSLHostConfig();
        ssl.setHostName("NBCA");
        SSLHostConfigCertificate sslCertificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
        sslCertificate.setCertificateKeystoreFile(keyFile.getAbsolutePath());
        sslCertificate.setCertificateKeystorePassword(new String(storePassword));
        sslCertificate.setCertificateKeystoreType("PKCS12");
        ssl.addCertificate(sslCertificate);
        connector.addSslHostConfig(ssl);
        return connector;
    }

    /**
     * The HTTPS connector on 127.0.0.1 (a free port) of server.xml's main connector: a self-signed key pair made per
     * run, a client certificate asked for (want) and trusted when the sign-in stand-in's CA issued it.
     */
    private static Connector httpsConnector(File work) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=localhost");
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 24L * 60 * 60 * 1000), name, pair.getPublic());
        builder.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        httpsCertificate = new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        // USER serves as both the key entry password and the store password; the connector below
        // is given the same.
        keys.setKeyEntry("tomcat", pair.getPrivate(), USER.toCharArray(), new Certificate[] {httpsCertificate});
        File keyFile = new File(work, "https.p12");
        try (OutputStream out = Files.newOutputStream(keyFile.toPath())) {
            keys.store(out, USER.toCharArray());
        }
        Connector connector = new Connector();
        // Port 0 lets the system pick a free port; callWithCertificate reads it back with
        // getLocalPort.
        connector.setPort(0);
        connector.setProperty("address", "127.0.0.1");
        connector.setScheme("https");
        connector.setSecure(true);
        connector.setProperty("SSLEnabled", "true");
        SSLHostConfig ssl = new SSLHostConfig();
        // want: a client certificate is asked for but not required, so calls without one still
        // connect.
        ssl.setCertificateVerification("want");
        // Tomcat builds this trust manager from its class name.
        ssl.setTrustManagerClassName(SignInCaTrustManager.class.getName());
        SSLHostConfigCertificate sslCertificate = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
        sslCertificate.setCertificateKeystoreFile(keyFile.getAbsolutePath());
        sslCertificate.setCertificateKeystorePassword(USER);
        sslCertificate.setCertificateKeystoreType("PKCS12");
        ssl.addCertificate(sslCertificate);
        connector.addSslHostConfig(ssl);
        return connector;
    }

    private static void start() throws Exception {
        Path varGlobal = varGlobal();
        // The properties are set before Tomcat starts, so the web application and the listeners
        // see them when they start.
        System.setProperty("VAR_GLOBAL", varGlobal.toString());
        System.setProperty("NB_INSTALL_DIR", new File("settings").getAbsolutePath());
        System.setProperty("NB_HOSTNAME", "localhost");
        // A vrtsat.home set from outside is kept, and then no test user or password is made.
        if (System.getProperty("vrtsat.home") == null) {
            System.setProperty("vrtsat.home", signInHome().toString());
        }
        // the folder of the thread and heap dumps under the fixed install root (/usr/openv), as .ci/run makes it
        new File(com.cyvira.paths.PathConfig.WMC_HOME, "webserver/logs").mkdirs();
        File work = Files.createTempDirectory("cyvira-tomcat").toFile();
        tomcat = new Tomcat();
        tomcat.setBaseDir(work.getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        // Port 0 lets the system pick a free port; base is built from the port bound at start.
        tomcat.getConnector().setPort(0);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        // Only the web application's own web.xml applies; Tomcat's default servlet and JSP
        // mappings are not added.
        tomcat.setAddDefaultWebXmlToWebapp(false);
        // Null when port 3652 is taken; the program then starts without a connector for its calls
        // to itself.
        Connector intraApi = intraApiConnector(varGlobal, work);
        if (intraApi != null) {
            tomcat.getService().addConnector(intraApi);
        }
        // Made before start, so httpsCertificate is set before any callWithCertificate.
        https = httpsConnector(work);
        tomcat.getService().addConnector(https);
        // the service and lifecycle listeners of settings/tomcat/conf/server.xml that the web application relies on:
        // the FIPS crypto provider (CCJ), the PAF registration token and the CA usage of the connector on 3652
        tomcat.getService().setName(WebappStartupLifecycleListener.CATALINA_NB_WEB_SERVICES_NAME);
        // Listeners are added before start so each receives the server's start events.
        tomcat.getServer().addLifecycleListener(new CCJRegistrationLifecycleListener());
        tomcat.getServer().addLifecycleListener(new PafRegistrationTokenInitializer());
        tomcat.getServer().addLifecycleListener(new WebappStartupLifecycleListener());
        // the stand-in of the backup server's request daemon (stubs/), as server.xml names it
        tomcat.getServer().addLifecycleListener(new RequestDaemonStandIn());
        // the stand-in of the backup server's database daemon (stubs/), as server.xml names it
        tomcat.getServer().addLifecycleListener(new DatabaseDaemonStandIn());
        // the stand-in of a Kubernetes cluster's API server (stubs/), as server.xml names it
        tomcat.getServer().addLifecycleListener(new KubernetesApiServerStandIn());
        // the stand-in of the backup server's job daemon (stubs/), as server.xml names it
        tomcat.getServer().addLifecycleListener(new JobDaemonStandIn());
        // the stand-in of the backup server's vnetd and its certificate check (stubs/), as server.xml names it
        tomcat.getServer().addLifecycleListener(new CertificateCheckStandIn());
        // An explicit ContextConfig, so the context reads its web.xml and annotations when it
        // starts.
        context = tomcat.addWebapp(tomcat.getHost(), "/cyvira", new File("src/main/webapp").getAbsolutePath(),
                new ContextConfig());
        WebResourceRoot resources = new StandardRoot(context);
        String classes = new File(WebappStartupInitializer.class.getProtectionDomain().getCodeSource().getLocation()
                .toURI()).getAbsolutePath();
        // Pre-resources are placed ahead of the webapp's own folder, so the compiled classes
        // appear at WEB-INF/classes ahead of anything there.
        resources.addPreResources(new DirResourceSet(resources, "/WEB-INF/classes", classes, "/"));
        context.setResources(resources);
        // the libraries are those of the test's class path; the webapp's own classes are scanned as WEB-INF/classes
        ((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
        tomcat.start();
        // The local port is known only after start has bound the connector.
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cyvira";
        // The hook stops and destroys Tomcat when the JVM exits; errors there are ignored.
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
