package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ParameterizedSql;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.assetservice.api.NbCriteriaQueryContext;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.springframework.context.annotation.Scope;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

/**
 * This class holds the context of the various components which were used to construct query.
 * This also holds the result of query processing by {@link CloudQuery}
 * 
 */
@Component
@Scope("prototype")
public class QueryContext implements Cloneable {
	private static final ILogger LOGGER = LoggerFactory.getLogger(QueryContext.class);
	// This keeps the filter string the query was constructed with.
	private String filter;
	
	// Query name which was used to construct this query context
	private String queryName;
	// Attributes or columns in the select part of query. Also helps to construct paths for joins.
	// Keeping it as List for following assumptions: Maintain order of columns; not bothered for acquiring duplicates.
	private List<String> selections;
	
	private String linkPrefix;
	// This is the where clause of the query context. 
	private String whereClause;
	
	// parameters used in constructing this query
	private Map<String, Object> parameters;
	
	// to check for sort
	private Sort sort;
	
	// Auth context used to check for authorization
	private AuthorizationContext authContext;
	
	/**
	 * A future list of authorized asset ids; it is set to null when a CLEAR_CACHE request arrives.
	 */
	private Future<List<Integer>> assetIds;
	
	private NbCriteriaQueryContext context;
	
	// To hold the Operation details during processing
	private OperationResponse operationResponse;
	// Keep a list of meta fields in the response
	private Set<String> metaFields = new HashSet<>();
	
	// parameterized sql constructed through access control utils
	private ParameterizedSql parameterizedSql;
	
	/**
	 * Until a hint is set, every context shares the one constant default hint; changing it in
	 * place would change it for all of them.
	 */
	private RbacQueryHint rbacQueryHint = Constants.DEFAULT_RBAC_QUERY_HINT;
  
  public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public List<String> getSelections() {
		return selections;
	}

	public void setSelections(List<String> selections) {
		// Selections and parameters are copied on set, so later changes to the caller's collection
		// do not reach this context; a null argument throws.
		this.selections = new ArrayList<>(selections);
	}

	public String getLinkPrefix() {
		return linkPrefix;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public void setLinkPrefix(String linkPrefix) {
		this.linkPrefix = linkPrefix;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = new HashMap<>(parameters);
	}

	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	/**
	 * super.clone is shallow: parameters, selections, metaFields and the assetIds future are
	 * shared with the original. Only the RBAC hint is copied, so changing it on the clone leaves
	 * the original alone.
	 */
	@Override
	public QueryContext clone() {
		try {
			QueryContext ctx = (QueryContext) super.clone();
			RbacQueryHint hint = ctx.getRbacQueryHint();
			ctx.setRbacQueryHint(new RbacQueryHint(hint.getEqualNamespaces(),
					hint.getStartsWithNamespaces(), hint.isIncludeAll()));
			return ctx;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
	
	public void setContext(NbCriteriaQueryContext context) {
		this.context = context;
	}
	
	public NbCriteriaQueryContext getContext() {
		return context;
	}
	
	public AuthorizationContext getAuthContext() {
		return authContext;
	}

	public void setAuthContext(AuthorizationContext authContext) {
		this.authContext = authContext;
	}

	public Future<List<Integer>> getAssetIds() {
		return assetIds;
	}

	public void setAssetIds(Future<List<Integer>> assetIds) {
		this.assetIds = assetIds;
	}

	public OperationResponse getOperationResponse() {
		return operationResponse;
	}

	public void setOperationResponse(OperationResponse operationResponse) {
		this.operationResponse = operationResponse;
	}

	public Set<String> getMetaFields() {
		return metaFields;
	}

	/**
	 * The caller's set is trimmed in place to the allowed meta arguments and then kept. A null
	 * argument leaves the current set unchanged.
	 */
	public void setMetaFields(Set<String> metaFields) {
		if(metaFields != null) {
    		metaFields.retainAll(Constants.GET_META_ARGS);
    		this.metaFields = metaFields;
		}
	}

	public ParameterizedSql getParameterizedSql() {
		return parameterizedSql;
	}

	public void setParameterizedSql(ParameterizedSql parameterizedSql) {
		this.parameterizedSql = parameterizedSql;
	}

	public RbacQueryHint getRbacQueryHint() {
		return rbacQueryHint;
	}

	public void setRbacQueryHint(RbacQueryHint rbacQueryHint) {
		this.rbacQueryHint = rbacQueryHint;
	}
	
	/**
	 * Blocks until the ids are ready. An interrupt sets the thread's interrupt flag again and
	 * returns 0. An AssetServiceException cause is rethrown, while other failures are logged and
	 * return 0. A null future throws.
	 */
	public int getAssetIdsSize() throws AssetServiceException {
		try {
			return assetIds.get().size();
		} catch (InterruptedException e) {
			LOGGER.error("InterruptedException while finding assets size:"+e.getMessage(), e);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			LOGGER.error("ExecutionException while finding assets size:"+e.getMessage(), e);
			if (e.getCause() instanceof AssetServiceException) {
				throw (AssetServiceException) e.getCause();
			}
		}
		return 0;
	}
}
