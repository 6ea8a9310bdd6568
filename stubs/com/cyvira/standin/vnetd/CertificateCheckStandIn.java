/*
 * Stand-in for the backup server's vnetd (TCP 13724 on localhost, the port of com.cyvira.common.ConnectToServiceManager)
 * and the certificate command service behind it (nbcertcmd), which are outside code. A Tomcat lifecycle listener: it
 * serves from before the server starts until it stops, on 127.0.0.1, in the frame of ConnectToServiceManager and
 * com.cyvira.common.util.CRLCheckUtil (each message a 4-byte length and its UTF-8 bytes): the service name
 * "nbcertcmd" (another name: the connection is closed), then the JSON request {"operation":"-checkExternalCert",
 * "certificate":"<PEM blocks>"}, answered with {"errorCode":N,"errorMessage":"..."}. It checks the certificates
 * against what the program knows: one of a CA of the sign-in stand-in (${vrtsat.home}/ca/ca.pem, old.pem, new.pem:
 * the issuer of the program's CRL) whose serial number a revoked host certificate of the program has (state 2 in
 * AUTH_MAIN.CERT_Details of NBDB, the rows the program's CRL is made of, reached through the web application's
 * driver) answers 9318 (revoked); else one of an issuer with no CRL here 9317 (CRL check disabled); else 0. Another
 * request, or no readable certificate, answers 20 (invalid command parameter).
 */
package com.cyvira.standin.vnetd;

import static com.cyvira.standin.Wire.readString;
import static com.cyvira.standin.Wire.writeString;

import com.cyvira.standin.Json;
import com.cyvira.standin.bpjobd.JobDaemonStandIn;
import com.cyvira.standin.vss.SignInCaTrustManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.catalina.Lifecycle;
import org.apache.catalina.LifecycleEvent;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.Server;
import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

public class CertificateCheckStandIn implements LifecycleListener {

    private static final Log LOG = LogFactory.getLog(CertificateCheckStandIn.class);
    private static final int VNETD_PORT = 13724;

    private ServerSocket server;
    private Server tomcat;

    @Override
    public void lifecycleEvent(LifecycleEvent event) {
        if (Lifecycle.BEFORE_START_EVENT.equals(event.getType())) {
            tomcat = event.getLifecycle() instanceof Server ? (Server) event.getLifecycle() : null;
            try {
                server = new ServerSocket(VNETD_PORT, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                LOG.error("vnetd stand-in: cannot listen on port " + VNETD_PORT, e);
                return;
            }
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket sock = server.accept()) {
                        sock.setSoTimeout(10000);
                        DataInputStream in = new DataInputStream(sock.getInputStream());
                        if ("nbcertcmd".equals(readString(in))) {
                            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
                            writeString(out, answer(readString(in)));
                            out.flush();
                        }
                    } catch (IOException | RuntimeException e) {
                        LOG.warn("vnetd stand-in: conversation ended: " + e);
                    }
                }
            }, "standin-" + VNETD_PORT);
            accept.setDaemon(true);
            accept.start();
        } else if (Lifecycle.AFTER_STOP_EVENT.equals(event.getType()) && server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** The answer to the JSON request REQUEST. */
    private String answer(String request) {
        Map<?, ?> fields = new LinkedHashMap<>();
        Collection<? extends Certificate> certificates;
        try {
            Object parsed = Json.parse(request);
            fields = parsed instanceof Map ? (Map<?, ?>) parsed : fields;
            certificates = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(
                    String.valueOf(fields.get("certificate")).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            certificates = null;
        }
        if (!"-checkExternalCert".equals(fields.get("operation")) || certificates == null || certificates.isEmpty()) {
            return result(20, "invalid command parameter");
        }
        boolean unchecked = false;
        for (Certificate certificate : certificates) {
            X509Certificate cert = (X509Certificate) certificate;
            if (!issuedByTheProgram(cert)) {
                unchecked = true;
            } else if (revoked(cert)) {
                return result(9318, "The certificate is revoked.");
            }
        }
        return unchecked ? result(9317, "CRL check is disabled for an issuer with no CRL.") : result(0, "Success");
    }

    private static String result(int code, String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("errorCode", (long) code);
        result.put("errorMessage", message);
        return Json.write(result);
    }

    /** True when a CA of the sign-in stand-in (those the connector trusts) signed CERT. */
    private static boolean issuedByTheProgram(X509Certificate cert) {
        for (X509Certificate ca : new SignInCaTrustManager().getAcceptedIssuers()) {
            try {
                if (ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                    cert.verify(ca.getPublicKey());
                    return true;
                }
            } catch (Exception e) {
                // not the issuer
            }
        }
        return false;
    }

    /** True when a revoked host certificate of the program has CERT's serial number. */
    private boolean revoked(X509Certificate cert) {
        if (cert.getSerialNumber().bitLength() > 63) {
            return false;
        }
        try (Connection db = JobDaemonStandIn.database(tomcat); PreparedStatement query = db.prepareStatement(
                "SELECT COUNT(*) FROM AUTH_MAIN.CERT_Details WHERE SerialNumber = ? AND State = 2")) {
            query.setLong(1, cert.getSerialNumber().longValue());
            try (ResultSet rows = query.executeQuery()) {
                return rows.next() && rows.getLong(1) > 0;
            }
        } catch (Exception e) {
            throw new IllegalStateException("the host certificates of the database cannot be read: " + e, e);
        }
    }
}
