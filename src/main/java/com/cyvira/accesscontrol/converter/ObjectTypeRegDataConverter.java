/*
 * Turns object type registration data into the DTOs that describe managed object types, replacing
 * each message key with text from the message source. There are two paths. convertToObjectTypeDto
 * and convertToObjectAttrDto resolve keys in the root locale to fill the DTO's fixed fields.
 * assembleLocalizedMeta resolves the same keys in the current thread's locale and stores them as a
 * map on DTOs that already exist. The map keys are the public constants, so any reader of that map
 * depends on them.
 */
package com.cyvira.accesscontrol.converter;

import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectAttributeDto;
import com.cyvira.accesscontrolclient.manage.dto.ManagedObjectTypeDto;
import com.cyvira.accesscontrolclient.registration.data.ObjectAttributeRegistrationData;
import com.cyvira.accesscontrolclient.registration.data.ObjectTypeRegistrationData;
import com.cyvira.resource.assembler.i18n.ServiceProviderMessageSource;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Converter between ObjectType representation in 'Resource Assembler' java client and the one in AccessControl server.
 */
@Component
//@formatter:off
public class ObjectTypeRegDataConverter {

	/**
	 * Keys of the localized metadata map; the first two are also reused as the keys of each
	 * attribute's map.
	 */
	public static final String DISPLAY_NAME = "displayName";
    public static final String DESCRIPTION = "description";
    public static final String HIERARCHY_DESCRIPTION = "hierarchyDescription";
    public static final String ACCESS_CONTROL_ATTRIBUTES = "accessControlAttributes";

    /**
     * Resolves message keys; every text field on the DTOs comes from it.
     */
    @Autowired
    private ServiceProviderMessageSource messageSource;

    /**
     * Convert <code>ObjectTypeRegistrationData</code> to <code>ManagedObjectTypeDto</code>.
     * 
     * @param registrationData
     *            cant't be null
     * @return <code>ManagedObjectTypeDto</code> represents the <code>ObjectTypeRegistrationData</code>
     */

    public ManagedObjectTypeDto convertToObjectTypeDto(final ObjectTypeRegistrationData registrationData) {
        Validate.isTrue(registrationData != null, "object type registration data cannot be null.");
        ManagedObjectTypeDto managedObjectTypeDto = new ManagedObjectTypeDto();

        // The namespace is copied as is. Name, description and hierarchy description are keys
        // resolved through the root locale, which gives the default text whatever the caller's
        // locale.
        managedObjectTypeDto.setNamespace(registrationData.getNamespace());
        managedObjectTypeDto.setDisplayName(getDefaultMessage(registrationData.getNameKey()));
        managedObjectTypeDto.setDescription(getDefaultMessage(registrationData.getDescriptionKey()));
        managedObjectTypeDto.setHierarchyDescription(getDefaultMessage(registrationData.getHierarchyDescriptionKey()));

        // Each attribute becomes its own DTO in list order; an empty attribute list gives an empty
        // list, not null.
        List<ManagedObjectAttributeDto> attrDtos = registrationData.getAttributes().stream()
                .map(eachAttr -> convertToObjectAttrDto(eachAttr)).collect(Collectors.toList());
        managedObjectTypeDto.setAccessControlAttributes(attrDtos);

        return managedObjectTypeDto;
    }

    /**
     * Convert <code>ObjectAttributeRegistrationData</code> to <code>ManagedObjectAttributeDto</code>.
     * 
     * @param attributeRegistrationData
     *            can't be null
     * @return <code>ManagedObjectAttributeDto</code> represents the <code>ObjectAttributeRegistrationData</code>
     */
    public ManagedObjectAttributeDto convertToObjectAttrDto(
            final ObjectAttributeRegistrationData attributeRegistrationData) {
        Validate.isTrue(attributeRegistrationData != null, "attribute registration data cannot be null");
        ManagedObjectAttributeDto attributeDto = new ManagedObjectAttributeDto();
        // Name and data type are copied directly; only display name and description go through the
        // message source.
        attributeDto.setName(attributeRegistrationData.getName());
        attributeDto.setDisplayName(getDefaultMessage(attributeRegistrationData.getDisplayNameKey()));
        attributeDto.setDescription(getDefaultMessage(attributeRegistrationData.getDescriptionKey()));
        attributeDto.setDataType(attributeRegistrationData.getDataType());
        return attributeDto;
    }

    public void assembleLocalizedMeta(final List<ManagedObjectTypeDto> dtoList,
	            final List<ObjectTypeRegistrationData> registrationDataList) {
	        // Pairs the two lists by index. dtoList must hold one DTO per registration entry, in
	        // the same order and at least as many; extra DTOs are left unchanged. For example,
	        // with three registration entries, the DTO at index 2 gets the messages of entry 2.
	        for (int i = 0; i < registrationDataList.size(); i++) {
	            ObjectTypeRegistrationData eachRegData = registrationDataList.get(i);
	            ManagedObjectTypeDto dto = dtoList.get(i);

	            //Collect the localized meta data into a Map<String, Object>.
	            Map<String, Object> messageMetaMap = new HashMap<>();

	            String translatedName = getMessage(eachRegData.getNameKey());
	            messageMetaMap.put(DISPLAY_NAME, translatedName);

	            String translatedDescription = getMessage(eachRegData.getDescriptionKey());
	            messageMetaMap.put(DESCRIPTION, translatedDescription);

	            String translatedHierarchyDesc = getMessage(eachRegData.getHierarchyDescriptionKey());
	            messageMetaMap.put(HIERARCHY_DESCRIPTION, translatedHierarchyDesc);

	            // Each attribute becomes a map with displayName and description, kept in the
	            // attribute order of the registration data.
	            List<Map<String, String>> attrMapList = eachRegData.getAttributes().stream()
                        .map(eachAttr -> assembleObjectTypeAttrLocalizeData(eachAttr)).collect(Collectors.toList());
	            messageMetaMap.put(ACCESS_CONTROL_ATTRIBUTES, attrMapList);
	            
	            //API to populate the localized-metadata into the data transfer object.
	            dto.setMetaDataMessages(messageMetaMap);
	        }
	    }

    /**
     * Convert <code>ObjectAttributeRegistrationData</code> to <code>Map<String, String></code>.
     * Extract the addition localized properties in the <code>ObjectAttributeRegistrationData</code>.
     * @param attributeRegistrationData
     *            registration data for an attribute that has messageSource for localization
     * @return A map that contains messages for localization
     */
    private Map<String, String> assembleObjectTypeAttrLocalizeData(
            final ObjectAttributeRegistrationData attributeRegistrationData) {
        Map<String, String> localizedAttributes = new HashMap<String, String>();
        localizedAttributes.put(DISPLAY_NAME, getMessage(attributeRegistrationData.getDisplayNameKey()));
        localizedAttributes.put(DESCRIPTION, getMessage(attributeRegistrationData.getDescriptionKey()));
        return localizedAttributes;
    }

    private String getMessage(final String key) {
        // Uses the locale bound to the current thread by Spring's LocaleContextHolder, so the text
        // follows the caller's locale; no message arguments are passed.
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }

    private String getDefaultMessage(final String key) {
        // Locale.ROOT asks for the locale-neutral text rather than a language-specific one.
        return messageSource.getMessage(key, null, Locale.ROOT);
    }
}
