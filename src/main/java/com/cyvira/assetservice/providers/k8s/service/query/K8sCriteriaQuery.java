/*
 * Builds a named query from fluent setter calls and turns its JSON parameter string into the map
 * that query executors and K8sIterableResults read back through getters. parameters() first parses
 * the JSON into a generic map. For write, delete and protection query names it then replaces or
 * extends that map with typed DTO lists read from the "objectList" array. The locale for error
 * messages comes from the context present at the moment parameters() runs, so context() has to be
 * called first; otherwise US English is used. Any parse or mapping failure is logged and rethrown
 * as BadArgumentException.
 */
package com.cyvira.assetservice.providers.k8s.service.query;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetDeleteContextDto;
import com.cyvira.assetservice.providers.k8s.dto.K8sAssetWriteContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class K8sCriteriaQuery<T> implements NbCriteriaQuery<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sCriteriaQuery.class);

    @Autowired
    private MessageSource messageSource;

    private final ObjectMapper mapper;
    private String queryName;
    private List<String> selections;
    private String odataFilter;
    private Sort sort;
    /**
     * Holds the raw parsed map for most query names. For write and delete names it holds a map
     * with only an "objectList" key. For protection names it holds the raw map plus a
     * "K8sAssetProtectionContext" entry.
     */
    private Map<String, Object> parameters;
    private NbCriteriaQueryContext context;
    private Set<String> metaFields;
    private String linkPrefix;
    private String principal;
    /**
     * Replaced by the context's locale only inside deserializeParamsMap, and only when a context
     * was set before parameters() was called.
     */
    private Locale locale = Locale.US;

    @Autowired
    public K8sCriteriaQuery(ObjectMapper objectMapper) {
        this.mapper = objectMapper;
    }

    @Override
    public NbCriteriaQuery<T> name(String queryName) {
        this.queryName = queryName;
        return this;
    }

    @Override
    public NbCriteriaQuery<T> select(List<String> selections) {
        this.selections = selections;
        return this;
    }

    @Override
    public NbCriteriaQuery<T> whereOdata(String odataFilter) {
        this.odataFilter = odataFilter;
        return this;
    }

    @Override
    public NbCriteriaQuery<T> orderBy(Sort sort) {
        this.sort = sort;
        return this;
    }

    @Override
    public NbCriteriaQuery<T> parameters(String parameters, String queryName) throws AssetServiceException {
        // Passes the query name as an argument rather than using the field, so parameters can be
        // parsed before or without name().
        deserializeParamsMap(parameters, queryName);
        return this;
    }

    @Override
    public NbCriteriaQuery<T> context(NbCriteriaQueryContext context) {
        this.context = context;
        return this;
    }

    public NbCriteriaQueryContext getContext() {
        return context;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public void setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getQueryName() {
        return queryName;
    }

    public List<String> getSelections() {
        return selections;
    }

    public String getOdataFilter() {
        return odataFilter;
    }

    public Sort getSort() {
        return sort;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Set<String> getMetaFields() {
        return metaFields;
    }

    private void deserializeParamsMap(String parameters, String queryName) {
        String who = ":K8sCriteriaQuery::deserializeParamsMap() - ";
        // A blank or null string leaves this.parameters as it was, which is null if it was never
        // set.
        if (StringUtils.isNotBlank(parameters)) {
            if (context != null) {
                locale = context.getLocale();
            }
            try {
                JsonNode rootNode = mapper.readTree(parameters);
                // The raw map has to be stored before the protection branch runs, because the
                // correlation-id check and the protection list both read "objectList" through
                // getParameters().
                this.parameters = mapper.convertValue(rootNode, Map.class);
                // Routes by query name. "create-or-update-assets" and "update-assets" get write
                // DTOs, "delete-assets" gets delete DTOs, and the two protection names get a
                // duplicate check plus protection DTOs. Any other name keeps the raw map.
                if (!"create-or-update-assets".equals(queryName) && !"update-assets".equals(queryName)) {
                    if ("delete-assets".equals(queryName)) {
                        deserializeDeleteObjectList(parameters);
                    } else if ("add-assets-protection".equals(queryName) || "remove-assets-protection".equals(queryName)) {
                        // The duplicate check runs before the list is stored, so a request that
                        // reuses a correlation id never reaches the parameters map.
                        validateCorrelationIdForProtection();
                        deserializeProtectionObjectList(parameters);
                    }
                } else {
                    deserializeWriteObjectList(parameters);
                }
            } catch (UnrecognizedPropertyException ex) {
                LOGGER.error(who + "Unrecognized argument provided: " + ex.getMessage());
                throw new BadArgumentException();
            } catch (InvalidTypeIdException ex) {
                LOGGER.error(who + "Invalid assetType provided: " + ex.getMessage());
                throw new BadArgumentException();
            } catch (IOException ex) {
                LOGGER.error(who + ex.getMessage());
                throw new BadArgumentException();
            }
        }
    }

    private void deserializeDeleteObjectList(String parameters) throws IOException {
        // Replaces the whole map, so top-level keys other than "objectList" are no longer
        // available to later readers.
        this.parameters = deserializeObjectList(parameters, K8sAssetDeleteContextDto.class);
    }

    private void deserializeWriteObjectList(String parameters) throws IOException {
        this.parameters = deserializeObjectList(parameters, K8sAssetWriteContextDto.class);
    }

    private void deserializeProtectionObjectList(String parameters) throws IOException {
        final List<ProtectionModificationRequestContextDto> writeDtos = getObjectListDto(ProtectionModificationRequestContextDto.class, locale);
        // Empty covers a missing or null "objectList", an empty array and a list conversion
        // failure; all three produce the localized invalid-request error.
        if (writeDtos.isEmpty()) {
            throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.invalid.request", null, locale)));
        }
        // Adds to the map that readTree/convertValue produced, so the raw "objectList" entry stays
        // next to the typed list.
        this.parameters.put("K8sAssetProtectionContext", writeDtos);
    }

    /**
     * Re-reads the JSON text and maps each "objectList" element to clazz with treeToValue. For
     * example, {"objectList":[{...},{...}]} yields a two-element list, and an empty array yields
     * an empty list. A missing key or a non-array value throws IOException.
     */
    private <T> Map<String, Object> deserializeObjectList(String parameters, Class<T> clazz) throws IOException {
        JsonNode paramNode = mapper.readTree(parameters);
        // path() returns a missing node instead of null when the key is absent, so isArray() is
        // simply false.
        JsonNode objectListJsonNode = paramNode.path("objectList");
        Map<String, Object> paramsMap = new HashMap<>();
        if (objectListJsonNode.isArray()) {
            ArrayNode arrayNode = (ArrayNode) objectListJsonNode;
            Iterator<JsonNode> nodeIterator = arrayNode.elements();
            List<T> objectList = new ArrayList<>();
            while (nodeIterator.hasNext()) {
                JsonNode node = nodeIterator.next();
                T requestContextDto = mapper.treeToValue(node, clazz);
                objectList.add(requestContextDto);
            }
            paramsMap.put("objectList", objectList);
            return paramsMap;
        }
        throw new IOException();
    }


    /**
     * Converts the current "objectList" entry into an ArrayList of clazz and then runs Bean
     * Validation on each element. A null entry gives an empty list, and a conversion failure is
     * logged and also gives an empty list. The locale argument is not read here.
     */
    public <T> List<T> getObjectListDto(Class<T> clazz, Locale locale) {
        List<T> dtos = Collections.emptyList();
        try {
            JavaType type = mapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz);
            dtos = mapper.convertValue(getParameters().get("objectList"), type);
            if (dtos == null) {
                return Collections.emptyList();
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("Failed to convert input objects into list. " + e.getMessage());
            return dtos;
        }

        // Builds a new validator factory on every call.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        dtos.stream().forEach(dto -> {
            Set<ConstraintViolation<Object>> violations = validator.validate(dto);
            violations.stream().forEach(violation ->
            {
                // Throwing from inside forEach stops at the first violation; the error carries the
                // message key itself rather than a localized text.
                throw new BadArgumentException(Collections.singletonList("assetproviderk8s.error.argument.BadQueryArgument.Invalid.Argument"));
            });
        });
        return dtos;
    }

    /**
     * Elements with a null correlation id are skipped. With ids "a", "b", "a", the second "a"
     * fails to add to the set, and the error is thrown with "a" as its message argument.
     */
    private void validateCorrelationIdForProtection() {
        final List<ProtectionModificationRequestContextDto> protectionDtos = getObjectListDto(ProtectionModificationRequestContextDto.class, locale);
        Set<String> correlationIds = new HashSet<>();
        String correlationId = null;
        for (ProtectionModificationRequestContextDto dto : protectionDtos) {
            correlationId = dto.getCorrelationId();
            if (correlationId != null && !correlationIds.add(correlationId)) {
                LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
                throw new BadArgumentException(Collections.singletonList(messageSource.getMessage("assetproviderk8s.error.argument.BadQueryArgument.DuplicateCorrelationId", new String[]{correlationId}, locale)));
            }
        }
    }

}
