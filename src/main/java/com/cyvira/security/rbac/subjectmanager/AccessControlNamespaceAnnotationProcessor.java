/*
 * Enforces the access checks that annotations declare on a Spring handler method. It reads the
 * object namespace from the method or its declaring class, the operations and the logical operator
 * from the method, and rejects inconsistent annotation combinations with IllegalStateException. It
 * then asks the global access control client about each operation against the object, using the
 * current authorization context. A denied result is audited, except for certificate principals,
 * and raised as Shiro's UnauthorizedException. Handlers without a namespace pass through
 * unchecked.
 */
package com.cyvira.security.rbac.subjectmanager;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.auditing.client.event.based.Auditor;
import com.cyvira.auditing.client.event.based.AuthorizationFailureEvent;
import com.cyvira.common.security.PrincipalType;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations.LogicalOperator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;

import static org.springframework.core.annotation.AnnotationUtils.findAnnotation;

@Component
public class AccessControlNamespaceAnnotationProcessor {

    @Autowired
    @Qualifier(value = "globalAccessControlClient")
    private AccessControlClient accessControlClient;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @Autowired
    private Auditor auditor;


    public void processAnnotations(HandlerMethod handlerMethod) {
        Method method = handlerMethod.getMethod();
        Optional<Namespace> object = getObject(method);
        List<Namespace> operations = getOperations(method);
        LogicalOperator logicalOperator = getLogicalOperator(method);
        boolean noOperation = method.isAnnotationPresent(RequiresNoOperation.class);

        // The three checks require an object namespace to be paired with exactly one of operations
        // or RequiresNoOperation. They run on every call, so a misannotated handler fails when it
        // is requested.
        if( ( object.isPresent() ) &&
            ( operations.isEmpty() ) &&
            ( !noOperation ) ) {
            throw new IllegalStateException("AuthorizationNamespace requires RequiresOperations, RequiresOperation, or RequiresNoOperation.");
        } else if ( ( !object.isPresent() ) &&
                    ( ( !operations.isEmpty() ) ||
                       noOperation ) ) {
            throw new IllegalStateException("RequiresOperations, RequiresOperation, and RequiresNoOperation require AuthorizationNamespace.");
        } else if ( ( !operations.isEmpty() ) &&
                    ( noOperation ) ) {
            throw new IllegalStateException("RequiresOperations and RequiresOperation cannot be provided with RequiresNoOperation.");
        }

        // Reaching this point with no namespace means no operation annotations are present either,
        // so there is nothing to check.
        if(!object.isPresent()) {
            return;
        }

        // AND starts at true and OR at false. With RequiresNoOperation the operation list is empty
        // and the operator defaults to AND, so the loop never runs and access stays granted.
        boolean accessGranted = logicalOperator.getInitialValue();

        // The loop stops once the result leaves its initial value. Under OR with operations [a
        // denied, b granted], the value stays false after a and becomes true at b, which ends the
        // loop. Under AND, the first denial ends it.
        for(Namespace operation : operations) {
            accessGranted = logicalOperator.apply(accessGranted, accessControlClient.checkAccess(operation, object.get(), authorizationSubjectManager.getAuthorizationContext()));

            if(accessGranted != logicalOperator.getInitialValue()) {
                break;
            }
        }

        if(!accessGranted) {
            // Certificate principals are still rejected, but no audit event is recorded for them.
            if(!authorizationSubjectManager.getPrincipalType().equals(PrincipalType.CERTIFICATE)) {
                auditAuthorizationFailure(logicalOperator, operations, object.get());
            }
            throw new UnauthorizedException("User is unauthorized to access this API.");
        }
    }


    private void auditAuthorizationFailure(LogicalOperator operator, List<Namespace> ops, Namespace object) {
        List<String> operationStrings = ops.stream().map(op -> op.toString()).collect(Collectors.toList());
        auditor.auditAuthorizationFailure(new AuthorizationFailureEvent(
                authorizationSubjectManager.getPrincipal(),
                operator.toString(),
                operationStrings,
                object.toString()
        ));
    }


    private Optional<Namespace> getObject(Method method) {
        // A method-level namespace takes precedence; the declaring class is consulted only when
        // the method has none.
        AuthorizationNamespace objectAnnotation = findAnnotation(method, AuthorizationNamespace.class);
        if (objectAnnotation == null)
                objectAnnotation = findAnnotation(method.getDeclaringClass(), AuthorizationNamespace.class);

        if (objectAnnotation != null) {
            return Optional.of(new Namespace(objectAnnotation.objectNamespace()));
        } else {
            return Optional.empty();
        }
    }


    private List<Namespace> getOperations(Method method) {
        List<Namespace> operations = new ArrayList<>();

        // Java stores several RequiresOperation annotations on one method inside this container,
        // so repeated operations are read here. The single-annotation lookup only sees a lone one.
        // An explicitly empty container is rejected.
        RequiresOperations operationsAnnotation = findAnnotation(method, RequiresOperations.class);
        if (operationsAnnotation != null) {
            for(RequiresOperation operationAnnotation : operationsAnnotation.value()) {
                operations.add(new Namespace(operationAnnotation.operation()));
            }
            if(operations.isEmpty()) {
                throw new IllegalStateException("RequiresOperations must have at least one operation");
            }
        } else {
            RequiresOperation operationAnnotation = findAnnotation(method, RequiresOperation.class);
            if (operationAnnotation != null) {
                operations.add(new Namespace(operationAnnotation.operation()));
            }
        }

        return operations;
    }


    /**
     * Only the container can choose OR. A single RequiresOperation, or none at all, is evaluated
     * with AND.
     */
    private LogicalOperator getLogicalOperator(Method method) {
        RequiresOperations operationsAnnotation = findAnnotation(method, RequiresOperations.class);
        if (operationsAnnotation != null) {
            return operationsAnnotation.logicalOperator();
        }

        return LogicalOperator.AND;
    }

}
