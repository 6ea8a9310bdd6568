package com.cyvira.comptestdb.hosts;

import com.cyvira.comptestdb.NbdbJdbc;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Utility class for managing host-related data in the database.
 * This class provides static methods to create host builders,
 * and instance methods to insert, delete and fetch records using those builders.
 */
public class HostsData {

    /**
     * Every insert, delete and read goes through this single connection wrapper.
     */
    private final NbdbJdbc database;

    /**
     * This opens and initialises its own database connection. The other constructor uses one the
     * caller has already set up.
     */
    public HostsData() throws IOException, ClassNotFoundException, InterruptedException {
        this.database = new NbdbJdbc();
        database.init();
    }

    public HostsData(NbdbJdbc database) {
        this.database = database;
    }

    /**
     * Inserts a new record into the table using the provided {@link DataBuilder}.
     *
     * @param builder the {@link DataBuilder} instance used to generate the SQL insert statement
     *
     * @return the generated key for the newly inserted entity
     *
     * @throws RuntimeException if the insertion fails
     */
    public int create(DataBuilder builder) {
        String sql = builder.insertSql();

        System.out.println("Executing SQL: " + sql);

        // Only -1 is treated as failure. A count of zero affected rows still continues.
        if (database.executeUpdate(sql) == -1) {
            throw new RuntimeException("Record insertion into " + builder.tableName() + " failed");
        }

        // The new row is read back by the builder's criteria to get the generated key. If the
        // criteria match an existing row as well, the row returned may not be the one just
        // inserted.
        Map<String, Object> row = fetchOne(builder);
        // Child rows are created after the parent because they need its key.
        List<DataBuilder> delegates = builder.createForeignKeyEntities(row, true);
        for (DataBuilder delegate : delegates) {
            create(delegate);
        }

        return (int) row.get(builder.getKeyColumn());
    }

    /**
     * Deletes a record from the table using the provided {@link DataBuilder}.
     *
     * @param builder the {@link DataBuilder} instance used to generate the SQL delete statement
     *
     * @throws RuntimeException if the deletion fails
     */
    public void delete(DataBuilder builder) {
        // Children are deleted before the parent so that their references to it are gone first. If
        // the parent row is missing, only the parent delete runs.
        Map<String, Object> row = fetchOne(builder);
        if (row != null) {
            List<DataBuilder> delegates = builder.createForeignKeyEntities(row, false);
            for (DataBuilder delegate : delegates) {
                delete(delegate);
            }
        }

        String sql = builder.deleteSql();

        System.out.println("Executing SQL: " + sql);

        // Deleting zero rows is not an error. Only -1 throws.
        if (database.executeUpdate(sql) == -1) {
            throw new RuntimeException("Record deletion from " + builder.tableName() + " failed");
        }
    }

    /**
     * Fetches a single record from the table using the provided {@link DataBuilder}.
     *
     * @param builder the {@link DataBuilder} instance used to generate the SQL select statement
     *
     * @return a map representing the fetched record,
     *         where keys are column names and values are column values
     *
     * @throws IllegalArgumentException if the builder's filter criteria are insufficient
     */
    public Map<String, Object> fetchOne(DataBuilder builder) {
        String sql = builder.readSql();

        System.out.println("Executing SQL: " + sql);

        return database.executeQueryForSingleRow(sql);
    }

    /**
     * Fetches the values of one column from all records matching the provided {@link DataBuilder}.
     *
     * @param builder the {@link DataBuilder} instance used to generate the SQL select statement
     *
     * @return a list of the column values of the fetched records
     *
     * @throws IllegalArgumentException if the builder's filter criteria are insufficient
     */
    public List<Object> fetchAllForColumn(DataBuilder builder, int columnIndex) {
        String sql = builder.readSql();

        System.out.println("Executing SQL: " + sql);

        return database.executeQueryForMultipleRows(sql, columnIndex);
    }

    /**
     * Counts the number of records matching the provided {@link DataBuilder} criteria.
     *
     * @param builder the {@link DataBuilder} instance used to generate the count SQL statement
     *
     * @return the count of matching records
     *
     * @throws SQLException if a database error occurs
     */
    public int count(DataBuilder builder) throws SQLException {
        String sql = builder.countSql();

        System.out.println("Executing SQL: " + sql);

        // toIntExact throws ArithmeticException if the count exceeds the int range.
        return Math.toIntExact(database.executeQueryForSingleLong(sql, "Count"));
    }

    /**
     * Creates a new {@link HostBuilder} instance for building host records.
     *
     * @return a new {@link HostBuilder} instance
     */
    public static HostBuilder host() {
        return new HostBuilder();
    }

    /**
     * Creates a new {@link HostMappingBuilder} instance for building host mapping records.
     *
     * @return a new {@link HostMappingBuilder} instance
     */
    public static HostMappingBuilder hostMapping() {
        return new HostMappingBuilder();
    }

    /**
     * Creates a new {@link HostServerBuilder} instance for building host server records.
     *
     * @return a new {@link HostServerBuilder} instance
     */
    public static HostServerBuilder hostServer() {
        return new HostServerBuilder();
    }

}
