/*
 * Serves paged lists and single lookups of MSSQL instance groups, returning DTOs that
 * MSSQLPropertiesConverter builds from the DAO's model objects. A non-blank filter string is
 * parsed into a SQL where clause plus bound parameters, and these go to the DAO together with the
 * page request. A null or blank filter sends null for both. Parse failures are logged and rethrown
 * as InvalidInputException, so callers deal with a single checked exception type for bad filter
 * input.
 */
package com.cyvira.config.mssql.service;

import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLInstanceGroupDao;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupDto;
import com.cyvira.config.mssql.model.MssqlInstanceGroup;
import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.ComplexFilterVisitor;
import com.cyvira.nbfilter.queryfilter.sql.DefaultEntityMemberResolver;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbfilter.queryfilter.sql.SybaseSqlExpressionFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class MSSQLInstanceGroupService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLInstanceGroupService.class);

    @Autowired
    private MSSQLInstanceGroupDao dao;
    
    /**
     * Builds the parser for the given entity class, with PolicyInfo as its one extra related
     * class, and uses the Sybase expression factory to produce the SQL. When the filter is null,
     * empty or only whitespace, it returns null and builds no parser.
     */
    private SqlExpression getExecutableFilterQuery(Class clazz, String filter) throws InvalidInputException {
    	
    	SqlExpression sqlWhere = null;
    	if(Objects.nonNull(filter) && !filter.trim().isEmpty()){
	        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(clazz,new ArrayList<Class>(Arrays.asList(PolicyInfo.class)),
	                new ComplexFilterVisitor(
	                        new SybaseSqlExpressionFactory(
	                                new DefaultEntityMemberResolver(clazz,new ArrayList<Class>(Arrays.asList(PolicyInfo.class))))));
	        try {
	            sqlWhere = sqlQueryFilter.getFilterFor(filter);
	        } catch (NBExpressionVisitException e) {
	            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
	            // The parse exception's error code and details are carried over, so the caller can
	            // report what was wrong with the filter.
	            throw new InvalidInputException(e.getErrorCode(), e.getDetails());
	        }
    	}
    	return sqlWhere;
    }
    
    public Page<MSSQLInstanceGroupDto> fetchAllInstanceGroups(String filter,LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
    	SqlExpression filterQuery = getExecutableFilterQuery(MssqlInstanceGroup.class,filter);
    	String whereClause = null;
    	List<Object> parameterList = null;
    	// The where clause and the parameters come from the same expression, so the placeholders
    	// in the clause line up with the parameter list. Without a filter, both stay null.
    	if(filterQuery != null) {
    		whereClause = filterQuery.getWhereClause();
    		parameterList = filterQuery.getParameters();
    	}
        return dao
                .fetchMssqlInstanceGroups(whereClause, parameterList,pageRequest)
                .map(this::convertMssqlInstanceGroupToMssqlInstanceGroupDto);
    }

    /**
     * An empty Optional from the DAO stays empty, and a group that is found is converted to its
     * DTO.
     */
    public Optional<MSSQLInstanceGroupDto> getInstanceGroupById(Integer groupId) {
        return dao.getInstanceGroupById(groupId).map(this::convertToIgDto);
    }

    private MSSQLInstanceGroupDto convertToIgDto(MssqlInstanceGroup instanceGroup) {
        return convertMssqlInstanceGroupToMssqlInstanceGroupDto(instanceGroup);
    }

    private MSSQLInstanceGroupDto convertMssqlInstanceGroupToMssqlInstanceGroupDto(MssqlInstanceGroup ig) {
        return MSSQLPropertiesConverter.convert(ig);
    }
}
