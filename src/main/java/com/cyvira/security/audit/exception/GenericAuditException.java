package com.cyvira.security.audit.exception;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.security.exception.GenericException;

/**
 * 
 * Generic exception thrown by the audit classes. Extends GenericException and
 * carries a NetBackup error code along with optional error details.
 * 
 *
 */
public class GenericAuditException extends GenericException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a GenericAuditException with the specified error code.
     * 
     * @param nbuCode
     *            the nbuCode.
     */
    public GenericAuditException(int nbuCode){
        // No error detail is attached here; callers that need a message use the forms taking a
        // CyviRaMessage.
        super(nbuCode);
    }

    /**
     * Constructs a GenericAuditException with the specified detail message and
     * default error code.
     * 
     * @param message
     *            the detail message.
     */
    public GenericAuditException(CyviRaMessage message) {
        // Constructors given only a message use 5904 as the error code. The String-only
        // constructor at the end of the class uses the same value, so both forms report the same
        // code.
        super(5904);
        this.addErrorDetail(message);
    }

    /**
     * Constructs a GenericAuditException with the specified error code and
     * detail message.
     * 
     * @param nbuCode
     *            the nbuCode.
     * @param message
     *            the detail message.
     */

    public GenericAuditException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    /**
     * Constructs a GenericAuditException with the specified detail message.
     * 
     * @param nbuCode
     *            the error code.
     * @param message
     *            the detail message.
     * @param cause
     *            the cause.
     */
    public GenericAuditException(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    /**
     * Constructs a GenericAuditException with the specified error code and cause.
     * 
     * @param nbuCode
     *            the error code.
     * @param cause
     *            the cause.
     */
    public GenericAuditException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    public GenericAuditException(final int errorCode, final String simpleMessage) {
        // Plain text is wrapped in a LocalizableMessage, which is a CyviRaMessage. It then goes
        // through the same addErrorDetail path as the message constructors.
        this(errorCode, new LocalizableMessage(simpleMessage));
    }

    public GenericAuditException(final String message) {
        this(5904, new LocalizableMessage(message));
    }
}
