/*
 * Lists the migration operations, each with a fixed integer id and a name. An auto-applied JPA
 * converter stores the id in the database, and the name is the JSON value. UNKNOWN_TYPE stands for
 * stored ids that match no operation, which lets such rows load without failing.
 */
package com.cyvira.security.certificate.util;

import com.fasterxml.jackson.annotation.JsonValue;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum NbcaMigrationOperation {

    BOOTSTRAP(0, "BOOTSTRAP"),
    AUTO_INITIATE_MIGRATION(1, "AUTO_INITIATE_MIGRATION"),
    MANUAL_INITIATE_MIGRATION(2, "MANUAL_INITIATE_MIGRATION"),
    ACTIVATE(3, "ACTIVATE"),
    MIGRATION_COMPLETE(4, "MIGRATION_COMPLETE"),
    DECOMMISSION(5, "DECOMMISSION"),
    SYNC(6, "SYNC"),
    UNKNOWN_TYPE(-99, "UNRECOGNIZED_VALUE");

    private final int id;
    private final String name;

    private final static ILogger LOGGER = LoggerFactory.getLogger(NbcaMigrationOperation.class);

    NbcaMigrationOperation (int id, String name){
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
     * Linear scan over the constants. An id with no match, such as 7, throws
     * EnumConstantNotPresentException naming the id, while -99 returns UNKNOWN_TYPE.
     */
    public static NbcaMigrationOperation fromId(int id){
        for(NbcaMigrationOperation type : values()){
            if(type.getId() == id){
                return type;
            }
        }
        throw new EnumConstantNotPresentException(NbcaMigrationOperation.class, Integer.toString(id));
    }


    @Override
    public String toString(){
        return this.name + " (" + this.id + ")" ;
    }

    @Converter(autoApply = true)
    public static class NbcaOperationConverter implements AttributeConverter<NbcaMigrationOperation, Integer> {

        @Override
        public Integer convertToDatabaseColumn(NbcaMigrationOperation operation) {
                // Refusing UNKNOWN_TYPE keeps -99 out of the column, so an entity read with an
                // unrecognized id cannot be saved back unchanged.
                if(operation.equals(NbcaMigrationOperation.UNKNOWN_TYPE)){
                    throw new EnumConstantNotPresentException(NbcaMigrationOperation.class, operation.getName());
                }

                return operation.id;
        }

        @Override
        public NbcaMigrationOperation convertToEntityAttribute(Integer operation) {
            try{
                return NbcaMigrationOperation.fromId(operation);
            }catch (EnumConstantNotPresentException e){
                LOGGER.warn("Enum not found for operation:<" + operation + ">", e);
                LOGGER.warn("Enum not found for operation:<" , e);

                return NbcaMigrationOperation.UNKNOWN_TYPE;
            }
        }
    }

}
