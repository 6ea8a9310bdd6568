/*
 * Serves paged lists of MSSQL instances, converting each DAO model to a DTO. A non-blank filter is
 * first rewritten so that the nested instance group name path matches the flat field, and is then
 * parsed into a where clause and parameters. During parsing, comparisons and searches on state are
 * turned into conditions on the RegisteredDateTime and ignoreUntil columns by
 * MssqlNbFilterCustomizer. Parse failures are logged and rethrown as InvalidInputException.
 */
package com.cyvira.config.mssql.service;

import com.cyvira.config.mssql.converter.MSSQLPropertiesConverter;
import com.cyvira.config.mssql.dao.MSSQLInstanceDao;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.model.MssqlInstance;
import com.cyvira.config.mssql.util.MssqlNbFilterCustomizer;
import com.cyvira.config.oracle.model.PolicyInfo;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.SqlQueryFilter;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbfilter.queryfilter.sql.ComplexFilterVisitor;
import com.cyvira.nbfilter.queryfilter.sql.CustomizableSQLExpressionFactory;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class MSSQLInstanceService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLInstanceService.class);

    @Autowired
    private MSSQLInstanceDao dao;
    
    private SqlExpression getExecutableFilterQuery(Class clazz, String filter) throws InvalidInputException {
    	
    	// A null, empty or whitespace-only filter yields null, which fetchAllInstances turns into
    	// a null where clause and a null parameter list.
    	if(filter == null || filter.trim().isEmpty()){
    		return null;
    	}
    	// Map the nested instance group name path to the flat instanceGroupName field
    	String modifiedFilter = filter.replace("mssqlInstanceGroup/instanceGroupName", "instanceGroupName");
    	
        // Unlike the instance group service, this uses the customizable factory, so that filters
        // on the derived state field are rewritten. The customizer gets RegisteredDateTime as the
        // column name, and that name is spliced into the generated SQL text.
        SqlQueryFilter sqlQueryFilter = new SqlQueryFilter(clazz,new ArrayList<Class>(Arrays.asList(PolicyInfo.class)),
                new ComplexFilterVisitor(
                        new CustomizableSQLExpressionFactory(clazz,new ArrayList<Class>(Arrays.asList(PolicyInfo.class)), new MssqlNbFilterCustomizer("RegisteredDateTime"))));
        try {
            return sqlQueryFilter.getFilterFor(modifiedFilter);
        } catch (NBExpressionVisitException e) {
            LOGGER.error("Failed to parse Odata filter: " + e.getLocalizedMessage());
            // The error code and details of the parse failure are passed on in the
            // InvalidInputException.
            throw new InvalidInputException(e.getErrorCode(), e.getDetails());
        }
    }
    
    public Page<MSSQLInstanceDto> fetchAllInstances(String filter, LimitOffsetPageRequest pageRequest)
            throws InvalidInputException {
    	SqlExpression filterQuery = getExecutableFilterQuery(MssqlInstance.class,filter);
    	String whereClause = null;
    	List<Object> parameterList = null;
    	// The clause and parameters are taken from the same expression so that they stay paired.
    	// Both remain null when there is no filter.
    	if(filterQuery != null) {
    		whereClause = filterQuery.getWhereClause();
    		parameterList = filterQuery.getParameters();
    	}
        return dao
                .fetchMssqlInstances(whereClause, parameterList,pageRequest)
                .map(this::convertMssqlInstanceToMssqlInstanceDto);
    }

    private MSSQLInstanceDto convertMssqlInstanceToMssqlInstanceDto(MssqlInstance instance) {
        return MSSQLPropertiesConverter.convert(instance);
    }
}
