package com.cyvira.utilities.jsonschema;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Utility for flattening JSON schemas that contain external references.
 * If the JSON schema for each of the definition has no external references, the resulting JSON string would contain the schema for all the properties.
 */
@Component
public class JsonSchemaFlattener {
    /**
     * The default maximum depth the parser will recurse when resolving schema definitions.
     */
    private static final int DEFAULT_MAX_RECURSION_DEPTH = 10;

    /**
     * Name of a Json Node which has the schema identifier in it.
     */
    private static final String REFERENCE_NODE_NAME = "$ref";
    private static final ILogger LOGGER = LoggerFactory.getLogger(JsonSchemaFlattener.class);
    private static final String LOG_PREFIX = "JsonSchemaFlattener: ";

    private ObjectMapper mapper = new ObjectMapper();

    public JsonSchemaFlattener() {}

    /**
     * Convert the node in the JSON schema at the given URI position into a flat JSON structure represented as a string.
     * Use the classloader and the default value for maximum JSON schema recursion depth
     *
     * @param baseReferenceUri {@link URI} The schema location
     * @return The flat JSON structure as a string
     * @throws IOException if there is an issue reading the JSON schema
     * @throws InvalidInputException if the URI can not be resolved to JSON schema or there is an issue reading the JSON schema
     * @throws NotInRepositoryException if the schema in the URI path can not be found in the classpath
     */
    public String getFlattenedJsonSchemaAsString(URI baseReferenceUri)
            throws IOException, InvalidInputException, NotInRepositoryException {
        return getFlattenedJsonSchemaAsString(baseReferenceUri, null, DEFAULT_MAX_RECURSION_DEPTH);
    }

    /**
     * Convert the node in the JSON schema at the given URI position into a flat JSON structure represented as a string.
     * Use the given path and the default value for maximum JSON schema recursion depth
     *
     * @param baseReferenceUri {@link URI} The schema location for which to flatten
     * @param baseFilesystemPath The filesystem path containing the JSON schema
     * @return The flat JSON structure as a string
     * @throws IOException if there is an issue reading the JSON schema
     * @throws InvalidInputException if the URI can not be resolved to JSON schema or there is an issue reading the JSON schema
     * @throws NotInRepositoryException if the schema in the URI path can not be found in the given path in the filesystem
     */
    public String getFlattenedJsonSchemaAsString(URI baseReferenceUri, Path baseFilesystemPath)
            throws IOException, InvalidInputException, NotInRepositoryException {
        return getFlattenedJsonSchemaAsString(baseReferenceUri, baseFilesystemPath, DEFAULT_MAX_RECURSION_DEPTH);
    }

    /**
     * Convert the node in the JSON schema at the given URI position into a flat JSON structure represented as a string.
     *
     * @param baseReferenceUri {@link URI} The schema location for which to flatten
     * @param baseFilesystemPath The filesystem path to the root of the schema repository
     * @param maxRecursionDepth The maximum depth to recurse while resolving JSON schema references
     * @return The flat JSON structure as a string
     * @throws IOException if there is an issue reading the JSON schema
     * @throws InvalidInputException if the URI can not be resolved to JSON schema or there is an issue reading the JSON schema
     * @throws NotInRepositoryException if the schema in the URI path can not be found in the given path in the filesystem
     */
    public String getFlattenedJsonSchemaAsString(URI baseReferenceUri, Path baseFilesystemPath, int maxRecursionDepth)
            throws IOException, InvalidInputException, NotInRepositoryException {
        JsonNode root = getRootJsonNode(baseFilesystemPath, baseReferenceUri);
        ObjectNode flattenedDefinitionsNode = flattenReferencesIntoSingleNode(root, baseReferenceUri, baseFilesystemPath,
                maxRecursionDepth, 1);

        return mapper.writer().writeValueAsString(flattenedDefinitionsNode);
    }

    private ObjectNode flattenReferencesIntoSingleNode(JsonNode rootWithLocalReference, URI localRefToResolve, Path baseFilesystemPath,
            int maxRecursionDepth, int currentRecursionDepth) throws IOException, InvalidInputException, NotInRepositoryException {
        // Depth starts at 1 for the requested definition and grows by one per nested reference, so
        // with the default of 10 a chain of up to nine references resolves. A cyclic reference
        // always ends here rather than recursing forever.
        if(currentRecursionDepth > maxRecursionDepth) {
            throw new InvalidInputException(new LocalizableMessage(
                "utilities.json-schema.error.MaximumReferenceDepth", new String[] {String.valueOf(maxRecursionDepth)}));
        }
        // Only the fragment is used as a JSON Pointer into the root, so "file.json#/definitions/A"
        // looks up "/definitions/A". A reference with no fragment passes null to at(), and any
        // pointer that does not reach an object is reported as a missing schema.
        String localDefinitionPath = localRefToResolve.getFragment();
        JsonNode resolvedDefinition = rootWithLocalReference.at(localDefinitionPath);
        if(!resolvedDefinition.isObject()) {
            throw new NotInRepositoryException(new LocalizableMessage(
                "utilities.json-schema.error.MissingSchema", new String[] {localRefToResolve.toString()}));
        }
        // findParents collects every object under the resolved definition that holds a "$ref"
        // field, at any depth, including the definition itself. Each one is replaced in place, so
        // resolvedDefinition is changed within the parsed tree and later lookups into the same
        // root see the inlined content.
        List<JsonNode> nodesWithReferences = resolvedDefinition.findParents(REFERENCE_NODE_NAME);
        for(JsonNode nodeWithReference: nodesWithReferences) {
            URI referenceUri = uriForReferenceNode(nodeWithReference.path(REFERENCE_NODE_NAME));
            try {
                // References whose path part is empty, such as "#/definitions/A", are resolved
                // against the current document. All others load a new root, and their own local
                // references then resolve inside that document.
                JsonNode rootToFlatten = isExternalReference(referenceUri)
                        ? getRootJsonNode(baseFilesystemPath, referenceUri)
                        : rootWithLocalReference;
                // Only object nodes can hold a named field, so every parent returned by
                // findParents is an ObjectNode.
                ObjectNode mutableNodeWithReference = (ObjectNode) nodeWithReference;  // this cast is valid because we found the REFERENCE_NODE_NAME node
                // The referenced schema's fields are merged first and the "$ref" key removed
                // after, so sibling keys with the same name are overwritten by the referenced
                // schema's values.
                mutableNodeWithReference.setAll(flattenReferencesIntoSingleNode(
                    rootToFlatten, referenceUri, baseFilesystemPath, maxRecursionDepth, currentRecursionDepth+1));
                mutableNodeWithReference.remove(REFERENCE_NODE_NAME);
            }
            catch(NotInRepositoryException e) {
                LOGGER.info(LOG_PREFIX + "Unable to resolve JSON schema reference: " + referenceUri.toString());
            }
        }

        // Copying into a fresh node keeps the result a plain object holding just the resolved
        // definition's fields, detached from the root it came from.
        ObjectNode resultNode = mapper.createObjectNode();
        resultNode.setAll((ObjectNode)resolvedDefinition);  // this cast is valid because 'resolvedDefinition' was checked to be an object
        return resultNode;
    }

    /**
     * Reads the JSON document the URI points to into a node tree
     * @param baseFilesystemPath The filesystem path to use to find the document, or null to use the classloader
     * @param referenceUri URI for which the node will be retrieved
     * @return the JSON Node for the referenced document as a in-memory tree structure.
     * @throws IOException if there is an issue reading the JSON schema
     * @throws InvalidInputException if the URI can not be resolved to JSON schema or there is an issue reading the JSON schema
     * @throws NotInRepositoryException if the schema in the URI path can not be found in the given path
     */
    private JsonNode getRootJsonNode(Path baseFilesystemPath, URI referenceUri)
            throws InvalidInputException, IOException, NotInRepositoryException {
        // A null base path selects classpath lookup, so the reference path is taken relative to
        // the class loader's roots.
        File file = baseFilesystemPath == null
            ? getFileFromClassLoader(referenceUri)
            : getFileFromPath(baseFilesystemPath, referenceUri);
        try(
            InputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
        ) {
            return mapper.readTree(bufferedInputStream);
        }
        catch (FileNotFoundException e) {
            throw new NotInRepositoryException(new LocalizableMessage(
                "utilities.json-schema.error.MissingSchema", new String[] {referenceUri.toString()}));
        }
    }

    private URI uriForReferenceNode(JsonNode refNode) throws InvalidInputException {
        String referenceString = refNode.asText();
        try {
            return new URI(referenceString);
        }
        catch (URISyntaxException e) {
            throw new InvalidInputException(8614,
                new LocalizableMessage("utilities.json-schema.error.MalformedJsonReferenceUri", new String[] {referenceString}));
        }
    }

    /**
     * The path is empty only for same-document references, for example "#/definitions/A". This is
     * true whether the reference is relative or absolute.
     */
    private boolean isExternalReference(URI reference) {
        return !reference.getPath().isEmpty();
    }

    /**
     * Get a file given a URI using the classloader for resolving the path
     *
     * @param resourceUri URI to the resource
     * @return Returns the resolved file
     * @throws NotInRepositoryException if the file cannot be found
     */
    File getFileFromClassLoader(URI resourceUri) throws NotInRepositoryException {
        ClassLoader classLoader = JsonSchemaFlattener.class.getClassLoader();
        URL resourceUrl = classLoader.getResource(resourceUri.getPath());
        if (null == resourceUrl) {
            throw new NotInRepositoryException(new LocalizableMessage(
                "utilities.json-schema.error.MissingSchema", new String[] {resourceUri.toString()}));
        }
        try {
            // Converting through toURI decodes escaped characters such as "%20". The raw URL path
            // is the fallback when the URL is not a valid URI.
            return new File(resourceUrl.toURI());
        }
        catch (URISyntaxException e) {
            return new File(resourceUrl.getPath());
        }
    }

    /**
     * Get a file given a relative URI and filesystem path
     *
     * @param baseFilesystemPath The base path from which the URI is retrieved
     * @param referenceUri Relative URI from given base path to document file
     * @return Returns the resolved file
     * @throws FileNotFoundException if the base path is not a directory
     * @throws InvalidInputException if either the path or the URI are invalid
     */
    File getFileFromPath(Path baseFilesystemPath, URI referenceUri) throws FileNotFoundException, InvalidInputException {
        // A relative base would make the containment check below depend on the working directory,
        // so only absolute paths are accepted.
        if (!baseFilesystemPath.isAbsolute()) {
            throw new InvalidInputException(8614,
                new LocalizableMessage("utilities.json-schema.error.MalformedJsonRepositoryPath"));
        } else if (!baseFilesystemPath.toFile().isDirectory()) {
            // Reported as file-not-found so that getRootJsonNode turns it into a missing-schema
            // error.
            throw new FileNotFoundException();
        } else if (referenceUri.isAbsolute()) {
            // Should only resolve relative references within the schema document
            // (Absolute references to external schema documents can't be resolved using the filesystem path)
            throw new InvalidInputException(8614,
                new LocalizableMessage("utilities.json-schema.error.MalformedJsonReferenceUri", new String[] {referenceUri.toString()}));
        }

        // Resolve the relative reference, and verify it stays within the original base path
        URI baseFilesystemPathUri = baseFilesystemPath.toUri();
        // Resolving against the base directory URI and then normalizing collapses "." and ".."
        // segments, so the prefix check below compares the final location, not the raw reference
        // text. For example, base "/repo/" with "../x.json" normalizes to "/x.json" and is
        // rejected.
        URI resolvedUri = baseFilesystemPathUri.resolve(referenceUri).normalize();  // Prevent directory traversal with normalize
        String normalizedResolvedPath = resolvedUri.getPath();
        // The prefix check is on plain strings, so it holds only while the base path URI ends with
        // a separator; Path.toUri adds one for an existing directory, which the isDirectory check
        // above ensures.
        if(!normalizedResolvedPath.startsWith(baseFilesystemPathUri.getPath())) {
            throw new InvalidInputException(8614,
                 new LocalizableMessage("utilities.json-schema.error.MalformedJsonReferenceUri", new String[] {referenceUri.toString()}));
        }
        return new File(normalizedResolvedPath);
    }
}
