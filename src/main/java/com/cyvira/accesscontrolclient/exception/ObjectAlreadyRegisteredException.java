/*
 * A conflict exception for an identifier that is already registered. Each constructor passes the
 * fixed code 226 to its parent and attaches one error detail.
 */
package com.cyvira.accesscontrolclient.exception;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ObjectAlreadyRegisteredException extends ConflictingRequestException {
    private static final long serialVersionUID = 1L;

    public ObjectAlreadyRegisteredException(final String identifier) {
        super(226);
        addErrorDetail("accesscontrol.error.managedobject.AlreadyRegistered", new String[] { identifier });
    }

    public ObjectAlreadyRegisteredException(final Namespace namespace) {
        // Delegates to the string constructor, so the namespace's toString form becomes the
        // argument of the localized message.
        this(namespace.toString());
    }

    public ObjectAlreadyRegisteredException(final CyviRaMessage errorMessage) {
        super(226);
        addErrorDetail(errorMessage);
    }
}
