/*
 * NB exception raised with a caller-chosen code, or with a bare localizable message. In the second
 * case it uses the fixed code 8614 and adds the message as an error detail.
 */
package com.cyvira.config.exception;

import com.cyvira.configclient.exception.NBException;
import com.cyvira.i18n.message.LocalizableMessage;

public class InvalidPacketException extends NBException {

    public InvalidPacketException(int errCode) {
        super(errCode);
    }

    public InvalidPacketException(LocalizableMessage message) {
        super(8614);
        addErrorDetail(message);
    }

    private static final long serialVersionUID = 2041677012028103176L;

}
