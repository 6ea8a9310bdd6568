/*
 * Converts a domain managed object into a CachedManagedObject for the access cache, resolving each
 * access definition's operations to bits through the injected OperationCache. For every definition
 * it builds one list of inverted masks and files the resulting entry under the object's own list,
 * its children's list, or both, according to the definition's propagation. Objects that inherit
 * and have no access list are not converted and yield null.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultCachedManagedObjectFactory implements CachedManagedObjectFactory {
    
    @Autowired
    private OperationCache operationCache;

    @Override
    public CachedManagedObject createCachedObject(ManagedObject sourceObject) {
        CachedManagedObject destObject = null;
        if (!sourceObject.getAcl().isEmpty() || !sourceObject.getInherit()) {
            destObject = new CachedManagedObject(sourceObject.getInherit());
            for (AccessDefinition accessDefinition : sourceObject.getAcl()) {
                List<Long> invertedOperationMasks = this.createInvertedOperationMasks(new ArrayList<>(accessDefinition.getOperations()));
                CachedAccessDefinition cachedAccessDefinition = new CachedAccessDefinition(accessDefinition.getRole().getId(),
                    invertedOperationMasks);
                // The same instance goes into both lists when the propagation covers the object
                // and its children.
                if (accessDefinition.getPropagation().appliesToObject()) {
                    destObject.getAcl().add(cachedAccessDefinition);
                }
                if (accessDefinition.getPropagation().appliesToChildren()) {
                    destObject.getChildAcl().add(cachedAccessDefinition);
                }
            }
        }
        return destObject;
    }

    @Override
    public List<Long> createInvertedOperationMasks(List<Operation> operations) {
        // Starting at -1 makes an empty operation list yield an empty mask list.
        int largestOffset = -1;
        List<CachedOperation> cachedOperations = new ArrayList<>(operations.size());
        for (Operation operation : operations) {
            Optional<CachedOperation> optionalCachedOperation = operationCache.getOperation(
                    Namespace.fromString(operation.getNamespace()));
            if (!optionalCachedOperation.isPresent()) {
                // An operation missing from the operation cache aborts the whole conversion rather
                // than being skipped.
                throw new IllegalStateException("Operation not in cache " + operation.getNamespace());
            }
            CachedOperation cachedOperation = optionalCachedOperation.get();
            cachedOperations.add(cachedOperation);
            if (cachedOperation.getOffset() > largestOffset) {
                largestOffset = cachedOperation.getOffset();
            }
        }

        List<Long> invertedOperationMasks = new ArrayList<>(largestOffset + 1);
        for (int i = 0; i < largestOffset + 1; i++) {
            // Every word starts with all 64 bits set, meaning no operation granted yet.
            invertedOperationMasks.add(0xffffffff_ffffffffL);
        }

        for (CachedOperation o : cachedOperations) {
            Long currentInvertedMask = invertedOperationMasks.get(o.getOffset());
            // Clears the operation's bit in the word at its offset; for operations with bits 3 and
            // 35 the list has two words and bit 3 is cleared in each.
            invertedOperationMasks.set(o.getOffset(), currentInvertedMask & ~o.getBitmask());
        }

        return invertedOperationMasks;
    }
}
