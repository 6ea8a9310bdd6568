/*
 * Collects the settings of one asset query through chained setters that each return this instance,
 * and turns the raw JSON parameter string into a map whose shape depends on the named query. For
 * the write, delete and protection queries the map holds one key, objectList, with typed DTOs
 * whose correlation ids must be present and unique. For any other name it is the JSON object as a
 * plain map. Failures are thrown as BadArgumentException with text localized in the locale last
 * taken from context(), so context() must be set before parameters() or metaFields() for that
 * locale to apply. The nested VmQueryContext and VmQueryResultContext hold mutable paging and
 * query state that other classes read and update through getVmQueryContext().
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequestContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDeleteContextDto;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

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

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * VMware implementation of NbCriteriaQuery.
 */
@Component
@Scope("prototype")
public class VMwareCriteriaQuery<T> implements NbCriteriaQuery<T> {
    /**
     * Parses the parameter JSON and maps its nodes to the request DTOs.
     */
    @Autowired
    private ObjectMapper objectMapper;
    /**
     * Resolves the localized text of each BadArgumentException thrown here.
     */
    @Autowired
    private MessageSource messageSource;
    private String queryName;
    private List<String> selections;
    private String odataFilter;
    private Sort sort;
    private Map<String, Object> parameters;
    private NbCriteriaQueryContext context;
    /**
     * Null until metaFields() accepts a non-null set; the field then refers to the caller's set
     * itself.
     */
    private Set<String> metaFields;
    /**
     * Used only to localize error messages; it stays US until context() supplies a non-null
     * context.
     */
    private Locale locale = Locale.US;
    private String linkPrefix;
    private String principal;
    /**
     * Created once per instance and never replaced; because the bean is prototype-scoped, each
     * query obtained from Spring gets its own paging state rather than a shared one.
     */
    private final VmQueryContext vmQueryContext = new VmQueryContext();

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareCriteriaQuery.class);

    public String getQueryName() {
        return queryName;
    }

    public List<String> getSelections() {
        return selections;
    }

    public String getWhereOdata() {
        return odataFilter;
    }

    public Sort getOrderBy() {
        return sort;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public NbCriteriaQueryContext getContext() {
        return context;
    }

    public Set<String> getMetaFields() {
        return metaFields;
    }

    public String getLinkPrefix() {
        return linkPrefix;
    }

    public String getPrincipal() {
        return principal;
    }

    /**
     * Set the NbCriteriaQueryContext.
     * @param context query context
     * @return this query
     */
    public NbCriteriaQuery<T> context(NbCriteriaQueryContext context) {
        this.context = context;
        // A null context is stored, but the current locale is left unchanged.
        if (this.context != null) {
            locale = this.context.getLocale();
        }
        return this;
    }

    /**
     * Set the named query value.
     *
     * @param queryName named query value
     * @return this query
     */
    public NbCriteriaQuery<T> name(String queryName) {
        // parameters() does not read this field; it takes the query name as its own argument.
        this.queryName = queryName;
        return this;
    }

    /**
     * Set the select fields (return fields).
     *
     * @param selection the input select field predicates
     * @return this query
     */
    public NbCriteriaQuery<T> select(List<String> selection) {
        this.selections = selection;
        return this;
    }

    /**
     * Set the OData filter clause.
     *
     * @param odataFilter the input OData filter clause
     * @return this query
     */
    public NbCriteriaQuery<T> whereOdata(String odataFilter) {
        this.odataFilter = odataFilter;
        return this;
    }

    /**
     * Set the sort value.
     *
     * @param sort the sort order
     * @return this query
     */
    public NbCriteriaQuery<T> orderBy(Sort sort) {
        this.sort = sort;
        return this;
    }

    /**
     * Deserializes the query parameters according to the named query.
     *
     * @param params  The query arguments as a JSON string.
     * @param queryname The queryName
     * @return this query
     */
    public NbCriteriaQuery<T> parameters(String params, String queryname) throws AssetServiceException {
        // Replaces any earlier map; a null params string yields an empty map, not null.
        this.parameters = deserializeParamMap(params, queryname);
        return this;
    }

    /**
     * Set the linkPrefix
     * @param linkPrefix the link prefix
     * @return this query
     */
    public VMwareCriteriaQuery<T> setLinkPrefix(String linkPrefix) {
        this.linkPrefix = linkPrefix;
        return this;
    }

    /**
     * Set the principal
     * @param principal the principal
     * @return this query
     */
    public VMwareCriteriaQuery<T> setPrincipal(String principal) {
        this.principal = principal;
        return this;
    }

    /**
     * Picks the DTO type from the queryName argument by exact, case-sensitive comparison, so any
     * name not listed here falls through to the generic map.
     */
    private Map<String, Object>  deserializeParamMap(final String stringifiedParamMap, final String queryName) throws BadArgumentException {
        final String who = ":VMwareCriteriaQuery::deserializeParamMap() - ";
        Map<String, Object> deserializedParamMap = new HashMap<>();
        if (stringifiedParamMap != null) {
            try {
                if ("create-or-update-assets".equals(queryName) || "update-assets".equals(queryName)) {
                    deserializedParamMap = deserializeWriteObjectList(stringifiedParamMap);
                } else if ("delete-assets".equals(queryName)){
                    deserializedParamMap = deserializeDeleteObjectList(stringifiedParamMap);
                } else if ("add-assets-protection".equals(queryName) ||
                        "remove-assets-protection".equals(queryName)) {
                    deserializedParamMap = deserializeProtectObjectList(stringifiedParamMap);
                } else {
                    // Any other query name yields the top-level JSON object as an untyped map,
                    // with nested values left as maps, lists and scalars.
                    final JsonNode objectMapJsonNode = objectMapper.readTree(stringifiedParamMap);
                    deserializedParamMap =  objectMapper.convertValue(objectMapJsonNode, Map.class);
                }
            } catch (UnrecognizedPropertyException ex) {
                // Both of the more specific exceptions extend IOException, so they must be caught
                // before it; this one arises when the mapper rejects a property that the DTO does
                // not declare.
                LOGGER.error(who + "Unrecognized argument provided: " + ex.getMessage());
                throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                        BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(messageSource, locale)));
            } catch (InvalidTypeIdException ex) {
                // Raised when a polymorphic type id in an element names no known subtype.
                LOGGER.error(who + "Invalid assetType provided: " + ex.getMessage());
                throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                        BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(messageSource, locale)));
            } catch (IOException ex) {
                // Also reached when objectList is absent or is not an array, because
                // deserializeObjectList then throws a bare IOException.
                LOGGER.error(who + ex.getMessage());
                throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                        BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(messageSource, locale)));
            }
        }

        // This is an empty map when the input string was null.
        return deserializedParamMap;
    }

    /**
     * The three wrappers differ only in the DTO class that each element of objectList is mapped
     * to.
     */
    private Map<String, Object> deserializeWriteObjectList(final String stringifiedParamMap) throws IOException {
        return deserializeObjectList(stringifiedParamMap, VMwareAssetWriteContextDto.class);
    }

    private Map<String, Object> deserializeDeleteObjectList(final String stringifiedParamMap) throws IOException {
        return deserializeObjectList(stringifiedParamMap, VMwareAssetDeleteContextDto.class);
    }

    private Map<String, Object> deserializeProtectObjectList(final String stringifiedParamMap) throws IOException {
        return deserializeObjectList(stringifiedParamMap, ProtectionModificationRequestContextDto.class);
    }

    /**
     * Maps each element of the top-level objectList array to contextDtoClass and checks
     * correlation ids in array order, stopping at the first bad element. Example: ids a, b, a pass
     * the first two elements and fail on the third as a duplicate. An empty array yields a map
     * holding an empty list.
     */
    private <T> Map<String, Object> deserializeObjectList(final String stringifiedParamMap, final Class<T> contextDtoClass) throws IOException {
        Map<String, Object> deserializedParamMap = new HashMap<>();
        final JsonNode paramNode = objectMapper.readTree(stringifiedParamMap);
        // path() returns a missing node instead of null for an absent key, so the array check
        // below covers both an absent value and a non-array value.
        final JsonNode objectListJsonNode = paramNode.path("objectList");

        if (objectListJsonNode.isArray()) {
            final ArrayNode objectListArrayNode = (ArrayNode) objectListJsonNode;
            final Iterator<JsonNode> objectListIterator = objectListArrayNode.elements();
            final List<T> deserializedObjectList = new ArrayList<>();
            Set<String> correlationIds = new HashSet<>();
            T requestContextDto;
            while (objectListIterator.hasNext()) {
                final JsonNode listNode = objectListIterator.next();
                requestContextDto = objectMapper.treeToValue(listNode, contextDtoClass);
                deserializedObjectList.add(requestContextDto);
                String correlationId = null;
                // The id is read from whichever of the three DTO types the element has; any other
                // class leaves it null, and it is rejected below.
                if (requestContextDto instanceof VMwareAssetWriteContextDto) {
                    correlationId = ((VMwareAssetWriteContextDto)requestContextDto).getCorrelationId();
                } else if (requestContextDto instanceof ProtectionModificationRequestContextDto) {
                    // The protection DTO is read through ProtectionModificationRequestContext,
                    // which it must implement for this cast to succeed.
                    correlationId = ((ProtectionModificationRequestContext)requestContextDto).getCorrelationId();
                } else if (requestContextDto instanceof VMwareAssetDeleteContextDto) {
                    correlationId = ((VMwareAssetDeleteContextDto)requestContextDto).getCorrelationId();
                }
                // Null and empty ids are rejected; an id made only of whitespace passes.
                if (correlationId == null || correlationId.isEmpty()) {
                    LOGGER.error("Provide value for correlationId ");
                    throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                            BAD_NAMED_QUERY_ARGUMENT_MISSING_CORRELATION_ID.localize(messageSource, locale)));
                }
                // Set.add returns false for an id that was already seen, so duplicates are found
                // in one pass. The error carries the id both in its message and in a correlationId
                // detail map.
                if (!correlationIds.add(correlationId)) {
                    LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
                    throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                            BAD_NAMED_QUERY_ARGUMENT_DUPLICATE_CORRELATION_ID.localize(messageSource, locale,
                                    new Object[]{correlationId})), 
                                        Collections.singletonMap("correlationId", correlationId));
                }
            }
            // Only the objectList key is kept; any other top-level fields of the parameter JSON
            // are dropped.
            deserializedParamMap.put("objectList", deserializedObjectList);
            return deserializedParamMap;
        }
        throw new IOException();
    }

    /**
     * Set the meta fields, rejecting any that are not supported.
     * @param metaFields the requested meta fields
     * @return this query
     */
    public NbCriteriaQuery<T> metaFields(Set<String> metaFields) throws AssetServiceException {
        final String who = ":metaFields -";
        if (metaFields != null) {
            // retainAll removes unsupported names from the caller's set in place and returns true
            // if it removed any, so a single unsupported name rejects the whole request. An empty
            // set is left unchanged and is accepted.
            if (metaFields.retainAll(Constants.GET_META_ARGS)) {
                LOGGER.error(who + "The requested meta fields " + metaFields.toString() +
                        " are not supported. The valid meta fields are "
                        + Constants.GET_META_ARGS.toString());
                throw new BadArgumentException(Collections.singletonList(VMwareLocalizationUtils.
                        BAD_NAMED_QUERY_ARGUMENT_INVALID_META_ARGUMENT.localize(
                                messageSource, locale, new Object[]{Constants.GET_META_ARGS.toString()})));
            }

            // A null argument leaves any earlier value in place.
            this.metaFields = metaFields;
        }
        return this;
    }

    /**
     * Paging state for one query: hasNext, an offset counter that setNextAssetTypeOffset reduces
     * by a row count, and one result context.
     */
    public static class VmQueryContext {
        // True until a read finds no more rows, so results not read yet may have rows.
        private boolean hasNext = true;
        private int nextAssetTypeOffset;
        private final VmQueryResultContext vmAssetQueryContext = new VmQueryResultContext();

        public VmQueryResultContext getVmAssetQueryContext() {
            return this.vmAssetQueryContext;
        }

        public boolean getHasNext() {
            return this.hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getNextAssetTypeOffset() {
            return this.nextAssetTypeOffset;
        }

        public void setNextAssetTypeOffset(int offset, int count) {
            // Subtracts count from offset with a floor of zero. Offset 25 with count 10 gives 15,
            // while offset 10 or 5 with count 10 gives 0.
            this.nextAssetTypeOffset = offset > count ? offset - count : 0;
        }
    }

    /**
     * Per-query result bookkeeping: the rbacQuery as a text-and-parameters pair, the query
     * definition, a relation-sort flag, and integer offsets and counts.
     */
    public static class VmQueryResultContext {
        private int resultEnd;
        private int queryOffset;
        private int resultCount;
        private Pair<String, List<Object>> rbacQuery;
        private VMwareQueryDefinition vmQueryDefinition;
        private boolean hasRelationSort;

        public Pair<String, List<Object>> getRbacQuery() {
            return this.rbacQuery;
        }

        public void setRbacQuery(Pair<String, List<Object>> rbacQuery) {
            this.rbacQuery = rbacQuery;
        }

        public VMwareQueryDefinition getVmQueryDefinition() {
            return this.vmQueryDefinition;
        }

        public void setVmQueryDefinition(VMwareQueryDefinition vmQueryDefinition) {
            this.vmQueryDefinition = vmQueryDefinition;
        }

        public void setHasRelationSort( boolean hasRelationSort ) {
            this.hasRelationSort = hasRelationSort;
        }

        public boolean getHasRelationSort() {
            return this.hasRelationSort;
        }

        /**
         * True only when there are no relations to join and no relation sort is set. A null
         * definition, or one whose relation list is null or empty, counts as having no relations.
         */
        public boolean canSetResultContext() {
            return ((getVmQueryDefinition() == null || !getVmQueryDefinition().hasRelations()) &&
                    !getHasRelationSort());
        }

        public int getResultEnd() {
            return this.resultEnd;
        }

        public void setResultEnd(int resultEnd) {
            this.resultEnd = resultEnd;
        }

        public int getQueryOffset() {
            return this.queryOffset;
        }

        public void setQueryOffset(int queryOffset) {
            this.queryOffset = queryOffset;
        }

        public int getResultCount() {
            return this.resultCount;
        }

        public void setResultCount(int resultCount) {
            this.resultCount = resultCount;
        }
    }

    /**
     * Returns the same instance on each call, so updates made through it persist for this query.
     */
    public VmQueryContext getVmQueryContext() {
        return this.vmQueryContext;
    }
}
