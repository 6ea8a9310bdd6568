/*
 * Fills in a resource's meta access-control id from its namespace, but only when the caller asked
 * for the "accessControlId" meta option.
 */
package com.cyvira.accesscontrolclient.serialization;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * The default AccessControlResourceAssembler
 */
@Component
public class DefaultAccessControlResourceAssembler implements AccessControlResourceAssembler {

    @Override
    public <T extends CyviRaResource & Authorizable> void assembleAccessControlMeta(final T resource,
            final Set<String> metaValues, Set<String> includeValues) {
        // Returns early without change for a null resource, an unrequested option or a null
        // namespace; metaValues must not be null here, and includeValues is not read.
        if (resource == null || !metaValues.contains("accessControlId") || resource.getNamespace() == null) {
            return;
        }
        
        String namespace = resource.getNamespace().toString();
        resource.setMetaAccessControlId(namespace);
    }
}
