/*
 * A HashMap from String keys to LocalizableMessage values, adding no behavior of its own.
 */
package com.cyvira.security.sso.utils;

import com.cyvira.i18n.message.LocalizableMessage;

import java.util.HashMap;

public class LocalizableMessageErrorMap extends HashMap<String, LocalizableMessage> {

    private static final long serialVersionUID = 1L;

}
