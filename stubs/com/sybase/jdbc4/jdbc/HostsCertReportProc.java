/*
 * Stand-in for the product database's stored procedure HostsCertReport_Proc, which the host certificate report
 * (config/hosts/report/HostsCertificateReport) calls with eight OUT parameters. NBDB.sql defines the procedure
 * (CREATE ALIAS) over this function, which computes the report from the tables and answers it as one row whose
 * columns are the OUT parameters in their order (H2 reads a call's OUT parameters from the row it answers).
 */
package com.sybase.jdbc4.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class HostsCertReportProc {

    /**
     * Per host of EMM_MAIN.EMM_Host, the latest end of validity of the external certificates
     * (AUTH_MAIN.TPCA_CERT_Details) held under its host ID: a host without a host ID cannot hold one (not
     * supported); a host with one holds none (not configured), an expired one, or a valid one, which may expire in
     * 1 to 7, 8 to 30 or 31 to 90 days.
     */
    private static final String REPORT = "SELECT"
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter >= LOCALTIMESTAMP THEN 1 END), 0) AS INT)"
            + " \"@validExternalCertificateConfiguredHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter IS NULL THEN 1 END), 0) AS INT)"
            + " \"@ECANotConfiguredHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NULL THEN 1 END), 0) AS INT) \"@ECANotSupportedHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter < LOCALTIMESTAMP THEN 1 END), 0) AS INT)"
            + " \"@expiredECAHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter >= LOCALTIMESTAMP"
            + " AND NotAfter <= DATEADD('DAY', 7, LOCALTIMESTAMP) THEN 1 END), 0) AS INT) \"@ECAExpiringIn1to7DaysHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter > DATEADD('DAY', 7, LOCALTIMESTAMP)"
            + " AND NotAfter <= DATEADD('DAY', 30, LOCALTIMESTAMP) THEN 1 END), 0) AS INT) \"@ECAExpiringIn8to30DaysHosts\","
            + " CAST(COALESCE(SUM(CASE WHEN UUID IS NOT NULL AND NotAfter > DATEADD('DAY', 30, LOCALTIMESTAMP)"
            + " AND NotAfter <= DATEADD('DAY', 90, LOCALTIMESTAMP) THEN 1 END), 0) AS INT) \"@ECAExpiringIn31to90DaysHosts\","
            + " CAST(COUNT(*) AS INT) \"@totalHosts\""
            + " FROM (SELECT h.UUID, MAX(t.NotAfter) NotAfter FROM EMM_MAIN.EMM_Host h"
            + " LEFT JOIN AUTH_MAIN.TPCA_CERT_Details t ON t.HostID = h.UUID GROUP BY h.HostKey, h.UUID) hosts";

    private HostsCertReportProc() {
    }

    /** The report; the eight OUT parameters the call passes are not read. */
    public static ResultSet report(Connection connection, Integer... out) throws SQLException {
        return connection.createStatement().executeQuery(REPORT);
    }
}
