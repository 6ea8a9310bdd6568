/*
 * Inserts two recovery-point rows for a fresh asset id straight into the database. It then asks
 * for the calendar summary with a filter on that asset and a date range, and expects a count of
 * two. A filter without its dates is refused with a malformed-filter message.
 */
package com.cyvira.webui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calendar summary of a workload's recovery points (/wui/workloads/{workload}/recovery-point-calendar-summary),
 * here of two MSSQL recovery points of one asset in NBDB's DARS_MAIN (full backups, their first stripes).
 */
public class RecoveryPointCalendarSummaryControllerTest {

    private static final String PATH = "/wui/workloads/mssql/recovery-point-calendar-summary?filter=";
    /**
     * The current millis written in base 36 gives each run a new asset id, so rows from earlier
     * runs never add to the count.
     */
    private static final String ASSET = "mssql-asset-" + Long.toString(System.currentTimeMillis(), 36);

    @BeforeClass
    public static void addMssqlRecoveryPoints() throws Exception {
        // Makes sure the webapp is up and signed in before rows are written behind it.
        RunningWebapp.token();
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            // Epoch seconds: 1700000000 is 2023-11-14 22:13:20 UTC and 1700100000 is about 28
            // hours later, on 2023-11-16. Both fall inside the November range the test filters on.
            long[] times = {1700000000L, 1700100000L};
            for (int i = 0; i < times.length; i++) {
                try (PreparedStatement row = db.prepareStatement("INSERT INTO DARS_MAIN.DARS_SC_RecoveryPoint"
                        + " (RecoveryPointId, AssetId, InstanceAssetId, BackupEndTime, NbuBackupTime, NbuClientName,"
                        + " BackupID, BackupMethod, BackupType, totalStripes, StripeNumber, MasterServerKey, Cloaked)"
                        + " VALUES (?, ?, 'mssql-instance', ?, ?, 'sqlhost', ?, 0, 0, 1, 1, 1, false)")) {
                    // Recovery-point ids ASSET-rp0 and ASSET-rp1, both unique per run because
                    // ASSET is.
                    row.setString(1, ASSET + "-rp" + i);
                    row.setString(2, ASSET);
                    row.setLong(3, times[i]);
                    row.setLong(4, times[i]);
                    // The backup id is the client name joined to the backup time, for example
                    // sqlhost_1700000000.
                    row.setString(5, "sqlhost_" + times[i]);
                    row.executeUpdate();
                }
            }
        }
    }

    private static Answer summary(String filter) throws Exception {
        // URLEncoder writes spaces as '+', and these are replaced with %20 so the filter's spaces
        // are sent percent-encoded.
        return RunningWebapp.call("GET", PATH + URLEncoder.encode(filter, StandardCharsets.UTF_8).replace("+", "%20"),
                null, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theRecoveryPointsOfAnAssetAreSummed() throws Exception {
        // The range from 2023-11-01 to 2023-12-01 covers both inserted times.
        Answer answer = summary("assetId eq '" + ASSET + "' and startDate ge 2023-11-01T00:00:00Z"
                + " and endDate le 2023-12-01T00:00:00Z");
        assertEquals(answer.toString(), 200, answer.status);
        // A count of exactly 2 holds only because the asset id is fresh and only these two rows
        // carry it.
        assertTrue(answer.body, answer.body.contains("\"type\":\"recoveryPointCalendarSummary\"")
                && answer.body.contains("\"totalRecoveryPoints\":2"));
    }

    @Test
    public void aFilterWithoutItsDatesIsRefused() throws Exception {
        Answer answer = summary("assetId eq '" + ASSET + "'");
        assertEquals(answer.toString(), 400, answer.status);
        // The refusal is checked by its message key, not by an error code.
        assertTrue(answer.body, answer.body.contains("recoverypointservice.error.filter.Malformed"));
    }
}
