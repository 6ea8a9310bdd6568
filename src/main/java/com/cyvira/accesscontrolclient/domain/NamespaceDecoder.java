package com.cyvira.accesscontrolclient.domain;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Decoder for {@link Namespace}.
 */
public class NamespaceDecoder {
    private static final ILogger LOGGER = LoggerFactory.getLogger(NamespaceDecoder.class);

    /**
     * Application encoding scheme used for the complex namespace attribute
     */
    private static final String ENCODING_SCHEME = StandardCharsets.UTF_8.name();

    /**
     * Decodes an namespace to its unencoded form
     * 
     * @param namespacePart the namespace part to decode
     * @return the decoded namespace part
     */
    public static String decode(String namespacePart) {
        try {
            // URL-decoding turns "+" into a space and "%xx" back into bytes; malformed escapes
            // throw IllegalArgumentException, which isValid treats as invalid.
            return URLDecoder.decode(namespacePart, ENCODING_SCHEME);
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset always exists, so this branch is not reached in practice.
            LOGGER.error("Cannot decode namespace part.", e);
            throw new IllegalStateException("Failed to decode namespace part [" + namespacePart + "].", e);
        }
    }

    /**
     * Decodes an the array of namespaces to its unencoded form
     * 
     * @param namespaceParts the namespace parts
     * @return the decoded namespace parts
     */
    public static String[] decode(String[] namespaceParts) {
        // Keeps the order and length of the input; a null array throws NullPointerException.
        String[] decoded = new String[namespaceParts.length];
        for (int i = 0; i < namespaceParts.length; i++) {
            decoded[i] = decode(namespaceParts[i]);
        }
        return decoded;
    }

}
