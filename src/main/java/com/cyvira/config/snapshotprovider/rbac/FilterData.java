/*
 * Holds one parsed RBAC filter criterion as SnapshotRBACResolver reads it: a join operator that
 * combines it with the previous result, a field path on the checked object, an operation, the
 * value to compare against, and a nesting level.
 */
package com.cyvira.config.snapshotprovider.rbac;

/**
 * Holds a single parsed RBAC filter criterion
 */
public class FilterData
{
    /**
     * Compared with "and" or "or" when deciding whether evaluation of a group can stop early.
     */
    private String joinOperation;
    /**
     * Slash-separated path of declared fields that is read by reflection from the checked object.
     */
    private String lExpression;
    /**
     * Either a comparison name (contains, startswith, endswith, eq, ne) or SUB_QUERY, which opens
     * a nested group made of the following entries with a higher current level.
     */
    private String operation;
    private String rValue;
    /**
     * Nesting depth: the resolver ends a group when it meets an entry whose level is lower than
     * the level of the group's first entry.
     */
    private Integer currentLevel;
    private Integer nextLevel;

    /**
     * Constructor used to initialize an object of this class
     */
    public FilterData(String joinOperation, String lExpression, String operation, String rValue)
    {
        this.joinOperation = joinOperation;
        this.lExpression = lExpression;
        this.operation = operation;
        this.rValue = rValue;
        // Criteria built with this constructor sit at level 1 with next level 0.
        this.currentLevel = 1;
        this.nextLevel = 0;
    }

    FilterData(String joinOperation, String lExpression, String operation, String rValue, Integer currentLevel)
    {
        this(joinOperation, lExpression, operation, rValue);
        this.currentLevel = currentLevel;
        this.nextLevel = 0;
    }

    FilterData(String joinOperation, String lExpression, String operation, String rValue, Integer currentLevel, Integer nextLevel)
    {
        this(joinOperation, lExpression, operation, rValue, currentLevel);
        this.nextLevel = nextLevel;
    }

    public String getLExpression()
    {
        return lExpression;
    }

    public void setLExpression(String lExpression)
    {
        this.lExpression = lExpression;
    }

    public String getOperation()
    {
        return operation;
    }

    public void setOperation(String operation)
    {
        this.operation = operation;
    }

    public String getRValue()
    {
        return rValue;
    }

    public void setRValue(String rValue)
    {
        this.rValue = rValue;
    }

    public String getJoinOperation()
    {
        // A null join operator reads as an empty string, which matches neither "and" nor "or", so
        // such an entry never ends a group early.
        return joinOperation != null ? joinOperation : "";
    }

    public void setJoinOperation(String joinOperation)
    {
        this.joinOperation = joinOperation;
    }

    public Integer getCurrentLevel()
    {
        return currentLevel;
    }

    public void setCurrentLevel(Integer currentLevel)
    {
        this.currentLevel = currentLevel;
    }

    public Integer getNextLevel()
    {
        return nextLevel;
    }

    public void setNextLevel(Integer nextLevel)
    {
        this.nextLevel = nextLevel;
    }
}
