/*
 * Builds a ManagedObjectTypeDto for a namespace by looking up the object type registered under it
 * and converting that registration data, and goes back by reading the namespace off the DTO. Both
 * the lookup and the conversion go through injected collaborators, so the converter only works
 * once they are in place.
 */
package com.cyvira.accesscontrol.converter;

import com.github.dozermapper.core.DozerConverter;
import com.cyvira.accesscontrol.dao.ObjectTypeDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converts a <code>Namespace</code> to a <code>ManagedObjectTypeDto</code> by fetching the meta data
 * of the object type registered for that namespace, and back.
 */
public class ManagedObjectTypeConverter extends DozerConverter<Namespace, ManagedObjectTypeDto> {

    /**
     * Injected only when the instance is created through a bean factory, as the access control
     * mapper does with createBean; an instance made with new leaves both fields null.
     */
    @Autowired
    private ObjectTypeDao objectTypeDao;

    @Autowired
    private ObjectTypeRegDataConverter objectTypeRegDataConverter;

    /**
     * Constructor of the converter.
     */
    public ManagedObjectTypeConverter() {
        super(Namespace.class, ManagedObjectTypeDto.class);
    }

    @Override
    public ManagedObjectTypeDto convertTo(final Namespace namespace, final ManagedObjectTypeDto current) {
        if (namespace == null) {
            return null;
        }

        Optional<ObjectTypeRegistrationData> registrationData = objectTypeDao.getObjectTypeByNamespace(namespace);
        // A null result and an empty result from the lookup are treated alike: no DTO.
        if (registrationData == null) {
            return null;
        }
        
        if (registrationData.isPresent()) {
            ManagedObjectTypeDto managedObjectTypeDto = objectTypeRegDataConverter
                    .convertToObjectTypeDto(registrationData.get());
            return managedObjectTypeDto;
        }
        //Can't find the registration data by the given namespace.
        return null;
    }

    @Override
    public Namespace convertFrom(final ManagedObjectTypeDto source, final Namespace destination) {
        if (source == null) {
            return null;
        }

        // The destination is ignored; the namespace comes only from the DTO.
        return source.getNamespace();
    }
}
