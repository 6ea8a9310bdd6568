/*
 * Declares how a domain managed object becomes its cached form and how a list of operations
 * becomes inverted per-offset bit masks.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrol.domain.Operation;

import java.util.List;

/**
 * Factory interface for Cached objects
 */
public interface CachedManagedObjectFactory {

    CachedManagedObject createCachedObject(ManagedObject sourceObject); 
    
    List<Long> createInvertedOperationMasks(List<Operation> operations);
}
