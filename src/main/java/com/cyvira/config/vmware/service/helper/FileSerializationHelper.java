/*
 * Converts XML text to JSON with org.json, can bind that JSON to a Jackson-typed class and
 * serialize it again, and reads JSON from a file or string into a given type. The XML paths first
 * build a JSONObject whose only top-level key is the XML root element. They then either write that
 * object out as it is, or pass its text to mapJsonStringToObject with root unwrapping on. Both
 * mapJson methods build a new, identically configured mapper on each call, so no mapper state is
 * shared.
 */
package com.cyvira.config.vmware.service.helper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.FileWriterWithEncoding;
import org.json.JSONObject;
import org.json.XML;

public class FileSerializationHelper {

    /**
     * Converts the XML read from the stream to JSON and writes it to the
     * destination file.
     *
     * @param inputStream XML input
     * @param destinationJsoFile Destination JSON file
     * @throws IOException
     */
    public static void writeXmlToJsonFile(InputStream inputStream, File destinationJsoFile)
            throws IOException {
        // The whole stream is read into memory as UTF-8, and it is not closed here, so the caller
        // keeps ownership of it.
        String receivedString = IOUtils.toString(inputStream, "UTF-8");
        // org.json maps each element to a key and repeated sibling elements to an array, e.g.
        // <a><b>1</b></a> becomes {"a":{"b":1}}.
        JSONObject yourJsonObject = XML.toJSONObject(receivedString);
        try (FileWriterWithEncoding fileWriter = new FileWriterWithEncoding(destinationJsoFile, Charset.forName("UTF-8"))) {
            yourJsonObject.write(fileWriter);
        }
    }

    public static <T> T writeXmlToJsonFileForClazz(InputStream inputStream, File destinationJsoFile, Class<T> clazz)
            throws IOException {
        String receivedString = IOUtils.toString(inputStream, "UTF-8");
        JSONObject yourJsonObject = XML.toJSONObject(receivedString);
        // Root unwrapping is on because the XML root element is the single top-level key; for the
        // example above, Jackson strips "a" and binds {"b":1} to clazz.
        T t = mapJsonStringToObject(yourJsonObject.toString(), clazz, true);
        try (FileWriterWithEncoding fileWriter = new FileWriterWithEncoding(destinationJsoFile, Charset.forName("UTF-8"))) {
            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson writes the file itself with default settings, so the JSON follows the
            // property names of T rather than the raw XML layout.
            objectMapper.writeValue(destinationJsoFile, t);
            return t;
        }
    }

    public static <T> String writeXmlStringToJsonStringForClazz(String receivedString, Class<T> clazz)
            throws IOException {
        JSONObject jsonXmlObject = XML.toJSONObject(receivedString);
        T t = mapJsonStringToObject(jsonXmlObject.toString(), clazz, true);
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(t);
    }

    public static <T> T mapJsonFileToObject(File sourceJsonFile, Class<T> valueType, boolean unwraproot)
            throws IOException {
        // One <vm> child gives {"vm":{...}} but two give an array, so accepting a single value as
        // an array lets both bind to a list field, and a one-element array can still fill a
        // single-valued field.
        ObjectMapper objectMapper = new ObjectMapper()
                                            .setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE)
                                            .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                                            .enable(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS);
        // With unwrapping on, the JSON must have one top-level key matching the root name of the
        // type, or reading fails.
        if (unwraproot) {
            objectMapper.enable(DeserializationFeature.UNWRAP_ROOT_VALUE);
        }

        return objectMapper.readValue(sourceJsonFile, valueType);
    }

    public static <T> T mapJsonStringToObject(String sourceJsonString, Class<T> valueType, boolean unwraproot)
            throws IOException {
        ObjectMapper objectMapper = new ObjectMapper()
                                            .setPropertyNamingStrategy(PropertyNamingStrategy.LOWER_CAMEL_CASE)
                                            .enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                                            .enable(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS);
        if (unwraproot) {
            objectMapper.enable(DeserializationFeature.UNWRAP_ROOT_VALUE);
        }

        return objectMapper.readValue(sourceJsonString, valueType);
    }
}
