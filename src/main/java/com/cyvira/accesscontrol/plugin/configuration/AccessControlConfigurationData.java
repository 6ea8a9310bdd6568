/*
 * Spring component holding the registered object types; it starts empty until setObjectTypes
 * supplies a list.
 */
package com.cyvira.accesscontrol.plugin.configuration;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Container for access control configuration data.
 */
@Component
public class AccessControlConfigurationData {

    private List<RegisteredObjectType> objectTypes = Collections.emptyList();

    public List<RegisteredObjectType> getObjectTypes() {
        // Each call returns a read-only view over the stored list, and the setter keeps the
        // caller's list itself.
        return Collections.unmodifiableList(objectTypes);
    }

    public void setObjectTypes(final List<RegisteredObjectType> objectTypes) {
        this.objectTypes = objectTypes;
    }
}
