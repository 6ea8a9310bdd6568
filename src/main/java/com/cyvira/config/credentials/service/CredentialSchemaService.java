/*
 * Creates, updates and lists credential schemas and converts them into response objects. A create
 * first looks up a schema with the same name and version through DataAccessService. If one exists,
 * only the non-null request fields are merged into it and it is saved as an UPDATE; otherwise it
 * is saved as a new row (CREATE). Every repository call goes through an AccessControlModel from
 * getAccessModel, which carries the repository and the schema auditor. Listing turns an optional
 * filter string into a SQL where clause and applies a default sort when none is given.
 */
package com.cyvira.config.credentials.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.credentials.accesscontrol.AccessControlModel;
import com.cyvira.config.credentials.audit.CredentialSchemaAudit;
import com.cyvira.config.credentials.audit.ExceptionListener;
import com.cyvira.config.credentials.domain.CredentialSchema;
import com.cyvira.config.credentials.model.OpsEnumType;
import com.cyvira.config.credentials.model.credential.CredentialConstants;
import com.cyvira.config.credentials.repository.CredentialSchemaRepository;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.configclient.credentials.model.CredentialResourcePath;
import com.cyvira.configclient.credentials.model.CredentialSchemaRequest;
import com.cyvira.configclient.credentials.model.CredentialSchemaResponse;
import com.cyvira.configclient.credentials.service.SchemaService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

/**
 * Core business logic of schema api
 *
 */

public class CredentialSchemaService implements SchemaService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(CoreCredentialService.class);
    @Autowired
    private CredentialSchemaRepository credentialSchemaRepository;
    
    @Autowired
    private DataAccessService dataAccessService;
    
    @Autowired
    private ExceptionListener exceptionListener;
    
    @Autowired
    private CredentialSchemaAudit credentialSchemaAudit;

    /**
     * This method creates schema
     * 
     * @param object
     * @param isAuditable
     * @return
     */
    public CredentialSchemaResponse createSchema(CredentialSchemaRequest object, boolean isAuditable) {

        // The entity is built from the request's name, display name and version; the attribute
        // payload is stored as a JSON string, and a null attribute is serialized here rather than
        // skipped.
        CredentialSchema schema = new CredentialSchema();
        schema.setName(object.getName());
        schema.setDisplayName(object.getDisplayName());
        schema.setVersion(object.getVersion());

        try {
            schema.setCredentialAttribute(getJsonString(object.getCredentialAttribute()));
        } catch (CredentialServiceException e) {
            // A serialization failure is handed to the exception listener as a CREATE on the
            // schema namespace; if the listener returns, the save below still runs without an
            // attribute set.
            exceptionListener.handleCredentialServiceException(object.getName(), OpsEnumType.CREATE,
                    CredentialResourcePath.BASE_CREDENTIAL_SCHEMA_NAMESPACE);
        }
        return this.saveSchema(schema, object, isAuditable);
    }

    @Transactional
    protected CredentialSchemaResponse saveSchema(final CredentialSchema credentialSchema,
            CredentialSchemaRequest object, boolean isAuditable) {

        // The lookup and the write share one access model, so the audit flag set below also
        // governs the write.
        AccessControlModel accessControlModel = getAccessModel();
        Function<CredentialSchemaRepository, CredentialSchema> create = s -> s.save(credentialSchema);
        Function<CredentialSchemaRepository, CredentialSchema> get = s -> s
                .findByNameAndVersion(credentialSchema.getName(), credentialSchema.getVersion());
        // The create function is attached to the model before any call, so whatever reads the
        // model's function sees the insert, even when the branch below ends up updating.
        accessControlModel.setFunction((Function) create);
        // The lookup runs as a VIEW keyed by name and version, before isAuditable is assigned, so
        // its audit uses the flag the fresh model started with.
        CredentialSchema schema = this.dataAccessService.getDaoObject(get, OpsEnumType.VIEW, credentialSchema.getName(),
                accessControlModel);

        CredentialSchema created;
        accessControlModel.setIsAuditable(isAuditable);
        if (Objects.nonNull(schema)) {
            // The existing entity keeps its identity and version; for example, a request with a
            // new display name and a null attribute changes only the display name before the save.
            CredentialSchema updatedSchema = this.getSchemaSelectivelyUpdatedMappedDtp(schema, object);
            Function<CredentialSchemaRepository, CredentialSchema> update = s -> s.save(updatedSchema);
            created = this.dataAccessService.executeDbCall(update, accessControlModel, object.getName(),
                    OpsEnumType.UPDATE);
        } else {
            created = this.dataAccessService.executeDbCall(create, accessControlModel, object.getName(),
                    OpsEnumType.CREATE);
        }

        // executeDbCall returns null when the repository call fails and the listener does not
        // throw, so callers can receive null instead of a response.
        return Objects.nonNull(created) ? this.credObjectConverter(created) : null;
    }

    /**
     * This method updates schema selectively
     * 
     * @param schema
     * @param dto
     * @return
     */
    protected CredentialSchema getSchemaSelectivelyUpdatedMappedDtp(CredentialSchema schema,
            CredentialSchemaRequest dto) {
        // Mutates and returns the given entity; fields that are null in the request keep their
        // stored values, so an update cannot clear them.
        if (Objects.nonNull(dto.getDisplayName())) {
            schema.setDisplayName(dto.getDisplayName());
        }

        if (Objects.nonNull(dto.getCredentialAttribute())) {
            // A serialization failure here is not caught and propagates as
            // CredentialServiceException.
            schema.setCredentialAttribute(this.getJsonString(dto.getCredentialAttribute()));
        }
        return schema;
    }

    /**
     * This method fetches the schema list as per the filter and pagination
     * provided
     * 
     * @param filter
     * @param pageRequest
     * @return
     * @throws InvalidInputException
     */
    public List<CredentialSchemaResponse> getSchemaList(final String filter, final LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
        Page<CredentialSchema> result;
        // A null, empty or whitespace-only filter lists every schema for the requested page with
        // no where clause.
        if (Objects.isNull(filter) || filter.trim().isEmpty()) {
            result = this.credentialSchemaRepository.findAllWhere(null, null, getValidatedPageRequest(pageRequest));
        } else {
            SqlExpression sqlWhere = null;
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(CredentialSchema.class);
            try {
                // The filter expression is translated against the CredentialSchema entity into a
                // where clause plus bound parameters, which are passed separately to the
                // repository.
                sqlWhere = sqlQueryFilter.getFilterFor(filter);
            } catch (NBExpressionVisitException e) {
                LOGGER.error("The specified OData filter cannot be converted to a SQL query.");
                // The parser's error code and details are kept in the InvalidInputException so the
                // caller can report why the filter was rejected.
                throw new InvalidInputException(e.getErrorCode(), e.getErrorDetails(), e);
            }

            result = this.credentialSchemaRepository.findAllWhere(sqlWhere.getWhereClause(), sqlWhere.getParameters(),
                    getValidatedPageRequest(pageRequest));
        }
        // Only the current page's content is converted; paging metadata from the Page is not
        // returned.
        return result.getContent().stream().map(c -> credObjectConverter(c)).collect(Collectors.toList());

    }

    /**
     * pageRequest must be non-null. An unsorted request is replaced by one with the same page size
     * and offset, sorted on CreatedDateTime in the default order, so paged results come in a
     * stable order; a request that already has a sort is returned unchanged.
     */
    private LimitOffsetPageRequest getValidatedPageRequest(LimitOffsetPageRequest pageRequest) {
        if (pageRequest.getSort().isUnsorted()) {
            return new LimitOffsetPageRequest(pageRequest.getPageSize(), pageRequest.getOffset(),
                    Sort.by(new Sort.Order(CredentialConstants.DEFAULT_SORT_ORDER, "CreatedDateTime")));
        }
        return pageRequest;
    }

    protected String getJsonString(Object object) {
        // A new ObjectMapper is created on each call, so no mapper configuration is shared with
        // other code.
        ObjectMapper objectMapper = new ObjectMapper();
        String value = null;
        try {
            value = objectMapper.writeValueAsString(object);
            return value;
        } catch (JsonProcessingException e) {
            LOGGER.error("Error in converting JSON string");
            // The Jackson exception is logged but not attached to the thrown
            // CredentialServiceException.
            throw new CredentialServiceException();
        }
    }

    /**
     * Converts a schema entity into its response object, parsing the stored
     * attribute JSON.
     */
    public CredentialSchemaResponse credObjectConverter(CredentialSchema schema) {
        CredentialSchemaResponse credentialSchemaDto = new CredentialSchemaResponse();
        // Properties with matching names are copied from entity to response first; the attribute
        // is then overwritten with the parsed form.
        BeanUtils.copyProperties(schema, credentialSchemaDto);
        Object credentialAttribute;
        try {
            // Parsing into Object.class yields Jackson's generic maps, lists and scalars, so the
            // response returns the attribute as structured JSON rather than as the stored string.
            credentialAttribute = new ObjectMapper().readValue(schema.getCredentialAttribute(), Object.class);
            credentialSchemaDto.setCredentialAttribute(credentialAttribute);
        } catch (IOException e) {
            LOGGER.error(e);
            // A parse failure is reported as a CREATE on the schema namespace regardless of which
            // operation called the converter.
            exceptionListener.handleCredentialServiceException(schema.getName(), OpsEnumType.CREATE,
                    CredentialResourcePath.BASE_CREDENTIAL_SCHEMA_NAMESPACE);
        }

        return credentialSchemaDto;
    }

    /**
     * A new model is built on each call, so flags such as isAuditable set by one operation do not
     * leak into another. The schema flag makes DataAccessService audit through the schema auditor
     * instead of the credential auditor.
     */
    public AccessControlModel getAccessModel() {
        AccessControlModel accessControlModel = new AccessControlModel("credentialSchema");
        accessControlModel.setRepository(this.credentialSchemaRepository);
        accessControlModel.setCoreAuditCredentialSchema(this.credentialSchemaAudit);
        accessControlModel.setIsCredentialSchema(true);
        return accessControlModel;
    }

}
