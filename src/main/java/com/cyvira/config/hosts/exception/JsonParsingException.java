package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * Json Parsing Exception.
 */
public class JsonParsingException extends CyviRaLocalizableException {
    /**
     * Constructs basic instance of the exception.
     */
    public JsonParsingException() {
        // No cause is kept, so the original parse error has to be logged before this is thrown.
        super(7610);
    }
}
