package com.cyvira.config.snapshotprovider.rbac;

import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.snapshotprovider.rbac.operations.ContainsRBACOperation;
import com.cyvira.config.snapshotprovider.rbac.operations.EndsWithRBACOperation;
import com.cyvira.config.snapshotprovider.rbac.operations.EqualsRBACOperation;
import com.cyvira.config.snapshotprovider.rbac.operations.NotEqualsRBACOperation;
import com.cyvira.config.snapshotprovider.rbac.operations.RBACOperation;
import com.cyvira.config.snapshotprovider.rbac.operations.StartsWithRBACOperation;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.DataAccessException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.springframework.stereotype.Component;

/**
 * SnapshotRBACResolver resolves RBAC for returned assets
 * based on the provided RBAC criteria.
 */
@Component
public class SnapshotRBACResolver implements IRBACResolver
{
    /**
     * LOGGER
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SnapshotRBACResolver.class);

    /**
     * Method to create filtered list of assets after applying RBAC criteria
     */
    @Override
    public List<Object> getFilteredObjects(List<Object> sourceList, List<List<FilterData>> rbacCriteria)
    {
        String who = ":getFilteredObjects() -";
        List<Object> targetList = new ArrayList<>();

        LOGGER.debug(who + "Applying RBAC");    
        // apply criteria for each asset and add those assets that RBAC succeeds for
        for (Object source : sourceList)
        {
            // Objects that fail all criteria lists are dropped silently; the result keeps the
            // source order.
            try
            {
                applyRBACCriteriaList(source, rbacCriteria);
                targetList.add(source);
            } catch (DataAccessException e)
            {
            }
        }
        return targetList;
    }

    /**
     * Method to apply RBAC on individual assets
     *
     * @param   source          source instance
     * @param   rbacCriteria    criteria on which filtering is done
     * @throws  DataAccessException
     */
    private void applyRBACCriteriaList(Object source, List<List<FilterData>> rbacCriteria)
            throws DataAccessException
    {
        String who = ":applyRBACCriteriaList() -";
        boolean isPermitted = false;
        Object objSrc = null;
        // try getting a field to display in log messages
        try
        {
            // The display name is only for logging; a lookup failure is logged and does not affect
            // the access decision.
            objSrc = getClassField(source, "displayName");
            LOGGER.debug(who + "Applying criteria for asset: '" + objSrc + "'");
        }
        catch (IllegalAccessException | NoSuchFieldException e)
        {
            LOGGER.warn(who + "Exception occured " + e.getMessage());
        }
        // access is permitted as soon as one criteria list succeeds
        for (List<FilterData> criteria : rbacCriteria)
        {
            try
            {
                applyRBACCriteria(source, criteria, 0/* RBAC processing starts at index 0 */);
                isPermitted = true;
                break;
            }
            catch (DataAccessException e)
            {
            }
        }
        if (!isPermitted)
        {
            if (objSrc != null)
            {
                LOGGER.debug(who + "Result: Access denied for asset: '" + objSrc + "'");
            }
            throw new DataAccessException();
        }
        if (objSrc != null)
        {
            LOGGER.debug(who + "Result: Access allowed for asset: '" + objSrc + "'");
        }
    }

    /**
     * Method to process a source object against provided RBAC criteria
     *
     * @param   sourceObj       object to be processed
     * @param   rbacCriteria    criteria on which filtering is done
     * @param   startCriteria   index where processing of RBAC starts
     * @throws  DataAccessException
     */
    private void applyRBACCriteria(Object sourceObj, List<FilterData> rbacCriteria, int startCriteria)
            throws DataAccessException
    {
        String who = ":applyRBACCriteria() - ";
    	// An empty list or a start past the end permits access, since nothing is thrown.
    	if(rbacCriteria.isEmpty() || startCriteria >= rbacCriteria.size()) {
        	return;
        }
        boolean isPermitted = false;
        int criteriaIndex = startCriteria;
        int curLevel = rbacCriteria.get(startCriteria).getCurrentLevel();
        do
        {
            FilterData criteria = rbacCriteria.get(criteriaIndex);
            // A criterion at a shallower level than the start ends this sub-query; the caller
            // resumes from there.
            if (curLevel > criteria.getCurrentLevel())
            {
                break;
            }

            // The first criterion of a run has no preceding result to join, so exit checks apply
            // only after it.
            if (criteriaIndex > startCriteria)
            {
                if (checkExitCriteria(criteria, isPermitted))
                {
                    return;
                }
            }

            if ("SUB_QUERY".equals(criteria.getOperation()))
            {
                LOGGER.debug(who + "Resolving sub-query");
                try
                {
                    // A sub-query evaluates the deeper-level criteria that follow it; its pass or
                    // fail becomes this level's result.
                    applyRBACCriteria(sourceObj, rbacCriteria, criteriaIndex + 1);
                    isPermitted = true;
                }
                catch (DataAccessException e)
                {
                    isPermitted = false;
                }

                // Skip past every criterion deeper than the current level so the sub-query's
                // members are not evaluated again here.
                do
                {
                    criteriaIndex++;
                }while ((criteriaIndex < rbacCriteria.size()) && (curLevel < rbacCriteria.get(criteriaIndex).getCurrentLevel()));

                LOGGER.debug(who + "Exiting sub-query. Sub-query result: " + isPermitted);
            }
            if (criteriaIndex > startCriteria)
            {
            	if (checkExitCriteria(criteria, isPermitted))
            	{
            		return;
            	}
            }
            
            // After a sub-query the index already points past it, so continue straight to the next
            // criterion without evaluating one.
            if ("SUB_QUERY".equals(criteria.getOperation()))
            {
                continue;
            }

            Object source;
            RBACOperation operation;
            String logCriteria;
            String logMsg = "";
            try{
            	// A path that cannot be resolved, or resolves to null, counts as a failed
            	// criterion rather than an error.
            	source = getClassField(sourceObj, criteria.getLExpression());
            	operation = getOperation(criteria.getOperation());
            	logCriteria = criteriaIndex + " " + criteria.getLExpression() + " "
            			+ criteria.getOperation() + " '" + criteria.getRValue() + "'";

            	logMsg = who + "Using criteria => " + logCriteria + " evaluating target: '" + source.toString() + "': ";


            	if (operation.applyRBAC(source, criteria.getRValue()))
            	{
            		isPermitted = true;
            		logMsg+= "Access allowed. ";
            	}
            	else
            	{
            		throw new DataAccessException();
            	}
            } catch (NoSuchFieldException | IllegalAccessException e) {            	
            	isPermitted = false;
            	logMsg += "Invalid expression in RBAC criteria: '" + criteria.getLExpression() + "'";
            } catch (InvalidRequestException e) {      	
            	isPermitted = false;
            	logMsg += "Invalid operation in RBAC criteria: '" + criteria.getOperation() + "'";
            } catch (DataAccessException e) {
            	isPermitted = false;
            	logMsg += "Access denied.";
            } 

            LOGGER.debug(logMsg);

            // With "or", one success ends the run as permitted; with "and", one failure throws
            // immediately. Example: a eq x or b eq y stops after a when a matches.
            if (checkExitCriteria(criteria, isPermitted))
            {
                return;
            }
            criteriaIndex++;
        }while (criteriaIndex < rbacCriteria.size());

        // Reaching the end without a passing result, for instance a failing last criterion with no
        // join, denies access.
        if (!isPermitted)
        {
            throw new DataAccessException();
        }
    }

    /**
     * This method maps an operation string received as part of RBAC criteria
     * with a particular object operation. It returns the object that implements
     * the operation. InvalidRequestException is thrown if operation string is invalid
     *
     * @param   operationString
     * @return  RBACOperation object
     * @throws  InvalidRequestException
     */
    private RBACOperation getOperation(String operationString) throws InvalidRequestException
    {
        // Operation names are matched exactly and case-sensitively; a null name throws
        // NullPointerException from the switch.
        switch (operationString)
        {
            case "contains":
                return new ContainsRBACOperation();
            case "startswith":
                return new StartsWithRBACOperation();
            case "endswith":
                return new EndsWithRBACOperation();
            case "eq":
                return new EqualsRBACOperation();
            case "ne":
                return new NotEqualsRBACOperation();
        }
        throw new InvalidRequestException("Invalid RBAC operation");
    }

    /**
     * This method is used to obtain the object for a particular field,
     * following a '/' separated path of declared fields
     *
     * @param   classObj
     * @param   fieldStr is a field name like displayName or a hierarchical expression like selectionPolicy/includes/subSelections/pattern
     * @return  object held by the field
     * @throws  IllegalAccessException
     * @throws  NoSuchFieldException
     */
    private Object getClassField(Object classObj, String fieldStr)
            throws IllegalAccessException, NoSuchFieldException
    {
        // Tokens split on '/' after the first call sets the delimiter; only fields declared on
        // each object's own class are found, not inherited ones.
        StringTokenizer tokens = new StringTokenizer(fieldStr);

        Object memberObj = classObj;
        while (tokens.hasMoreTokens())
        {
            String currentToken = tokens.nextToken("/");
           
            Field classField = memberObj.getClass().getDeclaredField(currentToken);
            classField.setAccessible(true);
            
            memberObj = classField.get(memberObj);
            // A null along the path is reported as a missing field so callers treat it like an
            // invalid expression.
            if (null == memberObj)
            {
                throw new NoSuchFieldException();
            }
        }
        return memberObj;
    }

    /**
     * This method is used to check conditions to exit a sub-query.
     * Conditions are based on operators and expression evaluation
     *
     * @param   criteria
     * @param   isPermitted
     * @return  boolean
     * @throws  DataAccessException
     */
    private boolean checkExitCriteria(FilterData criteria, boolean isPermitted)
            throws DataAccessException
    {
        // Join operations are compared exactly, so "AND" or "OR" in other case never end
        // evaluation early.
        if ("or".equals(criteria.getJoinOperation()) && isPermitted)
        {
            return true;
        }
        else if ("and".equals(criteria.getJoinOperation()) && !isPermitted)
        {
            throw new DataAccessException();
        }
        return false;
    }
}
