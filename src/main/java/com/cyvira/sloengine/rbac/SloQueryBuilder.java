package com.cyvira.sloengine.rbac;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.annotations.exception.DuplicatePropertyNamesException;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.security.rbac.model.criteria.NBSlo;
import com.cyvira.security.rbac.model.criteria.ObjectType;
import com.cyvira.security.rbac.service.FilterCriteriaService;
import com.cyvira.sloengine.controller.SloEngineControllerConstants;
import com.cyvira.sloengine.exception.InvalidFilterException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.model.BaseSlo;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.Subscription;

import java.util.Objects;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class SloQueryBuilder {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SloQueryBuilder.class);

    @Autowired
    FilterCriteriaService rbacFilterCriteriaService;

    // Use an enum for object types and external object types
    public enum FilterType {
        SLO,
        SUBSCRIPTION,
        ASSETGROUP
    }

    /* Private helper function to validate that an RBAC permission overrider
       is a greater permission than the one being overridden
     */
    private void validateOverride(String perm, String override) {
        String errMsg = "Invalid argument specified as permission override: ";
        int i_perm;
        int i_override;
        // Both names must end in "SLOS"; any other pair is rejected before ranking.
        if (perm.endsWith("SLOS") && override.endsWith("SLOS")) {
            // Permission looks like "MANAGE_SLOS" while override looks like "ADD_SLOS"
            // Assign ranks based on prefix strength of the permissions MANAGE>ADD>VIEW
            if (perm.startsWith("MANAGE"))
                i_perm = 3;
            else if (perm.startsWith("ADD"))
                i_perm = 2;
            else if (perm.startsWith("VIEW"))
                i_perm = 1;
            else {
                errMsg += "invalid perm prefix " + perm;
                LOGGER.error(errMsg);
                throw new SloInternalServerErrorException(errMsg);
            }

            // Ranks use the same MANAGE=3, ADD=2, VIEW=1 scale, so "VIEW_SLOS" may be overridden
            // by "MANAGE_SLOS" but not the reverse.
            if (override.startsWith("MANAGE"))
                i_override = 3;
            else if (override.startsWith("ADD"))
                i_override = 2;
            else if (override.startsWith("VIEW"))
                i_override = 1;
            else {
                errMsg += "invalid override prefix " + override;
                LOGGER.error(errMsg);
                throw new SloInternalServerErrorException(errMsg);
            }
        } else {
            errMsg += "invalid suffix";
            LOGGER.error(errMsg);
            throw new SloInternalServerErrorException(errMsg);
        }

        // Equal rank is allowed, so overriding a permission with itself passes.
        if (i_override < i_perm) {
            errMsg += "attempt to override permission with a lesser permission";
            LOGGER.error(errMsg);
            throw new SloInternalServerErrorException(errMsg);
        }
    }

    /* Builds an sqlQueryFilter SqlExpression object based on the odata format
       filter associated with the permission being evaluated for object reads
       This method gets an NB_SLO resource Odata filter from rbac service
       based on the type of object that is being requested and
       returns a SQL statement populated with query terms
       from the RBAC odata formatted filter
     */
    public SqlExpression buildRBACQueryString(
            ServiceContext serviceCtx, String permName, FilterType type) {

        // A null type is not checked here and fails later in the switch.
        if (Objects.isNull(serviceCtx) || Objects.isNull(permName)) {
            String errMsg = "Invalid argument specified supplied to query builder";
            LOGGER.error(errMsg);
            throw new SloInternalServerErrorException(errMsg);
        }

        try {
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(NBSlo.class);
            String criteria = getCriteriaOdata(serviceCtx, permName, type);
            // Filter parse or property errors are reported to the caller as error 9401 with the
            // parser message.
            SqlExpression sqlExpression = sqlQueryFilter.getFilterFor(criteria);
            LOGGER.debug("Where clause: " + sqlExpression.getWhereClause());
            LOGGER.debug("Where params: " + sqlExpression.getParameters());
            return sqlExpression;
        } catch (DuplicatePropertyNamesException | ExpressionVisitException e) {
            LOGGER.error("Failed to generate RBAC query: " + e.getMessage());
            throw new InvalidFilterException(9401, e.getMessage());
        }
    }

	/* Based on the type of object being requested and Odata filter associated on RBAC resource
       provided by RBAC Service:
       MANAGE_SLOS permission provides query on NB_SLO
       Some external server's may also have their Odata filter on an
       RBAC permission
       Use RbacFilterCriteriaService to get the Criteria references by an RBAC resource
	 */
    public String getCriteriaOdata(ServiceContext serviceCtx, String permName, FilterType filterType) {
        // Check to see if Override perm is set on API request context
        String permOverride = (String)serviceCtx.get("override_perm");

        // SUBSCRIPTION has no RBAC object type and is rejected here, though buildFilterQuery
        // accepts it.
        ObjectType objectType;
        // Add entry to this switch for each FilterType
        switch (filterType) {
            case SLO:
                objectType = ObjectType.NBSlo;
                break;
            case ASSETGROUP:
                objectType = ObjectType.NBAppserver;
                break;
            default:
                String errMsg = "Invalid filter type specified supplied to query builder";
                LOGGER.error(errMsg);
                throw new InvalidRequestException(errMsg);
        }
        // With no override the requested permission's criteria are used; otherwise the override
        // must rank at least as high as the requested one and its criteria replace it.
        if (Objects.isNull(permOverride))
            return rbacFilterCriteriaService.getCriteria(objectType, permName);
        else {
            this.validateOverride(permName, permOverride);
            return rbacFilterCriteriaService.getCriteria(objectType, permOverride);
        }
    }

    /* Builds an sqlQueryFilter SqlExpression object based on the odata format filter that has been
       specified at the start of API request.
       This method returns a SQL statement populated with WHERE clause terms from the Odata formatted
       filter provided within the context of the API request
     */
    public SqlExpression buildFilterQuery(ServiceContext serviceCtx, FilterType type) {
        Class filterClass;
        String filterKey;

        if (Objects.isNull(serviceCtx)) {
            String errMsg = "Invalid argument specified supplied to query builder";
            LOGGER.error(errMsg);
            throw new SloInternalServerErrorException(errMsg);
        }

        /* Add an entry under this 'switch' to support a new object & external object type
           in addition to 'BaseSlo.class' and 'Subscription.class' add the Dto object from which to
           construct the odata Expression and the key to retrieve a URL filter for
           that object type from the service contexts
        */
        switch (type) {
            // Each type maps to its own context key, so SLO and subscription filters from one
            // request stay separate. ASSETGROUP is rejected here.
            case SLO:
                filterClass = BaseSlo.class;
                filterKey = "slo_filter";
                break;
            case SUBSCRIPTION:
                filterClass = Subscription.class;
                filterKey = "sub_filter";
                break;
            default:
                String errMsg = "Invalid filter type specified supplied to query builder";
                LOGGER.error(errMsg);
                throw new SloInternalServerErrorException(errMsg);
        }

        try {
            // Return null if no fiter specified in request
            SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(filterClass);
            String urlFilter = (String) serviceCtx.get(filterKey);
            // A missing or blank filter returns null, meaning no filtering; callers must handle
            // null.
            if (Objects.isNull(urlFilter) || urlFilter.trim().isEmpty()) {
                return null;
            }
            LOGGER.debug("URL filter specified: " + urlFilter);
            SqlExpression sqlExpression = sqlQueryFilter.getFilterFor(urlFilter);
            LOGGER.debug("Where clause: " + sqlExpression.getWhereClause());
            LOGGER.debug("Where params: " + sqlExpression.getParameters());
            return sqlExpression;
        } catch (DuplicatePropertyNamesException | ExpressionVisitException e) {
            LOGGER.error("Failed to generate Filter query: " + e.getMessage());
            throw new InvalidFilterException(9401, e.getMessage());
        }
    }

    /* Builds a page request based on the type of filter
       A default sort and page size are applied when the request context has no page request
     */
    public LimitOffsetPageRequest buildPageRequest(ServiceContext serviceCtx, FilterType type) {
        // A page request already in the context is returned unchanged, without applying the
        // defaults below.
        LimitOffsetPageRequest request = (LimitOffsetPageRequest) serviceCtx.get("page_request");
        Sort.Direction sortDirection = SloEngineControllerConstants.DEFAULT_SORT_ORDER;
        String sortField;

        if (Objects.isNull(request)) {
            // page request not specified in request, apply default sort & page size
            switch (type) {
                case SLO:
                    sortField = "-name";
                    break;
                case SUBSCRIPTION:
                    sortField = "-selectionType";
                    break;
                default:
                    String errMsg = "Invalid query type specified supplied to page request builder";
                    LOGGER.error(errMsg);
                    throw new SloInternalServerErrorException(errMsg);
            }

            // A leading "-" marks descending order and is stripped, e.g. "-name" sorts by name
            // descending.
            if (sortField.startsWith("-")) {
                sortDirection = SloEngineControllerConstants.DESC_SORT_ORDER;
                sortField = sortField.substring(1);
            }

            // The default starts at offset 0 with the controller's default page size.
            request = new LimitOffsetPageRequest(SloEngineControllerConstants.DEFAULT_PAGE_SIZE.intValue(), 0L,
                    Sort.by(sortDirection, sortField));
        }

        return request;
    }

    public void setPermOverride(ServiceContext serviceCtx, String perm) {
        if (Objects.isNull(perm) || Objects.isNull(serviceCtx)) {
            String errMsg = "Invalid argument specified supplied to permission override function";
            LOGGER.error(errMsg);
            throw new SloInternalServerErrorException(errMsg);
        }

        // Stored under the key that getCriteriaOdata reads, so later criteria lookups in this
        // context use this permission.
        serviceCtx.put("override_perm", perm);
    }
}
