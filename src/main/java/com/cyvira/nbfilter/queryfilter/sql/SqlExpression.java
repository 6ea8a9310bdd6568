package com.cyvira.nbfilter.queryfilter.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the SQL expression from query parameters.
 */
public class SqlExpression {

    /**
     * The where clause
     */
    private String whereClause;

    /**
     * The parameters used in the where clause.
     */
    private List<Object> parameters;

    /**
     * The subquery part.
     */
    private String subQueryPart;

    /**
     * A list of relations to be joined.
     */
    private List<String> relations;

    /**
     * The EDM type used.
     */
    private NBEdmType edmType;

    /**
     * The java type used if relevant.
     */
    private Class<?> javaType;

    /**
     * Constructor with given parameters (no parameters).
     *
     * @param whereClause the whereClause
     * @param edmType     the edm type
     */
    public SqlExpression(String whereClause, NBEdmType edmType) {
        // The java type comes from the enum, e.g. INTEGER gives Long. A null edmType throws here.
        this(whereClause, edmType, edmType.getDefaultJavaType());
    }

    /**
     * Constructor with given parameters (no parameters).
     *
     * @param whereClause the whereClause
     * @param edmType     the edm type
     * @param javaType    the javaType
     */
    public SqlExpression(String whereClause, NBEdmType edmType, Class<?> javaType) {
        this(whereClause, new ArrayList<>(), edmType, javaType);
    }

    /**
     * Constructor with given parameters (no parameters).
     *
     * @param whereClause the value clause
     * @param edmType     the edm type
     * @param javaType    the javaType
     * @param subQueryPart    the subquery part
     */
    public SqlExpression(String whereClause, NBEdmType edmType, Class<?> javaType, String subQueryPart) {
        // The only constructor that sets subQueryPart; everywhere else it stays null.
        this(whereClause, new ArrayList<>(), edmType, javaType);
        this.subQueryPart = subQueryPart;
    }

    /**
     * Constructor with given parameters (using default java type).
     *
     * @param whereClause   the where clause
     * @param parameters    the parameters
     * @param edmType the edm type
     */
    public SqlExpression(String whereClause, List<Object> parameters, NBEdmType edmType) {
        this(whereClause, parameters, edmType, edmType.getDefaultJavaType());
    }

    /**
     * Constructor with relations (no parameters).
     *
     * @param whereClause the where clause
     * @param edmType     the edm type
     * @param javaType    the javaType
     * @param relations   the relations
     */
    public SqlExpression(String whereClause, NBEdmType edmType, Class<?> javaType, List<String> relations) {
        this(whereClause, new ArrayList<>(), edmType, javaType);
        // Relations are kept by reference, so later changes to the caller's list show up here.
        this.relations = relations;
    }

    /**
     * Constructor with only a where clause and relations.
     *
     * @param whereClause the where clause
     * @param relations the relations
     */
    public SqlExpression(String whereClause, List<String> relations) {
        // Leaves edmType and javaType null; parameters still start as an empty list, so
        // addParameter works.
        this.whereClause = whereClause;
        this.relations = relations;
        this.parameters = new ArrayList<>();
    }

    /**
     * Constructor with given parameters and relations but no javatype.
     *
     * @param whereClause   the where clause
     * @param parameters the parameters
     * @param edmType     the edm type
     * @param relations   the relations
     */
    public SqlExpression(String whereClause, List<Object> parameters, NBEdmType edmType, List<String> relations) {
        // Relations are kept by reference, but parameters are copied by the constructor it
        // delegates to.
        this(whereClause, parameters, edmType, edmType.getDefaultJavaType());
        this.relations = relations;
    }

    /**
     * Constructor with given parameters.
     *
     * @param whereClause   the where clause
     * @param parameters the parameters
     * @param edmType     the edm type
     * @param javaType    the javaType
     */
    public SqlExpression(String whereClause, List<Object> parameters, NBEdmType edmType, Class<?> javaType) {
        this.whereClause = whereClause;
        // The parameters are copied so that addParameter on this expression never changes the
        // caller's list. A null list throws at addAll.
        this.parameters = new ArrayList<>();
        this.parameters.addAll(parameters);
        this.edmType = edmType;
        this.javaType = javaType;
    }

    /**
     * Gets parameters.
     *
     * @return the parameters
     */
    public List<Object> getParameters() {
        return parameters;
    }

    /**
     * Sets parameters.
     *
     * @param parameters the parameters
     */
    public void setParameters(List<Object> parameters) {
        // Unlike the constructors, this stores the list itself. Later addParameter calls then
        // change the caller's list, and they fail if the list is null or immutable.
        this.parameters = parameters;
    }

    /**
     * Adds a single parameter
     *
     * @param param the parameter to add
     * @return the return value of {@link List#add(Object)}
     */
    public boolean addParameter(Object param) {
        return parameters.add(param);
    }

    /**
     * Adds a list of parameters
     *
     * @param params the list of parameters
     * @return the return value of {@link List#addAll(java.util.Collection)}
     */
    public boolean addAll(List<Object> params) {
        return parameters.addAll(params);
    }

    /**
     * Gets the {@link NBEdmType}.
     *
     * @return the edmType
     */
    public NBEdmType getEdmType() {
        return edmType;
    }

    /**
     * Gets the javaType.
     *
     * @return the javaType
     */
    public Class<?> getJavaType() {
        return javaType;
    }

    /**
     * Gets where clause.
     *
     * @return the where clause
     */
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Sets where clause.
     *
     * @param whereClause the where clause
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Gets the relations.
     *
     * @return the relations
     */
    public List<String> getRelations() {
        // May be null when a constructor without relations was used; hasRelations checks for both
        // null and empty.
        return this.relations;
    }

    /**
     * Sets the relations.
     *
     * @param relations the relations
     */
    public void setRelations(List<String> relations) {
        this.relations = relations;
    }

    /**
     * @return {@literal true} if there are relations to be joined
     */
    public boolean hasRelations() {
        return this.relations != null && !this.relations.isEmpty();
    }

    /**
     * Null unless the subquery constructor was used.
     */
    public String getSubQueryPart() {
        return subQueryPart;
    }
}
