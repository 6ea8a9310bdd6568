/*
 * Diffs new and old operation collections, treating two operations as equal when their namespaces
 * match.
 */
package com.cyvira.accesscontrol.util;

import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.common.util.CollectionDiffer;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class OperationCollectionDiffer extends CollectionDiffer<Operation, Operation> {

    /**
     * Grants and revokes take the same argument order, new then old, and differ only in calling
     * findOnlyT versus findOnlyS.
     */
    public Set<Operation> findGrants(Collection<Operation> newOperations, Collection<Operation> oldOperations) {
        return super.findOnlyT(newOperations, oldOperations);
    }

    public Set<Operation> findRevokes(Collection<Operation> newOperations, Collection<Operation> oldOperations) {
        return super.findOnlyS(newOperations, oldOperations);
    }

    @Override
    protected boolean eq(Operation operation, Operation operation2) {
        // Only the namespace is compared, so two operations in one namespace count as the same
        // entry.
        return operation.getNamespace().equals(operation2.getNamespace());
    }
}
