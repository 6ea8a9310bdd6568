/*
 * Keeps object type registration data in one static, synchronized list that every instance of the
 * class shares. Additions append to it, and reads return a copy. Lookup by namespace returns the
 * first entry whose namespace equals the one given.
 */
package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Registered Service Plugin object type Dao object to be used in memory of the in memory
 * microservice.
 *
 */
@Component
public class InMemoryObjectTypeDao implements ObjectTypeDao {

    /**
     * Static, so all instances share this one list; no method here ever removes an entry.
     */
    private static List<ObjectTypeRegistrationData> objectTypes = Collections
            .synchronizedList(new ArrayList<ObjectTypeRegistrationData>());

    @Override
    public List<ObjectTypeRegistrationData> getObjectTypes() {
        ArrayList<ObjectTypeRegistrationData> list;
        // Copying under the list's own lock is needed because the ArrayList constructor iterates
        // the list, and iterating a synchronized list is not atomic otherwise; callers get a
        // snapshot they may change freely.
        synchronized (objectTypes) {
            list = new ArrayList<>(objectTypes);
        }
        return list;
    }

    @Override
    public Optional<ObjectTypeRegistrationData> getObjectTypeByNamespace(Namespace namespace) {
        if (namespace == null) {
            return Optional.empty();
        }

        if (objectTypes.size() == 0) {
            return Optional.empty();
        }

        // Earlier entries win: if two registrations share a namespace, the one appended first is
        // returned.
        return objectTypes.stream().filter(objectType
                -> namespace.equals(objectType.getNamespace())).findFirst();
    }

    @Override
    public void addObjectTypes(List<ObjectTypeRegistrationData> newObjectTypes) {
        // Duplicates are kept, and the new entries are appended in the order of the given list.
        objectTypes.addAll(newObjectTypes);
    }
}
