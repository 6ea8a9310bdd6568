package com.cyvira.assetservice.providers.vmware.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.nbenums.domain.enums.NBFilterEnum;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.Locale;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import org.springframework.context.MessageSource;

/**
 * Each constant pairs a numeric id that is stored in the database with a name used in JSON and
 * filters, plus a short asset type value.
 */
public enum VMwareAssetType implements NBFilterEnum {
    /**
     * The ids are what AssetTypeConverter writes, so changing or reusing an id changes the meaning
     * of rows already stored.
     */
    VMWARE_VM_GROUP_ASSET    (0, "vmwareGroupAsset", "vmGroup"),
    VMWARE_VM_ASSET          (1, "vmwareAsset", "vm");


    int id;
    String name;
    String assetTypeValue;

    VMwareAssetType(int id, String name, String assetTypeValue) {
        this.id = id;
        this.name =name;
        this.assetTypeValue = assetTypeValue;
    }

    /**
     * The JSON form of a constant is its name, for example "vmwareAsset", and not the Java
     * constant name.
     */
    @JsonValue
    public String getName() {
        return name;
    }

    public String getAssetTypeValue() {
        return assetTypeValue;
    }

    public int getID() {
        return id;
    }

    @Override
    public String getFilterValue() {
        return name;
    }
    @Override
    public String toString() {
        return String.format("%s (%d)", name, id);
    }

    /**
     * Unknown ids throw EnumConstantNotPresentException rather than returning null, so a column
     * holding an id that is neither 0 nor 1 fails while loading the entity.
     */
    public static VMwareAssetType getByID(int id) {
        for (VMwareAssetType item : values()) {
            if (item.getID() == id) {
                return item;
            }
        }

        // throw exception if we cannot find value with passed in id param
        throw new EnumConstantNotPresentException(VMwareAssetType.class, Integer.toString(id));
    }

    /**
     * @param  name name of assetType
     * @param  messageSource instance of MessageSource to get localized message
     * @param  locale current locale of session to get localized message
     * @return instance of VMwareAssetType for name given
     * @throws BadArgumentException if invalid assetType is passed in
     */
    public static VMwareAssetType getByString(String name, MessageSource messageSource, Locale locale) {
        // Matching is on the name and ignores case, so "VMWAREASSET" resolves to VMWARE_VM_ASSET;
        // the short asset type value "vm" is not accepted here.
        for (VMwareAssetType item : values()) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }

        // A null or unmatched name ends here with a localized BadArgumentException.
        throw new BadArgumentException(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(messageSource, locale));
    }

    @Converter
    public static class AssetTypeConverter implements AttributeConverter<VMwareAssetType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(VMwareAssetType assetType) {
            // A null attribute throws NullPointerException here, because getID is called on it.
            return assetType.getID();
        }

        @Override
        public VMwareAssetType convertToEntityAttribute(Integer id) {
            // A null column value throws NullPointerException when it is unboxed to int for
            // getByID.
            return VMwareAssetType.getByID(id);
        }

    }
}
