package com.cyvira.comptestdb.hosts;

/**
 * Builder for constructing and managing host server entries in the database.
 * This class provides methods to insert, delete, and query host server records.
 */
public class HostServerBuilder extends DataBuilder {

    /**
     * These are Integer and String so that an unset value is null and can be told apart from a key
     * of 0.
     */
    private Integer hostKey = null;
    private String serverName = null;

    /**
     * Sets the server name of the host server.
     *
     * @param newValue the server name to set
     *
     * @return the current {@code HostServerBuilder} instance for method chaining
     */
    public HostServerBuilder withServerName(String newValue) {
        this.serverName = newValue;
        filterCriteria.put("ServerName", this.serverName);

        return this;
    }

    /**
     * Sets the host key of the host server.
     *
     * @param newValue the host key to set
     *
     * @return the current {@code HostServerBuilder} instance for method chaining
     */
    public HostServerBuilder withHostKey(int newValue) {
        this.hostKey = newValue;
        filterCriteria.put("HostKey", this.hostKey);

        return this;
    }

    /**
     * Generates the SQL delete statement for removing the host server entry from the database.
     *
     * @return the SQL delete statement
     */
    @Override
    protected String deleteSql() {
        // The check uses the fields rather than filterCriteria. Since both setters also fill the
        // map, any passing builder has at least one condition.
        if (this.hostKey == null && this.serverName == null) {
            throw new IllegalArgumentException("Either HostKey or ServerName is required");
        }

        String query = addFiltering("DELETE FROM " + tableName() + " WHERE ");
        return query.toString();
    }

    /**
     * Generates the SQL insert statement for adding the host server entry to the database.
     *
     * @return the SQL insert statement
     */
    @Override
    protected String insertSql() {
        // Both values are required. withServerName(null) passes the field check only if it is
        // later set again.
        if (hostKey == null || serverName == null) {
            throw new IllegalArgumentException("Both HostKey and ServerName are required");
        }

        String queryTemplate = "INSERT INTO " + tableName() + " ("
                + "ServerName, HostKey) VALUES ('%s', %d);";

        return String.format(queryTemplate, escape(serverName), hostKey);
    }

    /**
     * Generates the SQL select statement for retrieving the host server entry from the database.
     *
     * @return the SQL select statement
     */
    @Override
    protected String readSql() {
        if (hostKey == null && serverName == null) {
            throw new IllegalArgumentException("Either HostKey or ServerName is required");
        }

        String query = addFiltering("SELECT * FROM " + tableName() + " WHERE ");
        return query.toString();
    }

    /**
     * Generates the SQL select statement for counting matching host server entries in the database.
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
        return "EMM_MAIN.EMM_Host_Server";
    }
}
