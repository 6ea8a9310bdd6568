/*
 * Static helpers for an OCSP check. ocspUri reads the responder address out of a certificate, and
 * request posts an encoded query to that address and parses the reply. A null from ocspUri means
 * there is no responder to pass to request. The private constructor keeps the class from being
 * instantiated.
 */
package com.cyvira.webapp.gateway.service.ocsp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;

/**
 * Finds the OCSP responder a certificate names and asks it for the status of a certificate.
 */
final class OcspUtils {

    private OcspUtils() {
    }

    /**
     * The URI of the OCSP responder in the certificate's authority information access extension,
     * or null when it names none.
     */
    static URI ocspUri(X509Certificate certificate) throws IOException {
        byte[] value = certificate.getExtensionValue(Extension.authorityInfoAccess.getId());
        // A certificate without the authority information access extension names no responder.
        if (value == null) {
            return null;
        }
        // getExtensionValue returns the extension still wrapped in a DER OCTET STRING, so those
        // octets are unwrapped before the access descriptions inside are parsed.
        ASN1Primitive aia = ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(value).getOctets());
        for (AccessDescription description : AuthorityInformationAccess.getInstance(aia).getAccessDescriptions()) {
            GeneralName location = description.getAccessLocation();
            // Only an OCSP access method whose location is a URI qualifies. Other access methods
            // and other name forms are skipped, and the first match wins.
            if (AccessDescription.id_ad_ocsp.equals(description.getAccessMethod())
                    && location.getTagNo() == GeneralName.uniformResourceIdentifier) {
                return URI.create(location.getName().toString());
            }
        }
        return null;
    }

    /**
     * Posts the request to the responder and reads its answer, waiting at most the timeout to
     * connect and again to read.
     */
    static OCSPResp request(URI uri, OCSPReq request, long timeout, TimeUnit unit) throws IOException {
        byte[] encoded = request.getEncoded();
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            // The same millisecond value bounds connecting and each read; for example, 5 seconds
            // gives 5000 for both.
            int millis = (int) unit.toMillis(timeout);
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/ocsp-request");
            connection.setRequestProperty("Accept", "application/ocsp-response");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encoded);
            }
            // Any status other than 200 is reported as an IOException before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("OCSP responder " + uri + " answered HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The body is read to end of stream in 4096-byte chunks and parsed whole. Whether
                // the OCSP status inside the response reports success is left to the caller.
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return new OCSPResp(body.toByteArray());
            }
        } finally {
            // Runs on success and on every exception path, releasing the connection.
            connection.disconnect();
        }
    }
}
