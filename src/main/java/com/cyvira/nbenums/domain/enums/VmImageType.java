package com.cyvira.nbenums.domain.enums;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum VmImageType {
    IMAGE_REC_VM_TYPE_NONE(0,"NONE"),
    IMAGE_REC_VM_TYPE_UNMAPPED(1,"UNMAPPED"),
    IMAGE_REC_VM_TYPE_MAPPED(2,"MAPPED"),
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmImageType.class);

    private int id;

    private String name;

    VmImageType(int id, String name){
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @JsonValue
    public String getName(){ return this.name; }

    public static VmImageType fromId(int id) {

        for (VmImageType st : VmImageType.values()) {
            if (st.getId() == id) {
                return st;
            }
        }
        throw new EnumConstantNotPresentException(VmImageType.class, Integer.toString(id));
    }

    public static VmImageType fromName(String name){
        if (name != null) {
            for (VmImageType st : VmImageType.values()) {
                if (st.getName().equals(name)) {
                    return st;
                }
            }
        }
        throw new EnumConstantNotPresentException(VmImageType.class, name);
    }

    /**
     * Combines the short name and id, so IMAGE_REC_VM_TYPE_MAPPED prints as "MAPPED (2)".
     */
    @Override
    public String toString(){
        return this.name+" ("+this.id+")";
    }

    /**
     * Checks the Java constant name, e.g. "IMAGE_REC_VM_TYPE_MAPPED", while
     * doesTypeExistForEnumValue checks the short name such as "MAPPED"; both are case-sensitive
     * and return false for null.
     */
    public static boolean doesTypeExistForEnumName(String value){
        for (VmImageType st : VmImageType.values()) {
            if (st.name().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean doesTypeExistForEnumValue(String value){
        for (VmImageType st : VmImageType.values()) {
            if (st.getName().equals(value)) {
                return true;
            }
        }
        return false;
    }



    @Converter(autoApply = true)
    public static class VmImageTypeConverter implements AttributeConverter<VmImageType, Integer> {

        @Override
        public Integer convertToDatabaseColumn(VmImageType attribute) {
            // Throws for UNKNOWN_TYPE, the constant that loading produces for an unmatched id, so
            // it is never written back as -99.
            if(attribute.equals(UNKNOWN_TYPE)){
                throw new EnumConstantNotPresentException(VmImageType.class, attribute.getName());
            }
            return attribute.id;
        }

        @Override
        public VmImageType convertToEntityAttribute(Integer dbData) {

            // A stored id with no constant, such as 7, is logged and mapped to UNKNOWN_TYPE; a
            // null dbData throws NullPointerException when unboxed, which this catch does not
            // handle.
            try{
                return fromId(dbData);
            }catch(EnumConstantNotPresentException e){
                LOGGER.warn("Enum Not found", e);
                return UNKNOWN_TYPE;
            }

        }
    }

}
