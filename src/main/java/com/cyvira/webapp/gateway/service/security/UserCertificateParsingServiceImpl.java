package com.cyvira.webapp.gateway.service.security;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.rbac.exception.AuthenticationException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.springframework.stereotype.Service;

/**
 * Implementation of User Certificate Parsing Service.
 */
@Service
public class UserCertificateParsingServiceImpl implements UserCertificateParsingService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(UserCertificateParsingServiceImpl.class);

    /* User Principal Name Object Identifier */
    public static final String UPN_OBJECTID = "1.3.6.1.4.1.311.20.2.3";

    /**
     * Retrieves the user identity from an X509Certificate: the Subject CN when the mapping attribute
     * is 0, or the first available UPN (User Principal Name field specified in the subject alternative
     * name) when it is 1.
     *
     * @param userCert the user's X509 Certificate
     * @param propertyData The user certificate property data
     * @return the CN or UPN retrieved from the user's certificate
     *
     * @throws AuthenticationException if the X509 certificate could not be parsed to get the user identity
     */
    @Override
    public String getUserIdentityFromCertificate(final X509Certificate userCert, final PropertyData propertyData)
            throws AuthenticationException {
        String userIdentity = null;

        if (propertyData.getCacpivCertMappingAttribute() == 0) {
            try {
                X500Name x500name = new JcaX509CertificateHolder(userCert).getSubject();
                // Only the first CN RDN is used when the subject has several.
                RDN[] cnRdns = x500name.getRDNs(BCStyle.CN);
                if (cnRdns.length > 0) {
                    RDN cn = cnRdns[0];
                    userIdentity = IETFUtils.valueToString(cn.getFirst().getValue());
                }
            } catch (CertificateEncodingException e) {
                LOGGER.error(e.getMessage(), e);
                throw new AuthenticationException("Authentication failure. Reason : Certificate not valid");
            }
        } else if (propertyData.getCacpivCertMappingAttribute() == 1) {
            userIdentity = resolvePrincipalInternal(userCert);
        } else {
            /* Invalid Property value */
            throw new AuthenticationException(
                    "Authentication failure. Reason : Certificate Mapping Attribute is invalid");
        }

        if (userIdentity == null) {
            throw new AuthenticationException(
                    "Authentication failure. Reason : Either CN or UPN is not found in certificate.");
        }

        return userIdentity;
    }


    /**
     * Retrieves the first available UPN (User Principal Name field specified in the subject alternative name)
     * from an X509Certificate.
     *
     * @param cert the user's X509 Certificate
     * @return UPN, or null if none is found
     *
     * @exception AuthenticationException if the UPN could not obtained from the X509 certificate
     */
    @SuppressWarnings("rawtypes")
    protected String resolvePrincipalInternal(final X509Certificate cert) throws AuthenticationException {
        /* Returned principal ID. */
        String principalID = null;

        LOGGER.info("Resolving principal from Subject Alternative Name UPN");
        try {
            Collection<List<?>> sans = cert.getSubjectAlternativeNames();
            if (sans != null) {

                Iterator<List<?>> iter = sans.iterator();

                while (iter.hasNext() && principalID == null) {

                    List<?> sanitem = iter.next();
                    /* Parse ASN1 Sequence from List containing type and value(byte array). */
                    ASN1Sequence seq = getAltnameSequence(sanitem);
                    principalID = getUPNStringFromSequence(seq);
                }

                if (principalID != null) {
                    return principalID;
                }
            }
        } catch (CertificateParsingException | UnsupportedEncodingException e) {
            /*
             * Log and throw exception, since this exception indicates an inconsistency in the certificate.
             */
            LOGGER.error(
                    "Error is encountered while trying to retrieve subjectalternative names "
                            + "collection from certificate", e);
            LOGGER.error(e, e);
            throw new AuthenticationException("Authentication failure. Reason : Certificate not valid");
        }

        LOGGER.debug("Returning null principal id...");
        return null;
    }

    /**
     * Retrieve Principal Name from alt name object.
     * @param itemList - list of objects with type and principal name as byte array for an alternate name
     * @return the ASN1 sequence of an other-name entry, or null for other entry types
     * @throws AuthenticationException if the list lacks the type and value elements
     */
    private ASN1Sequence getAltnameSequence(final List itemList) throws AuthenticationException {
        if (itemList.size() < 2) {
            LOGGER.info(
                    "Subject Alternative Name List does not contain at least two required elements."
                            + "Returning null principal id...");
            throw new AuthenticationException("Authentication failure. Reason : UPN field is not found in certificate");
        }
        Integer itemType = (Integer) itemList.get(0);
        if (itemType.intValue() == 0) {

            byte[] altName = (byte[]) itemList.get(1);
            return getAltnameSequence(altName);
        }

        return null;
    }

    /**
     * Parses an alternate name value into an ASN1 sequence.
     *
     * @param altName - ASN1 format byte array containing the attributes for the alternate name
     * @return the parsed ASN1 sequence
     * @throws AuthenticationException if the alternate name could not be parsed
     */
    private ASN1Sequence getAltnameSequence(final byte[] altName) throws AuthenticationException {
        ASN1Primitive oct = null;
        try {
            oct = ASN1Primitive.fromByteArray(altName);
        } catch (IOException e) {
            LOGGER.error("Error on getting Alt Name as a DERSEquence: {}", e);
            throw new AuthenticationException("Authentication failure. Reason :UPN field is not found in certificate");
        }

        // An explicitly tagged wrapper is removed so the other-name sequence (type OID, value) can
        // be read.
        if (oct instanceof ASN1TaggedObject) {
            oct = ASN1TaggedObject.getInstance(oct).getObject();
        }

        return ASN1Sequence.getInstance(oct);
    }

    /**
     * Extracts the UPN from an other-name sequence.
     *
     * @param seq - an ASN1 sequence object containing a user's UPN
     * @return the UPN from the subject name, masked in the sequence object, null if it can not be found
     * @throws java.io.UnsupportedEncodingException if the UTF8 charset is not supported
     */
    private String getUPNStringFromSequence(final ASN1Sequence seq) throws UnsupportedEncodingException {
        if (seq != null) {
            // Element 0 holds the type OID and element 1 the tagged value. A sequence with a
            // different OID returns null so the search goes on.
            ASN1ObjectIdentifier id = ASN1ObjectIdentifier.getInstance(seq.getObjectAt(0));

            if (id != null
                    && UPN_OBJECTID.equals(id.getId())) {

                /* Tagged Object (val). */
                ASN1TaggedObject obj = (ASN1TaggedObject) seq.getObjectAt(1);
                ASN1Primitive prim = obj.getObject();

                // The value may be tagged twice; one more layer is removed before the string is
                // read.
                if (prim instanceof ASN1TaggedObject) {
                    prim = ASN1TaggedObject.getInstance((ASN1TaggedObject) prim).getObject();
                }

                // Octet-string values are read as UTF-8, and other ASN.1 string types use their
                // own decoding.
                if (prim instanceof ASN1OctetString) {
                    return new String(((ASN1OctetString) prim).getOctets(), "UTF8");
                } else if (prim instanceof ASN1String) {
                    return ((ASN1String) prim).getString();
                }
            }
        }

        return null;
    }
}
