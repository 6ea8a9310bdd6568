/*
 * Sends X.509 certificates to a local certificate-command service for a revocation (CRL) check,
 * and throws if the service reports a failure. validateCertificateFromCRL opens a socket through
 * ConnectToServiceManager. It PEM-encodes the certificates with getCertInPEMStringFormat, puts
 * them and an operation flag in a CertcmdDTO, and sends its JSON as a length-prefixed frame. The
 * reply comes back in the same framing and is parsed into ErrorDetails. Each call opens and closes
 * its own connection, so nothing is shared between calls.
 */
package com.cyvira.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.ConnectToServiceManager;
import com.cyvira.common.exception.CRLCheckFailedException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * Does CRL check of the given certificates through nbcertcmd.
 *
 */
public class CRLCheckUtil {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(CRLCheckUtil.class);
    
    private static final String HOSTNAME = "localhost";
    
    private static final String NBCERTCMD = "nbcertcmd";
    
    private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----";
    
    private static final String END_CERT = "-----END CERTIFICATE-----";
    
    private static final String CHECK_ECA_OPTION = "-checkExternalCert";
    
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    private static final Integer LINE_LENGTH = 64;
    
    /**
     * Reply code accepted like success, so a check the service reports as switched off does not
     * reject the certificates.
     */
    private static final Integer CRL_CHECK_DISABLED = 9317;
    
    private static final Integer CRL_CHECK_SUCCESS = 0;
    
    /**
     * Returns normally only when the reply parses, has a message, and its code is
     * CRL_CHECK_SUCCESS or CRL_CHECK_DISABLED. Transport and framing problems surface as
     * IOException; any other code becomes CRLCheckFailedException.
     */
    public void validateCertificateFromCRL(X509Certificate[] certs) throws IOException, ConnectToServiceManager.CantConnectViaVNETDException, CertificateEncodingException, CRLCheckFailedException {

        ConnectToServiceManager connectToServiceManager = new ConnectToServiceManager(NBCERTCMD, HOSTNAME);

        Socket sock = null;
        DataOutputStream sockOut = null;
        DataInputStream sockIn = null;
        ErrorDetails respDetails = null;
        
        try {

            sock = connectToServiceManager.connectToServiceViaVNETD();
            sockOut = new DataOutputStream(sock.getOutputStream());

            CertcmdDTO certCmd = new CertcmdDTO();
            certCmd.setCertificate(getCertInPEMStringFormat(certs));
            certCmd.setOperation(CHECK_ECA_OPTION);

            // The frame is a 4-byte big-endian length from writeInt followed by that many UTF-8
            // bytes; a 120-byte JSON body goes out as 124 bytes. The reply is read back in the
            // same framing.
            byte[] outData = certCmd.toJson().getBytes(Charset.forName("UTF-8"));
            sockOut.writeInt(outData.length);
            sockOut.write(outData);

            // read the response.
            sockIn = new DataInputStream(sock.getInputStream());

            int bufferLen = sockIn.readInt();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received data length on socket for data reading: " + bufferLen);
            }
            // Reply lengths outside 1..1024 are rejected before the buffer is allocated, so a
            // garbled length prefix cannot cause a large allocation.
            if (bufferLen < 1) {
                throw new IOException("Input buffer length could not be zero.");
            } else if (bufferLen > 1024) {
                // For an oversized length, up to 1024 already-buffered bytes are logged in Base64
                // so binary data stays readable in the log, then the call fails.
                int availableDataLen = sockIn.available();
                if (availableDataLen < 1) {
                    LOGGER.error("buffer length got from readInt is: [" + bufferLen
                                 + "], and available length is: [" + availableDataLen + "].");
                    throw new IOException("Mismatch in input buffer length and available length.");
                }
                // read some of the available data for the error log
                int readLen = availableDataLen;
                if (availableDataLen > 1024) {
                    readLen = 1024; // only read a limited size
                }
                byte[] debugMsgBuffer = new byte[readLen];
                int dataLen;
                if ((dataLen = sockIn.read(debugMsgBuffer)) > 0) {
                    LOGGER.error("Printing read data: " + dataLen + " bytes in base64: [ "
                                 + Base64.getEncoder().encodeToString(debugMsgBuffer) + " ].");
                }
                throw new IOException("Input buffer length is too long, socket input error.");
            }

            byte[] msgBuffer = new byte[bufferLen];

            // readFully would block til bufferLen is read, or EOF is read.
            sockIn.readFully(msgBuffer);

            String response = new String(msgBuffer, Charset.forName("UTF-8"));
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("response from nbcertcmd for crl check is: " + response);
            }
            ObjectMapper mapper = new ObjectMapper();
            respDetails = mapper.readValue(response, ErrorDetails.class);

            // A message is required even on success, so a reply with code 0 but no message is
            // still treated as an I/O failure.
            if (null == respDetails || null == respDetails.getErrorMessage()) {
                throw new IOException("response details could not be null.");
            }

            if (CRL_CHECK_SUCCESS.intValue() != respDetails.getErrorCode()
                    && CRL_CHECK_DISABLED.intValue() != respDetails.getErrorCode()) {
                LOGGER.error("Returned code from CRL check: [" + respDetails.getErrorCode()
                             + "], message: [" + respDetails.getErrorMessage() + "].");
                throw new CRLCheckFailedException(respDetails.getErrorCode(), respDetails.getErrorMessage());
            }
        } finally {
            // Streams are closed before the socket. Each is null-checked because an earlier
            // exception can leave later ones unopened.
            if (sockOut != null) {
                sockOut.close();
            }
            if (sockIn != null) {
                sockIn.close();
            }
            if (sock != null) {
                sock.close();
            }
        }
    }
    
    /**
     * Concatenates one PEM block per certificate in array order; an empty array yields an empty
     * string. The MIME encoder wraps Base64 at 64 characters with the platform line separator,
     * matching the PEM layout.
     */
    private String getCertInPEMStringFormat(X509Certificate[] certificates) throws CertificateEncodingException {
        
        Base64.Encoder encoder = Base64.getMimeEncoder(LINE_LENGTH, LINE_SEPARATOR.getBytes(Charset.forName("UTF-8")));
        StringBuffer sb = new StringBuffer();
        for(X509Certificate cert : certificates)
        {
            byte[] rawCrtText = cert.getEncoded();
            String encodedCertText = new String(encoder.encode(rawCrtText));
            String prettifiedCert = BEGIN_CERT + LINE_SEPARATOR +
                    encodedCertText + LINE_SEPARATOR +
                    END_CERT + LINE_SEPARATOR;

            sb.append(prettifiedCert);
        }
        
        LOGGER.debug("Certificate PEM string: " + sb.toString());
        return sb.toString();
    }
}
