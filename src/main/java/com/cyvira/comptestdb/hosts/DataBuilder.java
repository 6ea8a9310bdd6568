package com.cyvira.comptestdb.hosts;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for per-table test data builders. Setters record each value in filterCriteria, so the same
 * builder both inserts a row and later finds or deletes it by the values it was given.
 */
abstract class DataBuilder {

    // Map used to build filter criteria for SQL queries.
    protected Map<String, Object> filterCriteria = new LinkedHashMap<>();

    /**
     * SQL statement to insert a new record into the table.
     *
     * @return An SQL INSERT statement as a string.
     */
    protected abstract String insertSql();

    /**
     * SQL statement to delete a record from the table based on filter criteria.
     *
     * @return An SQL DELETE statement as a string.
     */
    protected abstract String deleteSql();

    /**
     * SQL statement to read (select) a record from the table based on filter criteria.
     *
     * @return An SQL SELECT statement as a string.
     */
    protected abstract String readSql();

    /**
     * SQL statement to count records in the table based on filter criteria.
     *
     * @return An SQL SELECT COUNT statement as a string.
     */
    protected abstract String countSql();

    /**
     * Retrieves the name of the table associated with this data builder.
     *
     * @return The name of the table.
     */
    protected abstract String tableName();

    /**
     * Constructs a list of associated entities for foreign keys.
     * This method should be overridden to create records in related tables if needed.
     *
     * @param dataRow A map representing a row of data.
     *
     * @return A list of DataBuilder instances for associated entities.
     */
    protected List<DataBuilder> createForeignKeyEntities(Map<String, Object> dataRow, boolean isCreate) {
        // Returning no entities means create and delete touch only this builder's own table.
        return Collections.emptyList();
    }

    /**
     * Retrieves the key column name for the primary entity associated with this table.
     *
     * @return The name of the key column, which is "HostKey".
     */
    protected String getKeyColumn() {
        // HostsData.create reads this column from the re-read row and casts it to int, so the
        // column must exist there and hold an Integer.
        return "HostKey";
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal.
    protected static String escape(String value) {
        // A null value stays null, and String.format then writes it as the text null inside the
        // quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Appends filter criteria to the given SQL query. This method dynamically builds a WHERE clause
     * based on the filter criteria map.
     *
     * @param sql The base SQL query to which the filter criteria will be added.
     */
    protected String addFiltering(String sql) {
        // Each criterion adds "Col = value AND " and the last five characters are trimmed. With
        // HostName 'a' and HostKey 5 the result ends "HostName = 'a' AND HostKey = 5;".
        StringBuilder builder = new StringBuilder();
        builder.append(sql);

        // Only String and Integer values become conditions. Any other type, including null, is
        // skipped without notice.
        for (Map.Entry<String, Object> entry : filterCriteria.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.append(String.format("%s = '%s' AND ", entry.getKey(), escape((String) value)));
            } else if (value instanceof Integer) {
                builder.append(String.format("%s = %d AND ", entry.getKey(), entry.getValue()));
            }
        }

        // This assumes at least one condition was appended. If none was, it removes the end of the
        // base SQL instead, for example " WHERE " loses everything but its first two characters.
        builder.delete(builder.length() - 5, builder.length());
        builder.append(";");
        return builder.toString();
    }

}
