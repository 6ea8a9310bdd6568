/*
 * Serves paged discovery-status queries for one workload type. A per-workload builder may rewrite
 * the caller's filter, and a clause pinning workloadType is then appended. The result is compiled
 * to a SQL where clause, and the repository runs it with the page request. The builder then
 * post-processes the page and supplies per-row extra attributes as entities are mapped to DTOs.
 */
package com.cyvira.discovery.services.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.repository.DiscoveryRepository;
import com.cyvira.discovery.services.status.model.DiscoveryStatusDto;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class DiscoveryStatusService {

    private final DiscoveryRepository discoveryRepository;

    private final AuthorizationSubjectManager authSubjectManager;

    /**
     * Only these properties may appear in the sort; any other sort property rejects the request,
     * while a request with no sort orders passes.
     */
    private final Set<String> allowedSortFields =
            new HashSet<>(Arrays.asList("serverName",
                    "workloadSubType",
                    "workloadType",
                    "discoveryStatus",
                    "discoveryStartTime",
                    "discoveryFinishTime",
                    "lastModifiedDateTime"));

    @Autowired
    public DiscoveryStatusService(DiscoveryRepository discoveryRepository,
                                  AuthorizationSubjectManager authorizationSubjectManager) {
        this.authSubjectManager = authorizationSubjectManager;
        this.discoveryRepository = discoveryRepository;
    }

    public PageWrapper<DiscoveryStatusDto> getDiscoveryStatus(DiscoveryWorkload workloadType,
            String filter,
            LimitOffsetPageRequest pageRequest) throws InvalidInputException {
        // The filter must be non-null but may be blank; blank filters are handled by the builder
        // and by appendWorkload.
        Validate.notNull(workloadType);
        Validate.notNull(pageRequest);
        Validate.notNull(filter);

        DiscoveryWorkloadMetaDataBuilder builder = getBuilder(workloadType);
        // The builder's rewritten filter is what gets compiled; for the cloud builder this call
        // makes an intra-API request and can throw before any query runs.
        String newFilter = builder.preSqlExecutionHook(filter);

        SqlExpression expression = null;
        try {
            // The sort is checked before the filter is compiled; validatedPageRequest returns the
            // same request object that is later passed to the repository.
            expression =  getSql(newFilter, workloadType, validatedPageRequest(pageRequest));
        } catch (NBExpressionVisitException e) {
            // Filter errors from compilation reach the caller as InvalidInputException carrying
            // the parser's error details.
            throw new InvalidInputException(e.getErrorDetails());
        }

        Page<DiscoveryServerEntity>  results = discoveryRepository
                .findAllWhere(expression.getWhereClause(),
                expression.getParameters(),
                pageRequest);

        // Runs after the query, so any transformation here sees the already-paged results.
        results = builder.postSqlExecutionHook(results);

        // The wrapper echoes the caller's original filter, not newFilter, so the added RBAC and
        // workload clauses are not returned to the client.
        return PageWrapper.of(makeStatusDto(results, builder), pageRequest, filter);
    }

    private LimitOffsetPageRequest validatedPageRequest(LimitOffsetPageRequest pageRequest) throws InvalidParameterException {

        Optional<Sort.Order> notPresent = pageRequest.getSort().stream()
                .filter((sortOrder) -> !allowedSortFields.contains(sortOrder.getProperty()))
                .findFirst();

        if(notPresent.isPresent()) {
            throw new InvalidParameterException(
                    new LocalizableMessage("discovery.error.status.invalid.sort.field"));
        }
        return pageRequest;
    }

    /**
     * Factory method to get builder object for additional data i.e present inside JSON colum in discovery data.
     * @param workloadType Type of workload
     * @return An instance of correct builder class
     */
    /* Package Private*/ DiscoveryWorkloadMetaDataBuilder getBuilder(DiscoveryWorkload workloadType) {
        // A new builder is created on each call. The vmware, rhv and cloud builders receive the
        // auth manager so they can read the caller's JWT, while the ahv and kubernetes builders
        // get none. Any other workload value raises a localizable runtime exception.
        Validate.notNull(workloadType);
        switch (workloadType) {
            case vmware:
                return new VMwareAttributesBuilder(authSubjectManager);
            case rhv:
                return new RHVAttributesBuilder(authSubjectManager);
            case ahv:
                return new NutanixAttributesBuilder();
            case cloud:
                return new CloudAttributesBuilder(authSubjectManager);
            case kubernetes:
                return new K8sAttributesBuilder();
            default:
                throw new CyviRaLocalizableRuntimeException(130);
        }
    }

    private Page<DiscoveryStatusDto> makeStatusDto(Page<DiscoveryServerEntity> results,
            DiscoveryWorkloadMetaDataBuilder builder) {
        // Page.map keeps the paging metadata while converting each entity; additionalAttributes is
        // set only when the builder returns a non-null node, otherwise the DTO keeps its default.
        return results.map(entity -> {
            DiscoveryStatusDto dto = new DiscoveryStatusDto();
            dto.setServerName(entity.getId().getServerName());
            dto.setDiscoveryFinishTime(entity.getDiscoveryFinishTime());
            dto.setDiscoveryStartTime(entity.getDiscoveryStartTime());
            dto.setDiscoveryStatus(entity.getDiscoveryStatus());
            dto.setLastModifiedDateTime(entity.getLastModifiedDateTime());
            dto.setWorkloadType(entity.getId().getWorkloadType());
            JsonNode additionalAttributes = builder.buildAdditionalAttributes(entity.getWorkloadSpecificData());
            if (Objects.nonNull(additionalAttributes)) {
                dto.setAdditionalAttributes(additionalAttributes);
            }
            return dto;
        });
    }

    // Add filter on workload type and get the Sql
    private SqlExpression getSql(String filter,
            DiscoveryWorkload workload,
            LimitOffsetPageRequest pageRequest) throws NBExpressionVisitException {
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(DiscoveryStatusDto.class);
        return sqlQueryFilter.getFilterFor(appendWorkload(filter, workload));

    }

    /**
     * Always restricts results to the requested workload's real type. Example: filter
     * "discoveryStatus eq 'FAILED'" with display name D gives "(discoveryStatus eq 'FAILED') and
     * ( workloadType eq 'D' )"; a blank filter gives just the workload clause.
     */
    private String appendWorkload(String filter, DiscoveryWorkload workload) {
        String workloadClause = " ( workloadType eq '" + workload.getRealWorkloadType().getDisplayName() + "' )";

        return StringUtils.isBlank(filter) ? workloadClause : "(" + filter + ") and " + workloadClause;
    }
}
