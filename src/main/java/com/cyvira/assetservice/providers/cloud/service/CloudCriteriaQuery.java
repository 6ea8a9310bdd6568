/*
 * Prototype-scoped fluent builder that records a named query's name, selections, OData filter,
 * sort, meta fields and parameters into the QueryContext it was constructed with. Most setters
 * skip null or empty input, so any earlier value stays in place. parameters parses a JSON request
 * body: for write and deletion query names each element of its objectList array becomes an
 * instance of the matching DTO class, and for other names the whole body becomes a plain map.
 * context must be set before parameters meets a malformed body, because the error path reads the
 * locale from it.
 */
package com.cyvira.assetservice.providers.cloud.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetDeleteContextDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetMarkForDeletionDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudWriteContextDto;
import com.cyvira.assetservice.providers.cloud.util.CloudLocalizationUtils;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CloudCriteriaQuery<T> implements NbCriteriaQuery<T> {
    public static final ILogger LOGGER = LoggerFactory.getLogger(CloudCriteriaQuery.class);
    @Autowired
    ObjectMapper objectMapper;
    @Autowired
    private CloudLocalizationUtils cloudLocalizationUtils;

    /**
     * Set through context(); parse failures in deserializeParamMap read its locale, so it must be
     * set before parameters() is called.
     */
    private NbCriteriaQueryContext context;
    /**
     * Holds all of the query's state; each builder call supplies its own QueryContext bean through
     * the constructor.
     */
    private QueryContext queryContext;

    public CloudCriteriaQuery(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    /**
     * A null or empty name leaves any earlier name unchanged; like every builder method it returns
     * this for chaining.
     */
    public NbCriteriaQuery name(String queryName) {
        if (! Objects.isNull(queryName) && !queryName.isEmpty()){
            queryContext.setQueryName(queryName);
        }
        return this;
    }

    public NbCriteriaQuery select(List selects) {
        if (! Objects.isNull(selects) && !selects.isEmpty()) {
            queryContext.setSelections(selects);
        }
        return this;
    }

    public NbCriteriaQuery whereOdata(String oDataFilter) {
        if (! Objects.isNull(oDataFilter) && !oDataFilter.isEmpty()) {
            queryContext.setFilter(oDataFilter);
        }
        return this;
    }

    /**
     * A null sort keeps any sort already stored.
     */
    public NbCriteriaQuery orderBy(Sort sort) {
        if (! Objects.isNull(sort)) {
            queryContext.setSort(sort);
        }
        return this;
    }

    /**
     * The query name picks the element class for objectList; a null body gives an empty map rather
     * than null.
     */
    private Map<String, Object> deserializeParamMap(String stringifiedParamMap, String queryName) throws BadArgumentException {
        Map<String, Object> deserializedParamMap = new HashMap<>();

        if (stringifiedParamMap != null) {
            try {
                // The comparisons start from the literal, so a null queryName does not throw here
                // but falls through to the generic branch.
                if ("create-or-update-assets".equals(queryName) || "update-assets".equals(queryName)) {
                    /*
                    create-or-update-assets and update-assets APIs input param map needs to be handled differently
                    because the objectList elements of the map has a list of objects of class type CloudWriteContextDto
                     */
                    deserializedParamMap = deserializeCreateOrUpdateAssetObjectList(stringifiedParamMap);
                } else if ("add-assets-protection".equals(queryName) || "remove-assets-protection".equals(queryName)) {
                    /*
                    add-assets-protection and remove-assets-protection APIs input param map needs to be handled differently
                    because the objectList elements of the map has a list of objects of class type ProtectionModificationRequestContextDto
                     */
                    deserializedParamMap = deserializeAddOrRemoveProtectionObjectList(stringifiedParamMap);

                } else if ("delete-assets".equals(queryName)) {
                    deserializedParamMap = deserializeDeleteAssetsObjectList(stringifiedParamMap);
                } else if ("mark-assets-for-deletion".equals(queryName)) {
                    deserializedParamMap = deserializeMarkAssetsForDeletionObjectList(stringifiedParamMap);
                }
                else {
                    // Generic path: the whole body is converted to a Map, so {"a":1} becomes a map
                    // with key a mapped to 1.
                    JsonNode objectMapJsonNode = objectMapper.readTree(stringifiedParamMap);
                    deserializedParamMap = objectMapper.convertValue(objectMapJsonNode, Map.class);
                }
            } catch (IOException ex) {
                String message = cloudLocalizationUtils.localize(
                        "cloud.errorstring.invalid.input.values", context.getLocale());
                LOGGER.error("Invalid input payload: " + ex.getMessage());
                throw new BadArgumentException(
                        Arrays.asList(message, ex.getLocalizedMessage()),
                        Collections.singletonMap(cloudLocalizationUtils.localize("cloud.fieldname.parameters", context.getLocale()),
                                cloudLocalizationUtils.localize("cloud.errorstring.badparams", context.getLocale(),
                                        "request body")),
                        ex);
            }
        }
        return deserializedParamMap;
    }

    public NbCriteriaQuery parameters(String parameters, String queryName) throws AssetServiceException {
        // Always replaces the stored parameters, so a null body leaves an empty map in the
        // context.
        queryContext.setParameters(deserializeParamMap(parameters, queryName));
        return this;
    }

    public NbCriteriaQuery context(NbCriteriaQueryContext context) {
        this.context = context;
        return this;
    }

    public QueryContext getQueryContext() {
        return queryContext;
    }

    public NbCriteriaQueryContext getContext() {
        return context;
    }

    private Map<String, Object> deserializeCreateOrUpdateAssetObjectList(String stringifiedParamMap)
            throws IOException {
        return deserializeObjectList(stringifiedParamMap, CloudWriteContextDto.class);
    }

    private Map<String, Object> deserializeAddOrRemoveProtectionObjectList(String stringifiedParamMap)
            throws IOException {
        return deserializeObjectList(stringifiedParamMap, ProtectionModificationRequestContextDto.class);
    }

    private Map<String, Object> deserializeDeleteAssetsObjectList(String stringifiedParamMap)
            throws IOException {
        return deserializeObjectList(stringifiedParamMap, CloudAssetDeleteContextDto.class);
    }

    private Map<String, Object> deserializeMarkAssetsForDeletionObjectList(String stringifiedParamMap)
            throws IOException {
        return deserializeObjectList(stringifiedParamMap, CloudAssetMarkForDeletionDto.class);
    }

    /**
     * Only the objectList key survives: {"objectList":[{..},{..}],"x":1} becomes a map holding
     * objectList with two instances of clazz, and x is dropped.
     */
    private Map<String, Object> deserializeObjectList(String stringifiedParamMap, Class clazz) throws IOException{
        Map<String, Object> deserializedParamMap = new HashMap<>();
        JsonNode rootNode = objectMapper.readTree(stringifiedParamMap);
        // path returns a missing node rather than null, so an absent objectList reaches the else
        // branch and raises the IOException.
        JsonNode objectListNode = rootNode.path("objectList");

        if (objectListNode.isArray()) {
            ArrayNode arrayNode = (ArrayNode) objectListNode;
            Iterator<JsonNode> objects = arrayNode.elements();
            List deserializedObjectList = new ArrayList();
            JsonNode listObject = null;

            try {
                while (objects.hasNext()) {
                    listObject = objects.next();
                    Object requestObj = objectMapper.treeToValue(listObject, clazz);
                    deserializedObjectList.add(requestObj);
                }
                deserializedParamMap.put("objectList", deserializedObjectList);
            } catch (IOException e) {
                // Logs the JSON element that failed before rethrowing, so one bad element rejects
                // the whole list.
                LOGGER.error("Failed to deserialize payload for an asset: " + listObject);
                throw e;
            }
        } else {
            throw new IOException("objectList should be an array.");
        }
        return deserializedParamMap;
    }

    public NbCriteriaQuery<T> metaFields(Set<String> metaFields) throws AssetServiceException {
        // Unlike the other setters, this one stores the value without checking for null or empty.
        queryContext.setMetaFields(metaFields);
        return this;
    }
 }
