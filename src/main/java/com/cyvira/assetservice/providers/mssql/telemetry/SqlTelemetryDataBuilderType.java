/*
 * Names each telemetry category and the file-name pattern for its output.
 */
package com.cyvira.assetservice.providers.mssql.telemetry;

import com.cyvira.telemetry.builder.TelemetryDataBuilderType;

public enum SqlTelemetryDataBuilderType implements TelemetryDataBuilderType {
    QUERY_STATISTICS("MssqlQueryStatistics_%d.json"),
    CACHE_STATISTICS("MssqlCacheStatistics_%d.json");

    private String fileName;

    SqlTelemetryDataBuilderType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        // Fills %d with the current epoch milliseconds, so 1234 gives
        // MssqlQueryStatistics_1234.json. Separate calls can therefore return different names.
        return String.format(fileName, System.currentTimeMillis());
    }
}
