/*
 * Lists the states, each with a fixed integer id and a name. An auto-applied JPA converter stores
 * the id, and the name serves as the JSON value and as the key for fromName lookups. UNKNOWN_TYPE
 * absorbs stored ids that match no state so rows still load, but the converter will not write it
 * back.
 */
package com.cyvira.security.certificate.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum NbcaState {
    ACTIVE(0, "ACTIVE"),
    ABANDONED(1, "ABANDONED"),
    DECOMMISSIONED(2, "DECOMMISSIONED"),
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private final int id;

    private final String name;

    private final static ILogger LOGGER = LoggerFactory.getLogger(NbcaState.class);

    NbcaState(int id, String name){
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

    /**
     * An id with no match throws EnumConstantNotPresentException naming the id; -99 returns
     * UNKNOWN_TYPE.
     */
    public static NbcaState fromId(int id){
        for(NbcaState type : values()){
            if(type.getId() == id){
                return type;
            }
        }
        throw new EnumConstantNotPresentException(NbcaState.class, Integer.toString(id));
    }

    /**
     * Exact, case-sensitive match, so "UNRECOGNIZED_VALUE" yields UNKNOWN_TYPE, while "active" and
     * null both throw.
     */
    public static NbcaState fromName(String name){
        if( name!= null ){
            for (NbcaState type: values()) {
                if(type.getName().equals(name)){
                    return type;
                }
            }
        }
        throw new EnumConstantNotPresentException(NbcaState.class, name);
    }

    @Override
    public String toString(){
        return this.name + " (" + this.id + ")" ;
    }

    @Converter(autoApply = true)
    public static class NbcaStateConverter implements AttributeConverter<NbcaState, Integer> {

        @Override
        public Integer convertToDatabaseColumn(NbcaState state) {
            // Writing UNKNOWN_TYPE throws, so this converter never writes -99 to the column.
            if(state.equals(NbcaState.UNKNOWN_TYPE)){
                throw new EnumConstantNotPresentException(NbcaState.class, state.getName());
            }

            return state.id;
        }

        @Override
        public NbcaState convertToEntityAttribute(Integer state) {
            try{
                // An unrecognized stored id is logged as a warning and read as UNKNOWN_TYPE
                // instead of failing the load.
                return NbcaState.fromId(state);
            }catch (EnumConstantNotPresentException e){
                LOGGER.warn("Enum not found for state:<" + state + ">", e);
                LOGGER.warn("Enum not found for state:<" , e);

                return NbcaState.UNKNOWN_TYPE;
            }
        }
    }

}
