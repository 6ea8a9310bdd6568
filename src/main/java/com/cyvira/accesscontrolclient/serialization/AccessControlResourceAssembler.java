package com.cyvira.accesscontrolclient.serialization;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.Set;

/**
 * An interface for assembling the access control metadata property
 */
public interface AccessControlResourceAssembler {

    /**
     * Assembles the meta.accessControlId property for the specified Authorizable object
     * 
     * @param <T> A class that extends CyviRaResource and implements Authorizable
     * @param resource The object to assemble
     * @param metaValues The set of meta options that should be included in assembly
     */
    default <T extends CyviRaResource & Authorizable> void assembleAccessControlMeta(T resource, Set<String> metaValues) {
        // An empty include set means no include options are requested; the call goes to the
        // three-argument overload.
        assembleAccessControlMeta(resource, metaValues, Collections.emptySet());
    }
    
    /**
     * Assembles the meta.accessControlId property for the specified Authorizable object
     * 
     * @param <T> A class that extends CyviRaResource and implements Authorizable
     * @param resource The object to assemble
     * @param metaValues The set of meta options that should be included in assembly
     * @param includeValues The set of include options that should be included in assembly
     */
    <T extends CyviRaResource & Authorizable> void assembleAccessControlMeta(T resource, Set<String> metaValues,
            Set<String> includeValues);
    
    /**
     * Assembles the meta.accessControlId property for the specified collection of Authorizable objects
     * 
     * @param <T> A class that extends CyviRaResource and implements Authorizable
     * @param resources The collection of objects to assemble
     * @param metaValues The set of meta options that should be included in assembly
     */
    default <T extends CyviRaResource & Authorizable> void assembleAccessControlMeta(Iterable<T> resources, Set<String> metaValues) {
        // Delegates with no include options, reaching the collection overload below rather than
        // the single-resource one.
        assembleAccessControlMeta(resources, metaValues, Collections.emptySet());
    }
    
    /**
     * Assembles the meta.accessControlId property for the specified collection of Authorizable objects
     * 
     * @param <T> A class that extends CyviRaResource and implements Authorizable
     * @param resources The collection of objects to assemble
     * @param metaValues The set of meta options that should be included in assembly
     * @param includeValues The set of include options that should be included in assembly
     */
    default <T extends CyviRaResource & Authorizable> void assembleAccessControlMeta(final Iterable<T> resources,
            final Set<String> metaValues, Set<String> includeValues) {
        // A null collection is a no-op, but null elements inside it are still passed on to the
        // single-resource method for it to handle.
        if (resources == null) {
            return;
        }
        
        // Each resource is assembled independently with the same option sets; an exception from
        // one stops the rest of the loop.
        for (T resource : resources) {
            assembleAccessControlMeta(resource, metaValues, includeValues);
        }
    }
}
