package com.cyvira.sloengine.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * In this class methods have been provided for parsing the input filter expression
 */
@Component
public class FilterQueryParser {

    private static final ILogger LOGGER = LoggerFactory.getLogger(FilterQueryParser.class);

    /**
     * Parsing of input filter expression and then return list of FilterData elements for SQL query.
     * @param filterQuery filter
     * @return List of FilterData elements from filter expression.
     */
    public List<List<FilterData>> filterExpressionParser(List<String> filterQuery ) {
        // Prefix used in every debug line of this method.
        String who = ":filterExpressionParser() -" ;
        LOGGER.debug(who + "Input Criteria = " + filterQuery.toString());
        // Each criterion is copied into a StringBuilder because the extract methods consume the
        // parsed prefix in place.
        StringBuilder[] sbFilters = new StringBuilder[filterQuery.size()];
        for (int count=0; count<filterQuery.size(); count++) {
            sbFilters[count] = new StringBuilder(filterQuery.get(count));
        }
        List<List<FilterData>> criteriaList = new ArrayList<>();

        for (int count=0; count<sbFilters.length; count++) {
        	List<FilterData> exprList = new ArrayList<>();
    		// Depth and pending change restart for each criterion, so brackets never carry across
    		// list entries.
    		Integer currentLevel = 1;
    		Integer nextLevel = 0;
	        do {
	            LOGGER.debug(who + "Parsing Criteria #" + count + " = " + sbFilters[count].toString());
	            String before = sbFilters[count].toString();

				// Tries method, then binary conditions; a null rValue means neither matched and
				// the text is treated as a bracket.
				FilterData result = extractMethodKindCondition(sbFilters[count], false, currentLevel, nextLevel);
				if (null == result.getRValue()) {
					result = extractOpenBracketKind(sbFilters[count], false, currentLevel);
					// Text that no extractor reads ends this criterion; the terms read so far are kept.
					if (null == result.getRValue() && sbFilters[count].toString().equals(before)) {
						break;
					}
					// An open bracket is still added to the list as a SUB_QUERY entry, with depth
					// raised for the following terms.
					if ("(".equals(result.getRValue())
							&& result.getNextLevel() == 1) {
						currentLevel++;
					}
					// A close bracket lowers depth and is not added to the list.
					if (")".equals(result.getRValue())
							&& result.getNextLevel() == -1) {
						currentLevel--;
						LOGGER.debug(who  + "Skip below expression from filter:-");
						LOGGER.debug(who  + "****************************************************");
						LOGGER.debug(who  + "getJoinOperation = " + result.getJoinOperation() );
						LOGGER.debug(who  + "getLExpression = " + result.getLExpression());
						LOGGER.debug(who  + "getOperation = "+ result.getOperation());
						LOGGER.debug(who  + "getRValue = "+ result.getRValue());
						LOGGER.debug(who  + "getCurrentLevel = "+ result.getCurrentLevel());
						LOGGER.debug(who  + "getNextLevel = "+ result.getNextLevel());
						LOGGER.debug(who  + "Leftover expression = "+ sbFilters[count].toString());
						LOGGER.debug(who  + "****************************************************");
						
						continue;
					}
				}
				LOGGER.debug(who  + "Add below expression to the filter:-");
				LOGGER.debug(who  + "****************************************************");
				LOGGER.debug(who  + "getJoinOperation = " + result.getJoinOperation() );
				LOGGER.debug(who  + "getLExpression = " + result.getLExpression());
				LOGGER.debug(who  + "getOperation = "+ result.getOperation());
				LOGGER.debug(who  + "getRValue = "+ result.getRValue());
				LOGGER.debug(who  + "getCurrentLevel = "+ result.getCurrentLevel());
				LOGGER.debug(who  + "getNextLevel = "+ result.getNextLevel());
				LOGGER.debug(who  + "Leftover expression = "+ sbFilters[count].toString());
				LOGGER.debug(who  + "****************************************************");
	            exprList.add(result);
	        } while (sbFilters[count].length() > 0);
	        criteriaList.add(exprList);
        }
        return criteriaList;
    }


	/**
	 * Method extracts results from passed string for method operation like startswith, endswith, contains.
	 * @param filter filter string in the input expression
	 * @param hasBinaryOperatorKindFailed false
	 * @param currentLevel value contains the currentLevel of brackets
	 * @param nextLevel value contains the nextLevel of brackets
	 * @return FilterData which contains the results extracted from the string
	 */
    public FilterData extractMethodKindCondition(StringBuilder filter, boolean hasBinaryOperatorKindFailed, Integer currentLevel, Integer nextLevel ) {
        String who = ":extractMethodKindCondition() -";

        // Pattern for regex of extracting various values from the below expression.
        Pattern methodKindPattern = Pattern.compile("^\\s*(and|or)?\\s*((contains|startswith|endswith))[(]((?:''|[^'])*)[)]*[,]\\s+'((?:''|[^'])*)'[)](.*)?");
        Matcher matcher = methodKindPattern.matcher(filter.toString().trim());

        String joinOperation = null;
        String lExpression = null;
        String operation = null;
        String value = null;
        String restOfFilter = null;

        // The pattern is anchored and the rest is in one group, so at most one match occurs; the
        // buffer is then replaced by the unparsed remainder.
        while (matcher.find()) {
            joinOperation = matcher.group(1);
            operation = matcher.group(2);
            lExpression = matcher.group(4);
            value = matcher.group(5);
            restOfFilter = matcher.group(6);
            filter.delete(0, filter.length());
            if (restOfFilter != null) {
                filter.append(restOfFilter);
            }
        }
        // The flag stops the mutual recursion with the binary extractor after one attempt each
        // way.
        if (value == null) {
        	if (!hasBinaryOperatorKindFailed) {
                LOGGER.debug(who + "Expression is not of type " + "MethodKindCondition"
                    + ", try to read with type " + "BinaryOperatorKindCondition");
                return extractBinaryOperatorKindCondition(filter, true, currentLevel, nextLevel);
			}
            LOGGER.debug(who + "Expression is not of type " + "MethodKindCondition"
                + ", try to read with type " + "OpenBracketKind");
        } else {
            LOGGER.debug(who + "This expression is of " + "MethodKindCondition" + " type");
        }
        // Integer parameters are local copies, so this depth adjustment affects only the returned
        // FilterData, not the caller's counters.
        if ( nextLevel == 1 ) {
        	currentLevel++ ;
        } else if (nextLevel == -1) {
        	currentLevel-- ;
        }
        nextLevel = 0 ;
        return new FilterData(joinOperation, lExpression, operation, value, currentLevel, nextLevel);
    }

	/**
	 * Method extracts results from passed string for binary operator operations like eq, ne.
	 * @param filter filter string in the input expression
	 * @param hasMethodKindFailed false
	 * @param currentLevel value contains the currentLevel of brackets
	 * @param nextLevel value contains the nextLevel of brackets
	 * @return FilterData which contains the results extracted from the string
	 */
    public FilterData extractBinaryOperatorKindCondition(StringBuilder filter, boolean hasMethodKindFailed, Integer currentLevel, Integer nextLevel ) {
        String who = ":extractBinaryOperatorKindCondition() -";

        // Pattern for regex of extracting various values from the below expression.
        Pattern binaryKindPattern = Pattern.compile("^\\s*(and|or)?\\s*((?:''|[^'()])*)\\s+(eq|ne)\\s+'((?:''|[^'])*)'(.*)?");
        Matcher matcher = binaryKindPattern.matcher(filter.toString().trim());

        String joinOperation = null;
        String lExpression = null;
        String operation = null;
        String value = null;
        String restOfFilter = null;

        while (matcher.find()) {
            joinOperation = matcher.group(1);
            lExpression = matcher.group(2);
            operation = matcher.group(3);
            value = matcher.group(4);
            restOfFilter = matcher.group(5);
            filter.delete(0, filter.length());
            if (restOfFilter != null) {
                filter.append(restOfFilter);
            }
        }
        // Fails over to the method extractor only once, guarded by the flag.
        if (value == null) {
         	if (!hasMethodKindFailed) {
                LOGGER.debug(who + "Expression is not of type " + "BinaryOperatorKindCondition"
                    + ", try to read with type " + "MethodKindCondition");
                return extractMethodKindCondition(filter, true, currentLevel, nextLevel);
			}
             LOGGER.debug(who + "Expression is not of type " + "BinaryOperatorKindCondition"
                 + ", try to read with type " + "OpenBracketKind");
        } else {
            LOGGER.debug(who + "This expression is of " + "BinaryOperatorKindCondition" + " type");
        }
        if ( nextLevel == 1 ) {
        	currentLevel++ ;
        } else if (nextLevel == -1) {
        	currentLevel-- ;
        }
        nextLevel = 0 ;
        return new FilterData(joinOperation, lExpression, operation, value, currentLevel, nextLevel);
    }

	/**
	 * Method extracts results from passed string for open bracket operator operations like (.
	 * @param filter filter string in the input expression
	 * @param hasCloseBracketKindFailed false
	 * @param currentLevel value contains the currentLevel of brackets
	 * @return FilterData which contains the results extracted from the string
	 */
    public FilterData extractOpenBracketKind(StringBuilder filter, boolean hasCloseBracketKindFailed, Integer currentLevel ) {
        String who = ":extractOpenBracketKind() -";

        // Pattern for regex of extracting various values from the below expression.
        Pattern openBracketKindPattern = Pattern.compile("^\\s*(and|or)?\\s*([(])?(.*)?");
        Matcher matcher = openBracketKindPattern.matcher(filter.toString().trim());

        String joinOperation = null;
        String lExpression = null;
        String operation = null;
        String value = null;
        String restOfFilter = null;
        Integer nextLevel = 0;
        // Even without a bracket the remainder is written back, so join words are stripped and the
        // buffer still shrinks.
        while (matcher.find()) {
            joinOperation = matcher.group(1);
            operation = "SUB_QUERY";
            value = matcher.group(2);
            restOfFilter = matcher.group(3);
            filter.delete(0, filter.length());
            if (restOfFilter != null) {
                filter.append(restOfFilter);
            }
        }
        // Falls through to the close-bracket check only on the first attempt.
        if (value == null) {
        	if (!hasCloseBracketKindFailed) {
                LOGGER.debug(who + "Expression is not of type " + "OpenBracketKind" + ", try to read with type "
                    + "CloseBracketKind");
                return extractCloseBracketKind(filter, true, currentLevel);
			}
            LOGGER.debug(who + "Expression is not of type " + "OpenBracketKind" + ", try to read with type "
                + "MethodKindCondition");
        } else {
            LOGGER.debug(who + "This expression is of " + "OpenBracketKind" + " type");
        }
        // Check that if condition in OpenBracket expression or not, if so mark
        // nextLevel as 1 for condition , 0 for absence of condition 
        nextLevel = 0;
        // A leading open bracket tells the caller to go one level deeper.
        if ( "(".equals(value)) {
        	nextLevel = 1;
        }
        return new FilterData(joinOperation, lExpression, operation, value, currentLevel, nextLevel);
    }

	/**
	 * Method extracts results from passed string for close bracket operator operations like ).
	 * @param filter filter string in the input expression
	 * @param hasOpenBracketKindFailed false
	 * @param currentLevel value contains the currentLevel of brackets
	 * @return FilterData which contains the results extracted from the string
	 */
    public FilterData extractCloseBracketKind(StringBuilder filter, boolean hasOpenBracketKindFailed, Integer currentLevel ) {
        String who = ":extractCloseBracketKind() -";

        // Pattern for regex of extracting various values from the below expression.
        Pattern closeBracketKindPattern = Pattern.compile("^([)])?(.*)?");
        Matcher matcher = closeBracketKindPattern.matcher(filter.toString().trim());

        String joinOperation = null;
        String lExpression = null;
        String operation = null;
        String value = null;
        String restOfFilter = null;
        Integer nextLevel = 0;
        while (matcher.find()) {
            value = matcher.group(1);
            restOfFilter = matcher.group(2);
            filter.delete(0, filter.length());
            if (restOfFilter != null) {
                filter.append(restOfFilter);
            }
        }

        // Falls back to the open-bracket check only when not already coming from it.
        if (value == null) {
            if (!hasOpenBracketKindFailed) {
                LOGGER.debug(who + "Expression is not of type " + "CloseBracketKind" + ", try to read with type "
                    + "OpenBracketKind");
                return extractOpenBracketKind(filter, true, currentLevel);
			}
            LOGGER.debug(who + "Expression is not of type " + "CloseBracketKind" + ", try to read with type "
                + "MethodKindCondition");
        } else {
            LOGGER.debug(who + "This expression is of " + "CloseBracketKind" + " type");
        }
        // Check that if condition in CloseBracket expression or not, if so, mark
        // nextLevel as -1 for condition,  0 for absence of condition
        if ( ")".equals(value)) {
        	nextLevel = -1;
        }
        return new FilterData(joinOperation, lExpression, operation, value, currentLevel, nextLevel);
    }
}
