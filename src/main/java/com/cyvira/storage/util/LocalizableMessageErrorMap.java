/*
 * Gives a named HashMap type from string keys to localizable messages.
 */
package com.cyvira.storage.util;

import com.cyvira.i18n.message.LocalizableMessage;

import java.util.HashMap;

public class LocalizableMessageErrorMap extends HashMap<String, LocalizableMessage> {

}
