/*
 * Configuration error raised when one EDM type would hold two properties with the same name, and
 * it carries that name.
 */
package com.cyvira.nbfilter.annotations.exception;

import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.i18n.message.LocalizedMessage;

public class DuplicatePropertyNamesException extends BadConfigurationException {
    public DuplicatePropertyNamesException(String name) {
        super(new LocalizedMessage(name));
    }
}
