/*
 * Holds fixed error message texts for discovery XML and JSON handling; the private constructor
 * throws, so the class is never instantiated.
 */
package com.cyvira.discovery.service.exception;

public class ErrorConstants {
    public static final String BUILD_XML_ERROR = "Unable to build the document from the input XML";
    public static final String NO_STATUS_MSG_ERROR = "No StatusMsg tag found in XML";
    public static final String IMPROPER_JSON = "Discovery Json object is not in the expected format";

    // private constructor
    private ErrorConstants() {
        throw new IllegalStateException();    }
}
