/*
 * Compares collections of access definitions using an equality of its own, defined by eq, instead
 * of equals.
 */
package com.cyvira.accesscontrol.util;

import com.cyvira.accesscontrol.domain.AccessDefinition;
import com.cyvira.common.util.CollectionDiffer;

import java.util.Collection;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class AccessDefinitionCollectionDiffer extends CollectionDiffer<AccessDefinition, AccessDefinition> {

    /**
     * The first collection goes in the first position of findOnlyT, and matches are decided by eq
     * below.
     */
    public Set<AccessDefinition> findAccessDefinitionDiff(Collection<AccessDefinition> accessDefSet1, Collection<AccessDefinition> accessDefSet2) {
        return super.findOnlyT(accessDefSet1, accessDefSet2);
    }

    @Override
    protected boolean eq(AccessDefinition accessDef1, AccessDefinition accessDef2) {
        // Definitions match when role id, propagation and managed object namespace are all equal;
        // other fields are ignored, and a null role or managed object in either one throws
        // NullPointerException.
        return accessDef1.getRole().getId().equals(accessDef2.getRole().getId()) &&
                accessDef1.getPropagation().equals(accessDef2.getPropagation()) &&
                accessDef1.getManagedObject().getNamespace().equals(accessDef2.getManagedObject().getNamespace());
    }
}
