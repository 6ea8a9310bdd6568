package com.cyvira.sloengine.service;

/**
 * This POJO filters data on the basis of joinOperation, lExpression, operation and rValue.
 *
 */
public class FilterData {

    /**
     * And or or, joining this term to the previous one; null for the first term.
     */
    private String joinOperation;
    private String lExpression;
    private String operation;
    private String rValue;
    /**
     * Parenthesis depth of the term, starting at 1 for the top level.
     */
    private Integer currentLevel  ;
    /**
     * Pending depth change: 1 after an open bracket, -1 after a close bracket, 0 otherwise.
     */
    private Integer nextLevel;

    /**
     * FilterData Constructor
     * @param joinOperation and | or
     * @param lExpression Left Expression
     * @param operation eq | ne | contains | startswith | endswith | SUB_QUERY
     * @param rValue Right value
     */
    public FilterData(String joinOperation, String lExpression, String operation, String rValue ) {
        super();
        this.joinOperation = joinOperation;
        this.lExpression = lExpression;
        this.operation = operation;
        this.rValue = rValue;
        // Defaults describe a top-level term with no pending depth change.
        this.currentLevel = 1 ;
        this.nextLevel = 0 ;
    }

    /**
     * Constructor
     * @param joinOperation and | or
     * @param lExpression Left Expression
     * @param operation eq | ne | contains | startswith | endswith | SUB_QUERY
     * @param rValue Right value
     * @param currentLevel current level, basically level of parenthesis expression inside the filter expression
     */
    FilterData(String joinOperation, String lExpression, String operation, String rValue, Integer currentLevel ) {
        this(joinOperation, lExpression, operation, rValue );
        this.currentLevel = currentLevel ;
        this.nextLevel = 0 ;
    }

    /**
     * Constructor
     * @param joinOperation and | or
     * @param lExpression Left Expression
     * @param operation eq | ne | contains | startswith | endswith | SUB_QUERY
     * @param rValue Right value
     * @param currentLevel current level, basically level of parenthesis expression inside the filter expression
     * @param nextLevel next level, value may change for different type of operators in filter expression
     */
    FilterData(String joinOperation, String lExpression, String operation, String rValue, Integer currentLevel,
               Integer nextLevel ) {
        this(joinOperation, lExpression, operation, rValue, currentLevel );
        this.nextLevel = nextLevel ;
    }

    /**
     * @return String the lExpression
     */
    public String getLExpression() {
        return lExpression;
    }

    /**
     * @param lExpression the lExpression to set
     */
    public void setLExpression(String lExpression) {
        this.lExpression = lExpression;
    }

    /**
     * @return String operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @param operation the operation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * @return String rValue
     */
    public String getRValue() {
        return rValue;
    }

    /**
     * @param rValue the rValue to set
     */
    public void setRValue(String rValue) {
        this.rValue = rValue;
    }

    /**
     * @return String joinOperation, or an empty string if none is set
     */
    public String getJoinOperation() {
        // Null is mapped to "" so callers can compare without null checks.
        return joinOperation != null ? joinOperation : "";
    }

    /**
     * @param joinOperation the joinOperation to set
     */
    public void setJoinOperation(String joinOperation) {
        this.joinOperation = joinOperation;
    }

    /**
     * @return Integer currentLevel
     */
	public Integer getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * @param currentLevel the currentLevel to set
	 */
	public void setCurrentLevel(Integer currentLevel) {
		this.currentLevel = currentLevel;
	}

	/**
	 * @return Integer nextLevel
	 */
	public Integer getNextLevel() {
		return nextLevel;
	}

	/**
	 * @param nextLevel the nextLevel to set
	 */
	public void setNextLevel(Integer nextLevel) {
		this.nextLevel = nextLevel;
	}

}
