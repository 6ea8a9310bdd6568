/*
 * Rewrites filter expressions on the derived state field into SQL over a registration column and
 * the ignoreUntil column. Unregistered means the column is 0. Active means it is nonzero and
 * ignoreUntil is 0. Inactive means both are nonzero. An EQ or NE comparison of state with one of
 * these names becomes a boolean condition. A contains, startswith or endswith search on state
 * becomes an OR of the conditions for each state name the search text matches. Both public methods
 * return null for expressions they do not handle.
 */
package com.cyvira.config.mssql.util;

import com.cyvira.nbenums.domain.enums.InstanceState;
import com.cyvira.nbfilter.queryfilter.sql.NBEdmType;
import com.cyvira.nbfilter.queryfilter.sql.NbFilterExpressionCustomizer;
import com.cyvira.nbfilter.queryfilter.sql.SqlExpression;

import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.expression.BinaryOperatorKind;
import org.apache.olingo.server.api.uri.queryoption.expression.MethodKind;

public class MssqlNbFilterCustomizer implements NbFilterExpressionCustomizer {

	/**
	 * The column name spliced as-is into every generated SQL string. MSSQLInstanceService passes
	 * RegisteredDateTime.
	 */
	private String registeredFieldName;
	
	public MssqlNbFilterCustomizer(String registeredFieldName) {
		this.registeredFieldName = registeredFieldName;
	}
	
    @Override
    public SqlExpression generateCustomBinaryExpression(BinaryOperatorKind operator, SqlExpression left, SqlExpression right) {
   
        // Only applies when the left side is exactly the bare state field. Any other comparison,
        // and any state value or operator other than EQ and NE, falls through to null.
        if (!isStateBinaryExpression(left)) {
            return null;
        }
        
        // Reads the first bound parameter of the right side, so that side must carry at least one
        // parameter. The match against each state name uses equals and is case-sensitive.
        if(right.getParameters().get(0).equals(InstanceState.UNREGISTERED.getName())) {
        	if(operator.name().contentEquals("EQ")) {
        		return new SqlExpression(registeredFieldName + " = 0",NBEdmType.BOOLEAN);
        	}else if(operator.name().contentEquals("NE")) {
        		return new SqlExpression(registeredFieldName + " != 0",NBEdmType.BOOLEAN);
        	}   	
        }else if(right.getParameters().get(0).equals(InstanceState.ACTIVE.getName())) {
        	if(operator.name().contentEquals("EQ")) {
        		return new SqlExpression("(" +  registeredFieldName + " != 0 and ignoreUntil = 0)",NBEdmType.BOOLEAN);
        	}else if(operator.name().contentEquals("NE")) {
        		// Each NE form is the negation of its EQ form: not (registered and ignoreUntil =
        		// 0) becomes (not registered or ignoreUntil != 0).
        		return new SqlExpression("(" +  registeredFieldName + " = 0 or ignoreUntil != 0)",NBEdmType.BOOLEAN);
        	} 
        }else if(right.getParameters().get(0).equals(InstanceState.INACTIVE.getName())) {
        	if(operator.name().contentEquals("EQ")) {
        		return new SqlExpression("(" + registeredFieldName + " != 0 and ignoreUntil != 0)",NBEdmType.BOOLEAN);
        	}else if(operator.name().contentEquals("NE")) {
        		return new SqlExpression("(" +  registeredFieldName + " = 0 or ignoreUntil = 0)",NBEdmType.BOOLEAN);
        	} 
        }
        return null;
    }
    @Override
    public SqlExpression generateCustomSearchExpression(MethodKind method, List<SqlExpression> parameters) {
        // Only two-argument searches, a field and a search text, are handled.
        if(parameters.size() != 2) {
            return null;
        }
        if (!isStateStringSearchExpression(method, parameters)) {
            return null;
        }
        
        SqlExpression secondExpression = parameters.get(1);
        
        boolean foundSearchMatch = false;
        
        StringBuilder sqlStringBuilder = new StringBuilder("(");
        
        // The search text is upper-cased before matching, while the state names are compared
        // exactly as getName returns them.
        String searchString = ((String)secondExpression.getParameters().get(0)).toUpperCase();
        // Example: a CONTAINS text found in the active and unregistered names but not in the
        // inactive one yields ((C != 0 and ignoreUntil = 0) or (C = 0)), where C is the
        // registration column.
        if(checkContainsCondition(InstanceState.ACTIVE.getName(),method,searchString)) {
        	foundSearchMatch = true;
        	sqlStringBuilder.append("(").append(registeredFieldName).append(" != 0 and ignoreUntil = 0)");
        }
        if(checkContainsCondition(InstanceState.INACTIVE.getName(),method,searchString)) {
        	// foundSearchMatch decides whether " or " is needed, so no separator comes before the
        	// first condition that matches.
        	if(foundSearchMatch) {
        		sqlStringBuilder.append(" or ");
        	}
        	foundSearchMatch = true;
        	sqlStringBuilder.append("(").append(registeredFieldName).append(" != 0 and ignoreUntil != 0)");
        }
        if(checkContainsCondition(InstanceState.UNREGISTERED.getName(),method,searchString)) {
        	if(foundSearchMatch) {
        		sqlStringBuilder.append(" or ");
        	}
        	foundSearchMatch = true;
        	sqlStringBuilder.append("(").append(registeredFieldName).append(" = 0)");
        }
        if(foundSearchMatch) {
        	return new SqlExpression(sqlStringBuilder.append(")").toString(),NBEdmType.BOOLEAN);
        }else {
        	// A state search that matches no state name yields a condition that is always false,
        	// so no rows pass that part of the filter.
        	return new SqlExpression("(1 = 0)",NBEdmType.BOOLEAN);
        }
        
    }

    private boolean isStateBinaryExpression(SqlExpression expression) {
        return expression.getWhereClause().contentEquals(MssqlConstants.STATE_FIELD_NAME);
    }
    
    private boolean isStateStringSearchExpression(MethodKind method, List<SqlExpression> parameters) {
        // Accepts the bare state field or any clause containing "(state)". It also requires a
        // string search argument and one of the three search methods.
        return ((parameters.get(0).getWhereClause().contentEquals(MssqlConstants.STATE_FIELD_NAME) || parameters.get(0).getWhereClause().contains("(" + MssqlConstants.STATE_FIELD_NAME + ")"))
                && parameters.get(1).getEdmType().equals(NBEdmType.STRING)
                && (method.name().contentEquals("STARTSWITH") 
                		|| method.name().contentEquals("CONTAINS") 
                		|| method.name().contentEquals("ENDSWITH") ));
    }
    
    /**
     * Each method kind is paired with its own string test, so only the test for the actual method
     * can make this true.
     */
    private boolean checkContainsCondition(String state,MethodKind method,String searchString) {
    	return ( 
    			(state.contains(searchString) && method.name().contentEquals("CONTAINS")) ||
    			(state.startsWith(searchString) && method.name().contentEquals("STARTSWITH")) ||
    			(state.endsWith(searchString) && method.name().contentEquals("ENDSWITH"))
			);
    }
}
