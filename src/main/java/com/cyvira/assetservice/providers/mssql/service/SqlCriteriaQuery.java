/*
 * Fluent builder that copies a caller's criteria into a QueryContext, which the rest of the
 * provider reads through getQueryContext. Each setter returns this so calls can chain. The setters
 * for name, selections, filter and sort ignore null or empty input and keep whatever value the
 * context already held. The parameters string is parsed as JSON into a map, and since the bean is
 * prototype-scoped, each instance owns one context.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * A class to deserialize and assign fields to query context.
 */
@Component
@Scope("prototype")
public class SqlCriteriaQuery implements NbCriteriaQuery {

    @Autowired
    ObjectMapper objectMapper;

    /**
     * Created with the instance and never replaced, so every setter writes into the same context.
     */
    private QueryContext queryContext = new QueryContext();

    @Autowired
    MessageSource messageSource;

    /**
     * Sets the role ids and locale; calling this before parameters lets a parse error be reported
     * in the caller's locale.
     */
    @Override
    public NbCriteriaQuery context(NbCriteriaQueryContext context) {
        queryContext.setInitialOwnerRoleIds(context.getRoleIds());
        queryContext.setLocale(context.getLocale());
        return this;
    }

    @Override
    public NbCriteriaQuery name(String queryName) {
        if (!Objects.isNull(queryName) && !queryName.isEmpty()) {
            queryContext.setQueryName(queryName);
        }
        return this;
    }

    @Override
    public NbCriteriaQuery select(List selections) {
        if (!Objects.isNull(selections) && !selections.isEmpty()) {
            queryContext.setSelections(selections);
        }
        return this;
    }

    @Override
    public NbCriteriaQuery whereOdata(String odataFilter) {
        if (!Objects.isNull(odataFilter) && !odataFilter.isEmpty()) {
            queryContext.setFilter(odataFilter);
        }
        return this;
    }

    @Override
    public NbCriteriaQuery orderBy(Sort sort) {
        if (!Objects.isNull(sort)) {
            queryContext.setSort(sort);
        }
        return this;
    }

    /**
     * Null input gives an empty map rather than an error. Otherwise the text is read as a JSON
     * tree and converted to a map, so {"limit":10} yields a map with key limit and value 10.
     * Malformed JSON raises BadArgumentException, carrying a localized headline and one localized
     * entry from parameters to undeserializable.
     */
    private Map<String, Object> deserializeParamMap(String stringifiedParamMap) throws BadArgumentException {
        Map<String, Object> deserializedParamMap = new HashMap<>();
        if (stringifiedParamMap != null) {
            try {
                JsonNode objectMapJsonNode = objectMapper.readTree(stringifiedParamMap);
                deserializedParamMap = objectMapper.convertValue(objectMapJsonNode, Map.class);
            } catch (IOException ex) {
                String badArgument = new LocalizableMessage("assetprovidermssql.error.BadArgument")
                                        .getLocalizedMessage(messageSource, getQueryContext().getLocale());
                String parameters = new LocalizableMessage("assetprovidermssql.error.Parameters")
                                        .getLocalizedMessage(messageSource, getQueryContext().getLocale());
                String undeserializable = new LocalizableMessage("assetprovidermssql.error.Undeserializable")
                                        .getLocalizedMessage(messageSource, getQueryContext().getLocale());
                throw new BadArgumentException(Collections.singletonList(badArgument),
                        Collections.singletonMap(parameters, undeserializable));
            }
        }
        return deserializedParamMap;
    }

    @Override
    public NbCriteriaQuery parameters(String parameters, String queryName) throws AssetServiceException {
        // The queryName argument is not consulted. The parsed map replaces any parameters set
        // earlier, and an empty map is stored when parameters is null.
        queryContext.setParameters(deserializeParamMap(parameters));
        return this;
    }

    public QueryContext getQueryContext() {
        return this.queryContext;
    }
}
