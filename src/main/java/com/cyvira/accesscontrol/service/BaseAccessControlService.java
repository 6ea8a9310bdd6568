/*
 * Base for access control services that supplies the current authorization subject and an event
 * publisher, and records denied access by publishing an authorization failure event.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.auditing.client.event.based.AuthorizationFailureEvent;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

/**
 * Access Control Service base class
 */
public class BaseAccessControlService {

    @Autowired
    protected AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    protected ApplicationEventPublisher eventPublisher;

    protected void auditAuthznFailure(Namespace operation, Authorizable object) {
        // This overload passes an empty logical operator.
        this.auditAuthznFailure(operation, object, "");
    }

    protected void auditAuthznFailure(Namespace operation, Authorizable object, String logicalOperator) {
        // The event carries the current principal, the logical operator, the operation as a
        // one-element list of its string form, and the object's namespace string.
        eventPublisher
                .publishEvent(new AuthorizationFailureEvent(authorizationSubjectManager.getPrincipal(), logicalOperator,
                        Arrays.asList(operation.toString()), object.getNamespace().toString()));
    }
}
