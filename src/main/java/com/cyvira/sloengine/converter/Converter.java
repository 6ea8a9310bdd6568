package com.cyvira.sloengine.converter;

/**
 * This is a interface that details the common methods to handle conversions for DTOs.
 */
public interface Converter {

    /**
     * This has to be implemented by individual Dto converter depending on what they will need.
     *
     * @param source -> expected source object
     * @param existingDestination -> expected destination object
     */
    void convertToExisting(Object source, Object existingDestination);

    /**
     * This will have to be implemented based on how the Dto converter want to handle the case
     *
     * @param source -> input that is received to be converted
     * @param destinationClass -> class To which the Dto will have to be converted to
     * @param <T> -> Return type
     */
    <T> T convert(Object source, Class<T> destinationClass);


}
