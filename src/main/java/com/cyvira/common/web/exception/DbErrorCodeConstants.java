package com.cyvira.common.web.exception;

public final class DbErrorCodeConstants {
    private DbErrorCodeConstants() {
    }
    /**
     * Database specific error code for {@link java.sql.SQLException SQLException's} indicating there
     * is no data found for a select statement.
     */
    public static final int DB_ERROR_SQL_NO_DATA_FOUND = 2007_031;
}
