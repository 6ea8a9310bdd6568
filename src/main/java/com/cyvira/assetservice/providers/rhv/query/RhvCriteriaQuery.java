/*
 * Holds one named query's settings (name, selections, OData filter, sort, parameters, meta fields,
 * asset type), set through fluent calls that return this. parameters parses a JSON string into a
 * map and, depending on the query name passed in, checks required keys, turns "objectList" into
 * typed DTO lists validated by Bean Validation, rejects duplicate correlation IDs and bad display
 * names, and stores the typed lists back into the map under fixed keys. Every rejection is a
 * BadArgumentException whose message is localized through the MessageSource. Call context before
 * parameters so its locale is used.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetDeleteContextDto;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.internal.engine.path.PathImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes each getBean call return a new instance, which matters because every field
 * holds per-query state.
 */
@Component
@Scope("prototype")
public class RhvCriteriaQuery<T> implements NbCriteriaQuery<T> {

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvCriteriaQuery.class);
    private String queryName;
    private List<String> selections;
    private String odataFilter;
    private Sort sort;
    private Map<String, Object> parameters;
    private NbCriteriaQueryContext context;
    /**
     * Stays US unless parameters is called with non-blank input after context was set.
     */
    private Locale locale = Locale.US;
    /**
     * Null until metaFields receives a non-null set containing only supported names.
     */
    private Set<String> metaFields;
    private String assetType;

    /**
     * Only stores the context; its locale is read later by parameters and metaFields.
     */
    @Override
    public NbCriteriaQuery context(NbCriteriaQueryContext context) {
        this.context = context;
        return this;
    }

    public String getQueryName() {
        return queryName;
    }

    public NbCriteriaQueryContext getContext() {
        return context;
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

    public Set<String> getMetaFields() {
        return metaFields;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public NbCriteriaQuery<T> name(String queryName) {
        this.queryName = queryName;
        return this;
    }

    public NbCriteriaQuery<T> select(List<String> selections) {
        this.selections = selections;
        return this;
    }

    public NbCriteriaQuery<T> whereOdata(String odataFilter) {
        this.odataFilter = odataFilter;
        return this;
    }

    public NbCriteriaQuery<T> orderBy(Sort sort) {
        this.sort = sort;
        return this;
    }

    /**
     * Blank or null input skips parsing and every check, leaving the parameters map as it was, or
     * null if it was never set. The queryName argument drives the checks, matched ignoring case,
     * and does not change the field set by name.
     */
    public NbCriteriaQuery<T> parameters(String parameters, String queryName) throws AssetServiceException {
        if (StringUtils.isNotBlank(parameters)) {
            if (context != null) {
                // Taken before parsing so even the deserialization failure message uses the
                // caller's locale.
                this.locale = context.getLocale();
            }
            try {
                JsonNode rootNode = objectMapper.readTree(parameters);
                this.parameters = objectMapper.convertValue(rootNode, Map.class);
                // Only the presence of an "id" key is checked, not its value.
                if (queryName.equalsIgnoreCase("asset-by-id") && !this.parameters.containsKey("id")) {
                    throw new BadArgumentException(Collections
                            .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_ID.localize(messageSource, locale)));
                }
                // Besides checking that objectList converts to a non-empty list, this stores the
                // list under "RHVAssetDeleteContext".
                if (queryName.equalsIgnoreCase("delete-assets") && !updateDeleteObjectListFromParameters()) {
                    throw new BadArgumentException(Collections
                            .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_TYPE.localize(messageSource, locale)));
                }
                if ((queryName.equalsIgnoreCase("add-assets-protection") || queryName.equalsIgnoreCase("remove-assets-protection"))
                        && !updateProtectionObjectListFromParameters()) {
                    throw new BadArgumentException(Collections
                            .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_OBJECT_LIST_NOT_SPECIFIED.localize(messageSource, locale)));
                }
                // For create and update, duplicate correlation IDs are reported before
                // display-name and asset-type problems; each helper converts and validates
                // objectList again, so a constraint violation stops the first helper that meets
                // it.
                if ((queryName.equalsIgnoreCase("create-assets")) || queryName.equalsIgnoreCase("update-assets")) {
                    validateCorrelationId();
                }
                if ((queryName.equalsIgnoreCase("delete-assets"))) {
                    validateCorrelationIdForDelete();
                }
                if ((queryName.equalsIgnoreCase("add-assets-protection") || queryName.equalsIgnoreCase("remove-assets-protection"))) {
                    validateCorrelationIdForProtection();
                }
                // The null check must come before the two length checks, which call length() on
                // each display name and would throw NullPointerException on a missing one.
                if ((queryName.equalsIgnoreCase("create-assets") || queryName.equalsIgnoreCase("update-assets")) && isDisplayNameNull()) {
                    throw new BadArgumentException(
                            Collections.singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT
                                    .localize(messageSource, locale, "displayName")));
                }
                // VM names may be up to 1024 characters and group names up to 256, so a
                // 300-character name passes for a VM but fails for a group.
                if ((queryName.equalsIgnoreCase("create-assets") || queryName.equalsIgnoreCase("update-assets")) && isDisplayNameExceeded_VM()) {
                    throw new BadArgumentException(
                            Collections.singletonList(
                                    LocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_LENGTH.localize(messageSource, locale, "displayName", 1024)));
                }
                if ((queryName.equalsIgnoreCase("create-assets") || queryName.equalsIgnoreCase("update-assets"))
                        && isDisplayNameExceeded_VMGroup()) {
                    throw new BadArgumentException(
                            Collections.singletonList(
                                    LocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_LENGTH.localize(messageSource, locale, "displayName", 256)));
                }
                // Runs last so the typed list is stored only after every other check has passed;
                // an empty list, or a first element whose type is neither VM kind, gives the
                // invalid-asset-type message.
                if ((queryName.equalsIgnoreCase("create-assets") || queryName.equalsIgnoreCase("update-assets"))
                        && !updateWriteObjectListFromParameters()) {
                    throw new BadArgumentException(Collections
                            .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(messageSource, locale)));
                }
                // assetType is optional for the assets query; when present it must be vm or
                // vmGroup ignoring case, so "VMGROUP" passes and "host" fails.
                if ((queryName.equalsIgnoreCase("assets")) && (this.parameters.containsKey("assetType")
                        && (!"vm".equalsIgnoreCase(this.parameters.get("assetType").toString())
                        && !"vmGroup".equalsIgnoreCase(this.parameters.get("assetType").toString())))) {
                    throw new BadArgumentException(Collections
                            .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED.localize(messageSource, locale)));
                }

            } catch (IOException e) {
                // Raised by readTree on malformed JSON.
                throw new BadArgumentException(Collections
                        .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_ARGUMENT_DESERIALIZATION_FAILED.localize(messageSource, locale)));
            }
        }
        return this;
    }

    /**
     * Only the first element's type is checked against "rhvAssetVM" and "rhvAssetVMGroup",
     * ignoring case; later elements are stored without that check.
     */
    private boolean updateWriteObjectListFromParameters() {

        List<RhvAssetWriteContextDto> writeDtos = getObjectListDto(RhvAssetWriteContextDto.class, locale);
        if (writeDtos.isEmpty()) {
            return false;
        }

        if (!("rhvAssetVM".equalsIgnoreCase(writeDtos.get(0).getType())
                || "rhvAssetVMGroup".equalsIgnoreCase(writeDtos.get(0).getType()))) {
            return false;
        }

        // Stored as the typed DTO list, replacing any earlier value under that key.
        parameters.put("RHVAssetWriteContext", writeDtos);
        return true;
    }

    /**
     * True at the first entry whose VM asset or asset group has a null display name; entries with
     * neither part are skipped.
     */
    private boolean isDisplayNameNull() {
        List<RhvAssetWriteContextDto> writeDtos = getObjectListDto(RhvAssetWriteContextDto.class, locale);
        boolean isNull = false;
        for ( RhvAssetWriteContextDto dto : writeDtos) {
            if((dto.getAsset() != null && dto.getAsset().getCommonAssetAttributes().getDisplayName() == null) ||
                    (dto.getRhvAssetGroupDto() != null && dto.getRhvAssetGroupDto().getCommonAssetAttributes().getDisplayName() == null)) {
                isNull = true;
                break;
            }
        }
        return isNull;
    }

    /**
     * A name of exactly 1024 characters passes and 1025 fails; entries without a VM asset are
     * skipped.
     */
    private boolean isDisplayNameExceeded_VM() {
        List<RhvAssetWriteContextDto> writeDtos = getObjectListDto(RhvAssetWriteContextDto.class, locale);
        boolean isLengthExceed = false;
        for ( RhvAssetWriteContextDto dto : writeDtos) {
            if(dto.getAsset() != null &&  dto.getAsset().getCommonAssetAttributes().getDisplayName().length() > 1024) {
                isLengthExceed = true;
                break;
            }
        }
        return isLengthExceed;
    }

    /**
     * Same test for asset groups, with a limit of 256 characters.
     */
    private boolean isDisplayNameExceeded_VMGroup() {
        List<RhvAssetWriteContextDto> writeDtos = getObjectListDto(RhvAssetWriteContextDto.class, locale);
        boolean isLengthExceed = false;
        for ( RhvAssetWriteContextDto dto : writeDtos) {
            if(dto.getRhvAssetGroupDto() != null && dto.getRhvAssetGroupDto().getCommonAssetAttributes().getDisplayName().length() > 256) {
                isLengthExceed = true;
                break;
            }
        }
        return isLengthExceed;
    }

    /**
     * Null IDs are skipped, so any number of entries may omit one; Set.add returns false on a
     * repeat, e.g. IDs "a", null, "a" fail at the third entry, naming "a".
     */
    private void validateCorrelationId() {
        List<RhvAssetWriteContextDto> writeDtos = getObjectListDto(RhvAssetWriteContextDto.class, locale);
        Set<String> correlationIds = new HashSet<>();
        String correlationId = null;
        for (RhvAssetWriteContextDto dto : writeDtos) {
            correlationId = dto.getCorrelationId();
            if (correlationId != null && !correlationIds.add(correlationId)) {
                LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
                throw new BadArgumentException(Collections
                        .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID.localize(messageSource, locale, correlationId)));
            }
        }
    }

    /**
     * Same duplicate rule, applied to the delete DTOs.
     */
    private void validateCorrelationIdForDelete() {
        List<RhvAssetDeleteContextDto> deleteDtos = getObjectListDto(RhvAssetDeleteContextDto.class, locale);
        Set<String> correlationIds = new HashSet<>();
        String correlationId = null;
        for (RhvAssetDeleteContextDto dto : deleteDtos) {
            correlationId = dto.getCorrelationId();
            if (correlationId != null && !correlationIds.add(correlationId)) {
                LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
                throw new BadArgumentException(Collections
                        .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID.localize(messageSource, locale, correlationId)));
            }
        }
    }

    /**
     * Same duplicate rule, applied to the protection DTOs.
     */
    private void validateCorrelationIdForProtection() {
        List<ProtectionModificationRequestContextDto> protectionDtos = getObjectListDto(ProtectionModificationRequestContextDto.class, locale);
        Set<String> correlationIds = new HashSet<>();
        String correlationId = null;
        for (ProtectionModificationRequestContextDto dto : protectionDtos) {
            correlationId = dto.getCorrelationId();
            if (correlationId != null && !correlationIds.add(correlationId)) {
                LOGGER.error("correlationId " + correlationId + " is used more than once in a request.");
                throw new BadArgumentException(Collections
                        .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_DUPLICATE_CORRELATION_ID.localize(messageSource, locale, correlationId)));
            }
        }
    }

    /**
     * An empty or unconvertible list returns false; otherwise the list is stored under
     * "RHVAssetProtectionContext".
     */
    private boolean updateProtectionObjectListFromParameters() {
        List<ProtectionModificationRequestContextDto> writeDtos = getObjectListDto(ProtectionModificationRequestContextDto.class, locale);
        if (writeDtos.isEmpty()) {
            return false;
        }
        parameters.put("RHVAssetProtectionContext", writeDtos);
        return true;
    }

    /**
     * Returns false for an empty or unconvertible list, leaving the map untouched.
     */
    public boolean updateDeleteObjectListFromParameters() {
        List<RhvAssetDeleteContextDto> deleteDtos = getObjectListDto(RhvAssetDeleteContextDto.class, locale);
        if (deleteDtos.isEmpty()) {
            return false;
        }
        parameters.put("RHVAssetDeleteContext", deleteDtos);
        return true;
    }

    /**
     * Reads "objectList" from the parsed parameters, so parameters must have been set. A missing
     * key converts to null and returns an empty list; a Jackson conversion failure is logged and
     * returns the still-empty initial list. The type parameter and locale argument shadow the
     * class's T and locale field.
     */
    public <T> List<T> getObjectListDto(Class<T> clazz, Locale locale) {
        List<T> dtos = Collections.emptyList();
        try {
            JavaType type =
                    objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz);
            dtos = objectMapper.convertValue(getParameters().get("objectList"), type);
            if (dtos == null) {
                return Collections.emptyList();
            }
        } catch (IllegalArgumentException e) {
            LOGGER.error("Failed to convert input objects into list. " + e.getMessage());
            return dtos;
        }

        // Built on every call; nothing is cached between calls.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();

        // The first violation found throws at once, naming the violated property's leaf name from
        // Hibernate Validator's path; when one DTO breaks several constraints, which name appears
        // depends on the violation set's iteration order.
        dtos.stream().forEach(dto -> {
            Set<ConstraintViolation<T>> violations = validator.validate(dto);
            violations.stream().forEach(violation -> {
                throw new BadArgumentException(Collections
                        .singletonList(LocalizableMessageKeys.BAD_NAMED_QUERY_INVALID_MISSING_ARGUMENT.localize(messageSource, locale,((PathImpl)(violation.getPropertyPath())).getLeafNode().getName())));
            });
        });
        return dtos;
    }

    /**
     * A null set leaves metaFields unset. retainAll mutates the caller's set, so on rejection it
     * already holds only the supported names; the message is localized with context.getLocale(),
     * so context must be set first.
     */
    @Override
    public NbCriteriaQuery<T> metaFields(Set<String> metaFields) throws AssetServiceException {
        if (metaFields != null) {
            // retainAll reports a change when any requested field is not supported
            if (metaFields.retainAll(Constants.GET_META_ARGS)) {
                LOGGER.error("Invalid metadata fields are requested " + metaFields.toString());
                throw new BadArgumentException(Collections.singletonList(LocalizableMessageKeys.INVALID_META_ARGUMENT.localize(messageSource,
                        context.getLocale(), Constants.GET_META_ARGS.toString())));
            }
            this.metaFields = metaFields;
        }
        return this;
    }
}
