package com.cyvira.assetservice.providers.cloud.service;

import com.cyvira.accesscontrolclient.checkaccess.ParameterizedSql;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.cloud.accesscontrol.AccessControlUtil;
import com.cyvira.assetservice.providers.cloud.dto.CloudAssetGroupDto;
import com.cyvira.assetservice.providers.cloud.dto.CloudDto;
import com.cyvira.assetservice.providers.cloud.enums.AssetType;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.assetservicecommon.dto.ActiveProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.CommonAssetAttributesDto;
import com.cyvira.assetservicecommon.dto.DetectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionDetailsDto;
import com.cyvira.assetservicecommon.dto.ProtectionInheritedFromAssetDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.MultiEntitySqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.olingo.commons.api.ex.ODataException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Filter for cloud assets and asset groups.
 *
 */
@Component
public class CloudQueryFilter {
	
	@Autowired
	private AssetTranslatorUtil translator;
	
	@Autowired
	private AccessControlUtil accessControlUtil;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudQueryFilter.class);
	private SqlQueryFilter cloudAssetSqlQueryFilter;
	private SqlQueryFilter cloudAssetGroupSqlQueryFilter;
	
	/**
	 * Both filters are built once per bean; an ODataException here is rethrown as
	 * AssetServiceException, so the bean cannot be created.
	 */
	public CloudQueryFilter() {
		try {
			cloudAssetSqlQueryFilter = MultiEntitySqlQueryFilter.getNbdbSqlQueryFilter(
							CloudDto.class,
							Collections.singletonList(CloudDto.class),
							Arrays.asList(CommonAssetAttributesDto.class, 
									AssetType.class, 
									ActiveProtectionDetailsDto.class,
									ProtectionDetailsDto.class,
									ProtectionInheritedFromAssetDto.class,
									DetectionDetailsDto.class));
			cloudAssetGroupSqlQueryFilter = MultiEntitySqlQueryFilter.getNbdbSqlQueryFilter(
					CloudAssetGroupDto.class,
					Collections.singletonList(CloudAssetGroupDto.class),
					Arrays.asList(CommonAssetAttributesDto.class, 
							ActiveProtectionDetailsDto.class,
							ProtectionDetailsDto.class,
							ProtectionInheritedFromAssetDto.class,
							DetectionDetailsDto.class));
		} catch (ODataException e) {
			LOGGER.error("Error initializing Cloud asset SQL query filter.");
			throw new AssetServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * This function returns the native SQL filter query based on the given input query context and filter.
	 * @return pair of sql filter query and list of parameters in the sql filter query
	 * @throws BadArgumentException if filter string is invalid
	 */
	public Pair<String, List<Object>> getSqlFilter(final String filter, final QueryContext queryContext) throws BadArgumentException {
		try {
			LOGGER.debug("Cloud assets query filter: " + filter);
			final SqlExpression sqlExpression = cloudAssetSqlQueryFilter.getFilterFor(filter);
			String filterQuery = sqlExpression.getWhereClause();
			List<Object> param = sqlExpression.getParameters();
			// Below logic of replacing fields is to separate out the filterable fields from field names used in queries.
			for(Map.Entry<String, String> e : Constants.FILTERABLE_ASSET_ATTRIBUTES.entrySet()) {
				// Each key is used as a regular expression by replaceAll, so any regex
				// metacharacters in a key are read as a pattern, not as literal text.
				filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
			}
			
			// Relation aliases are numbered before the JPA translation, so that translation sees
			// the numbered names.
			filterQuery = applyRelationFilter(sqlExpression, filterQuery, Constants.getCloudAssetRelationshipFields()); 
			filterQuery = translator.translateSQLWhereClauseToJPA(filterQuery);
			// The RBAC clause is added last, so the field renaming and translation never touch its
			// text; its parameters are appended to param after the filter's own.
			filterQuery = addRBACQueryHint(queryContext, filterQuery, param);
			LOGGER.debug("Converted filter query: " + filterQuery);
			return Pair.of(filterQuery, param);
		} catch (NBExpressionVisitException e) {
			LOGGER.error("Error converting the Cloud assets odata filter: " + filter);
			throw new BadArgumentException(Collections.singletonList("Invalid filter"));
		}
	}
	
	/**
	 * Each match of "relation.field" is renamed in turn to relation1.field, relation2.field and so
	 * on, giving each reference its own join alias. For example, two matches of "tags.name" become
	 * "tags1.name" and "tags2.name". A relation that is not in the map makes relationshipFields
	 * null and throws.
	 */
	private String applyRelationFilter(SqlExpression sqlExpression, String filterQuery,
			Map<String, Pair<String, List<String>>> assetRelationshipFieldsMap) {
		List<String> relations = sqlExpression.getRelations();
		if(relations == null) {
			return filterQuery; // Nothing to be further processed here.
		}
		for (String relation : relations) {
			Pair<String, List<String>> relationshipFields = assetRelationshipFieldsMap.get(relation);
			String relationshipName = relationshipFields.getLeft();
			int joinCount = 0;
			for (String relationshipFieldName : relationshipFields.getRight()) {
				String relationshipField = relationshipName + "\\." + relationshipFieldName;
				Pattern p = Pattern.compile(relationshipField);
				int count = 0;
				// The loop ends because a renamed match such as "tags1.name" no longer matches the
				// "tags\.name" pattern.
				while (p.matcher(filterQuery).find()) {
					filterQuery = filterQuery.replaceFirst(relationshipField,
							relationshipName + ++count + "." + relationshipFieldName);
				}
				// joinCount keeps the largest alias count over the fields of one relation.
				if (count > joinCount) {
					joinCount = count;
				}
			}
		}
		return filterQuery;
	}

	/**
	 * With no auth context, or when the hint includes everything, or when the RBAC clause is the
	 * "0 = 1" that matches nothing, the filter is returned unchanged.
	 */
	private String addRBACQueryHint(final QueryContext queryContext, String filterQuery, List<Object> param) {
		if (queryContext.getAuthContext() == null) {
			return filterQuery;
		}
		ParameterizedSql parameterizedSql = queryContext.getParameterizedSql();
		if (null != parameterizedSql && !queryContext.getRbacQueryHint().isIncludeAll() && !parameterizedSql.getWhereClause().equals("0 = 1")) {
			StringBuilder queryBuilder = new StringBuilder();
			queryBuilder.append(filterQuery);
			queryBuilder.append(" AND ");// Queries passed in the queryContext always have filterQuery present.
			queryBuilder.append("(" + parameterizedSql.getWhereClause() + ")");
			param.addAll(parameterizedSql.getParameters());
			return queryBuilder.toString();
		} else {
			return filterQuery;
		}
	}

	/**
	 * This function returns the native SQL filter query based on the given input query context and filter for cloud assets groups.
	 * @return pair of sql filter query and list of parameters in the sql filter query
	 * @throws BadArgumentException if filter string is invalid
	 */
	public Pair<String, List<Object>> getSqlFilterForAssetGroup(final String filter) throws BadArgumentException {
		try {
			LOGGER.debug("Cloud assets group query filter: " + filter);
			final SqlExpression sqlExpression = cloudAssetGroupSqlQueryFilter.getFilterFor(filter);
			String filterQuery = sqlExpression.getWhereClause();
			List<Object> param = sqlExpression.getParameters();
			// Below logic of replacing fields is to separate out the filterable fields from field names used in queries.
			for(Map.Entry<String, String> e : Constants.FILTERABLE_ASSET_GROUP_ATTRIBUTES.entrySet()) {
				filterQuery = filterQuery.replaceAll(e.getKey(), e.getValue());
			}
			filterQuery = applyRelationFilter(sqlExpression, filterQuery, Constants.getCloudAssetGroupRelationshipFields());
			LOGGER.debug("Converted filter query: " + filterQuery);
			return Pair.of(filterQuery, param);
		} catch (NBExpressionVisitException e) {
			LOGGER.error("Error converting the Cloud asset group odata filter: " + filter);
			throw new BadArgumentException(Collections.singletonList("Invalid filter"));
		}
	}

	/**
	 * An IOException is logged and rethrown as AssetServiceException. Without an
	 * RBAC clause, addRBACQueryHint returns the filter unchanged.
	 */
	public void setQueryHintContext(QueryContext queryContext) {
		try {
			RbacQueryHint rbacQueryHint = accessControlUtil.getRBACQueryHint(
					Constants.CLOUD_BASE_NAMESPACE, queryContext.getAuthContext());
			queryContext.setRbacQueryHint(rbacQueryHint);
			if(!rbacQueryHint.isIncludeAll()) {
				queryContext.setParameterizedSql(accessControlUtil.translateQueryHintToSql(rbacQueryHint));
			}
		} catch (IOException e) {
			LOGGER.error("Failed to add RBAC SQL query hint:" + e.getMessage(), e);
			throw new AssetServiceException(e.getMessage(), e);
		}
	}
}
