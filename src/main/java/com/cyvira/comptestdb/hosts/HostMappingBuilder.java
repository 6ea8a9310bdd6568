package com.cyvira.comptestdb.hosts;

/**
 * Builder for constructing and manipulating host alias mappings in the database.
 * This class provides utilities for inserting, deleting, and retrieving
 * host alias mappings from the database.
 */
public class HostMappingBuilder extends DataBuilder {

    /**
     * These stay null until set. insertSql needs both, while read and delete accept either one.
     */
    private String aliasName = null;
    private Integer hostKey = null;
    private int isApproved = 1;
    private int isConflicting = 0;
    /**
     * This value is written to the Origin column, not to a column named IsAddedManually.
     */
    private int isAddedManually = 0; // false
    private int isShared = 0;

    /**
     * Sets the alias name of the host mapping.
     *
     * @param newValue the alias name to use
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withAliasName(String newValue) {
        this.aliasName = newValue;
        filterCriteria.put("AliasName", this.aliasName);
        return this;
    }

    /**
     * Sets the host key to insert into the database.
     *
     * @param newValue the host key to use
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withHostKey(int newValue) {
        this.hostKey = newValue;
        filterCriteria.put("HostKey", this.hostKey);
        return this;
    }

    /**
     * Sets whether the host alias is approved.
     *
     * @param newValue the approval status to set
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withApproved(boolean newValue) {
        this.isApproved = newValue ? 1 : 0;
        filterCriteria.put("IsApproved", this.isApproved);
        return this;
    }

    /**
     * Sets whether the host alias is conflicting.
     *
     * @param newValue the conflicting status to set
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withConflicting(boolean newValue) {
        this.isConflicting = newValue ? 1 : 0;
        filterCriteria.put("IsConflicting", this.isConflicting);
        return this;
    }

    /**
     * Sets whether the host alias was added manually.
     *
     * @param newValue true if the alias is added manually, false otherwise
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withAddedManually(boolean newValue) {
        this.isAddedManually = newValue ? 1 : 0;
        // The filter key is Origin, so it matches the column used in insertSql.
        filterCriteria.put("Origin", this.isAddedManually);
        return this;
    }

    /**
     * Sets whether the host alias is shared.
     *
     * @param newValue the shared status to set
     *
     * @return the current {@code HostMappingBuilder} instance for method chaining
     */
    public HostMappingBuilder withShared(boolean newValue) {
        this.isShared = newValue ? 1 : 0;
        filterCriteria.put("IsShared", this.isShared);
        return this;
    }

    /**
     * Generates the SQL delete statement for removing the host alias from the database.
     * <p>
     * This method builds a DELETE statement using the current filter criteria.
     * It requires at least the {@code HostKey} or {@code AliasName} to be specified.
     *
     * @return the SQL delete statement
     *
     * @throws IllegalArgumentException if no filter criteria are provided
     */
    @Override
    protected String deleteSql() {
        if (filterCriteria.isEmpty()) {
            throw new IllegalArgumentException("At least one filter criteria must be provided");
        }
        // Other criteria alone, such as IsApproved, are rejected, so a read or delete cannot match
        // aliases across all hosts.
        if (filterCriteria.get("HostKey") == null && filterCriteria.get("AliasName") == null) {
            throw new IllegalArgumentException("Either HostKey or AliasName is required");
        }

        return addFiltering("DELETE FROM " + tableName() + " WHERE ");
    }

    /**
     * Generates the SQL insert statement for adding the host alias to the database.
     * <p>
     * This method constructs an INSERT statement using the current {@code HostKey} and {@code AliasName}.
     *
     * @return the SQL insert statement
     *
     * @throws IllegalArgumentException if either {@code HostKey} or {@code AliasName} is null
     */
    @Override
    protected String insertSql() {
        // Both values are required because the table row needs a host key and an alias. Null would
        // otherwise be formatted as the text null.
        if (this.hostKey == null || this.aliasName == null) {
            throw new IllegalArgumentException("Both HostKey and AliasName are required");
        }

        String queryTemplate = "INSERT INTO " + tableName() + " ("
                + "AliasName, HostKey, IsApproved, IsConflicting, Origin, IsShared"
                + ") VALUES ('%s', %d, %d, %d, %d, %d);";

        return String.format(queryTemplate, escape(aliasName), hostKey, isApproved, isConflicting, isAddedManually,
                isShared);
    }

    /**
     * Generates the SQL select statement for retrieving the host alias from the database.
     * <p>
     * This method builds a SELECT statement based on the current filter criteria,
     * which must include either {@code HostKey} or {@code AliasName}.
     *
     * @return the SQL select statement
     *
     * @throws IllegalArgumentException if no filter criteria are provided
     */
    @Override
    protected String readSql() {
        if (filterCriteria.isEmpty()) {
            throw new IllegalArgumentException("At least one filter criteria must be provided");
        }
        if (filterCriteria.get("HostKey") == null && filterCriteria.get("AliasName") == null) {
            throw new IllegalArgumentException("Either HostKey or AliasName is required");
        }

        return addFiltering("SELECT * FROM " + tableName() + " WHERE ");
    }

    /**
     * Generates the SQL select statement for counting matching host aliases in the database.
     * <p>
     * This method constructs a SELECT COUNT statement using the current filter criteria.
     *
     * @return the SQL count statement
     */
    @Override
    protected String countSql() {
        String query = "SELECT COUNT(*) AS Count FROM " + tableName();
        if (!filterCriteria.isEmpty()) {
            query += " WHERE ";
            query = addFiltering(query);
        }

        return query;
    }

    /**
     * Returns the name of the database table associated with this builder.
     *
     * @return the name of the database table
     */
    @Override
    protected String tableName() {
        return "EMM_MAIN.EMM_Host_Alias";
    }
}
