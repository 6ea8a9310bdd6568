/*
 * Provides certificate helpers for a CA flow: it builds and reads PKCS#10 signing requests, pulls
 * host names and public keys out of requests and X.509 certificates, compares PEM public keys and
 * formats certificate digests as hex fingerprints. Requests arrive as PEM text and are parsed with
 * Bouncy Castle. Both public-key extractors emit a "PUBLIC KEY" PEM block, so comparePublicKeys
 * can match a request's key against a stored one. Host checks read the request subject CN first
 * and fall back to its SAN DNS name. CRL distribution URLs are built from the names in the
 * certificate kept under the web console alias in the key store from HttpConnectionUtility. No
 * instance state is held.
 */
package com.cyvira.security.certificate.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.HttpConnectionUtility;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.constant.CertVersion;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemWriter;
import org.springframework.stereotype.Component;

/**
 * Utility class for CA and CertEnroll operations.
 */
@Component
public class CertUtil {

    /**
     * Instance of the logger.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CertUtil.class);

    /**
     * Prepended to error and info messages so those log lines name this class.
     */
    private static final String LOG_PREFIX = CertUtil.class.getName() + " ";

    /**
     * Key store alias whose certificate getTomcatCertificate returns; its CN and SAN DNS names
     * become the CRL distribution hosts.
     */
    private static final String TOMCAT_CERTIFICATE_ALIAS =
            "nbwmc"; //Web management console's certificate alias

    /**
     * Compared against the string form of the Integer tag at index 0 of each entry from
     * X509Certificate.getSubjectAlternativeNames, where 2 is the dNSName tag.
     */
    private static final String DNS_TYPE_INDEX = "2";  //Alternate name is of DNS type

    /**
     * The three CRL constants are joined as protocol + host + ":" + port + path in
     * getCRLDistributionPoints.
     */
    protected static final String CRL_PROTOCOL = "https://";
    protected static final String CRL_PORT = "1556";
    protected static final String CRL_PATH =
            "/cyvira/security/certificates/crl";

    /**
     * Generate subject alternative names comma separated string
     *
     * @param aliases - host alias names array
     */
    public static String getSubjectAltName(String[] aliases) throws GenericCAException {
        // Builds a list in which each non-empty alias becomes DNS:alias, with ", " before every
        // entry after the first; for example {"h1", "", "h2"} gives "DNS:h1, DNS:h2". A null or
        // zero-length array returns an empty string.
        StringBuilder subjectAltName = new StringBuilder();
        String delim = ",";
        if (ArrayUtils.isEmpty(aliases)) {
            LOGGER.debug("Host aliases array is empty");
            return subjectAltName.toString();
        } else {
            LOGGER.debug("List of aliases : " + Arrays.toString(aliases));
            for (String alias : aliases) {
                // Empty aliases are skipped, so they add neither an entry nor a delimiter.
                if (alias.length() != 0) {
                    // The delimiter is written before every entry except the first, so the result
                    // never starts or ends with a comma.
                    if (subjectAltName.length() > 0) {
                        subjectAltName
                        .append(delim).append(" "); // Add a delimiter
                    }
                    subjectAltName.append("DNS:").append(alias);
                }
            }
        }
        LOGGER.info(LOG_PREFIX + "Certificate subject alternate name: " + subjectAltName.toString());
        return subjectAltName.toString();
    }

    /**
     * Get Web root certificate (self signed Certificate.)
     *
     * @return Web root certificate string
     */
    public String getWebRootCert() throws GenericCAException {
        String certString;
        try {
            // The path comes from NBUtil.getWebRootCert(). The whole file is returned as UTF-8
            // text without parsing, so callers receive whatever the file holds.
            certString = FileUtils
                    .readFileToString(new File(NBUtil.getWebRootCert()), "UTF-8");

        } catch (IOException e) {
            LOGGER.error(
                    LOG_PREFIX + "IO Exception occurred while getting web root credentials, Exception: "
                            + e);
            // I/O failures keep code 5958 and pass on the raw message. Any other exception is
            // caught below and reported with the localized WebRootCertError message under the same
            // code.
            throw new GenericCAException(5958, e.getMessage());
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Unknown Exception occurred while getting web root credentials" + e);
            throw new GenericCAException(5958,
                    new LocalizableMessage("security.error.certificate.util.WebRootCertError",
                            new String[] {String.valueOf(e.getMessage())}));
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Web root (CA) certificate is: " + certString);
        }
        return certString;
    }

    /**
     * Extracts public key from CSR PEM String.
     *
     * @param stringCSR - CSR PEM String.
     * @return Public Key.
     */
    public static String getPublicKey(String stringCSR) throws GenericCAException {
        LOGGER.debug("Extracting public Key from String CSR: " + stringCSR);
        StringWriter output = new StringWriter();
        PemWriter pemWriter;
        PemReader pemReader;
        // Repeated calls do not stack providers: Security.addProvider returns -1 and does nothing
        // when a provider with that name is already installed.
        Security.addProvider(new BouncyCastleProvider());
        // The writer wraps the StringWriter and is closed after the inner reader block. Closing it
        // flushes the buffered PEM text, so output.toString() after the try sees the full block.
        try (final PemWriter writer = new PemWriter(output)) {
            pemWriter = writer;
            try (final PemReader reader = new PemReader(
                    new BufferedReader(new InputStreamReader(
                            new ByteArrayInputStream(stringCSR.getBytes(StandardCharsets.UTF_8)),
                            StandardCharsets.UTF_8)))) {
                pemReader = reader;

                // PKCS10 csr - Public Key Cryptography Standards #10 certification request (*.csr)
                PemObject pubPEM = pemReader.readPemObject();
                // Only the first PEM object is read, and its type label is not checked. A null
                // object means the text held no PEM block, and that case is rejected with code
                // 8961.
                if (pubPEM == null) {
                    LOGGER.error(LOG_PREFIX + "Failed to parse CSR: " + stringCSR);
                    throw new InvalidDataExeception(8961,
                            new LocalizableMessage("security.error.certificate.util.CsrInvalid",
                                    new String[] {String.valueOf(stringCSR)}));
                } else {
                    // The PEM body is parsed as a DER PKCS#10 request. Malformed bytes raise an
                    // IOException, which the catch below turns into a PublicKeyerror
                    // GenericCAException.
                    PKCS10CertificationRequest csr = new PKCS10CertificationRequest(pubPEM.getContent());
                    SubjectPublicKeyInfo publicKeyInfo = csr.getSubjectPublicKeyInfo();
                    if (publicKeyInfo == null) {
                        LOGGER.error(LOG_PREFIX + "Failed to parse CSR: " + stringCSR);
                        throw new InvalidDataExeception(8961,
                                new LocalizableMessage("security.error.certificate.util.csr.PublicKey",
                                        new String[] {String.valueOf(stringCSR)}));

                    } else {
                        // Write the public key of the CSR as PEM
                        PemObject pkPemObject = new PemObject("PUBLIC KEY", publicKeyInfo.getEncoded());
                        // The SubjectPublicKeyInfo DER is written under the PUBLIC KEY label, the
                        // same label getPublicKey(X509Certificate) uses, so the two results can be
                        // compared with comparePublicKeys.
                        pemWriter.writeObject(pkPemObject);
                    }
                }
            } 
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(LOG_PREFIX
                    + "UnsupportedEncodingException occurred while encoding public key extracted, "
                    + "Exception: " + e);
            throw new GenericCAException(
                    new LocalizableMessage("security.error.certificate.util.PublicKeyerror",
                            new String[] {String.valueOf(e.getMessage())}));

        } catch (IOException e) {
            // This branch covers both unparsable request bytes and PEM write failures; each is
            // reported with the exception message.
            LOGGER.error(LOG_PREFIX + "IOException occurred while encoding extracted public key, Exception: " + e);
            throw new GenericCAException(
                    new LocalizableMessage("security.error.certificate.util.PublicKeyerror",
                            new String[] {String.valueOf(e.getMessage())}));

        }

        LOGGER.debug("Extracted public Key = " + output.toString());
        return output.toString();
    }

    /**
     * Compare if public key extracted from csr matches with that present in the DB.
     *
     * @param csr - String CSR.
     * @param key - Key stored in DB.
     */
    public boolean comparePublicKeyWithCSR(String csr, String key) {
        // Extracts the request's key as PEM and compares it ignoring armour lines and line breaks.
        // A request that cannot be parsed throws instead of returning false.
        String publicKey = getPublicKey(csr);
        LOGGER.debug("comparePublicKeyWithCSR - Comparing key: " + publicKey + ", with DB key: " + key);
        return comparePublicKeys(publicKey, key);
    }

    /**
     * Compare if host name extracted from csr matches with that present in the DB.
     *
     * @param csr      - String CSR.
     * @param hostName - host name stored in DB.
     */
    public boolean compareHostNameWithHostNamePresentInCSR(String csr, String hostName) {
        // The subject CN is tried first. A CN of exactly "/" is not accepted as a host name, and
        // the first SAN DNS name of the request is used instead.
        String csrHostName = getHostNameFromCSR(csr);
        if(("/").equals(csrHostName)) {
        	csrHostName = getHostNameFromSANOfCSR(csr);
        }
        LOGGER.debug("compareHostNameWithHostNamePresentInCSR - Comparing csr host name: " + csrHostName
                + ", with host name: " + hostName);
        // The comparison is exact and case-sensitive, so "Host1" and "host1" do not match. When
        // the SAN fallback finds no DNS name, csrHostName is "" and only an empty hostName
        // matches.
        return hostName.equals(csrHostName);
    }

    /**
     * Gets host name from CSR PEM String.
     *
     * @param stringCSR - CSR PEM String.
     * @return host name.
     */
    private static String getHostNameFromCSR(String stringCSR) throws GenericCAException {
        LOGGER.debug("Extracting host name from String CSR: " + stringCSR);
        Security.addProvider(new BouncyCastleProvider());
        try (final PemReader reader = new PemReader(
                new BufferedReader(new InputStreamReader(
                        new ByteArrayInputStream(stringCSR.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8)))) {

            // PKCS10 csr - Public Key Cryptography Standards #10 certification request (*.csr)
            PemObject pubPEM = reader.readPemObject();
            if (pubPEM == null) {
                LOGGER.error(LOG_PREFIX + "Failed to parse CSR: " + stringCSR);
                throw new InvalidDataExeception(8961,
                        new LocalizableMessage("security.error.certificate.util.csr.HostnameError"));
            } else {
                PKCS10CertificationRequest csr = new PKCS10CertificationRequest(pubPEM.getContent());
                X500Name subjectName = csr.getSubject();
                // When the subject has no CN, the ternary yields null rather than indexing an
                // empty array, and that case is reported with code 8961.
                RDN commonName = subjectName.getRDNs(BCStyle.CN).length >= 1
                        ? subjectName.getRDNs(BCStyle.CN)[0] : null;
                if (commonName == null) {
                    LOGGER.error(LOG_PREFIX + "Failed to parse CSR: " + stringCSR);
                    throw new InvalidDataExeception(8961,
                            new LocalizableMessage("security.error.certificate.util.csr.HostnameError"));
                } else {
                    // Only the first value of the first CN RDN is used, taken as the ASN.1 value's
                    // toString, so a multi-valued RDN contributes just its first attribute.
                    String name = commonName.getFirst().getValue().toString();
                    LOGGER.debug("Extracted host name from CSR: [" + name + "].");
                    return name;
                }
            } 
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(LOG_PREFIX
                    + "UnsupportedEncodingException occurred while encoding host name extracted, "
                    + "Exception: " + e);
            // Both catch clauses wrap the message in a plain GenericCAException without a code.
            throw new GenericCAException("Failed to get host name from CSR " + e.getMessage());
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + "IOException occurred while encoding extracted host name, Exception: " + e);
            throw new GenericCAException("Failed to get host name from CSR " + e.getMessage());
        }

    }
    
    /**
     * Gets host name from SAN of CSR PEM String.
     *
     * @param stringCSR - CSR PEM String.
     * @return host name.
     */
    private static String getHostNameFromSANOfCSR(String stringCSR) throws GenericCAException {
        LOGGER.debug("Extracting host name from String CSR: " + stringCSR);
        Security.addProvider(new BouncyCastleProvider());
        try (final PemReader reader = new PemReader(
                new BufferedReader(new InputStreamReader(
                        new ByteArrayInputStream(stringCSR.getBytes(StandardCharsets.UTF_8)),
                        StandardCharsets.UTF_8)))) {

        	// PKCS10 CSR - Public Key Cryptography Standards #10 certification request (*.csr)
            PemObject pubPEM = reader.readPemObject();
            if (pubPEM == null) {
                LOGGER.error(LOG_PREFIX + "Failed to parse CSR: " + stringCSR);
                throw new InvalidDataExeception(8961,
                        new LocalizableMessage("security.error.certificate.util.csr.HostnameError"));
            } else {
                PKCS10CertificationRequest csr = new PKCS10CertificationRequest(pubPEM.getContent());
                // Starts empty, so a request with no extensionRequest attribute, or with no DNS
                // name in it, yields "".
                String hostName = "";
                Attribute[] attributes = csr.getAttributes();
                for(Attribute attribute: attributes) {
                	// Only the PKCS#9 extensionRequest attribute carries requested X.509
                	// extensions. Its first value is decoded as an Extensions sequence, and the
                	// subjectAlternativeName extension is read from it.
                	if(attribute.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
                		Extensions extensions = Extensions.getInstance( attribute.getAttrValues().getObjectAt(0));
                		GeneralNames gns = GeneralNames.fromExtensions( extensions, Extension.subjectAlternativeName );
                        GeneralName[] names = gns.getNames();
                        for(GeneralName name : names) {
                        	// Tag 2 is dNSName, whose value is an IA5String. The break leaves only
                        	// the inner loop, so a later extensionRequest attribute with a DNS
                        	// name would replace the value found here.
                        	if(name.getTagNo() == 2) {
                        		hostName = DERIA5String.getInstance(name.getName()).getString();
                				LOGGER.debug("Hostname from SubjectAltenativeName of CSR: "+hostName);
                				break;
                        	}
                        }
                	}
                }
                return hostName;
            } 
        } catch (UnsupportedEncodingException e) {
            LOGGER.error(LOG_PREFIX
                    + "UnsupportedEncodingException occurred while encoding host name extracted, "
                    + "Exception: " + e);
            throw new GenericCAException("Failed to get host name from CSR " + e.getMessage());
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + "IOException occurred while encoding extracted host name, Exception: " + e);
            throw new GenericCAException("Failed to get host name from CSR " + e.getMessage());
        }
    }

    public String[] getCRLDistributionPoints() throws Exception {
        return getHostNamesFromCACertificate().stream().map(hostname
                -> CRL_PROTOCOL + hostname + ":" + CRL_PORT + CRL_PATH).toArray(String[]::new);
    }

    private Set<String> getHostNamesFromCACertificate() throws Exception {
        final X509Certificate x509Certificate = getTomcatCertificate();

        // If the SAN extension exists but has no DNS entry, the CN added here is lost and the set
        // ends up empty, so getCRLDistributionPoints returns no URLs.
        Set<String> hostNames = new HashSet<>();
        hostNames.add(getCN(x509Certificate));

        // DNS entries of the SAN replace the common name when present
        Collection<List<?>> subjectAlternativeNames = x509Certificate.getSubjectAlternativeNames();
        if (subjectAlternativeNames != null) {
            hostNames = subjectAlternativeNames.stream()
                    .filter(generalNames -> isDNSType(generalNames))
                    .map(generalNames -> generalNames.get(1).toString()).collect(Collectors.toSet());
        }
        return hostNames;
    }

    /**
     * Return the other-name and DNS subject alternative names of a certificate.
     *
     * @param certificate x509 certificate
     * @return subject alternative names, or null if there are none
     */
    public static String[] getSubjectAltNameFromCertificate(X509Certificate certificate)
            throws CertificateException {
        // Collects only otherName (0) and dNSName (2) entries, in extension order; other types
        // such as IP addresses are ignored.
        List<String> subjectAltList = new ArrayList<String>();
        try {
            Collection<List<?>> list = certificate.getSubjectAlternativeNames();
            // No SAN extension gives null rather than an empty array, which matches the null
            // returned below when no entry qualifies.
            if (list == null)
                return null;

            for (List subjectAltName : list) {
                Integer type = (Integer) subjectAltName.get(0);
                if (type == 0           // altName is of other type
                        || type == 2    // altName is of DNS type
                ) {
                    try {
                        // An entry whose value is not a String fails this cast and is logged and
                        // skipped; the JDK returns otherName values as DER byte arrays.
                        String s = (String) subjectAltName.get(1);
                        LOGGER.debug("getSubjectAltNameFromCertificate: Found subject alternate host: [" + s + "].");
                        subjectAltList.add(s);
                    } catch (Exception e) {
                        LOGGER.error(LOG_PREFIX + "Unable to process alternate host");
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // A parse failure is logged and swallowed. Nothing has been collected at that point,
            // so the method returns null.
            LOGGER.error(LOG_PREFIX + "Error in parsing SubjectAltName in certificate." + e);
        }

        if (!subjectAltList.isEmpty()) {
            String[] subjectAlts = new String[subjectAltList.size()];
            subjectAltList.toArray(subjectAlts);
            return subjectAlts;
        }
        return null;
    }

    protected X509Certificate getTomcatCertificate() throws Exception {
        // Reads the entry stored under the web console alias from the key store supplied by
        // HttpConnectionUtility. The cast assumes that entry is an X.509 certificate.
        return (X509Certificate) HttpConnectionUtility.getKeyStore().getCertificate(
                TOMCAT_CERTIFICATE_ALIAS);
    }

    private boolean isDNSType(List<?> generalNames) {
        // The tag is compared via toString, so it matches whether the element is an Integer or a
        // String.
        return DNS_TYPE_INDEX.equals(generalNames.get(0).toString());
    }

    public static String getCN(X509Certificate certificate) throws IOException {
        // Subject name of the certificate: X500Name
        X500Name x500Name = new X500Name(certificate.getSubjectX500Principal().getName());

        // Extract the common name
        RDN cn = x500Name.getRDNs(BCStyle.CN)[0];
        // Takes the first CN; a subject with no CN makes the [0] index throw
        // ArrayIndexOutOfBoundsException. IETFUtils.valueToString escapes special characters, so a
        // CN containing a comma comes back with a backslash before it.
        return IETFUtils.valueToString(cn.getFirst().getValue());

    }

    /**
     * Compare if two public key matches.
     *
     * @param keyA
     * @param keyB
     * @return true if public keys matches.
     */
    public static boolean comparePublicKeys(String keyA, String keyB) {
        Security.addProvider(new BouncyCastleProvider());
        // Both keys are normalised by dropping the BEGIN/END PUBLIC KEY lines and every CR and LF,
        // then compared as plain Base64 text. For example, a key wrapped at 64 columns and the
        // same key on one line compare equal, while other whitespace or a different label such as
        // RSA PUBLIC KEY makes them differ.
        String compareKeyA =
                keyA.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?|-+END PUBLIC KEY-+\\r?)", "");
        compareKeyA = compareKeyA.replaceAll("\n|\r", "");
        String compareKeyB =
                keyB.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?|-+END PUBLIC KEY-+\\r?)", "");
        compareKeyB = compareKeyB.replaceAll("\n|\r", "");
        LOGGER.debug(
                "ComparePublicKeys - Comparing Key: " + compareKeyA + " with DB Key: " + compareKeyB);
        return compareKeyA.equals(compareKeyB);
    }

    /**
     * @param commonName host name
     * @param publicKey  host public key
     * @param privateKey host private key
     * @return Generated string CSR
     */

    public static String getCSR(final String commonName, String publicKey,
            String privateKey) throws Exception {
        ContentSigner csBuilder;
        PKCS10CertificationRequest csr;
        PKCS10CertificationRequestBuilder certReqBuilder;
        KeyFactory keyFactory;
        String csrStr = null;
        LOGGER.debug("Public Key used for generating CSR= " + publicKey);

        // Null keys are rejected before any parsing; empty strings pass this check and fail later,
        // during key decoding.
        if (null == publicKey || null == privateKey) {
            LOGGER.error(LOG_PREFIX + "Either of private or public key found null");
            throw new GenericException("Either of private or public key found null");
        }
        // Only the armour lines are removed here. The remaining Base64 still contains line breaks,
        // which the Bouncy Castle Base64 decoder skips as whitespace.
        publicKey = publicKey.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?|-+END PUBLIC KEY-+\\r?)", "");
        // The private key must be a PKCS#1 RSA PRIVATE KEY block, not a PKCS#8 PRIVATE KEY block,
        // because its body is parsed below as an RSAPrivateKey sequence.
        privateKey = privateKey.replaceAll("(-+BEGIN RSA PRIVATE KEY-+\\r?|-+END RSA PRIVATE KEY-+\\r?)", "");
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.error(LOG_PREFIX + "Key factory didn't find the RSA algorithm in the env ", e);
            throw e;
        }
        //Decoding of the key
        PublicKey publicKey_PKCS10;
        try {
            byte[] decodedPubKey = Base64.decode(publicKey.getBytes("utf-8"));
            // The public key body must be an X.509 SubjectPublicKeyInfo, which is what the PUBLIC
            // KEY PEM label holds.
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedPubKey);
            publicKey_PKCS10 = keyFactory.generatePublic(x509KeySpec);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to generate public key ", e);
            throw e;
        }

        PrivateKey privateKey_PKCS10;
        try {
            byte[] decodedPrvKey = Base64.decode(privateKey.getBytes("utf-8"));
            RSAPrivateKeyStructure rsaPrvKey = new RSAPrivateKeyStructure((ASN1Sequence) ASN1Sequence.fromByteArray(decodedPrvKey));
            // Only the modulus and private exponent are taken from the PKCS#1 structure, which
            // gives a non-CRT RSA private key that is enough for signing.
            RSAPrivateKeySpec rsaPrvKeyspec = new RSAPrivateKeySpec(rsaPrvKey.getModulus(), rsaPrvKey.getPrivateExponent());
            privateKey_PKCS10 = keyFactory.generatePrivate(rsaPrvKeyspec);
        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to generate private key ", e);
            throw e;
        }

        try {
            KeyPair pair = new KeyPair(publicKey_PKCS10, privateKey_PKCS10);
            // The subject is only CN=commonName, so a comma or other DN syntax in commonName
            // changes the parsed name or makes X500Principal throw IllegalArgumentException.
            certReqBuilder = new JcaPKCS10CertificationRequestBuilder(
                    new X500Principal("CN=" + commonName), pair.getPublic());

            // The request is signed with SHA256withRSA using the private key. The public key
            // placed in the request comes from the separate publicKey argument and is not checked
            // against the private key here.
            csBuilder = new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate());
            csr = certReqBuilder.build(csBuilder);

            PemObject pemObject = new PemObject("CERTIFICATE REQUEST", csr.getEncoded());

            StringWriter str = new StringWriter();
            JcaPEMWriter pemWriter = new JcaPEMWriter(str);
            pemWriter.writeObject(pemObject);

            // Closing the PEM writer flushes its buffer into the StringWriter; reading str before
            // this would return incomplete text.
            pemWriter.close();
            str.close();
            csrStr = str.toString();

        } catch (Exception e) {
            LOGGER.error(LOG_PREFIX + "Failed to generate CSR ", e);
            throw e;
        }
        LOGGER.info(LOG_PREFIX + "Generated CSR is: " + csrStr);
        return csrStr;
    }

    public static Integer determineCertVersion(X509Certificate cert) {
        byte[] crlDistPoint = cert.getExtensionValue(Extension.cRLDistributionPoints.getId());
        // Only the presence of the CRL distribution points extension is tested: a certificate
        // without it is classed NBU_80, and any certificate that carries it is CURRENT.
        if (null == crlDistPoint) {
            return CertVersion.NBU_80;
        } else {
            return CertVersion.CURRENT;
        }
    }

    /**
     * Return a X509Certificate from a String.
     *
     * @param certificate certificate as string
     * @return X509Certificate certificate
     */
    public X509Certificate getX509Certificate(String certificate) throws CertificateException {
        LOGGER.debug("getX509Certificate: Certificate string is: " + certificate);
        // The string goes to the JDK X.509 factory, which accepts PEM text or raw DER; only the
        // first certificate in the input is returned.
        InputStream inStream = new ByteArrayInputStream(certificate.getBytes(StandardCharsets.UTF_8));
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return (X509Certificate) cf.generateCertificate(inStream);
    }

    /**
     * Return a X509Certificate :: byte array.
     *
     * @param cert x509 certificate
     * @return byte array as digest of input x.509 certificate.
     */

    public static byte[] getThumbprint(X509Certificate cert) {
        try {
            // Returns the 20-byte SHA-1 digest of the DER encoding. The checked exceptions are
            // wrapped in a GenericCAException, which the signature does not declare.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] der = cert.getEncoded();
            md.update(der);
            return md.digest();
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            LOGGER.error(LOG_PREFIX + "IO Exception occured while getting details from certificate" + e);
            throw new GenericCAException("Failed to get information from certificate " + e.getMessage());
        }
    }

    public static String getSHAFingerprint(X509Certificate x509cert, String shaVersion) throws CertificateEncodingException, NoSuchAlgorithmException {
        // shaVersion is a MessageDigest algorithm name such as SHA-256, and an unknown name throws
        // NoSuchAlgorithmException. The digest is returned as lowercase hex without separators,
        // for example 64 characters for SHA-256.
        byte[] der = x509cert.getEncoded();
        MessageDigest sha = MessageDigest.getInstance(shaVersion);
        sha.update(der);
        byte[] digestSHA = sha.digest();
        String digestSHA1Hex = DatatypeConverter.printHexBinary(digestSHA);

        return digestSHA1Hex.toLowerCase();
    }

    public static String getSHAFingerprintColonSeparated(X509Certificate x509cert, String shaVersion) throws CertificateEncodingException, NoSuchAlgorithmException {
        byte[] der = x509cert.getEncoded();
        MessageDigest sha = MessageDigest.getInstance(shaVersion);
        sha.update(der);
        byte[] digestSHA = sha.digest();

        // Gives the same digest as getSHAFingerprint, but in uppercase with colons; for example
        // SHA-256 gives 32 pairs joined by 31 colons.
        return byteArrayToHexString(digestSHA);
    }

    /**
     * Return a X509Certificate thumbprint.
     *
     *
     * @return thumb print of input x.509 certificate.
     */
    public String getThumbprintColonSeparated(X509Certificate cert) {
        // SHA-1 gives 20 bytes, so the result is 40 hex digits in 20 pairs with 19 colons, 59
        // characters in all.
        byte[] digest = getThumbprint(cert);
        return byteArrayToHexString(digest);
    }

    /**
     * Return public key from X.509 certificate.
     *
     * @param x509Certificate Input X509 certificate
     * @return String public key
     */
    public String getPublicKey(X509Certificate x509Certificate) {
        PublicKey pubKey = x509Certificate.getPublicKey();
        // The key spec only re-wraps the encoded key for the debug log. The PEM below uses
        // getEncoded() directly, which for X.509 public keys is the SubjectPublicKeyInfo DER.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubKey.getEncoded());
        LOGGER.debug(
                "Logging public key: " + DatatypeConverter.printBase64Binary(x509EncodedKeySpec.getEncoded()));

        StringWriter publicKeyStrWriter = new StringWriter();
        PemWriter pemWriter = new PemWriter(publicKeyStrWriter);
        PemObject pkPemObject = new PemObject("PUBLIC KEY", pubKey.getEncoded());
        try {
            pemWriter.writeObject(pkPemObject);
            // close() flushes the buffered PEM into the StringWriter, so it must run before
            // toString().
            pemWriter.close();
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX
                    + "IO Exception occured while getting details from certificate. Details: " + e);
            throw new GenericCAException("Failed to get information from certificate " + e.getMessage());
        }
        return publicKeyStrWriter.toString();
    }

    /**
     * Converts a byte array to a colon separated hex string representation of a hash.
     *
     * @param in Digest as byte array.
     * @return Colon separated hex string.
     */
    private static String byteArrayToHexString(byte[] in) {
        // printHexBinary yields two uppercase digits per byte. The loop then puts a colon after
        // every second digit except the last; for example bytes 0xAB 0xCD give "ABCD" and then
        // "AB:CD".
        String unformattedString = DatatypeConverter.printHexBinary(in);
        String resultTemp = new String(unformattedString);
        int requiredLength = resultTemp.length() + resultTemp.length() / 2;
        StringBuilder out = new StringBuilder(requiredLength);

        for (int pos = 0; pos < resultTemp.length(); pos++) {
            out.append(resultTemp.substring(pos, pos + 1));
            // A colon is due only after odd positions (1, 3, 5 ...), which end a pair. Position 0
            // is skipped explicitly, and even positions fail the modulo test.
            if (0 == pos || (pos + 1) % 2 != 0) {
                continue;
            }

            if (pos != (resultTemp.length() - 1)) {
                out.append(":");
            }
        }
        return new String(out);
    }

    /**
     * Converts a hex string to a colon separated upper case representation of a hash.
     *
     * @param unformattedString Digest string.
     * @return Colon separated hex string.
     */
    public static String byteArrayToHexString(String unformattedString) {
        // Uses the same pairing as the byte-array overload but starts from text. The input is
        // uppercased, and an odd-length string leaves its last digit alone, so "abc" becomes
        // "AB:C". Non-hex characters are not checked.
        String resultTemp = new String(unformattedString.toUpperCase());
        int requiredLength = resultTemp.length() + resultTemp.length() / 2;
        StringBuilder out = new StringBuilder(requiredLength);

        for (int pos = 0; pos < resultTemp.length(); pos++) {
            out.append(resultTemp.substring(pos, pos + 1));
            if (0 == pos || (pos + 1) % 2 != 0) {
                continue;
            }

            if (pos != (resultTemp.length() - 1)) {
                out.append(":");
            }
        }
        return new String(out);
    }

    public String getCommonNamefromSubjectName(String subjectName) throws InvalidNameException {
        // X500Principal rejects malformed names with IllegalArgumentException and normalises the
        // string before LdapName parses it.
        X500Principal subjectX500Principal = new X500Principal(subjectName);
        subjectName = subjectX500Principal.toString();
        String cN = "";
        LdapName ldapDN = new LdapName(subjectName);
        if (null != ldapDN) {
            if (null != ldapDN.getRdns()) {
                // LdapName lists RDNs from right to left, so with several CN attributes the
                // rightmost one is returned; with none the result stays "".
                for (Rdn rdn : ldapDN.getRdns()) {
                    if ("CN".equals(rdn.getType())) {
                        String name = rdn.getValue().toString();
                        cN = name;
                        break;
                    }
                }
            }
        }

        return cN;
    }
}
