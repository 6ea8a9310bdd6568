/*
 * An invalid-input exception for a parent namespace that is not registered. Each constructor
 * passes the fixed code 8011 to its parent and adds one error detail, either a message key with
 * the identifier as its argument or a prebuilt message.
 */
package com.cyvira.accesscontrolclient.exception;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ParentNamespaceNotRegisteredException extends InvalidInputException {
    private static final long serialVersionUID = 1L;

    public ParentNamespaceNotRegisteredException(final String identifier) {
        super(8011);
        addErrorDetail("accesscontrol.error.managedobject.namespace.NotRegistered", new String[] { identifier });
    }

    public ParentNamespaceNotRegisteredException(final Namespace namespace) {
        // Uses the namespace's toString form as the identifier argument.
        this(namespace.toString());
    }

    public ParentNamespaceNotRegisteredException(final CyviRaMessage errorMessage) {
        super(8011);
        addErrorDetail(errorMessage);
    }
}
