/*
 * Unchecked exception that always carries code 8961, adding either a message-key detail or an
 * error tied to a named attribute; controller advice answers it with 400 and the exception's
 * details.
 */
package com.cyvira.rbac.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;

public class ObjectGroupCriteriaTooLargeException extends CyviRaLocalizableRuntimeException{

    private static final long serialVersionUID = 1L;

    public ObjectGroupCriteriaTooLargeException() {
      super(8961);
    }

    public ObjectGroupCriteriaTooLargeException(String msgKey) {
      super(8961);
      this.addErrorDetail(msgKey);
    }

    public ObjectGroupCriteriaTooLargeException(String attributeName, LocalizableMessage errorMsg) {
        super(8961);
        this.setAttributeError(attributeName, errorMsg);
    }
}
