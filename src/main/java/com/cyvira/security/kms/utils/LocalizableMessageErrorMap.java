package com.cyvira.security.kms.utils;

import com.cyvira.i18n.message.LocalizableMessage;

import java.util.HashMap;

/**
 * Map from error keys to their localizable messages.
 */
public class LocalizableMessageErrorMap extends HashMap<String, LocalizableMessage> {

    /**
     * HashMap is Serializable, so this subclass declares its own version id.
     */
    private static final long serialVersionUID = 1L;
}
