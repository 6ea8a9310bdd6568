/*
 * Lists the migration statuses, each with a fixed integer id and a name. An auto-applied JPA
 * converter stores the id, and the name is the JSON value. There is no fallback constant, so an
 * unknown stored id makes the read fail.
 */
package com.cyvira.security.certificate.util;

import com.fasterxml.jackson.annotation.JsonValue;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum NbcaMigrationStatus {

    NO_MIGRATION(0, "NO_MIGRATION"),
    INITIATED(1, "INITIATED"),
    ACTIVATED(2, "ACTIVATED");

    private final int id;
    private final String name;

    NbcaMigrationStatus(int id, String name){
        this.id = id;
        this.name = name;
    }

    public int getId(){
        return this.id;
    }

    @JsonValue
    public String getName(){
        return this.name;
    }

    public static NbcaMigrationStatus fromId(int id){
        for(NbcaMigrationStatus type : values()){
            if(type.getId() == id){
                return type;
            }
        }
        throw new EnumConstantNotPresentException(NbcaMigrationStatus.class, Integer.toString(id));
    }

    /**
     * Matching is exact and case-sensitive, so "initiated" throws. A null name also throws, with
     * null as the constant name.
     */
    public static NbcaMigrationStatus fromName(String name){
        if( name!= null ){
            for (NbcaMigrationStatus type: values()) {
                if(type.getName().equals(name)){
                    return type;
                }
            }
        }
        throw new EnumConstantNotPresentException(NbcaMigrationStatus.class, name);
    }

    @Override
    public String toString(){
        // Renders as name plus id, for example "INITIATED (1)".
        return this.name + " (" + this.id + ")" ;
    }

    @Converter(autoApply = true)
    public static class NbcaMigrationStatusConverter implements AttributeConverter<NbcaMigrationStatus, Integer> {

        @Override
        public Integer convertToDatabaseColumn(NbcaMigrationStatus status) {
            return status.id;
        }

        @Override
        public NbcaMigrationStatus convertToEntityAttribute(Integer status) {
            // Any EnumConstantNotPresentException from fromId propagates to the caller; unlike the
            // state and operation converters, this one has no fallback to UNKNOWN_TYPE.
            return NbcaMigrationStatus.fromId(status);
        }
    }
}
