/*
 * Stand-in for a Kubernetes cluster's API server, which is outside code, as com.cyvira.k8sclientservice.util.K8sApiClient
 * calls it (the Kubernetes Java client over OkHttp, Config.fromToken with TLS verification against the CA certificate
 * of the cluster's credential). io.fabric8:kubernetes-server-mock 7.x would serve this, but it brings Jackson 2.19
 * and OkHttp 4 into the class path the web application shares with its tests (the project pins Jackson 2.11.4, and
 * the Kubernetes client 11 runs on OkHttp 3), so this small HTTPS server on the JDK stands in instead.
 * A Tomcat lifecycle listener: from before the server starts until it stops it listens on https://127.0.0.1:6443,
 * with a key pair (for localhost and 127.0.0.1) that it makes at each start with the JDK's keytool; the certificate,
 * to register as the cluster's CA certificate, is written to ${VAR_GLOBAL}/kubernetes-standin/ca.pem.
 * It keeps the custom resources it is given, in memory, under /apis/GROUP/VERSION/namespaces/NS/PLURAL:
 * POST creates one (201, or 409 if its name is taken), GET returns one (200, or 404) or the list, DELETE removes one
 * (200, or 404). A request without a bearer token gets 401. No operator runs here, so the resources get no status.
 */
package com.cyvira.standin.k8s;

import com.cyvira.standin.Json;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class KubernetesApiServerStandIn implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(KubernetesApiServerStandIn.class);
    public static final int PORT = 6443;

    /** Per collection path (/apis/G/V/namespaces/NS/PLURAL): the resources by name, in the order created. */
    private final Map<String, Map<String, Map<String, Object>>> resources = new LinkedHashMap<>();
    private final AtomicLong resourceVersion = new AtomicLong();
    private HttpsServer server;

    @Override
    public void lifecycleEvent(LifecycleEvent event) {
        if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
            try {
                start();
            } catch (Exception e) {
                LOG.error("Kubernetes API server stand-in: cannot start on port " + PORT, e);
            }
        } else if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType()) && server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void start() throws Exception {
        File folder = new File(System.getProperty("VAR_GLOBAL", "settings/var/global"), "kubernetes-standin");
        Files.createDirectories(folder.toPath());
        File keys = new File(folder, "server.p12");
        File ca = new File(folder, "ca.pem");
        Files.deleteIfExists(keys.toPath());
        char[] password = UUID.randomUUID().toString().toCharArray();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        run(keytool, "-genkeypair", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass",
                new String(password), "-alias", "apiserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1");
        run(keytool, "-exportcert", "-rfc", "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass",
                new String(password), "-alias", "apiserver", "-file", ca.getPath());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "kubernetes-api-standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        LOG.info("Kubernetes API server stand-in on https://127.0.0.1:" + PORT + ", CA certificate " + ca);
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted here, unlike the Kubernetes API server, which
            // authenticates the token and answers 401 for one it does not know.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                answer(exchange, 401, status(401, "Unauthorized", "Unauthorized"));
                return;
            }
            // /apis/GROUP/VERSION/namespaces/NS/PLURAL[/NAME]
            String[] parts = exchange.getRequestURI().getPath().split("/");
            // Core paths (/api/v1/...) and cluster-scoped paths get 404 here, though the real
            // server serves them.
            if (parts.length < 7 || parts.length > 8 || !"apis".equals(parts[1]) || !"namespaces".equals(parts[4])) {
                answer(exchange, 404, status(404, "NotFound", "the server could not find the requested resource"));
                return;
            }
            // The query string is ignored, so labelSelector, fieldSelector and watch=true have no
            // effect, unlike the real server, which filters or streams watch events.
            String collection = String.join("/", Arrays.copyOf(parts, 7));
            String name = parts.length == 8 ? parts[7] : null;
            String method = exchange.getRequestMethod();
            synchronized (resources) {
                // Any group, version and plural gets a collection on first use, and bodies are not
                // checked against a schema, whereas the real server answers 404 for a resource
                // that no CustomResourceDefinition registers.
                Map<String, Map<String, Object>> items = resources.computeIfAbsent(collection, c -> new LinkedHashMap<>());
                if ("POST".equals(method) && name == null) {
                    create(exchange, parts, items);
                } else if ("GET".equals(method) && name == null) {
                    Map<String, Object> list = new LinkedHashMap<>();
                    list.put("apiVersion", parts[2] + "/" + parts[3]);
                    // The real server names the list kind after the resource's listKind (its kind
                    // plus "List") and gives the list a metadata.resourceVersion, which this list
                    // lacks.
                    list.put("kind", "List");
                    list.put("items", new ArrayList<>(items.values()));
                    answer(exchange, 200, Json.write(list));
                } else if ("GET".equals(method) && items.containsKey(name)) {
                    answer(exchange, 200, Json.write(items.get(name)));
                } else if ("DELETE".equals(method) && items.containsKey(name)) {
                    items.remove(name);
                    answer(exchange, 200, status(200, null, null));
                } else if ("GET".equals(method) || "DELETE".equals(method)) {
                    answer(exchange, 404, status(404, "NotFound", parts[6] + " \"" + name + "\" not found"));
                } else {
                    // PUT and PATCH fall here with 405, whereas the real server updates and
                    // patches custom resources.
                    answer(exchange, 405, status(405, "MethodNotAllowed", "the server does not allow this method"));
                }
            }
        } catch (IllegalArgumentException e) {
            answer(exchange, 400, status(400, "BadRequest", e.getMessage()));
        } catch (RuntimeException e) {
            LOG.error("Kubernetes API server stand-in", e);
            answer(exchange, 500, status(500, "InternalError", String.valueOf(e)));
        }
    }

    @SuppressWarnings("unchecked")
    private void create(HttpExchange exchange, String[] parts, Map<String, Map<String, Object>> items) throws IOException {
        Object body = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!(body instanceof Map) || !(((Map<String, Object>) body).get("metadata") instanceof Map)) {
            throw new IllegalArgumentException("the body is not an object with metadata");
        }
        Map<String, Object> resource = (Map<String, Object>) body;
        Map<String, Object> metadata = (Map<String, Object>) resource.get("metadata");
        Object name = metadata.get("name");
        // metadata.generateName is not honoured: a body without a name gets 400 here, where the
        // real server generates the name.
        if (!(name instanceof String) || ((String) name).isEmpty()) {
            throw new IllegalArgumentException("metadata.name: Required value: name is required");
        }
        if (items.containsKey(name)) {
            answer(exchange, 409, status(409, "AlreadyExists", parts[6] + " \"" + name + "\" already exists"));
            return;
        }
        // A namespace in the body is overwritten with the path's, where the real server answers
        // 400 when the two differ.
        metadata.put("namespace", parts[5]);
        metadata.put("uid", UUID.randomUUID().toString());
        metadata.put("resourceVersion", Long.toString(resourceVersion.incrementAndGet()));
        metadata.put("creationTimestamp", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
        items.put((String) name, resource);
        answer(exchange, 201, Json.write(resource));
    }

    private static String status(int code, String reason, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("kind", "Status");
        status.put("apiVersion", "v1");
        status.put("metadata", new LinkedHashMap<>());
        status.put("status", code < 300 ? "Success" : "Failure");
        if (message != null) {
            status.put("message", message);
        }
        if (reason != null) {
            status.put("reason", reason);
        }
        status.put("code", (long) code);
        return Json.write(status);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
