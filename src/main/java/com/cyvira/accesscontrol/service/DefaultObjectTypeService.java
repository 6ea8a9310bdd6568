/*
 * Serves registered object types as DTOs, optionally with localized metadata, and hands new
 * registrations straight to the DAO. Each read fetches the full type list from the DAO again and
 * converts it, and a lookup by namespace scans that converted list.
 */
package com.cyvira.accesscontrol.service;

import com.cyvira.accesscontrol.converter.ObjectTypeRegDataConverter;
import com.cyvira.accesscontrol.dao.ObjectTypeDao;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Service related to the managed object types.
 */
@Service
public class DefaultObjectTypeService implements ObjectTypeService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultObjectTypeService.class);

    @Autowired
    private ObjectTypeDao objectTypeDao;

    @Autowired
    private ObjectTypeRegDataConverter converter;

    @Override
    public List<ManagedObjectTypeDto> getObjectTypes() {
        List<ObjectTypeRegistrationData> registrationDataList = fetchObjectTypes();
        return convertObjectTypes(registrationDataList);
    }

    @Override
    public List<ManagedObjectTypeDto> getObjectTypes(final String metaMessages) {
        List<ObjectTypeRegistrationData> registrationDataList = fetchObjectTypes();
        // The DAO list is fetched twice on this path: once above for the localization step and
        // once inside getObjectTypes() for conversion.
        List<ManagedObjectTypeDto> dtoList = getObjectTypes();
        // Localized metadata is attached only when the argument is exactly "messages"; any other
        // value returns the plain DTOs.
        if (StringUtils.isNotBlank(metaMessages) && "messages".equals(metaMessages) && dtoList != null) {
            converter.assembleLocalizedMeta(dtoList, registrationDataList);
        }
        return dtoList;
    }

    @Override
    public Optional<ManagedObjectTypeDto> getObjectTypeByNamespace(Namespace namespace) {
        // Every type is converted before filtering; findAny means that, if namespaces repeat,
        // which match is returned is not fixed.
        return getObjectTypes().stream()
                .filter(objectType -> objectType.getNamespace().equals(namespace)).findAny();
    }

    private List<ManagedObjectTypeDto> convertObjectTypes(final List<ObjectTypeRegistrationData> registrationDataList) {
        // A null or empty DAO result becomes an immutable empty list.
        if (registrationDataList != null && !registrationDataList.isEmpty()) {
            List<ManagedObjectTypeDto> dtoList = registrationDataList.stream()
                .map(element -> converter.convertToObjectTypeDto(element))
                .collect(Collectors.toList());
            return dtoList;
        }
        return Collections.emptyList();
    }

    private List<ObjectTypeRegistrationData> fetchObjectTypes() {
        return objectTypeDao.getObjectTypes();
    }

    @Override
    public void createObjectTypes(List<ObjectTypeRegistrationData> objectTypes) {
        LOGGER.info("Register object types with the access control system.");
        objectTypeDao.addObjectTypes(objectTypes);
    }
}
