package com.cyvira.auditing.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

public class AuditHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AuditHelper.class);
    private static final String LOG_PREFIX = AuditHelper.class.getName() + " ";
    /**
     * Limit is in UTF-8 bytes, not characters.
     */
    private static final int AUDIT_TEXT_LIMIT = 512;

    private AuditHelper() {

    }

    /**
     * URL-decoding of the audit reason as UTF-8.
     *
     * @param auditReasonHeader  Audit Reason set by user in HTTP Header.
     * @return  URL decoded audit reason string, or an empty string if the input is null or empty.
     * @throws UnsupportedEncodingException exception is thrown if audit reason cannot be decoded.
     */
    public static String decodeAuditReason(String auditReasonHeader) throws UnsupportedEncodingException {
        if (auditReasonHeader == null || auditReasonHeader.isEmpty()) {
            return "";
        }

        // Using the charset name form throws UnsupportedEncodingException, which the callers
        // declare; a '+' decodes to a space.
        return URLDecoder.decode(auditReasonHeader, StandardCharsets.UTF_8.displayName());
    }

    /**
     * This method decodes Audit Reason from URL Encoded format and
     * ensures that the UTF-8 size of the decoded string is <= AUDIT_TEXT_LIMIT bytes.
     *
     * @param auditReasonHeader  URL encoded audit reason string.
     * @return  audit reason string or truncated audit reason string.
     * @throws UnsupportedEncodingException exception is thrown if audit reason cannot be decoded.
     */
    public static String extractAuditReason(String auditReasonHeader) throws UnsupportedEncodingException {
        String auditReason = decodeAuditReason(auditReasonHeader);
        // Measured in bytes so multi-byte text is limited by encoded size; 200 three-byte
        // characters are 600 bytes and get cut.
        if (auditReason != null && auditReason.getBytes(StandardCharsets.UTF_8).length > AUDIT_TEXT_LIMIT) {
            LOGGER.warn(LOG_PREFIX + "Truncating the audit reason to " + AUDIT_TEXT_LIMIT + " bytes");
            auditReason = truncateStringToByteLength(auditReason, AUDIT_TEXT_LIMIT);
        }
        return auditReason;
    }

    private static String truncateStringToByteLength(String stringToTruncate, int maxByteLength) {
        if (null == stringToTruncate || stringToTruncate.isEmpty()) {
            return stringToTruncate;
        }
        byte[] strBytes = stringToTruncate.getBytes(StandardCharsets.UTF_8);
        if (strBytes.length <= maxByteLength) {
            return stringToTruncate;
        }

        // Decode only the first maxByteLength bytes, dropping a partially cut multi-byte character
        ByteBuffer byteBuffer = ByteBuffer.wrap(strBytes, 0, maxByteLength);
        // Decoded chars never exceed the byte count, so a buffer of maxByteLength chars cannot
        // overflow.
        CharBuffer charBuffer = CharBuffer.allocate(maxByteLength);
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
        decoder.onMalformedInput(CodingErrorAction.IGNORE);
        decoder.decode(byteBuffer, charBuffer, true);
        decoder.flush(charBuffer);
        return new String(charBuffer.array(), 0, charBuffer.position());
    }
}
