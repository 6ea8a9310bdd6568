package com.cyvira.accesscontrolclient.domain;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encoder for {@link Namespace}.
 */
public class NamespaceEncoder {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NamespaceEncoder.class);

    /**
     * Application encoding scheme used for the complex namespace attribute
     */
    private static final String ENCODING_SCHEME = StandardCharsets.UTF_8.name();

    /**
     * Encodes an namespace. The following set of rules is used to encode the namespace
     * <ul>
     * <li>The alphanumeric characters “a” through “z”, “A” through “Z” and “0” through “9” remain the same.
     * <li>Special characters “.”, “-”, “\*”, and “\_” remain the same.
     * <li>The space character “ “ is converted into a plus sign “+”.
     * <li>All other characters are unsafe and are first converted into one or more bytes using some
     * encoding scheme (utf-8). Each byte is then represented by a 3-character string “%xy”, where “xy” is
     * the two-digit hexadecimal representation of the byte. The recommended encoding scheme to use is
     * UTF-8.
     * </ul>
     * 
     * @param namespacePart the namespace part to encode
     * @return the encoded namespace part
     */
    public static String encode(String namespacePart) {
        try {
            // This encoding is what keeps a "|" inside a part from being read as a separator: it
            // becomes "%7C". A space becomes "+".
            return URLEncoder.encode(namespacePart, ENCODING_SCHEME);
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always supported, so this branch does not occur in practice.
            LOGGER.error("Cannot encode namespace part.", e);
            throw new IllegalStateException("Failed to encode namespace part [" + namespacePart + "].", e);
        }
    }

    /**
     * Encode the array of namespaces. The following set of rules is used to encode the namespace
     * <ul>
     * <li>The alphanumeric characters “a” through “z”, “A” through “Z” and “0” through “9” remain the same.
     * <li>Special characters “.”, “-”, “\*”, and “\_” remain the same.
     * <li>The space character “ “ is converted into a plus sign “+”.
     * <li>All other characters are unsafe and are first converted into one or more bytes using some
     * encoding scheme (utf-8). Each byte is then represented by a 3-character string “%xy”, where “xy” is
     * the two-digit hexadecimal representation of the byte. The recommended encoding scheme to use is
     * UTF-8.
     * </ul>
     * 
     * @param namespaceParts the namespace parts to encode
     * @return the encoded namespace parts
     */
    public static String[] encode(String[] namespaceParts) {
        // A null element throws NullPointerException from URLEncoder.
        String[] encoded = new String[namespaceParts.length];
        for (int i = 0; i < namespaceParts.length; i++) {
            encoded[i] = encode(namespaceParts[i]);
        }
        return encoded;
    }
}
