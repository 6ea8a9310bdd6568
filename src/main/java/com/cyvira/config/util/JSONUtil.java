package com.cyvira.config.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.config.exception.InvalidPacketException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Utility class for JSON operations.
 */
public class JSONUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(JSONUtil.class);
    
    /**
     * One shared mapper is used for reads and conversions.
     */
    private static final ObjectMapper DEFAULT_MAPPER = new ObjectMapper();
    
    /**
     * Maps the JSON string to an object of the given class.
     */
    public static Object getJSONObject(String inStream, Class<?> clazz) throws NBException {
        Object destObject = null;
        try {
            destObject = DEFAULT_MAPPER.readValue(inStream, clazz);
        } catch (IOException exp) {
            LOGGER.error("Exception occured while mapping the input stream to object", exp);
            // Any parse or mapping failure surfaces as InvalidPacketException with code 8612; the
            // IOException is only logged.
            throw new InvalidPacketException(8612);
        }
        return destObject;
    }

    /**
     * This method is used to deserialize a JSON list of objects into an ArrayList
     * @param inStream json string
     * @param clazz entity
     * @return list of entity
     * @throws NBException 
     */
    public static ArrayList<?> deserializeToList(String inStream, Class<?> clazz) throws NBException {

        ArrayList<?> destList = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The collection type is built from clazz so the elements become instances of clazz
            // instead of generic maps.
            destList = mapper.readValue(inStream, mapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (IOException e) {
            LOGGER.error("Exception occured while mapping the input stream to object", e);
            throw new InvalidPacketException(8612);
        }
        return destList;
    }
    
    /**
     * This method used to get a JSON resource type. We are assuming that resource type is annotated with 'com.github.jasminb.jsonapi.annotations.Type" 
     * @param entityClass entity class
     * @return json resource type
     */
    public static String getResourceName(Class<?> entityClass) {
        // Throws NullPointerException if entityClass has no jsonapi Type annotation.
        Type type = entityClass.getAnnotation(Type.class);
        return type.value();
    }
    
    /**
     * This method is used to convert a source object into provided destination object
     * 
     * @param object source object
     * @param type type of destination object
     * @return destination object of provided type
     */
    public static <T> T convertTo(Object object, Class<T> type) {
        
        return DEFAULT_MAPPER.convertValue(object, type);
    }

}
