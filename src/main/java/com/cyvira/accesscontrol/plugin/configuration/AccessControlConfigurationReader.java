package com.cyvira.accesscontrol.plugin.configuration;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.core.exceptions.ProcessingException;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.cyvira.accesscontrol.plugin.exception.AccessControlConfigurationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * Base class for obtaining a list of data objects from access control configuration.
 */
public abstract class AccessControlConfigurationReader<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlConfigurationReader.class);

    private ObjectMapper mapper;

    public AccessControlConfigurationReader() {
        this.mapper = new ObjectMapper();
    }

    /**
     * Reads the access control configuration from all configuration files and returns the data as a list of data objects.
     *
     * @return list of all data objects read.
     */
    public List<T> read() {
        try {
            List<T> dataObjects = new LinkedList<>();

            JsonNode schemaJsonNode = readSchema();
            Map<String, JsonNode> configJsonByPluginType = buildConfigurationJsonByPluginType();
            // Every file is validated before any data objects are built, so one invalid file stops
            // the whole read and nothing partial is returned.
            validateConfigurationJson(schemaJsonNode, configJsonByPluginType);

            // The map is a HashMap, so the order in which plugin types are read, and so the order
            // of the returned list, is not fixed.
            for (Map.Entry<String, JsonNode> configEntry : configJsonByPluginType.entrySet()) {
                LOGGER.info("Reading objects from " + configEntry.getKey());

                // findValue searches the whole tree for the first field with this name. If it is
                // absent, null is passed to buildDataObjects.
                List<T> newDataObjects = buildDataObjects(configEntry.getValue().findValue(getObjectRootNode()));
                addAllDataObjects(dataObjects, newDataObjects);
            }

            return dataObjects;
        } catch (IOException e) {
            throw new AccessControlConfigurationException("Unable to parse access control configuration JSON contents", e);
        }
    }

    private JsonNode readSchema() throws IOException {
        Resource[] schemaResources = findResources(getSchemaLocation());
        // Only the first resource matching the schema location is used. If nothing matches, the
        // empty array makes this throw an index exception, not a configuration exception.
        return mapper.readValue(schemaResources[0].getURL(), JsonNode.class);
    }

    private Map<String, JsonNode> buildConfigurationJsonByPluginType() throws IOException {
        Map<String, JsonNode> configJsonByPluginType = new HashMap<>();
        for (Resource configResource : findResources(getConfigurationLocation())) {
            // The plugin type comes from the filename, so two files whose names give the same
            // first group are treated as a conflict below.
            String pluginType = getAccessControlPluginType(configResource.getFilename());
            JsonNode configJsonNode = mapper.readValue(configResource.getURL(), JsonNode.class);

            // put returns the earlier value for a key, so a non-null result means a second file
            // for the same plugin type, and reading fails rather than one file silently replacing
            // the other.
            if (configJsonByPluginType.put(pluginType, configJsonNode) != null) {
                throw new AccessControlConfigurationException(
                        "Multiple access control configurations for the same plugin type - " + pluginType);
            }
        }
        return configJsonByPluginType;
    }

    private void validateConfigurationJson(final JsonNode schema, final Map<String, JsonNode> configJsons) {
        try {
            for (Map.Entry<String, JsonNode> configEntry : configJsons.entrySet()) {
                // The validate result is checked, so a report of schema violations without an
                // exception also stops the read.
                if (!JsonSchemaFactory.byDefault().getJsonSchema(schema).validate(configEntry.getValue()).isSuccess()) {
                    throw new AccessControlConfigurationException(
                            "Access control configuration does not match schema - " + configEntry.getKey());
                }
            }
        } catch (ProcessingException e) {
            // The ProcessingException is not attached as the cause, so schema error details are
            // lost here.
            throw new AccessControlConfigurationException("Fail to validate configuration JSON against schema");
        }
    }

    private Resource[] findResources(final String resourceLocation) throws IOException {
        PathMatchingResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();
        return resourceResolver.getResources(resourceLocation);
    }

    private String getAccessControlPluginType(final String configurationFilename) {
        // matches() requires the whole filename to match, not just a part of it. Group 1 must
        // exist or group(1) throws.
        Matcher configurationFilenameMatcher = Pattern.compile(getConfigurationFilenamePattern())
                .matcher(configurationFilename);

        if (configurationFilenameMatcher.matches()) {
            return configurationFilenameMatcher.group(1);
        } else {
            throw new AccessControlConfigurationException("Invalid access control configuration filename");
        }
    }

    /**
     * Adds all of the data objects supplied to the existing list of data objects.
     *
     * @param dataObjects
     *            existing list of data object for this type.
     * @param newDataObjects
     *            list of data objects to add.
     */
    protected void addAllDataObjects(final List<T> dataObjects, final List<T> newDataObjects) {
        for (T newObject : newDataObjects) {
            addDataObject(dataObjects, newObject);
        }
    }

    /**
     * Add a data object to the existing list of data objects.
     *
     * @param dataObjects
     *            existing list of data object for this type.
     * @param newDataObject
     *            new data object to add.
     */
    protected void addDataObject(final List<T> dataObjects, final T newDataObject) {
        dataObjects.add(newDataObject);
    }

    /**
     * Builds a list of data objects from a node in the configuration JSON file.
     * 
     * @param objectsRootNode
     *            node in the configuration JSON file fragment to be parsed.
     * @return list of data objects.
     */
    protected abstract List<T> buildDataObjects(final JsonNode objectsRootNode);

    /**
     * Get JSON node where list of objects is located in the configuration file.
     *
     * @return JSON node where list of objects is located.
     */
    protected abstract String getObjectRootNode();

    /**
     * Get the location of the access control configuration schema. Location is in file URI like format. Can use wild cards.
     *
     * @return location of the access control configuration schema.
     */
    protected abstract String getSchemaLocation();

    /**
     * Get the location of the access control configuration files. Location is in file URI like format. Can use wild cards.
     *
     * @return location of the access control configuration files.
     */
    protected abstract String getConfigurationLocation();

    /**
     * Get the regular expression a configuration filename must match. Its first group is the plugin type.
     *
     * @return the configuration filename pattern.
     */
    protected abstract String getConfigurationFilenamePattern();
}
